package introflow

/** The intro v2 activity's router: the intro router its pages share (see app.coroutines.IntroViewModel). */
typealias IntroV2ViewModel = app.coroutines.IntroViewModel

package onboarding

/** The intro v3 activity's router: the intro router its pages share (see app.coroutines.IntroViewModel). */
typealias IntroV3ViewModel = app.coroutines.IntroViewModel

package viewmodel

/** The intro v3 pages' router: the activity's (see app.coroutines.IntroViewModel). */
typealias IntroV3ViewModel = app.coroutines.IntroViewModel

package core

/** The uninstall screens' name for their router. */
typealias BaseViewModel = app.activity.LaunchViewModel

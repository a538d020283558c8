package app.restored.host

/** Host screens that show child screens in their own container: app.fragment.BaseScreenFragment. */
typealias BaseBindingFragment = app.fragment.BaseScreenFragment

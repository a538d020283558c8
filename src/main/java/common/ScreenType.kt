package common

import app.fragment.Screen

/** The intro screens and the detail screens name the screens under this name; it is the same enum. */
typealias ScreenType = Screen

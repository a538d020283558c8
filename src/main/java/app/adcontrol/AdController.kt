package app.adcontrol

/** Screens cast their ad facade to this name; it is the one [app.consent.AdmobManager]. */
typealias AdController = app.consent.AdmobManager

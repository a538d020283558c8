package app.admob

/** Screens cast their ad facade to this name; it is the one [app.consent.AdmobManager]. */
typealias AdmobManagerImpl = app.consent.AdmobManager

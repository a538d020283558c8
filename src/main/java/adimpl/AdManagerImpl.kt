package adimpl

/** Screens cast their ad facade to this name; it is the one [app.consent.AdmobManager]. */
typealias AdManagerImpl = app.consent.AdmobManager

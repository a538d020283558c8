package app.consent

/** Screens cast their ad facade to this name; it is the one [AdmobManager]. */
typealias ActionHandlerImpl = AdmobManager

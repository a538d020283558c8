package app.adstate

/** The base screens inject the ad facade under this name; it is the one [app.consent.AdmobManager]. */
typealias ActionHandler = app.consent.AdmobManager

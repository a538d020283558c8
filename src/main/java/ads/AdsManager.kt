package ads

/** The splash injects the ad facade under this name; it is the one [app.consent.AdmobManager]. */
typealias AdsManager = app.consent.AdmobManager

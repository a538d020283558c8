package app.permission

/** Start-up code casts the ad facade to this name; it is the one [app.consent.AdmobManager]. */
typealias ActionHandler = app.consent.AdmobManager

package ads2

/** The app-open code reads the full-screen ad timing under this name; it is [adunits.InterstitialTimeManager]. */
typealias AdTimingConfig = adunits.InterstitialTimeManager

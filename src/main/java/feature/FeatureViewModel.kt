package feature

/** The activity's scanner, under the name the restored file's detail reads it by. */
typealias FeatureViewModel = app.cleanup.MediaScanner

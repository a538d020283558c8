package callback

/** Called when the date filter sheet picked an option; the sheet's start and end hold its range. */
typealias FilterCallback = () -> Unit

package app.trackersource

/** Where a tracker's measurements come from; the app measures its own screens only. */
enum class TrackerSource { DEFAULT }

package app.trackerconfig

import app.tracking.EventTracker

/** Holds the tracker that the screen callbacks report to; [kind] tells holders apart. */
class TrackerConfig(val kind: Int) {
    var tracker: EventTracker? = null
}

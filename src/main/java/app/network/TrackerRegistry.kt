/*
 * Holds a single shared TrackerConfig built with 0 and given an EventTracker on
 * TrackerSource.DEFAULT.
 */
package app.network

import app.trackerconfig.TrackerConfig
import app.trackersource.TrackerSource
import app.tracking.EventTracker

object TrackerRegistry {
    val tracker: TrackerConfig = TrackerConfig(0).also {
        it.tracker = EventTracker(TrackerSource.DEFAULT)
    }
}

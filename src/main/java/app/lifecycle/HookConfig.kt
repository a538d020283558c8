package app.lifecycle

import android.app.Activity

/** Told once per process when the first activity has drawn its first frame. */
interface HookConfig {
    /**
     * [startupMillis] runs from the process start to that frame; [restored] is true when the
     * activity came back from saved state rather than starting fresh.
     */
    fun onFirstFrame(activity: Activity, startupMillis: Long, restored: Boolean)
}

package util

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Whether a screen change should wait: the activity isn't in front (started), so a fragment
 * transaction now could be lost.
 */
fun Activity.shouldSkipNavigation(): Boolean =
    this is LifecycleOwner && !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

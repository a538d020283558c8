/*
 * Runs splashInit each time the activity's lifecycle reaches CREATED, cancels it below that state,
 * and suspends until the lifecycle is destroyed.
 */
package app.splash.startup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elnetra.featurefirst.splash.SplashActivity
import app.flow.p0_2

suspend fun splashLifecycle(activity: SplashActivity, MutableUiState: p0_2<*>, owner: SplashActivity, actionId: Int) {
	activity.repeatOnLifecycle(Lifecycle.State.CREATED) { splashInit(MutableUiState, owner, actionId) }
}

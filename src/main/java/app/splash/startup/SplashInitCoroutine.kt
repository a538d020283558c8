/*
 * Passes p0_2's y a new Language built from the activity and action id.
 */
package app.splash.startup

import com.elnetra.featurefirst.splash.SplashActivity
import app.flow.p0_2

suspend fun splashInit(MutableUiState: p0_2<*>, activity: SplashActivity, actionId: Int) {
	MutableUiState.y(Language(activity, actionId))
}

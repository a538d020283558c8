package navigation

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.elnetra.base.ui.BaseActivity
import com.elnetra.featurefirst.intro.IntroActivity
import com.elnetra.featurefirst.introv2.IntroV2Activity
import com.elnetra.featurefirst.introv3.IntroV3Activity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The end of the intro: the "action_pass_intro" interstitial (loaded when the intro opened) is
 * asked for, and once that show request has ended, shown and dismissed or not shown, the intro goes
 * on to the main screen ([IntroActivity.navigateNext], [IntroV3Activity.navigateToMain]).
 * [targetScreen] stays with the activity, which hands it to the main screen itself.
 */
object IntroNavigator {
    private const val PASS_INTRO = "action_pass_intro"

    /** Intro v1 and v2. */
    fun start(activity: Activity, targetScreen: String?) {
        val intro = activity as BaseActivity<*, *>
        afterPassIntroAd(intro, showAd = { intro.adManager.showAd(intro, PASS_INTRO) }) {
            when (intro) {
                is IntroActivity -> intro.navigateNext()
                is IntroV2Activity -> intro.navigateNext()
            }
        }
    }

    /** Intro v3: its onSkip asks for the ad (and the main screen's banner). */
    fun openMain(activity: IntroV3Activity, targetScreen: String) {
        afterPassIntroAd(activity, showAd = activity::onSkip) { activity.navigateToMain() }
    }

    private fun afterPassIntroAd(activity: BaseActivity<*, *>, showAd: () -> Unit, next: () -> Unit) {
        activity.lifecycleScope.launch {
            // Listening starts before the request, since a request that can't show ends at once.
            val ended = async(start = CoroutineStart.UNDISPATCHED) {
                activity.adManager.interstitialEventsFlow.first { it.adConfig.placeName == PASS_INTRO }
            }
            showAd()
            ended.await()
            if (!activity.isFinishing) next()
        }
    }
}

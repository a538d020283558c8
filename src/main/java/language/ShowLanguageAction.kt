package language

import app.navigation.MainNavigator
import com.elnetra.featurefirst.intro.IntroActivity
import com.elnetra.featurefirst.introv2.IntroV2Activity
import com.elnetra.featurefirst.introv3.IntroV3Activity
import com.elnetra.featurefirst.language.LanguageActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * What LanguageActivity does with the events of its view model (startLanguage collects them with
 * this). Case 0, a language applied: on the first run the onboarding goes on, as the language
 * screen v2 does, to the intro version the config names (2 and 3 their own, any other the first),
 * or to the main screen when the intro is off, handing on the screen that the start asked for
 * (the intent action); opened from elsewhere, the screen just closes.
 */
class ShowLanguageAction(
    private val activity: LanguageActivity,
    private val caseIndex: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (caseIndex != 0 || activity.isFinishing) return
        if (!activity.isFirstRun) {
            activity.finish()
            return
        }
        val action = activity.intent.action.orEmpty()
        val intro = activity.remoteConfigRepository.getIntroductionScreenConfig()
        if (!intro.isEnabled) {
            MainNavigator.launchMainActivity(activity, action)
            return
        }
        when (intro.pageCount) {
            2 -> IntroV2Activity.startFromShortcut(activity, action)
            3 -> IntroV3Activity.launch(activity, action)
            else -> IntroActivity.startFromShortcut(activity, action)
        }
        activity.finish()
    }
}

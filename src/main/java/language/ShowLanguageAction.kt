package language

import app.navigation.MainNavigator
import com.elnetra.featurefirst.language.LanguageActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * What LanguageActivity does with the events of its view model (startLanguage collects them with
 * this). Case 0, a language applied: on the first run the onboarding goes on to the main screen,
 * handing on the screen that the start asked for (the intent action); opened from elsewhere, the
 * screen just closes.
 */
class ShowLanguageAction(
    private val activity: LanguageActivity,
    private val caseIndex: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (caseIndex != 0 || activity.isFinishing) return
        if (activity.isFirstRun) {
            MainNavigator.launchMainActivity(activity, activity.intent.action.orEmpty())
        } else {
            activity.finish()
        }
    }
}

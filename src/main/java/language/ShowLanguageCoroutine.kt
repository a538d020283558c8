/*
 * Feeds each value the shared flow emits to a ShowLanguageAction for the activity and case index,
 * suspending until cancelled.
 */
package language

import com.elnetra.featurefirst.language.LanguageActivity

import kotlinx.coroutines.flow.SharedFlow

suspend fun SharedFlow<*>.showLanguage(activity: LanguageActivity, caseIndex: Int) {
    collect(
        ShowLanguageAction(
            activity,
            caseIndex
        )
    )
}

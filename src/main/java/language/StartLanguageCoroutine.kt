/*
 * Collects the flow through showLanguage only while this activity is at least CREATED, restarting
 * collection each time that state returns.
 */
package language

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.elnetra.featurefirst.language.LanguageActivity

import kotlinx.coroutines.flow.SharedFlow

suspend fun LanguageActivity.startLanguage(flow: SharedFlow<*>, resumeActivity: LanguageActivity, caseIndex: Int) =
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.showLanguage(resumeActivity,caseIndex)
    }

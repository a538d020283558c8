package language

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import app.preferences.AppPreferences
import com.elnetra.featurefirst.language.Language
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@HiltViewModel
class LanguageViewModel @Inject constructor(
    private val appPreferences: AppPreferences,
) : ViewModel() {

    private val mutableEvents = MutableSharedFlow<Language>(extraBufferCapacity = 1)

    /** The language just applied; the screen goes on when it hears it (startLanguage). */
    val events: SharedFlow<Language> = mutableEvents.asSharedFlow()

    /**
     * Remembers [language] as the user's choice and makes it the app's language. [currentCode] is
     * the language the screen was opened with: choosing it again changes nothing, so the app's
     * locales are left as they are (setting them recreates the screens).
     */
    fun applyLanguage(language: Language, currentCode: String) {
        appPreferences.languageCode = language.code
        if (language.code != currentCode) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.code))
        }
        mutableEvents.tryEmit(language)
    }
}

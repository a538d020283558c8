package language

import android.content.Context
import app.preferences.AppPreferences
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface LanguagePreferencesEntryPoint {
    fun appPreferences(): AppPreferences
}

/**
 * The language tag the user chose on a language screen (as the app remembers it), or blank before
 * any choice.
 */
fun Context.getLanguageCode(): String =
    EntryPointAccessors.fromApplication(applicationContext, LanguagePreferencesEntryPoint::class.java)
        .appPreferences().languageCode

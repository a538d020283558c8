package com.elnetra.featurefirst.splash

import android.app.Activity
import android.content.Intent
import app.navigation.MainNavigator
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featurefirst.languagev2.LanguageV2Activity
import language.getLanguageCode
import remoteconfig.RemoteConfigRepository

/**
 * Where the splash goes once it is done (its ad shown or given up). Until a language is chosen,
 * or while the config always shows it, that is the language screen in the version the config
 * names; then the main screen. EXTRA_NEXT_SCREEN_ID, the screen a notification or shortcut asks
 * for, travels on as the intent action, which the onboarding screens hand to the main screen.
 */
object SplashNavigator {
    const val EXTRA_NEXT_SCREEN_ID = "EXTRA_NEXT_SCREEN_ID"

    fun openNextScreen(activity: Activity, remoteConfig: RemoteConfigRepository, nextScreenId: String?) {
        // The show request of the splash ad may end more than once; the splash leaves only once.
        if (activity.isFinishing) return
        val languageCode = activity.getLanguageCode()
        if (languageCode.isBlank() || remoteConfig.splashConfig.alwaysShowLanguage) {
            val intent = if (remoteConfig.languageConfig.versionUsage == 2) {
                Intent(activity, LanguageV2Activity::class.java)
            } else {
                Intent(activity, LanguageActivity::class.java)
            }
            intent.action = nextScreenId
            // The language screen as a step of the first run: no way back, onward when saved.
            intent.putExtra("is_first_run", true)
                .putExtra("extra_onboarding_enabled", true)
                .putExtra("language_code", languageCode)
            activity.startActivity(intent)
            activity.finish()
        } else {
            MainNavigator.launchMainActivity(activity, nextScreenId.orEmpty())
        }
    }
}

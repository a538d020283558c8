package settings

import android.content.Intent
import app.background.BaseFragment
import app.fragment.Screen
import com.elnetra.base.BaseApp
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.ui.MainFeatureEvent
import language.getLanguageCode

/**
 * Where the settings entries lead. The app has no navigation graph: the main screen shows its
 * screens by fragment transactions, so each move is what opens the screen there.
 */
object SettingFragmentDirections {
    /**
     * The language screen, opened from settings with the language in use: it closes once a
     * language is applied.
     */
    fun actionSettingFragmentToLanguageFragment(): (BaseFragment) -> Unit = {
        val context = it.requireContext()
        it.startActivity(Intent(context, LanguageActivity::class.java).putExtra("language_code", context.getLanguageCode()))
    }

    /** The subscription screen, through the hub. */
    fun actionSettingsFragmentToIapFragment(): (BaseFragment) -> Unit = {
        it.dispatchEvent(MainFeatureEvent.ShowSubscription(false))
    }
}

/** Takes [direction]; [source] is then the screen the app reports (BaseApp.currentScreen). */
fun BaseFragment.navigateTo(direction: (BaseFragment) -> Unit, source: Screen? = null) {
    source?.let { BaseApp.currentScreen = it }
    direction(this)
}

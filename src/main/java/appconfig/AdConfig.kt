package appconfig

import app.preferences.AppPreferences
import javax.inject.Inject

/**
 * The splash's ad switches from the app's stored state: whether ads are off altogether (the user
 * subscribed) and whether this is the app's first open (the remote config names another splash ad
 * format for it).
 */
class AdConfig @Inject constructor(private val appPreferences: AppPreferences) {

    fun isDismissAllAds(): Boolean = appPreferences.isPremium()

    /** The splash counts each open (SplashViewModel.loadState), so the first open reads 1 or less. */
    val isFirstOpen: Boolean get() = appPreferences.countOpenApp() <= 1
}

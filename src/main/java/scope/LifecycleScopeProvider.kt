package scope

import android.app.Activity
import app.consent.AdmobManager

/** Ad calls that screens make through this helper; each is one AdmobManager call. */
object LifecycleScopeProvider {
    @JvmStatic
    fun showPlacement(manager: AdmobManager, activity: Activity, placeName: String, index: Int, mask: Int) =
        manager.preloadAd(activity, placeName, pagePosition = index)

    @JvmStatic
    fun showBannerAd(manager: AdmobManager, activity: Activity, placeName: String, showMediaView: Boolean) =
        manager.preloadAd(activity, placeName, showMediaView)

    @JvmStatic
    fun releaseBannerAd(manager: AdmobManager, activity: Activity, placeName: String) =
        manager.hideAd(activity, placeName, true)

    @JvmStatic
    fun showInterstitial(manager: AdmobManager, activity: Activity, placeName: String) =
        manager.showAd(activity, placeName)
}

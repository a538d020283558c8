package qk

import android.app.Activity
import app.consent.AdmobManager

/**
 * Ad helpers that screens call through compiled default-argument bridges: the trailing Int is
 * the bridge's mask of defaulted arguments and is not used.
 */
object k0_2 {
    /** Loads the banner or native ad of a placement at [index]. */
    @JvmStatic
    fun loadAd(manager: AdmobManager, activity: Activity, placeName: String, index: Int, mask: Int = 0) =
        manager.preloadAd(activity, placeName, pagePosition = index)

    /** Preloads the interstitial of a placement. */
    @JvmStatic
    fun preloadInterstitial(manager: AdmobManager, activity: Activity, placeName: String) =
        manager.loadInterstitial(activity, placeName, false)

    /** Preloads the native ad of a placement a following screen shows, at [index]. */
    @JvmStatic
    fun preloadNativeAd(manager: AdmobManager, activity: Activity, placeName: String, index: Int, mask: Int) =
        manager.loadNative(activity, placeName, index)

    /** Loads the native ad of a placement, with or without its media view. */
    @JvmStatic
    fun loadNativeAd(manager: AdmobManager, activity: Activity, placeName: String, showMediaView: Boolean, mask: Int) =
        manager.preloadAd(activity, placeName, showMediaView)
}

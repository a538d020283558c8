package ads

import android.app.Activity
import app.consent.AdmobManager

// Screens name the facade's load and show calls in their own words; each is one AdmobManager call.

fun AdmobManager.loadBannerAd(activity: Activity, placeName: String) = loadBanner(activity, placeName)

/** Drops the placement's banner and requests a fresh one. */
fun AdmobManager.refreshBannerAd(activity: Activity, placeName: String) {
    hideAd(activity, placeName, true)
    loadBanner(activity, placeName)
}

fun AdmobManager.preloadNativeAd(activity: Activity, placeName: String) = loadNative(activity, placeName)

fun AdmobManager.preloadInterstitialAd(activity: Activity, placeName: String) = loadInterstitial(activity, placeName)

fun AdmobManager.loadNativeAd(activity: Activity, placeName: String, index: Int = 0) = loadNative(activity, placeName, index)

fun AdmobManager.loadInterstitial(activity: Activity, placeName: String) = loadInterstitial(activity, placeName, false)

fun AdmobManager.showNativeAd(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.displayNativeAd(activity: Activity, placeName: String, showMediaView: Boolean) = preloadAd(activity, placeName, showMediaView)

fun AdmobManager.showAnchoredAd(activity: Activity, placeName: String, showMediaView: Boolean) = preloadAd(activity, placeName, showMediaView)

fun AdmobManager.showActionAd(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.loadAnchoredAd(activity: Activity, placeName: String) = preloadAd(activity, placeName)

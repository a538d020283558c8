package qk

import android.app.Activity
import ads2.AdHolder
import app.consent.AdmobManager

// Ad calls that screens import from this package; each is one AdmobManager call.

fun AdmobManager.showBottomBanner(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.showBanner(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.showAd(activity: Activity, placeName: String) = showAd(activity, placeName, 0)

fun AdmobManager.preloadInterstitial(activity: Activity, placeName: String) = loadInterstitial(activity, placeName, false)

fun AdmobManager.preloadAd(activity: Activity, placeName: String) = preloadAd(activity, placeName, false)

fun AdmobManager.loadBanner(activity: Activity, placeName: String) = loadBanner(activity, placeName, 0)

fun AdmobManager.hideAd(activity: Activity, placeName: String, destroy: Boolean) = hideAd(activity, placeName, destroy)

fun AdmobManager.findAd(placeName: String): AdHolder? = findAd(placeName)

/** Loads the banner of a placement. */
fun loadBannerAd(manager: AdmobManager, activity: Activity, placeName: String) = manager.loadBanner(activity, placeName, 0)

/** Loads the native ad of a placement, with or without its media view. */
fun loadNativeAd(manager: AdmobManager, activity: Activity, placeName: String, showMediaView: Boolean) =
    manager.preloadAd(activity, placeName, showMediaView)

package adpreload

import android.app.Activity
import app.consent.AdmobManager

// Preloads that the screenshot screens ask for ahead of the screens they lead to.

fun AdmobManager.preloadInterstitialAd(activity: Activity, placeName: String) = loadInterstitial(activity, placeName, false)

fun AdmobManager.preloadNativeAd(activity: Activity, placeName: String) = loadNative(activity, placeName)

fun AdmobManager.preloadNativeFullAd(activity: Activity, placeName: String) = loadNative(activity, placeName)

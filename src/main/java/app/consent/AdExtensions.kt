package app.consent

import android.app.Activity

// The scan-complete screen imports these names; each is one AdmobManager call.

fun AdmobManager.loadBanner(activity: Activity, placeName: String) = loadBanner(activity, placeName, 0)

fun AdmobManager.loadInterstitial(activity: Activity, placeName: String) = loadInterstitial(activity, placeName, false)

fun AdmobManager.preloadAd(activity: Activity, placeName: String) = preloadAd(activity, placeName, false)

fun AdmobManager.showBanner(activity: Activity, placeName: String) = showAd(activity, placeName)

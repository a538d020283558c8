package app.ads

import android.app.Activity
import app.consent.AdmobManager

// The language and detail screens name the facade's calls in their own words; each is one AdmobManager call.

fun AdmobManager.hideAdAnchor(activity: Activity, placeName: String, destroy: Boolean) = hideAd(activity, placeName, destroy)

fun AdmobManager.loadBannerNative(activity: Activity, placeName: String) = preloadAd(activity, placeName)

fun AdmobManager.showBannerNative(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.loadInlineAd(activity: Activity, placeName: String) = preloadAd(activity, placeName)

fun AdmobManager.loadInterstitialAd(activity: Activity, placeName: String) = loadInterstitial(activity, placeName, false)

fun AdmobManager.logAnchoredEvents(activity: Activity, placeName: String) = preloadAd(activity, placeName)

fun AdmobManager.registerAnchoredEvents(activity: Activity, placeName: String) = preloadAd(activity, placeName)

/** Preloads the interstitial that the screen's back action shows. */
fun AdmobManager.trackBack(activity: Activity, placeName: String) = loadInterstitial(activity, placeName, false)

fun AdmobManager.loadAd(
    activity: Activity,
    adPlacement: String,
    index: Int = 0,
    isReloadTimeoutEnabled: Boolean = true,
) = preloadAd(activity, adPlacement, pagePosition = index)

fun AdmobManager.loadAndShowAd(activity: Activity, adPlacement: String) = preloadAd(activity, adPlacement)

fun AdmobManager.requestInterstitial(activity: Activity, adPlacement: String, isReloadTimeoutEnabled: Boolean) =
    loadInterstitial(activity, adPlacement, isReloadTimeoutEnabled)

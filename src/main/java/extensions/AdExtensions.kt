package extensions

import android.app.Activity
import app.consent.AdmobManager

// The intro and completion screens name the facade's calls in their own words; each is one AdmobManager call.

/** Shows the ad of a placement on the given intro page. */
fun AdmobManager.launchInterAd(activity: Activity, placeName: String, position: Int) = showAd(activity, placeName, position)

fun AdmobManager.loadNative(activity: Activity, placeName: String, showMediaView: Boolean) = preloadAd(activity, placeName, showMediaView)

fun AdmobManager.showNative(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.showInterstitial(activity: Activity, placeName: String) = showAd(activity, placeName)

fun AdmobManager.launchAnchoredAd(activity: Activity, placeName: String) = preloadAd(activity, placeName)

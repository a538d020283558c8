package app.actions

import android.app.Activity
import app.consent.AdmobManager

/** Runs the ad of a placement (loads it into its container, or shows it when full-screen). */
fun AdmobManager.performAction(activity: Activity, placeName: String) = showAd(activity, placeName)

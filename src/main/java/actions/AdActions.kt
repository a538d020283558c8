package actions

import android.app.Activity
import app.consent.AdmobManager

/** Shows the ad of a placement in its container. */
fun AdmobManager.show(activity: Activity, placeName: String) = showAd(activity, placeName)

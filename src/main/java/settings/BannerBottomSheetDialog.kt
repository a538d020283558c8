package settings

import android.app.Activity
import app.consent.AdmobManager

/** The banner anchored at the bottom of a screen, for the placement named [location]. */
object BannerBottomSheetDialog {
    fun show(actionHandler: AdmobManager, activity: Activity, location: String) =
        actionHandler.loadAnchoredAd(activity, location)
}

package settings

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.background.BaseFragment
import app.referrer.gone
import billing.BillingManager
import com.elnetra.featuremain.ui.MainFeatureEvent

// What the settings entries do. The screen runs in the main screen, whose hub (BaseMainActivity)
// has the rating sheet, the share sheet and the in-app pages.

/** Whether the user pays: the app sells a subscription only, so pro and subscribed are the same. */
class UserState(private val billingManager: BillingManager) {
    fun isPro(): Boolean = billingManager.subscriptionState.value
    fun isSubscribed(): Boolean = billingManager.subscriptionState.value
}

val SettingFragment.userState: UserState get() = UserState(billingManager)

fun BaseFragment.logDebug(priority: Int, message: () -> String) {
    Log.println(priority, javaClass.simpleName, message())
}

/** The banner takes [container]'s place; [placeholder] held its space until then. */
fun BaseFragment.showBannerAd(container: ViewGroup, placeholder: View) {
    placeholder.gone()
    actionHandler.loadBanner(requireContext(), container)
}

/** The app's own rating sheet (it records the rating); [packageManager] is not needed for it. */
@Suppress("UNUSED_PARAMETER")
fun BaseFragment.openRateApp(packageManager: PackageManager) = dispatchEvent(MainFeatureEvent.ShowRating(true))

/** The system's share sheet with the app's store link. */
fun BaseFragment.openShareApp() = dispatchEvent(MainFeatureEvent.Share)

/** [url]'s page, which the main screen shows itself (see AppConfig). */
@Suppress("UNUSED_PARAMETER")
fun BaseFragment.openUrlInCustomTab(activity: Activity, url: MainFeatureEvent) = dispatchEvent(url)

/** Google Play's page where the user manages (or cancels) this app's subscriptions ([skuType] "subs"). */
@Suppress("UNUSED_PARAMETER")
fun Activity.openSubscriptions(skuType: String) {
    val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName")
    startActivity(Intent(Intent.ACTION_VIEW, uri))
}

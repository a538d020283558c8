/*
 * Holds the switches for when the in-app purchase offer may appear and decides each placement by
 * combining that placement's flag with one shared check. The shared check requires the offer to be
 * enabled, no purchase recorded in AppPreferences, and purchases available on the device. Some
 * placements add a condition read from BaseApp's static state, and read-only aliases expose the
 * same values under other names.
 */
package app.config

import com.elnetra.base.BaseApp
import app.preferences.AppPreferences
import app.util.isIapAvailable
import android.content.Context

data class ConfigIap(
    val isEnable: Boolean,
    val isEnableAdsForSubscribers: Boolean,
    val isNativeConvertToBannerForSubscribers: Boolean,
    val isHideNavigationBarForSubscribers: Boolean,
    val isShowInHome: Boolean,
    val isShowWhenScan: Boolean,
    val isShowWhenRecover: Boolean,
    val isShowWhenRecoverSuccess: Boolean,
    val isShowWhenReOpenApp: Boolean,
    val timeWaitToShowCloseIcon: Long,
    val sku: String,
    val skuList: List<String>,
) {
    /**
     * The checks short-circuit left to right, so isIapAvailable runs only when the offer is
     * enabled and nothing has been purchased.
     */
    fun canShowIap(
        context: Context,
        appPreferences: AppPreferences,
    ): Boolean = isEnable && !appPreferences.isPurchased() && isIapAvailable(context)

    fun canShowWhenScan(
        context: Context,
        appPreferences: AppPreferences,
    ) = isShowWhenScan && canShowIap(context, appPreferences) && !BaseApp.isPremium

    /**
     * Unlike the scan check, this one depends on BaseApp.isNetworkReady being false rather than on
     * premium state.
     */
    fun canShowWhenRecover(
        context: Context,
        appPreferences: AppPreferences,
    ) = isShowWhenRecover && canShowIap(context, appPreferences) && !BaseApp.isNetworkReady

    /**
     * Blocked once BaseApp.isSplashShown is true, even when every other condition holds.
     */
    fun canShowInHome(
        context: Context,
        appPreferences: AppPreferences,
    ) = isShowInHome && canShowIap(context, appPreferences) && !BaseApp.isSplashShown

    // The names the subscription screens and settings read these by.
    val isEnabled: Boolean get() = isEnable
    val enabled: Boolean get() = isEnable
    val closeDelay: Long get() = timeWaitToShowCloseIcon
    val productId: String get() = sku
    val skuSub: String get() = sku

    // The offer after a restore has finished.
    fun canShow(
        context: Context,
        appPreferences: AppPreferences,
    ) = isShowWhenRecoverSuccess && canShowIap(context, appPreferences)
}

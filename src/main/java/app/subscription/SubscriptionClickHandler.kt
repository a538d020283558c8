package app.subscription

import android.view.View
import remoteconfig.RemoteConfigRepository

/**
 * The subscription screen's buttons, by [kind]: 0 privacy policy, 1 close (as back: the
 * interstitial, then on), 2 the weekly plan (the store's purchase sheet for the configured sku),
 * 3 terms of use.
 */
class SubscriptionClickHandler(
    private val fragment: BaseSubscriptionFragment,
    private val kind: Int,
) : (View) -> Unit {

    override fun invoke(view: View) {
        val activity = fragment.requireActivity()
        when (kind) {
            0 -> fragment.viewModel.openPrivacyPolicy(activity)
            1 -> fragment.onBackPressed()
            2 -> fragment.viewModel.launchPurchaseFlow(
                activity,
                (fragment.remoteConfig as RemoteConfigRepository).currentConfig().skuSub,
            )
            3 -> fragment.viewModel.openTermsOfUse(activity)
        }
    }
}

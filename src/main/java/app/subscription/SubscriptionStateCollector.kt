package app.subscription

import app.adstate.AdShowResult
import billing.BillingConnectionState
import billing2.SubscriptionProduct
import com.elnetra.featuremain.R
import kotlinx.coroutines.flow.FlowCollector
import remoteconfig.RemoteConfigRepository

/**
 * What the subscription screen does with each flow it follows, by [kind] (BaseSubscriptionFragment
 * pairs them): 1 premium turned on, 3 the store connection, 4 the offered products, 5 the closing
 * interstitial's end; 0 and 2 (the plan query and the package list) have nothing to show yet.
 */
class SubscriptionStateCollector(
    private val fragment: BaseSubscriptionFragment,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val plan = fragment.binding.tvSub1WeekTitle
        when (kind) {
            // A purchase went through: the screen has done its job.
            1 -> if (value == true) fragment.viewModel.goToHome()
            3 -> if (value == BillingConnectionState.Unavailable) {
                plan.isEnabled = false
                plan.text = fragment.getString(R.string.subscription_unavailable)
            }
            4 -> {
                val sku = (fragment.remoteConfig as RemoteConfigRepository).currentConfig().skuSub
                val product = (value as Map<*, *>)[sku] as? SubscriptionProduct ?: return
                plan.isEnabled = true
                plan.text = fragment.getString(R.string.subscription_weekly_price, product.formattedPrice)
            }
            // The back interstitial is over (shown or not): the screen goes on.
            5 -> if (value is AdShowResult && value.placeName == "action_back_in_iap") fragment.viewModel.goToHome()
        }
    }
}

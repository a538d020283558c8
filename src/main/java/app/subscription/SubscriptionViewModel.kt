/*
 * Holds the purchase screen's state and actions. It casts the injected billing manager to
 * BillingManager to reach its product map, client, scope and product stream. It builds billing
 * flow parameters for a chosen product ID, and purchase takes that ID from remote config's skuSub,
 * read from currentConfig() at each call. goToHome and onScreenReady both send
 * IntroFlow.Subscription through sendEvent. Links open in an outside viewer, and when no viewer
 * exists the failure is only logged.
 */
package app.subscription

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import billing.BillingManager
import billing.BillingManagerType
import com.android.billingclient.api.BillingFlowParams
import com.elnetra.featuremain.R
import remoteconfig.RemoteConfigRepository as RemoteConfigRepositoryType
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import billing2.SubscriptionProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.preferences.AppPreferences
import startflow.IntroFlow
import state.UiResultState
import app.activity.LaunchViewModel

@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    appPreferences: AppPreferences,
    val billingManager: BillingManagerType,
    val remoteConfigRepository: Lazy<RemoteConfigRepositoryType>,
    handle: SavedStateHandle
) : LaunchViewModel(remoteConfigRepository.get(), handle) {

    private val subscriptionPackages = MutableStateFlow<UiResultState>(UiResultState.None)
    /**
     * The mutable state stays private and is exposed read-only, so only this class can change it.
     */
    val reloadSubscriptionPlanQuery = subscriptionPackages.asStateFlow()

    init {
        MutableStateFlow<UiResultState>(UiResultState.None)
        MutableStateFlow<UiResultState>(UiResultState.None)
    }

    val subscriptionPackageState = MutableSharedFlow<Any>().asSharedFlow()

    fun goToHome() {
        checkShowStartIntro(IntroFlow.Subscription)
    }

    fun launchPurchaseFlow(activity: Activity, subscriptionPackage: String) {
        val manager = billingManager as BillingManager
        // Takes the latest ProductDetails value from the manager's map by product ID. With no
        // entry, or a null value, the request is logged and dropped.
        val productDetails = manager.productDetailsFlows[subscriptionPackage]?.value

        if (productDetails != null) {
            val builder = BillingFlowParams.newBuilder()
            // A one-time product ("inapp") needs only its details. A subscription ("subs") also
            // needs an offer token, taken from the first offer.
            when (productDetails.productType) {
                "inapp" -> builder.setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                )

                "subs" -> {
                    // getOrNull(0) turns an empty or null offer list into a null token instead of
                    // throwing.
                    val offerToken = productDetails.subscriptionOfferDetails?.getOrNull(0)?.offerToken
                    if (offerToken != null) {
                        builder.setProductDetailsParamsList(
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                            )
                        )
                    }
                }
            }
            // Launched on the manager's own scope, so the flow outlives this call. builder.build()
            // runs inside that coroutine.
            manager.scope.launch {
                manager.billingClient.launchBillingFlow(activity, builder.build())
            }
        } else {
            Log.e("BillingManager", "ProductDetails not found for: $subscriptionPackage")
        }
    }

    // What the activity form of the screen (BaseIapActivity) reads.
    val billingRepository: BillingManagerType get() = billingManager

    /** The one plan on offer is the selected one. */
    val productSelection: StateFlow<Boolean> = MutableStateFlow(true).asStateFlow()

    /** The weekly plan's price, once the store has named it. */
    val weeklyPrice: Flow<String> = (billingManager as BillingManager).productDetailsState
        .map { (it[remoteConfigRepository.get().currentConfig().skuSub] as? SubscriptionProduct)?.formattedPrice }
        .filterNotNull()

    /** Connects to the store (which then loads the products) and asks for the products. */
    suspend fun fetchProducts() {
        val manager = billingManager as BillingManager
        // startConnection runs on the main dispatcher. The query follows in the caller's context
        // only after that call returns.
        withContext(Dispatchers.Main) { manager.startConnection() }
        manager.queryProductDetails()
    }

    /**
     * For example, if skuSub names a "subs" product with one offer, that offer's token goes into
     * the flow.
     */
    fun purchase(activity: Activity) = launchPurchaseFlow(activity, remoteConfigRepository.get().currentConfig().skuSub)

    /** Back on this screen: it goes on as when closed. */
    override fun onScreenReady() = goToHome()

    /** The screen hears [flow] from [events] and goes on from that step (home, under the hub). */
    private fun checkShowStartIntro(flow: IntroFlow) = sendEvent(flow)

    /**
     * The address comes from a string resource, so it can differ by locale.
     */
    fun openTermsOfUse(activity: Activity) = openLink(activity, R.string.link_terms_of_use)

    fun openPrivacyPolicy(activity: Activity) = openLink(activity, R.string.link_policy)

    /** Opens the page in the browser; a phone without one keeps the screen as it is. */
    private fun openLink(activity: Activity, @StringRes link: Int) {
        try {
            // Uri.parse does not check the address. ACTION_VIEW with no matching app throws
            // ActivityNotFoundException, which is caught below.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(link))))
        } catch (e: ActivityNotFoundException) {
            // The warning repeats the resource's link text, which helps tell the two links apart
            // in logs.
            Log.w("SubscriptionViewModel", "No app opens ${activity.getString(link)}")
        }
    }
}

package billing

import android.content.Context
import android.util.Log
import billing2.BillingProduct
import billing2.SubscriptionProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfigRepository

/** What the screens hold billing by; [BillingManager] is the one implementation. */
interface BillingManagerType

/** How far the connection to the store has come. */
enum class BillingConnectionState { Idle, Connecting, Connected, Unavailable }

/**
 * The app's side of Play Billing: the connection to the store, the details of the configured
 * subscriptions (the remote config's sku and sku list), the purchases the store reports and their
 * acknowledgement (ProcessPurchasesCoroutine), and from them the premium state ([premiumStore]).
 * Where no store answers (no Play Store, no connection) nothing is purchased and the app stays
 * unpaid.
 */
@Singleton
class BillingManager @Inject constructor(
    @ApplicationContext val context: Context,
    val premiumStore: PremiumStore,
    private val remoteConfig: RemoteConfigRepository,
) : BillingManagerType, PurchasesUpdatedListener {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** The app sells subscriptions only: no product is consumed. */
    val consumableProductIds: Set<String> = emptySet()

    private val connection = MutableStateFlow(BillingConnectionState.Idle)
    val billingConnectionState: StateFlow<BillingConnectionState> = connection.asStateFlow()
    val billingReady: Flow<Boolean> = connection.map { it == BillingConnectionState.Connected }
    val connectedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val disconnectedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private val productDetails = ConcurrentHashMap<String, MutableStateFlow<ProductDetails?>>()

    /** Each product's details as the store answered them (null until then). */
    val productDetailsFlows: Map<String, StateFlow<ProductDetails?>> get() = productDetails

    private val products = MutableStateFlow<Map<String, BillingProduct>>(emptyMap())

    /** The products the store offers, by product id, as the screen shows them. */
    val productDetailsState: StateFlow<Map<String, BillingProduct>> = products.asStateFlow()

    private val productStates = ConcurrentHashMap<String, ProductState>()

    /** The products of each newly processed purchase. */
    val purchasedProducts = MutableSharedFlow<List<String>>(extraBufferCapacity = 4)

    /** Premium on or off; the subscription screen closes once it is on. */
    val purchaseState: StateFlow<Boolean> get() = premiumStore.premiumState
    val purchaseResult: Flow<Boolean> get() = premiumStore.premiumState
    val subscriptionState: StateFlow<Boolean> get() = premiumStore.premiumState

    /** The subscriptions the remote config names (its sku first). */
    private fun subscriptionIds(): List<String> =
        remoteConfig.getIapConfig().let { listOf(it.sku) + it.skuList }.filter { it.isNotBlank() }.distinct()

    /** Connects once; an answer other than OK leaves billing unavailable until the next start. */
    fun startConnection() {
        if (billingClient.isReady || connection.value == BillingConnectionState.Connecting) return
        connection.value = BillingConnectionState.Connecting
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) {
                    connection.value = BillingConnectionState.Connected
                    scope.launch {
                        StateCoroutine(1)
                        refresh()
                    }
                } else {
                    Log.w("BillingManager", "Billing unavailable: ${result.responseCode} ${result.debugMessage}")
                    connection.value = BillingConnectionState.Unavailable
                }
            }

            override fun onBillingServiceDisconnected() {
                connection.value = BillingConnectionState.Idle
                scope.launch { StateCoroutine(2) }
            }
        })
    }

    /** Asks the store again for the products and the user's purchases. */
    suspend fun refresh() {
        queryProductDetails()
        queryPurchases(isAsync = false)
    }

    /** The configured subscriptions' details; nothing is asked before the store is connected. */
    suspend fun queryProductDetails() {
        if (!billingClient.isReady) return
        val productList = subscriptionIds().map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(ProductType.SUBS).build()
        }
        val result = billingClient.queryProductDetails(
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        )
        if (result.billingResult.responseCode != BillingResponseCode.OK) {
            Log.w("BillingManager", "Product details failed: ${result.billingResult.debugMessage}")
            return
        }
        val details = result.productDetailsList.orEmpty()
        details.forEach { detailsFlow(it.productId).value = it }
        products.value = details.mapNotNull { detail -> detail.toSubscriptionProduct()?.let { detail.productId to it } }.toMap()
    }

    private fun detailsFlow(productId: String) = productDetails.getOrPut(productId) { MutableStateFlow(null) }

    /** The plan that a purchase buys: the first offer (its free phase, if any, and its paid phase). */
    private fun ProductDetails.toSubscriptionProduct(): SubscriptionProduct? {
        val offer = subscriptionOfferDetails?.firstOrNull() ?: return null
        val phases = offer.pricingPhases.pricingPhaseList
        val paid = phases.lastOrNull() ?: return null
        val free = phases.firstOrNull { it.priceAmountMicros == 0L }
        return SubscriptionProduct(paid.priceAmountMicros, paid.formattedPrice, paid.billingPeriod, free?.billingPeriod, offer.offerToken)
    }

    /**
     * The user's subscriptions as the store knows them; each one not among them is unpurchased.
     * With [isAsync] the query runs on and this returns at once.
     */
    suspend fun queryPurchases(isAsync: Boolean) {
        if (isAsync) {
            scope.launch { queryPurchases(isAsync = false) }
            return
        }
        if (!billingClient.isReady) return
        val result = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build()
        )
        if (result.billingResult.responseCode == BillingResponseCode.OK) {
            processPurchaseList(result.purchasesList, subscriptionIds())
        } else {
            Log.w("BillingManager", "Purchases query failed: ${result.billingResult.debugMessage}")
        }
    }

    /** The purchase sheet's answer. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingResponseCode.OK -> processPurchaseList(purchases.orEmpty(), null)
            BillingResponseCode.USER_CANCELED -> Log.i("BillingManager", "Purchase cancelled by the user")
            else -> Log.w("BillingManager", "Purchase failed: ${result.responseCode} ${result.debugMessage}")
        }
    }

    /**
     * Sets each purchase's products from its state, then processes (acknowledges) the purchased
     * ones. On a full refresh ([refreshedIds]) a product without a purchase is unpurchased.
     */
    private fun processPurchaseList(purchases: List<Purchase>, refreshedIds: List<String>?) {
        val seen = mutableSetOf<String>()
        for (purchase in purchases) {
            seen += purchase.products
            val state = when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED ->
                    if (purchase.isAcknowledged) ProductState.PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED
                    else ProductState.PRODUCT_STATE_PURCHASED
                Purchase.PurchaseState.PENDING -> ProductState.PRODUCT_STATE_PENDING
                else -> ProductState.PRODUCT_STATE_UNPURCHASED
            }
            purchase.products.forEach { setProductState(it, state) }
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                scope.launch { ProcessPurchasesCoroutine(purchase, Ref.BooleanRef()) }
            }
        }
        refreshedIds?.filterNot { it in seen }?.forEach { setProductState(it, ProductState.PRODUCT_STATE_UNPURCHASED) }
    }

    /** Premium is on while any subscription is purchased and acknowledged. */
    fun setProductState(productId: String, state: ProductState) {
        productStates[productId] = state
        premiumStore.setPremiumActive(productStates.values.any { it == ProductState.PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED })
    }

    suspend fun consumePurchase(purchase: Purchase) {
        val result = billingClient.consumePurchase(
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        )
        if (result.billingResult.responseCode != BillingResponseCode.OK) {
            Log.e("BillingManager", "Consume failed: ${result.billingResult.debugMessage}")
        }
    }
}

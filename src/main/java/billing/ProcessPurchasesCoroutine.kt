/*
 * Handles one purchase. A consumable purchase is consumed, and an unacknowledged one is
 * acknowledged and, for subscriptions, reported to Adjust. In both cases the product ids are
 * pushed to purchasedProducts. The caller's shouldConsume flag is both read and written, so its
 * final value tells the caller which path was taken. Acknowledgement uses a callback that
 * CompletableDeferred turns into a suspension, so the coroutine waits for the result before it
 * updates product states and queries purchases again.
 */
package billing

import android.text.TextUtils
import android.util.Log
import com.elnetra.android.R
import com.adjust.sdk.AdjustPlayStoreSubscription
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

@Suppress("LongMethod", "NestedBlockDepth")
internal suspend fun BillingManager.ProcessPurchasesCoroutine(
    purchase: Purchase,
    shouldConsume: Ref.BooleanRef
) {
    val purchaseList = purchasedProducts
    val purchaseData = JSONObject(purchase.originalJson)
    // A consumable sets the flag, and a non-consumable seen after it resets the flag and ends the
    // loop. For [c, n] with c consumable, the purchase is logged as mixed and handled as
    // non-consumable. For [n, c], the flag ends true and the whole purchase is consumed.
    for (productId in purchase.products) {
        if (productId in consumableProductIds) {
            shouldConsume.element = true
            continue
        }
        if (shouldConsume.element) {
            Log.e(
                "BillingManager",
                "processPurchaseList: Purchase cannot contain a mixture of consumable" +
                        "and non-consumable items: " + purchase.products,
            )
            shouldConsume.element = false
            break
        }
    }
    if (shouldConsume.element) {
        consumePurchase(purchase)
        purchaseList.tryEmit(purchase.products)
        return
    }

    // A missing acknowledged field counts as acknowledged, so only an explicit false leads to
    // acknowledgement.
    val isAcknowledged = purchaseData.optBoolean("acknowledged", true)
    if (isAcknowledged) {
        if (!premiumStore.isPremiumActive()) {
            queryPurchases(isAsync = true)
        }
        return
    }
    val purchaseToken = purchase.purchaseToken
        ?: throw IllegalArgumentException("Purchase token must be set")
    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
    val acknowledgeResult = CompletableDeferred<BillingResult>()
    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { acknowledgeResult.complete(it) }
    val acknowledgePurchaseResult = acknowledgeResult.await()
    // A nonzero code is only logged: no product state is set and no requery runs, but the products
    // are still emitted at the end.
    if (acknowledgePurchaseResult.responseCode != 0) {
        Log.e("BillingManager", "processPurchaseList: Error acknowledging purchase: " + purchase.products)
    } else {
        Log.d("BillingManager", "processPurchaseList: purchase acknowledged")
        purchase.products.forEach { productId ->
            setProductState(productId, ProductState.PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED)
        }

        // Track subscriptions to Adjust
        try {
            // An exception thrown anywhere in this block is caught and recorded as a Crashlytics
            // non-fatal, so tracking problems do not stop the requery that follows.
            val adjustToken = context.getString(R.string.adjust_app_token)
            if (adjustToken.isNotEmpty()) {
                purchase.products.forEach { productId ->
                    val productState = productDetailsFlows[productId]?.value

                    if (productState != null && productState.productType == "subs") {
                        // This is a subscription - track it
                        val pricingPhase = productState.subscriptionOfferDetails?.firstOrNull()
                            ?.pricingPhases?.pricingPhaseList?.lastOrNull()

                        if (pricingPhase != null) {
                            val orderId = purchaseData.optString("orderId")
                                .let { if (TextUtils.isEmpty(it)) null else it } ?: ""
                            val adjustSub = AdjustPlayStoreSubscription(
                                pricingPhase.priceAmountMicros,
                                pricingPhase.priceCurrencyCode,
                                productId,
                                orderId,
                                purchase.signature,
                                purchase.purchaseToken
                            ).apply {
                                // optLong gives 0 when purchaseTime is absent.
                                setPurchaseTime(purchaseData.optLong("purchaseTime"))
                            }

                            com.adjust.sdk.Adjust.trackPlayStoreSubscription(adjustSub)
                            Log.d("BillingManager", "trackSubscriptionToAdjust: Tracked $productId, price=${pricingPhase.priceAmountMicros} ${pricingPhase.priceCurrencyCode}")
                        } else {
                            Log.w("BillingManager", "trackSubscriptionToAdjust: No pricing data for $productId, skipping")
                        }
                    }
                }
            }
        } catch (trackEx: Exception) {
            // Crashlytics non-fatal
            Firebase.crashlytics.recordException(
                Exception("AdjustSubscriptionTracking: ${trackEx.message}", trackEx)
            )
        }

        queryPurchases(isAsync = true)
    }
    purchaseList.tryEmit(purchase.products)
}

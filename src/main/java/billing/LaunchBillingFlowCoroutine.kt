/*
 * Validates a BillingFlowParams.Builder, copies its product details into a new BillingFlowParams
 * and opens the purchase screen through the manager's billingClient. The builder must carry a
 * non-empty product details list with no null entries, or IllegalArgumentException is thrown
 * before anything launches. A zero response code sets billingFlowLaunched to true, and any other
 * code is only logged.
 */
package billing

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.google.android.gms.internal.play_billing.zzbw
import java.util.ArrayList
import m4.AdClickLogger

internal fun BillingManager.LaunchBillingFlowCoroutine(
    activity: Activity,
    params: BillingFlowParams.Builder,
) {
    val billingClient = this.billingClient
    val productDetailsParams: List<BillingFlowParams.ProductDetailsParams?>? =
        params.a
    if (!(productDetailsParams != null && !productDetailsParams.isEmpty())) {
        throw IllegalArgumentException("Details of the products must be provided.")
    }
    val productDetailsParamsList = params.a
    if (productDetailsParamsList != null) {
        for (productDetailsParamsElement in productDetailsParamsList) {
            if (productDetailsParamsElement == null) {
                throw IllegalArgumentException("ProductDetailsParams cannot be null.")
            }
        }
    }
    val billingFlowParams: BillingFlowParams =
        BillingFlowParams(0)
    // This is true only when the list is non-empty and the first entry's a.b JSON has a non-empty
    // packageName. optString returns an empty string for a missing key, so a missing key gives
    // false.
    billingFlowParams.a =
        !params.a.isNullOrEmpty() && !params.a[0].a.b.optString("packageName")
            .isEmpty()
    val subscriptionUpdateBuilder: BillingFlowParams.SubscriptionUpdateParams.Builder =
        params.b
    // No old purchase or external transaction id is set on this builder
    val oldSkuPurchaseToken: String? = null
    val oldSkuPurchaseId: String? = null
    val originalExternalTransactionId: String? = null
    // All three values are null, so all three flags are false. The mixed-input check below
    // therefore never throws, and the check after it throws whenever subscriptionUpdateBuilder.a
    // is false.
    val hasToken = !TextUtils.isEmpty(oldSkuPurchaseToken)
    val hasId = !TextUtils.isEmpty(oldSkuPurchaseId)
    val hasExternalId = !TextUtils.isEmpty(originalExternalTransactionId)
    if ((hasToken || hasId) && hasExternalId) {
        throw IllegalArgumentException(
            "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.",
        )
    }
    if (!subscriptionUpdateBuilder.a && !hasToken && !hasId && !hasExternalId) {
        throw IllegalArgumentException(
            "Old SKU purchase information(token/id) or original external transaction id must be provided.",
        )
    }
    billingFlowParams.b = BillingFlowParams.SubscriptionUpdateParams(0)
    billingFlowParams.d = ArrayList()
    // The value is built from the product details list with zzbw.v, and j_2.e is used only when
    // params.a is null.
    billingFlowParams.c = params.a?.let { zzbw.v(it) }
            ?: com.google.android.gms.internal.play_billing.j_2.e
    val billingResult: BillingResult =
        billingClient.launchBillingFlow(activity, billingFlowParams)
    if (billingResult.responseCode == 0) {
        billingFlowLaunched.value = true
    } else {
        AdClickLogger.record(Log.e("BillingManager", "Billing failed: + " + billingResult.debugMessage))
    }
}

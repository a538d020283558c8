/*
 * Carries one subscription offer's price, periods and offer token as a BillingProduct value.
 */
package billing2

data class SubscriptionProduct(
    val priceAmountMicros: Long,
    val formattedPrice: String,
    val billingPeriod: String,
    val freeBillingPeriod: String?,
    val offerToken: String
) : BillingProduct()

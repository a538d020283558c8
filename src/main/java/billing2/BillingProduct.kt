package billing2

/** A product as the subscription screen shows it (SubscriptionProduct for a subscription plan). */
abstract class BillingProduct

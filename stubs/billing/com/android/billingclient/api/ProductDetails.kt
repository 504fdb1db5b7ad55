// Stand-in for Google Play Billing: no store is reached and it answers unpaid (see BillingClient).
// Products come from the catalog file read by Catalog.
package com.android.billingclient.api

/** A subscription product the store offers, with its offers and their prices. */
class ProductDetails internal constructor(
    val productId: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class SubscriptionOfferDetails internal constructor(
        val offerToken: String,
        val pricingPhases: PricingPhases,
    )

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    /** A price: as text for display (e.g. "$4.99") and in micros, 1,000,000 per currency unit. */
    class PricingPhase internal constructor(
        val formattedPrice: String,
        val priceAmountMicros: Long,
    )

    override fun toString() = "ProductDetails(productId=$productId)"
}

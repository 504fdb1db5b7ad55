// Stand-in for Google Play Billing: no store is reached and it answers unpaid (see BillingClient).
// The stand-in owns no purchase unless test code places one (BillingClient.ownedPurchases).
package com.android.billingclient.api

/** A subscription the user owns. Built only by the stand-in and by tests. */
class Purchase internal constructor(
    val products: List<String>,
    val purchaseToken: String,
    val purchaseState: Int = PurchaseState.PURCHASED,
    val isAcknowledged: Boolean = false,
) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    override fun toString() =
        "Purchase(products=$products, purchaseToken=$purchaseToken, purchaseState=$purchaseState, isAcknowledged=$isAcknowledged)"
}

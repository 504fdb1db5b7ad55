// Stand-in for Google Play Billing: no store is reached and it answers unpaid (see BillingClient).
//
// TESTS ONLY. This is the one way to make the stand-in store own a purchase or complete a
// purchase. It is `internal`: the app's main code must never use it, and no setting, system
// property or file fills it. A test resets it with clear() before and after use.
package com.android.billingclient.api

internal object TestPurchases {
    /** The purchases the store says the user owns; queryPurchasesAsync answers these. */
    val owned: MutableList<Purchase> = mutableListOf()

    /**
     * If set, the next launchBillingFlow completes with this purchase: it is added to [owned] and
     * reported to the PurchasesUpdatedListener with OK. Then it is cleared. If null, the flow
     * reports USER_CANCELED.
     */
    var pendingForFlow: Purchase? = null

    fun clear() {
        owned.clear()
        pendingForFlow = null
    }
}

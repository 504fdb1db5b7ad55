// Stand-in for Google Play Billing: no store is reached and it answers unpaid. It connects at
// once, owns no purchase, offers the products in its catalog file (see Catalog) and ends every
// billing flow as if the user cancelled, taking no payment. Only test code can make it own a
// purchase (ownedPurchases). Like the real service, every answer comes later on the main
// thread, after the call has returned.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(internal val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(requireNotNull(listener) { "a PurchasesUpdatedListener is required" })
    }

    companion object {
        fun newBuilder(context: Context) = Builder()

        /** The purchases the store says the user owns: none. Only test code adds one. */
        internal val ownedPurchases: MutableList<Purchase> = mutableListOf()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Raised by endConnection so that a connection still being set up never completes. */
    private var connectionCount = 0

    /** True from the OK answer of startConnection until endConnection. */
    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        val connection = connectionCount
        later {
            if (connection == connectionCount) {
                isReady = true
                listener.onBillingSetupFinished(result(BillingResponseCode.OK))
            }
        }
    }

    fun endConnection() {
        connectionCount++
        isReady = false
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (!isReady) {
            later { listener.onQueryPurchasesResponse(disconnected(), emptyList()) }
            return
        }
        val owned = ownedPurchases.toList()
        later { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        if (!isReady) {
            later { listener.onAcknowledgePurchaseResponse(disconnected()) }
            return
        }
        val owned = ownedPurchases
        val index = owned.indexOfFirst { it.purchaseToken == params.purchaseToken }
        if (index < 0) {
            later { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token")) }
            return
        }
        val p = owned[index]
        owned[index] = Purchase(p.products, p.purchaseToken, p.purchaseState, isAcknowledged = true)
        later { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)) }
    }

    /** Answers the requested products that the catalog holds, in catalog order; others are left out. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!isReady) {
            later { listener.onProductDetailsResponse(disconnected(), emptyList()) }
            return
        }
        val wanted = params.productList.map { it.productId }.toSet()
        val found = Catalog.products().filter { it.productId in wanted }
        later { listener.onProductDetailsResponse(result(BillingResponseCode.OK), found) }
    }

    /**
     * Takes no payment. A well-formed request (each offer token belongs to its product) returns
     * OK, and afterwards the PurchasesUpdatedListener hears USER_CANCELED with no purchases.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return disconnected()
        val wellFormed = params.productDetailsParamsList.all { item ->
            item.productDetails.subscriptionOfferDetails.orEmpty().any { it.offerToken == item.offerToken }
        }
        if (!wellFormed) return result(BillingResponseCode.DEVELOPER_ERROR, "offer token does not belong to the product")
        later { listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "the user did not buy"), null) }
        return result(BillingResponseCode.OK)
    }

    private fun later(block: () -> Unit) {
        mainHandler.post(block)
    }

    private fun result(code: Int, message: String = "") = BillingResult(code, message)

    private fun disconnected() = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected: call startConnection first")
}

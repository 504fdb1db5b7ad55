// Stand-in for Google Play Billing: no store is reached and it answers unpaid (see BillingClient).
package com.android.billingclient.api

/** The outcome of a billing call: a BillingClient.BillingResponseCode and a note for logs. */
class BillingResult internal constructor(
    val responseCode: Int,
    val debugMessage: String = "",
) {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

// Stand-in for Google Play Billing: no store is reached and it answers unpaid (see BillingClient).
// The products the stand-in store offers come from a small JSON file.
package com.android.billingclient.api

import com.google.gson.JsonParser
import java.io.File

/**
 * Reads the catalog: stubs/billing/catalog.json relative to the working directory (the project
 * root under Maven), or the file named by the system property `billing.catalog`. Its form:
 * `{"products": [{"productId": "...", "offerToken": "...", "formattedPrice": "$4.99",
 * "priceAmountMicros": 4990000}, ...]}`. A missing or broken file throws, naming the file.
 */
internal object Catalog {
    const val PATH_PROPERTY = "billing.catalog"
    private const val DEFAULT_PATH = "stubs/billing/catalog.json"

    fun products(): List<ProductDetails> {
        val file = File(System.getProperty(PATH_PROPERTY) ?: DEFAULT_PATH)
        check(file.isFile) { "billing catalog not found: ${file.absolutePath}" }
        try {
            val root = file.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }.asJsonObject
            return root.getAsJsonArray("products").map { element ->
                val p = element.asJsonObject
                val phase = ProductDetails.PricingPhase(
                    p.get("formattedPrice").asString,
                    p.get("priceAmountMicros").asLong,
                )
                ProductDetails(
                    p.get("productId").asString,
                    listOf(
                        ProductDetails.SubscriptionOfferDetails(
                            p.get("offerToken").asString,
                            ProductDetails.PricingPhases(listOf(phase)),
                        )
                    ),
                )
            }
        } catch (e: RuntimeException) {
            throw IllegalStateException("billing catalog unreadable: ${file.absolutePath}", e)
        }
    }
}

// Stand-in for Google Play Billing: no store is reached and it answers unpaid (see BillingClient).
// The request objects that the app builds for BillingClient. build() rejects a missing field.
package com.android.billingclient.api

class AcknowledgePurchaseParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(requireNotNull(purchaseToken) { "purchase token not set" })
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(internal val productType: String) {
    class Builder internal constructor() {
        private var productType: String? = null
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(requireNotNull(productType) { "product type not set" })
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(internal val productList: List<Product>) {
    class Builder internal constructor() {
        private var productList: List<Product>? = null
        fun setProductList(productList: List<Product>) = apply { this.productList = productList.toList() }
        /**
         * This stub accepts products of different types in one list; the Play Billing library
         * rejects a list that mixes product types.
         */
        fun build(): QueryProductDetailsParams {
            val list = requireNotNull(productList) { "product list not set" }
            require(list.isNotEmpty()) { "product list is empty" }
            return QueryProductDetailsParams(list)
        }
    }

    class Product private constructor(internal val productId: String, internal val productType: String) {
        class Builder internal constructor() {
            private var productId: String? = null
            private var productType: String? = null
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(
                requireNotNull(productId) { "product id not set" },
                requireNotNull(productType) { "product type not set" },
            )
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val productDetailsParamsList: List<ProductDetailsParams>) {
    class Builder internal constructor() {
        private var list: List<ProductDetailsParams>? = null
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) =
            apply { list = productDetailsParamsList.toList() }
        fun build(): BillingFlowParams {
            val l = requireNotNull(list) { "product details params list not set" }
            require(l.isNotEmpty()) { "product details params list is empty" }
            return BillingFlowParams(l)
        }
    }

    class ProductDetailsParams private constructor(internal val productDetails: ProductDetails, internal val offerToken: String) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }
            fun build() = ProductDetailsParams(
                requireNotNull(productDetails) { "product details not set" },
                requireNotNull(offerToken) { "offer token not set" },
            )
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

// Stands in for the Kakao ad tracker SDK's bridge to Play's in-app billing service (com.kakao.ad.billing.BillingClient,
// not served). It answers unpaid: no billing type is supported and no SKU has details, unless a test sets `store`.
package com.kakao.ad.billing

import android.content.Context

class BillingClient private constructor() {
    fun isFeatureSupported(type: String): Boolean = type in store

    fun querySkuDetails(type: String, sku: String): SkuDetails? = store[type]?.get(sku)

    companion object {
        /** Billing type ("inapp", "subs") to the details of each SKU id it sells; empty means unpaid. */
        @JvmStatic
        var store: Map<String, Map<String, SkuDetails>> = emptyMap()

        fun query(context: Context, block: (BillingClient) -> Unit) {
            block(BillingClient())
        }
    }
}

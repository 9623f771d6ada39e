/*
 * Converts a Google Play purchase into an InAppPurchase. handleResult reads the purchase JSON from
 * a result Intent, while queryPurchase takes it directly. Both wrap it in a Purchase and hand it
 * to querySku, which looks up the SKU through BillingClient, first as an in-app product and then
 * as a subscription. The mapped result goes to the callback. The callback is not called when the
 * data or SKU id is empty, when billing is unsupported, or when neither lookup returns details.
 */
package com.kakao.ad.billing

import android.content.Context
import android.content.Intent
import com.kakao.ad.common.json.InAppPurchase
import com.kakao.ad.common.json.Product
import com.kakao.ad.crash.CrashReporter
import com.kakao.ad.log.Logger
import java.util.Currency

/**
 * 구글 인앱결제 데이터 -> InAppPurchase 변환
 */
internal object InAppPurchaseMapper {
    fun handleResult(context: Context, resultData: Intent, callback: (InAppPurchase) -> Unit) {
        val purchaseData = resultData.getStringExtra("INAPP_PURCHASE_DATA")
        // A missing or empty extra ends the flow quietly, with no callback.
        if (purchaseData == null || purchaseData.isEmpty()) {
            Logger.verbose("Purchase data is empty")
            return
        }
        querySku(context, Purchase(purchaseData), callback)
    }

    fun queryPurchase(context: Context, purchaseData: String, callback: (InAppPurchase) -> Unit) {
        querySku(context, Purchase(purchaseData), callback)
    }

    private fun querySku(context: Context, purchase: Purchase, callback: (InAppPurchase) -> Unit) {
        val skuId = purchase.productId
        if (skuId.isEmpty()) {
            Logger.verbose("Sku ID is empty :: $purchase")
            return
        }
        // Look the SKU up as an in-app product first, then as a subscription.
        BillingClient.query(context) { client ->
            if (!client.isFeatureSupported("inapp")) {
                Logger.error("In-app billing is not supported")
                return@query
            }
            // A found in-app product returns early, so the subscription lookup runs only when the
            // in-app query yields null.
            client.querySkuDetails("inapp", skuId)?.let {
                callback(toInAppPurchase(it))
                return@query
            }

            if (!client.isFeatureSupported("subs")) {
                Logger.error("Subscription is not supported")
                return@query
            }
            client.querySkuDetails("subs", skuId)?.let {
                callback(toInAppPurchase(it))
            }
        }
    }

    private fun toInAppPurchase(skuDetails: SkuDetails) = InAppPurchase().apply {
        total_quantity = 1
        // priceAmountMicros counts millionths of the currency unit; for example, 1990000000
        // becomes 1990.0.
        total_price = skuDetails.priceAmountMicros.toDouble() / 1000000
        // An empty currency code leaves currency null without calling toCurrency.
        currency = skuDetails.priceCurrencyCode.takeIf { it.isNotEmpty() }?.let { toCurrency(it) }
        products = arrayListOf(Product().apply {
            id = skuDetails.productId
            name = skuDetails.title
            quantity = 1
            // total_price was assigned just above, so the non-null assertion holds; the single
            // product repeats the whole purchase's price and quantity.
            price = total_price!!
        })
    }

    private fun toCurrency(currencyCode: String): Currency? {
        return try {
            Currency.getInstance(currencyCode)
        } catch (e: Exception) {
            Logger.verbose("Failed to convert to the \"Currency\"", e)
            CrashReporter.instance().run {
                report(RuntimeException("Failed to convert to the \"Currency\"", e))
            }
            null
        }
    }
}

/*
 * Wraps raw product-detail JSON, parsed once when built; equality, hashing and printing use the
 * raw text, while each getter reads the parsed object on every call.
 */
package com.kakao.ad.billing

import org.json.JSONObject

class SkuDetails(private val jsonData: String) {
    /**
     * Input that fails to parse becomes an empty object, so string getters return empty strings
     * and priceAmountMicros returns 0.
     */
    private val json: JSONObject = try {
        JSONObject(jsonData)
    } catch (e: Throwable) {
        JSONObject()
    }

    val productId: String
        get() = json.optString("productId")

    val title: String
        get() = json.optString("title")

    val priceAmountMicros: Long
        get() = json.optLong("price_amount_micros")

    val priceCurrencyCode: String
        get() = json.optString("price_currency_code")

    private val rewardToken: String = json.optString("rewardToken")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparison is on raw text, so JSON that differs only in whitespace or key order is
        // unequal.
        return (other is SkuDetails) && jsonData == other.jsonData
    }

    override fun hashCode(): Int {
        return jsonData.hashCode()
    }

    override fun toString(): String {
        return "SkuDetails: $jsonData"
    }
}

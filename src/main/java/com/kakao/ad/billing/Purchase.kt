/*
 * Wraps raw purchase JSON, parsed once when built; equality and hashing use the raw text, while
 * productId reads the parsed object.
 */
package com.kakao.ad.billing

import org.json.JSONObject

class Purchase(private val jsonData: String) {
    /**
     * Input that fails to parse becomes an empty object, so productId returns an empty string
     * instead of throwing.
     */
    private val json: JSONObject = try {
        JSONObject(jsonData)
    } catch (e: Throwable) {
        JSONObject()
    }

    val productId: String
        get() = json.optString("productId")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is Purchase) && jsonData == other.jsonData
    }

    override fun hashCode(): Int {
        return jsonData.hashCode()
    }

    override fun toString(): String {
        return "Purchase. Json: $jsonData"
    }
}

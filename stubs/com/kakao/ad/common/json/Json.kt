// Stands in for the Kakao ad tracker SDK's com.kakao.ad.common.json data classes (not served): the event and the
// tracker record that TrackerClient posts as JSON, each field under its own name; null fields are left out.
package com.kakao.ad.common.json

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Modifier
import java.util.Currency

abstract class Event

class AppInstall : Event()

class AppLaunch : Event()

class InAppPurchase : Event() {
    var total_quantity: Int? = null
    var total_price: Double? = null
    var currency: Currency? = null
    var products: ArrayList<Product>? = null
}

class Product {
    var id: String? = null
    var name: String? = null
    var quantity: Int? = null
    var price: Double? = null
}

class Site {
    var identifier: String? = null
    var app_version: String? = null
}

class Sdk {
    var type: String? = null
    var version: String? = null
}

class Device {
    var dnt: String? = null
    var carrier: String? = null
    var network: String? = null
}

class Page {
    var ref_url: String? = null
}

class Tracker {
    var track_id: String? = null
    var site: Site? = null
    var sdk: Sdk? = null
    var ad_id: String? = null
    var device: Device? = null
    var event_code: String? = null
    var params: Event? = null
    var page: Page? = null

    fun toJson(): JSONObject = toJsonValue(this) as JSONObject
}

private fun toJsonValue(value: Any): Any = when (value) {
    is String, is Number, is Boolean -> value
    is Currency -> value.currencyCode
    is Collection<*> -> JSONArray(value.filterNotNull().map { toJsonValue(it) })
    else -> JSONObject().also { json ->
        value.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach { field ->
            field.isAccessible = true
            field.get(value)?.let { json.put(field.name, toJsonValue(it)) }
        }
    }
}

package app.webview

import com.zendelio.order.data.data.ScriptData
import org.json.JSONArray
import org.json.JSONException

/** scriptMulti's query: `scripts` = a JSON array of scripts, `delay` = milliseconds between them. */
class ScriptMapper {
    fun toScriptData(params: Map<String?, String?>): ScriptData? {
        val json = params["scripts"] ?: return null
        return try {
            val array = JSONArray(json)
            ScriptData(List(array.length()) { array.getString(it) }, params["delay"]?.toLongOrNull() ?: 0L)
        } catch (e: JSONException) {
            null
        }
    }
}

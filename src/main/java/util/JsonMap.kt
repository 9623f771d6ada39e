package util

import org.json.JSONObject

/** The top-level keys of a JSON object text, or null when the text is null or no JSON object. */
fun String?.toJsonMap(): Map<String, Any?>? = this?.let { text ->
    runCatching { JSONObject(text).let { json -> json.keys().asSequence().associateWith { json.opt(it) } } }.getOrNull()
}

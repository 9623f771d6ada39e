package app.webview

/** Routes app-scheme URLs to the handler's methods: the host names the method. */
class JsBridge(val handler: JsBridgeHandler) {
    val mapper = NameMapper()

    /** "popup_allclose" → "popupAllclose"; a plain host is its own method name. */
    class NameMapper {
        fun toMethodName(host: String?): String =
            (host ?: "").split('_').filter { it.isNotEmpty() }.mapIndexed { i, part ->
                if (i == 0) part else part.replaceFirstChar { it.uppercaseChar() }
            }.joinToString("")
    }
}

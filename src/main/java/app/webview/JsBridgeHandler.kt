package app.webview

import app.uri.UriClassifierInterface

/** The bridge's receiver; its methods are found by name and must carry @UriClassifierInterface. */
interface JsBridgeHandler {
    fun onEmptyHost(params: Map<String?, String?>, name: String): Boolean
}

typealias BridgeMethod = UriClassifierInterface

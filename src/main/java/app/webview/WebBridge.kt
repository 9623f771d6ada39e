/*
 * Pairs the app spec with a JsBridge built around the given handler.
 */
package app.webview

import inject.AppSpec

class WebBridge(
    val appSpec: AppSpec,
    delegate: JsBridgeHandler
) {
    val bridge = JsBridge(delegate)

    class ClassifierFactory
}

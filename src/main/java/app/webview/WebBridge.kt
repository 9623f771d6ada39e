package app.webview

import inject.SplashSource

class WebBridge(
    val appSpec: SplashSource,
    delegate: JsBridgeHandler
) {
    val bridge = JsBridge(delegate)

    class ClassifierFactory
}

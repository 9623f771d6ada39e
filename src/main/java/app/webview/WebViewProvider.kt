/*
 * Holds the main WebView and a list of popup WebViews, each tagged "webview_N" so it can be found
 * by name. Init names the main WebView and installs the create and close listeners. Those
 * listeners keep popupWebViews matching the windows that pages open and close.
 */
package app.webview

import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class WebViewProvider(
    val mainWebView: CcWebView,
    val popupHandler: (CcWebView) -> Unit
) {
    /**
     * Starts at 1 and init takes that value, so the main WebView is webview_1 and popups count up
     * from 2.
     */
    val windowCounter = AtomicInteger(1)
    val popupWebViews = LinkedList<CcWebView>()

    init {
        mainWebView.setTag(R.id.webview_name, "webview_" + windowCounter.getAndIncrement())
        mainWebView.createWindow = CreateWindowListener(this)
        mainWebView.closeWindow = CloseWindowListener(this)
    }

    fun findWebViewByName(name: String): CcWebView? {
        // The main WebView is checked first; tags are compared by equals.
        if (mainWebView.getTag(R.id.webview_name) == name) return mainWebView

        // Popups are searched oldest first, and the first match wins.
        for (webView in popupWebViews) {
            if (webView.getTag(R.id.webview_name) == name) return webView
        }

        return null
    }
}

package app.webview

import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class WebViewProvider(
    val mainWebView: CcWebView,
    val popupHandler: (CcWebView) -> Unit
) {
    val windowCounter = AtomicInteger(1)
    val popupWebViews = LinkedList<CcWebView>()

    init {
        mainWebView.setTag(R.id.webview_name, "webview_" + windowCounter.getAndIncrement())
        mainWebView.setCreateWindow(CreateWindowListener(this))
        mainWebView.setCloseWindow(CloseWindowListener(this))
    }

    fun findWebViewByName(name: String): CcWebView? {
        if (mainWebView.getName() == name) return mainWebView

        for (webView in popupWebViews) {
            if (webView.getName() == name) return webView
        }

        return null
    }
}

/*
 * Registers each popup WebView a page opens: adds it to the provider's popup list, tags it with
 * the next numbered name, then passes it to the provider's popup handler.
 */
package app.webview

import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R

class CreateWindowListener(
    private val owner: WebViewProvider
) : (CcWebView) -> Unit {

    override fun invoke(newWebView: CcWebView) {
        owner.popupWebViews.add(newWebView)
        // The provider's init already used 1 for the main WebView, so the first popup is named
        // webview_2.
        val name = "webview_" + owner.windowCounter.getAndIncrement()
        newWebView.setTag(R.id.webview_name, name)
        owner.popupHandler(newWebView)
    }
}

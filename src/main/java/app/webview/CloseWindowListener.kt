/*
 * Drops the WebView a page closes from the provider's popup list; a WebView not in the list leaves
 * it unchanged.
 */
package app.webview

import android.webkit.WebView

class CloseWindowListener(
    private val owner: WebViewProvider
) : (WebView) -> Unit {

    override fun invoke(closingWebView: WebView) {
        owner.popupWebViews.remove(closingWebView)
    }
}

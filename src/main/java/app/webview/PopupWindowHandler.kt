/*
 * Applies the fragment's WebView configuration to each popup WebView it receives.
 */
package app.webview

import com.zendelio.module.webview2.CcWebView

class PopupWindowHandler(
    private val fragment: WebViewFragment
) : (CcWebView) -> Unit {

    override fun invoke(webView: CcWebView) {
        fragment.configureWebView(webView)
    }
}

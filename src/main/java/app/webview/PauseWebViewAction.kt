/*
 * Adapts the wrapped view's onPause into a no-argument function value.
 */
package app.webview

import com.zendelio.module.webview2.CcWebView

class PauseWebViewAction(val webView: CcWebView): ()->Unit {
    override fun invoke() {
        webView.onPause()
    }
}

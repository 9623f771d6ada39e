/*
 * Clears the view's childWindow, then resumes the view only if it is not closed; the WebView
 * argument is ignored.
 */
package app.webview

import android.webkit.WebView
import com.zendelio.module.webview2.CcWebView

class ResumeWebViewAction(val webView: CcWebView): (WebView)->Unit {
    override fun invoke(view: WebView) {
        webView.childWindow = null
        if (!webView.closed) {
            webView.onResume()
        }
    }
}

/*
 * Contract for configuring a CcWebView with a PauseWebViewAction and running open and close view
 * animations, each taking an action callback.
 */
package app.webview

import android.view.View
import com.zendelio.module.webview2.CcWebView

interface WebViewHandler {
    fun configure(webView: CcWebView, action: PauseWebViewAction)
    fun animateView(view: View, action: () -> Unit)
    fun animateClose(view: View, action: () -> Unit)
}

/*
 * Runs each script of a ScriptData in order, waiting data.delay after each one.
 */
package app.webview

import com.zendelio.order.data.data.ScriptData
import kotlinx.coroutines.delay

suspend fun multiScript(data: ScriptData, fragment: WebViewFragment) {
    for (script in data.scripts) {
        // The target is looked up again for each script, so the newest popup, or the main WebView
        // when there are none, gets the next script.
        val webView = fragment.webViewProvider
            .let { it.popupWebViews.peekLast() ?: it.mainWebView }
        webView.evaluateJavascript(script, null)

        delay(data.delay)
    }
}

/*
 * Creating it enables cookies on the process-wide CookieManager, including third-party cookies for
 * the given WebView, and creates the CookieSyncManager instance.
 */
package app.webview

import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView

class CookieConfigurator(webView: WebView) {
    val cookieManager = CookieManager.getInstance()
    val cookieSyncManager =  CookieSyncManager.createInstance(webView.context)

    init {
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }
}

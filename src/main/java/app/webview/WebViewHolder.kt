/*
 * Wraps a single WebView instance.
 */
package app.webview

import android.webkit.WebView

class WebViewHolder(val webView: WebView)

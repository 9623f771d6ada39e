/*
 * Per-URL decision; the implementation here returns true when it has taken the URL over itself.
 */
package app.webview

interface UrlHandler {
    fun shouldOpenUrl(url: String): Boolean
}

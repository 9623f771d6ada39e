/*
 * Holds the shared state that ForwardingWebViewClient reads on each callback: the client list,
 * progress bar, listeners and the pageStarted flag.
 */
package app.webview

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.zendelio.module.webview2.CcWebView

@Suppress("MemberVisibilityCanBePrivate", "unused")
class WebViewHost(val context: Context, val logger: WebViewLogger) {

    var pageFinishedViewListener: ((WebView) -> Unit)? = null

    var progressBar: ProgressBar? = null
    var pageStartedListener: ((String?) -> Unit)? = null
    var pageFinishedListener: ((String?) -> Unit)? = null

    var urlIntercept: ((CcWebView?, String?) -> Boolean)? = null
    var requestIntercept: ((CcWebView?, WebResourceRequest) -> Boolean)? = null

    var sslErrorListener: ((SslErrorDialog) -> Unit)? = null

    var formResubmitListener: ((ResendMessages) -> Unit)? = null

    var visitedHistoryListener: ((String?) -> Unit)? = null

    /**
     * Used by handleUrl for non-null URLs that urlIntercept did not claim; it can be replaced.
     */
    var urlChecker: UrlHandler = WebFileHandler(context)

    var firstIntentListener: ((WebView) -> Unit)? = null
    internal var pageStarted: Boolean = false

    /**
     * Clients are called from the end of the list back to the start, so the most recently added
     * client runs first.
     */
    val clients: ArrayList<WebViewClient> = ArrayList()

    // Returns whether the URL is taken over; before the first page start this also reports an initial intent action.
    internal fun handleUrl(view: WebView, url: String?): Boolean {
        // urlIntercept is asked first; urlChecker is consulted only when the interceptor does not
        // return true and the URL is non-null.
        val shouldOverride = (urlIntercept?.invoke((view as? CcWebView), url) == true)
                || (url != null && urlChecker.shouldOpenUrl(url))

        // pageStarted is set true here or in onPageStarted, and nothing shown resets it, so
        // firstIntentListener fires at most once.
        if (!pageStarted) {
            if (shouldOverride) {
                logger.logMessageSimple("onIntentActionWhenInitialized()")
                firstIntentListener?.invoke(view)
            }
            pageStarted = true
        }

        return shouldOverride
    }
}

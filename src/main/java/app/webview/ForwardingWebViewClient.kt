/*
 * Fans each overridden WebView callback out to the host's registered clients, newest first, and
 * then applies the host's own listeners and the default WebViewClient handling. Void callbacks
 * reach every client in turn. Boolean and response-returning callbacks stop at the first client
 * that answers true or a non-null response. The host's progress bar is shown when a page starts
 * and hidden when it finishes, and onPageStarted sets the host's pageStarted flag, which handleUrl
 * reads. SSL errors and form resubmissions go to a host listener when one is set; otherwise a
 * toast is shown and the default handling runs.
 */
package app.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R

/**
 * Keeps no state of its own; clients, listeners and flags all live in the given host, so a change
 * to host.clients takes effect on the next callback.
 */
internal class ForwardingWebViewClient(private val host: WebViewHost) : WebViewClient() {

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        // The loop walks from the last index down, so the client added last runs first: with
        // clients [a, b], b is called before a.
        for (i in host.clients.indices.reversed()) {
            host.clients[i].doUpdateVisitedHistory(view, url, isReload)
        }
        // The listener runs only after every client has seen the update.
        host.visitedHistoryListener?.invoke(url)

        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(
            view: WebView,
            dontResend: Message,
            resend: Message) {
        host.logger.logError("onFormResubmission()", view.url)

        for (i in host.clients.indices.reversed()) {
            host.clients[i].onFormResubmission(view, dontResend, resend)
        }

        // When a listener is set, super is skipped, so the listener receives both messages wrapped
        // in ResendMessages and the decision between them.
        val listener = host.formResubmitListener
        if (listener != null)
            listener(ResendMessages(dontResend, resend))
        else {
            // With no listener, the user gets a short toast and the default handling decides.
            Toast.makeText(host.context, R.string.cc_form_resubmission_dont_resend, Toast.LENGTH_SHORT).show()
            super.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun onLoadResource(view: WebView, url: String?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onLoadResource(view, url)
        }

        super.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView, url: String?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onPageCommitVisible(view, url)
        }

        super.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        host.logger.logMessage("onPageFinished()", url, true)
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onPageFinished(view, url)
        }

        // Undoes the VISIBLE set in onPageStarted, whether the page loaded fully or not.
        host.progressBar?.visibility = View.GONE
        host.pageFinishedListener?.invoke(url)
        host.pageFinishedViewListener?.invoke(view)

        super.onPageFinished(view, url)
    }

    override fun onPageStarted(
            view: WebView,
            url: String?,
            favicon: Bitmap?) {
        host.logger.logMessage("onPageStarted()", url, true)
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onPageStarted(view, url, favicon)
        }

        host.progressBar?.visibility = View.VISIBLE
        host.pageStartedListener?.invoke(url)
        // From here on, handleUrl no longer reports a URL override as the initial intent action.
        host.pageStarted = true

        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onReceivedClientCertRequest(view, request)
        }

        super.onReceivedClientCertRequest(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onReceivedError(view, errorCode, description, failingUrl)
        }

        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // The String parameter named host shadows the property, so this.host is needed to reach
        // the WebViewHost.
        for (i in this.host.clients.indices.reversed()) {
            this.host.clients[i].onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest?,
            response: WebResourceResponse?) {
        // With a null response, the status code and reason phrase appear as "null" in the log.
        host.logger.logWarn("onReceivedHttpError(${response?.statusCode}, ${response?.reasonPhrase}) ${request?.url}")
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onReceivedHttpError(view, request, response)
        }

        super.onReceivedHttpError(view, request, response)
    }

    override fun onReceivedLoginRequest(
            view: WebView,
            realm: String?,
            account: String?,
            args: String?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onReceivedLoginRequest(view, realm, account, args)
        }

        super.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError) {
        host.logger.logWarn("onReceivedSslError(${error.primaryError})", error.url)

        for (i in host.clients.indices.reversed()) {
            host.clients[i].onReceivedSslError(view, handler, error)
        }

        // The dialog data is built before the listener check, but it is used only when a listener
        // is set; otherwise super handles the handler.
        val data = SslErrorDialog(handler, error)
        val listener = host.sslErrorListener
        if (listener != null)
            listener(data)
        else {
            // The toast text comes from the resource chosen by SslErrorDialog for the error's
            // primary error.
            Toast.makeText(host.context, host.context.getString(SslErrorDialog.getPrimaryErrorResource(error)), Toast.LENGTH_SHORT).show()
            super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
        for (i in host.clients.indices.reversed()) {
            // The first client that returns true claims the crash, and the clients before it in
            // the list are not called.
            if (host.clients[i].onRenderProcessGone(view, detail))
                return true
        }

        return super.onRenderProcessGone(view, detail)
    }

    override fun onSafeBrowsingHit(
            view: WebView,
            request: WebResourceRequest?,
            threatType: Int,
            response: SafeBrowsingResponse?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onSafeBrowsingHit(view, request, threatType, response)
        }

        super.onSafeBrowsingHit(view, request, threatType, response)
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onScaleChanged(view, oldScale, newScale)
        }

        super.onScaleChanged(view, oldScale, newScale)
    }

    override fun onTooManyRedirects(
            view: WebView,
            cancelMsg: Message?,
            continueMsg: Message?) {
        host.logger.logError("onTooManyRedirects()", view.url)

        for (i in host.clients.indices.reversed()) {
            host.clients[i].onTooManyRedirects(view, cancelMsg, continueMsg)
        }

        super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent?) {
        for (i in host.clients.indices.reversed()) {
            host.clients[i].onUnhandledKeyEvent(view, event)
        }

        super.onUnhandledKeyEvent(view, event)
    }

    override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest?): WebResourceResponse? {
        for (i in host.clients.indices.reversed()) {
            // The first client that returns a response serves the request.
            host.clients[i].shouldInterceptRequest(view, request)?.let { return it }
        }

        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
        for (i in host.clients.indices.reversed()) {
            // Same first-non-null rule as the request-based variant above, for the URL-string
            // form.
            host.clients[i].shouldInterceptRequest(view, url)?.let { return it }
        }

        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent?): Boolean {
        for (i in host.clients.indices.reversed()) {
            // The first client that returns true consumes the key event; the rest are skipped.
            if (host.clients[i].shouldOverrideKeyEvent(view, event))
                return true
        }

        return super.shouldOverrideKeyEvent(view, event)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        for (i in host.clients.indices.reversed()) {
            if (host.clients[i].shouldOverrideUrlLoading(view, url))
                return true
        }

        // Once every client declines, host.handleUrl decides, and it may also fire the host's
        // firstIntentListener.
        return if (host.handleUrl(view, url)) true else super.shouldOverrideUrlLoading(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        // A null request logs the URL as "null".
        host.logger.logWarn("onReceivedError(${error?.description})", request?.url.toString())

        for (i in host.clients.indices.reversed()) {
            host.clients[i].onReceivedError(view, request, error)
        }

        super.onReceivedError(view, request, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        host.logger.logMessageSimple("shouldOverrideUrlLoading()", request.url.toString())

        for (i in host.clients.indices.reversed()) {
            if (host.clients[i].shouldOverrideUrlLoading(view, request))
                return true
        }

        // The view is passed as CcWebView, or null for any other WebView type; only an explicit
        // true overrides, so a missing listener or a false falls through.
        if (host.requestIntercept?.invoke(view as? CcWebView, request) == true)
            return true

        // handleUrl then consults urlIntercept and urlChecker; if both decline, the default
        // handling lets the WebView load the URL.
        return if (host.handleUrl(view, request.url.toString())) true else super.shouldOverrideUrlLoading(view, request)
    }

}

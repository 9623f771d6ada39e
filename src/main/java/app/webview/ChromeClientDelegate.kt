/*
 * Passes each WebView chrome callback to the clients in the owner hub's chromeClients list,
 * walking from the last index down to index 0, and then falls back to the platform default.
 * Callbacks that return a value stop at the first client that answers with a non-null view or
 * bitmap, or with true for dialog, window, file and console events. When that happens, neither the
 * remaining clients nor super run. Notification callbacks reach every client before super. Some
 * callbacks also log through the hub's logger and drive its listeners, progress bar and file
 * chooser.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView

class ChromeClientDelegate(val owner: WebChromeHub): WebChromeClient() {

    /**
     * URL last logged at message level by onProgressChanged; while it is null, the first 100 for
     * any non-null URL is logged at message level.
     */
    private var lastUrl: String? = null

    /**
     * Returns the poster from the highest-index client that supplies one; the platform default
     * applies only when every client returns null.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            val result = chromeClients[i].getDefaultVideoPoster()
            if (result != null) return result
            i--
        }
        return super.getDefaultVideoPoster()
    }

    /**
     * Same first-non-null rule as the poster lookup, starting from the last client.
     */
    override fun getVideoLoadingProgressView(): View? {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            val result = chromeClients[i].getVideoLoadingProgressView()
            if (result != null) return result
            i--
        }
        return super.getVideoLoadingProgressView()
    }

    /**
     * Every client, and then super, receives the same callback object; nothing here checks whether
     * one of them has already answered it.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].getVisitedHistory(callback)
            i--
        }
        super.getVisitedHistory(callback)
    }

    override fun onCloseWindow(window: WebView) {
        owner.logger.logMessageSimple("onCloseWindow()")
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onCloseWindow(window)
            i--
        }
        // The close listener runs after all clients and before super; with no listener set, only
        // the clients and super see the close.
        val closeWindowListener = owner.closeWindowListener
        if (closeWindowListener != null) {
            closeWindowListener(window)
        }
        super.onCloseWindow(window)
    }

    /**
     * Legacy three-argument form: every client is notified, nothing is logged, and no client can
     * stop the chain, unlike the ConsoleMessage overload below.
     */
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onConsoleMessage(message, lineNumber, sourceID)
            i--
        }
        super.onConsoleMessage(message, lineNumber, sourceID)
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        owner.logger.logMessageSimple("onCreateWindow()")
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            // A client returning true claims the new window, so neither the create listener nor
            // super runs.
            if (chromeClients[i].onCreateWindow(view, isDialog, isUserGesture, resultMsg)) {
                return true
            }
            i--
        }
        val createWindowListener = owner.createWindowListener
        val result = createWindowListener?.invoke(view, resultMsg)
        // A null result (no listener set) and false both fall through to super. For example, a
        // listener returning false still lets the platform default decide.
        return when {
            result == true -> true
            else -> super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }

    /**
     * Every client is notified and none can stop the chain; quotaUpdater is passed on unchanged,
     * so each client and super share the same updater.
     */
    @Suppress("DEPRECATION")
    override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, currentQuota: Long, estimatedSize: Long, totalUsedQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater)
            i--
        }
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onGeolocationPermissionsHidePrompt()
            i--
        }
        super.onGeolocationPermissionsHidePrompt()
    }

    /**
     * Logged at message level before the fan-out; each client and then super receives the same
     * callback for the origin.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        owner.logger.logMessageSimple("onGeolocationPermissionsShowPrompt()")
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onGeolocationPermissionsShowPrompt(origin, callback)
            i--
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onHideCustomView() {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onHideCustomView()
            i--
        }
        super.onHideCustomView()
    }

    /**
     * Returning true tells the WebView that a client is handling the dialog and will complete
     * result; the first true skips the remaining clients and super.
     */
    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onJsAlert(view, url, message, result))
                return true
            i--
        }
        return super.onJsAlert(view, url, message, result)
    }

    /**
     * Same first-true rule as onJsAlert.
     */
    override fun onJsBeforeUnload(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onJsBeforeUnload(view, url, message, result))
                return true
            i--
        }
        return super.onJsBeforeUnload(view, url, message, result)
    }

    /**
     * Same first-true rule as onJsAlert.
     */
    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onJsConfirm(view, url, message, result))
                return true
            i--
        }
        return super.onJsConfirm(view, url, message, result)
    }

    /**
     * Same first-true rule as onJsAlert, with defaultValue passed through.
     */
    override fun onJsPrompt(view: WebView, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onJsPrompt(view, url, message, defaultValue, result)) return true
            i--
        }
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    /**
     * The first client returning true ends the walk; otherwise super decides.
     */
    override fun onJsTimeout(): Boolean {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onJsTimeout())
                return true
            i--
        }
        return super.onJsTimeout()
    }

    /**
     * Every client and then super receive the same request object, so more than one of them may
     * act on it.
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onPermissionRequest(request)
            i--
        }
        super.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onPermissionRequestCanceled(request)
            i--
        }
        super.onPermissionRequestCanceled(request)
    }

    /**
     * Logs at message level once per completed page, when progress reaches 100 and the URL differs
     * from lastUrl. For example, loading a page gives 10 and 70 at verbose, then 100 at message
     * level, and lastUrl becomes that URL. A repeated 100 for the same URL goes to verbose.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val sameUrl = lastUrl == view.url
        if (!sameUrl && newProgress == 100) {
            lastUrl = view.url
            owner.logger.logMessageSimple("onProgressChanged($newProgress)", view.url)
        } else {
            owner.logger.logVerbose("onProgressChanged($newProgress)", view.url)
        }
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onProgressChanged(view, newProgress)
            i--
        }
        // The progress bar and listener are updated on every step, not just at 100, and only after
        // all clients have seen the value.
        owner.progressBar?.progress = newProgress
        owner.progressListener?.invoke(newProgress)
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onReceivedIcon(view, icon)
            i--
        }
        super.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onReceivedTitle(view, title)
            i--
        }
        super.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: WebView, url: String?, precomposed: Boolean) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onReceivedTouchIconUrl(view, url, precomposed)
            i--
        }
        super.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: WebView) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onRequestFocus(view)
            i--
        }
        super.onRequestFocus(view)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onShowCustomView(view, callback)
            i--
        }
        super.onShowCustomView(view, callback)
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
        owner.logger.logMessageSimple("onShowFileChooser(" + params.mode + ", " + params.acceptTypes.asList().toString() + ")")
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onShowFileChooser(webView, filePathCallback, params)) return true
            i--
        }
        // If no client takes the chooser, the hub's fileChooser handles it and true is returned,
        // so that handler is expected to answer filePathCallback.
        owner.fileChooser.showFileChooser(filePathCallback, params)
        return true
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Only ERROR-level messages are logged, as warnings, and this happens before the clients
        // run, so the message is logged even when a client handles it.
        if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            owner.logger.logWarn("onConsoleMessage(" + consoleMessage.message() + ")")
        }
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            if (chromeClients[i].onConsoleMessage(consoleMessage))
                return true
            i--
        }
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Deprecated orientation overload. It is logged, then passed to every client and super,
     * whereas the two-argument form above is not logged.
     */
    @Suppress("DEPRECATION")
    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
        owner.logger.logMessageSimple("onShowCustomView()")
        val chromeClients = owner.chromeClients
        var i = chromeClients.size - 1
        while (i >= 0) {
            chromeClients[i].onShowCustomView(view, requestedOrientation, callback)
            i--
        }
        super.onShowCustomView(view, requestedOrientation, callback)
    }
}

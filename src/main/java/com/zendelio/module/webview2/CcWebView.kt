/*
 * A WebView subclass that applies fixed settings, routes its client and chrome callbacks through
 * WebViewHost and WebChromeHub, and manages a chain of popup windows. When a page opens a new
 * window, a fresh CcWebView is created that copies the parent's handlers, layout and animation and
 * sits one depth deeper. The parent keeps it in childWindow, so pause, resume, back handling and
 * topWindow all walk down to the deepest window. Only windows deeper than rootDepth are ever
 * closed and destroyed, and notifyClosed reports each close through the callbacks.
 */
package com.zendelio.module.webview2

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import animation.FadeAnimation
import app.webview.ChromeClientDelegate
import app.webview.ForwardingWebViewClient
import app.webview.PauseWebViewAction
import app.webview.ResumeWebViewAction
import app.webview.WebChromeHub
import app.webview.WebViewHolder
import app.webview.WebViewHost
import app.webview.CookieConfigurator
import app.webview.WebViewHandler
import app.webview.ResendMessages
import app.webview.SslErrorDialog
import app.webview.WebViewLogger
import debug.DebugFlags

@Suppress("MemberVisibilityCanBePrivate")
open class CcWebView constructor(context: Context,
                                 attributeSet: AttributeSet?
) : WebView(context, attributeSet) {
  val log = WebViewLogger(this)
  val webViewHolder = WebViewHolder(this)
  val cookieDelegate = CookieConfigurator(this)
  var animationDelegate: WebViewHandler = FadeAnimation()
  val viewClientDelegate = WebViewHost(context, log)
  val chromeClientDelegate = WebChromeHub(context, log)
  /**
   * Combined with depth in toString, so the root prints as "CcWebView0" and its first popup as
   * "CcWebView1".
   */
  var name = "CcWebView"
  /**
   * On a popup this is set to ResumeWebViewAction for its parent, and notifyClosed invokes it with
   * the closing window.
   */
  var windowCloseListener: ResumeWebViewAction? = null
  /**
   * Invoked with true when a child window opens and with false from notifyClosed.
   */
  var windowChange: ((Boolean) -> Unit)? = null

  /**
   * Only lambdas that run later read createWindow, depth, childWindow and closed, so it is fine
   * that they are declared after this block.
   */
  init {
    webViewHolder.webView.isScrollbarFadingEnabled = true
    webViewHolder.webView.settings.run {
      textZoom = 100
      // "<packageName>/<versionName>", or empty when the package can't be resolved
      val appVersion = try {
        val packageName = context.packageName
        packageName + "/" + context.packageManager.getPackageInfo(packageName, 0).versionName
      } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
      }
      // Appends to the default agent, for example "<default> com.example.app/1.0 Nimbus/Android".
      // If the package lookup failed, the result has two spaces in a row.
      userAgentString = "$userAgentString $appVersion Nimbus/Android"
      javaScriptEnabled = true
      javaScriptCanOpenWindowsAutomatically = true
      builtInZoomControls = true
      displayZoomControls = false
      setSupportZoom(true)
      // Stays off until a createWindowLayout is assigned, because its setter turns it on.
      setSupportMultipleWindows(false)
      domStorageEnabled = true
      mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    // Calls super here because this class's own setWebViewClient and setWebChromeClient overrides
    // throw.
    super.setWebViewClient(ForwardingWebViewClient(viewClientDelegate))
    super.setWebChromeClient(ChromeClientDelegate(chromeClientDelegate))
    viewClientDelegate.run {
      firstIntentListener = {
        closeWindow()
      }
      // Persists cookies after every finished page. The legacy sync manager is used only when the
      // configurator provides one.
      pageFinishedViewListener = {
        cookieDelegate.run {
          cookieManager.flush()
          if (cookieSyncManager != null) {
            cookieSyncManager.sync()
          }
        }
      }
    }
    chromeClientDelegate.run {
      // Returns true only when a child window was created. It refuses when there is no layout to
      // host it, a child already exists, or this window is closed.
      createWindowListener = { _, msg ->
        log.logMessageSimple("createWindow()")
        val error = when {
          createWindowLayout == null -> "windowLayout is null"
          childWindow != null -> "not support multiple window"
          closed -> "already closed"
          else -> null
        }
        if (error != null) {
          log.logWarn(error)
        } else {
          log.logInfo("createWebView()")
          val window = CcWebView(this@CcWebView.context, null)
          window.run {
            setBackgroundColor(Color.WHITE)
            // These assignments go through the child's property setters, so its own delegates also
            // receive each handler and the progress bar.
            progressBar = this@CcWebView.progressBar
            // Through the setter this also enables multiple-window support on the child, which
            // lets it open a further popup.
            createWindowLayout = this@CcWebView.createWindowLayout
            shouldOverrideUrlLoading = this@CcWebView.shouldOverrideUrlLoading
            shouldOverrideUrlLoadingByRequest = this@CcWebView.shouldOverrideUrlLoadingByRequest
            sslErrorDialogHandler = this@CcWebView.sslErrorDialogHandler
            formResubmissionDialogHandler = this@CcWebView.formResubmissionDialogHandler
            createWindow = this@CcWebView.createWindow
            closeWindow = this@CcWebView.closeWindow
            windowChange = this@CcWebView.windowChange
            animationDelegate = this@CcWebView.animationDelegate
            viewClientDelegate.urlChecker = this@CcWebView.viewClientDelegate.urlChecker
            chromeClientDelegate.fileChooser = this@CcWebView.chromeClientDelegate.fileChooser
            name = this@CcWebView.name
            // Being deeper than rootDepth is what lets closeWindow and closeAllWindows close this
            // window later.
            depth = this@CcWebView.depth + 1
          }
          window.windowCloseListener = ResumeWebViewAction(this@CcWebView)
          // Handing the new view back through WebViewTransport and sending the message gives the
          // popup's content to that view. Without a transport the child is still added, but
          // nothing loads into it.
          val transport = msg?.obj as? WebView.WebViewTransport
          if (transport != null) {
            transport.webView = window
            msg?.sendToTarget()
          }
          createWindowLayout?.run {
            addView(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
          }
          childWindow = window
          createWindow?.invoke(window)
          windowChange?.invoke(true)
          log.logInfo("openAnimation()")
          // Plays the opening animation on the child and passes a PauseWebViewAction for this
          // parent.
          animationDelegate.animateView(window, PauseWebViewAction(this@CcWebView))
        }
        error == null
      }
      closeWindowListener = {
        closeWindow()
      }
    }
  }

  var createWindow: ((CcWebView) -> Unit)? = null
  var closeWindow: ((WebView) -> Unit)? = null
  var depth = 0
  var childWindow: CcWebView? = null

  var closed = false

  /**
   * Example for root(0) → A(1) → B(2): root skips itself and recurses into A. A is released,
   * destroyed and notified at once, then B, which has no child, closes through closeWindow with an
   * animation.
   */
  fun closeAllWindows() {
    log.logInfo("closeAllWindows()")
    if (childWindow == null) {
      closeWindow()
      return
    }
    if (depth > rootDepth) {
      log.logInfo("destroyWebView()")
      release()
      destroy()
      notifyClosed()
    }
    childWindow?.closeAllWindows()
  }

  /**
   * Does nothing on the root. On a child, release and destroy run only when the close animation
   * finishes, but notifyClosed fires right away.
   */
  fun closeWindow() {
    log.logMessageSimple("closeWindow()")
    if (depth > rootDepth) {
      log.logInfo("closeAnimation()")
      animationDelegate.animateClose(this, fun() {
        log.logInfo("destroyWebView()")
        release()
        destroy()
      })
      notifyClosed()
    }
  }

  /**
   * Returns false only when nothing handled the back action, so the caller can act on it. Example:
   * if a child has no history, it returns false, so this window closes it and returns true.
   */
  fun goBackOrClose(): Boolean {
    log.logVerbose("goBackOrClose()")
    return if (childWindow != null) {
      if (!childWindow!!.goBackOrClose()) {
        childWindow!!.closeWindow()
      }
      true
    } else if (canGoBack()) {
      goBack()
      true
    } else {
      false
    }
  }

  fun notifyClosed() {
    closed = true
    closeWindow?.invoke(this)
    windowCloseListener?.invoke(this)
    windowChange?.invoke(false)
  }

  final override fun destroy() {
    super.destroy()
    log.logInfo("destroy()")
  }

  /**
   * If a child exists, its pause() returns a non-null Unit, so this window's onPause is skipped
   * and only the deepest window pauses.
   */
  fun pause() {
    log.logVerbose("pause()")
    (childWindow?.pause() ?: onPause())
  }

  final override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
    super.evaluateJavascript(script, resultCallback)
    log.logMessageSimple("evaluateJavascript", "\n$script")
  }

  fun release() {
    log.logInfo("release()")
    clearHistory()
    (parent as? ViewGroup)?.removeView(this)
    // Runs clearHistory, detaches this view from its parent, then removes any child views.
    removeAllViews()
  }

  fun resume() {
    log.logVerbose("resume()")
    (childWindow?.resume() ?: onResume())
    // Timers are shared by all WebViews in the process, so this runs at every level of the chain.
    resumeTimers()
  }

  /**
   * The setter copies the value into the view client. The initial null does not run the setter.
   */
  var shouldOverrideUrlLoading: ((CcWebView?, String?) -> Boolean)? = null
    set(value) {
      field = value
      viewClientDelegate.urlIntercept = value
    }

  var shouldOverrideUrlLoadingByRequest: ((CcWebView?, WebResourceRequest) -> Boolean)? = null
    set(value) {
      field = value
      viewClientDelegate.requestIntercept = value
    }

  var createWindowLayout: ViewGroup? = null
    set(value) {
      field = value
      settings.setSupportMultipleWindows(value != null)
    }

  /**
   * The clients are fixed in init. Use the handler properties and the set* listener methods
   * instead.
   */
  override fun setWebViewClient(client: WebViewClient) {
    throw IllegalStateException("setWebViewClient() not supported")
  }

  var sslErrorDialogHandler: ((SslErrorDialog) -> Unit)? = null
    set(value) {
      field = value
      viewClientDelegate.sslErrorListener = value
    }

  override fun setWebChromeClient(client: WebChromeClient?) {
    throw IllegalStateException("setWebChromeClient() not supported")
  }

  var formResubmissionDialogHandler: ((ResendMessages) -> Unit)? = null
    set(value) {
      field = value
      viewClientDelegate.formResubmitListener = value
    }

  val hasWindow: Boolean
    get() = childWindow != null

  final override fun loadUrl(url: String) {
    super.loadUrl(url)
    log.logMessageSimple("loadUrl()", url)
  }

  /**
   * Flushes cookies before pausing. When the legacy sync manager exists, it is stopped and then
   * synced once.
   */
  final override fun onPause() {
    super.onPause()
    log.logInfo("onPause()")
    cookieDelegate.run {
      cookieManager.flush()
      if (cookieSyncManager != null) {
        cookieSyncManager.stopSync()
        cookieSyncManager.sync()
      }
    }
  }

  final override fun onResume() {
    super.onResume()
    log.logInfo("onResume()")
    cookieDelegate.run {
      if (cookieSyncManager != null) {
        cookieSyncManager.startSync()
      }
    }
  }

  /**
   * Follows childWindow down the chain, so root → A → B returns B, and a window with no child
   * returns itself.
   */
  val topWindow: CcWebView
    get() {
      val top = childWindow?.topWindow
      return if (top != null) {
        top
      } else {
        this
      }
    }

  final override fun toString() = name + depth

  fun setProgress(progressListener: ((Int) -> Unit)?) {
    chromeClientDelegate.progressListener = progressListener
  }

  fun setPageStarted(pageStartedListener: ((String?) -> Unit)?) {
    viewClientDelegate.pageStartedListener = pageStartedListener
  }

  fun setPageFinished(pageFinishedListener: ((String?) -> Unit)?) {
    viewClientDelegate.pageFinishedListener = pageFinishedListener
  }

  fun setDoUpdateVisitedHistory(visitedHistoryListener: ((String?) -> Unit)?) {
    viewClientDelegate.visitedHistoryListener = visitedHistoryListener
  }

  /**
   * A single bar is shared by both delegates and is passed to each popup.
   */
  var progressBar: ProgressBar? = null
    set(value) {
      field = value
      viewClientDelegate.progressBar = value
      chromeClientDelegate.progressBar = value
    }

  companion object {
    const val rootDepth = 0

    /**
     * Runs once when the class is first used and enables remote content debugging for every
     * WebView in the process when the debug flag is set.
     */
    init {
      if (DebugFlags.isEnabled()) {
        WebView.setWebContentsDebuggingEnabled(true)
      }
    }
  }
}

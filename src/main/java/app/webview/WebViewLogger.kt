/*
 * Formats WebView log lines and sends them to Logger, or to Log.v, only when DebugFlags is
 * enabled. Each line is the message, indented by the view's depth and padded to 26 characters,
 * then the detail, then an optional origin note. The WebView's string form is passed as the tag.
 * Only logMessage can ask for the origin note, and every other method passes false.
 */
package app.webview

import android.util.Log
import android.webkit.WebView
import debug.DebugFlags
import util.Logger
import app.util.StringUtils
import com.zendelio.module.webview2.CcWebView

class WebViewLogger(val webView: WebView?) {

    /**
     * A null detail is interpolated as the text null, and Kotlin's nullable toString turns a
     * missing WebView into the tag null.
     */
    fun logInfo(message: String, detail: String? = "") {
        if (DebugFlags.isEnabled()) {
            Logger.info(
                "${msgString(message)} $detail ${viewOriginMsg(false)}",
                this.webView.toString()
            )
        }
    }

    fun logWarn(message: String, detail: String? = "") {
        if (DebugFlags.isEnabled()) {
            Logger.warn(
                "${msgString(message)} $detail ${viewOriginMsg(false)}",
                this.webView.toString()
            )
        }
    }

    fun logMessageSimple(message: String, detail: String? = "") {
        logMessage(message, detail, false)
    }

    /**
     * Unlike the others, this writes straight to Log.v, with "AppLog" in front of Logger's tag.
     */
    fun logVerbose(message: String, detail: String? = "") {
        if (DebugFlags.isEnabled()) {
            Log.v(
                "AppLog" + Logger.tag(this.webView.toString()),
                "${msgString(message)} $detail ${viewOriginMsg(false)}"
            )
        }
    }

    fun logError(message: String, detail: String? = "") {
        if (DebugFlags.isEnabled()) {
            Logger.error(
                "${msgString(message)} $detail ${viewOriginMsg(false)}",
                this.webView.toString()
            )
        }
    }

    // Only reports the original URL when requested and it differs from the current one
    fun viewOriginMsg(withOrigin: Boolean): String {
        // With a null WebView both sides are null, so the result is empty even when withOrigin is
        // true.
        return if (!withOrigin || webView?.url == webView?.originalUrl) {
            ""
        } else {
            "< origin: ${webView?.originalUrl}"
        }
    }

    /**
     * The only logger that can append the origin URL, and only when withOrigin is true.
     */
    fun logMessage(message: String, detail: String?, withOrigin: Boolean) {
        if (!DebugFlags.isEnabled()) {
            return
        }
        Logger.debug("${msgString(message)} $detail ${viewOriginMsg(withOrigin)}", webView.toString())
    }

    /**
     * The indent is two spaces per CcWebView depth and none for other or null views. For example,
     * depth 2 with message "load" gives four spaces, "load", then 22 spaces.
     */
    fun msgString(message: String): String {
        val indent = (if (webView is CcWebView) webView.depth else 0).let {
            StringUtils.repeat(it, "  ")
        }

        // Messages of 26 or more characters are kept whole and never truncated.
        return indent + if (26 <= message.length) {
            message.subSequence(0, message.length)
        } else {
            StringBuilder(26).apply {
                append(message)
                (1..26 - message.length).forEach { append(' ') }
            }
        }.toString()
    }
}

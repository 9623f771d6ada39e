package app.webview

import android.util.Log
import android.webkit.WebView
import debug.DebugFlags
import util.Logger2
import app.util.StringUtils
import com.zendelio.module.webview2.CcWebView

/**
 * All output is skipped unless DebugFlags.isEnabled. A null webView is passed on as the string
 * "null".
 */
class WebViewLogger(val webView: WebView?) {

    fun logInfo(str: String, str2: String? = "") {
        if (DebugFlags.isEnabled()) {
            Logger2.info(
                "${msgString(str)} $str2 ${viewOriginMsg(false)}",
                this.webView.toString()
            )
        }
    }

    fun logWarn(str: String, str2: String? = "") {
        if (DebugFlags.isEnabled()) {
            Logger2.warn(
                "${msgString(str)} $str2 ${viewOriginMsg(false)}",
                this.webView.toString()
            )
        }
    }

    fun logMessageSimple(str: String, str2: String? = "") {
        logMessage(str, str2, false)
    }

    /**
     * Unlike the others, this writes straight to Log.v, with "AppLog" in front of Logger2's tag.
     */
    fun logVerbose(str: String, str2: String? = "") {
        if (DebugFlags.isEnabled()) {
            Log.v(
                "AppLog" + Logger2.tag(this.webView.toString()),
                "${msgString(str)} $str2 ${viewOriginMsg(false)}"
            )
        }
    }

    fun logError(str: String, str2: String? = "") {
        if (DebugFlags.isEnabled()) {
            Logger2.error(
                "${msgString(str)} $str2 ${viewOriginMsg(false)}",
                this.webView.toString()
            )
        }
    }

    // Only reports the original URL when requested and it differs from the current one
    fun viewOriginMsg(z: Boolean): String {
        // With a null webView both URLs are null and compare equal, so nothing is added.
        return if (!z || webView?.url == webView?.originalUrl) {
            ""
        } else {
            "< origin: ${webView?.originalUrl}"
        }
    }

    /**
     * The only logger that can append the origin URL, and only when z is true.
     */
    fun logMessage(str: String, str2: String?, z: Boolean) {
        if (!DebugFlags.isEnabled()) {
            return
        }
        Logger2.debug("${msgString(str)} $str2 ${viewOriginMsg(z)}", webView.toString())
    }

    fun msgString(str: String): String {
        val paddedStr = (if (webView is CcWebView) webView.depth else 0).let {
            StringUtils.repeat(it, "  ")
        }

        // Indent grows with CcWebView depth; other views get none. The text is padded to 26
        // columns and longer text is kept whole, e.g. "load" gets 22 trailing spaces.
        return paddedStr + if (26 <= str.length) {
            str.subSequence(0, str.length)
        } else {
            StringBuilder(26).apply {
                append(str)
                (1..26 - str.length).forEach { append(' ') }
            }
        }.toString()
    }
}

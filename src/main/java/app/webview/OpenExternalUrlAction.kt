/*
 * Decides how a URL is handled outside the WebView. URLs starting with http or about return false
 * untouched. Any other URL is parsed as an intent URI and launched, with a store-page fallback
 * when no app can start it. The boolean says whether the URL was taken over here.
 */
package app.webview

import util.Logger
import android.content.Intent
import android.net.Uri
import com.zendelio.order.jeonju.R

class OpenExternalUrlAction(
    private val fragment: WebViewFragment,
    private val url: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        var error = false

        // Non-web URLs are launched as intents; an app that cannot be started is looked up in the store.
        if (!url.startsWith("http") && !url.startsWith("about")) {
            error = true
            // A malformed URI shows the message and is not loaded.
            val intent = try {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } catch (e: Exception) {
                Logger.showToast(R.string.cc_webview_invalid_uri)
                return true
            }
            // Clearing the component and selector and adding BROWSABLE makes the intent resolve by
            // its action and data only, to activities that accept browser links, not to a
            // component named in the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.setComponent(null)
            intent.setSelector(null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                fragment.startActivity(intent)
            } catch (e: Throwable) {
                if (Result.failure<Unit>(e).exceptionOrNull() != null) {
                    val packageName = intent.getPackage()
                    if (packageName != null) {
                        val marketIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )

                        try {
                            fragment.startActivity(marketIntent)
                        } catch (e2: Throwable) {
                            if (Result.failure<Unit>(e2).exceptionOrNull() != null) {
                                Logger.showToast(R.string.cc_webview_invalid_uri)
                            }
                            // The store page also failed: the toast is shown and false is
                            // returned.
                            error = false
                        }
                    } else if (intent.scheme == "komscochak.com") {
                        try {
                            val marketIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.komscochak.m.client")
                            )
                            fragment.startActivity(marketIntent)
                        } catch (e2: Throwable) {
                            if (Result.failure<Unit>(e2).exceptionOrNull() != null) {
                                Logger.showToast(R.string.cc_webview_invalid_uri)
                            }
                        }
                    } else {
                        // No package and not the special scheme: false is returned.
                        error = false
                    }
                } else {
                    error = false
                }
            }
        }

        // True for a malformed URI, a launched app or store page, or the special-scheme branch;
        // false for web URLs and the failure branches that reset it.
        return error
    }
}

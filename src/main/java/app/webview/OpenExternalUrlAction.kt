package app.webview

import util.Logger2
import android.content.Intent
import android.net.Uri
import com.zendelio.order.jeonju.R

class OpenExternalUrlAction(
    private val fragment: WebViewFragment,
    private val url: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        val context = fragment
        val uri = url
        var error = false

        // Non-web URLs are launched as intents; an app that cannot be started is looked up in the store.
        if (!uri.startsWith("http") && !uri.startsWith("about")) {
            error = true
            // A malformed URI shows the message and is not loaded.
            val intent = try {
                Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            } catch (e: Exception) {
                Logger2.showToast(R.string.cc_webview_invalid_uri)
                return true
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.setComponent(null)
            intent.setSelector(null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Throwable) {
                if (Result.failure<Unit>(e).exceptionOrNull() != null) {
                    val packageName = intent.getPackage()
                    if (packageName != null) {
                        val intent2 = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )

                        try {
                            context.startActivity(intent2)
                        } catch (e2: Throwable) {
                            if (Result.failure<Unit>(e2).exceptionOrNull() != null) {
                                Logger2.showToast(R.string.cc_webview_invalid_uri)
                            }
                            error = false
                        }
                    } else if (intent.scheme == "komscochak.com") {
                        try {
                            val intent2 = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.komscochak.m.client")
                            )
                            context.startActivity(intent2)
                        } catch (e2: Throwable) {
                            if (Result.failure<Unit>(e2).exceptionOrNull() != null) {
                                Logger2.showToast(R.string.cc_webview_invalid_uri)
                            }
                        }
                    } else {
                        error = false
                    }
                } else {
                    error = false
                }
            }
        }

        return error
    }
}

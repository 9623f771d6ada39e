/*
 * Runs one of two deferred jobs chosen by a kind code. Kind 0 passes a URL string and a CcWebView
 * to WebViewFragment.handleUrlScheme. Any other kind passes an Intent to an EnhancedIntentService
 * and then completes a TaskCompletionSource.
 */
package app.webview

import android.content.ComponentCallbacks
import android.content.Intent
import com.zendelio.module.webview2.CcWebView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.EnhancedIntentService

class DeferredWebTask(
    private val _target: ComponentCallbacks,
    private val _payload: Any?,
    private val _extra: Any?,
    private val _kind: Int
) : Runnable {
    override fun run() {
        // The fields are untyped, so these casts throw ClassCastException if the constructor
        // arguments don't fit the kind.
        when (_kind) {
            0 -> {
                WebViewFragment.handleUrlScheme(
                    _target as WebViewFragment,
                    _payload as String,
                    _extra as CcWebView
                )
            }
            else -> {
                val target = _target as EnhancedIntentService
                val intent = _payload as Intent
                @Suppress("UNCHECKED_CAST")
                val completion = _extra as TaskCompletionSource<Void>

                try {
                    target.handleIntent(intent)
                } finally {
                    // Completing in finally resolves the task even when handleIntent throws; the
                    // exception still propagates after the result is set.
                    completion.setResult(null)
                }
            }
        }
    }
}

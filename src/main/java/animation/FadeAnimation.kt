/*
 * Fades a view in or out over DURATION milliseconds with ViewPropertyAnimator, passing the given
 * action to EndActionListener as the animation's listener. configure fades a web view in the same
 * way.
 */
package animation

import android.view.View
import app.webview.PauseWebViewAction
import app.webview.EndActionListener
import app.webview.WebViewHandler
import com.zendelio.module.webview2.CcWebView

/** The default popup animation: a popup fades in, then [animateView]'s action runs; closing fades it out. */
class FadeAnimation : WebViewHandler {
    override fun configure(webView: CcWebView, action: PauseWebViewAction) = animateView(webView, action)

    override fun animateView(view: View, action: () -> Unit) {
        // Setting alpha to 0 first makes the fade-in visible even when the view is already
        // showing.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(DURATION).setListener(EndActionListener(action)).start()
    }

    override fun animateClose(view: View, action: () -> Unit) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(EndActionListener(action)).start()
    }

    companion object {
        const val DURATION = 250L
    }
}

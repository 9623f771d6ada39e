package app.webview3

import android.animation.Animator
import app.webview4.AnimatorAdapter

class EndActionListener(val action: () -> Unit) : AnimatorAdapter() {
    /**
     * Android also calls onAnimationEnd after a cancel, so the action runs then too.
     */
    override fun onAnimationEnd(animation: Animator) {
        action()
    }
}

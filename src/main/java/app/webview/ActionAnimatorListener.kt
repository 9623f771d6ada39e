/*
 * Animator listener that runs the given action once an animation ends.
 */
package app.webview

import android.animation.Animator

class ActionAnimatorListener(val action: () -> Unit) : AnimatorAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        action.invoke()
    }
}

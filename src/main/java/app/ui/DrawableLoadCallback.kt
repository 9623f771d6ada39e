package app.ui

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

internal class DrawableLoadCallback(private val target: DrawableTarget) : Animatable2Compat.AnimationCallback() {

    /**
     * Every call, for any drawable, invokes the target's markReady callback.
     */
    override fun onAnimationEnd(drawable: Drawable) {
        target.markReady.invoke()
    }
}

package app.ui

import android.graphics.drawable.Drawable

internal class DrawableLoadCallback(private val target: DrawableTarget) : o1.c() {

    /**
     * Every call, for any drawable, invokes the target's failure callback.
     */
    override fun a(drawable: Drawable) {
        target.failureCallback.invoke()
    }
}

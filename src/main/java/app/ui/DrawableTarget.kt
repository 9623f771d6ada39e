package app.ui

import android.graphics.drawable.Drawable
import splash.MarkReadyAction

class DrawableTarget(markReadyAction: MarkReadyAction) : z2.g_2<Drawable> {

    /**
     * Runs on load error and whenever DrawableLoadCallback fires.
     */
    val failureCallback: () -> Unit = markReadyAction

    override fun a(resource: Any) {
        val drawable = resource as Drawable
        // Animated drawables report back through DrawableLoadCallback.
        if (drawable is v2.c) {
            drawable.g = 1
            val cb = DrawableLoadCallback(this)
            // The callback list may be null, so it is created first.
            if (drawable.k == null) {
                drawable.k = ArrayList()
            }
            drawable.k.add(cb)
        }
    }

    override fun e(exception: k2.r_2) {
        failureCallback.invoke()
    }
}

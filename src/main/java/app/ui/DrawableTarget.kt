/*
 * A Glide request listener that runs a ready action once an image is shown or has failed. Still
 * images and load failures run it at once, while a GIF runs it when its single loop ends, through
 * DrawableLoadCallback.
 */
package app.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import splash.MarkReadyAction

class DrawableTarget(markReadyAction: MarkReadyAction) : RequestListener<Drawable> {

    /**
     * Runs on load error, for a still image, and when a GIF's one loop ends (DrawableLoadCallback).
     */
    val markReady: () -> Unit = markReadyAction

    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Animated drawables report back through DrawableLoadCallback.
        if (resource is GifDrawable) {
            // Limiting playback to one loop lets the animation end, and that end is what triggers
            // markReady for GIFs.
            resource.setLoopCount(1)
            val cb = DrawableLoadCallback(this)
            resource.registerAnimationCallback(cb)
        } else {
            markReady.invoke()
        }
        // Returning false lets Glide still deliver the resource or error to its target.
        return false
    }

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        markReady.invoke()
        return false
    }
}

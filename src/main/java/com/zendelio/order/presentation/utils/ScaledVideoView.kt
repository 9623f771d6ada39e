/*
 * A VideoView that starts fully transparent, hands itself to info and prepared listeners, and
 * measures itself from videoWidth and videoHeight.
 */
package com.zendelio.order.presentation.utils

import android.content.Context
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.VideoView
import app.ui.VideoInfoListener
import app.ui.VideoPreparedListener

internal class ScaledVideoView(
    context: Context,
    attrs: AttributeSet?
) : VideoView(context, attrs, 0) {
    var videoWidth = DEFAULT_SIZE
    var videoHeight = DEFAULT_SIZE

    init {
        // Set video info listener
        setOnInfoListener(VideoInfoListener(this))

        // Initially hide the view
        alpha = 0f

        // Set prepared listener
        setOnPreparedListener(
            VideoPreparedListener((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager), this)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until both sizes are non-zero, the normal VideoView measurement applies; afterwards the
        // view takes exactly videoWidth by videoHeight pixels, ignoring the parent's measure
        // specs.
        if (videoWidth == 0 || videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            setMeasuredDimension(videoWidth, videoHeight)
        }
    }

    companion object {
        private const val DEFAULT_SIZE = 0
    }
}

/*
 * Fits a prepared video to the screen by stretching the video view along one axis, then gives the
 * view the window or display size. The stretch compares the video's aspect ratio with the ratio of
 * the available area, and each call sets at most one of scaleX or scaleY.
 */
package app.ui

import android.content.Context
import android.graphics.Point
import android.media.MediaPlayer
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import com.zendelio.order.presentation.utils.ScaledVideoView
import debug.DebugFlags

internal class VideoPreparedListener(
    private val windowManager: WindowManager,
    private val videoView: ScaledVideoView
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer) {

        val videoRatio = mp.videoWidth.toFloat() / mp.videoHeight
        val viewRatio = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            // From R on, the area is the window bounds minus the top and bottom system bar insets;
            // below R it is the view's own size.
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val height = metrics.bounds.height() - insets.top - insets.bottom
            metrics.bounds.width().toFloat() / height
        } else videoView.width.toFloat() / videoView.height
        // For a 1920x1080 video in a 1080x1920 area, 1.778 / 0.5625 ≈ 3.16 sets scaleX to 3.16;
        // swapped sizes give 0.316, so scaleY becomes 3.16. A 0x0 video gives NaN and leaves both
        // scales unchanged.
        val scale = videoRatio / viewRatio
        if (scale >= 1.0f) {
            videoView.scaleX = scale
        } else if (!scale.isNaN()) {
            videoView.scaleY = 1.0f / scale
        }

        // The stored size is the full window or display, with no insets taken off, not the video's
        // own size.
        if (mp.videoWidth != 0 && mp.videoHeight != 0) {
            val width: Int
            val height: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = windowManager.currentWindowMetrics
                width = metrics.bounds.width()
                height = metrics.bounds.height()
            } else {
                val defaultWindowManager = DebugFlags.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                defaultWindowManager.defaultDisplay.run {
                    val displaySize = Point()
                    getSize(displaySize)
                    width = displaySize.x
                    height = displaySize.y
                }
            }
            videoView.videoWidth = width
            videoView.videoHeight = height
        }
    }
}

/*
 * Makes the video view fully opaque once the player reports that the first frame is rendering;
 * every info code returns true.
 */
package app.ui

import android.media.MediaPlayer
import com.zendelio.order.presentation.utils.ScaledVideoView

internal class VideoInfoListener(private val videoView: ScaledVideoView) :
    MediaPlayer.OnInfoListener {

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                videoView.alpha = 1.0f
            }
        }
        return true
    }
}

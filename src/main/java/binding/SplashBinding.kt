/*
 * Inflates splash_fragment and finds its video and image views at once. The !! makes construction
 * throw if either id is missing from the layout.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.lifecycle.LifecycleOwner
import com.zendelio.order.jeonju.R
import splash.SplashViewModel

/** The splash screen's views (layout splash_fragment): the video and the image. */
class SplashBinding private constructor(val root: View) {
    val videoView: VideoView = root.findViewById(R.id.videoView)!!
    val imageView: ImageView = root.findViewById(R.id.imageView)!!
    /**
     * These are plain holders that this class never reads, so setting them updates no view by
     * itself.
     */
    var viewModel: SplashViewModel? = null
    var lifecycleOwner: LifecycleOwner? = null

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SplashBinding(inflater.inflate(R.layout.splash_fragment, parent, attachToParent))
    }
}

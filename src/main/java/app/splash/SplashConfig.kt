/*
 * Supplies the splash screen's settings: app id and name read from string resources, test mode
 * off, empty callbacks, a pair of retry and error drawables, and a video splash taken from a raw
 * resource.
 */
package app.splash

import android.content.Context
import com.zendelio.order.jeonju.Application
import com.zendelio.order.jeonju.R
import inject.AppSpec
import inject.SplashType

class SplashConfig(
    context: Application
) : AppSpec {
    private val context: Context = context

    /**
     * Each read goes back to the resources, so nothing is cached.
     */
    override val appId: String
        get() = context.getString(R.string.app_id)
    override val name: String
        get() = context.getString(R.string.app_name)
    override val testMode = false

    override fun onShown() {}
    override fun onDismissed() {}
    override fun onError() {}

    override val errorIcons: Pair<Int, Int>
        get() = R.drawable.btn_retry to R.drawable.img_error

    override fun splashSource(): Pair<SplashType, Int> {
        return SplashType.VIDEO to R.raw.splash
    }
}

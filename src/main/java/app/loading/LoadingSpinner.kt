/*
 * Shows a centered, continuously rotating loading icon on demand: the view is built, added to the
 * container and started spinning on the first setVisible call, and later calls only toggle its
 * visibility.
 */
package app.loading

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zendelio.order.jeonju.R
import androidx.appcompat.app.AppCompatDelegate

class LoadingSpinner(
    private val iconRes: Int?,
    private val contextProvider: () -> Context,
    private val containerProvider: () -> AppCompatDelegate,
) : VisibilityControl {

    private val spinnerView: View by lazy {
        val ctx = contextProvider()
        val container = containerProvider()

        // Uses iconRes when given, otherwise the default loading drawable.
        val target: View = iconRes?.let { res ->
            ImageView(ctx).apply { setImageResource(res) }
        } ?: ImageView(ctx).apply { setImageResource(R.drawable.loading) }

        container.addContentView(
            target,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ),
        )
        spin(target)

        target
    }

    fun spin(view: View) {
        // Each 500 ms full turn starts the next from its end action, so the spin repeats
        // indefinitely.
        view.animate().rotationBy(360f).setDuration(500).withEndAction { spin(view) }.start()
    }

    override fun setVisible(visible: Boolean) {
        spinnerView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

package widget

import android.view.View

/** A binding's click listener: hands the click to its binding. */
class ClickCallback(private val listener: Listener) : View.OnClickListener {
    interface Listener {
        fun onClick()
    }

    override fun onClick(v: View?) = listener.onClick()
}

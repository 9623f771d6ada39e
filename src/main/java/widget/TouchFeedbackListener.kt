package widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Dims the view while it is pressed; the touch goes on to the click listener. */
class TouchFeedbackListener(private val view: View) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.5f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        return false
    }
}

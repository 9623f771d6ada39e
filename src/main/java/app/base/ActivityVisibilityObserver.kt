/*
 * Passes each Boolean it observes to the activity's screen as its visibility.
 */
package app.base

import androidx.lifecycle.Observer

class ActivityVisibilityObserver(val activity: AppActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        activity.screen.setVisible(value)
    }
}

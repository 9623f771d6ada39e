/*
 * Mirrors a lifecycle into the tracker's started flag, setting it true on ON_START and false on
 * ON_STOP, while every other event leaves it unchanged.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(private val owner: StartStopTracker): LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if(event == Lifecycle.Event.ON_START) {
            owner.started = true
        } else if(event == Lifecycle.Event.ON_STOP) {
            owner.started = false
        }
    }
}

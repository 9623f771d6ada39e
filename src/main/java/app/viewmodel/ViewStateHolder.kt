/*
 * Holds LiveData for a screen's visibility, one-shot messages and completions, plus a plain
 * pendingCount. postOnMain assigns a value directly when already on the main thread and otherwise
 * posts the assignment to a lazily created main-looper Handler.
 */
package app.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.event.Event

class ViewStateHolder {
    val visible: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val messages: MutableLiveData<Event<String>> = MutableLiveData<Event<String>>()
    var pendingCount: Int = 0
    val completions: MutableLiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()

    companion object {
        private var mainHandlerHolder: MainHandlerHolder? = null

        fun postOnMain(target: MutableLiveData<*>, value: Any?) {
            val holder = mainHandlerHolder ?: MainHandlerHolder().also { mainHandlerHolder = it }
            // Setting LiveData.value off the main thread throws, so other threads must post.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                (target as MutableLiveData<Any?>).value = value
            } else {
                holder.handler.post { (target as MutableLiveData<Any?>).value = value }
            }
        }
    }
}

package app.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.event.Event2

class ViewStateHolder {
    val visible: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val messages: MutableLiveData<Event2<String>> = MutableLiveData<Event2<String>>()
    var pendingCount: Int = 0
    val completions: MutableLiveData<Event2<Unit>> = MutableLiveData<Event2<Unit>>()

    companion object {
        // Sets the value directly on the main thread. From other threads it is posted to the main
        // looper, so observers get it on main.
        fun postOnMain(target: MutableLiveData<*>, value: Any?) {
            val holder = mainHandlerHolder ?: MainHandlerHolder().also { mainHandlerHolder = it }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                (target as MutableLiveData<Any?>).value = value
            } else {
                holder.handler.post { (target as MutableLiveData<Any?>).value = value }
            }
        }
    }
}

package app.event

import androidx.lifecycle.Observer

/** A LiveData value handed out once. */
open class Event<out T>(private val content: T) {
    @Suppress("UNCHECKED_CAST")
    constructor() : this(Unit as T)

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}

/** Passes each Event's content on once. */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEvent)
    }
}

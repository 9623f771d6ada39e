/*
 * A base view model that exposes a settable view state holder as its view state, calls
 * ensureStarted on its disposable when cleared, and posts text messages to that holder.
 */
package app.base

import androidx.lifecycle.ViewModel
import app.event.Event
import app.loading.AppDisposable
import app.viewmodel.ViewStateHolder
import app.viewmodel.ViewStateProvider

open class AppViewModel : ViewModel(), ViewStateProvider {
    lateinit var stateHolder: ViewStateHolder

    lateinit var appDisposable: AppDisposable

    /**
     * Both lateinit fields must be set before use, or this call fails.
     */
    final override fun onCleared() {
        appDisposable.ensureStarted()
    }

    final override fun viewState() = stateHolder

    fun showMessage(msg: String) {
        // Wraps the text in an Event for the messages stream; an AppFragment observing the same
        // holder forwards it to its message sink.
        ViewStateHolder.postOnMain(viewState().messages, Event(msg))
    }
}

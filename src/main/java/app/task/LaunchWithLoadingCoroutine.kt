package app.task

import util.Logger
import app.viewmodel.ViewStateProvider
import kotlinx.coroutines.CoroutineScope

suspend fun launchWithLoading(scope: CoroutineScope, loading: ViewStateProvider, block: suspend CoroutineScope.() -> Unit) {
    Logger.setLoading(loading, true)
    // Runs block with scope as receiver; loading stays on until it returns, throws or is cancelled.
    try {
        scope.block()
    } finally {
        Logger.setLoading(loading, false)
    }
}

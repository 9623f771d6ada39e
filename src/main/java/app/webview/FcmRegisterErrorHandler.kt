/*
 * Error callback for FCM user-id registration that logs the exception through Logger with the
 * given coroutine scope.
 */
package app.webview

import util.Logger
import kotlinx.coroutines.CoroutineScope

class FcmRegisterErrorHandler(
    private val coroutineScope: CoroutineScope
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        Logger.logError("setFcmUserIdUseCase($exception) error", coroutineScope)
    }
}

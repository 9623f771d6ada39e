package app.webview

import util.Logger2
import kotlinx.coroutines.CoroutineScope

class FcmRegisterErrorHandler(
    private val coroutineScope: CoroutineScope
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        Logger2.logError("setFcmUserIdUseCase($exception) error", coroutineScope)
    }
}

/*
 * Success callback for FCM user-id registration: if the response's result flag is false it shows
 * the response message through the view model, and it always logs the response.
 */
package app.webview

import util.Logger
import com.zendelio.order.domain.entity.FcmRegisterEntity
import kotlinx.coroutines.CoroutineScope

internal class FcmRegisterSuccessHandler(
    private val viewModel: WebViewViewModel,
    private val coroutineScope: CoroutineScope
) : (FcmRegisterEntity) -> Unit {

    override fun invoke(response: FcmRegisterEntity) {
        // A response that arrives successfully can still carry result=false, and only then is msg
        // shown.
        if (!response.result) {
            viewModel.showMessage(response.msg)
        }

        Logger.logDebug("setFcmUserIdUseCase($response) success", coroutineScope)
    }
}

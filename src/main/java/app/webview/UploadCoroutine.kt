/*
 * Runs the image upload on the IO context and reports back through the view model. A failed call
 * becomes a message. Every successful response is posted with the web view's name.
 */
package app.webview

import app.domain.withIoContext
import app.event.Event
import app.usecase.UploadImageBlock
import kotlinx.coroutines.CoroutineScope

/** Posts the picked images to [url]; the answer goes to uploadEvent for the view named [webViewName]. */
class UploadCoroutine(
    private val viewModel: WebViewViewModel,
    private val url: String,
    private val files: List<ByteArray>,
    private val paramName: String,
    private val webViewName: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withIoContext { UploadImageBlock(files, viewModel.uploadImageUseCase, url, paramName)() }
            .onSuccess { entity ->
                if (!entity.result) viewModel.showMessage(entity.msg)
                // This is posted even when result is false, after the message, so the page named
                // webViewName still gets the response.
                viewModel.uploadEvent.value = Event(entity to webViewName)
            }
            .onError { viewModel.showMessage(it.message ?: "업로드 실패") }
    }
}

/*
 * View model for the web screen that also acts as the JavaScript bridge handler. Methods marked
 * @BridgeMethod receive string parameter maps from page calls. They do platform work such as
 * clipboard, links, sharing, image picking and FCM registration. They signal the fragment through
 * Event-wrapped LiveData fields, set directly from bridge calls or posted from coroutines. Upload
 * picks images first, then runs an UploadCoroutine through launchWithLoading in viewModelScope.
 */
package app.webview

import app.event.Event
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.task.launchWithLoading
import app.base.AppViewModel
import app.usecase.RepositoryHolder
import app.usecase.SetFcmUserIdUseCase
import com.zendelio.order.data.data.ScriptData
import com.zendelio.order.domain.entity.UploadEntity
import inject.AppSpec
import kotlinx.coroutines.launch
import platform.Clipboard
import platform.ImagePicker
import platform.LinkOpener

class WebViewViewModel(
    val baseUrl: String,
    val appSpec: AppSpec,
    private val clipboard: Clipboard,
    private val linkOpener: LinkOpener,
    private val imagePicker: ImagePicker,
    classifierFactory: WebBridge.ClassifierFactory,
    val uploadImageUseCase: RepositoryHolder,
    private val setFcmUserIdUseCase: SetFcmUserIdUseCase,
    private val scriptMapper: ScriptMapper,
) : AppViewModel(), JsBridgeHandler {
    /**
     * Passes itself to the bridge as its JsBridgeHandler.
     */
    val bridge = WebBridge(appSpec, this)
    val popupAllCloseEvent: MutableLiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()
    val removeCookieEvent: MutableLiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()
    /**
     * Carries the name of the WebView whose history is to be cleared, e.g. webview_2.
     */
    val clearHistoryEvent: MutableLiveData<Event<String>> = MutableLiveData<Event<String>>()

    val backHandledEvent: MutableLiveData<Event<Boolean>> = MutableLiveData<Event<Boolean>>()
    val uploadEvent: MutableLiveData<Event<Pair<UploadEntity, String>>> =
        MutableLiveData<Event<Pair<UploadEntity, String>>>()

    val scriptMultiEvent: MutableLiveData<Event<ScriptData>> =
        MutableLiveData<Event<ScriptData>>()

    val logoutEvent : MutableLiveData<Event<Unit>> =
        MutableLiveData<Event<Unit>>()
    val reloadEvent : MutableLiveData<Event<Unit>> =
        MutableLiveData<Event<Unit>>()

    @BridgeMethod
    fun clearHistory(params: Map<String?, String?>, webViewName: String) {
        // LiveData.setValue must run on the main thread, so this relies on the bridge calling in
        // on it.
        clearHistoryEvent.setValue(Event(webViewName))
    }

    @BridgeMethod
    fun copy(params: Map<String?, String?>) {
        // With no text key it returns without copying or showing the message.
        val text = params.get("text") ?: return

        clipboard.copyText(text)

        showMessage("복사되었습니다")
    }

    @BridgeMethod
    fun inbrowser(params: Map<String?, String?>) {
        // A missing url becomes an empty string that is still passed to openUrl.
        val url = params.get("url") ?: ""

        linkOpener.openUrl(url)
    }

    @BridgeMethod
    fun logout(params: Map<String?, String?>) {
        viewModelScope.launch {
            // The use case is called with an empty id, and the logout event is posted only after
            // that call returns.
            setFcmUserIdUseCase("")

            logoutEvent.postValue(Event<Unit>())
        }
    }

    @BridgeMethod
    fun member(params: Map<String?, String?>) {
        val id = params.get("id") ?: return

        viewModelScope.launch {
            val deferred = setFcmUserIdUseCase(id)

            // Success with result=false shows msg; errors are logged. Both callbacks get this
            // coroutine's scope for logging.
            deferred.onSuccess(FcmRegisterSuccessHandler(this@WebViewViewModel, this))
            deferred.onError(FcmRegisterErrorHandler(this))
        }
    }

    @BridgeMethod
    override fun onEmptyHost(params: Map<String?, String?>, name: String): Boolean {
        // Always returns false, whatever params and name are.
        return false
    }

    @BridgeMethod
    fun outbrowser(params: Map<String?, String?>) {
        val url: String = params.get("url") ?: ""

        // Unlike inbrowser, this goes through openUrlIfPossible.
        linkOpener.openUrlIfPossible(url)
    }

    @BridgeMethod
    fun popupAllclose(params: Map<String?, String?>) {
        popupAllCloseEvent.setValue(Event<Unit>())
    }

    @BridgeMethod
    fun removeCookie(params: Map<String?, String?>) {
        removeCookieEvent.setValue(Event<Unit>())
    }

    @BridgeMethod
    fun scriptMulti(params: Map<String?, String?>) {
        // Params the mapper can't turn into ScriptData produce no event.
        val scriptData = scriptMapper.toScriptData(params) ?: return

        scriptMultiEvent.setValue(Event<ScriptData>(scriptData))
    }

    @BridgeMethod
    fun share(params: Map<String?, String?>) {
        // Title is the app name in brackets plus "공유", e.g. name Foo gives "[Foo] 공유".
        val title = "[" + appSpec.name + "] 공유"
        val content = params.get("text") ?: ""
        val success = linkOpener.share(title, content)

        if (!success) {
            showMessage("공유하기 실패")
        }
    }

    @BridgeMethod
    fun upload(params: Map<String?, String?>, webViewName: String) {
        // A url is required. Width and height default to 2048 and limit to 1 when missing or not
        // integers, e.g. width=abc gives 2048.
        val url = params.get("url") ?: return
        val paramName = params.get("param") ?: ""
        val width = params.get("width")?.toIntOrNull() ?: 2048
        val height = params.get("height")?.toIntOrNull() ?: 2048
        val limit = params.get("limit")?.toIntOrNull() ?: 1

        // A null file list from the picker becomes an empty list, and the upload still runs.
        imagePicker.launch(limit, width, height) { files ->
            val upload = UploadCoroutine(
                this,
                url,
                files.orEmpty(),
                paramName,
                webViewName,
            )

            // viewModelScope cancels the upload when the view model is cleared; launchWithLoading
            // gets the coroutine scope, this view model and the upload.
            viewModelScope.launch { launchWithLoading(this, this@WebViewViewModel, upload) }
        }
    }
}

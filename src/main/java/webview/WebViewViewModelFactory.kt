/*
 * Makes a new WebViewViewModel on each get() call: typed providers pass straight through, untyped
 * ones are cast to the bridge interfaces and use-case types, and the classifier factory and script
 * mapper are created fresh each time. The model then gets its state holder and disposable.
 */
package webview

import app.loading.AppDisposable
import app.usecase.RepositoryHolder
import app.usecase.SetFcmUserIdUseCase
import app.viewmodel.ViewStateHolder
import app.webview.ScriptMapper
import app.webview.WebBridge
import app.webview.WebViewViewModel
import inject.AppSpec
import javax.inject.Provider
import platform.Clipboard
import platform.ImagePicker
import platform.LinkOpener

/** Builds WebViewViewModel from the graph: clipboard, link opener, image picker, upload and push use cases. */
class WebViewViewModelFactory(
    private val baseUrl: Provider<String>,
    private val appSpec: Provider<AppSpec>,
    private val clipboard: Provider<*>,
    private val linkOpener: Provider<*>,
    private val imagePicker: Provider<*>,
    private val upload: Provider<*>,
    private val setFcmUserId: Provider<*>,
    private val viewStateHolder: Provider<ViewStateHolder>,
    private val disposable: Provider<AppDisposable>,
) : Provider<WebViewViewModel> {
    /**
     * The argument order must match WebViewViewModel's constructor, and the upload provider is
     * cast to RepositoryHolder, so it must supply one or the cast throws.
     */
    override fun get() = WebViewViewModel(baseUrl.get(), appSpec.get(), clipboard.get() as Clipboard,
        linkOpener.get() as LinkOpener, imagePicker.get() as ImagePicker, WebBridge.ClassifierFactory(),
        upload.get() as RepositoryHolder, setFcmUserId.get() as SetFcmUserIdUseCase, ScriptMapper()).apply {
        stateHolder = viewStateHolder.get()
        appDisposable = disposable.get()
    }
}

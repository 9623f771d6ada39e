/*
 * Hosts the main WebView screen. It inflates the binding and sets up back navigation, popup
 * windows, geolocation and SSL prompts, error overlays and injected page scripts, then loads the
 * URL passed in the arguments. URLs with an app-specific scheme go through handleUrlScheme, which
 * parses them into a host and a parameter map and reflectively calls a matching annotated method
 * on the bridge handler; other URLs go to OpenExternalUrlAction. View-model events observed in
 * onActivityCreated drive script injection, history and cookie clearing, logout, popup closing and
 * reload, acting on WebViews found through webViewProvider. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.webview

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import app.common.WebViewNames
import app.dialog.PermissionHelper
import app.event.EventObserver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.text.Joiner
import app.ui.WebViewBackPressedCallback
import app.ui.binding.WebviewFragmentBinding
import app.uri.UriClassifierInterface
import app.uri.UriRouter
import app.util.Utils
import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.data.data.ScriptData
import com.zendelio.order.domain.entity.UploadEntity
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Arrays
import java.util.HashMap
import java.util.regex.Pattern

class WebViewFragment : BaseFragment() {
    private val viewModel: WebViewViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access here relies on
     * running inside that window.
     */
    private var binding: WebviewFragmentBinding? = null
    private lateinit var backPressedCallback: WebViewBackPressedCallback
    /**
     * When true and fine location is still not granted, every geolocation prompt is refused at
     * once instead of asking the user again.
     */
    var locationDenied = false
    /**
     * Built in onViewCreated; the event observers use it to look up WebViews by name and to reach
     * the popup stack.
     */
    lateinit var webViewProvider: WebViewProvider
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WebviewFragmentBinding.inflate(inflater, container, false)
        binding!!.viewModel = viewModel
        binding!!.lifecycleOwner = viewLifecycleOwner
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no reference to a destroyed view tree until
        // the next onCreateView.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and re-added with a new view.
        backPressedCallback = WebViewBackPressedCallback(binding!!.webview, viewModel.baseUrl, FinishActivityAction(this))
        if (activity != null && activity?.onBackPressedDispatcher != null) {
            activity!!.onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        }
        webViewProvider = WebViewProvider(binding!!.webview, PopupWindowHandler(this))
        // Clients and handlers are installed before the first loadUrl, so the initial page already
        // gets scheme routing, script injection and error handling.
        configureWebView(binding!!.webview)
        val baseUrl = arguments?.getString("load_url") ?: ""
        binding!!.webview.loadUrl(baseUrl)
        // errorIcons is a pair: first goes to the left icon of the error view, second to the right
        // one.
        val icons: Pair<Int, Int> = viewModel.appSpec.errorIcons
        binding!!.leftIcon.setImageResource(icons.first)
        binding!!.rightIcon.setImageResource(icons.second)

        // Tiramisu 이후 버전의 경우 push permission 체크 필요하다고함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.PermissionRequest(requireContext()).addPermission(Manifest.permission.POST_NOTIFICATIONS)
                .setCallback(PermissionRationaleDialog(this))
                .request()
        }
    }

    fun configureWebView(webView: CcWebView) {
        webView.createWindowLayout = binding!!.createWindowLayout
        webView.chromeClientDelegate.chromeClients.add(object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Once the user has denied location and the permission is still missing, the page
                // is refused with retain=false, so the decision is not remembered and a later
                // request asks again.
                if (locationDenied && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    callback.invoke(origin, false, false)
                    return
                }
                // Otherwise the runtime permission is requested, and the pending WebView callback,
                // this fragment and the origin are handed to GeolocationPermissionCallback, which
                // is left to answer the page.
                PermissionHelper.PermissionRequest(context)
                    .addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .setCallback(GeolocationPermissionCallback(callback, this@WebViewFragment, origin))
                    .setMessage("현재 위치를 찾을 수 없습니다.\n위치 권한을 허용으로 변경해주세요.")
                    .request()
            }

            override fun onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt()
            }
        })
        // SSL 오류는 항상 사용자에게 확인받는다.
        webView.sslErrorDialogHandler = { dialog: SslErrorDialog ->
            dialog.showDialog(this@WebViewFragment)
        }
        // Returning true stops the WebView from loading the URL. A null URL is left to the
        // WebView, a handled app scheme is consumed, and anything else is decided by the result of
        // OpenExternalUrlAction.
        webView.shouldOverrideUrlLoading = shouldOverride@{ _: CcWebView?, url: String? ->
            if (url == null) {
                return@shouldOverride false
            }
            if (handleUrlScheme(this@WebViewFragment, url, webView)) {
                return@shouldOverride TrueSupplier.invoke()
            }
            OpenExternalUrlAction(this@WebViewFragment, url).invoke()
        }
        // Runs after every finished page load, so both asset scripts are injected again on each
        // navigation; while the fragment is detached, context is null and nothing is injected.
        webView.setPageFinished { _ ->
            // 미리 만들어진 스크립트 처리기 실행시킨다.
            if (context != null && context!!.assets != null) {
                webView.evaluateJavascript(Utils.readAssetText(context!!.assets, "app_scheme_script.js"), null)
            }
            if (context != null && context!!.assets != null) {
                webView.evaluateJavascript(Utils.readAssetText(context!!.assets, "remove_url_onerror_script.js"), ScriptResultCallback())
            }
        }
        // Exposed to page JavaScript as the global object WebAndroid, so a page can call
        // WebAndroid.Scheme(uri).
        webView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun Scheme(uri: String) {
                // JavascriptInterface methods run on a WebView background thread, so the work is
                // posted to the WebView's UI thread as a DeferredWebTask.
                webView.post(DeferredWebTask(this@WebViewFragment, uri, webView, 0))
            }
        }, "WebAndroid")

        val userAgent = webView.settings.userAgentString
        var chromeVersion: String? = null
        // Captures the first token made of Chrome/ followed by digits and dots; if none is found,
        // chromeVersion stays null and is logged as the text null.
        val chromePattern: Pattern = Pattern.compile("Chrome/[.0-9]*") // regular expression
        val chromeMatcher = chromePattern.matcher(userAgent)
        if (chromeMatcher.find(0)) {
            chromeVersion = chromeMatcher.group()
        }
        var webKitVersion: String? = null
        val webKitMatcher = Pattern.compile("WebKit/[.0-9]*").matcher(webView.settings.userAgentString)
        if (webKitMatcher.find(0)) {
            webKitVersion = webKitMatcher.group()
        }
        // Recorded as a Crashlytics log line, so later crash reports carry the WebView engine
        // versions.
        FirebaseCrashlytics.getInstance().log(
            "Chrome Version : " + chromeVersion.toString()
                    + ", WebKit Version : " + webKitVersion.toString()
        )
        webView.viewClientDelegate.clients.add(object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // WebViewClient error codes are negative constants, so code < 0 marks a real load
                // failure. A null error becomes 0 and is ignored, as are failures outside the main
                // frame.
                val code = error?.errorCode ?: 0
                if (code < 0 && request?.isForMainFrame ?: false) {
                    binding?.errorView?.visibility = View.VISIBLE
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                val code = errorResponse?.statusCode ?: 0
                // Only server errors (5xx) on the main document show the error view; 4xx responses
                // and subresource errors leave the page as it is.
                if (code >= 500 && request?.isForMainFrame ?: false) {
                    binding?.errorView?.visibility = View.VISIBLE
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // backPressedCallback is assigned in onViewCreated, which runs before onActivityCreated,
        // so the lateinit is initialized by the time this observer fires.
        viewModel.backHandledEvent.observe(viewLifecycleOwner, EventObserver { handled -> backPressedCallback.handled = handled })
        viewModel.uploadEvent.observe(viewLifecycleOwner, EventObserver Consumer@{ upload: Pair<UploadEntity, String> ->
            val entity = upload.first
            val name = upload.second
            // Each upload names the WebView it belongs to; if no WebView has that name, the script
            // is dropped.
            val targetWebView = webViewProvider.findWebViewByName(name)
                ?: return@Consumer
            targetWebView.evaluateJavascript(entity.script, null)
        })
        viewModel.clearHistoryEvent.observe(viewLifecycleOwner, EventObserver Consumer@{ name: String ->
            val targetWebView = webViewProvider.findWebViewByName(name)
                ?: return@Consumer
            targetWebView.clearHistory()
        })
        viewModel.scriptMultiEvent.observe(viewLifecycleOwner, EventObserver Consumer@{ data: ScriptData ->

            // TODO : viewlifecycleOwner.lifecycleScope 바꾸기
            lifecycleScope.launch { multiScript(data, this@WebViewFragment) }
        })
        viewModel.removeCookieEvent.observe(viewLifecycleOwner, EventObserver {
            // Targets the topmost popup when peekLast yields one, otherwise the main WebView.
            // removeAllCookies clears both session and persistent cookies, and flush writes the
            // change to storage.
            val lastWebView: CcWebView? = webViewProvider.popupWebViews.peekLast() ?: webViewProvider.mainWebView
            val cookieDelegate = lastWebView?.cookieDelegate
            if (cookieDelegate != null) {
                val cookieManager: CookieManager = cookieDelegate.cookieManager
                cookieManager.removeAllCookies(null)
                cookieManager.flush()
            }
        })
        viewModel.popupAllCloseEvent.observe(viewLifecycleOwner, EventObserver {
            binding!!.webview.closeAllWindows()
        })
        viewModel.logoutEvent.observe(viewLifecycleOwner, EventObserver {
            val cookieManager: CookieManager = binding!!.webview.cookieDelegate.cookieManager
            // Only session cookies are removed, so persistent cookies survive logout. flush stores
            // the change before the base URL is reloaded.
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()

            binding!!.webview.loadUrl(viewModel.baseUrl)
        })
        viewModel.reloadEvent.observe(viewLifecycleOwner, EventObserver {
            // The error view is hidden first and comes back only if the reload fails again through
            // the client callbacks above.
            binding!!.errorView.visibility = View.GONE
            binding!!.webview.reload()
        })
    }

    companion object {
        const val DEFAULT_TAB = 0

        @JvmStatic
        fun handleUrlScheme(webViewFragment: WebViewFragment, url: String, view: CcWebView?): Boolean {
            val viewModel = webViewFragment.viewModel
            // callerName identifies the requesting WebView and is passed to handler methods that
            // accept a second argument.
            val callerName = WebViewNames.nameOf(view)
            val appBridge = viewModel.bridge
            val scheme = url.substringBefore("://")
            val isTargetAction = (scheme == "app"
                    || scheme == "mall.example"
                    || scheme == appBridge.appSpec.domain())
            if (isTargetAction) {

                // uri 분석해서 host에 맞는 로직으로 연결
                val jsBridge = appBridge.bridge
                Utils.log(String.format("Uri: %s", url), jsBridge)
                val urls = UriRouter.split(url, "://", false)
                // Index 1 is used as the address after the scheme separator; an empty address is
                // logged and reported as unhandled.
                if (urls[1] == "") {
                    Utils.logError("address is empty", jsBridge)
                    return false
                }
                // Index 0 is used as the host, and index 1, cut at #, as the query, so a fragment
                // part never reaches the parameter map.
                val addresses = UriRouter.split(urls[1], "?", true)
                val host = addresses[0]
                val params = UriRouter.split(addresses[1], "#", true)[0]
                val map = HashMap<String?, String?>()
                if (params != null) {
                    // Each &-separated pair becomes a map entry. For example, a=b=c gives key a
                    // with value b=c, because the parts after the first = are rejoined and
                    // URL-decoded. flag or a= gives an empty value, since Pattern.split drops
                    // trailing empty strings. A repeated key keeps its last value.
                    for (it in Pattern.compile("&").split(params)) {
                        val splitList = Pattern.compile("=").split(it)
                        val key = splitList[0]
                        var value = ""
                        if (splitList.size > 1) {
                            value = Joiner.join("=", ArrayList(Arrays.asList(*splitList).subList(1, splitList.size)))
                            try {
                                value = URLDecoder.decode(value, "UTF-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                        map[key] = value
                    }
                }
                val handler = jsBridge.handler
                if (host == "") {
                    Utils.log("host is empty", jsBridge)
                    // An address with no host goes to onEmptyHost, whose result becomes the return
                    // value.
                    return handler.onEmptyHost(map, callerName)
                } else {
                    val mapper = jsBridge.mapper
                    val methodName = mapper.toMethodName(host)
                    var invoked = false
                    try {
                        // getDeclaredMethod finds only methods declared directly on the handler's
                        // class taking (Map, String), and a method without UriClassifierInterface
                        // is rejected. Any exception here, including one thrown inside the invoked
                        // method, is swallowed and leads to the one-argument attempt below.
                        val method = handler.javaClass.getDeclaredMethod(methodName, MutableMap::class.java, String::class.java)
                        if (method.getAnnotation(UriClassifierInterface::class.java) == null) {
                            throw IllegalStateException("require @UriClassfierInterface")
                        }
                        method.invoke(handler, map, callerName)
                        invoked = true
                    } catch (ignore: Exception) {
                    }
                    // Second attempt with a (Map) signature under the same annotation rule. If it
                    // fails too, the error is logged and the URL is reported unhandled; success of
                    // either call counts as handled.
                    if (!invoked) {
                        val fallbackMethodName = mapper.toMethodName(host)
                        try {
                            val method = handler.javaClass.getDeclaredMethod(fallbackMethodName, MutableMap::class.java)
                            if (method.getAnnotation(UriClassifierInterface::class.java) == null) {
                                throw IllegalStateException("require @UriClassfierInterface")
                            }
                            method.invoke(handler, map)
                        } catch (exception: Exception) {
                            Utils.logError(String.format("no such method. %s(Map<String, String> params) or %s(Map<String, String> params, String callerName)", fallbackMethodName, fallbackMethodName), jsBridge)
                            return false
                        }
                    }
                    return true
                }
            }
            return false
        }
    }
}

/*
 * Runs the web screen under Robolectric as the splash launches it, then acts as the page by
 * calling the view's WebViewClient, WebChromeClient and WebAndroid bridge directly, and checks
 * loads, dialogs, started activities, toasts and views. Each test calls open() first. open() stops
 * frames from running on their own, grants notifications unless told not to, sets an Android id,
 * starts WebViewActivity through its Launcher from a bare activity and runs the first frame. The
 * activity field is the only shared state, and web and page are looked up from it on every use.
 * Frames, delayed scripts and timed work run only as idle and waitFor move the main looper's
 * clock.
 */
package app.webview

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.zendelio.module.common.tools.CcActivityStarterActivity
import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.ui.browser.BrowserActivity
import com.zendelio.order.presentation.ui.webview.WebViewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The web screen as the splash starts it, with the page's side played by the run. */
@RunWith(RobolectricTestRunner::class)
class WebScreenTest {
    companion object {
        // Crashlytics ends the JVM on an uncaught exception (Firebase Sessions' null binder under Robolectric).
        init { Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() } }
    }
    /**
     * Robolectric's application for the running test; permissions, the clipboard, started
     * activities and package entries are read or set through it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by open(); reading web or page before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: WebViewActivity
    /**
     * A getter, not a stored value, so it always finds the view with id webview in the current
     * activity; requireViewById throws if the layout lacks it.
     */
    private val web get() = activity.requireViewById<CcWebView>(R.id.webview)
    /**
     * The Robolectric shadow of that view, which records loaded URLs, evaluated scripts, the
     * clients set on it and calls such as clearHistory, onPause, onResume, destroy and reload.
     */
    private val page get() = shadowOf(web)

    /**
     * The order matters. Frames are paused before the activity exists, and the notification
     * permission (when granted) and the Android id are in place before launch. The activity is
     * built from the intent Launcher.start recorded on the splash, so url and newVersion reach it
     * as extras, as in a real start. With notifications false the screen starts a permission
     * screen instead, which the notification test picks up.
     */
    private fun open(url: String = "https://shop.example/main", newVersion: String? = null, notifications: Boolean = true): WebViewActivity {
        ShadowChoreographer.setPaused(true)
        if (notifications) shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5f3c2a1b0e9d8c7b")
        val splash = Robolectric.buildActivity(Activity::class.java).create().get()
        WebViewActivity.Launcher.start(splash, url, newVersion)
        activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // The first frame attaches the views.
        idle(100)
        return activity
    }

    /**
     * With 0, only tasks already due run and the clock stays put; otherwise the clock moves by ms
     * and each task that falls due runs, so idle(600) reaches a script posted with a 500 ms delay.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).run { if (ms == 0L) idle() else idleFor(Duration.ofMillis(ms)) }

    /** Frames (and so animations) run as the looper's clock and the real clock move. */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) { if (done()) return; idle(50); Thread.sleep(20) }
        assertTrue(done())
    }

    /** What a page's `WebAndroid.Scheme(uri)` does. */
    private fun bridge(uri: String) {
        val js = page.getJavascriptInterface("WebAndroid")
        js.javaClass.getMethod("Scheme", String::class.java).invoke(js, uri)
        idle(100)
    }

    /**
     * The URL is read from the view each time it is asked for; the request is a main-frame GET
     * with no redirect, gesture or headers, and is used for both the error and the interception
     * calls.
     */
    private fun mainFrameRequest() = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(web.url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Hands a main-frame error with the given code straight to the client the view holds; only the
     * code varies, and the description is fixed.
     */
    private fun mainFrameError(code: Int) = page.webViewClient.onReceivedError(web, mainFrameRequest(),
        object : WebResourceError() {
            override fun getErrorCode() = code
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })

    @Test
    fun loadsTheUrlWithTheAppsAgentAndRunsTheAssetsAfterEachPage() {
        open("https://shop.example/main")
        assertEquals("https://shop.example/main", page.lastLoadedUrl)
        // The app's own suffix is at the end of the user agent string.
        assertTrue(web.settings.userAgentString.endsWith("Nimbus/Android"))
        // A finished page makes the view run the bundled asset script, compared here character for
        // character with the asset's text.
        page.webViewClient.onPageFinished(web, "https://shop.example/main")
        assertEquals(app.assets.open("remove_url_onerror_script.js").reader().readText(), page.lastEvaluatedJavascript)
        // A client that answers a request itself serves it.
        val served = android.webkit.WebResourceResponse("text/plain", "utf-8", "ok".byteInputStream())
        web.viewClientDelegate.clients.add(object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest?) = served
        })
        // The same response object comes back, so the added client's answer is passed through as
        // is.
        assertSame(served, page.webViewClient.shouldInterceptRequest(web, mainFrameRequest()))
    }

    @Test
    fun bridgeCopiesDecodedTextClearsHistoryAndOpensTheInAppBrowser() {
        open()
        // The text holds an encoded & and = that must stay part of the value rather than split the
        // query, and a #top fragment that is not part of it; the expected clip shows both rules.
        bridge("app://copy?text=%EC%A3%BC%EB%AC%B8%20a%26b=c#top")
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("주문 a&b=c", clip.getItemAt(0).text)
        bridge("app://clear_history")
        assertTrue(page.wasClearHistoryCalled())
        // The url parameter is itself percent-encoded; BrowserActivity gets it decoded in its
        // load_url extra.
        bridge("app://inbrowser?url=https%3A%2F%2Fnews.example%2Fa%3Fp%3D1")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        assertEquals("https://news.example/a?p=1", started.getStringExtra("load_url"))
    }

    @Test
    fun bridgeRunsScriptsInTurnAndSharesThroughTheChooser() {
        open()
        // scripts is a URL-encoded JSON array. With delay=500 the first script runs at once and
        // the second only after 500 ms of looper time, which idle(600) covers.
        bridge("app://scriptMulti?scripts=" + Uri.encode("[\"first()\",\"second()\"]") + "&delay=500")
        assertEquals("first()", page.lastEvaluatedJavascript)
        idle(600)
        assertEquals("second()", page.lastEvaluatedJavascript)
        // With no activity resolving ACTION_CHOOSER the share fails, and the failure message is
        // toasted.
        bridge("app://share?text=" + Uri.encode("https://shop.example/item/7"))
        assertEquals("공유하기 실패", ShadowToast.getTextOfLatestToast())
        // Registering a resolver for ACTION_CHOOSER lets the second share start the chooser.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "android"; name = "Chooser" } })
        bridge("app://share?text=" + Uri.encode("https://shop.example/item/7"))
        // The chooser wraps the send intent in EXTRA_INTENT; its text is the shared URL and its
        // subject ends in a fixed suffix.
        val sent = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://shop.example/item/7", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("] 공유"))
    }

    @Test
    fun windowOpenAddsAPopupAndWindowCloseOrPopupAllcloseRemovesIt() {
        open()
        val transport = web.WebViewTransport()
        // The message carries the WebViewTransport, as WebView passes it on window.open; true
        // means a popup was made and put into the transport.
        assertTrue(page.webChromeClient.onCreateWindow(web, false, true, Handler(Looper.getMainLooper()).obtainMessage(0, transport)))
        val container = activity.requireViewById<FrameLayout>(R.id.child_webview_container)
        val popup = container.getChildAt(0) as CcWebView
        assertSame(popup, transport.webView)
        // The popup carries its own name under the webview_name tag.
        assertEquals("webview_2", popup.getTag(R.id.webview_name))
        // Polled rather than checked once, since the pause may need frames to run first.
        waitFor { page.wasOnPauseCalled() }
        shadowOf(popup).webChromeClient.onCloseWindow(popup)
        // Removal is polled for the same reason; afterwards the popup is destroyed, the main view
        // is resumed and hasWindow is false.
        waitFor { container.childCount == 0 }
        assertTrue(shadowOf(popup).wasDestroyCalled())
        assertTrue(page.wasOnResumeCalled())
        assertFalse(web.hasWindow)
        // A second popup is opened to check the other way of closing it, the popup_allclose bridge
        // call.
        page.webChromeClient.onCreateWindow(web, false, true, Handler(Looper.getMainLooper()).obtainMessage(0, web.WebViewTransport()))
        assertTrue(web.hasWindow)
        bridge("app://popup_allclose")
        waitFor { container.childCount == 0 }
        assertFalse(web.hasWindow)
    }

    @Test
    fun intentLinksStartTheirAppOrItsStorePageAndAMalformedOneShowsTheMessage() {
        open()
        val link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"
        // The intent URI's scheme and path become the started data, and the started intent carries
        // CATEGORY_BROWSABLE.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, link))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("zxing://scan/", started.dataString)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        // From here on Robolectric refuses any start that no activity resolves, so the zxing link
        // fails and only the store page, for which a resolver is registered, can start.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scanner")),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, link))
        // The store page for the link's package is started in place of the app, and nothing else
        // is started after it.
        assertEquals("market://details?id=com.example.scanner", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
        // A link with no package= is still reported as handled, and the invalid-URI message is
        // toasted.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing"))
        assertEquals(app.getString(R.string.cc_webview_invalid_uri), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileChooserGetsThePickersUriOrNullAndCanAskAgain() {
        open()
        // Each callback value is appended, so the list shows both how many answers came and what
        // each one was.
        val answers = mutableListOf<Array<Uri>?>()
        fun choose(mode: Int) = page.webChromeClient.onShowFileChooser(web, { answers += it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = mode
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        })
        // The web screen first starts CcActivityStarterActivity; building it from that intent lets
        // it start the picker for result.
        fun trampoline() = Robolectric.buildActivity(CcActivityStarterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(choose(FileChooserParams.MODE_OPEN))
        var starter = trampoline()
        var forResult = shadowOf(starter).nextStartedActivityForResult
        assertEquals(com.zendelio.module.imagepicker2.CcImagePickerActivity::class.java.name, forResult.intent.component!!.className)
        val picked = Uri.parse("file:///data/picked.jpg")
        shadowOf(starter).receiveResult(forResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // single() also checks that exactly one answer came for the first request.
        assertArrayEquals(arrayOf(picked), answers.single())
        // A second request is accepted once the first has been answered.
        assertTrue(choose(FileChooserParams.MODE_OPEN))
        starter = trampoline()
        forResult = shadowOf(starter).nextStartedActivityForResult
        shadowOf(starter).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled pick answers with null instead of an array.
        assertEquals(listOf(null), answers.drop(1))
    }

    @Test
    fun inAppBrowserLoadsShowsTitleAndCloses() {
        open()
        bridge("app://inbrowser?url=https%3A%2F%2Fnews.example%2Fa")
        val started = shadowOf(app).nextStartedActivity
        val state = android.os.Bundle()
        // A full lifecycle that saves its state, followed by a rebuild from that state, as after
        // rotation.
        Robolectric.buildActivity(BrowserActivity::class.java, started).setup().saveInstanceState(state).pause().stop().destroy()
        // Recreated (rotated): the restored page is the only one.
        val controller = Robolectric.buildActivity(BrowserActivity::class.java, started).setup(state)
        val browser = controller.get()
        // Exactly one fragment after the restore, so the restore does not add a second page over
        // the restored one.
        assertEquals(1, browser.supportFragmentManager.fragments.size)
        val view = browser.requireViewById<CcWebView>(R.id.webView)
        assertEquals("https://news.example/a", shadowOf(view).lastLoadedUrl)
        // onPageStarted writes the URL into urlText.
        shadowOf(view).webViewClient.onPageStarted(view, "https://news.example/a", null)
        assertEquals("https://news.example/a", browser.requireViewById<android.widget.TextView>(R.id.urlText).text.toString())
        browser.requireViewById<View>(R.id.closeButton).performClick()
        assertTrue(browser.isFinishing)
        // The page may still be loading when the screen has gone.
        controller.pause().stop().destroy()
        // These calls come after destroy and must not throw; the test asserts nothing beyond that.
        shadowOf(view).webViewClient.onPageStarted(view, "https://news.example/b", null)
        shadowOf(view).webViewClient.onPageFinished(view, "https://news.example/b")
    }

    @Test
    fun sslErrorAsksTheUserAndOnlyContinueProceeds() {
        open()
        val answers = mutableListOf<String>()
        // Records each choice the dialog makes through the handler, in order.
        val handler = object : android.webkit.SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        val error = android.net.http.SslError(android.net.http.SslError.SSL_EXPIRED, null as android.net.http.SslCertificate?, "https://shop.example/")
        page.webViewClient.onReceivedSslError(web, handler, error)
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The dialog's message includes the text for an expired certificate.
        assertTrue(shadowOf(dialog).message.toString().contains(app.getString(R.string.cc_ssl_expired)))
        // The negative button cancels; the positive one, further down, proceeds.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(100)
        assertEquals("cancel", answers.last())
        page.webViewClient.onReceivedSslError(web, handler, error)
        (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertEquals("proceed", answers.last())
    }

    @Test
    fun geolocationIsAskedThenADenialRefusesAtOnceUntilTheSettingsGrantIt() {
        open()
        val answers = mutableListOf<Pair<Boolean, Boolean>>()
        // Each answer is recorded as allow to retain.
        fun prompt() = page.webChromeClient.onGeolocationPermissionsShowPrompt("https://shop.example") { _, allow, retain -> answers += allow to retain }
        prompt()
        // The first prompt starts the permission screen, which is built here from that intent.
        val screen = Robolectric.buildActivity(com.zendelio.module.common.permission.CcPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val asked = shadowOf(screen).lastRequestedPermission.requestedPermissions
        // Every requested permission is denied, with request code 1.
        screen.onRequestPermissionsResult(1, asked, IntArray(asked.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
        // After the denial a dialog shows, and its negative button is pressed.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(100)
        prompt()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        prompt()
        // One answer per prompt: the denied first request, the second prompt while the permission
        // is still missing, and the third after ACCESS_FINE_LOCATION is granted, which allows and
        // retains.
        assertEquals(listOf(false to false, false to false, true to true), answers)
    }

    @Test
    fun aNotificationDenialOffersTheAppsNotificationSettings() {
        // Without the notification permission granted, the screen starts the permission screen at
        // launch.
        open(notifications = false)
        val screen = Robolectric.buildActivity(com.zendelio.module.common.permission.CcPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        screen.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        idle(100)
        val rationale = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("알림 권한을 받을수 없습니다.\n알림 권한을 직접 허용으로 변경해주세요.", shadowOf(rationale).message.toString())
        // The positive button opens this app's notification settings, with the package in
        // EXTRA_APP_PACKAGE.
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun aNewVersionShowsTheSnackbarWhoseActionOpensTheStore() {
        // newVersion travels in the launch intent; the snackbar shows it in its text as v1.2.0.
        open(newVersion = "1.2.0")
        val text = activity.requireViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("새로운 버전이 업데이트 되었습니다 (v1.2.0)", text.text.toString())
        activity.requireViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // The action opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun backKeyReturnsHomeFromMypageThenClosesThePopupThenAsksTwice() {
        open("https://shop.example/mypage")
        // A popup is opened, and 1 s of looper time lets any timed work it starts run out.
        page.webChromeClient.onCreateWindow(web, false, true, Handler(Looper.getMainLooper()).obtainMessage(0, web.WebViewTransport()))
        idle(1000)
        // Each back press does one thing in turn. From mypage the first loads another URL while
        // the popup stays, the second closes the popup, the third only toasts, and the fourth
        // finishes the screen.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(page.lastLoadedUrl.contains("mypage"))
        assertTrue(web.hasWindow)
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertFalse(web.hasWindow)
        activity.onBackPressedDispatcher.onBackPressed()
        // The first press with nothing left to undo only shows the back-again message.
        assertEquals(app.getString(R.string.backpressed_message), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainFrameErrorShowsTheErrorViewAndReloadHidesItAndReloads() {
        open()
        val errorView = activity.requireViewById<View>(R.id.reload_layout)
        // ERROR_HOST_LOOKUP on the main frame shows the reload layout.
        mainFrameError(WebViewClient.ERROR_HOST_LOOKUP)
        assertEquals(View.VISIBLE, errorView.visibility)
        (activity.requireViewById<View>(R.id.left) as android.view.ViewGroup).getChildAt(0).performClick()
        idle()
        assertEquals(View.GONE, errorView.visibility)
        assertEquals(1, page.reloadInvocations)
    }
}

/**
 * Short names for the nested FileChooserParams and the platform WebViewClient, so MODE_OPEN,
 * ERROR_HOST_LOOKUP and the client subclass in the first test can be written without the package.
 */
private typealias FileChooserParams = WebChromeClient.FileChooserParams
private typealias WebViewClient = android.webkit.WebViewClient

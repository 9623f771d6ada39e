package com.zendelio.order.presentation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.VideoView
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.ui.permission.PermissionActivity
import com.zendelio.order.presentation.ui.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import com.zendelio.order.presentation.ui.splash.SplashActivity
import standin.StandInServer
import java.nio.file.Files

/** Start, splash and permission intro from the launcher intent: the app as Android starts it, with the stand-ins running (one test per class: Firebase keeps static state). */
abstract class StartFlow {
    companion object {
        // Crashlytics hands uncaught exceptions on to the platform's default handler, and ends the JVM
        // when there is none; Firebase Sessions' service binding (a null binder under Robolectric) throws one.
        init { Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() } }
    }
    protected val version = Files.createTempFile("version", ".json")
    private lateinit var server: StandInServer
    protected val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun start() {
        ShadowChoreographer.setPaused(true)
        Files.writeString(version, """{"min_version":"1.0.0","new_version":"1.2.0"}""")
        server = StandInServer(version)
        // The device's part: every phone has an Android id.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5a1e0d7c3b9f2e41")
    }

    @After
    fun stop() = server.close()

    protected fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The launcher's intent (with [data]/[extras] as an app link or a push tap adds them) through the splash. */
    protected fun splash(data: String? = null, extras: Map<String, String> = emptyMap()): Pair<Activity, Intent> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data?.let(Uri::parse))
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // The media system's part: the splash video plays to its end.
        shadowOf(splash.findViewById<VideoView>(R.id.videoView)!!).onCompletionListener.onCompletion(null)
        var next: Intent? = null
        waitFor("the next screen") { next = shadowOf(splash).nextStartedActivity; next != null }
        return splash to next!!
    }

    protected fun loadedUrl(intent: Intent): String {
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val view = web.window.decorView.findViewById<WebView>(R.id.webview)!!
        return shadowOf(view).lastLoadedUrl
    }

    protected fun confirmedBefore() =
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putBoolean("permission_check", true).commit()
}

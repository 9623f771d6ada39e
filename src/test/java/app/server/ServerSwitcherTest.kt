package app.server

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.di.AppModule
import app.splash.SplashConfig
import debug.DebugFlags
import com.zendelio.module.common.dev.CcDevActivity
import com.zendelio.module.common.tools.CcServerRestarterActivity
import com.zendelio.module.common.tools.CcServerSwitcherActivity
import com.zendelio.order.jeonju.Application
import com.zendelio.order.presentation.ui.splash.SplashActivity
import inject.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class ServerSwitcherTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After fun reset() {
        System.setSecurityManager(null)
        DebugFlags.context = null // App.onCreate of the next test's app sets it again
    }

    /** Starts the app from the launcher; a debug build is the same app with the debuggable flag. */
    private fun startApp(debug: Boolean) {
        if (debug) {
            app.applicationInfo.flags = app.applicationInfo.flags or FLAG_DEBUGGABLE
            app.onCreate()
        }
        Robolectric.buildActivity(CcDevActivity::class.java).setup()
    }

    /** Taps a notification action: the switcher opens and shows its dialog. */
    private fun tap(intent: PendingIntent): AlertDialog? {
        Robolectric.buildActivity(CcServerSwitcherActivity::class.java, shadowOf(intent).savedIntent).setup()
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    private fun field(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }

    private fun addServer(n: Notification, text: String) = tap(n.actions[1].actionIntent)!!.run {
        field(window!!.decorView)!!.setText(text)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun items(dialog: AlertDialog) = (0 until dialog.listView.count).map { dialog.listView.adapter.getItem(it).toString() }

    /** Runtime.exit stops the switcher and the restarter; here it throws instead. */
    private fun exiting(block: () -> Unit) {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        val e = runCatching(block).exceptionOrNull()
        System.setSecurityManager(null)
        assertTrue(generateSequence(e) { it.cause }.any { it is SecurityException })
    }

    @Test
    fun debugAppInForegroundShowsTheServerAndSwitchesToACustomOne() {
        startApp(debug = true)
        val n = notifications.getNotification(5050)
        assertEquals("테스트서버", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        addServer(n, "custom.example")
        val list = tap(n.contentIntent)!!
        assertEquals(listOf("테스트서버", "실서버", "custom.example"), items(list))
        exiting { list.listView.performItemClick(null, 2, 2) }
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(CcServerRestarterActivity::class.java.name, restart.component!!.className)
        exiting { Robolectric.buildActivity(CcServerRestarterActivity::class.java, restart).create() }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The restarted process builds its graph afresh: the web screen's base URL is the custom server.
        assertEquals("http://custom.example", AppComponent(AppModule(), app, SplashConfig(app)).baseUrlProvider.get())
    }

    @Test
    fun releaseShowsNothing() {
        startApp(debug = false)
        assertNull(notifications.getNotification(5050))
        assertNull(tap(PendingIntent.getActivity(app, 0, android.content.Intent(app, CcServerSwitcherActivity::class.java).putExtra("cc_server_list", true), PendingIntent.FLAG_IMMUTABLE)))
    }

    @Test
    fun indexPastTheListShowsNoServer() {
        app.appConfig.selectedIndex = 5
        startApp(debug = true)
        assertNull(notifications.getNotification(5050))
        assertNull(app.appConfig.currentUrl)
    }

    @Test
    fun stopRemovesTheNotification() {
        startApp(debug = true)
        val n = notifications.getNotification(5050)
        tap(n.actions[0].actionIntent)
        assertNull(notifications.getNotification(5050))
    }
}

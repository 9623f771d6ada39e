/*
 * Tests the crash screen and the developer screen by building each activity with chosen extras,
 * then checking the views and the activities they start. Started intents are read from the
 * activity's shadow newest first and reduced to a component or, when there is none, the data URI.
 * Each check compares them with the launcher component taken from the package manager.
 */
package com.zendelio.module.common

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zendelio.module.common.dev.CcDevActivity
import com.zendelio.module.common.tools.CcExceptionActivity
import com.zendelio.order.jeonju.R
import devtools.DevNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read fresh on each use from the launch intent for this package; this is what the restart and
     * back buttons must start.
     */
    private val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component

    /**
     * Applies the extras block to the intent before setup, so each test sets only the extras it
     * needs.
     */
    private fun exceptionScreen(extras: Intent.() -> Unit) =
        Robolectric.buildActivity(CcExceptionActivity::class.java, Intent(app, CcExceptionActivity::class.java).apply(extras)).setup().get()

    /** Newest first, as Robolectric hands them out. */
    private fun startedComponents(activity: CcExceptionActivity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component ?: it.data }.toList()

    @Test
    fun exceptionScreenRestartStartsTheAppAgain() {
        // With the debug extra set, the message is shown as passed and the share button is
        // visible.
        val screen = exceptionScreen { putExtra("debug", true); putExtra("msg", "java.lang.IllegalStateException: boom") }
        assertEquals("java.lang.IllegalStateException: boom", screen.requireViewById<TextView>(R.id.msg).text.toString())
        assertEquals(View.VISIBLE, screen.requireViewById<Button>(R.id.share).visibility)
        screen.requireViewById<Button>(R.id.restart).performClick()
        // Restart starts only the launcher activity, then finishes the crash screen.
        assertEquals(listOf(launcher), startedComponents(screen))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun exceptionScreenBackReopensTheSavedScreenOverTheLauncherOne() {
        val page = Uri.parse("https://main.example/order")
        // Without the debug extra, the share button is gone.
        val saved = exceptionScreen { putExtra("intent", Intent(Intent.ACTION_VIEW, page)) }
        assertEquals(View.GONE, saved.requireViewById<Button>(R.id.share).visibility)
        saved.requireViewById<Button>(R.id.back).performClick()
        // Newest first: the launcher was started first and the saved page over it, so back returns
        // to the page.
        assertEquals(listOf(page, launcher), startedComponents(saved))
        // With no saved intent, back falls back to the launcher alone.
        val none = exceptionScreen { }
        none.requireViewById<Button>(R.id.back).performClick()
        assertEquals(listOf(launcher), startedComponents(none))
        assertTrue(saved.isFinishing && none.isFinishing)
    }

    @Test
    fun devScreenChangeStartsTheNotificationAndStopRemovesIt() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The change extra finishes the screen at once, after posting notification 8565.
        val change = Robolectric.buildActivity(CcDevActivity::class.java, Intent().putExtra("EXTRA_BOOLEAN_CHANGE", true)).setup().get()
        assertTrue(change.isFinishing)
        assertNotNull(notifications.getNotification(8565))
        // The stop extra must remove that notification and clear DevNotifier.instance.
        Robolectric.buildActivity(CcDevActivity::class.java, Intent().putExtra("EXTRA_BOOLEAN_STOP", true)).setup()
        assertNull(notifications.getNotification(8565))
        assertNull(DevNotifier.instance)
    }

    @Test
    fun devScreenSharesTheExceptionText() {
        val dev = Robolectric.buildActivity(CcDevActivity::class.java, Intent().putExtra("EXTRA_STRING_EXCEPTION", "trace")).setup().get()
        assertEquals("trace", dev.requireViewById<TextView>(R.id.text).text.toString())
        dev.requireViewById<View>(R.id.btn).performClick()
        val chooser = shadowOf(dev).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text travels inside the chooser as the wrapped intent's EXTRA_TEXT.
        assertEquals("trace", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}

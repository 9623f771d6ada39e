/*
 * Checks that when the version file requires a newer app, the splash stops at an update dialog
 * instead of moving on. The dialog's button finishes the splash and opens the store page for this
 * package.
 */
package com.zendelio.order.presentation

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.ui.permission.PermissionActivity
import com.zendelio.order.presentation.ui.splash.SplashActivity
import com.zendelio.order.presentation.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class RequiredUpdateTest : StartFlow() {
    @Test
    fun aRequiredUpdateStopsAtItsMessage() {
        // A min_version of 2.0.0 is above the app's 1.0.0, so this start must stop at the update
        // message.
        Files.writeString(version, """{"min_version":"2.0.0","new_version":"2.0.0"}""")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Ending the splash video is what lets the splash move on to its version check.
        shadowOf(splash.findViewById<VideoView>(R.id.videoView)!!).onCompletionListener.onCompletion(null)
        waitFor("the update message") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.update_required), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // While the dialog is showing, no next screen has been started.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        assertEquals(app.getString(R.string.update_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the store") { splash.isFinishing }
        // The store intent opens the market details page for this package.
        assertEquals("market://details?id=" + app.packageName, shadowOf(splash).nextStartedActivity.dataString)
    }
}

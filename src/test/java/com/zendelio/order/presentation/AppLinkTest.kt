/*
 * Checks that the splash screen prefers an app link's url parameter over push extras. With the
 * permission intro already confirmed, the start goes straight to WebViewActivity.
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
class AppLinkTest : StartFlow() {
    @Test
    fun appLinkChoosesTheUrlBeforePushExtrasAndLaterRunsGoStraightToTheWebScreen() {
        // Saves the permission_check flag, so the splash skips the permission intro.
        confirmedBefore()
        // The intent carries both an app link and push extras with a different URL; the link must
        // win.
        val (_, next) = splash("sp00order2://link?url=https://main.example/event/7", mapOf("type" to "url", "data" to "https://main.example/push"))
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        // The link's url query parameter is loaded, with the version query appended after it.
        assertTrue(loadedUrl(next).startsWith("https://main.example/event/7?osver="))
    }
}

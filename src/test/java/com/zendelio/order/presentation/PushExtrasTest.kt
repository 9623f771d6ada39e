/*
 * Checks that push extras of type "json" choose the page to open. A relative url in the data gets
 * the base URL in front.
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
class PushExtrasTest : StartFlow() {
    @Test
    fun pushExtrasChooseTheUrlAndARelativeOneGetsTheBaseUrl() {
        // Skips the permission intro, so the splash goes straight to the web screen.
        confirmedBefore()
        val (_, next) = splash(extras = mapOf("type" to "json", "data" to """{"url":"/push/3"}"""))
        assertTrue(loadedUrl(next).startsWith("https://main.example/push/3?osver="))
    }
}

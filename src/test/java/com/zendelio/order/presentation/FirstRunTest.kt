/*
 * Follows a first start from the launcher intent through the splash to the permission intro. It
 * grants every permission, confirms, and checks the web screen's URL and the version extras. It
 * also checks that confirming saves permission_check.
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
class FirstRunTest : StartFlow() {
    @Test
    fun firstRunShowsThePermissionIntroThenTheWebScreenWithVersions() {
        val (_, next) = splash()
        assertEquals(PermissionActivity::class.java.name, next.component!!.className)
        val intro = Robolectric.buildActivity(PermissionActivity::class.java, next).setup().get()
        // Grants every permission the package declares, so the confirm button finds nothing left
        // to ask for.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!.filterNotNull().toTypedArray())
        intro.findViewById<android.view.View>(R.id.confirm_button)!!.performClick()
        var web: Intent? = null
        // The web screen is started asynchronously after confirm, so the test polls until it
        // appears.
        waitFor("the web screen") { web = shadowOf(intro).nextStartedActivity; web != null }
        assertEquals(WebViewActivity::class.java.name, web!!.component!!.className)
        val url = loadedUrl(web!!)
        // Begins with the base URL plus osver and ends with appver=1.0.0, the app's own version.
        assertTrue(url, url.startsWith("https://main.example?osver=") && url.endsWith("&appver=1.0.0"))
        // 1.2.0 is the new_version from the version file that StartFlow writes for every test.
        assertEquals("1.2.0", web!!.getStringExtra("new_version"))
        assertTrue(app.getSharedPreferences(app.packageName + "_preferences", 0).getBoolean("permission_check", false))
    }
}

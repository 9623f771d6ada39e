/*
 * Checks that ActivityResultLauncher.launch starts CcActivityStarterActivity, which starts the
 * given intent for a result and hands the answer to the callback. The launch helper records every
 * callback call in results, so the tests can check both the values and that the callback ran once.
 */
package com.zendelio.module.common

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import app.server.ActivityResultLauncher
import com.zendelio.module.common.tools.CcActivityStarterActivity
import org.junit.Assert.assertEquals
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
class ActivityResultLauncherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Pair<Intent?, Int>>()

    /**
     * Calls launch, takes the intent it started from the application's shadow, and builds that
     * starter activity with it.
     */
    private fun launch(intent: Intent) = Robolectric.buildActivity(CcActivityStarterActivity::class.java, run {
        ActivityResultLauncher.launch(app, intent) { data, resultCode -> results += data to resultCode }
        shadowOf(app).nextStartedActivity
    }).setup()

    @Test
    fun resultOfTheStartedActivityReachesTheCallback() {
        val starter = launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)).get()
        val forResult = shadowOf(starter).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, forResult.intent.action)
        assertEquals("image/*", forResult.intent.type)
        assertEquals(setOf(Intent.CATEGORY_OPENABLE), forResult.intent.categories)
        val picked = Intent().setData(Uri.parse("content://media/external/images/1"))
        // Delivering the result must produce exactly one callback entry and must finish the
        // starter.
        shadowOf(starter).receiveResult(forResult.intent, Activity.RESULT_OK, picked)
        assertEquals(listOf(picked to Activity.RESULT_OK), results)
        assertTrue(starter.isFinishing)
    }

    @Test
    fun closedWithoutAResultReportsNullAndZeroOnce() {
        // Taking the starter to destroy with no result must still call the callback, once, with
        // null data and code 0.
        launch(Intent(Intent.ACTION_PICK)).pause().stop().destroy()
        assertEquals(listOf<Pair<Intent?, Int>>(null to 0), results)
    }
}

/*
 * Tests PermissionHelper.PermissionRequest from the caller's side: request() either answers at
 * once or starts a permission screen. The helpers build that screen from the started intent, feed
 * it onRequestPermissionsResult with request code 1, and read the callback's answers from a shared
 * list. Each answer is "granted" or the list of denied permissions. A denial must show an alert
 * with the expected message; closing it finishes the screen, and only then does the answer arrive.
 */
package com.zendelio.module.common

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlertDialog
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.PermissionHelper
import com.zendelio.module.common.permission.CcPermissionActivity
import com.zendelio.module.common.permission.CcPermissionRationaleActivity
import com.zendelio.order.jeonju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import permissionkit.PermissionItem

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Any>()
    /**
     * Records "granted" or the denied list in call order, so a duplicate or missing answer shows
     * up in the assertions.
     */
    private val callback = object : PermissionHelper.PermissionCallback {
        override fun onGranted() { results.add("granted") }
        override fun onDenied(denied: ArrayList<String>) { results.add(denied) }
    }

    /** Sends the request as the app's callers do and opens the screen it starts. */
    private fun <T : CcPermissionActivity> open(request: PermissionHelper.PermissionRequest, screen: Class<T>, answer: PermissionHelper.PermissionCallback = callback): T {
        // setCallback comes before request, so the answer has somewhere to go.
        request.setCallback(answer).request()
        val started = shadowOf(app).nextStartedActivity
        // Checks which screen class the request chose before building it.
        assertEquals(screen.name, started.component!!.className)
        return Robolectric.buildActivity(screen, started).setup().get()
    }

    /** Answers the system permission dialog with a denial and closes the settings dialog that follows. */
    private fun denyAndClose(screen: CcPermissionActivity, expectedMessage: String) {
        // Answers with exactly the permissions the screen asked for, each one denied.
        val asked = shadowOf(screen).lastRequestedPermission.requestedPermissions
        screen.onRequestPermissionsResult(1, asked, IntArray(asked.size) { PERMISSION_DENIED })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(expectedMessage, shadowOf(dialog).message.toString())
        // The negative button closes the dialog; idling the looper lets the screen finish and
        // deliver onDenied.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun grantedRequestComesBackAsOnGranted() {
        val screen = open(PermissionHelper.PermissionRequest(app).addPermission(CAMERA), CcPermissionActivity::class.java)
        // Granted in the shadow before the result arrives, so the screen's own check agrees with
        // the result array.
        shadowOf(app).grantPermissions(CAMERA)
        screen.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertEquals(listOf("granted"), results)
    }

    @Test
    fun alreadyGrantedAnswersAtOnceWithoutAScreen() {
        shadowOf(app).grantPermissions(CAMERA)
        PermissionHelper.PermissionRequest(app).addPermission(CAMERA).setCallback(callback).request()
        // Nothing is started, and the callback has already run by the time request() returns.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("granted"), results)
    }

    @Test
    fun deniedRequestShowsTheMessageThenComesBackAsOnDenied() {
        val message = "현재 위치를 찾을 수 없습니다.\n위치 권한을 허용으로 변경해주세요."
        // The message set here is the one the denial dialog must show.
        val screen = open(PermissionHelper.PermissionRequest(app).addPermission(ACCESS_FINE_LOCATION).setMessage(message), CcPermissionActivity::class.java)
        denyAndClose(screen, message)
        assertEquals(listOf(arrayListOf(ACCESS_FINE_LOCATION)), results)
    }

    @Test
    fun twoOpenRequestsEachGetTheirOwnAnswerOnce() {
        // Two screens are open at once, each with its own callback, to check that answers do not
        // cross.
        val lower = open(PermissionHelper.PermissionRequest(app).addPermission(POST_NOTIFICATIONS), CcPermissionActivity::class.java)
        val topResults = mutableListOf<Any>()
        val top = open(PermissionHelper.PermissionRequest(app).addPermission(ACCESS_FINE_LOCATION).setMessage("위치"), CcPermissionActivity::class.java,
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() { topResults.add("granted") }
                override fun onDenied(denied: ArrayList<String>) { topResults.add(denied) }
            })
        denyAndClose(top, "위치")
        assertEquals(listOf(arrayListOf(ACCESS_FINE_LOCATION)), topResults)
        // Denying the top screen must leave the lower request's results untouched.
        assertEquals(emptyList<Any>(), results)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        lower.onRequestPermissionsResult(1, arrayOf(POST_NOTIFICATIONS), intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("granted"), results)
        // The top callback still has just its one answer after the lower screen is granted.
        assertEquals(1, topResults.size)
    }

    @Test
    fun rationaleScreenListsTheItemsAndNamesOnlyRequiredDeniedGroups() {
        val request = PermissionHelper.PermissionRequest(app)
        // The boolean marks an item as required; the screen shows a different marker text for each
        // value.
        request.items += PermissionItem(CAMERA, true, "사진 촬영")
        request.items += PermissionItem(ACCESS_FINE_LOCATION, false, "가까운 매장")
        val screen = open(request, CcPermissionRationaleActivity::class.java)
        val rows = screen.requireViewById<LinearLayout>(R.id.root)
        // Reads three text views from each row, in the order of the items.
        val texts = (0 until rows.childCount).map { i ->
            val row = rows.getChildAt(i)
            listOf(R.id.permission_name, R.id.choice_permission, R.id.permission_desc).map { row.requireViewById<TextView>(it).text.toString() }
        }
        assertEquals(listOf(listOf("카메라", "(필수)", "사진 촬영"), listOf("위치", "(선택)", "가까운 매장")), texts)
        // The check button starts the system request; denying both then names only the required
        // item's group in the dialog.
        screen.requireViewById<View>(R.id.check).performClick()
        denyAndClose(screen, "필수권한: 카메라")
        // onDenied still receives both denied permissions, in item order.
        assertEquals(listOf(arrayListOf(CAMERA, ACCESS_FINE_LOCATION)), results)
    }
}

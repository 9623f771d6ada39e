/*
 * Bridges the helper's grant and deny callbacks to one waiting coroutine; each callback resumes
 * the stored continuation, and a continuation can be resumed only once, so one request may report
 * only one outcome.
 */
package app.storage

import app.dialog.PermissionHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PermissionResultCallback(
    private val continuation: Continuation<PermissionRequester.PermissionResult>
) : PermissionHelper.PermissionCallback {

    override fun onGranted() {
        continuation.resume(PermissionRequester.PermissionResult.Granted)
    }

    override fun onDenied(deniedPermissions: ArrayList<String>) {
        continuation.resume(PermissionRequester.PermissionResult.Denied(deniedPermissions))
    }
}

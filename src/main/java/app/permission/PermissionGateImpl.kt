/*
 * Turns PermissionHelper's callback-based request into a suspending call. The coroutine suspends,
 * and a request is fired carrying the given permissions and a callback that wraps the
 * continuation. The callback later resumes the coroutine with Granted or with Denied and the
 * refused items.
 */
package app.permission

import android.content.Context
import app.dialog.PermissionHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implementation of [PermissionGate] backed by [PermissionHelper].
 */
class PermissionGateImpl(private val context: Context) : PermissionGate {

    override suspend fun requestPermissions(vararg permissions: String): PermissionGate.PermissionResult =
        suspendCoroutine { cont ->
            val request = PermissionHelper.PermissionRequest(context).apply {
                permissions.forEach { this.permissions.add(it) }
                callback = PermissionCallback(cont)
            }
            request.request()
        }

    /**
     * The continuation may be resumed only once; if PermissionHelper invoked both callbacks, or
     * one of them twice, resume would throw IllegalStateException.
     */
    private class PermissionCallback(
        private val cont: Continuation<PermissionGate.PermissionResult>
    ) : PermissionHelper.PermissionCallback {
        override fun onGranted() {
            cont.resume(PermissionGate.PermissionResult.Granted)
        }

        override fun onDenied(items: ArrayList<String>) {
            cont.resume(PermissionGate.PermissionResult.Denied(items))
        }
    }
}

/*
 * Turns the callback-based permission helper into a suspending call: the coroutine waits until
 * PermissionResultCallback resumes it with Granted or with the denied permission list.
 */
package app.storage

import android.content.Context
import app.dialog.PermissionHelper
import kotlin.coroutines.suspendCoroutine

class PermissionRequestHandler(private val context: Context) : PermissionRequester {

    override suspend fun requestPermissions(vararg permissions: String): PermissionRequester.PermissionResult =
        suspendCoroutine {
            PermissionHelper.PermissionRequest(context).apply {
                for (permission in permissions) {
                    this.permissions.add(permission)
                }
                callback = PermissionResultCallback(it)
            }.request()
        }
}

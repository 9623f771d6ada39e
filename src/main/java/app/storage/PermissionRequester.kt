/*
 * A suspending permission request that yields Granted, or Denied with the refused names.
 */
package app.storage

interface PermissionRequester {

    sealed class PermissionResult {

        object Granted : PermissionResult()

        data class Denied(val list: List<String>) : PermissionResult()
    }

    suspend fun requestPermissions(vararg permissions: String): PermissionResult
}

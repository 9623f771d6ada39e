package app.permission

/**
 * Requests runtime permissions and reports whether they were granted.
 */
interface PermissionGate {
    suspend fun requestPermissions(vararg permissions: String): PermissionResult

    /**
     * Granted carries no data; Denied carries the names reported as refused.
     */
    sealed class PermissionResult {
        object Granted : PermissionResult()
        data class Denied(val list: List<String>) : PermissionResult()
    }
}

/*
 * Describes a multi-permission request as an intent plus result parsing, using the action and
 * extra keys of the AndroidX permission contract. getSynchronousResult lets a caller skip the
 * request when every permission is already granted; parseResult maps the returned permission names
 * to granted flags.
 */
package photogallery.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ResultContract<Array<String>, Map<String,Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent =
        Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)

    override fun getSynchronousResult(
            context: ComponentActivity,
            input: Array<String>
    ): SynchronousResult<Map<String,Boolean>>? {
        // An empty request needs no dialog and yields an empty map.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        for (perm in input) {
            if (ContextCompat.checkSelfPermission(context, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Null means at least one permission is missing, so the caller has to launch the
                // intent.
                return null
            }
        }
        val grantState = input.associateWith { true }
        return SynchronousResult(grantState)
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        // A cancelled request or missing extras yield an empty map rather than a map of denials.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                ?: return emptyMap()
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                ?: return emptyMap()

        // zip stops at the shorter array, so names without a grant result are dropped; for
        // example, 3 names and 2 results give 2 entries.
        return permissions.filterNotNull().zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
    }
}

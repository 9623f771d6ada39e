/*
 * Passes a ready intent through unchanged and wraps the returned code and data in an
 * ActivityResult, with no synchronous shortcut.
 */
package photogallery.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class StartActivityForResult : ResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: ComponentActivity, input: Intent): Intent = input

    override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult =
        ActivityResult(resultCode, intent)
}

package photogallery.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.a_2

class StartActivityForResult : ResultContract<Intent, a_2>() {

    /**
     * The caller's intent is launched unchanged; the raw data and code are wrapped.
     */
    override fun createIntent(context: ComponentActivity, input: Intent): Intent = input

    override fun parseResult(intent: Intent?, resultCode: Int): a_2 =
        a_2(intent, resultCode)
}

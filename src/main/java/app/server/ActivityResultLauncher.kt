package app.server

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.zendelio.module.common.tools.CcActivityStarterActivity

/**
 * Start-for-result from any context: the intent goes to CcActivityStarterActivity, which starts it
 * for a result and hands the result to the callback stored here under its request code.
 */
object ActivityResultLauncher {
    fun interface Callback {
        fun onResult(data: Intent?, resultCode: Int)
    }

    @JvmField val callbacks = SparseArray<Callback>()
    private var lastRequestCode = 0

    @JvmStatic fun launch(context: Context, intent: Intent, callback: Callback) {
        val requestCode = ++lastRequestCode
        callbacks.put(requestCode, callback)
        val starter = Intent(context, CcActivityStarterActivity::class.java)
            .putExtra("request_code", requestCode)
            .putExtra("component", intent.component)
            .putExtra("action", intent.action)
            .putExtra("data", intent.data)
            .putExtra("type", intent.type)
            .putExtra("categories", intent.categories?.toTypedArray())
            .putExtra("extras", intent.extras)
            .putExtra("flags", intent.flags)
        if (context !is Activity) starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(starter)
    }
}

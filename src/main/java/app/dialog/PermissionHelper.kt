package app.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.zendelio.module.common.permission.CcPermissionActivity
import com.zendelio.module.common.permission.CcPermissionRationaleActivity
import permissionkit.PermissionItem

/**
 * Runtime permission requests through the module's permission screens: CcPermissionActivity (or
 * CcPermissionRationaleActivity when items are given) asks, and its PERMISSION_FINISH broadcast
 * comes back here as that request's callback. The screens stack, so each broadcast answers the
 * newest request still open.
 */
object PermissionHelper {
    const val ACTION_FINISH = "com.zendelio.module.intent.action.PERMISSION_FINISH"

    /** The callbacks of the open requests, newest last, and the application the receiver is registered on. */
    private val pending = ArrayList<PermissionCallback?>()
    private var registeredOn: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val callback = pending.removeAt(pending.lastIndex)
            if (pending.isEmpty()) {
                registeredOn?.unregisterReceiver(this)
                registeredOn = null
            }
            val denied = intent.getStringArrayListExtra("cc_result_denied_permissions")
            if (denied == null) callback?.onGranted() else callback?.onDenied(denied)
        }
    }

    interface PermissionCallback {
        fun onGranted()
        fun onDenied(denied: ArrayList<String>)
    }

    class PermissionRequest(private val context: Context?) {
        @JvmField val permissions = ArrayList<String>()
        @JvmField val items = ArrayList<PermissionItem>()
        @JvmField var callback: PermissionCallback? = null
        /** Shown in the settings dialog when something stays denied. */
        @JvmField var message: String? = null

        fun addPermission(permission: String) = apply { permissions.add(permission) }
        fun setCallback(callback: PermissionCallback) = apply { this.callback = callback }
        fun setMessage(message: String) = apply { this.message = message }

        fun request() {
            val context = context!!
            val asked = if (items.isEmpty()) permissions else items.map { it.name }
            if (asked.all { isGranted(context, it) }) {
                callback?.onGranted()
                return
            }
            val app = context.applicationContext
            // The first open request registers the receiver; requests left open by another application
            // (a process holds one) are dropped with it.
            if (registeredOn !== app) {
                pending.clear()
                registeredOn = app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    app.registerReceiver(receiver, IntentFilter(ACTION_FINISH), Context.RECEIVER_NOT_EXPORTED)
                } else {
                    app.registerReceiver(receiver, IntentFilter(ACTION_FINISH))
                }
            }
            pending.add(callback)
            val intent = if (items.isEmpty()) {
                Intent(context, CcPermissionActivity::class.java).putStringArrayListExtra("cc_permissions", permissions)
            } else {
                Intent(context, CcPermissionRationaleActivity::class.java).putParcelableArrayListExtra("cc_permission_datas", items)
            }
            intent.putExtra("cc_denied_msg", message)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** As CcPermissionActivity.checkPermissions judges it. */
        private fun isGranted(context: Context, permission: String) = when {
            permission == Manifest.permission.SYSTEM_ALERT_WINDOW -> Settings.canDrawOverlays(context)
            permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> true
            else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}

package app.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The system settings screens the permission screens send the user to; results come back as codes 2 and 3. */
object PermissionSettings {
    fun openAppSettings(activity: Activity) = open(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 2)

    fun openOverlaySettings(activity: Activity) = open(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 3)

    private fun open(activity: Activity, action: String, requestCode: Int) =
        activity.startActivityForResult(Intent(action, Uri.parse("package:" + activity.packageName)), requestCode)
}

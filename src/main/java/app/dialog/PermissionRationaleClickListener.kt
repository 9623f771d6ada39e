package app.dialog

import android.Manifest
import android.content.DialogInterface
import android.provider.Settings
import app.webview.ResendMessages
import com.zendelio.module.common.permission.CcPermissionActivity
import com.zendelio.module.common.permission.CcPermissionRationaleActivity

class PermissionRationaleClickListener(val action:Int, val target:Any) : DialogInterface.OnClickListener {
    /**
     * Actions 0 and 1 branch the same way on different activity types; any other value sends the
     * don't-resend message.
     */
    override fun onClick(dialog:DialogInterface, which:Int) = when(action) {
        // CcPermissionActivity
        0 ->
            with (target as CcPermissionActivity) {
                // needsSettings requests the permissions again. The overlay screen opens only when
                // exactly one permission is denied, overlays aren't allowed, and that one is the
                // overlay permission.
                if (needsSettings) {
                    requestDeniedPermissions()
                } else if (deniedPermissions.size == 1 &&
                    !Settings.canDrawOverlays(this) &&
                    deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {

                    // only the overlay permission is missing
                    PermissionSettings.openOverlaySettings(this)
                } else {
                    // Any other denied set, including several denials, goes to app settings.
                    PermissionSettings.openAppSettings(this)
                }
            }
        // CcPermissionRationaleActivity
        1 ->
            with (target as CcPermissionRationaleActivity) {
                if (needsSettings) {
                    requestDeniedPermissions()
                } else if (deniedPermissions.size == 1 &&
                    !Settings.canDrawOverlays(this) &&
                    deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {

                    // only the overlay permission is missing
                    PermissionSettings.openOverlaySettings(this)
                } else {
                    PermissionSettings.openAppSettings(this)
                }
            }
        // form resubmission: don't resend
        else ->
            (target as ResendMessages).dontResendMessage.sendToTarget()
    }
}

/*
 * Dispatches a dialog button or list-item click by the action code fixed at construction, casting
 * target to the type that code expects, so a target of another type fails the cast; any code other
 * than 0, 1 or 2 cancels an SslErrorDialog's handler.
 */
package app.dialog

import android.content.DialogInterface
import util.Logger
import prefs.PrefsHolder
import app.webview.ResendMessages
import app.webview.SslErrorDialog
import com.zendelio.module.common.permission.CcPermissionActivity
import com.zendelio.module.photogallery.CcPhotoGalleryActivity

class DialogClickListener(val action:Int, val target:Any):DialogInterface.OnClickListener {
    override fun onClick(dialog:DialogInterface, which:Int) = when(action) {
        // CcPermissionActivity: finish the permission request
        0 -> with(target as CcPermissionActivity) {
            PrefsHolder.preferences.edit().putBoolean("cc_skip_system_window", true).commit()
            Logger.log("finishRequestPermission", this)
            checkPermissions()
            // The settings dialog is shown only when a denied message exists and checkPermissions
            // left at least one permission denied; otherwise the request finishes.
            if (deniedMsg != null && deniedPermissions.size > 0) {
                showSettingsDialog()
            } else {
                finishPermissionRequest()
            }
        }

        // CcPhotoGalleryActivity
        1 -> {
            val theActivity = target as CcPhotoGalleryActivity
            // The clicked item index which becomes the album index.
            theActivity.currentIndex = which
            theActivity.showAlbum()
        }
        // form resubmission: resend
        2 -> (target as ResendMessages).resendMessage.sendToTarget()

        // SSL error: cancel
        else -> (target as SslErrorDialog).handler.cancel()
    }
}

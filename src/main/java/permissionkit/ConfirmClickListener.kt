package permissionkit

import android.content.DialogInterface
import app.dialog.PermissionSettings
import com.zendelio.module.common.permission.CcPermissionActivity

/** 0: the overlay dialog's OK opens the overlay settings; 1: the rationale dialog's OK asks for the denied permissions. */
class ConfirmClickListener(private val activity: CcPermissionActivity, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 0) PermissionSettings.openOverlaySettings(activity) else activity.requestDeniedPermissions()
    }
}

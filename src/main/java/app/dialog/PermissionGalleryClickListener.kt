/*
 * Handles a dialog click for the given activity by action code: 0 and 1 finish a permission
 * request on the two permission activities, and other codes treat the activity as the
 * photogallery2 gallery. An activity of another type fails the cast.
 */
package app.dialog

import android.app.Activity
import android.content.DialogInterface
import com.zendelio.module.common.permission.CcPermissionActivity
import com.zendelio.module.common.permission.CcPermissionRationaleActivity
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity

class PermissionGalleryClickListener(val activity:Activity, val action:Int) : DialogInterface.OnClickListener{
    /**
     * Any action other than 0 or 1 passes the clicked item index which to setAlbum.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = when(action) {
        // CcPermissionActivity
        0 -> (activity as CcPermissionActivity).finishPermissionRequest()

        // CcPermissionRationaleActivity
        1 -> (activity as CcPermissionRationaleActivity).finishPermissionRequest()

        // CcPhotoGalleryActivity
        else -> (activity as CcPhotoGalleryActivity).setAlbum(which)
    }
}

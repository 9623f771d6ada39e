/*
 * Handles the camera app's result for the photo written to photoUri. On a cancelled or failed
 * capture the reserved file is deleted; otherwise the file is media-scanned and the current album
 * is set again.
 */
package photogallery

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import app.server.ActivityResultLauncher
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity

class CameraResultCallback(
    private val activity: CcPhotoGalleryActivity,
    private val photoUri: Uri
) : ActivityResultLauncher.Callback {

    override fun onResult(intent: Intent?, resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            // Nothing was kept, so the file reserved for this capture is removed.
            activity.fileDelegate.delete(photoUri)
            return
        }
        MediaScannerConnection.scanFile(activity, arrayOf(photoUri.path), null, null)
        activity.setAlbum(activity.albumIndex)
    }
}

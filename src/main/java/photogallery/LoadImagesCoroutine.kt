/*
 * Asks for media-read permission, then loads the photos of one bucket on the IO dispatcher and
 * passes each resulting queue to the activity on the UI thread.
 */
package photogallery

import android.Manifest.permission
import android.os.Build
import app.storage.PermissionRequester.PermissionResult
import util.showMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import com.zendelio.order.jeonju.R

suspend fun loadImages(activity: CcPhotoGalleryActivity, bucketId: String) {
    activity.log("loadImages()")

    // From Android 13 (TIRAMISU), storage reads need per-media permissions; older versions use
    // READ_EXTERNAL_STORAGE alone.
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            permission.READ_MEDIA_IMAGES,
            permission.READ_MEDIA_VIDEO
        )
    } else {
        arrayOf(
            permission.READ_EXTERNAL_STORAGE
        )
    }
    // A denial shows a message and closes the gallery screen, since nothing can be listed.
    if (activity.permissionDelegate.requestPermissions(*permissions) is PermissionResult.Denied) {
        showMessage(R.string.cc_photogallery_permission_storage)
        activity.finish()
        return
    }

    val loader = activity.photoLoader
    // The callback runs off the main thread, so it only stores the queue in pendingLoads and posts
    // the UI work through runOnUiThread.
    withContext(Dispatchers.IO) { loadPhotos(loader, activity.params.type, bucketId, { queue ->
        activity.pendingLoads = queue
        activity.runOnUiThread(app.photogallery.GalleryUiTask(4, activity))
    }, 100) }
}

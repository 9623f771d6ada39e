/*
 * Requests permission to read media, then loads the album list for the launch media type into the
 * activity. If permission is denied, it shows a toast and finishes the activity without loading.
 */
package photogallery

import android.Manifest
import android.os.Build
import app.storage.PermissionRequester as PermissionDelegate
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import com.zendelio.order.jeonju.R
import util.showToast

suspend fun updateAlbumCoroutine(activity: CcPhotoGalleryActivity) = activity.run {
    log("updateAlbum()")
    // API 33 and above ask for the separate image and video permissions, and older versions ask
    // for READ_EXTERNAL_STORAGE.
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
        )
    else
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    if (permissionDelegate.requestPermissions(*permissions) is PermissionDelegate.PermissionResult.Denied) {
        showToast(R.string.cc_photogallery_permission_storage)
        finish()
        return@run
    }
    albums = photoLoader.loadAlbum(params.type)
    // The first album list applies the index given at launch.
    if (binding.title.text.isEmpty()) setAlbum(albumIndex)
}

/*
 * Launches the system camera to take a photo into a new storage URI, after asking for the
 * permissions it needs. The URI from fileDelegate.createUri is passed both as EXTRA_OUTPUT and to
 * CameraResultCallback, which then keeps or deletes the file.
 */
package photogallery

import android.Manifest.permission
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import app.server.ActivityResultLauncher
import app.storage.PermissionRequester.PermissionResult
import util.showMessage
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import com.zendelio.order.jeonju.R

suspend fun startCamera(activity: CcPhotoGalleryActivity) {
    activity.log("startCamera()")

    // From Android 10 (Q), writing a new photo through its URI needs no WRITE_EXTERNAL_STORAGE, so
    // only CAMERA is requested.
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(
            permission.CAMERA
        )
    } else {
        arrayOf(
            permission.CAMERA,
            permission.WRITE_EXTERNAL_STORAGE
        )
    }

    val result = activity.permissionDelegate.requestPermissions(*permissions)
    if (result is PermissionResult.Denied) {
        // The camera check comes first, so if both permissions are denied only the camera message
        // is shown.
        if (result.list.contains(permission.CAMERA)) {
            showMessage(R.string.cc_photogallery_permission_camera)
        } else if (result.list.contains(permission.WRITE_EXTERNAL_STORAGE)) {
            showMessage(R.string.cc_photogallery_permission_storage)
        }
        // Any denial stops here, even when neither message matched.
        return
    }

    val photoUri = activity.fileDelegate.createUri()
    if (photoUri == null) {
        showMessage(R.string.cc_photogallery_failed_file)
        return
    }

    activity.log("createIntent($photoUri)")

    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
    // These flags let the camera app read and write photoUri.
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    ActivityResultLauncher.launch(activity, intent, CameraResultCallback(activity,photoUri))
}

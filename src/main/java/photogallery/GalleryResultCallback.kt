/*
 * Delivers the gallery screen's result to the PhotoGalleryLauncher that started it. The registry
 * entry is removed first, then onResult gets the picked URIs, or onCancel runs.
 */
package photogallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.server.ActivityResultLauncher

class GalleryResultCallback(
    private val galleryId: Int,
    private val launcher: PhotoGalleryLauncher
) : ActivityResultLauncher.Callback {

    override fun onResult(intent: Intent?, resultCode: Int) {
        PhotoGalleryLauncher.pendingLaunchers.remove(galleryId)
        if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableArrayListExtra<Uri>("uris")?.let {
                launcher.onResult?.invoke(it)
                // The album index is stored only on success, so the next launch opens the album
                // last picked from.
                PhotoGalleryLauncher.albumIndex = intent.getIntExtra("album_index",0)
                return
            }
        }
        // Reached on a non-OK result, a null intent, or a missing "uris" extra.
        launcher.onCancel?.invoke()
    }
}

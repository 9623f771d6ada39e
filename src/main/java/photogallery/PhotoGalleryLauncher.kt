/*
 * Starts the photo gallery activity and routes its result back to caller callbacks. launch stores
 * the callbacks, registers this launcher under a fresh id in the shared pendingLaunchers map, and
 * starts the activity with params, the id and the last album index. GalleryResultCallback later
 * removes that entry and invokes the callbacks. Factory gives every launcher the same ImageStore
 * and PermissionRequester, built from the first context passed in.
 */
package photogallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.server.ActivityResultLauncher
import app.storage.ImageStore
import app.storage.MediaImageStore
import app.storage.PermissionRequestHandler
import app.storage.PermissionRequester
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class PhotoGalleryLauncher(
    private val context: Context,
    val fileDelegate: ImageStore,
    val permissionDelegate: PermissionRequester
) {
    object Factory {
        fun create(context: Context): PhotoGalleryLauncher {
            // The delegates are built once and then reused, even when a later call passes a
            // different context.
            if (!delegatesInitialized) {
                defaultFileDelegate = MediaImageStore(context)
                defaultPermissionDelegate = PermissionRequestHandler(context)
                delegatesInitialized = true
            }
            return PhotoGalleryLauncher(
                context,
                defaultFileDelegate,
                defaultPermissionDelegate
            )
        }
    }

    companion object {
        /**
         * getAndIncrement gives each launch a distinct id, starting at 0.
         */
        val nextGalleryId = AtomicInteger(0)
        /**
         * Holds each launcher, keyed by gallery id, until GalleryResultCallback removes it when
         * the result arrives.
         */
        val pendingLaunchers = LinkedHashMap<Int, PhotoGalleryLauncher>()
        /**
         * Shared by all launchers: it is written by GalleryResultCallback on success and sent as
         * the starting album on the next launch.
         */
        var albumIndex = 0

        var delegatesInitialized = false
        lateinit var defaultFileDelegate: ImageStore
        lateinit var defaultPermissionDelegate: PermissionRequester
    }

    var onResult: ((List<Uri>)->Unit)? = null
    var onCancel: (()->Unit)? = null

    fun launch(onResult: ((List<Uri>)->Unit)?, onCancel: (()->Unit)?) {
        this.onResult = onResult
        this.onCancel = onCancel
        val galleryId = nextGalleryId.getAndIncrement()
        pendingLaunchers[galleryId] = this
        val intent = Intent(context, CcPhotoGalleryActivity::class.java)
            .putExtra("params", params)
            .putExtra("gallery_id", galleryId)
            .putExtra("album_index",albumIndex)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        ActivityResultLauncher.launch(context, intent, GalleryResultCallback(galleryId,this))
    }

    /**
     * This is declared after launch but initialized during construction, so launch always sees it.
     */
    val params: CcPhotoParams = CcPhotoParams()
}

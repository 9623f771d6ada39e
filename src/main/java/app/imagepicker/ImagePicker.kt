/*
 * Holds one image request: its URI listener, picker options, dismissal callback, and a store and
 * permission helper that default to shared companion values.
 */
package app.imagepicker

import android.content.Context
import app.permission.ImageUriStore
import app.permission.PermissionGate
import image.loader.UriResultListener
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class ImagePicker<T> (
    context: Context,
    val resultListener: UriResultListener<T>,
    val fileDelegate: ImageUriStore? = Companion.fileDelegate,
    val permissionDelegate: PermissionGate? = Companion.permissionDelegate,
) {

    val params = CcImageParams()

    /**
     * ResultCallback invokes this when the result is not OK or carries no URI.
     */
    var dismissCallback: (() -> Unit)? = null

    companion object {
        val idCounter = AtomicInteger(0)
        /**
         * Keyed by request code and shared by every picker.
         */
        val pendingPickers = LinkedHashMap<Int, ImagePicker<*>>()
        /**
         * Read as a constructor default, so it must be assigned before any picker is built without
         * an explicit store, or construction throws.
         */
        lateinit var fileDelegate: ImageUriStore
        lateinit var permissionDelegate: PermissionGate

        var initialized = false
    }
}

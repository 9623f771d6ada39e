package app.imagepicker2

import android.content.Context
import app.permission.ImageUriStore
import app.permission.PermissionGate
import image.loader.UriResultListener
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class ImagePicker<T> (
    context: Context,
    val contract: UriResultListener<T>,
    val fileDelegate: ImageUriStore? = defaultFileDelegate,
    val cameraDelegate: PermissionGate? = defaultCameraDelegate,
) {

    val params = CcImageParams()

    var onResult: (() -> Unit)? = null

    companion object {
        val requestCounter = AtomicInteger(0)
        /**
         * Keyed by request code and shared by every picker.
         */
        val pendingCallbacks = LinkedHashMap<Int, ResultCallback>()
        lateinit var defaultFileDelegate: ImageUriStore
        lateinit var defaultCameraDelegate: PermissionGate

        var initialized = false
    }
}

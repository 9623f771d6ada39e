package app.permission

import android.graphics.Bitmap
import android.net.Uri

/**
 * getUri and bitmapToUri may return null; storeUri accepts only non-null Uris.
 */
interface ImageUriStore {
    fun getUri(): Uri?
    fun storeUri(uri: Uri)
    fun bitmapToUri(bitmap: Bitmap): Uri?
}

package app.permission

import android.graphics.Bitmap
import android.net.Uri

/**
 * getUri and bitmapToUri may return null; deleteUri accepts only non-null Uris.
 */
interface ImageUriStore {
    fun getUri(): Uri?
    fun deleteUri(uri: Uri)
    fun bitmapToUri(bitmap: Bitmap): Uri?
}

/*
 * Contract for saving a bitmap, creating an image uri and deleting a uri.
 */
package app.storage

import android.graphics.Bitmap
import android.net.Uri

interface ImageStore {
    fun saveBitmap(bitmap: Bitmap): Uri?
    fun createUri(): Uri?
    fun delete(uri: Uri)
}

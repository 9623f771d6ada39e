/*
 * Passes a delivered Uri to resultCallback either as the Uri itself or, for a Bitmap resultType,
 * as a bitmap decoded from its content stream; any other type throws IllegalStateException.
 */
package image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

@Suppress("UNCHECKED_CAST")
class UriResultDispatcher<T>(
    val context: Context
) : UriResultListener<T> {
    val resultType: Class<T> = Uri::class.java as Class<T>
    var resultCallback: ((T) -> Unit)? = null

    override fun deliverUri(uri: Uri) {
        when (resultType) {
            Uri::class.java -> {
                resultCallback?.invoke(uri as T)
            }
            Bitmap::class.java -> {
                // Nothing is delivered when the stream cannot be opened or no callback is set.
                context.contentResolver.openInputStream(uri)?.use {
                    resultCallback?.let { callback ->
                        val bitmap = BitmapFactory.decodeStream(it)
                        callback(bitmap as T)
                    }
                }
            }
            else -> throw IllegalStateException("result dispatcher not supported. ${resultType.name}")
        }
    }
}

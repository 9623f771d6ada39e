/*
 * Single callback through which a Uri is handed to its consumer.
 */
package image.loader

import android.net.Uri

interface UriResultListener<T> {
    fun deliverUri(uri: Uri)
}

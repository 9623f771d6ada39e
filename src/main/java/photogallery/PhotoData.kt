/*
 * Wraps one media content URI, with equality and hash on the uri alone.
 */
package photogallery

import android.net.Uri

class PhotoData(
    val uri: Uri,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoData) return false

        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return "PhotoData(uri=$uri)"
    }

    companion object {
        /**
         * PhotoAdapter draws any item equal to this as the camera cell rather than a thumbnail.
         */
        val EMPTY = PhotoData(Uri.parse(""))
    }
}

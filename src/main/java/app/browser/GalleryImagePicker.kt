/*
 * Opens the photo gallery picker with the given limit and size bounds, then reads each chosen Uri
 * fully into a byte array and passes the list to onComplete.
 */
package app.browser

import android.content.Context
import photogallery.PhotoGalleryLauncher
import platform.ImagePicker

class GalleryImagePicker(val context: Context) : ImagePicker {
    override fun launch(limit: Int, maxWidth: Int, maxHeight: Int, onComplete: (List<ByteArray>?) -> Unit) {
        val launcher = PhotoGalleryLauncher.Factory.create(context).apply {
            params.limit = limit
            params.maxWidth = maxWidth
            params.maxHeight = maxHeight
        }

        launcher.launch(
            onResult = { list ->
                val resultList = mutableListOf<ByteArray>()
                for (uri in list) {
                    // A Uri whose stream cannot be opened is skipped, so the list may be shorter
                    // than the selection.
                    context.contentResolver.openInputStream(uri)?.use {
                        val buffer = it.readBytes()
                        resultList.add(buffer)
                    }
                }
                onComplete(resultList)
            },
            onCancel = null
        )
    }
}

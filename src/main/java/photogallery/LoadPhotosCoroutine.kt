/*
 * Queries MediaStore for the images or videos of one album, newest first, and passes the cursor to
 * PhotoLoader.emitPhotoBatches, which delivers the results in batches through the callback. The
 * calling scope is stored on the loader, so the next call cancels this one.
 */
package photogallery

import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.util.LinkedList
import java.util.Queue

suspend fun CoroutineScope.loadPhotos(
    loader: PhotoLoader,
    mediaType: PhotoType,
    albumId: String,
    batchCallback: (Queue<List<PhotoData>>) -> Unit,
    batchSize: Int,
) {
    loader.photosJob?.cancel()
    loader.photosJob = this@loadPhotos
    val uri = when (mediaType) {
        PhotoType.Image -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        PhotoType.Video -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }
    // An empty albumId applies no bucket filter, so the query returns every item of the type.
    val selection = if (albumId.isNotEmpty()) "bucket_id == ?" else null
    val selectionArgs = if (albumId.isNotEmpty()) arrayOf(albumId) else null
    val sortOrder = "date_added DESC"
    loader.context.contentResolver.query(
        uri,
        arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA),
        selection,
        selectionArgs,
        sortOrder,
    )?.use { cursor ->
        loader.emitPhotoBatches(this@loadPhotos, uri, cursor, batchSize, batchCallback)
    } ?: run {
        // A null cursor still answers the caller, with an empty queue.
        batchCallback(LinkedList())
    }
}

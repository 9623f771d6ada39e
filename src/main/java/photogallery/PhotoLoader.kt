/*
 * Reads MediaStore for the album list and for photo URIs, and keeps the scope of the latest album
 * load and photo load so that each new load cancels the one before it. Creating a loader also
 * replaces PhotoAlbumData.ALL_ALBUMS with the localized name, which loadAlbum then places at the
 * head of its result. loadPhotos drives emitPhotoBatches with an open cursor, and emitPhotoBatches
 * turns the rows into content URIs grouped into fixed-size batches.
 */
package photogallery

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import com.zendelio.order.jeonju.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CancellationException

class PhotoLoader(
    context: CcPhotoGalleryActivity,
) {
    init {
        PhotoAlbumData.ALL_ALBUMS = PhotoAlbumData(
            id = "",
            name = context.getString(R.string.cc_photogallery_all),
        )
    }
    val context = context as Context
    /**
     * Each holds the scope of the running load, and the next call of the same kind cancels it.
     */
    var albumJob: CoroutineScope? = null
    var photosJob: CoroutineScope? = null

    suspend fun loadAlbum(type: PhotoType): List<PhotoAlbumData> = withContext(Dispatchers.IO) {
        albumJob?.cancel()
        albumJob = this
        val uri = when (type) {
            PhotoType.Image -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            PhotoType.Video -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val albums = arrayListOf(PhotoAlbumData.ALL_ALBUMS)
        var unknownCount = 0
        context.contentResolver.query(
            uri,
            arrayOf("bucket_id", "bucket_display_name"),
            null,
            null,
            null,
        )?.use { cursor ->
            val names = LinkedHashMap<String, String>()
            // The LinkedHashMap keeps one entry per bucket id in first-seen order, and a later row
            // of the same bucket overwrites that bucket's name.
            while (cursor.moveToNext()) {
                // Checked on every row, so a cancelled load stops partway through the cursor with
                // a CancellationException.
                if (coroutineContext[Job]?.isActive == false) {
                    throw CancellationException("stop photo album loading")
                }
                val albumIdIndex = cursor.getColumnIndex("bucket_id")
                val albumNameIndex = cursor.getColumnIndex("bucket_display_name")
                // Rows without a bucket id are skipped. The counter rises for every nameless row,
                // so a nameless bucket seen twice keeps the later number, for example 1 rather
                // than 0.
                if (cursor.getString(albumIdIndex) != null) {
                    val albumId = cursor.getString(albumIdIndex)
                    // albums without a name get a numbered placeholder
                    val albumName = cursor.getString(albumNameIndex) ?: "알수없는 앨범 ${unknownCount++}"
                    names[albumId] = albumName
                }
            }
            albums.addAll(names.keys.toList().map { PhotoAlbumData(it, names[it] ?: "") })
        }
        albums
    }

    fun emitPhotoBatches(
        curScope: CoroutineScope,
        contentUri: Uri,
        cursor: Cursor,
        batchSize: Int,
        callback: (Queue<List<PhotoData>>) -> Unit,
    ) {
        val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
        val pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        // A concurrent queue, because the callback receives it before the loop ends and batches
        // keep arriving after that.
        val values = java.util.concurrent.ConcurrentLinkedQueue<List<PhotoData>>()
        val buffer = arrayListOf<PhotoData>()
        while (cursor.moveToNext()) {
            if (curScope.coroutineContext[Job]?.isActive == false) {
                throw CancellationException("stop photo album loading")
            }
            val id = cursor.getInt(idColumn)
            val contentUri = ContentUris.withAppendedId(contentUri, id.toLong())
            buffer += PhotoData(contentUri)
            // Trace with batchSize 3 and 7 rows: batches close after rows 3 and 6, the callback
            // gets the queue after row 3, and the last row forms a third batch after the loop.
            if ((cursor.position + 1) % batchSize == 0) {
                values += buffer.toList()
                buffer.clear()
            }
            // hand the queue over once the first batch is complete
            if (cursor.position + 1 == batchSize) {
                callback(values)
            }
        }
        values += buffer.toList()
        // With fewer rows than batchSize, no batch ever filled, so the queue is handed over here;
        // 2 rows with batchSize 3 arrive as one list of 2.
        if (cursor.count < batchSize) {
            callback(values)
        }
    }
}

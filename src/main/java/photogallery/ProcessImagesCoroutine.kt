/*
 * Turns picked image URIs into resized, cached copies. Each URI is decoded, rotated to its stored
 * orientation, scaled to the params' maximum size and saved through fileDelegate, and the list of
 * saved URIs is returned.
 */
package photogallery

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.image.BitmapResizer
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import imagepicker.ImageOrientation
import java.io.IOException

/**
 * The sequence is lazy and does all its work when toList runs. Entries that fail to decode or save
 * are dropped, so the result can be shorter than the input.
 */
suspend fun Sequence<Uri>.processImages(activity: CcPhotoGalleryActivity): ArrayList<Uri> = ArrayList<Uri>(map { uri ->
        activity.log("transform: $uri")
        // A stream that opens but is not a decodable image also gives a null bitmap here and is
        // skipped.
        val bitmap: Bitmap? = try {
            activity.contentResolver.openInputStream(uri).use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, null)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        if (bitmap == null) {
            return@map null
        }

        // Orientation is read as a separate step before resizing, so the scaled bitmap comes out
        // upright.
        val orientation = ImageOrientation.readOrientation(activity.contentResolver, uri)
        val rotated = ImageOrientation.rotate(bitmap, orientation)
        val resizer = BitmapResizer(rotated)
        resizer.resize(activity.params.maxWidth, activity.params.maxHeight)
        resizer.result()

    }.filterNotNull()
    .map { image ->
        activity.log("cache: ${image.width} x ${image.height}")
        activity.fileDelegate.saveBitmap(image)
    }.filterNotNull().toList())

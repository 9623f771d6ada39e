package imagepicker

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.InputStream

/** EXIF orientation of an image, turning a bitmap upright, and reading a stream whole. */
object ImageOrientation {
    /** Degrees (0, 90, 180, 270) the image must turn clockwise to stand upright; 0 when unreadable. */
    @JvmStatic fun readOrientation(resolver: ContentResolver, uri: Uri?): Int = try {
        resolver.openInputStream(uri!!)!!.use { ExifInterface(it).rotationDegrees }
    } catch (e: Exception) {
        0
    }

    @JvmStatic fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    @JvmStatic fun readBytes(input: InputStream): ByteArray = input.readBytes()
}

package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import imagepicker.ImageOrientation
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Fits a bitmap inside a maximum width and height, keeping its aspect ratio and never enlarging
 * it. Built from a bitmap (resize, then result/bitmap) or from an image uri (setMaxSize, then
 * build, which also samples the decode down and turns the image upright by its EXIF orientation).
 */
class BitmapResizer private constructor(private val context: Context?, private val uri: Uri?, var bitmap: Bitmap?) {
    constructor(bitmap: Bitmap) : this(null, null, bitmap)
    constructor(context: Context, uri: Uri) : this(context, uri, null)

    private var maxWidth = 0
    private var maxHeight = 0

    fun setMaxSize(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
    }

    /** A limit of 0 or less leaves the bitmap as it is; 4000x3000 into 2048x2048 gives 2048x1536. */
    fun resize(width: Int, height: Int) {
        val source = bitmap ?: return
        if (width <= 0 || height <= 0) return
        val scale = min(width.toFloat() / source.width, height.toFloat() / source.height)
        if (scale >= 1f) return
        bitmap = Bitmap.createScaledBitmap(source, max(1, (source.width * scale).roundToInt()), max(1, (source.height * scale).roundToInt()), true)
    }

    fun result(): Bitmap? = bitmap

    /** Null when the uri cannot be opened or decoded. */
    fun build(): Bitmap? {
        val resolver = context!!.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri!!)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0) return null
        val degrees = ImageOrientation.readOrientation(resolver, uri)
        // The limits apply to the upright image, so they swap for a quarter turn.
        val (limitX, limitY) = if (degrees % 180 == 0) maxWidth to maxHeight else maxHeight to maxWidth
        var sample = 1
        while (limitX > 0 && limitY > 0 && bounds.outWidth / (sample * 2) >= limitX && bounds.outHeight / (sample * 2) >= limitY) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val decoded = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        bitmap = ImageOrientation.rotate(decoded, degrees)
        resize(maxWidth, maxHeight)
        return bitmap
    }
}

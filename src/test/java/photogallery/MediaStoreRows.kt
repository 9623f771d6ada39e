package photogallery

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import org.robolectric.Robolectric
import java.io.File

/** The test's MediaStore: one table for every volume, rows as the system keeps them, files in the cache dir. */
class MediaStoreRows : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, _display_name TEXT, mime_type TEXT, relative_path TEXT)")
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /** A row without _data (the camera's) gets an empty file and the "Camera" bucket. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        if (!row.containsKey("_data")) {
            row.put("_data", File(context!!.cacheDir, "DCIM/" + row.getAsString("_display_name")).apply { parentFile!!.mkdirs(); createNewFile() }.path)
            row.put("bucket_id", "camera")
            row.put("bucket_display_name", "Camera")
        }
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000 + 1000)
        return ContentUris.withAppendedId(uri, db.insert("media", null, row))
    }

    private fun byId(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> =
        if (uri.lastPathSegment!!.all { it.isDigit() }) "_id = ?" to arrayOf(ContentUris.parseId(uri).toString()) else selection to args

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        byId(uri, selection, args).let { (where, whereArgs) -> db.query("media", projection, where, whereArgs, null, null, sort) }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) =
        byId(uri, selection, args).let { (where, whereArgs) -> db.delete("media", where, whereArgs) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.parseMode(mode)) }

    companion object {
        fun jpeg(file: File, w: Int, h: Int, orientation: Int) = file.apply {
            parentFile!!.mkdirs()
            outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            ExifInterface(this).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        }

        /** What a camera app does with EXTRA_OUTPUT: writes its JPEG there. */
        fun shoot(context: Context, output: Uri, w: Int, h: Int, orientation: Int) {
            val shot = jpeg(File(context.cacheDir, "shot.jpg"), w, h, orientation)
            context.contentResolver.openOutputStream(output)!!.use { it.write(shot.readBytes()) }
        }

        /** Registers the test's MediaStore; FileProvider's roots, kept from an earlier test's dirs, are dropped. */
        fun install(): MediaStoreRows {
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            return Robolectric.setupContentProvider(MediaStoreRows::class.java, MediaStore.AUTHORITY)
        }

        /** A w×h JPEG in the album [bucket] (none when null), tagged with an EXIF [orientation], added [age] seconds ago. */
        fun addPhoto(context: Context, bucket: String?, w: Int, h: Int, age: Int = 0, orientation: Int = ExifInterface.ORIENTATION_NORMAL): Uri {
            val file = jpeg(File(context.cacheDir, "$bucket/${System.nanoTime()}.jpg"), w, h, orientation)
            val row = ContentValues().apply {
                put("_data", file.path); put("bucket_id", bucket); put("bucket_display_name", bucket)
                put("date_added", 1_000_000 - age); put("_display_name", file.name); put("mime_type", "image/jpeg")
            }
            return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)!!
        }
    }
}

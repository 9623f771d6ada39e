/*
 * Creates and removes image uris, and separately loads a per-package flag override table.
 * saveBitmap writes a JPEG into the app cache and returns a file uri, while createUri inserts a
 * MediaStore row and returns its content uri; delete tells these two kinds apart by scheme. get,
 * the Supplier method, reads a space-separated overrides file only on eng or userdebug builds
 * tagged with dev or test keys, and keeps the outcome in a static field so later calls skip the
 * disk.
 */
package app.storage

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.x4_2
import com.google.common.base.Optional
import com.google.common.base.Supplier
import androidx.collection.ArrayMap
import util.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

internal class MediaImageStore(private val context: Context) : ImageStore, Supplier<Any?> {

    // Both constructors only keep the context; mode is not used.
    constructor(context: Context, mode: Int) : this(context)

    /**
     * A content uri is deleted through the content resolver, and failures are only printed; a
     * file uri's path is deleted as a file.
     */
    override fun delete(uri: Uri) {
        // Content uris come from createUri and file uris from saveBitmap.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            try {
                context.contentResolver.delete(uri, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            uri.path?.let {
                File(it).delete()
            }
        }
    }

    /**
     * Loads the flag overrides file once and caches the result in m4_2.a.
     * Only eng and userdebug builds signed with dev or test keys read the file.
     */
    override fun get(): Any? {
        var storageContext = context
        // Ensures x4_2 is initialised first.
        x4_2.f
        // Locking on the class object makes concurrent first calls parse the file once; the static
        // field then holds a present or absent value, so null means not yet loaded.
        return synchronized(m4_2::class.java) {
            var overrides: Optional<*>? = m4_2.a
            if (overrides == null) {
                val type = Build.TYPE
                val tags = Build.TAGS
                // A build that is not eng or userdebug, or has neither dev-keys nor test-keys
                // tags, gets an absent value without reading disk.
                if (type != "eng" && type != "userdebug" || !tags.contains("dev-keys") && !tags.contains("test-keys")) {
                    overrides = Optional.absent<Any>()
                } else {
                    // From N on, the file is read from device-protected storage, which is
                    // available before the user first unlocks the device.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !storageContext.isDeviceProtectedStorage) {
                        storageContext = storageContext.createDeviceProtectedStorageContext()
                    }
                    // Disk access is allowed on this thread for the read, and the finally block
                    // restores the policy saved here.
                    val policy = StrictMode.allowThreadDiskReads()
                    try {
                        StrictMode.allowThreadDiskWrites()
                        val overridesFile: File? = try {
                            // A RuntimeException from getDir is logged and treated like a missing
                            // file, which gives an absent result.
                            File(storageContext.getDir("phenotype_hermetic", 0), "overrides.txt")
                        } catch (e: RuntimeException) {
                            Log.e("HermeticFileOverrides", "no data dir", e)
                            null
                        }
                        val found: Optional<File> =
                            if (overridesFile != null && overridesFile.exists()) Optional.of(overridesFile) else Optional.absent()
                        overrides = if (!found.isPresent) {
                            Optional.absent<Any>()
                        } else {
                            val file = found.get()
                            try {
                                BufferedReader(InputStreamReader(FileInputStream(file))).use { reader ->
                                    val flags = ArrayMap<String, ArrayMap<String, String?>?>()
                                    // Decoded values, keyed by their encoded form.
                                    val decoded = HashMap<String, String>()
                                    while (true) {
                                        val line = reader.readLine() ?: break
                                        // Each line holds package, flag and value separated by
                                        // spaces; the limit keeps later spaces in the value, so
                                        // "pkg a%20b x y" gives "pkg", "a%20b", "x y". Lines with
                                        // fewer than three parts are logged and skipped.
                                        val parts = line.split(" ", limit = 3)
                                        if (parts.size != 3) {
                                            Log.e("HermeticFileOverrides", "Invalid: $line")
                                            continue
                                        }
                                        val packageName = String(parts[0].toCharArray())
                                        // Flag names and values are percent-decoded; package names
                                        // are not.
                                        val flagName = Uri.decode(String(parts[1].toCharArray()))
                                        // A repeated encoded value is decoded once; decoded values
                                        // of 1024 chars or more are cached only when Uri.decode
                                        // returned the raw string itself.
                                        var value: String? = decoded[parts[2]]
                                        if (value == null) {
                                            val raw = String(parts[2].toCharArray())
                                            value = Uri.decode(raw)
                                            if (value.length < 1024 || value === raw) {
                                                decoded[raw] = value
                                            }
                                        }
                                        // A package's inner map is created on its first line; a
                                        // repeated flag name for the same package replaces the
                                        // earlier value.
                                        if (!flags.containsKey(packageName)) {
                                            flags.put(packageName, ArrayMap())
                                        }
                                        flags.getOrDefault(packageName, null)!!.put(flagName, value)
                                    }
                                    Log.i("HermeticFileOverrides", "Parsed $file")
                                    Optional.of(i4_2(flags))
                                }
                            } catch (e: IOException) {
                                // The rethrow leaves before the cache field is set, so a failed
                                // read is tried again on the next call.
                                throw RuntimeException(e)
                            }
                        }
                    } finally {
                        StrictMode.setThreadPolicy(policy)
                    }
                }
                m4_2.a = overrides
            }
            overrides
        }
    }

    override fun saveBitmap(bitmap: Bitmap): Uri? {
        // The name is the current time in milliseconds, so two saves in the same millisecond use
        // the same file and the second writes over the first.
        val imageName = "${System.currentTimeMillis()}.jpg"
        val file = File(context.cacheDir, imageName)
        try {
            file.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.showMessage("파일생성 실패")
            return null
        }
        val outStream = FileOutputStream(file)
        // use closes the stream even if compress throws, and a false result from compress gives
        // null.
        val saved = outStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

        // Uri.fromFile gives a file-scheme uri, which delete removes through its path.
        return if (saved) Uri.fromFile(file) else null
    }

    override fun createUri(): Uri? {
        val imageName = "${System.currentTimeMillis()}.jpg"
        // From Q, the primary external volume is used when mounted, otherwise the internal one;
        // older versions always use the external content uri.
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_INTERNAL)
                }
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/*")
        }
        return try {
            // insert returns the new row's content uri, which delete later removes through the
            // resolver; any exception shows a message and gives null.
            context.contentResolver.insert(collection, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.showMessage("파일생성 실패")
            return null
        }
    }
}

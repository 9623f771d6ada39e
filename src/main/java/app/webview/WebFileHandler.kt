/*
 * Handles Android-side file and URL work for the WebView. It decides whether a navigation is
 * handed to another app, creates destination uris for new photos, writes bitmaps to JPEG files in
 * the cache directory, deletes such uris, and shows toasts. On Android Q and later, photo uris
 * come from MediaStore. Before Q, they are files in a DCIM folder shared through FileProvider.
 * Every method uses only the context it was built with and keeps no other state, so the calls
 * carry no ordering requirement.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import app.loading.MessageSink
import app.permission.ImageUriStore
import util.Logger
import com.zendelio.order.jeonju.R
import java.io.File
import java.io.FileOutputStream

class WebFileHandler(val context: Context) : UrlHandler, MessageSink, ImageUriStore {
    /**
     * Deletes what uri points to: a content uri through the content resolver, a file uri by its
     * path. Failures are only logged or ignored.
     */
    override fun deleteUri(uri: Uri) {
        // Content uris, including those returned by getUri, are deleted through the resolver. File
        // uris from bitmapToUri are removed by path.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            try {
                context.contentResolver.delete(uri, null, null)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else {
            val path = uri.path
            if (path != null) {
                val file = File(path)
                file.delete()
            }
        }
    }

    override fun shouldOpenUrl(url: String): Boolean {
        // URLs starting with http (which also covers https) or about stay in the WebView and
        // return false. Anything else, such as intent: or custom schemes, is handed to another
        // app.
        if (url.startsWith("http") || url.startsWith("about")) {
            return false
        }
        else {
            try {
                // URI_INTENT_SCHEME decodes intent: URLs into the intent they describe. Other
                // schemes become a view intent with the URL as its data.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // With the browsable category added and component and selector cleared, the system
                // resolves the intent only among activities that accept browsable links, not a
                // target named inside the URL.
                intent.component = null
                intent.selector = null
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val result = runCatching {
                    context.startActivity(intent)
                    true
                }
                val exception = result.exceptionOrNull()
                if (exception != null) {
                    if (exception is ActivityNotFoundException && intent.`package` != null) {
                        val targetPackage = intent.`package`
                        val marketUri = Uri.parse("market://details?id=$targetPackage")
                        context.startActivity(Intent(Intent.ACTION_VIEW, marketUri))
                    }
                    else {
                        Logger.showError(R.string.cc_webview_invalid_uri)
                    }
                }
                // Returns true once the app has tried to handle the URL, even when launching
                // failed and only an error was shown.
                return true
            }
            catch (e: Throwable) {
                return false
            }
        }
    }

    override fun getUri(): Uri? {
        val packageName = context.packageName
        val nameParts = packageName.split(".")
        // The folder is named after the last package segment; for example, app.sample.shop gives
        // the folder shop.
        val folderName = if (nameParts.isEmpty()) "" else nameParts[nameParts.size - 1]
        // A millisecond timestamp names the file, for example 1700000000000.jpg.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val version = Build.VERSION.SDK_INT
        var result: Uri? = null
        // From Q onward, a MediaStore row is inserted under DCIM/<folder> on the primary external
        // volume, and its content uri is returned. If the insert fails, an error is shown and the
        // result stays null.
        if (version >= Build.VERSION_CODES.Q) {
            val external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val values = ContentValues()
            val relativePath = "DCIM/$folderName"
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath)
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*")
            try {
                result = context.contentResolver.insert(external, values)
            }
            catch (e: Exception) {
                e.printStackTrace()
                Logger.showErrorText("파일생성 실패")
            }
        }
        else {
            // Before Q, a real file is created in the public DCIM/<folder> directory.
            val external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val folder = File(external, folderName)
            val exists = folder.exists()
            if (!exists) {
                val isMade = folder.mkdirs()
                // If the folder cannot be created, the method returns null without showing a
                // message.
                if (!isMade) { return null }
            }
            val file = File(folder, fileName)

            var isCreate = true
            try {
                // A false return, meaning the file already exists, still counts as success. Only
                // an exception clears isCreate.
                file.createNewFile()
            }
            catch (e: Exception) {
                e.printStackTrace()
                Logger.showErrorText("파일생성 실패")
                isCreate = false
            }
            if (isCreate) {
                // The file is shared through this app's FileProvider, whose authority is the
                // package name followed by .fileprovider.
                val key = "${context.packageName}.fileprovider"
                result = FileProvider.getUriForFile(context, key, file)
            }
        }
        return result
    }

    override fun bitmapToUri(bitmap: Bitmap): Uri? {
        val fileName = "${System.currentTimeMillis()}.jpg"
        // The file goes in cacheDir and is returned as a plain file uri, unlike the shared uris
        // from getUri.
        val file = File(context.cacheDir, fileName)

        var isCreate = true
        try {
            file.createNewFile()
        }
        catch (e: Exception) {
            e.printStackTrace()
            Logger.showErrorText("파일생성 실패")
            isCreate = false
        }
        // If the file could not be created, null is returned before any stream is opened.
        if (isCreate.not()) { return null }

        val stream = FileOutputStream(file)
        // use closes the stream on both paths. The file uri is returned only when JPEG compression
        // at quality 100 succeeds; otherwise the result is null.
        return stream.use {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) {
                Uri.fromFile(file)
            }
            else {
                null
            }
        }
    }

    /**
     * Shows msg as a short toast on the handler's context.
     */
    override fun show(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

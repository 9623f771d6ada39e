/*
 * Routes a WebView file-chooser request to one of three pickers, based on the first accepted MIME
 * type and the select mode. A single-image request goes to the image picker activity. That picker
 * is stored in ImagePicker.pendingPickers under a new id, and the same id travels in the intent
 * extras. A multiple-image request goes to the photo gallery launcher. Every other request uses
 * the platform chooser intent. In each branch the WebView's ValueCallback is wrapped into result
 * and cancel callbacks, so the page gets back either uris or null.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.imagepicker.ImagePicker
import app.imagepicker.ResultCallback
import app.permission.PermissionGateImpl
import app.server.ActivityResultLauncher
import com.zendelio.module.imagepicker2.CcImagePickerActivity
import image.loader.UriResultDispatcher
import photogallery.PhotoGalleryLauncher

class FileChooserDelegate(val context: Context) : FileChooserHandler {
    override fun showFileChooser(callbacks: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        val fileSelectMode = params.mode
        val acceptTypes = params.acceptTypes
        val count = acceptTypes.size
        val acceptType = if (count == 0) "" else acceptTypes[0]
        val isImageFile = acceptType == "image/*" || acceptType == ""
        if (isImageFile && fileSelectMode == WebChromeClient.FileChooserParams.MODE_OPEN) {
            // Shared delegates are created once and reused by every picker
            if (!ImagePicker.initialized) {
                ImagePicker.fileDelegate = WebFileHandler(context)
                ImagePicker.permissionDelegate = PermissionGateImpl(context)
                ImagePicker.initialized = true
            }
            // The dispatcher hands the picked uri to resultCallback, which wraps it into the
            // one-element array the WebView needs.
            val uriDispatcher = UriResultDispatcher<Uri>(context)
            val imagePicker = ImagePicker(context, uriDispatcher, ImagePicker.fileDelegate, ImagePicker.permissionDelegate)

            val imageParams = imagePicker.params
            imageParams.maxWidth = 2048
            imageParams.maxHeight = 2048

            val resultCallback = UriCallback(callbacks)
            val dismissCallback = CancelUploadCallback(callbacks)
            uriDispatcher.resultCallback = resultCallback
            imagePicker.dismissCallback = dismissCallback

            // getAndIncrement gives each picker its own id. The picker is kept in pendingPickers
            // under that id, and the same id is passed to the activity as picker_id.
            val pickerId = ImagePicker.idCounter.getAndIncrement()
            ImagePicker.pendingPickers.put(pickerId, imagePicker)

            val intent = Intent(context, CcImagePickerActivity::class.java)
            .putExtra("params", imageParams)
            .putExtra("picker_id", pickerId)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

            // ResultCallback is built from the same id and picker instance that were just stored,
            // which ties the activity result to this picker.
            val pickerCallback = ResultCallback(pickerId, imagePicker)
            ActivityResultLauncher.launch(context, intent, pickerCallback)
        }
        else if (isImageFile && fileSelectMode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            // For several images, the gallery is opened with the camera enabled, the same 2048 by
            // 2048 cap and a limit of 10. Its list result is converted to an array by
            // UriListCallback.
            val photoGalleryLauncher = PhotoGalleryLauncher.Factory.create(context)
            val photoGalleryParams = photoGalleryLauncher.params
            photoGalleryParams.camera = true
            photoGalleryParams.maxWidth = 2048
            photoGalleryParams.maxHeight = 2048
            photoGalleryParams.limit = 10

            val resultCallback = UriListCallback(callbacks)
            val cancelCallback = CancelUploadCallback(callbacks)
            photoGalleryLauncher.launch(resultCallback, cancelCallback)
        }
        else {
            // Any non-image type, or an image request in another mode such as save, falls back to
            // the chooser intent that WebView builds from the params.
            val intent = params.createIntent()
            // EXTRA_ALLOW_MULTIPLE is set explicitly here. Multi-select image requests never reach
            // this branch, so this only affects other types.
            if (params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            val resultCallback = ActivityResultCallback(callbacks)
            ActivityResultLauncher.launch(context, intent, resultCallback)
        }
    }
}

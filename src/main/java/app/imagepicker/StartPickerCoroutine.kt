/*
 * Drives the picker activity: it gets a Uri from the camera, from the gallery, or from a dialog
 * offering both, then resizes the image to pickerParams' limits and returns the result. The dialog
 * path suspends until a listener resumes the continuation, and a cancel resumes it with null. The
 * resize runs in a coroutine launched on lifecycleScope, so startPicker returns before it finishes
 * while a non-cancelable progress dialog stays up. Every path ends in finish(), with RESULT_OK and
 * the new Uri only when both the pick and the resize produced one.
 */
package app.imagepicker

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.image.BitmapResizer
import com.zendelio.module.imagepicker2.CcImagePickerActivity
import com.zendelio.order.jeonju.R
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CcImagePickerActivity.startPicker() {
    logWithThread("startPicker()")

    val fromCamera = pickerParams.camera
    val fromGallery = pickerParams.gallery

    // With both sources enabled the user picks one from a dialog; with only one enabled, that
    // source starts directly.
    var uri = when {
        fromCamera && fromGallery -> suspendCoroutine<Uri?> { continuation ->
            logWithThread("showDialog()")
            val items = arrayOf(
                getString(R.string.cc_imagepicker_camera),
                getString(R.string.cc_imagepicker_gallery)
            )
            AlertDialog.Builder(this)
                .setTitle(R.string.cc_imagepicker_choose)
                .setItems(items, DialogChoiceListener(this, continuation))
                .setOnCancelListener(CancelListener(continuation))
                .show()
        }
        !fromCamera && !fromGallery -> throw IllegalStateException("Camera and Gallery is disable")
        fromCamera -> startCamera()
        else -> startGallery()
    }

    if (uri != null) {
        logWithThread("submit($uri)")
        lifecycleScope.launch {
            logWithThread("loading on")
            // Show loading
            val progressDialog = ProgressDialog(this@startPicker)
            progressDialog.setMessage(this@startPicker.getString(R.string.cc_imagepicker_wait))
            progressDialog.setCancelable(false)
            progressDialog.setOnDismissListener(ImagePickerDismissListener(this@startPicker))
            progressDialog.show()

            // The bitmap is built on Main, then cached to a Uri on Default; a null bitmap yields a
            // null uri, which skips setResult below.
            uri = withContext(
                Dispatchers.Default
            ) {
                val bitmap = withContext(
                    Dispatchers.Main
                ) {
                    logWithThread("transform: $uri")

                    BitmapResizer(this@startPicker, uri!!).apply {
                        setMaxSize(pickerParams.maxWidth, pickerParams.maxHeight)
                    }.build()
                }

                if (bitmap != null) {
                    logWithThread("cache: ${bitmap.width} x ${bitmap.height}")
                    fileDelegate.bitmapToUri(bitmap)
                } else {
                    null
                }
            }

            progressDialog.dismiss()

            // Without setResult the activity finishes with Android's default canceled result, so
            // the caller gets no image.
            if (uri == null) {
                finish()
            } else {
                val intent = Intent()
                intent.data = uri
                logWithThread("setResult: $uri")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    } else {
        finish()
    }
}

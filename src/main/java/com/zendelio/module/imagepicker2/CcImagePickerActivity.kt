/*
 * An activity that runs a single image pick for a picker registered in ImagePicker.pendingPickers.
 * onCreate reads "picker_id" and "params" from the intent, looks up the file and permission
 * delegates, stores them, and then runs startPicker in a coroutine. startCamera and startGallery
 * suspend until the launched activity returns, then resume with the chosen Uri or null. Both read
 * the lateinit fields, so they must only run after onCreate has set them.
 */
package com.zendelio.module.imagepicker2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import com.zendelio.order.jeonju.R
import app.imagepicker.CcImageParams
import app.imagepicker.ImagePicker
import app.imagepicker.startPicker
import app.permission.ImageUriStore
import app.permission.PermissionGate
import app.permission.PermissionGate.PermissionResult
import app.server.ActivityResultLauncher
import debug.DebugFlags
import util.Logger
import android.media.MediaScannerConnection
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CcImagePickerActivity : AppCompatActivity() {

    /**
     * All three lateinit fields are set only on a fresh start. Reading one after an early finish
     * throws UninitializedPropertyAccessException.
     */
    lateinit var pickerParams: CcImageParams
    lateinit var fileDelegate: ImageUriStore
    lateinit var permissionDelegate: PermissionGate

    fun logWithThread(msg: String) {
        if (DebugFlags.isEnabled()) Logger.log("$msg - [${Thread.currentThread().name}]", this)
    }

    override fun finish() {
        super.finish()
        logWithThread("finish()")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // NOTE: 액티비티가 재시작된 경우, 종료한다. 핸들lable한 data 가 없기 때문.
            logWithThread("finish on restored")
            finish(); return
        }

        // A missing id becomes -1. If params or either delegate turns out to be null, the activity
        // finishes without logging.
        val pickerId = intent.getIntExtra("picker_id", -1)
        val params = intent.getParcelableExtra<CcImageParams>("params")
        val picker = ImagePicker.pendingPickers[pickerId]
        val fileDelegate = picker?.fileDelegate
        val permissionDelegate = ImagePicker.pendingPickers[pickerId]?.permissionDelegate
        if (params == null || fileDelegate == null || permissionDelegate == null) {
            // NOTE: 핸들lable한 data 가 없는 경우, 종료한다.
            finish(); return
        }

        logWithThread("pickerId: $pickerId")
        logWithThread("params: $params")
        pickerParams = params
        this.fileDelegate = fileDelegate
        this.permissionDelegate = permissionDelegate
        // onCreate returns right away, and the picking flow runs in this coroutine.
        Logger.scopeOf(this).launch {
            startPicker()
        }
    }

    /**
     * Every path below must resume the continuation exactly once, because a second resume throws
     * IllegalStateException. The paths are: permission denied (finish and null), no file Uri
     * (null), capture cancelled (delete the file and null), and success (the Uri).
     */
    suspend fun startCamera(): Uri? = suspendCoroutine { continuation ->
        logWithThread("startCamera()")

        Logger.scopeOf(this).launch {
            // Below API 29 (Q), storage write permission is also requested. On API 28, if only
            // storage is denied, the storage toast is shown. On API 29 and up, only CAMERA is
            // asked for.
            val permissions = when {
                SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.CAMERA)
                else -> arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            }
            val result = permissionDelegate.requestPermissions(*permissions)
            if (result is PermissionResult.Denied) {
                // If both permissions are denied, only the camera toast is shown.
                if (Manifest.permission.CAMERA in result.list) {
                    Logger.toast(R.string.cc_imagepicker_permission_camera)
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE in result.list) {
                    if (SDK_INT < Build.VERSION_CODES.Q) {
                        Logger.toast(R.string.cc_imagepicker_permission_storage)
                    }
                }
                // Only the denial path closes the activity here. The other null results leave
                // finishing to the caller.
                finish()
                continuation.resume(null)
                return@launch
            }

            // fileDelegate supplies the file the camera writes into. If no Uri is available, a
            // toast is shown and the result is null.
            val uri = fileDelegate.getUri()
            if (uri == null) {
                Logger.toast(R.string.cc_imagepicker_failed_file)
                continuation.resume(null)
            } else {
                logWithThread("createIntent($uri)")
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                    // These flags let the camera app write to the output Uri and read it back.
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                ActivityResultLauncher.launch(this@CcImagePickerActivity, intent) { _, resultCode ->
                    if (resultCode != Activity.RESULT_OK) {
                        // Any result other than RESULT_OK discards the reserved file, so no empty
                        // file is left behind.
                        fileDelegate.deleteUri(uri) // 음... 이렇게 해야하는지..
                        continuation.resume(null)
                    } else {
                        // 갤러리로 이미지 전송
                        MediaScannerConnection.scanFile(this@CcImagePickerActivity, arrayOf(uri.path), null, null)

                        continuation.resume(uri)
                    }
                }
            }
        }
    }

    /**
     * No permission request is made here. A cancelled pick, or a result with no data Uri, resumes
     * with null and does not finish the activity.
     */
    suspend fun startGallery(): Uri? = suspendCoroutine { continuation ->
        logWithThread("startGallery()")

        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }

        ActivityResultLauncher.launch(this, intent) { data, resultCode ->
            val uri = data?.data
            if (resultCode != Activity.RESULT_OK || uri == null) {
                continuation.resume(null)
            } else {
                continuation.resume(uri)
            }
        }
    }

    companion object {
        const val NONE = 0
    }
}

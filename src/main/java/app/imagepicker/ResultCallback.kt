package app.imagepicker

import android.app.Activity
import android.content.Intent
import app.server.ActivityResultLauncher

class ResultCallback(
    val requestCode: Int,
    val picker: ImagePicker<*>,
) : ActivityResultLauncher.Callback {

    override fun onResult(data: Intent?, resultCode: Int) {
        // Removed first, on every outcome.
        ImagePicker.pendingPickers.remove(requestCode)

        // Only an OK result with a data URI reaches resultListener; all else calls dismissCallback.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                picker.resultListener.deliverUri(uri)
                return
            }
        }

        // 취소 또는 결과 없음
        picker.dismissCallback?.invoke()
    }
}

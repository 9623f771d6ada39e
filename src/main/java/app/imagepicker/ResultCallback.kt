package app.imagepicker

import android.app.Activity
import android.content.Intent
import app.server.ActivityResultLauncher

class ResultCallback(
    val requestCode: Int,
    val owner: ImagePicker<*>,
) : ActivityResultLauncher.Callback {

    override fun onResult(data: Intent?, resultCode: Int) {
        val self = owner
        // Removed first, on every outcome.
        ImagePicker.pendingCallbacks.remove(requestCode)

        // Only an OK result with a data URI reaches contract; all else calls onResult.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                self.contract.deliverUri(uri)
                return
            }
        }

        // 취소 또는 결과 없음
        self.dismissCallback?.invoke()
    }
}

/*
 * Ignores a grant. On denial it shows a dialog saying the notification permission couldn't be
 * obtained and asking the user to allow it manually.
 */
package app.webview

import android.app.AlertDialog
import app.dialog.PermissionHelper
import imagepicker.DialogContinueListener

class PermissionRationaleDialog(
    private val fragment: WebViewFragment
) : PermissionHelper.PermissionCallback {

    override fun onGranted() {
    }

    override fun onDenied(denied: ArrayList<String>) {
        // requireActivity throws if the fragment is detached. Yes hands off to
        // DialogContinueListener with code 2 and the fragment; No only dismisses.
        AlertDialog.Builder(fragment.requireActivity())
            .setMessage("알림 권한을 받을수 없습니다.\n알림 권한을 직접 허용으로 변경해주세요.")
            .setPositiveButton("예", DialogContinueListener(2, fragment))
            .setNegativeButton("아니오", DismissDialogListener())
            .create().show()
    }
}

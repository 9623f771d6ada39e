package app.webview

import android.content.DialogInterface

class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, `i`: Int) {
        dialog.dismiss()
    }
}

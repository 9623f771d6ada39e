/*
 * Passes the text "loading off" to the activity's logWithThread each time the dialog it listens to
 * is dismissed.
 */
package app.imagepicker

import android.content.DialogInterface
import com.zendelio.module.imagepicker2.CcImagePickerActivity

class ImagePickerDismissListener(private val activity: CcImagePickerActivity): DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        activity.logWithThread("loading off")
    }
}

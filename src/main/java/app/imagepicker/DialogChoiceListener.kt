/*
 * Turns a tap in the camera or gallery chooser into a resumed continuation: the click starts a
 * coroutine on the activity's lifecycleScope, waits for the chosen source's URI, and resumes the
 * suspended startPicker with it.
 */
package app.imagepicker

import android.content.DialogInterface
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.zendelio.module.imagepicker2.CcImagePickerActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.launch

class DialogChoiceListener(
    private val activity: CcImagePickerActivity,
    private val continuation: Continuation<Uri?>
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // onClick returns at once; the continuation is resumed later, inside a coroutine tied to
        // the activity's lifecycle.
        activity.lifecycleScope.launch {
            // Indices follow the dialog items, 0 camera and 1 gallery; the continuation gets that
            // source's URI.
            when (which) {
                0 -> continuation.resume(activity.startCamera())
                1 -> continuation.resume(activity.startGallery())
            }
        }
    }
}

/*
 * Resumes the image picker's suspended continuation with null when the dialog is cancelled, so no
 * image is chosen.
 */
package app.imagepicker

import android.content.DialogInterface
import android.net.Uri
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CancelListener(private val continuation: Continuation<Uri?>) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        continuation.resume(null)
    }
}

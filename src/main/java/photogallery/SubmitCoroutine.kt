/*
 * Finishes the gallery with the selected media. processImages runs on the IO dispatcher behind a
 * non-cancelable progress dialog, and its list goes back to the caller as the activity result
 * under uris, together with album_index. If processing throws, the dialog is still dismissed and
 * the exception propagates before any result is set.
 */
package photogallery

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import app.server.DismissDispatcher
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity
import com.zendelio.order.jeonju.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitCoroutine(activity: CcPhotoGalleryActivity) {
    activity.log("loading on")
    val progressDialog = ProgressDialog(activity).apply {
        setMessage(activity.getString(R.string.cc_photogallery_wait))
        setCancelable(false)
        setOnDismissListener(DismissDispatcher(1, activity))
        show()
    }
    // A lazy view of the live list, which is read when processImages iterates it.
    val selectedUris = activity.adapter.selectedUris.asSequence()
    // Image processing runs on the IO dispatcher; the dialog stays up on the main thread until it
    // returns or throws.
    val list = try {
        withContext(Dispatchers.IO) {
            selectedUris.processImages(activity)
        }
    } finally {
        progressDialog.dismiss()
    }
    val intent = Intent().apply {
        putParcelableArrayListExtra("uris", list)
        putExtra("album_index", activity.albumIndex)
    }
    activity.log("setResult: $list")
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
}

/*
 * On dialog dismiss, id 0 runs target as a no-argument function; any other id logs "loading off"
 * on a photo gallery activity target.
 */
package app.server

import android.content.DialogInterface
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity

class DismissDispatcher(private val id: Int, private val target: Any) : DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface?) {
    when (id) {
      0 -> (target as () -> Unit)()
      else -> {
        target as CcPhotoGalleryActivity
        target.log("loading off")
      }
    }
  }
}

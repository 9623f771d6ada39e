/*
 * Shows a dialog listing the name of each album in the gallery when a view is clicked, and hands
 * the chosen row to a PermissionGalleryClickListener.
 */
package photogallery

import android.app.AlertDialog
import android.view.View
import app.dialog.PermissionGalleryClickListener
import com.zendelio.module.photogallery2.CcPhotoGalleryActivity

class AlbumDialogClickListener constructor(private val gallery: CcPhotoGalleryActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        gallery.log("showAlbumDialog()")
        // Rows keep the order of gallery.albums, so a row's position is its album's index in that
        // list.
        val items = gallery.albums.map { it.name }.toTypedArray()
        AlertDialog.Builder(gallery)
            .setItems(items, PermissionGalleryClickListener(gallery,2))
            .show()
    }
}

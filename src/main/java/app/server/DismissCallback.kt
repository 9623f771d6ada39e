/*
 * Adapts a Kotlin lambda to a dialog dismiss listener, ignoring the dialog.
 */
package app.server

import android.content.DialogInterface

class DismissCallback(private val onDismiss: () -> Unit) : DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface?) = onDismiss.invoke()

}

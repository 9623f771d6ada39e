package input

import android.widget.EditText

/** A text field with a clear icon, as app.server.ActionClickListener (kind 3) clears it. */
interface ClearableInput {
    val editText: EditText?
    fun refresh()
}

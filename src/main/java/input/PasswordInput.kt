package input

import android.widget.EditText

/** A password field with a show/hide icon, as app.server.ActionClickListener toggles it. */
interface PasswordInput {
    val textView: EditText?
    fun toggle()
}

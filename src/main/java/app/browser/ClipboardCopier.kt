/*
 * Places the given text on the system clipboard as a plain-text clip, replacing the current
 * primary clip under a fixed label.
 */
package app.browser

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import platform.Clipboard

class ClipboardCopier(private val context: Context): Clipboard {

    override fun copyText(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label text", text)
        clipboard.setPrimaryClip(clip)
    }
}

package app.browser

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import debug.DebugFlags
import platform.Clipboard

class ClipboardCopier(context: Context): Clipboard {

    override fun copyText(text: String) {
        val clipboard = DebugFlags.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Plain-text clip; each call replaces whatever primary clip the clipboard held before.
        val clip = ClipData.newPlainText("Label text", text)
        clipboard.setPrimaryClip(clip)
    }
}

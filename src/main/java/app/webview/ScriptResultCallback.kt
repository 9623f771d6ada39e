package app.webview

import android.webkit.ValueCallback
import util.Logger2

/** Logs what an injected script returned. */
class ScriptResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Logger2.debug("script result: $value", this)
    }
}

package app.webview

import android.webkit.ValueCallback
import util.Logger

/** Logs what an injected script returned. */
class ScriptResultCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Logger.debug("script result: $value", this)
    }
}

/*
 * Cancels a pending WebView file chooser by passing null to its callback.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback

class CancelUploadCallback(val callback: ValueCallback<Array<Uri>>) : () -> Unit {
    override fun invoke() {
        callback.onReceiveValue(null)
    }
}

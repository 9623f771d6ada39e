/*
 * Adapts a single picked uri into the one-element array that a WebView file chooser callback
 * takes.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback

class UriCallback(val callback: ValueCallback<Array<Uri>>) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        callback.onReceiveValue(arrayOf(uri))
    }
}

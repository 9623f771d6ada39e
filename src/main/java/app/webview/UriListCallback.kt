/*
 * Adapts a list of picked uris into the array form that a WebView file chooser callback expects.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback

class UriListCallback(val callback: ValueCallback<Array<Uri>>) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        callback.onReceiveValue(uris.toTypedArray())
    }
}

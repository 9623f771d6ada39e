/*
 * Contract for showing a file picker for a WebView request and reporting the chosen uris through
 * the given callback.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface FileChooserHandler {
    fun showFileChooser(callbacks: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams)
}

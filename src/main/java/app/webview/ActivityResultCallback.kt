/*
 * Turns an activity result from ActivityResultLauncher into the uri array a WebView file chooser
 * expects, using FileChooserParams.parseResult, and passes it to the chooser's callback.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.server.ActivityResultLauncher

class ActivityResultCallback(val callbacks: ValueCallback<Array<Uri>>) : ActivityResultLauncher.Callback {
    override fun onResult(resultIntent: Intent?, resultCode: Int) {
        val results = WebChromeClient.FileChooserParams.parseResult(resultCode, resultIntent)
        callbacks.onReceiveValue(results)
    }
}

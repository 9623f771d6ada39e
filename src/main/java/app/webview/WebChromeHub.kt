/*
 * Holds the state ChromeClientDelegate reads on every callback: registered clients, file chooser,
 * progress bar and listeners. Clients added later are consulted first.
 */
package app.webview

import android.content.Context
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class WebChromeHub(context: Context, val logger: WebViewLogger) {

    val chromeClients = ArrayList<WebChromeClient>()
    var fileChooser: FileChooserHandler = FileChooserDelegate(context)
    var progressBar: ProgressBar? = null
    var closeWindowListener: ((WebView)->Unit)? = null
    var createWindowListener: ((WebView, Message?)->Boolean)? = null
    var progressListener: ((Int)->Unit)? = null
}

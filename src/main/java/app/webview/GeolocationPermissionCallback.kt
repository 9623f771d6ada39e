/*
 * Maps a runtime permission result onto a WebView geolocation prompt. A grant allows the origin
 * and asks the WebView to retain that choice. A denial sets locationDenied on the fragment and
 * refuses without retaining.
 */
package app.webview

import android.webkit.GeolocationPermissions
import app.dialog.PermissionHelper

class GeolocationPermissionCallback(
    private val callback: GeolocationPermissions.Callback,
    private val fragment: WebViewFragment, 
    private val origin: String?
) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        callback.invoke(origin, true, true)
    }

    override fun onDenied(denied: ArrayList<String>) {
        fragment.locationDenied = true
        callback.invoke(origin, false, false)
    }
}

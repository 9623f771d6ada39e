package permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import app.dialog.PermissionHelper
import com.zendelio.order.presentation.ui.webview.WebViewActivity

/**
 * After the intro: asks for location, album, phone and, on API 33+, notifications through the
 * permission module (request true), then opens the web screen with the URL the splash chose.
 */
class PermissionResultHandler(private val fragment: Fragment) : (Boolean) -> Unit {
    override fun invoke(request: Boolean) {
        val activity = fragment.requireActivity()
        val goOn = {
            WebViewActivity.Launcher.start(activity, activity.intent.getStringExtra("load_url"), activity.intent.getStringExtra("new_version"))
            activity.finish()
        }
        if (!request) return goOn()
        val album = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        PermissionHelper.PermissionRequest(activity)
            .addPermission(Manifest.permission.ACCESS_FINE_LOCATION).addPermission(album)
            .addPermission(Manifest.permission.READ_PHONE_STATE)
            .apply { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) addPermission(Manifest.permission.POST_NOTIFICATIONS) }
            .setCallback(object : PermissionHelper.PermissionCallback {
                override fun onGranted() = goOn()
                override fun onDenied(denied: ArrayList<String>) = goOn()
            })
            .request()
    }
}

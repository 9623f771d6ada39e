package splash

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.model.UpdateResult
import com.zendelio.order.jeonju.R
import com.zendelio.order.presentation.ui.permission.PermissionActivity
import com.zendelio.order.presentation.ui.splash.SplashFragment
import com.zendelio.order.presentation.ui.webview.WebViewActivity
import kotlinx.coroutines.launch

private fun Fragment.splashViewModel() = ViewModelProvider(this)[SplashViewModel::class.java]

/** The splash image was shown (or failed): the splash is done. */
class MarkReadyAction(private val fragment: Fragment) : () -> Unit {
    override fun invoke() = fragment.splashViewModel().markReady()
}

/** The splash video ended: the splash is done. */
class SplashCompletionListener(private val fragment: Fragment) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) = fragment.splashViewModel().markReady()
}

/** The splash video failed: the splash is done all the same. */
class SplashErrorListener(private val fragment: Fragment) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        fragment.splashViewModel().markReady()
        return true
    }
}

/** A required update: a message whose button opens the store; the app goes no further. */
class UpdateMessageHandler(private val fragment: Fragment) : (UpdateResult) -> Unit {
    override fun invoke(result: UpdateResult) {
        val activity = fragment.requireActivity()
        AlertDialog.Builder(activity)
            .setMessage(R.string.update_required)
            .setCancelable(false)
            .setPositiveButton(R.string.update_button) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
                activity.finish()
            }
            .show()
    }
}

/**
 * The start URL (app link, push extras, Dynamic Link, else the fallback) with osver/appver; first run
 * goes to the permission intro with it, later runs straight to the web screen.
 */
class SplashStartupCheck(private val fragment: SplashFragment) : (StartupState) -> Unit {
    override fun invoke(state: StartupState) {
        fragment.lifecycleScope.launch {
            val activity = fragment.requireActivity()
            val appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty()
            val url = fragment.buildUrl(fragment.resolveDeepLinkUrl().orEmpty(), appVersion)
            if (state.permissionChecked) {
                WebViewActivity.Launcher.start(activity, url, state.newVersion)
            } else {
                activity.startActivity(Intent(activity, PermissionActivity::class.java)
                    .putExtra("load_url", url).putExtra("new_version", state.newVersion))
            }
            activity.finish()
        }
    }
}

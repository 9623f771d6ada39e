/*
 * Handles the Play update info fetched when WebViewActivity resumes. For kind 1, an update whose
 * status is DOWNLOADED is completed. Any other kind or status does nothing.
 */
package callback

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.InstallStatus
import com.zendelio.order.presentation.ui.webview.WebViewActivity

/** Kind 1: on WebViewActivity's resume, an update that finished downloading meanwhile is installed. */
class ResumeCallback(private val kind: Int, private val activity: WebViewActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (kind == 1 && info.installStatus() == InstallStatus.DOWNLOADED) {
            activity.appUpdateManager.completeUpdate()
        }
    }
}

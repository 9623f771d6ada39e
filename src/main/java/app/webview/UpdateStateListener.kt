/*
 * Reacts to Play Core install state updates for one activity. When a download finishes, it tells
 * the activity's appUpdateManager to complete the update. A failure is reported to UpdateLog, and
 * every other status is ignored.
 */
package app.webview

import app.update.UpdateLog
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.zendelio.order.presentation.ui.webview.WebViewActivity
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus

class UpdateStateListener(private val activity: WebViewActivity) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.appUpdateManager.completeUpdate()
        } else if (state.installStatus() == InstallStatus.FAILED) {
            // 업데이트 onError callback
            UpdateLog.onUpdateFailed()
        }
    }
}

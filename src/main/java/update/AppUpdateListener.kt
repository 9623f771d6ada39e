/*
 * Handles the result of Play's update info lookup: on success, when an update is available and may
 * be installed flexibly, it starts that flow on the web activity.
 */
package update

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.zendelio.order.presentation.ui.webview.WebViewActivity

/** Starts Play's flexible in-app update when the store offers one (app.server.ActionClickListener kind 2). */
class AppUpdateListener(private val activity: WebViewActivity) : OnCompleteListener<AppUpdateInfo> {
    override fun onComplete(task: Task<AppUpdateInfo>) {
        // A failed lookup ends here quietly, with no flow started and no message shown.
        val info = if (task.isSuccessful) task.result else return
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // The flow's outcome reaches the activity's onActivityResult under request code 1.
            activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 1)
        }
    }
}

/*
 * Dispatches a view click by the integer action code fixed at construction, casting target to the
 * type that code expects: codes 0 to 4 call a method on a specific activity or fragment, and any
 * other code calls perform on a ClickAction. A target of another type fails the cast when clicked.
 */
package app.dialog

import android.content.Intent
import android.view.View
import browser.ui.BrowserFragment
import com.zendelio.module.common.permission.CcPermissionRationaleActivity
import com.zendelio.module.common.tools.CcExceptionActivity
import com.zendelio.module.photogallery.CcPhotoGalleryActivity
import widget.ClickAction

class ActionViewClickListener(val action:Int, val target:Any):View.OnClickListener {
    override fun onClick(view:View) { when(action) {
        // CcPermissionRationaleActivity
        0 -> (target as CcPermissionRationaleActivity).requestDeniedPermissions()

        // CcExceptionActivity: restart the app
        1 -> {
            val theActivity = target as CcExceptionActivity

            val targetIntent = theActivity.intent.getParcelableExtra<Intent>("intent")

            val launchIntent = theActivity.packageManager.getLaunchIntentForPackage(theActivity.packageName)

            val isLauncherIntent = targetIntent != null && targetIntent.categories?.contains(Intent.CATEGORY_LAUNCHER) ?: false

            // With a launcher intent only the launch screen starts; otherwise the stored intent is
            // stacked above it, and listOfNotNull drops the stored intent when it is absent.
            if (isLauncherIntent) {
                theActivity.startActivity(launchIntent)
            } else if (launchIntent != null) {
                theActivity.startActivities(listOfNotNull(launchIntent, targetIntent).toTypedArray())
            }

            // The activity finishes in every branch.
            theActivity.finish()
        }

        // CcPhotoGalleryActivity
        2 -> {
            val theActivity = target as CcPhotoGalleryActivity
            theActivity.processSelection()
        }
        // photogallery2 CcPhotoGalleryActivity
        3 -> with(target as com.zendelio.module.photogallery2.CcPhotoGalleryActivity) {
            submit()
        }

        // BrowserFragment
        4 -> with(target as BrowserFragment) {
            activity?.finish()
        }
        else -> (target as ClickAction).perform()
    } }
}

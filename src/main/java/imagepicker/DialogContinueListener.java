/*
 * Runs the dialog choice for its action. Action 0 casts target to the picker activity and starts
 * the camera or an album pick. Any other action casts target to a Fragment and opens the app's
 * notification settings.
 */
package imagepicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.zendelio.module.imagepicker.CcImagePickerActivity;

/**
 * Dialog choices, by action: 0 = the v1 picker's chooser (0 camera, 1 album); 2 = the web screen's
 * notification rationale, whose "yes" opens the app's notification settings.
 */
public final class DialogContinueListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogContinueListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0) {
            CcImagePickerActivity activity = (CcImagePickerActivity) target;
            // Any which other than 0 opens the album picker, and request code 2 marks its result
            // for the activity.
            if (which == 0) {
                activity.startPicking(false);
            } else {
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
            }
        } else {
            Fragment fragment = (Fragment) target;
            // EXTRA_APP_PACKAGE names this app, so settings opens this app's own notification
            // page.
            fragment.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireContext().getPackageName()));
        }
    }
}

/*
 * When the dialog it is attached to is cancelled, it finishes the image picker activity through
 * its cancel path.
 */
package imagepicker;

import android.content.DialogInterface;

import com.zendelio.module.imagepicker.CcImagePickerActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final CcImagePickerActivity activity;

    public CancelListener(CcImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finishCanceled();
    }
}

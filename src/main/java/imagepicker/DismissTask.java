/*
 * Runnable meant for runOnUiThread that dismisses a progress dialog; the mode is stored, but 0 and
 * every other value dismiss it the same way.
 */
package imagepicker;

import android.app.ProgressDialog;

public final class DismissTask implements Runnable {
    public final int mode;
    public final ProgressDialog dialog;

    public DismissTask(ProgressDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}

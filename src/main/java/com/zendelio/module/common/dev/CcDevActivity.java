/*
 * Debug screen driven by intent extras. An exception string is shown in a landscape layout with a
 * button handler. A change flag starts the shared DevNotifier and closes, and a stop flag cancels
 * its notification, drops the shared instance and closes.
 */
package com.zendelio.module.common.dev;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendelio.order.jeonju.R;

import androidx.core.app.NotificationManagerCompat;

import app.imagepicker.MultiClickListener;
import devtools.DevNotifier;

public class CcDevActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("EXTRA_STRING_EXCEPTION")) {
            String msg = getIntent().getStringExtra("EXTRA_STRING_EXCEPTION");
            // Of the three branches, only this one leaves the activity open; the other two call
            // finish() after acting.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.dev_activity);
            ((TextView) findViewById(R.id.text)).setText(msg);
            findViewById(R.id.btn).setOnClickListener(new MultiClickListener(this, 0, msg));
        } else if (getIntent().getBooleanExtra("EXTRA_BOOLEAN_CHANGE", false)) {
            // The second null check inside the lock keeps two racing callers from each creating a
            // notifier.
            if (DevNotifier.instance == null) {
                synchronized (DevNotifier.class) {
                    if (DevNotifier.instance == null) {
                        DevNotifier.instance = new DevNotifier(this);
                    }
                }
            }
            // Posts the dev notification (id 8565), which the stop extra removes.
            DevNotifier.instance.start();
            finish();
        } else if (getIntent().getBooleanExtra("EXTRA_BOOLEAN_STOP", false)) {
            DevNotifier notifier = DevNotifier.getInstance(this);
            NotificationManagerCompat.from(notifier.context).cancel(null, 8565);
            // Clearing the shared instance makes the next change request build a new notifier.
            DevNotifier.instance = null;
            finish();
        }
    }

}

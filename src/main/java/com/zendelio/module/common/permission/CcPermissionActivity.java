/*
 * Runs a whole permission round for the list passed as cc_permissions. It finds the denied
 * entries, optionally shows a rationale, asks the system for them and then handles the
 * draw-over-apps permission; finally it broadcasts PERMISSION_FINISH with any still-denied names
 * and closes. onPostCreate starts the round, and both onRequestPermissionsResult and
 * onActivityResult lead back into handleSystemWindowPermission or a recheck-and-request.
 * checkPermissions rebuilds deniedPermissions and needsSettings each time, and every later step
 * reads those two fields, so it must run before them. The dialogs hand control to click listeners
 * that receive this activity.
 */
package com.zendelio.module.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.zendelio.order.jeonju.R;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import util.Logger;

import androidx.core.os.BuildCompat;

import permissionkit.ConfirmClickListener;
import app.dialog.DialogClickListener;
import app.dialog.PermissionGalleryClickListener;
import app.dialog.PermissionRationaleClickListener;

import prefs.PrefsHolder;

// 전체 권한 과정
public class CcPermissionActivity extends Activity {
    public static final int defaultRequestCode = 0;
    /**
     * Refilled by every checkPermissions call and sent as the result extra, so it holds the names
     * still missing after the last check.
     */
    public final ArrayList<String> deniedPermissions = new ArrayList<>();
    public ArrayList<String> requestedPermissions;
    /**
     * True when any checked permission should show a rationale; it only picks the settings
     * dialog's positive-button label.
     */
    public boolean needsSettings;
    public String rationaleMsg;
    public String deniedMsg;

    public final void checkPermissions() {
        Logger.log("checkPermission", this);
        // Both results are reset first, because this runs again after each request and would
        // otherwise keep stale or duplicate entries.
        deniedPermissions.clear();
        needsSettings = false;
        for (String permission : requestedPermissions) {
            // The overlay permission is not a runtime permission, so it is judged by
            // Settings.canDrawOverlays and never sets needsSettings.
            if (permission.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(this)) {
                    deniedPermissions.add(permission);
                    Logger.log("- " + permission + " denied", this);
                } else
                    Logger.log("- " + permission + " granted", this);
            } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                // 안드로이드 10 이상에서는 WRITE_EXTERNAL_STORAGE 거부를 무시함
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        continue;
                }

                deniedPermissions.add(permission);
                Logger.log("- " + permission + " denied", this);
                // POST_NOTIFICATIONS never sets needsSettings while BuildCompat.isAtLeastT() is
                // false. Any other denied permission sets it when a rationale should be shown.
                if (!(!BuildCompat.isAtLeastT() && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission))
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                    needsSettings = true;
            } else {
                Logger.log("- " + permission + " granted", this);
            }
        }
    }

    public final void requestDeniedPermissions() {
        Logger.log("requestPermission", this);
        String[] deniedPermissions = this.deniedPermissions.toArray(new String[0]);
        if (deniedPermissions.length > 0) {
            // Request code 1 is not examined later; any result goes through
            // onRequestPermissionsResult to the overlay step.
            ActivityCompat.requestPermissions(this, deniedPermissions, 1);
        } else {
            handleSystemWindowPermission();
        }
    }

    public final void handleSystemWindowPermission() {
        Logger.log("requestSystemWindowPermission", this);
        if (Settings.canDrawOverlays(this)) {
            // Granting the overlay clears the skip flag, so if it is revoked later the overlay
            // dialog is offered again.
            PrefsHolder.get(this).edit().putBoolean("cc_skip_system_window", false).commit();
        }
        boolean isSkip = PrefsHolder.get(this).getBoolean("cc_skip_system_window", false);
        // The round ends when the overlay was never asked for, is already granted, or was marked
        // skipped; otherwise the non-cancelable dialog below waits for a button.
        if (!requestedPermissions.contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW) || Settings.canDrawOverlays(this) || isSkip) {
            Logger.log("finishRequestPermission", this);
            // Rechecking here makes deniedPermissions reflect the answers the user just gave
            // before it is reported.
            checkPermissions();
            // Without a denied message the round finishes even if permissions are still missing;
            // the broadcast then carries them.
            if (deniedMsg == null || deniedPermissions.size() <= 0) {
                finishPermissionRequest();
            } else {
                showSettingsDialog();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.cc_system_alert_msg);
            builder.setPositiveButton(R.string.cc_system_alert_ok, new ConfirmClickListener(this, 0));
            builder.setNeutralButton("다시 묻지 않기", new DialogClickListener(0, this));
            builder.show();
        }
    }

    public void finishPermissionRequest() {
        // Receivers see no result extra when everything was granted, rather than an empty list.
        if (deniedPermissions.size() == 0) {
            sendBroadcast(new Intent("com.zendelio.module.intent.action.PERMISSION_FINISH"));
        } else {
            sendBroadcast(new Intent("com.zendelio.module.intent.action.PERMISSION_FINISH").putStringArrayListExtra("cc_result_denied_permissions", deniedPermissions));
        }
        finish();
    }

    public void showRationaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(rationaleMsg);
        builder.setPositiveButton("확인", new ConfirmClickListener(this, 1));

        builder.show();
    }

    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(deniedMsg);
        builder.setPositiveButton(needsSettings ? "다시 설정" : "설정창 이동", new PermissionRationaleClickListener(0, this));
        builder.setNegativeButton("닫기", new PermissionGalleryClickListener(this, 0));

        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry cc_permissions, because checkPermissions iterates this list
        // without a null check.
        requestedPermissions = getIntent().getStringArrayListExtra("cc_permissions");
        rationaleMsg = getIntent().getStringExtra("cc_rationale_msg");
        deniedMsg = getIntent().getStringExtra("cc_denied_msg");
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs after onCreate, including a subclass's, so the fields it reads are already
        // filled.
        checkPermissions();
        // The rationale is shown only when a message was given and something is denied. Otherwise
        // the request goes out at once, or goes straight to the overlay step when nothing is
        // denied.
        if (rationaleMsg == null || deniedPermissions.size() == 0)
            requestDeniedPermissions();
        else {
            showRationaleDialog();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("onRequestPermissionsResult", this);
        handleSystemWindowPermission();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult", this);

        // Code 3 re-enters the overlay step and code 2 rechecks and requests again; any other code
        // is ignored.
        if (requestCode == 3) {
            handleSystemWindowPermission();
        } else if (requestCode == 2) {
            checkPermissions();
            requestDeniedPermissions();
        }
    }
}

/*
 * Runs the same permission round as its parent, but from PermissionItem entries that each carry a
 * permission name, a required flag and a description. The rationale step becomes a full screen
 * with one row per item, and the settings dialog lists the display names of the required
 * permissions that are still denied. Requested names are copied from the items in onCreate, so the
 * parent's checks and requests work on that list unchanged.
 */
package com.zendelio.module.common.permission;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelio.order.jeonju.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import labels.LabelIcon;

import app.dialog.ActionViewClickListener;
import app.dialog.PermissionGalleryClickListener;
import permissionkit.PermissionGroupTable;
import permissionkit.PermissionGroups;
import permissionkit.PermissionItem;
import app.dialog.PermissionRationaleClickListener;

import android.text.TextUtils;

// Item 용
public class CcPermissionRationaleActivity extends CcPermissionActivity {

    public static final int defaultColor = 0;
    public int buttonColor;
    public ArrayList<PermissionItem> permissionItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestedPermissions = new ArrayList<>();
        // The intent must carry cc_permission_datas; a missing list fails at size() below.
        permissionItems = getIntent().getParcelableArrayListExtra("cc_permission_datas");
        for (int i = 0; i < permissionItems.size(); i++) {
            requestedPermissions.add(permissionItems.get(i).name);
        }
        // A color of 0 keeps the layout's own button background, so fully transparent black cannot
        // be chosen.
        buttonColor = getIntent().getIntExtra("cc_permission_button_color", defaultColor);

        // Empty strings, not null, pass the parent's null tests. As a result, the rationale screen
        // shows whenever something is denied at start, and the settings dialog shows whenever
        // something is still denied at the end.
        rationaleMsg = "";
        deniedMsg = "";
    }

    @Override
    public final void finishPermissionRequest() {
        // deniedPermissions includes optional items, so the broadcast reports them too, though the
        // settings dialog names only required ones.
        if (deniedPermissions.size() == 0) {
            sendBroadcast(new Intent("com.zendelio.module.intent.action.PERMISSION_FINISH"));
        } else {
            sendBroadcast(new Intent("com.zendelio.module.intent.action.PERMISSION_FINISH").putStringArrayListExtra("cc_result_denied_permissions", deniedPermissions));
        }
        finish();
    }

    @Override
    public final void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Required items are rechecked live instead of read from deniedPermissions, so the
        // parent's skip of storage on Android 10 and later does not apply here.
        List<String> deniedRequired = new ArrayList<>();
        for (PermissionItem item : permissionItems) {
            if (!item.required) {
                continue;
            }
            String permission = item.name;
            if (permission.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(this)) {
                    deniedRequired.add(permission);
                }
            } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                deniedRequired.add(permission);
            }
        }
        // 권한을 그룹 이름으로 변환
        ArrayList<String> groupNames = new ArrayList<>();
        // Each permission takes the label at the index of the first of 11 table groups that
        // contains it, so R.array.cc_permission_groups must list its labels in the same order. For
        // example, a permission in groups[2] is shown as groupLabels[2].
        outer:
        for (String permission : deniedRequired) {
            String[] groupLabels = getResources().getStringArray(R.array.cc_permission_groups);
            for (int i = 0; i < 11; i++) {
                for (String member : PermissionGroupTable.groups[i]) {
                    if (member.equals(permission)) {
                        groupNames.add(groupLabels[i]);
                        continue outer;
                    }
                }
            }
            // Reached only when no group contains the permission, which stops the dialog with an
            // exception.
            throw new RuntimeException("permission group name not found");
        }
        // Labels are not deduplicated: two denied required permissions of one group add its label
        // twice, and with none denied only the prefix is shown.
        String msg = "필수권한: " + TextUtils.join(", ", groupNames);

        builder.setMessage(msg);
        builder.setPositiveButton(needsSettings ? "다시 설정" : "설정창 이동", new PermissionRationaleClickListener(1, this));
        builder.setNegativeButton("닫기", new PermissionGalleryClickListener(this, 1));

        builder.show();
    }

    @Override
    public final void showRationaleDialog() {
        // Replaces the parent's alert with a layout; rows are added to R.id.root in item order.
        setContentView(R.layout.permission_activity);
        LinearLayout root = findViewById(R.id.root);
        for (int i = 0; i < permissionItems.size(); i++) {
            PermissionItem permissionItem = permissionItems.get(i);
            LabelIcon<String, Integer> labelIcon;
            String perm = permissionItem.name;
            // Groups are tried in this order and the first match wins; a name in none of them gets
            // an empty label with the phone icon.
            if (Arrays.asList(PermissionGroups.calendar).contains(perm)) {
                labelIcon = new LabelIcon<>("캘린더", R.drawable.ico_calendar);
            } else if (Arrays.asList(PermissionGroups.camera).contains(perm)) {
                labelIcon = new LabelIcon<>("카메라", R.drawable.ico_camera);
            } else if (Arrays.asList(PermissionGroups.location).contains(perm)) {
                labelIcon = new LabelIcon<>("위치", R.drawable.ico_location);
            } else if (Arrays.asList(PermissionGroups.mic).contains(perm)) {
                labelIcon = new LabelIcon<>("마이크", R.drawable.ico_mic);
            } else if (Arrays.asList(PermissionGroups.call).contains(perm)) {
                labelIcon = new LabelIcon<>("전화", R.drawable.ico_call);
            } else if (Arrays.asList(PermissionGroups.sensor).contains(perm)) {
                labelIcon = new LabelIcon<>("센서", R.drawable.ico_finerpint);
            } else if (Arrays.asList(PermissionGroups.sms).contains(perm)) {
                labelIcon = new LabelIcon<>("문자", R.drawable.ico_message);
            } else if (Arrays.asList(PermissionGroups.storage).contains(perm)) {
                labelIcon = new LabelIcon<>("파일읽기 및 쓰기", R.drawable.ico_file);
            } else if (Arrays.asList(PermissionGroups.contacts).contains(perm)) {
                labelIcon = new LabelIcon<>("연락처", R.drawable.ico_contact);
            } else if (Arrays.asList(PermissionGroups.other).contains(perm)) {
                labelIcon = new LabelIcon<>("다른 앱 위에 그리기", R.drawable.ico_phone);
            } else {
                labelIcon = new LabelIcon<>("", R.drawable.ico_phone);
            }

            View v = getLayoutInflater().inflate(R.layout.permission_item, null);
            ImageView img = v.findViewById(R.id.permission_img);
            TextView name = v.findViewById(R.id.permission_name);
            TextView desc = v.findViewById(R.id.permission_desc);
            TextView choice = v.findViewById(R.id.choice_permission);

            img.setImageResource(labelIcon.icon);
            name.setText(labelIcon.label);
            // The tag reflects only the item's required flag, not whether it is already granted;
            // granted items are listed as well.
            choice.setText(permissionItem.required ? "(필수)" : "(선택)");
            desc.setText(permissionItem.description);

            root.addView(v);
        }

        TextView textView = findViewById(R.id.check);
        textView.setOnClickListener(new ActionViewClickListener(0, this));
        if (buttonColor != defaultColor) {
            textView.setBackgroundColor(buttonColor);
        }
    }

}

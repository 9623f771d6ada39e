/*
 * Handles the camera permission result. On grant it creates an empty JPEG file named from the
 * current local time in the activity's camera output directory and records it on the shared
 * CameraOutput. It then launches the system camera with a FileProvider uri so the photo is written
 * into that file, and the activity receives the capture under request code 123. On denial it shows
 * a message about the missing permission and ends the activity.
 */
package app.photogallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.dialog.PermissionHelper;

import com.zendelio.module.photogallery.CcPhotoGalleryActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.Logger;

public final class CameraCaptureCallback implements PermissionHelper.PermissionCallback {
    public final CcPhotoGalleryActivity activity;

    public CameraCaptureCallback(CcPhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGranted() {
        final CcPhotoGalleryActivity activity = this.activity;
        CameraOutput cameraOutput = activity.cameraOutput;

        // Example: a capture at 14:05:09 gets a name of the form yyyyMMdd140509.jpg; two captures
        // in the same second reuse one file, since an existing file is accepted.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .format(new Date())
                .concat(".jpg");

        // 촬영 결과를 저장할 파일을 미리 만든다
        boolean canUse = false;
        File dir = new File(cameraOutput.directory.getPath());
        if (dir.exists() || dir.mkdirs()) {
            File file = new File(dir, fileName);
            try {
                if (file.exists() || file.createNewFile()) {
                    cameraOutput.file = file;
                    canUse = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (canUse) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            CameraOutput output = activity.cameraOutput;
            Uri uri;
            if (output.file == null) {
                uri = null;
            } else {
                Context context = output.context;
                // The authority is the package name plus .fileprovider and must match a
                // FileProvider declared for the app, or getUriForFile throws.
                String authority = context.getPackageName().concat(".fileprovider");
                File file = output.file;
                uri = FileProvider.getUriForFile(context, authority, file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, 123);
        } else {
            Logger.showMessage("파일 생성 실패");
        }
    }

    @Override
    public final void onDenied(ArrayList<String> arrayList) {
        // The camera message wins when both permissions are denied; a storage-only denial gets the
        // file message, and any other denial shows nothing before finishing.
        if (arrayList.contains("android.permission.CAMERA")) {
            Logger.showMessage("카메라 권한이 필요합니다");
        } else if (arrayList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            Logger.showMessage("파일 접근권한이 필요합니다");
        }
        this.activity.finishWithResult();
    }
}

/*
 * Picks an image by camera or from the album, as chosen by the bits of the "method" extra. The
 * outcome goes out as a PICKER_FINISH broadcast: with a "file" extra holding selectedPath on
 * success, and without one on cancel. Camera (code 1) and album (code 2) results are handed to
 * ImageLoadTask on a new thread behind a non-cancelable progress dialog; code 3 finishes with
 * selectedPath directly. The values picking, cameraUri, outputTarget.imagePath and selectedPath
 * are saved and restored, so a recreated instance receives the pending result. The finished flag
 * keeps onDestroy from broadcasting a second time.
 */
package com.zendelio.module.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import app.dialog.PermissionHelper;

import util.Logger;

import imagepicker.CancelListener;
import imagepicker.DialogContinueListener;
import imagepicker.ImageLoadTask;
import imagepicker.ImageUriFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CcImagePickerActivity extends Activity {
	public final static int DEFAULT_VALUE = 0;
	public boolean finished;
	public ImageUriFactory outputTarget;
	public ImageUriFactory cacheTarget;
	public String selectedPath;
	public Uri cameraUri;
	public int method;
	public boolean picking;

	/**
	 * The request code is passed through as the method, so the task can tell a camera result (1)
	 * from an album result (2).
	 */
	public final void processResult(Intent data, int method) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("잠시만 기다리세요");
		progressDialog.setCancelable(false);
		progressDialog.show();
		(new Thread(new ImageLoadTask(this, data, progressDialog, method))).start();
	}

	public final void finishWithFile() {
		sendBroadcast(new Intent("com.zendelio.module.intent.action.PICKER_FINISH")
			.putExtra("file", selectedPath));
		finished = true;
		finish();
	}

	public final void finishCanceled() {
		sendBroadcast(new Intent("com.zendelio.module.intent.action.PICKER_FINISH"));
		finished = true;
		finish();
	}

	/**
	 * Called with false, it first asks for permissions; onGranted then calls it again with true,
	 * which opens the camera.
	 */
	public final void startPicking(boolean isCamera) {
		if(isCamera) {
			// Kept in cameraUri, which onSaveInstanceState saves along with the other picking
			// state.
			cameraUri = outputTarget.createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The grant flags let the camera app write its photo into cameraUri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 1);
			return;
		}
		// Below Android Q, WRITE_EXTERNAL_STORAGE is requested along with CAMERA.
		String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE } : new String[] { Manifest.permission.CAMERA };
		PermissionHelper.PermissionRequest request = new PermissionHelper.PermissionRequest(this);
		Collections.addAll(request.permissions, permissions);
		request.callback = new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				startPicking(true);
			}

			@Override
			public void onDenied(final ArrayList<String> status) {
				// A denied camera permission takes precedence over the storage message; either way
				// the picker closes as canceled.
				if(status.contains(Manifest.permission.CAMERA)) {
					Logger.toast("카메라 권한이 필요합니다");
				}
				else if(status.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
						Logger.toast("외장메모리 접근 권한이 필요합니다");
					}
				}
				finishCanceled();
			}
		};
		request.request();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK deletes the files recorded by both targets before
		// broadcasting a cancel.
		if(resultCode != RESULT_OK) {
			if(outputTarget.imagePath != null) {
				new File((String)outputTarget.imagePath).delete();
			}
			if(cacheTarget.imagePath != null) {
				new File((String)cacheTarget.imagePath).delete();
			}
			finishCanceled();
			return;
		}
		// Request codes other than 1, 2 and 3 are ignored.
		switch(requestCode) {
			case 1:
				processResult(data, requestCode);
				break;
			case 2:
				processResult(data, requestCode);
				break;
			case 3:
				finishWithFile();
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri outputUri = getIntent().getParcelableExtra("path");
		// The cache target is a folder named "imagepicker" under the app's cache directory.
		Uri cacheUri = Uri.fromFile(new File(getCacheDir(), "imagepicker"));
		outputTarget = new ImageUriFactory(this, outputUri);
		cacheTarget = new ImageUriFactory(this, cacheUri);
		method = getIntent().getIntExtra("method", 0);
		// Recreated while the camera, album or crop app is open: its result comes to this instance.
		if(savedInstanceState != null && savedInstanceState.getBoolean("picking")) {
			picking = true;
			cameraUri = savedInstanceState.getParcelable("cameraUri");
			outputTarget.imagePath = savedInstanceState.getString("imagePath");
			selectedPath = savedInstanceState.getString("selectedPath");
			return;
		}
		// 1 = camera, 2 = album; both set lets the user choose
		if((method & (1 | 2)) == (1 | 2)) {
			// A selection goes to DialogContinueListener, and cancelling the dialog goes to
			// CancelListener.
			final String[] items = new String[] { "사진 촬영", "사진 앨범" };
			new AlertDialog.Builder(this)
				.setTitle("선택하세요")
				.setItems(items, new DialogContinueListener(0, this))
				.setOnCancelListener(new CancelListener(this))
				.show();
			return;
		}
		// Only bit 1 is set, so the permission path runs first and then opens the camera.
		if((method & 1) > 0) {
			startPicking(false);
			return;
		}
		if((method & 2) > 0) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
			return;
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		picking = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("picking", picking);
		outState.putParcelable("cameraUri", cameraUri);
		// Of the two targets, only outputTarget's path is saved.
		outState.putString("imagePath", (String) outputTarget.imagePath);
		outState.putString("selectedPath", selectedPath);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Closing without finishWithFile or finishCanceled still broadcasts a canceled result; a
		// recreation does not, since picking goes on in the new instance.
		if(!finished && isFinishing()) {
			finishCanceled();
		}
	}
}

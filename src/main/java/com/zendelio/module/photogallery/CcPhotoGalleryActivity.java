/*
 * Shows a three-column grid of photos or videos, one album at a time. The matching media read
 * permission is requested, and AlbumLoadCallback receives the outcome. showAlbum points the
 * adapter's filter at albums[currentIndex] and sets the title. The title and the submit button
 * pass their clicks to listeners created with action codes 1 and 2. processSelection hands the
 * adapter's selected URIs to TaskRunnable on a new thread behind a progress dialog. A camera
 * result under request code 123 is media-scanned, and any other result deletes the camera output
 * file. Closing always ends in a PHOTO_GALLERY_FINISH broadcast with no extras.
 */
package com.zendelio.module.photogallery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import debug.DebugFlags;
import app.dialog.ActionViewClickListener;
import app.dialog.PermissionHelper;
import app.photogallery.Album;
import app.photogallery.AlbumFilter;
import app.photogallery.AlbumLoadCallback;
import app.photogallery.CameraOutput;
import app.photogallery.MediaScanListener;
import app.photogallery.TaskRunnable;
import app.server.ActionClickListener;

import com.zendelio.order.jeonju.R;

import util.Logger;

import java.io.File;
import java.util.ArrayList;

public class CcPhotoGalleryActivity extends Activity {
	public final static int DEFAULT_TYPE = 0;
	public GalleryAdapter adapter;
	public RecyclerView recyclerView;
	public boolean finished;
	public CameraOutput cameraOutput;
	public ProgressBar progressBar;
	public final ArrayList<Album> albums = new ArrayList<Album>();
	public int currentIndex;
	public int pickerType, selectionLimit;

	/**
	 * Setting a new AlbumFilter and then calling applyFilter rebuilds the grid from the chosen
	 * album.
	 */
	public final void showAlbum() {
		Album album = albums.get(currentIndex);
		adapter.filter = new AlbumFilter(0, album);
		adapter.applyFilter();
		((TextView)findViewById(R.id.title)).setText(album.displayName);
	}

	public final void finishWithResult() {
		sendBroadcast(new Intent("com.zendelio.module.intent.action.PHOTO_GALLERY_FINISH"));
		finished = true;
		finish();
	}

	public final void processSelection() {
		ArrayList<Uri> uris = adapter.selectedUris;
		// An empty selection shows a toast and leaves the activity open.
		if(uris.size() > 0) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("잠시만 기다리세요");
			progressDialog.setCancelable(false);
			progressDialog.show();
			(new Thread(new TaskRunnable(0, this, progressDialog, uris))).start();
		}
		else {
			Logger.toast("선택된 이미지가 없습니다");
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 123) {
			// The progress bar is created once, centred over the content, and shown again on later
			// camera results.
			if(progressBar == null) {
				Context context = DebugFlags.context;
				float density = context.getResources().getDisplayMetrics().density;
				// 30dp converted to pixels with rounding; for example, density 2.0 gives 60 px and
				// density 2.625 gives 79 px.
				int size = (int)(30f * density + 0.5f);
				progressBar = new ProgressBar(getApplicationContext());
				progressBar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				addContentView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
			}
			else {
				progressBar.setVisibility(View.VISIBLE);
			}
			File file = cameraOutput.file;
			String path = file != null ? file.getPath() : null;
			if(path != null) {
				// The file is scanned so the new photo becomes visible to media queries;
				// MediaScanListener receives the scan's completion.
				MediaScannerConnection.scanFile(this, new String[] { path }, null, new MediaScanListener(this));
			}
			else {
				Logger.toast("이미지 스캔 실패");
			}
		}
		else {
			// Cancelled results and any request code other than 123 remove the camera output file.
			File file = cameraOutput.file;
			if(file != null) {
				file.delete();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery_activity);
		cameraOutput = new CameraOutput(this, getIntent().getParcelableExtra("output"));
		pickerType = getIntent().getIntExtra("type", DEFAULT_TYPE);
		selectionLimit = getIntent().getIntExtra("limit", 0);
		boolean camera = getIntent().getBooleanExtra("camera", false);
		adapter = new GalleryAdapter(selectionLimit, camera);
		adapter.listener = new GalleryListener(this);
		recyclerView = findViewById(R.id.recycler);
		// Three columns, matching the adapter's cell width of a third of the parent.
		GridLayoutManager layout = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layout);
		recyclerView.setAdapter(adapter);
		PermissionHelper.PermissionRequest request = new PermissionHelper.PermissionRequest(this);
		// AlbumLoadCallback receives the outcome of the media request (READ_MEDIA_IMAGES or
		// READ_MEDIA_VIDEO from API 33, READ_EXTERNAL_STORAGE before).
		request.permissions.add(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? (pickerType == 1 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_MEDIA_VIDEO) : Manifest.permission.READ_EXTERNAL_STORAGE);
		request.callback = new AlbumLoadCallback(this);
		request.request();
		View submit = findViewById(R.id.submit);
		// The submit button is hidden when the selection limit is 1.
		submit.setVisibility(selectionLimit == 1 ? View.GONE : View.VISIBLE);
		submit.setOnClickListener(new ActionViewClickListener(2, this));
		((TextView)findViewById(R.id.title)).setOnClickListener(new ActionClickListener(1, this));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Closing without finishWithResult still sends the finish broadcast; a recreation does not.
		if(!finished && isFinishing()) {
			finishWithResult();
		}
	}
}

/*
 * Handles the result of a permission request for reading media. On grant it queries MediaStore for
 * images or videos, newest first, and keeps only files that exist with nonzero length. From those
 * rows it builds a photo list and an album list with one entry per bucket. The album list belongs
 * to the activity and is cleared and refilled in place, with an all-items entry whose bucket id is
 * null placed first. The photo list replaces the adapter's list before the adapter is refreshed
 * and the album view is shown. On denial it shows a message and ends the activity through
 * finishWithResult.
 */
package app.photogallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.dialog.PermissionHelper;

import com.zendelio.module.photogallery.CcPhotoGalleryActivity;

import java.io.File;
import java.util.ArrayList;

import util.Logger;

public final class AlbumLoadCallback implements PermissionHelper.PermissionCallback {
    public final CcPhotoGalleryActivity activity;

    public AlbumLoadCallback(CcPhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGranted() {
        final CcPhotoGalleryActivity activity = this.activity;
        int pickerType = activity.pickerType;
        ArrayList<Album> albums = activity.albums;
        albums.clear();

        Album allAlbum = new Album(null, "전체보기");
        albums.add(allAlbum);

        ArrayList<Photo> photos = new ArrayList<Photo>();

        Uri mediaUri;
        String[] projection;
        // pickerType 1 selects the image table; any other value selects videos, with the same four
        // columns in the same order.
        if (pickerType == 1) {
            projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            projection = new String[]{MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor cursor = activity.getContentResolver().query(mediaUri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");

        if (cursor != null) {
            // Each column index is looked up once by name before the loop and reused for every
            // row.
            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String path = cursor.getString(dataIndex);
                String bucketId = cursor.getString(bucketIdIndex);
                String bucketName = cursor.getString(bucketNameIndex);

                Uri uri = ContentUris.withAppendedId(mediaUri, (long) id);
                // A null path becomes an empty File, which isFile rejects, so rows without a path
                // are dropped.
                File fileCheck = new File(path == null ? "" : path);
                // 실제로 존재하고 비어 있지 않은 파일만 목록에 넣는다
                if (fileCheck.isFile() && fileCheck.length() > 0L) {
                    if (bucketName == null) bucketName = "기타";

                    Photo photo = new Photo(bucketId, uri);
                    photos.add(photo);

                    Album album = new Album(bucketId, bucketName);
                    // contains uses Album.equals, so only the first row of each bucket adds an
                    // album; since rows arrive newest first, the album's name comes from its
                    // newest item.
                    if (!albums.contains(album)) {
                        albums.add(album);
                    }
                }
            }

            cursor.close();
        }

        activity.adapter.photos = photos;
        activity.adapter.notifyDataSetChanged();
        activity.showAlbum();
    }

    @Override
    public final void onDenied(ArrayList<String> permissions) {
        Logger.showMessage("파일 접근 권한이 필요합니다");
        this.activity.finishWithResult();
    }
}

package app.photogallery;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zendelio.module.photogallery.CcPhotoGalleryActivity;

/**
 * The connect event is ignored. When a scan completes, GalleryUiTask with kind 3 runs on the UI
 * thread, and the path and uri are not used.
 */
public final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
    public final CcPhotoGalleryActivity activity;

    public MediaScanListener(CcPhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMediaScannerConnected() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        GalleryUiTask task = new GalleryUiTask(3, this);
        this.activity.runOnUiThread(task);
    }
}

package app.photogallery;

import android.view.View;

import com.zendelio.module.photogallery2.CcPhotoGalleryActivity;

import java.util.ArrayList;
import java.util.List;

import photogallery.PhotoData;

/**
 * The app's UI-thread tasks, chosen by kind: 3 = the v1 gallery after a camera photo was scanned
 * (hide the progress bar, reload albums and photos); 4 = the v2 gallery shows the first page of
 * photos, after the camera cell when its params ask for the camera.
 */
public final class GalleryUiTask implements Runnable {
    public final int kind;
    public final Object target;

    public GalleryUiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 3) {
            com.zendelio.module.photogallery.CcPhotoGalleryActivity activity = ((MediaScanListener) target).activity;
            if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
            new AlbumLoadCallback(activity).onGranted();
        } else if (kind == 4) {
            CcPhotoGalleryActivity activity = (CcPhotoGalleryActivity) target;
            List<PhotoData> page = activity.getPendingLoads().poll();
            List<PhotoData> list = new ArrayList<>();
            if (activity.getParams().getCamera()) list.add(PhotoData.Companion.getEMPTY());
            if (page != null) list.addAll(page);
            activity.getAdapter().submitList(list);
        }
    }
}

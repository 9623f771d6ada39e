/*
 * Handles a tap on a gallery grid cell. When the adapter shows a camera cell, position 0 asks for
 * the camera permission, plus storage below Android 10, and hands the result to
 * CameraCaptureCallback. Any other bound position toggles that item's uri in the adapter's
 * selection list, within the adapter limit. A single-selection activity then finishes the pick at
 * once through processSelection; otherwise the count label is updated. In both cases the whole
 * adapter is rebound to redraw the selection marks.
 */
package app.photogallery;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PermissionHelper;

import com.zendelio.module.photogallery.CcPhotoGalleryActivity;
import com.zendelio.module.photogallery.GalleryAdapter;
import com.zendelio.module.photogallery.GalleryListener;
import com.zendelio.order.jeonju.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import util.Logger;

public final class ItemClickListener implements View.OnClickListener {
    public final GalleryAdapter adapter;
    public final GalleryAdapter.GalleryViewHolder holder;

    public ItemClickListener(GalleryAdapter adapter, GalleryAdapter.GalleryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // RecyclerView.NO_POSITION comes back for an unbound or pending holder; such clicks do
        // nothing.
        int pos = this.holder.getBindingAdapterPosition();
        boolean isCameraClick = this.adapter.useCamera && pos == 0;

        if (isCameraClick) {
            CcPhotoGalleryActivity act = ((GalleryListener) this.adapter.listener).activity;
            String[] perms = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ? new String[]{Manifest.permission.CAMERA}
                    : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            PermissionHelper.PermissionRequest req = new PermissionHelper.PermissionRequest(act);
            Collections.addAll(req.permissions, perms);
            req.callback = new CameraCaptureCallback(act);
            req.request();

        } else if (pos != RecyclerView.NO_POSITION) {
            // 카메라 항목이 있으면 한 칸 밀려 있다
            int index = pos - (this.adapter.useCamera ? 1 : 0);

            Photo item;
            // A non-null filtered list takes precedence over the full photo list.
            if (this.adapter.filteredPhotos != null) {
                item = this.adapter.filteredPhotos.get(index);
            } else if (this.adapter.photos != null && index < this.adapter.photos.size()) {
                item = this.adapter.photos.get(index);
            } else {
                item = null;
            }

            Uri uri = item.uri;
            ArrayList<Uri> selected = this.adapter.selectedUris;

            if (!selected.contains(uri)) {
                int limit = this.adapter.limit;
                // A limit of -1 means no limit; otherwise a new item is refused once the selection
                // already holds limit items, while removing an item is always allowed.
                if (limit != -1 && limit <= selected.size()) {
                    Logger.showMessage(String.format("최대 %d개까지 선택 가능합니다.", limit));
                } else {
                    selected.add(uri);
                }
            } else {
                selected.remove(uri);
            }

            CcPhotoGalleryActivity act = ((GalleryListener) this.adapter.listener).activity;
            if (act.selectionLimit == 1) {
                act.processSelection();
            } else {
                int size = act.adapter.selectedUris.size();
                // Label examples: 3 picked with no limit shows 3, 3 picked with a limit of 5 shows
                // 3/5, and an empty selection clears the label.
                String text = "";
                if (size != 0) {
                    if (act.selectionLimit == -1) {
                        text = text + size;
                    } else {
                        text = String.format(Locale.getDefault(), "%d/%d", size, act.selectionLimit);
                    }
                }
                ((TextView) act.findViewById(R.id.count)).setText(text);
            }

            this.adapter.notifyDataSetChanged();
        }
    }
}

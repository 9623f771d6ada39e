package com.zendelio.module.photogallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendelio.order.jeonju.R;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.photogallery.ItemClickListener;
import app.photogallery.Photo;

import app.adapter.FilterAdapter;

/**
 * Adapts the Photo lists held by FilterAdapter to the grid, using filteredPhotos when it exists
 * and photos otherwise. When useCamera is set, position 0 is a camera cell and every photo moves
 * down by one. Each photo cell loads its URI with Glide using a center crop. It also shows a
 * 1-based label with the photo's place in selectedUris, so the label reflects the order of
 * selection. Clicks are handled by an ItemClickListener bound to this adapter and the holder.
 */
public final class GalleryAdapter extends FilterAdapter<Photo> {
	public SelectionListener listener;
	public final ArrayList<Uri> selectedUris = new ArrayList<Uri>();
	public final int limit;
	public final boolean useCamera;

	public interface SelectionListener {
	}

	public final static class GalleryViewHolder extends RecyclerView.ViewHolder {
		public final ImageView thumbnail;
		public final TextView selectedLabel;

		public GalleryViewHolder(View view) {
			super(view);
			thumbnail = view.findViewById(R.id.img);
			selectedLabel = view.findViewById(R.id.selected);
		}
	}

	public GalleryAdapter(int limit, boolean useCamera) {
		this.limit = limit;
		this.useCamera = useCamera;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
			R.layout.photo_gallery_adapter_item, parent, false);
		GalleryViewHolder holder = new GalleryViewHolder(view);
		// Square cells, three per row
		int width = parent.getWidth() / 3;
		View imgView = holder.thumbnail;
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		if(layoutParams != null) {
			layoutParams.width = width;
			layoutParams.height = width;
		}
		else {
			layoutParams = new ViewGroup.LayoutParams(width, width);
		}
		imgView.setLayoutParams(layoutParams);
		view.setOnClickListener(new ItemClickListener(this, holder));
		return holder;
	}

	@Override
	public final int getItemCount() {
		// For example, 10 photos with the camera cell enabled gives a count of 11; with no list at
		// all it gives 0 or 1.
		return (filteredPhotos != null ? filteredPhotos.size() : photos != null ? photos.size() : 0) + (useCamera ? 1 : 0);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		GalleryViewHolder holder = (GalleryViewHolder)viewHolder;
		boolean camera = useCamera;
		int index = position;
		// With the camera enabled, position 0 is the camera cell
		if(camera) {
			if(position == 0) {
				// -1 marks the camera cell; other positions shift back by one to index the photo
				// list.
				index = -1;
			}
			else {
				index--;
			}
		}
		Uri uri = null;
		if(index < 0) {
			Context context = holder.itemView.getContext();
			if(context == null) {
				throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
			}
			// The camera cell shows the camera drawable and never a selection label.
			Glide.get(context).getRequestManagerRetriever().get(context).load(R.drawable.camera).apply(RequestOptions.centerCropTransform()).centerCrop().into(holder.thumbnail);
			holder.selectedLabel.setVisibility(View.GONE);
		}
		else {
			// When filteredPhotos is null, the index into photos is bounds-checked.
			Photo photo = filteredPhotos != null ? filteredPhotos.get(index) : photos != null && index < photos.size() ? photos.get(index) : null;
			uri = photo.uri;
			Context context = holder.itemView.getContext();
			if(context == null) {
				throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
			}
			Glide.get(context).getRequestManagerRetriever().get(context).load(uri).apply(RequestOptions.centerCropTransform()).centerCrop().into(holder.thumbnail);
			// index is reused here to hold the photo's place in the selection, or -1 if it is not
			// selected.
			index = selectedUris.indexOf(uri);
			// Place 0 shows "1", place 98 shows "99", and place 99 or beyond shows "99+"; the
			// label is hidden when the photo is not selected.
			holder.selectedLabel.setText(index < 99 ? String.format("%d", index + 1) : "99+");
			holder.selectedLabel.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
		}
	}
}

/*
 * Keeps a reference to the gallery activity as the adapter's SelectionListener, which declares no
 * methods.
 */
package com.zendelio.module.photogallery;

public final class GalleryListener implements GalleryAdapter.SelectionListener {
	public final CcPhotoGalleryActivity activity;

	public GalleryListener(CcPhotoGalleryActivity activity) {
		this.activity = activity;
	}
}

package app.photogallery;

import app.adapter.FilterAdapter;

/** Keeps the photos of one album; the album with a null bucketId keeps all. */
public final class AlbumFilter implements FilterAdapter.Filter<Photo> {
    public final int kind;
    public final Album album;

    public AlbumFilter(int kind, Album album) {
        this.kind = kind;
        this.album = album;
    }

    @Override
    public boolean accept(Photo photo) {
        return album.bucketId == null || album.bucketId.equals(photo.bucketId);
    }
}

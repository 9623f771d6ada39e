/*
 * Pairs a media item's content uri with its bucket id.
 */
package app.photogallery;

import android.net.Uri;

public final class Photo {
    public final String bucketId;
    public final Uri uri;

    public Photo(String bucketId, Uri uri) {
        this.bucketId = bucketId;
        this.uri = uri;
    }
}

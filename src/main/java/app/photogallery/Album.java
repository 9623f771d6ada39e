/*
 * Pairs a media bucket id with its display name; equality compares bucket ids only, so album lists
 * can skip duplicate buckets.
 */
package app.photogallery;

public final class Album {
    public final String bucketId;
    public final String displayName;

    public Album(String bucketId, String displayName) {
        this.bucketId = bucketId;
        this.displayName = displayName;
    }

    // 중복 제거용
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // A null bucket id matches only the same instance.
        if (bucketId == null) return false;
        if (!(o instanceof Album)) return false;
        return bucketId.equals(((Album) o).bucketId);
    }
}

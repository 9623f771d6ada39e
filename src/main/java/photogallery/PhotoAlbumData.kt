/*
 * Holds one album's bucket id and display name, with equality and hash over both.
 */
package photogallery

class PhotoAlbumData(
    val id: String,
    val name: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoAlbumData) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhotoAlbumData(" +
                "id=$id, " +
                "name=$name" +
                ")"
    }

    /**
     * Because the id is empty, loadPhotos skips the bucket filter for this entry.
     * PhotoLoader.loadAlbum puts it first in every album list.
     */
    companion object {
        // replaced with the localized name when a PhotoLoader is created
        var ALL_ALBUMS = PhotoAlbumData("", "전체보기")
    }
}

package photogallery

/** The media a gallery lists: MediaStore images or videos. */
enum class PhotoType {
    Image,
    Video,
}

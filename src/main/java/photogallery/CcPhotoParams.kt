/*
 * Carries the gallery's launch options (media type, camera flag, limit and maximum width and
 * height) through an Android Parcel, with value equality over all five fields. writeToParcel and
 * PhotoParamsCreator.createFromParcel must keep the same field order, because the parcel holds
 * only positional values. The CREATOR field exposes the creator where the Android framework looks
 * for it.
 */
package photogallery

import android.os.Parcel
import android.os.Parcelable

class CcPhotoParams(
    val type: PhotoType,
    var camera: Boolean,
    var limit: Int,
    var maxWidth: Int,
    var maxHeight: Int,
): Parcelable {
    /**
     * The no-argument form asks for images, with camera on, limit -1 and a 2048 by 2048 maximum.
     */
    constructor(): this(PhotoType.Image, true, -1, 2048, 2048)

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(type.name)
        // The Boolean is written as 1 or 0, and reading treats any non-zero int as true.
        writeInt(if (camera) 1 else 0)
        writeInt(limit)
        writeInt(maxWidth)
        writeInt(maxHeight)
    }
    class PhotoParamsCreator: Parcelable.Creator<CcPhotoParams> {
        override fun newArray(size: Int) = arrayOfNulls<CcPhotoParams>(size)
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            CcPhotoParams(
                PhotoType.valueOf(readString()!!),
                readInt() != 0,
                readInt(),
                readInt(),
                readInt(),
            )
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CcPhotoParams) return false

        if (type != other.type) return false
        if (camera != other.camera) return false
        if (limit != other.limit) return false
        if (maxWidth != other.maxWidth) return false
        if (maxHeight != other.maxHeight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (if (camera) 1 else 0)
        result = 31 * result + limit
        result = 31 * result + maxWidth
        result = 31 * result + maxHeight
        return result
    }

    override fun toString(): String {
        return "CcPhotoParams(" +
                "type=$type, " +
                "camera=$camera, " +
                "limit=$limit, " +
                "maxWidth=$maxWidth, " +
                "maxHeight=$maxHeight" +
                ")"
    }

    companion object {
        @JvmField
        val CREATOR = CcPhotoParams.PhotoParamsCreator()
    }
}

/*
 * Carries the picker's camera, gallery and maximum-size options between Android components as a
 * Parcelable, flattened into four ints that writeToParcel and the nested creator must handle in
 * the same order.
 */
package app.imagepicker

import android.os.Parcel
import android.os.Parcelable

data class CcImageParams(
    val camera : Boolean = true,
    val gallery : Boolean = true,
    var maxWidth: Int = 2048,
    var maxHeight: Int = 2048,

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (camera) 1 else 0)
        dest.writeInt(if (gallery) 1 else 0)
        dest.writeInt(maxWidth)
        dest.writeInt(maxHeight)
    }

    class CcImageParamsCreator : Parcelable.Creator<CcImageParams> {
        override fun createFromParcel(source: Parcel): CcImageParams {
            // Reads the fields back in the order writeToParcel wrote them; a boolean is stored as
            // 1 or 0, so any nonzero int reads as true.
            val camera = source.readInt() != 0
            val gallery = source.readInt() != 0
            val maxWidth = source.readInt()
            val maxHeight = source.readInt()
            return CcImageParams(camera, gallery, maxWidth, maxHeight)
        }

        override fun newArray(size: Int): Array<CcImageParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CcImageParams> = CcImageParamsCreator()
    }
}

package permissionkit

import android.os.Parcel
import android.os.Parcelable

/** One row of the rationale screen: the permission, whether it is required, and why it is asked. */
class PermissionItem(@JvmField val name: String, @JvmField val required: Boolean, @JvmField val description: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(if (required) 1 else 0)
        dest.writeString(description)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PermissionItem> {
            override fun createFromParcel(source: Parcel) = PermissionItem(source.readString()!!, source.readInt() != 0, source.readString())
            override fun newArray(size: Int) = arrayOfNulls<PermissionItem>(size)
        }
    }
}

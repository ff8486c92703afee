/*
 * Holds one room background option (id, image url, type, local image resource id, a checked flag
 * and a progress number) and makes it Parcelable, so it can be passed in Intents and Bundles. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package cybemex.project.roombg.bean

import android.os.Parcel
import android.os.Parcelable

import com.mirezo.action.Keepable

class RoomBgBean(
        var id: String = "",
        var url: String = "",
        var type: String? = "default",
        val imgResId: Int = 0,
        var checked: Boolean = false,
        var progress: Int = 0
) : Parcelable, Keepable{

    /**
     * readString returns a nullable String, so the two !! enforce non-null id and url, while type
     * may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeInt(imgResId)
        // Parcel has no boolean write here, so checked is stored as one byte, 1 or 0, and read
        // back as true for any non-zero byte.
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeInt(progress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomBgBean> {
        override fun createFromParcel(parcel: Parcel): RoomBgBean {
            return RoomBgBean(parcel)
        }

        override fun newArray(size: Int): Array<RoomBgBean?> {
            return arrayOfNulls(size)
        }
    }

}

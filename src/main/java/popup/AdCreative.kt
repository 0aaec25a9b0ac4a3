package popup

import android.os.Parcel
import android.os.Parcelable
import model.AdType

/**
 * One popup page: its transaction id, layout type, image and click target; sent to the popup
 * activity inside the intent.
 */
class AdCreative(
    val txId: String,
    val type: AdType,
    val backgroundUrl: String?,
    val destinationUrl: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order here must match the reads in createFromParcel. The type travels as its
     * ordinal, so reordering AdType changes what it decodes to.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(txId)
        dest.writeInt(type.ordinal)
        dest.writeString(backgroundUrl)
        dest.writeString(destinationUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdCreative> {
            override fun createFromParcel(source: Parcel) = AdCreative(
                source.readString() ?: "",
                AdType.values()[source.readInt()],
                source.readString(),
                source.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<AdCreative>(size)
        }
    }
}

/*
 * Wraps a literal string as an AndroidText that has no resource entry name. Only the text is
 * parcelled.
 */
package jp.ne.gardatia.android

import android.os.Parcel
import android.os.Parcelable

class AndroidStringText(override val text: String) : AndroidText() {

    companion object CREATOR : Parcelable.Creator<AndroidStringText> {
        override fun createFromParcel(parcel: Parcel): AndroidStringText = AndroidStringText(parcel)

        override fun newArray(size: Int): Array<AndroidStringText?> = arrayOfNulls(size)
    }

    override val entryName: String? = null

    /**
     * writeToParcel always writes the non-null text, so the !! holds for parcels this class wrote.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0
}

/*
 * Wraps a string resource id as an AndroidText, resolving its entry name and text through
 * AppSystem's injected app when constructed. Only the id is parcelled, so the receiving side
 * resolves both again.
 */
package jp.ne.gardatia.android

import android.os.Parcel
import android.os.Parcelable

class AndroidResourceText(val id: Int) : AndroidText() {

    companion object CREATOR : Parcelable.Creator<AndroidResourceText> {
        override fun createFromParcel(parcel: Parcel): AndroidResourceText = AndroidResourceText(parcel)

        override fun newArray(size: Int): Array<AndroidResourceText?> = arrayOfNulls(size)
    }

    override val entryName = AppSystem.getResourceEntryName(id)
    override val text = AppSystem.getString(id)

    /**
     * Reads back the single int that writeToParcel writes.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0
}

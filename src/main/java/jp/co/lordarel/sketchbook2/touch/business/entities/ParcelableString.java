/*
 * Wraps one string so it can be written to and read back from an Android Parcel. It can also find
 * the key under which an equal string sits in a SparseArray.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Parcel に載せられる文字列
 */
public class ParcelableString implements Parcelable {
    public String val;

    public ParcelableString(String val) {
        this.val = val;
    }

    /**
     * 同じ文字列を値に持つ最初のキーを返す。無ければ defaultKey。
     */
    public int findKey(SparseArray<ParcelableString> array, int defaultKey) {
        // SparseArray keeps its keys ascending, so the smallest matching key is the one returned.
        // val must be non-null for the equals call.
        for (int i = 0; i < array.size(); i++) {
            if (val.equals(array.valueAt(i).val)) {
                return array.keyAt(i);
            }
        }
        return defaultKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(val);
    }

    public static final Creator<ParcelableString> CREATOR = new Creator<ParcelableString>() {
        @Override
        public ParcelableString createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote, so both must keep the same
            // field order.
            return new ParcelableString(in.readString());
        }

        @Override
        public ParcelableString[] newArray(int size) {
            return new ParcelableString[size];
        }
    };
}

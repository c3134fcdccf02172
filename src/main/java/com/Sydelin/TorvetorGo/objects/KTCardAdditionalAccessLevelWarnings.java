/*
 * A Parcelable type with no fields: writeToParcel writes nothing, and createFromParcel reads
 * nothing and returns a new empty instance.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;


public class KTCardAdditionalAccessLevelWarnings implements Parcelable
{
    public static final Creator<KTCardAdditionalAccessLevelWarnings> CREATOR = new Creator<KTCardAdditionalAccessLevelWarnings>() {
        @Override
        public KTCardAdditionalAccessLevelWarnings createFromParcel(Parcel parcel) {
            // Reads no bytes, which matches the empty writeToParcel, so both sides must change
            // together.
            return new KTCardAdditionalAccessLevelWarnings(0);
        }

        @Override
        public KTCardAdditionalAccessLevelWarnings[] newArray(int size) {
            return new KTCardAdditionalAccessLevelWarnings[size];
        }
    };

    public KTCardAdditionalAccessLevelWarnings() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * The int argument is ignored.
     */
    public KTCardAdditionalAccessLevelWarnings(int i) {
    }
}

package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.a_2;

/**
 * Holds no fields, and writeToParcel writes nothing, so a parcelled instance carries no data.
 */
public class KTCardAdditionalAccessLevelWarnings implements Parcelable
{
    public static final Creator CREATOR = new a_2(6);

    public KTCardAdditionalAccessLevelWarnings() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public KTCardAdditionalAccessLevelWarnings(int i) {
    }
}

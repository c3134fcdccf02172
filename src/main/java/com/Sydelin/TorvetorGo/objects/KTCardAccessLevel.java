package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.a_2;

/**
 * The parcel layout is the field order in writeToParcel.
 */
public class KTCardAccessLevel implements Parcelable {
    public String name;
    public String type;
    public String zone;

    public String code;
    public String description;
    public KTCardSecondaryAccessLevel[] secondaryLevels;

    public final String getCode() {
        return code;
    }

    public KTCardAccessLevel()
    {
        // The array always has 12 slots, each filled, so indexes 0 to 11 are valid. Any other
        // index throws ArrayIndexOutOfBoundsException.
        this.secondaryLevels = new KTCardSecondaryAccessLevel[12];
        for (int i = 0; i < this.secondaryLevels.length; i++)
        {
            KTCardSecondaryAccessLevel secondaryLevel = new KTCardSecondaryAccessLevel();
            this.secondaryLevels[i] = secondaryLevel;
        }
    }

    public final String getName() {
        return name;
    }

    public final KTCardSecondaryAccessLevel getSecondaryAccessLevel(int index)
    {
        return (KTCardSecondaryAccessLevel)secondaryLevels[index];
    }

    public static final Creator CREATOR = new a_2(5);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(zone);
        parcel.writeString(code);
        parcel.writeString(description);
        // Written in this order: name, type, zone, code, description, then the array. Reading must
        // follow the same order.
        parcel.writeParcelableArray(this.secondaryLevels, flags);
    }

    /**
     * This constructor leaves secondaryLevels null, so getSecondaryAccessLevel throws until it is
     * set.
     */
    public KTCardAccessLevel(int i) {}
}

/*
 * Carries one secondary level of a card as a Parcel. writeToParcel and CREATOR move code, date and
 * dateEnabled in that order, and must keep matching because a Parcel is read by position. Only
 * code and dateEnabled have getters.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the twelve secondary access levels of a card site: the access level id, its end date
 * and whether that end date is used ("1").
 */
public class KTCardSecondaryAccessLevel implements Parcelable {
    public String code;
    public String date;
    /**
     * Kept as text and compared by nothing here, so the "1" rule is up to the reader.
     */
    public String dateEnabled;

    public KTCardSecondaryAccessLevel() {
    }

    public final String getCode() {
        return code;
    }

    public final String getDateEnabled() {
        return dateEnabled;
    }

    public static final Creator<KTCardSecondaryAccessLevel> CREATOR = new Creator<KTCardSecondaryAccessLevel>() {
        @Override
        public KTCardSecondaryAccessLevel createFromParcel(Parcel parcel) {
            KTCardSecondaryAccessLevel level = new KTCardSecondaryAccessLevel();
            // Same order as writeToParcel; a mismatch would shift values into the wrong fields
            // without any error.
            level.code = parcel.readString();
            level.date = parcel.readString();
            level.dateEnabled = parcel.readString();
            return level;
        }

        @Override
        public KTCardSecondaryAccessLevel[] newArray(int size) {
            return new KTCardSecondaryAccessLevel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(date);
        parcel.writeString(dateEnabled);
    }
}

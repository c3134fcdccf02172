/*
 * Carries a card's door exception as a Parcel. writeToParcel and CREATOR move the four strings in
 * the same order: doorCode, scheduleId, enabled, siteId. A Parcel is read back purely by position,
 * so both must change together.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A door exception of a card: the door, the schedule, whether it prevents access ("True" or
 * "False") and the site it belongs to.
 */
public class KTCardDoorException implements Parcelable {
    public String doorCode;
    public String scheduleId;
    /**
     * Kept as text; nothing here parses it.
     */
    public String enabled;
    public String siteId;

    public KTCardDoorException() {
    }

    public static final Creator<KTCardDoorException> CREATOR = new Creator<KTCardDoorException>() {
        @Override
        public KTCardDoorException createFromParcel(Parcel parcel) {
            KTCardDoorException exception = new KTCardDoorException();
            // Reads in the exact order writeToParcel writes; null strings come back as null.
            exception.doorCode = parcel.readString();
            exception.scheduleId = parcel.readString();
            exception.enabled = parcel.readString();
            exception.siteId = parcel.readString();
            return exception;
        }

        @Override
        public KTCardDoorException[] newArray(int size) {
            return new KTCardDoorException[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(doorCode);
        parcel.writeString(scheduleId);
        parcel.writeString(enabled);
        parcel.writeString(siteId);
    }
}

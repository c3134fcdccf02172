/*
 * A schedule with a fixed array of twenty intervals; only code and name pass through a parcel.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;


public class KTSchedule extends KTOperationObject {
	public String name3 = "";
    public boolean recurring = false;
    public final KTInterval[] intervals = new KTInterval[20];
    public boolean allDay = false;
    public int recurrence = 0;

	public KTSchedule() {
        // The loop fills all twenty slots, but the Parcel constructor skips it, so unparcelled
        // schedules have twenty null intervals.
        for (int i = 0; i < 20; i++) {
            KTInterval schedule = new KTInterval();
            intervals[i] = schedule;
        }
    }

	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            return new KTSchedule(parcel);
        }

        public Object[] newArray(int size) {
            return new KTSchedule[size];
        }
    };

    public KTSchedule(Parcel parcel) {
        // Reads in the inherited write order: code, then name.
        code = parcel.readString();
        name = parcel.readString();
    }
}

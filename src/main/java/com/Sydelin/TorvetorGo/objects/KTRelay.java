/*
 * A relay on top of the operation object. Its own fields are not parcelled, so only code and name
 * survive.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcelable;

import android.os.Parcel;

public class KTRelay extends KTOperationObject
{
	public String relayName;
    public int pulseDuration;
    public boolean inverted;
    public boolean latched;
    public boolean pulsed;
    public boolean energized;
	
	public KTRelay()
	{
		relayName = "";
	}

	@Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            // Reads code, then name, the order the inherited writeToParcel uses, so relayName
            // comes back as "".
            KTRelay relay = new KTRelay();
            relay.code = parcel.readString();
            relay.name = parcel.readString();
            return relay;
        }

        public Object[] newArray(int size) {
            return new KTRelay[size];
        }
    };

    /**
     * Leaves relayName null.
     */
    public KTRelay(int i) {}
}

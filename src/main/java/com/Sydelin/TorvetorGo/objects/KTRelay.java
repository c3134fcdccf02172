package com.Sydelin.TorvetorGo.objects;

import android.os.Parcelable;

import androidx.activity.result.a_2;

public class KTRelay extends KTOperationObject
{
	public String relayName;
    public int pulseDuration;
    public boolean inverted;
    public boolean latched;
    public boolean pulsed;
    public boolean energized;
	
	/**
	 * relayName starts empty. The inherited writeToParcel does not write the relay fields.
	 */
	public KTRelay()
	{
		relayName = "";
	}

	@Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new a_2(10);

    /**
     * This constructor leaves relayName null.
     */
    public KTRelay(int i) {}
}

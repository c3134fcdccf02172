/*
 * Base for doors, relays, inputs and other controllable objects, holding ids, an enabled flag,
 * state and status. Parcelling writes and reads only code, then name, so id, enabled, state and
 * status come back at their defaults.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;


public class KTOperationObject implements Parcelable {
    public String code;
    public String id;
	public String name;
	public boolean enabled;
	public int state;
	public int status;

	public KTOperationObject() {
		enabled = false;
        state = 0;
        status = 0;
	}

    /**
     * Subclasses may override this; KTDoor reads its own flag instead.
     */
    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns name, so anything that renders items by toString shows the name; a null name gives
	 * null.
	 */
	@Override
	 public final String toString() {
		 return name;
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(name);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            KTOperationObject object = new KTOperationObject();
            object.code = parcel.readString();
            object.name = parcel.readString();
            return object;
        }

        public Object[] newArray(int size) {
            return new KTOperationObject[size];
        }
    };

    public KTOperationObject(int i) {}
}

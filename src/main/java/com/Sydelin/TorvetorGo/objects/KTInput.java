/*
 * An input point built on the operation object. It parcels code and name, then label and
 * description, and reads them back in that order. Other fields are not written, so an input read
 * from a parcel has them at their defaults.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;


public class KTInput extends KTOperationObject
{

    public String label;
    public String description;
    public boolean armed;
    public boolean bypassed;
    public boolean supervised;
    public boolean normallyOpen;
    public int resistance;
    public boolean tamper;
    public String type;
    public String zone;

    public KTInput()
    {
        // The no-argument constructor starts the strings as "", while the int constructor leaves
        // them null.
        label = "";
        description = "";
        type = "";
        zone = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parent writes code and name first, so CREATOR must read those two before label.
        super.writeToParcel(parcel, flags);

        parcel.writeString(label);
        parcel.writeString(description);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            KTInput input = new KTInput();
            input.code = parcel.readString();
            input.name = parcel.readString();
            input.label = parcel.readString();
            input.description = parcel.readString();
            return input;
        }

        public Object[] newArray(int size) {
            return new KTInput[size];
        }
    };

    public KTInput(int i) {}
}

/*
 * A card's access level that can be passed through a Parcel. The no-argument constructor fills
 * twelve secondary level slots, while the int constructor used by CREATOR leaves them null until
 * the parcel supplies an array. Writing and reading go in the same order: name, type, zone, code,
 * description, then the secondary array. cardNumber is not written, so it comes back null.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;


public class KTCardAccessLevel implements Parcelable {
    public String name;
    public String type;
    public String zone;

    public String code;
    public String description;
    public KTCardSecondaryAccessLevel[] secondaryLevels;
    /** Card number a door exception row added in the popover is tagged with. */
    public String cardNumber;

    public final String getCode() {
        return code;
    }

    public KTCardAccessLevel()
    {
        // After this constructor, getSecondaryAccessLevel(0) through (11) return objects, and
        // index 12 throws ArrayIndexOutOfBoundsException.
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

    public static final Creator<KTCardAccessLevel> CREATOR = new Creator<KTCardAccessLevel>() {
        @Override
        public KTCardAccessLevel createFromParcel(Parcel parcel) {
            KTCardAccessLevel level = new KTCardAccessLevel(0);
            level.name = parcel.readString();
            level.type = parcel.readString();
            level.zone = parcel.readString();
            level.code = parcel.readString();
            level.description = parcel.readString();
            Parcelable[] levels = parcel.readParcelableArray(KTCardSecondaryAccessLevel.class.getClassLoader());
            // A null array leaves secondaryLevels null; otherwise, a parcel with 12 entries yields
            // a 12-slot array.
            if (levels != null) {
                level.secondaryLevels = new KTCardSecondaryAccessLevel[levels.length];
                System.arraycopy(levels, 0, level.secondaryLevels, 0, levels.length);
            }
            return level;
        }

        @Override
        public KTCardAccessLevel[] newArray(int size) {
            return new KTCardAccessLevel[size];
        }
    };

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
        // This must stay last to match the read order in createFromParcel.
        parcel.writeParcelableArray(this.secondaryLevels, flags);
    }

    public KTCardAccessLevel(int i) {}
}

/*
 * Parcelable that holds one availability flag. It is written as a single byte, 1 for true and 0
 * for false. CREATOR rebuilds it from a parcel, and any nonzero byte reads back as true.
 */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocationAvailability implements Parcelable {
    public static final Parcelable.Creator<LocationAvailability> CREATOR = new Parcelable.Creator<LocationAvailability>() {
        public LocationAvailability createFromParcel(Parcel source) {
            return new LocationAvailability(source);
        }

        public LocationAvailability[] newArray(int size) {
            return new LocationAvailability[size];
        }
    };
    private boolean locationAvailable;

    /**
     * Leaves the flag at its default, false.
     */
    public LocationAvailability() {
    }

    protected LocationAvailability(Parcel in) {
        this.locationAvailable = in.readByte() != 0;
    }

    public boolean equals(Object object) {
        // Two instances are equal only when their flags match.
        return object instanceof LocationAvailability && this.locationAvailable == ((LocationAvailability) object).locationAvailable;
    }

    public int hashCode() {
        // Every instance has hash code 0, which keeps hashCode consistent with equals.
        return 0;
    }

    public String toString() {
        return "LocationAvailability[isLocationAvailable=" + this.locationAvailable + "]";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.locationAvailable ? 1 : 0));
    }

    public int describeContents() {
        return 0;
    }

}

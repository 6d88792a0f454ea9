/*
 * Stores eight boolean settings states and serializes them to a Parcel as eight bytes, one per
 * flag. Both reading and writing walk state1 through state8 in the same fixed order, and that
 * order alone ties each byte in the stream to its field. The no-argument constructor sets all
 * eight to false.
 */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationSettingsStates implements Parcelable {
    public static final Parcelable.Creator<LocationSettingsStates> CREATOR = new Parcelable.Creator<LocationSettingsStates>() {
        public LocationSettingsStates createFromParcel(Parcel parcel) {
            return new LocationSettingsStates(parcel);
        }

        public LocationSettingsStates[] newArray(int size) {
            return new LocationSettingsStates[size];
        }
    };

    private boolean state1;
    private boolean state2;
    private boolean state3;
    private boolean state4;
    private boolean state5;
    private boolean state6;
    private boolean state7;
    private boolean state8;

    /**
     * Expects exactly eight bytes in field order, and any nonzero byte reads as true. A stream
     * written by writeToParcel therefore round-trips unchanged; for example, 1,0,0,0,0,0,0,1
     * restores only state1 and state8 as true.
     */
    protected LocationSettingsStates(Parcel parcel) {
        this.state1 = parcel.readByte() != 0;
        this.state2 = parcel.readByte() != 0;
        this.state3 = parcel.readByte() != 0;
        this.state4 = parcel.readByte() != 0;
        this.state5 = parcel.readByte() != 0;
        this.state6 = parcel.readByte() != 0;
        this.state7 = parcel.readByte() != 0;
        this.state8 = parcel.readByte() != 0;
    }


    public LocationSettingsStates() {
        this.state1 = false;
        this.state2 = false;
        this.state3 = false;
        this.state4 = false;
        this.state5 = false;
        this.state6 = false;
        this.state7 = false;
        this.state8 = false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each flag becomes one byte, 1 for true and 0 for false. Reordering these writes without
        // matching the parcel constructor would swap states on the reading side.
        parcel.writeByte((byte) (this.state1 ? 1 : 0));
        parcel.writeByte((byte) (this.state2 ? 1 : 0));
        parcel.writeByte((byte) (this.state3 ? 1 : 0));
        parcel.writeByte((byte) (this.state4 ? 1 : 0));
        parcel.writeByte((byte) (this.state5 ? 1 : 0));
        parcel.writeByte((byte) (this.state6 ? 1 : 0));
        parcel.writeByte((byte) (this.state7 ? 1 : 0));
        parcel.writeByte((byte) (this.state8 ? 1 : 0));
    }
}

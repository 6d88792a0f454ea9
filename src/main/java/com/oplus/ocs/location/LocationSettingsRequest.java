/*
 * Carries a list of LocationRequest objects and two boolean flags through a Parcel. The parcel
 * constructor reads the list first and then each flag as one byte, exactly mirroring
 * writeToParcel. The nested Builder holds the same three values, defaulting to an empty list with
 * both flags false.
 */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest implements Parcelable {

    public static final Parcelable.Creator<LocationSettingsRequest> CREATOR = new Parcelable.Creator<LocationSettingsRequest>() {

        public LocationSettingsRequest createFromParcel(Parcel parcel) {
            return new LocationSettingsRequest(parcel);
        }

        public LocationSettingsRequest[] newArray(int size) {
            return new LocationSettingsRequest[size];
        }
    };

    private List<LocationRequest> locationRequests;
    private boolean firstFlag;
    private boolean secondFlag;

    protected LocationSettingsRequest(Parcel parcel) {
        this.locationRequests = parcel.createTypedArrayList(LocationRequest.CREATOR);
        // Any nonzero byte reads as true. writeToParcel emits only 1 or 0, so a round trip keeps
        // both flags unchanged.
        this.firstFlag = parcel.readByte() != (byte) 0;
        this.secondFlag = parcel.readByte() != (byte) 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.locationRequests);
        parcel.writeByte((byte) (this.firstFlag ? 1 : 0));
        parcel.writeByte((byte) (this.secondFlag ? 1 : 0));
    }

    public static final class Builder {

        private List<LocationRequest> requests = new ArrayList<>();
        private boolean firstFlag = false;
        private boolean secondFlag = false;
    }
}

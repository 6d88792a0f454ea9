/*
 * Pairs a LocationSettingsStates snapshot with a Status and moves both through a Parcel. Each is
 * stored as a nested Parcelable with writeParcelable. The parcel constructor reads the states
 * first and the status second, mirroring writeToParcel.
 */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ocs.base.common.Status;

public class LocationSettingsResult implements Parcelable {

    public static final Parcelable.Creator<LocationSettingsResult> CREATOR = new Parcelable.Creator<LocationSettingsResult>() {

        public LocationSettingsResult createFromParcel(Parcel parcel) {
            return new LocationSettingsResult(parcel);
        }

        public LocationSettingsResult[] newArray(int size) {
            return new LocationSettingsResult[size];
        }
    };

    private LocationSettingsStates settingsStates;
    private Status status;

    protected LocationSettingsResult(Parcel parcel) {
        // Each type's class loader is passed so readParcelable can instantiate the nested object.
        // The casts hold only if the writer stored these exact types in this order.
        this.settingsStates = (LocationSettingsStates) parcel.readParcelable(LocationSettingsStates.class.getClassLoader());
        this.status = (Status) parcel.readParcelable(Status.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.settingsStates, flags);
        parcel.writeParcelable(this.status, flags);
    }
}

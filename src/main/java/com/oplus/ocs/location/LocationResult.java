/*
 * Holds a batch of Location fixes plus the most recent one, and carries both across process
 * boundaries as a Parcelable. Each constructor derives lastLocation from its input. The parcel
 * constructor reads fields in the same order that writeToParcel writes them. equals compares
 * references rather than contents.
 */
package com.oplus.ocs.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents the results of a location request. These results could potentially contain multiple
 * location updates.
 */
public final class LocationResult implements Parcelable {

    public static final Parcelable.Creator<LocationResult> CREATOR = new Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel parcel) {
            return new LocationResult(parcel);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };

    private List<Location> locations;
    private Location lastLocation;

    /**
     * Wraps a single fix: the new list holds just that element, which is also lastLocation. A null
     * location gives a one-element list holding null.
     */
    public LocationResult(Location location) {
        this.lastLocation = location;
        this.locations = new ArrayList<>();
        locations.add(location);
    }

    /**
     * lastLocation is the final element, so a list of three fixes gives the one at index 2. A null
     * or empty list leaves lastLocation null. The caller's list is stored by reference, not
     * copied.
     */
    public LocationResult(List<Location> locations) {
        if (null == locations || locations.size() <= 0) {
            this.lastLocation = null;
        } else {
            this.lastLocation = locations.get(locations.size() - 1);
        }
        this.locations = locations;
    }

    /**
     * The typed list must be read before lastLocation, matching the order in writeToParcel;
     * reversing either side would misread the stream.
     */
    protected LocationResult(Parcel parcel) {
        this.locations = parcel.createTypedArrayList(Location.CREATOR);
        this.lastLocation = parcel.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(locations);
        parcel.writeParcelable(lastLocation, i);
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LocationResult) {
            LocationResult locationResult = (LocationResult) other;
            // Compares by reference, so two results holding equal but distinct Location objects
            // are not equal.
            return this.lastLocation == locationResult.lastLocation && this.locations == locationResult.locations;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // A null list prints as "null", because Arrays.toString returns that for a null array.
        return "LocationResult[mLocationList="
                + Arrays.toString(this.locations == null ? null : this.locations.toArray()) + "]";
    }
}

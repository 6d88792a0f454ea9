/* Stand-in for the OPLUS capability service (OCS) location SDK pieces the tree lacks; the OCS system service is not on this device. */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;

/** A location request of a settings check: interval (ms) and priority. */
public class LocationRequest implements Parcelable {
    private final long interval;
    private final int priority;

    public LocationRequest(long interval, int priority) {
        this.interval = interval;
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(interval);
        dest.writeInt(priority);
    }

    public static final Creator<LocationRequest> CREATOR = new Creator<LocationRequest>() {
        @Override
        public LocationRequest createFromParcel(Parcel in) {
            return new LocationRequest(in.readLong(), in.readInt());
        }

        @Override
        public LocationRequest[] newArray(int size) {
            return new LocationRequest[size];
        }
    };
}

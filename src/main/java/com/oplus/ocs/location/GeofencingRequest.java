/*
 * Bundles a list of Geofence objects with an initial trigger, a coordinate type and a fence type
 * into a Parcelable. Builder collects geofences on top of defaults, and build refuses an empty
 * list. writeToParcel and the Parcel constructor share one field order, with each geofence written
 * in Geofence's own parcel format.
 */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeofencingRequest implements Parcelable {
    public static final Creator<GeofencingRequest> CREATOR = new Creator<GeofencingRequest>() {
        @Override // android.os.Parcelable.Creator
        public GeofencingRequest createFromParcel(Parcel parcel) {
            return new GeofencingRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GeofencingRequest[] newArray(int i) {
            return new GeofencingRequest[i];
        }
    };
    private int coordinateType;
    private int fenceType;
    private List<Geofence> geofences;
    private int initialTrigger;

    /**
     * Takes Integer wrappers and unboxes them; build passes non-null values boxed from its int
     * fields.
     */
    private GeofencingRequest(List<Geofence> geofences, Integer initialTrigger, Integer coordinateType, Integer fenceType) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger.intValue();
        this.coordinateType = coordinateType.intValue();
        this.fenceType = fenceType.intValue();
    }

    protected GeofencingRequest(Parcel parcel) {
        // The read order must match writeToParcel. Geofences arrive through Geofence.CREATOR
        // without the builder's validation.
        this.geofences = parcel.createTypedArrayList(Geofence.CREATOR);
        this.initialTrigger = parcel.readInt();
        this.coordinateType = parcel.readInt();
        this.fenceType = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GeofencingRequest");
        sb.append("[");
        // A request read from a parcel that carried a null list has null geofences; a built
        // request always has a non-empty list.
        if (this.geofences != null) {
            sb.append("Geofences size=");
            sb.append(this.geofences.size());
            sb.append(",");
            sb.append("Geofences=");
            sb.append(Arrays.toString(this.geofences.toArray()));
            sb.append(",");
        } else {
            sb.append("Geofences is null");
            sb.append(",");
        }
        // Example: one geofence with every default set produces GeofencingRequest[Geofences
        // size=1,Geofences=[...],InitialTrigger=5,CoordinateType=1,FenceType=1].
        sb.append("InitialTrigger=").append(this.initialTrigger).append(",").append("CoordinateType=").append(this.coordinateType).append(",").append("FenceType=").append(this.fenceType).append("]");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the list first; the three ints follow in the same order the Parcel constructor
        // reads them.
        parcel.writeTypedList(this.geofences);
        parcel.writeInt(this.initialTrigger);
        parcel.writeInt(this.coordinateType);
        parcel.writeInt(this.fenceType);
    }

    public static final class Builder {
        /**
         * These defaults apply when a setter is never called, and no setter validates its value.
         */
        private int initialTrigger = 5;
        private int coordinateType = 1;
        private int fenceType = 1;
        private List<Geofence> geofences = new ArrayList<>();

        /**
         * A null geofence is rejected at once. Duplicates are kept, since the list is never
         * checked for repeats.
         */
        public Builder addGeofence(Geofence geofence) {
            if (geofence != null) {
                this.geofences.add(geofence);
                return this;
            }
            throw new IllegalArgumentException("add null Geofence");
        }

        public GeofencingRequest build() {
            if (!this.geofences.isEmpty()) {
                // The builder's own list is handed over without a copy, so adding geofences to
                // this builder after build also changes the request already built.
                return new GeofencingRequest(this.geofences, Integer.valueOf(this.initialTrigger), Integer.valueOf(this.coordinateType), Integer.valueOf(this.fenceType));
            }
            throw new IllegalArgumentException("There is no Geofence in this request");
        }

        public Builder setCoordinateType(int coordinateType) {
            this.coordinateType = coordinateType;
            return this;
        }

        public Builder setFenceType(int fenceType) {
            this.fenceType = fenceType;
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }
    }
}

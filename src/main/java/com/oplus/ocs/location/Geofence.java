/*
 * Holds one circular geofence as an immutable Parcelable: centre, radius, transition and
 * coordinate types, and three timing values. Instances come either from Builder.build, which runs
 * the private constructor's checks, or from the Parcel constructor, which restores fields without
 * checking them. writeToParcel and the Parcel constructor must keep the same field order, because
 * GeofencingRequest and GeofenceResultCallback move geofences between processes in this form.
 */
package com.oplus.ocs.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Geofence implements Parcelable {
    /**
     * Parcel.createTypedArrayList uses CREATOR to rebuild geofences, as GeofencingRequest and
     * GeofenceResultCallback do.
     */
    public static final Creator<Geofence> CREATOR = new Creator<Geofence>() {
        @Override // android.os.Parcelable.Creator
        public Geofence createFromParcel(Parcel parcel) {
            return new Geofence(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Geofence[] newArray(int i) {
            return new Geofence[i];
        }
    };
    private long expirationTime;
    private int loiteringDelay;
    private double latitude;
    private double longitude;
    private float radius;
    private int responsiveness;
    private String requestId;
    private int transitionType;
    private int coordinateType;

    /**
     * Checks run in order and the first failure throws, so the message names only that field.
     * expirationTime, loiteringDelay and responsiveness are stored without any check.
     */
    private Geofence(String requestId, double latitude, double longitude, float radius, long expirationTime, int loiteringDelay, int responsiveness, int transitionType, int coordinateType) {
        if (TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("RequestId is null");
        } else if (requestId.length() > 100) {
            throw new IllegalArgumentException("RequestId is too long: " + requestId);
        } else if (radius <= 0.0f) {
            throw new IllegalArgumentException("invalid Radius: " + radius);
        } else if (latitude > 90.0d || latitude < -90.0d) {
            throw new IllegalArgumentException("invalid Latitude");
        } else if (longitude > 180.0d || longitude < -180.0d) {
            throw new IllegalArgumentException("invalid Longitude");
        } else if ((transitionType & 7) == 0) {
            throw new IllegalArgumentException("invalid TransitionType: " + transitionType);
        } else if (coordinateType > 3 || coordinateType <= 0) {
            throw new IllegalArgumentException("invalid CoordinateType: " + coordinateType);
        } else {
            this.requestId = requestId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expirationTime = expirationTime;
            this.loiteringDelay = loiteringDelay;
            this.responsiveness = responsiveness;
            this.transitionType = transitionType;
            this.coordinateType = coordinateType;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them and skips validation, so a
     * parcel from another writer can yield values that build would reject.
     */
    protected Geofence(Parcel parcel) {
        this.requestId = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.radius = parcel.readFloat();
        this.expirationTime = parcel.readLong();
        this.loiteringDelay = parcel.readInt();
        this.responsiveness = parcel.readInt();
        this.transitionType = parcel.readInt();
        this.coordinateType = parcel.readInt();
    }

    public int getCoordinateType() {
        return this.coordinateType;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    public double getLatitude() {
        return this.latitude;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getLoiteringDelay() {
        return this.loiteringDelay;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getResponsiveness() {
        return this.responsiveness;
    }

    public float getRadius() {
        return this.radius;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getTransitionType() {
        return this.transitionType;
    }

    @Override
    public String toString() {
        // Example: id f1 at (10.0, 20.0) with radius 50.0, transition 1, coordinate type 1 and
        // zero timings produces f1(10.0,20.0,50.0)(1,1)(0,0,0).
        return new StringBuilder(getRequestId()).append("(").append(getLatitude()).append(",").append(getLongitude()).append(",").append(getRadius()).append(")").append("(").append(getTransitionType()).append(",").append(getCoordinateType()).append(")").append("(").append(getExpirationTime()).append(",").append(getLoiteringDelay()).append(",").append(getResponsiveness()).append(")").toString();
    }

    /**
     * This field order is the wire format. Adding or reordering a field needs the same change in
     * the Parcel constructor, or every later value is read misaligned.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.requestId);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeFloat(this.radius);
        parcel.writeLong(this.expirationTime);
        parcel.writeInt(this.loiteringDelay);
        parcel.writeInt(this.responsiveness);
        parcel.writeInt(this.transitionType);
        parcel.writeInt(this.coordinateType);
    }

    /**
     * Collects values with defaults and validates only in build, so the setters accept anything. A
     * bad combination surfaces as an IllegalArgumentException from build.
     */
    public static final class Builder {
        private long expirationTime = 0;
        private int loiteringDelay = 0;
        private double latitude = 0.0d;
        private double longitude = 0.0d;
        private float radius = 1000.0f;
        private int responsiveness = 0;
        /**
         * The default is a non-empty literal, so an id that was never set passes the emptiness
         * check instead of failing.
         */
        private String requestId = "null";
        private int transitionType = 0;
        private int coordinateType = 1;

        public Geofence build() {
            return new Geofence(this.requestId, this.latitude, this.longitude, this.radius, this.expirationTime, this.loiteringDelay, this.responsiveness, this.transitionType, this.coordinateType);
        }

        /**
         * The three values are set together. If this is never called, radius stays 1000.0 and
         * latitude and longitude stay 0.0.
         */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelay) {
            this.loiteringDelay = loiteringDelay;
            return this;
        }

        public Builder setResponsiveness(int responsiveness) {
            this.responsiveness = responsiveness;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionType(int transitionType) {
            this.transitionType = transitionType;
            return this;
        }
    }
}

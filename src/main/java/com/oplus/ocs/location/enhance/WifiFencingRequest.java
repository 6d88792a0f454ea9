/*
 * Bundles one or more WifiFence objects with an initialTrigger int into a Parcelable request. The
 * Builder collects fences, rejects null ones and refuses to build an empty request. CREATOR
 * rebuilds a request from a parcel in the field order writeToParcel uses, with each fence going
 * through WifiFence.CREATOR.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiFencingRequest implements Parcelable {
    private int initialTrigger;
    private List<WifiFence> wifiFences;

    public int describeContents() {
        return 0;
    }

    /**
     * The Builder always passes a boxed value, so the unboxing here never meets null.
     */
    private WifiFencingRequest(List<WifiFence> wifiFences2, Integer initialTrigger2) {
        this.wifiFences = wifiFences2;
        this.initialTrigger = initialTrigger2.intValue();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and the trigger int second, matching the order the Parcel
        // constructor reads.
        dest.writeTypedList(this.wifiFences);
        dest.writeInt(this.initialTrigger);
    }

    protected WifiFencingRequest(Parcel in) {
        this.wifiFences = in.createTypedArrayList(WifiFence.CREATOR);
        this.initialTrigger = in.readInt();
    }

    public static final Creator<WifiFencingRequest> CREATOR = new Creator<WifiFencingRequest>() {

        @Override // android.os.Parcelable.Creator
        public WifiFencingRequest createFromParcel(Parcel in) {
            return new WifiFencingRequest(in);
        }

        @Override // android.os.Parcelable.Creator
        public WifiFencingRequest[] newArray(int size) {
            return new WifiFencingRequest[size];
        }
    };

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WifiFencingRequest");
        sb.append("[");
        if (this.wifiFences != null) {
            sb.append("WifiFences size=");
            sb.append(this.wifiFences.size());
            sb.append(",");
            sb.append("WifiFences=");
            sb.append(Arrays.toString(this.wifiFences.toArray()));
            sb.append(",");
        } else {
            sb.append("WifiFences is null");
            sb.append(",");
        }
        sb.append("InitialTrigger=");
        sb.append(this.initialTrigger);
        sb.append("]");
        return sb.toString();
    }

    public static final class Builder {
        /**
         * Defaults to 15, meaning all four low bits are set, the same bits WifiFence checks in its
         * transition mask.
         */
        private int initialTrigger = 15;
        /**
         * This list is handed to the built request without a copy, so fences added after build()
         * also appear in any request already built from this Builder.
         */
        private List<WifiFence> wifiFences = new ArrayList();

        public Builder addWifiFence(WifiFence fence) {
            if (fence != null) {
                this.wifiFences.add(fence);
                return this;
            }
            throw new IllegalArgumentException("add null WifiFence");
        }

        public Builder setInitialTrigger(int initialTrigger2) {
            this.initialTrigger = initialTrigger2;
            return this;
        }

        public WifiFencingRequest build() {
            // An empty list throws, so a request from build() holds at least one fence. A request
            // read from a parcel, however, can carry an empty or null list.
            if (!this.wifiFences.isEmpty()) {
                return new WifiFencingRequest(this.wifiFences, Integer.valueOf(this.initialTrigger));
            }
            throw new IllegalArgumentException("There is no WifiFence in this request");
        }
    }
}

/*
 * Bundles one or more CellFence objects with an initial-trigger value into a Parcelable request
 * for NetFencingClient.addCellFences. The Builder keeps the list free of nulls and refuses to
 * build an empty request. The Parcel constructor and writeToParcel keep the list-then-int order in
 * step. Neither of those two checks applies to requests rebuilt from a Parcel.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CellFencingRequest implements Parcelable {
    /**
     * Android looks up this static field to rebuild requests from a Parcel.
     */
    public static final Creator<CellFencingRequest> CREATOR = new Creator<CellFencingRequest>() {
        public CellFencingRequest createFromParcel(Parcel source) {
            return new CellFencingRequest(source);
        }

        public CellFencingRequest[] newArray(int size) {
            return new CellFencingRequest[size];
        }
    };
    private List<CellFence> cellFences;
    private int initialTrigger;

    public static final class Builder {
        private List<CellFence> cellFences = new ArrayList();
        /**
         * Defaults to 15, which has all four low bits set; no code in this class validates the
         * value.
         */
        private int initialTrigger = 15;

        /**
         * A null fence throws at once, so the list never holds null.
         */
        public Builder addCellFence(CellFence cellFence) {
            if (cellFence != null) {
                this.cellFences.add(cellFence);
                return this;
            }
            throw new IllegalArgumentException("add null CellFence");
        }

        /**
         * Passes the builder's own list without copying it, so fences added to this builder after
         * build() also appear in the built request.
         */
        public CellFencingRequest build() {
            if (!this.cellFences.isEmpty()) {
                // The int is boxed here and unboxed again when the constructor assigns the field.
                return new CellFencingRequest(this.cellFences, Integer.valueOf(this.initialTrigger));
            }
            throw new IllegalArgumentException("There is no CellFence in this request");
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }
    }

    private CellFencingRequest(List<CellFence> cellFences, Integer initialTrigger) {
        this.cellFences = cellFences;
        this.initialTrigger = initialTrigger;
    }

    /**
     * A null list written by the sender reads back as null, and no emptiness check runs on this
     * path.
     */
    protected CellFencingRequest(Parcel source) {
        this.cellFences = source.createTypedArrayList(CellFence.CREATOR);
        this.initialTrigger = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Two fences with the default trigger give "CellFencingRequest[CellFences
     * size=2,CellFences=[...],InitialTrigger=15]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CellFencingRequest");
        sb.append("[");
        if (this.cellFences != null) {
            sb.append("CellFences size=");
            sb.append(this.cellFences.size());
            sb.append(",");
            sb.append("CellFences=");
            sb.append(Arrays.toString(this.cellFences.toArray()));
            sb.append(",");
        } else {
            sb.append("CellFences is null");
            sb.append(",");
        }
        sb.append("InitialTrigger=");
        sb.append(this.initialTrigger);
        sb.append("]");
        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The list must come first, matching the read order in the Parcel constructor.
        dest.writeTypedList(this.cellFences);
        dest.writeInt(this.initialTrigger);
    }
}

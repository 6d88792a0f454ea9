/*
 * Describes one cell fence as a value object that can cross process boundaries as a Parcel.
 * Callers set it up through the nested Builder, whose build() hands every field to the private
 * constructor. That constructor checks the request id and transition type before storing anything.
 * The Parcel constructor and writeToParcel read and write the same six fields in the same order:
 * id, cell list, duration, loitering delay, responsiveness, transition type. A change to one side
 * therefore needs the same change on the other. Fences are grouped by CellFencingRequest and come
 * back in result callbacks.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.CellInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CellFence implements Parcelable {
    /**
     * Rebuilds a fence on the receiving side through the Parcel constructor; Android looks up this
     * static field for every Parcelable type.
     */
    public static final Creator<CellFence> CREATOR = new Creator<CellFence>() {
        public CellFence createFromParcel(Parcel source) {
            return new CellFence(source);
        }

        public CellFence[] newArray(int size) {
            return new CellFence[size];
        }
    };
    /**
     * Stored by reference from the Builder, never checked, and may be null; only toString and
     * writeToParcel read it.
     */
    private List<CellInfo> cellInfos;
    private long durationTime;
    private int loiteringDelayMs;
    private int notificationResponsivenessMs;
    private String requestId;
    /**
     * Bit field of transitions; only values with at least one of the four low bits set get past
     * the constructor.
     */
    private int transitionType;

    /**
     * Chained setters only store values. The default transitionType of 0 makes build() throw
     * unless setTransitionType supplies a value with one of bits 0 to 3 set.
     */
    public static final class Builder {
        /**
         * setCellInfos replaces this list rather than copying it, so later changes to the caller's
         * list show through the built fence.
         */
        private List<CellInfo> cellInfos = new ArrayList();
        private long durationTime = 0;
        private int loiteringDelayMs = 0;
        private int notificationResponsivenessMs = 0;
        private String requestId = "null";
        private int transitionType = 0;

        /**
         * All validation happens in the constructor, so bad ids or transition types surface here
         * as IllegalArgumentException.
         */
        public CellFence build() {
            return new CellFence(this.requestId, this.cellInfos, this.durationTime, this.loiteringDelayMs, this.notificationResponsivenessMs, this.transitionType);
        }

        public Builder setCellInfos(List<CellInfo> cellInfos) {
            this.cellInfos = cellInfos;
            return this;
        }

        public Builder setDurationTime(long durationTime) {
            this.durationTime = durationTime;
            return this;
        }

        public Builder setLoiteringDelayMs(int loiteringDelayMs) {
            this.loiteringDelayMs = loiteringDelayMs;
            return this;
        }

        public Builder setNotificationResponsivenessMs(int notificationResponsivenessMs) {
            this.notificationResponsivenessMs = notificationResponsivenessMs;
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

    /**
     * Checks run before any field is assigned. Ids must be 1 to 100 characters long; a null or
     * empty id gets the "RequestId is null" message.
     */
    private CellFence(String requestId, List<CellInfo> cellInfos, long durationTime, int loiteringDelayMs, int notificationResponsivenessMs, int transitionType) {
        if (TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("RequestId is null");
        } else if (requestId.length() > 100) {
            throw new IllegalArgumentException("RequestId is too long: " + requestId);
        } else {
            // At least one of the four low transition bits has to be set.
            int lowBitsOfTransitionType = transitionType & 15;
            // For example 6 & 15 is 6 and is accepted, while 32 & 15 is 0 and throws. Bits above
            // the low four are kept unchanged in the stored field.
            if (lowBitsOfTransitionType == 0) {
                throw new IllegalArgumentException("invalid TransitionType: " + transitionType);
            }
            this.requestId = requestId;
            // The cell list is not checked, so null or empty lists are accepted.
            this.cellInfos = cellInfos;
            this.durationTime = durationTime;
            this.loiteringDelayMs = loiteringDelayMs;
            this.notificationResponsivenessMs = notificationResponsivenessMs;
            this.transitionType = transitionType;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the id and transition checks of
     * the private constructor are not applied on this path.
     */
    protected CellFence(Parcel source) {
        this.requestId = source.readString();
        // createTypedArrayList gives null when the sender wrote a null list, which is why toString
        // checks for null.
        this.cellInfos = source.createTypedArrayList(CellInfo.CREATOR);
        this.durationTime = source.readLong();
        this.loiteringDelayMs = source.readInt();
        this.notificationResponsivenessMs = source.readInt();
        this.transitionType = source.readInt();
    }

    public int getTransitionType() {
        return this.transitionType;
    }

    public long getDurationTime() {
        return this.durationTime;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getLoiteringDelayMs() {
        return this.loiteringDelayMs;
    }

    public int getNotificationResponsivenessMs() {
        return this.notificationResponsivenessMs;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * For an id "home" with two cells the output starts "[homecellInfoCluster size=2,"; the id is
     * followed by no separator.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getRequestId());
        if (this.cellInfos != null) {
            sb.append("cellInfoCluster size=");
            sb.append(this.cellInfos.size());
            sb.append(",");
            sb.append("cellInfoCluster=");
            sb.append(Arrays.toString(this.cellInfos.toArray()));
            sb.append(",");
        } else {
            sb.append("cellInfoCluster is null");
            sb.append(",");
        }
        sb.append("DurationTime=");
        sb.append(getDurationTime());
        sb.append(",");
        sb.append("LoiteringDelayMs=");
        sb.append(getLoiteringDelayMs());
        sb.append(",");
        sb.append("NotificationResponsivenessMs=");
        sb.append(getNotificationResponsivenessMs());
        sb.append(",");
        sb.append("TransitionType=");
        sb.append(getTransitionType());
        sb.append("]");
        return sb.toString();
    }

    /**
     * The order must match the Parcel constructor; flags are not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeTypedList(this.cellInfos);
        dest.writeLong(this.durationTime);
        dest.writeInt(this.loiteringDelayMs);
        dest.writeInt(this.notificationResponsivenessMs);
        dest.writeInt(this.transitionType);
    }
}

/*
 * Holds one Wi-Fi fence definition and moves it across processes as a Parcelable. The definition
 * is a request id, a list of WifiInfo entries, a duration, a loitering delay, a notification
 * responsiveness and a transition bitmask. Callers assemble it through the nested Builder, whose
 * build() feeds the private constructor that checks the id and the transition mask. The Parcel
 * constructor, reached through CREATOR, rebuilds an instance without those checks. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, or each value after a
 * mismatch lands in the wrong field.
 */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiFence implements Parcelable {
    private long durationTime;
    private int loiteringDelayMs;
    private int notificationResponsivenessMs;
    private String requestId;
    private int transitionType;
    private List<WifiInfo> wifiInfos;

    private WifiFence(String requestId, List<WifiInfo> wifiInfos, long durationTime, int loiteringDelayMs, int notificationResponsivenessMs, int transitionType) {
        // TextUtils.isEmpty rejects both null and the empty string. The Builder's default id is
        // the four-character text "null", which passes this check.
        if (TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("RequestId is null");
        } else if (requestId.length() > 100) {
            throw new IllegalArgumentException("RequestId is too long: " + requestId);
        } else if ((transitionType & 15) == 0) {
            throw new IllegalArgumentException("invalid TransitionType: " + transitionType);
        } else {
            this.requestId = requestId;
            // The list reference is stored as given, so later changes to the Builder's or caller's
            // list show up in this fence; null is accepted.
            this.wifiInfos = wifiInfos;
            this.durationTime = durationTime;
            this.loiteringDelayMs = loiteringDelayMs;
            this.notificationResponsivenessMs = notificationResponsivenessMs;
            this.transitionType = transitionType;
        }
    }

    public long getDurationTime() {
        return this.durationTime;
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
     * The field order here is the wire format that the Parcel constructor below reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeTypedList(this.wifiInfos);
        dest.writeLong(this.durationTime);
        dest.writeInt(this.loiteringDelayMs);
        dest.writeInt(this.notificationResponsivenessMs);
        dest.writeInt(this.transitionType);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them and skips the id and transition
     * checks, so a parcel can yield values that build() would reject.
     */
    protected WifiFence(Parcel in) {
        this.requestId = in.readString();
        this.wifiInfos = in.createTypedArrayList(WifiInfo.CREATOR);
        this.durationTime = in.readLong();
        this.loiteringDelayMs = in.readInt();
        this.notificationResponsivenessMs = in.readInt();
        this.transitionType = in.readInt();
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getTransitionType() {
        return this.transitionType;
    }

    public static final Creator<WifiFence> CREATOR = new Creator<WifiFence>() {

        @Override // android.os.Parcelable.Creator
        public WifiFence createFromParcel(Parcel in) {
            return new WifiFence(in);
        }

        @Override // android.os.Parcelable.Creator
        public WifiFence[] newArray(int size) {
            return new WifiFence[size];
        }
    };

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getRequestId());
        // The list can be null after setWifiInfos(null) or after reading a parcel that carried a
        // null list, so that case is printed as text and the list is not touched.
        if (this.wifiInfos != null) {
            sb.append("wifiInfoCluster size=");
            sb.append(this.wifiInfos.size());
            sb.append(",");
            sb.append("wifiInfoCluster=");
            sb.append(Arrays.toString(this.wifiInfos.toArray()));
            sb.append(",");
        } else {
            sb.append("wifiInfoCluster is null");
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
     * Each setter returns the same instance so calls can be chained, and no value is checked until
     * build().
     */
    public static final class Builder {
        private long durationTime = 0;
        private int loiteringDelayMs = 0;
        private int notificationResponsivenessMs = 0;
        private String requestId = "null";
        private int transitionType = 0;
        private List<WifiInfo> wifiInfos = new ArrayList();

        public Builder setWifiInfos(List<WifiInfo> wifiInfos2) {
            this.wifiInfos = wifiInfos2;
            return this;
        }

        public Builder setDurationTime(long durationTime2) {
            this.durationTime = durationTime2;
            return this;
        }

        public Builder setLoiteringDelayMs(int loiteringDelayMs2) {
            this.loiteringDelayMs = loiteringDelayMs2;
            return this;
        }

        public Builder setNotificationResponsivenessMs(int notificationResponsivenessMs2) {
            this.notificationResponsivenessMs = notificationResponsivenessMs2;
            return this;
        }

        public Builder setRequestId(String requestId2) {
            this.requestId = requestId2;
            return this;
        }

        public Builder setTransitionType(int transitionType2) {
            this.transitionType = transitionType2;
            return this;
        }

        /**
         * Throws IllegalArgumentException from the constructor when the id is empty or longer than
         * 100 characters, or when the transition mask has none of its four low bits set.
         */
        public WifiFence build() {
            return new WifiFence(this.requestId, this.wifiInfos, this.durationTime, this.loiteringDelayMs, this.notificationResponsivenessMs, this.transitionType);
        }
    }
}

/* Stand-in for the OPLUS capability service (OCS) location SDK pieces the tree lacks; the OCS system service is not on this device. */
package com.oplus.ocs.location.enhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One Wi-Fi access point of a Wi-Fi fence. */
public class WifiInfo implements Parcelable, Serializable {
    private final String ssid;
    private final String bssid;
    private final int level;
    private final int frequency;

    public WifiInfo(String ssid, String bssid, int level, int frequency) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
        this.frequency = frequency;
    }

    /** Frequency (MHz). */
    public int a() {
        return frequency;
    }

    /** BSSID. */
    public String c() {
        return bssid;
    }

    /** Signal level (dBm). */
    public int d() {
        return level;
    }

    /** SSID. */
    public String e() {
        return ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(level);
        dest.writeInt(frequency);
    }

    public static final Creator<WifiInfo> CREATOR = new Creator<WifiInfo>() {
        @Override
        public WifiInfo createFromParcel(Parcel in) {
            return new WifiInfo(in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public WifiInfo[] newArray(int size) {
            return new WifiInfo[size];
        }
    };
}

/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common;

import android.os.Parcel;
import android.os.Parcelable;

/** What the service granted the client: its authentication result. */
public class CapabilityInfo implements Parcelable {
    private final AuthResult authResult;

    public CapabilityInfo(AuthResult authResult) {
        this.authResult = authResult;
    }

    /** Authentication result. */
    public AuthResult a() {
        return authResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(authResult == null ? 0 : authResult.getErrorCode());
    }

    @Override
    public String toString() {
        return "CapabilityInfo{authCode=" + (authResult == null ? "none" : authResult.getErrorCode()) + '}';
    }

    public static final Creator<CapabilityInfo> CREATOR = new Creator<CapabilityInfo>() {
        @Override
        public CapabilityInfo createFromParcel(Parcel in) {
            return new CapabilityInfo(new AuthResult(in.readInt()));
        }

        @Override
        public CapabilityInfo[] newArray(int size) {
            return new CapabilityInfo[size];
        }
    };
}

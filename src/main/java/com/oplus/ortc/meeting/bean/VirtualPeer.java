/*
 * Represents a participant held locally together with a status value. It can be built from raw
 * values, a PersonData or a UserInfo, and it can move between processes as a Parcelable.
 * getUserInfo turns it back into a UserInfo so it can be handled alongside other participants.
 */
package com.oplus.ortc.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ortc.meeting.base.BaseEntity;

public class VirtualPeer extends BaseEntity implements Parcelable {

    public String uid;
    public String displayName;
    public long createTime;
    public int status;
    public String openid = "";
    public String eid = "";
    public String inviter = "";

    /**
     * Every public constructor stamps createTime with the current wall-clock milliseconds. Only
     * the Parcel constructor restores an earlier value, so a peer keeps its creation time across
     * processes.
     */
    public VirtualPeer(String uid, String displayName, int status) {
        this.uid = uid;
        this.displayName = displayName;
        this.status = status;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * inviter is not a parameter here and stays an empty string.
     */
    public VirtualPeer(String uid, String displayName, int status, String openid, String eid) {
        this.uid = uid;
        this.displayName = displayName;
        this.status = status;
        this.createTime = System.currentTimeMillis();
        this.eid = eid;
        this.openid = openid;
    }

    /**
     * Maps userCode to uid and userName to displayName; a null data throws NullPointerException.
     */
    public VirtualPeer(PersonData data, int status) {
        this.createTime = System.currentTimeMillis();
        this.uid = data.userCode;
        this.displayName = data.userName;
        this.status = status;
        this.openid = data.openid;
        this.eid = data.eid;
        this.inviter = data.inviter;
    }

    /**
     * Takes uid from userInfo.userName, the account name, not from displayName.
     */
    public VirtualPeer(UserInfo userInfo, int status) {
        this.uid = userInfo.userName;
        this.displayName = userInfo.displayName;
        this.openid = userInfo.openid;
        this.eid = userInfo.eid;
        this.status = status;
        this.inviter = userInfo.inviter;
        this.createTime = System.currentTimeMillis();
    }

    protected VirtualPeer(Parcel in) {
        this.uid = in.readString();
        this.displayName = in.readString();
        this.createTime = in.readLong();
        this.status = in.readInt();
        this.openid = in.readString();
        this.eid = in.readString();
        this.inviter = in.readString();
    }

    public static final Creator<VirtualPeer> CREATOR = new Creator<VirtualPeer>() {
        @Override
        public VirtualPeer createFromParcel(Parcel in) {
            return new VirtualPeer(in);
        }

        @Override
        public VirtualPeer[] newArray(int size) {
            return new VirtualPeer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(displayName);
        dest.writeLong(createTime);
        dest.writeInt(status);
        dest.writeString(openid);
        dest.writeString(eid);
        dest.writeString(inviter);
    }

    /**
     * Builds a new UserInfo on each call. status is copied into meetStatus, so it is read there
     * against the MEET_STATE constants. Fields that are not copied, including inviter, keep their
     * UserInfo defaults, so inviter comes back as an empty string.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo(uid, displayName);
        userInfo.meetStatus = status;
        userInfo.openid = openid;
        userInfo.eid = eid;
        return userInfo;
    }

    @Override
    public String toString() {
        return "VirtualPeer{"
            + "uid='" + uid + '\''
            + ", displayName='" + displayName + '\''
            + ", createTime=" + createTime
            + ", status=" + status
            + ", openid='" + openid + '\''
            + ", eid='" + eid + '\''
            + ", inviter='" + inviter + '\''
            + '}';
    }
}

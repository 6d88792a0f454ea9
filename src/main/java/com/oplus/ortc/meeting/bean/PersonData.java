/*
 * Parcelable record of one person's identifiers and name plus who invited them; VirtualPeer builds
 * a peer from it, taking userCode as uid and userName as display name.
 */
package com.oplus.ortc.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.ortc.meeting.base.BaseEntity;

public class PersonData extends BaseEntity implements Parcelable {

    public String openid;
    public String eid;
    public String userCode;
    public String userName;
    public String inviter;

    /**
     * The only constructor reads from a Parcel and is protected, so instances come from CREATOR or
     * a subclass; fields are read in the same order writeToParcel writes them.
     */
    protected PersonData(Parcel in) {
        this.openid = in.readString();
        this.eid = in.readString();
        this.userCode = in.readString();
        this.userName = in.readString();
        this.inviter = in.readString();
    }

    public static final Creator<PersonData> CREATOR = new Creator<PersonData>() {
        @Override
        public PersonData createFromParcel(Parcel in) {
            return new PersonData(in);
        }

        @Override
        public PersonData[] newArray(int size) {
            return new PersonData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(eid);
        dest.writeString(userCode);
        dest.writeString(userName);
        dest.writeString(inviter);
    }
}

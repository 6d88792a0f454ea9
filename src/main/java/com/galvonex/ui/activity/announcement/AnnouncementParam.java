/*
 * Parcelable bundle of group id, selected announcement id and admin flag, passed through intents
 * between the announcement screens. It is mutable: callers set the announcement id on a shared
 * instance before each launch.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementParam implements Parcelable {


    public static final Creator<AnnouncementParam> CREATOR = new Creator<AnnouncementParam>() {
        @Override
        public AnnouncementParam createFromParcel(Parcel in) {
            return new AnnouncementParam(in);
        }

        @Override
        public AnnouncementParam[] newArray(int size) {
            return new AnnouncementParam[size];
        }
    };
    private String groupId;
    private String announcementId;
    private boolean admin;


    public AnnouncementParam() {
    }

    private AnnouncementParam(Parcel in) {
        // The read order must match writeToParcel: admin as an int, then group id, then
        // announcement id.
        this.admin = in.readInt() == 1;
        this.groupId = in.readString();
        this.announcementId = in.readString();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public boolean isAdmin() {
        return admin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(this.admin ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(announcementId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }
}

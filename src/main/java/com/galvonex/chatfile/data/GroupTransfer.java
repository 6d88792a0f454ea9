/*
 * Carries a group's id, name, type, admin flag and a user id between Android components as a
 * Parcelable. Three constructors fill different subsets of these fields, and groupType stays -1
 * unless the full constructor sets it. The parcel is written as the admin byte, groupId,
 * groupName, groupType, then userId. Both the protected parcel constructor and readFromParcel read
 * back in that same order, so a change to one of them must be made to all three.
 */
package com.galvonex.chatfile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class GroupTransfer implements Parcelable, IProguardKeeper {
    public boolean isAdmin;
    public String groupId;
    public String groupName;

    /**
     * -1 marks that no type was given; only the five-argument constructor or a parcel read
     * overwrites it.
     */
    public int groupType = -1;
    public String userId;

    public GroupTransfer(String groupId, boolean isAdmin) {
        this.groupId = groupId;
        this.isAdmin = isAdmin;
    }

    public GroupTransfer(String groupId, String groupName, boolean isAdmin) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.isAdmin = isAdmin;
    }

    public GroupTransfer(String groupId, String groupName, int groupType, boolean isAdmin,
                         String userId) {
        this.isAdmin = isAdmin;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.userId = userId;
    }

    /**
     * Protected, so only CREATOR, subclasses and this package build instances from a parcel.
     */
    protected GroupTransfer(Parcel in) {
        isAdmin = in.readByte() != 0;
        groupId = in.readString();
        groupName = in.readString();
        groupType = in.readInt();
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance in place, overwriting every field, including groupType, from
     * the parcel in the same order as writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        isAdmin = in.readByte() != 0;
        groupId = in.readString();
        groupName = in.readString();
        groupType = in.readInt();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is sent as byte 1 or 0 because it is read back with a non-zero test.
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeString(userId);
    }

    public static final Creator<GroupTransfer> CREATOR = new Creator<GroupTransfer>() {
        @Override
        public GroupTransfer createFromParcel(Parcel in) {
            return new GroupTransfer(in);
        }

        @Override
        public GroupTransfer[] newArray(int size) {
            return new GroupTransfer[size];
        }
    };

}

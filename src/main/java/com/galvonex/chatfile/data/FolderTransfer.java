package com.galvonex.chatfile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

/**
 * Carries a group id, admin flag, title and folder id between Android components as a Parcelable.
 * The parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
public class FolderTransfer implements Parcelable, IProguardKeeper {
    public boolean isAdmin;
    public String fileId;
    public String groupId;
    public String title;

    /**
     * The folderId argument is stored in fileId, so callers pass arguments in an order that
     * differs from the field order.
     */
    public FolderTransfer(String groupId, boolean isAdmin, String title, String folderId) {
        this.isAdmin = isAdmin;
        this.groupId = groupId;
        this.title = title;
        this.fileId = folderId;
    }

    /**
     * Reads fileId, groupId, the admin byte, then title; this mirrors writeToParcel, and any
     * mismatch shifts every later field.
     */
    private FolderTransfer(Parcel in) {
        fileId = in.readString();
        groupId = in.readString();
        isAdmin = in.readByte() != 0;
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(groupId);
        // Parcel has no boolean writer here, so the flag travels as byte 1 or 0 and is read back
        // as non-zero.
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(title);
    }

    public static final Creator<FolderTransfer> CREATOR = new Creator<FolderTransfer>() {
        @Override
        public FolderTransfer createFromParcel(Parcel in) {
            return new FolderTransfer(in);
        }

        @Override
        public FolderTransfer[] newArray(int size) {
            return new FolderTransfer[size];
        }
    };

}

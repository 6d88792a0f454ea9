/*
 * Holds one file's expiry-update outcome (fileId, status, msg) and can be passed between Android
 * components as a Parcelable. FileValidityDelegate fills it from each element of the update
 * response.
 */
package com.galvonex.oppobiz.file.validity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class FileExpireData implements Parcelable, IProguardKeeper {
    private String fileId;
    private int status;
    private String msg;

    public String getFileId() {
        return fileId;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public FileExpireData() {

    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (string, int, string);
     * changing one side without the other corrupts every field after the change.
     */
    protected FileExpireData(Parcel in) {
        fileId = in.readString();
        status = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel, using
     * the field order above.
     */
    public static final Creator<FileExpireData> CREATOR = new Creator<FileExpireData>() {
        @Override
        public FileExpireData createFromParcel(Parcel source) {
            return new FileExpireData(source);
        }

        @Override
        public FileExpireData[] newArray(int size) {
            return new FileExpireData[size];
        }
    };
}

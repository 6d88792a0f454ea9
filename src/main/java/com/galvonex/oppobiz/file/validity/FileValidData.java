/*
 * Carries a file id and whether the file exists, as a Parcelable for passing between Android
 * components.
 */
package com.galvonex.oppobiz.file.validity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class FileValidData implements Parcelable, IProguardKeeper {
    private String fileId;
    private boolean exists;

    public FileValidData() {
    }

    protected FileValidData(Parcel in) {
        fileId = in.readString();
        // The boolean travels as a byte: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        exists = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeByte((byte) (this.exists ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to recreate instances through the protected constructor, so field
     * order must match writeToParcel.
     */
    public static final Creator<FileValidData> CREATOR = new Creator<FileValidData>() {
        @Override
        public FileValidData createFromParcel(Parcel source) {
            return new FileValidData(source);
        }

        @Override
        public FileValidData[] newArray(int size) {
            return new FileValidData[size];
        }
    };

    public String getFileId() {
        return fileId;
    }

    public boolean isExists() {
        return exists;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}

/*
 * Describes one file or folder entry in the file manager: id, name, path, size, modification time,
 * type codes and a local copy path. It travels between components as a Parcelable. It sorts
 * alphabetically by name, ignoring case.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YzjFile implements Parcelable, Comparable<YzjFile> {
    private String fileId;
    private String name;
    private String path;
    private long modifiedTime;
    private long size;
    private boolean folder;
    private String fileExt;
    private int status;
    private int fileType;
    /**
     * Public, and also settable through setLocalPath; it is the last field written to a Parcel.
     */
    public String localPath;
    /**
     * Where the entry comes from, an OpenMode value (local folder, the app's own downloads...).
     */
    private int openMode;
    /**
     * For a stored download, the name of what it came from (chat, group, ...).
     */
    private String sourceName;
    /**
     * For a folder, how many visible entries it holds.
     */
    private int childCount;
    /**
     * Leaves every field at its default (null strings, zero numbers, not a folder), so callers
     * fill the entry through the setters.
     */
    public YzjFile() {
    }

    /**
     * Reads ten fields in the same order writeToParcel writes them, so the two methods must change
     * together.
     */
    private YzjFile(Parcel in) {
        fileId = in.readString();
        name = in.readString();
        path = in.readString();
        modifiedTime = in.readLong();
        size = in.readLong();
        // Booleans travel as one byte, 1 for true and 0 for false.
        folder = in.readByte() != 0;
        fileExt = in.readString();
        status = in.readInt();
        fileType = in.readInt();
        localPath = in.readString();
    }

    public static final Creator<YzjFile> CREATOR = new Creator<YzjFile>() {
        @Override
        public YzjFile createFromParcel(Parcel in) {
            return new YzjFile(in);
        }

        @Override
        public YzjFile[] newArray(int size) {
            return new YzjFile[size];
        }
    };

    @Override
    public int compareTo(YzjFile o) {
        // A null other entry, or an empty name on either side, counts as equal, so an entry
        // without a name compares equal to every other entry.
        if(o==null||TextUtils.isEmpty(o.getName())||TextUtils.isEmpty(this.getName()))return 0;
        // Both names are lowercased before comparing, so "b.txt" sorts after "A.txt", because
        // "a.txt" < "b.txt".
        return this.getName().toLowerCase().compareTo(o.getName().toLowerCase());
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileExt() {
        return fileExt;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(modifiedTime);
        dest.writeLong(size);
        dest.writeByte((byte) (folder ? 1 : 0));
        dest.writeString(fileExt);
        dest.writeInt(status);
        dest.writeInt(fileType);
        dest.writeString(localPath);
    }
}

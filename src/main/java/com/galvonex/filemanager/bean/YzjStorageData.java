/*
 * Records one downloaded file for the stored-files list: key, names, extension, size, origin,
 * download time and a check flag, all as public fields. It passes between components as a
 * Parcelable and sorts with the newest download first. generateFileSource builds the link that
 * identifies where a KdFileInfo was downloaded from.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.request.IProguardKeeper;

import java.net.URLEncoder;

public class YzjStorageData implements Comparable<YzjStorageData>, IProguardKeeper, Parcelable {
    public String fileKey;
    public String fileName;
    public String displayName;
    public String fileExt;
    public long fileSize;
    public String source;
    public long downloadTime;
    public String sourceName;
    public boolean isCheck;
    
    public YzjStorageData() {
    }
    /**
     * Reads in the order writeToParcel writes, with strings and longs interleaved and the check
     * flag last as one byte.
     */
    private YzjStorageData(Parcel in) {
        fileKey = in.readString();
        fileName = in.readString();
        displayName = in.readString();
        fileExt = in.readString();
        fileSize = in.readLong();
        source = in.readString();
        downloadTime = in.readLong();
        sourceName = in.readString();
        isCheck = in.readByte() != 0;
    }

    public static final Creator<YzjStorageData> CREATOR = new Creator<YzjStorageData>() {
        @Override
        public YzjStorageData createFromParcel(Parcel in) {
            return new YzjStorageData(in);
        }

        @Override
        public YzjStorageData[] newArray(int size) {
            return new YzjStorageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public int compareTo(YzjStorageData another) {
        // newest download first
        if (null == another || another.downloadTime < 0 || this.downloadTime < 0) {
            return 0;
        }
        return Long.valueOf(another.downloadTime).compareTo(this.downloadTime);
    }
    
    @NonNull
    @Override
    public String toString() {
        // isCheck is left out of the text.
        return "YzjStorageData{" +
                "fileKey='" + fileKey + '\'' +
                ", fileName='" + fileName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", fileSize=" + fileSize +
                ", source='" + source + '\'' +
                ", downloadTime=" + downloadTime +
                ", sourceName='" + sourceName + '\'' +
                '}';
    }
    /**
     * Returns the input unchanged if encoding throws; a null source throws inside encode and so
     * comes back as null.
     */
    private static String encodeURL(String source) {
        try {
            return URLEncoder.encode(source, "utf-8");
        } catch (Exception e) {
        }
        return source;
    }
    public static String generateFileSource(KdFileInfo info) {
        if (info == null) {
            return null;
        }
        String fileId = info.getFileId();
        String downloadUrl = info.getDownloadUrl();
        // A file id wins over a download URL: with id "abc" the result is the filedownload link
        // with fileId=abc, whatever the URL is.
        if (!TextUtils.isEmpty(fileId)) {
            return "gardavex://filedownload?fileId=" + fileId;
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            return "gardavex://filedownload?urlmd5=" + EncryptUtils.md5(downloadUrl) + "&url=" + encodeURL(downloadUrl);
        }

        // Null when both the id and the URL are empty.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileKey);
        dest.writeString(fileName);
        dest.writeString(displayName);
        dest.writeString(fileExt);
        dest.writeLong(fileSize);
        dest.writeString(source);
        dest.writeLong(downloadTime);
        dest.writeString(sourceName);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}

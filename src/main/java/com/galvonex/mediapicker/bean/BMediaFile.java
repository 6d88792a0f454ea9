/*
 * Serializable model for one media item: its path, folder, local id, size, mime, favorite flag,
 * duration, modify time and token time. It also holds a map of integer-keyed tags where callers
 * attach any object. getDisplayDateModify turns dateToken into a year/month label. getTag casts a
 * stored value to the caller's expected type.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 选择图片model ，选择预览model
 *
 */

public class BMediaFile implements Serializable {
    private boolean userUserAgent;
    private String path;
    private String folderId;
    private String folderName;
    private long localId;
    private long size;
    private String mime;
    //收藏
    private int isFavorite;
    private long duration;
    //修改时间
    private long dataModify;
    //当前的标识时间
    private long dateToken;

    /**
     * Part of the serialized state, so Java serialization of this object fails with
     * NotSerializableException if a tag value is not Serializable.
     */
    private Map<Integer, Object> mTags = new HashMap<>();

    public boolean isUserUserAgent() {
        return userUserAgent;
    }

    public String getPath() {
        return path;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getLocalId() {
        return localId;
    }

    public long getSize() {
        return size;
    }

    public String getMime() {
        return mime;
    }

    public long getDuration() {
        return duration;
    }

    public void setUserUserAgent(boolean userUserAgent) {
        this.userUserAgent = userUserAgent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDataModify() {
        return dataModify;
    }

    public void setDataModify(long dataModify) {
        this.dataModify = dataModify;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    /**
     * Returns null for a token of zero or below; any other value is read as epoch milliseconds in
     * the default time zone. It is formatted as a four-digit year, a slash and a two-digit month.
     * A new SimpleDateFormat is made per call because that class is not thread-safe. The English
     * locale keeps the digits ASCII.
     */
    public String getDisplayDateModify() {
        if (dateToken <= 0) {
            return null;
        }

        Date createData = new Date(dateToken);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);
        return format.format(createData);
    }


    /**
     * 获取一个tag
     */
    public <T> T getTag(int key) {
        // The cast is unchecked: a missing key gives null, and a wrong T fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) mTags.get(key);
    }

    /**
     * 设置一个tag
     */
    public <T> void setTag(int key, T tag) {
        // Storing under an existing key replaces the earlier value.
        mTags.put(key, tag);
    }
}

/*
 * Holds ten string fields (content, receiver, session, file and thumbnail paths, subject,
 * mentioned user ids, remark, edit time, MIME type) and carries them across Android Parcel
 * boundaries. writeToParcel writes the fields in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together. The remaining members are plain getters and setters.
 */
package com.galvonex.im.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DraftBean implements Parcelable {
    private String content;
    private String receiverId;
    private String sessionId;
    private String filePath;
    private String thumbPath;
    private String subject;
    private String atUserIds;
    private String remark;
    private String lastEditTime;
    private String mimeType;

    public DraftBean() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them; a Parcel keeps no
     * field names, so reordering either side shifts values into the wrong fields without any
     * error.
     */
    protected DraftBean(Parcel in) {
        content = in.readString();
        receiverId = in.readString();
        sessionId = in.readString();
        filePath = in.readString();
        thumbPath = in.readString();
        subject = in.readString();
        atUserIds = in.readString();
        remark = in.readString();
        lastEditTime = in.readString();
        mimeType = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<DraftBean> CREATOR = new Creator<DraftBean>() {
        @Override
        public DraftBean createFromParcel(Parcel in) {
            return new DraftBean(in);
        }

        @Override
        public DraftBean[] newArray(int size) {
            return new DraftBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLastEditTime() {
        return lastEditTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getSubject() {
        return subject;
    }

    public String getAtUserIds() {
        return atUserIds;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setLastEditTime(String lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAtUserIds(String atUserIds) {
        this.atUserIds = atUserIds;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The order here is the wire format read by the Parcel constructor; writeString accepts null,
     * so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.receiverId);
        dest.writeString(this.sessionId);
        dest.writeString(this.filePath);
        dest.writeString(this.thumbPath);
        dest.writeString(this.subject);
        dest.writeString(this.atUserIds);
        dest.writeString(this.remark);
        dest.writeString(this.lastEditTime);
        dest.writeString(this.mimeType);
    }
}

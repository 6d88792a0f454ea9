package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * Stand-in for TouchGallery's image entry (ru.truba.touchgallery), which no registry here serves:
 * one image of the gallery, with where it comes from (local path, server id, URLs), the chat
 * message and group it belongs to, and what the gallery may offer for it.
 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 when the image comes from the server (idOnServer), 0 for a local file. */
    public int fromServer;
    /** 1 for a GIF. */
    public int isGifType;
    public String idOnServer;
    public String localPath;
    public String mUrl;
    public String mSmallUrl;
    public String mBigUrl;
    public String mContentType;
    public long mSize;
    public String ext;
    public String fileId;
    public String fileName;
    public String msgId;
    public String groupId;
    public String ownerId;
    public String ownerName;
    /** Upload time as the server gives it. */
    public String time;
    /** Time stamp in milliseconds after which the file is gone; 0 for none. */
    public long expireDate;
    public boolean valid = true;
    public boolean isEncrypted;
    public boolean isSecFile;
    /** Hides the gallery's "add to favourites" action. */
    public boolean hideShouCang;

    public String getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}

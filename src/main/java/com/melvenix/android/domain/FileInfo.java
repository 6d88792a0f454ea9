package com.melvenix.android.domain;

import com.galvonex.json.GsonUtils;

import java.io.Serializable;

/**
 * A file as the file server lists it (the fields are named as in its JSON). {@link KdFileInfo}
 * wraps it.
 */
public class FileInfo implements Serializable {
    public String fileId;
    /**
     * The id of the file in a third-party store, when it lives there.
     */
    public String tpFileId;
    public String fileName;
    public String fileExt;
    public long length;
    public String uploadTime;
    public String md5;
    /**
     * 0 a file; other values are folder kinds. -1 when unknown.
     */
    public int fType = -1;
    public boolean isDir;
    public boolean isReadOnly;
    public boolean isEncrypted;
    /**
     * The kind of document, e.g. "secretdoc" or "smartdoc".
     */
    public String bizkey;
    public String eid;
    /**
     * When the file stops being available (ms); 0 for never.
     */
    public long expireDate;
    public String fatherId;
    public String folderId;
    public String folderName;
    public String fromUserId;
    public String messageId;
    public String ownerId;
    public String ownerName;
    public String userId;
    public String userName;
    /**
     * The length of a video, in seconds.
     */
    public int timeLen;
    /**
     * The id of a video's preview picture.
     */
    public String previewId;

    public String toJson() {
        return GsonUtils.toJson(this);
    }
}

package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A picture or video attached to something the user sends: the file it comes from, its
 * thumbnail and its size.
 */
public class StatusAttachment implements Serializable {

    public enum AttachmentType {
        UNKNOWN, IMAGE, VIDEO
    }

    private String originalUrl;
    private String thumbUrl;
    private long size;
    private AttachmentType type = AttachmentType.UNKNOWN;

    public StatusAttachment() {
    }

    /**
     * @param originalUrl the path or address of the file
     */
    public StatusAttachment(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * The size of the file in bytes.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public AttachmentType getType() {
        return type;
    }

    public void setType(AttachmentType type) {
        this.type = type;
    }
}

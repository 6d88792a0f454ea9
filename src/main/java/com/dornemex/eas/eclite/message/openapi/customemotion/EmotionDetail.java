package com.dornemex.eas.eclite.message.openapi.customemotion;

/**
 * One custom emotion of the user as the server syncs it: its id, type, place in the list, file
 * digest, the time it was added and the ids of its static and animated thumbnails. Read with Gson
 * by field name.
 */
public class EmotionDetail {
    private String emojiId;
    private int type;
    private int order;
    private String md5;
    private String time;
    private String sThumbnailId;
    private String dThumbnailId;

    public String getEmojiId() {
        return emojiId;
    }

    public int getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public String getMd5() {
        return md5;
    }

    public String getTime() {
        return time;
    }

    public String getSThumbnailId() {
        return sThumbnailId;
    }

    public String getDThumbnailId() {
        return dThumbnailId;
    }
}

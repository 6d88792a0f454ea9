package com.melvenix.android.domain;

/**
 * One stored emotion of a package ("custom" for the user's own): its file ids and place, as the
 * emotion helpers exchange it with the Emoji table.
 */
public class EmotionDBEntity {

    private String userId;
    private String emotionPack;
    private String emotionId;
    /** 1 for a static picture, otherwise animated. */
    private int type;
    private int order;
    /** Last change, milliseconds as text. */
    private String time;
    private String md5;
    private String staticThumbnailId;
    private String dynmicThumbnailId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmotionPack() {
        return emotionPack;
    }

    public void setEmotionPack(String emotionPack) {
        this.emotionPack = emotionPack;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getStaticThumbnailId() {
        return staticThumbnailId;
    }

    public void setStaticThumbnailId(String staticThumbnailId) {
        this.staticThumbnailId = staticThumbnailId;
    }

    public String getDynmicThumbnailId() {
        return dynmicThumbnailId;
    }

    public void setDynmicThumbnailId(String dynmicThumbnailId) {
        this.dynmicThumbnailId = dynmicThumbnailId;
    }
}

/*
 * Holds one lab entry as a serializable value: an id, title, content text, two image resource ids
 * and two tip strings, all set through the constructors and afterwards only read through getters,
 * since there are no setters.
 */
package com.galvonex.domain;

import java.io.Serializable;

public class LabEntry implements Serializable {
    public static final int GROUP_FILTER = 0;
    public static final int VOICE_TRANSFER = 1;
    public static final int AUTO_UPLOAD_SCREENSHOT = 4;
    /**
     * The infoTips argument is stored in the info field that getInfo returns.
     */
    public LabEntry(int id,String labTitle, String labContent, int resId, int bigResId,
                    String switchTips, String infoTips) {
        this.id = id;
        this.labTitle = labTitle;
        this.labContent = labContent;
        this.resId = resId;
        this.bigResId = bigResId;
        this.switchTips = switchTips;
        this.info = infoTips;
    }

    /**
     * Shorter form for entries without content or small image: labContent stays null and resId
     * stays 0, so callers of getLabContent and getResId must allow for that.
     */
    public LabEntry(int id,String labTitle, String switchTips, String infoTips, int bigResId) {
        this.id = id;
        this.labTitle = labTitle;
        this.switchTips = switchTips;
        this.info = infoTips;
        this.bigResId = bigResId;
    }

    public int getBigResId() {
        return bigResId;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getLabContent() {
        return labContent;
    }

    public String getLabTitle() {
        return labTitle;
    }

    public int getResId() {
        return resId;
    }

    public String getSwitchTips() {
        return switchTips;
    }

    private int id;
    private String labTitle;
    private String labContent;
    private int resId;
    private int bigResId;
    private String switchTips;
    private String info;
}

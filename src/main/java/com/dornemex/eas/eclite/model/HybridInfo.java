/*
 * Plain bean of nine values (app index, channel, code version, numeric version, file URL, size,
 * MD5 and xLappGray among them), exposed only through getters and setters with no validation or
 * derived values.
 */
package com.dornemex.eas.eclite.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape;
 * adding, removing or retyping a field changes it and makes streams already written unreadable.
 */
public class HybridInfo implements IProguardKeeper, Serializable {
    private String appIndex;
    private int channel;
    private String codeVer;
    private String fileUrl;
    /**
     * Kept as text rather than a number, so callers must parse it before any arithmetic.
     */
    private String size;
    private int upgradeType;
    private int ver;
    private String MD5;
    private String xLappGray;

    public String getAppIndex() {
        return this.appIndex;
    }

    public int getChannel() {
        return this.channel;
    }

    public String getCodeVer() {
        return this.codeVer;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getMD5() {
        return this.MD5;
    }

    public String getSize() {
        return this.size;
    }

    public int getUpgradeType() {
        return this.upgradeType;
    }

    public int getVer() {
        return this.ver;
    }

    public String getXLappGray() {
        return this.xLappGray;
    }

    public void setAppIndex(String appIndex) {
        this.appIndex = appIndex;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCodeVer(String codeVer) {
        this.codeVer = codeVer;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Stored exactly as given, with no format or case check.
     */
    public void setMD5(String md5) {
        this.MD5 = md5;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setXLappGray(String xLappGray) {
        this.xLappGray = xLappGray;
    }
}

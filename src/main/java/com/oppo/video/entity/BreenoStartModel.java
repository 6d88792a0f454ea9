/*
 * Carries the data needed to start a meeting room: room id, web link, a plain password, a second
 * password field and a flag saying whether a password exists. Every value is read and written
 * through plain getters and setters with no checks.
 */
package com.oppo.video.entity;

import com.galvonex.android.service.base.IProguard;

public class BreenoStartModel implements IProguard {

    private String passWord;
    private String roomId;
    private String webLink;
    private String passWordMd;
    private boolean isHavePwd;

    public String getPassWord() {
        return passWord;
    }

    public String getPassWordMd() {
        return passWordMd;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getWebLink() {
        return webLink;
    }

    public boolean isHavePwd() {
        return isHavePwd;
    }

    /**
     * The flag is kept apart from passWord; nothing here ties it to whether passWord is empty, so
     * callers must keep the two consistent.
     */
    public void setHavePwd(boolean havePwd) {
        isHavePwd = havePwd;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPassWordMd(String passWordMd) {
        this.passWordMd = passWordMd;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}

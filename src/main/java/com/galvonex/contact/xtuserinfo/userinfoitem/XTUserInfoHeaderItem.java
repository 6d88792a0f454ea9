/*
 * Carries the values that a colleague's header row shows; they are filled through setters and read
 * through getters, and the class does no work of its own. isHideFollowIcon reports the extOrOrg
 * flag, so the code that fills the item decides whether the follow icon is hidden by calling
 * setExtOrOrg.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Header row of a colleague's user info: name, avatar, gender and work status.
 */
public class XTUserInfoHeaderItem {
    private String name;
    private String photoUrl;
    private String workStatus;
    /**
     * Gender and friendship are plain ints, and their meaning is left to the code that fills and
     * reads the item.
     */
    private int gender;
    private int friendship;
    private int optType;
    /**
     * External persons and persons with an org flag show the org flag instead of the follow icon.
     */
    private boolean extOrOrg;
    private BitmapDrawable drawable;
    private PersonDetail personDetail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFriendship() {
        return friendship;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    /**
     * Returns whatever setExtOrOrg last stored. It defaults to false, so the follow icon is not
     * hidden unless setExtOrOrg(true) is called.
     */
    public boolean isHideFollowIcon() {
        return extOrOrg;
    }

    public void setExtOrOrg(boolean extOrOrg) {
        this.extOrOrg = extOrOrg;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }
}

/*
 * Holds the title, name, person id and photo url for the row of a person's single leader of one
 * type, all filled through setters.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

/**
 * Row for a person's only leader of a type.
 */
public class XTUserInfoOneLeaderViewItem {
    private String title;
    private String name;
    private String personId;
    private String photoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}

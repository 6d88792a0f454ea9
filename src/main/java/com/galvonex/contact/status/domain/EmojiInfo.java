package com.galvonex.contact.status.domain;

/**
 * One emoji of the status emoji picker: its name and drawable resource.
 */
public class EmojiInfo {
    private String name;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}

package com.galvonex.contact.domain;

/**
 * One tag offered by GetFollowFunctionsRequest: its text and whether the user has selected it.
 */
public class TagInfo {

    private String tagNeme;
    private boolean selected;

    public String getTagNeme() {
        return tagNeme;
    }

    public void setTagNeme(String tagNeme) {
        this.tagNeme = tagNeme;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

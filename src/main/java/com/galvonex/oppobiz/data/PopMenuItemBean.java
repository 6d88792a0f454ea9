package com.galvonex.oppobiz.data;

/**
 * An item of the pop-up menu a light app puts on the home page (JSON from the page): its title,
 * the id reported back to the page when it is tapped, and whether it shows as selected.
 */
public class PopMenuItemBean {
    private String title;
    private String callbackId;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

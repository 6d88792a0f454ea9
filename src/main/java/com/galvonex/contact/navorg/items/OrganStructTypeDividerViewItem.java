package com.galvonex.contact.navorg.items;

/**
 * Row model for a section divider; the title is the section's label.
 */
public class OrganStructTypeDividerViewItem {
    private String title;

    public OrganStructTypeDividerViewItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

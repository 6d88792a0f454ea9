package com.galvonex.contact.navorg.items;

/**
 * Row model for the load-more row at the end of a member list.
 */
public class OrganStructLoadMoreViewItem {
    private String text;

    public OrganStructLoadMoreViewItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

package com.galvonex.portal.js.operation;

/**
 * The portal page's host: takes the list of portals the page sends, and switches to a portal.
 */
public interface OnSetPortalList {
    void applyPortalList(SetPortalListData data);

    void selectPortalById(String id);
}

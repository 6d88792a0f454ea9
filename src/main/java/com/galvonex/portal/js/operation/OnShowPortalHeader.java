package com.galvonex.portal.js.operation;

/**
 * The portal page's host: shows or hides the portal header.
 */
public interface OnShowPortalHeader {
    void onShowHeader(boolean show);
}

package com.galvonex.oppobiz.base;

/**
 * Told which item of a page's pop-up menu was tapped, by the item's callback id.
 */
public interface OnPopItemCallbackJs {
    void onItemCallback(String callbackId);
}

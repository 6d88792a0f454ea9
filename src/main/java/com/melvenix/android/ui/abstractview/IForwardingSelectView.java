package com.melvenix.android.ui.abstractview;

/**
 * The page that picks the chat to forward or share to, as its presenter sees it.
 */
public interface IForwardingSelectView {

    /**
     * Told that the content comes from another app (a share intent) rather than from a chat.
     */
    void initOutIntentData(boolean outIntentData);
}

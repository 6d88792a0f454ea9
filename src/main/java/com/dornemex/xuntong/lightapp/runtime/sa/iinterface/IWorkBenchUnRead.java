package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by the workbench page host: shows or clears the workbench card's unread mark.
 */
public interface IWorkBenchUnRead {
    void showCardNotify();

    void clearUnreadCount();
}

package com.dornemex.xuntong.lightapp.runtime.iinterface;

/**
 * Told when the web view starts, goes on loading and finishes a page, and when its history
 * changes. Each has a no-op default, so a listener overrides what it needs.
 */
public interface IPageListener {

    default void onPageStarted(String url) {
    }

    default void onPageLoading(String url) {
    }

    default void onPageFinished(String url) {
    }

    default void onUpdateVisitedHistory(String url) {
    }

    /**
     * Something that takes a page listener.
     */
    interface Set {
        void setPageListener(IPageListener listener);
    }
}

package com.galvonex.web.view;

/**
 * Told when a web view scrolls.
 */
public interface IWebViewScrollChangedListener {

    interface Set {
        void setWebViewScrollChangedListener(IWebViewScrollChangedListener listener);
    }

    /**
     * @param scrollY the web view's scroll position now (getScrollY())
     * @param l       the new horizontal position
     * @param t       the new vertical position
     * @param oldl    the old horizontal position
     * @param oldt    the old vertical position
     */
    void onScrollChanged(int scrollY, int l, int t, int oldl, int oldt);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}

package com.dornemex.xuntong.lightapp.runtime.iinterface;

/**
 * Supplied by the page host: the space above the web view (title and status bar), in pixels.
 */
public interface IWebViewPaddingTop {
    int getPaddingTop();
}

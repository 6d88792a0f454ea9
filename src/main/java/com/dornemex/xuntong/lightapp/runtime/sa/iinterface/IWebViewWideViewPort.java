package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by the page host: stops the web view from using a wide view port.
 */
public interface IWebViewWideViewPort {
    void disableUseWideViewPort();
}

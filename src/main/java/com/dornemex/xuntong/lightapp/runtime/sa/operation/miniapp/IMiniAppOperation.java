package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

/**
 * Supplied by a mini-app container: the mini app shown and the url of its current page.
 */
public interface IMiniAppOperation {
    String getAppId();

    String getCurrentUrl();
}

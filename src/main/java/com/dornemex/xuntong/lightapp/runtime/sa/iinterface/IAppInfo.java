package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by the page host: the id of the light app shown, read on every call.
 */
public interface IAppInfo {
    String getAppId();
}

package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Supplied by the page host: keeps the screen on while the page asks for it.
 */
public interface IKeepScreenOn {
    void setKeepScreenOn(boolean keepScreenOn);
}

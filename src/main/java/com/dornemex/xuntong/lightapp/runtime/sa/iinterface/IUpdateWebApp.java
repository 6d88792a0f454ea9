/*
 * Applies an update to the web app and reports the update state as an int.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IUpdateWebApp {

    void applyUpdate();

    int getUpdateState();
}

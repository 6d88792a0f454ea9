/*
 * Notified when the portal configuration changes, with a flag saying whether it completed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface OnConfigPortal {

    void onConfigChanged(boolean isCompleted);
}

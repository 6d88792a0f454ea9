package com.melvenix.android.update;

/**
 * One step of the data upgrade run at start after the app was updated from an older version.
 */
public interface upgradTask {

    boolean needsUpgrade();

    void runUpgrade();
}

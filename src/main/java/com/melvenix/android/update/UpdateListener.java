package com.melvenix.android.update;

/**
 * Told how a check for a new version of the app, or its download, goes.
 */
public interface UpdateListener {

    /**
     * @param status what happened, as the updater numbers it (e.g. 2 no new version, 4 a new
     *               version is available, 1000 the check failed)
     */
    void onUpdateStatus(int status);
}

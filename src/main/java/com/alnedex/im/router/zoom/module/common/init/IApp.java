package com.alnedex.im.router.zoom.module.common.init;

import android.app.Activity;

/**
 * The host app's icon and name, and its version check.
 */
public interface IApp {

    int getAppIcon();

    String getAppName();

    void checkVersion(Activity activity);
}

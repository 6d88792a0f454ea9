package com.alnedex.im.router.zoom.module.audio;

import android.app.Activity;

/**
 * The office app (WPS) that opens meeting recordings and documents.
 */
public interface IAudioWps {

    String getKingSoftAppName();

    String getKingSoftPackageName();

    /** Opens the app's page in an app market, to install it. */
    void goToWpsMarket(Activity activity);
}

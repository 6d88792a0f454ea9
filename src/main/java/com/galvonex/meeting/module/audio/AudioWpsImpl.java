/*
 * Gives the meeting module the package name and display name of the external app it checks for,
 * and opens the market page for that package. The package is a fixed constant, while the display
 * name is read from SchemeOutUtil.appName on each call.
 */
package com.galvonex.meeting.module.audio;

import android.app.Activity;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeOutUtil;
import com.alnedex.im.router.zoom.module.audio.IAudioWps;

public class AudioWpsImpl implements IAudioWps {

    private static final String KingSoftPackageName = "cn.wps.moffice_eng";

    @Override
    public String getKingSoftAppName() {
        return SchemeOutUtil.appName;
    }

    @Override
    public String getKingSoftPackageName() {
        return KingSoftPackageName;
    }

    @Override
    public void goToWpsMarket(Activity activity) {
        // Uses the same constant as getKingSoftPackageName, so the market page matches the install
        // check.
        ActivityIntentTools.openAppMarket(activity, KingSoftPackageName);
    }
}

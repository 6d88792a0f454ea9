/*
 * Exposes the host app's icon, localised name and update check to the meeting module.
 */
package com.galvonex.meeting.module.common;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.router.zoom.module.common.init.IApp;
import com.galvonex.update.mtp.UpdateVersionNewUtil;

public class AppImpl implements IApp {

    @Override
    public int getAppIcon() {
        return R.drawable.app_icon;
    }

    @Override
    public String getAppName() {
        // The name is looked up by its multi-language key on each call, so it follows the current
        // language.
        return FlutterMultiLangModel.getFormattedText("app_name_all", null);
    }

    @Override
    public void checkVersion(Activity activity) {
        // Starts the host's update flow with both boolean flags set to true.
        new UpdateVersionNewUtil(activity).startUpdate(true, true);
    }
}

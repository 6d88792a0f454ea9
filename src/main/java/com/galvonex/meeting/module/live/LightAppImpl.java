/*
 * Implements the ILightApp callbacks by handing each call straight to the app's scheme and
 * web-page utilities: opening a light app by id, opening a titled URL, or handling a raw scheme
 * string.
 */
package com.galvonex.meeting.module.live;

import android.content.Context;

import com.melvenix.android.util.SchemeUtil;
import com.alnedex.im.router.zoom.module.common.init.ILightApp;
import com.galvonex.web.ui.LightAppUIHelper;

public class LightAppImpl implements ILightApp {
    @Override
    public void goToLightApp(Context context, String appId, String appName, String url) {
        // The same url is passed for two arguments and the last argument is null.
        SchemeUtil.jumpWithItem(context, appId, appName, url, url, null);
    }

    @Override
    public void openUrl(Context context, String url, String title) {
        LightAppUIHelper.startWebByUrlAndTitle(context, url, title);
    }

    @Override
    public void parseScheme(Context context, String uri) {
        SchemeUtil.handleScheme(context, uri, null);
    }
}

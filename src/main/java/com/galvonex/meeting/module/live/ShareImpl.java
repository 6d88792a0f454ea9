/*
 * Implements IShare by passing web-page shares to ActivityIntentTools and mini-program shares to a
 * SharedUtil bound to the calling activity.
 */
package com.galvonex.meeting.module.live;

import android.app.Activity;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SharedUtil;
import com.alnedex.im.router.zoom.module.common.init.IShare;

import java.io.File;

public class ShareImpl implements IShare {
    @Override
    public void shareToApp(Activity context, String title, String description, String iconUrl, String url, String appIconUrl, String appName, int scene) {
        ActivityIntentTools.shareWebpage(context, title, description, iconUrl, url, appIconUrl, appName, scene);
    }

    @Override
    public void shareToMiniProgram(Activity context, String oriId, int feedType, String miniAppUrl, String title, String description, String thumbUrl, File thumb) {
        // A new SharedUtil is built for each share because it is bound to the given activity; the
        // trailing true is passed as a fixed flag.
        SharedUtil sharedUtil = new SharedUtil(context);
        sharedUtil.shareMiniProgram(oriId, feedType, miniAppUrl, title, description, thumbUrl, thumb, true);
    }
}

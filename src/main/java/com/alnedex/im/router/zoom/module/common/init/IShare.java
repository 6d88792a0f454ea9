package com.alnedex.im.router.zoom.module.common.init;

import android.app.Activity;

import java.io.File;

/**
 * Shares a meeting to other apps (a link card, or a mini program).
 */
public interface IShare {

    void shareToApp(Activity context, String title, String description, String iconUrl, String url, String appIconUrl, String appName, int scene);

    void shareToMiniProgram(Activity context, String oriId, int feedType, String miniAppUrl, String title, String description, String thumbUrl, File thumb);
}

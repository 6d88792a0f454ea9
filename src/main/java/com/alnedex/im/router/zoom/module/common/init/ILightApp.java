package com.alnedex.im.router.zoom.module.common.init;

import android.content.Context;

/**
 * Opens light apps, web pages and app schemes in the host.
 */
public interface ILightApp {

    void goToLightApp(Context context, String appId, String appName, String url);

    void openUrl(Context context, String url, String title);

    void parseScheme(Context context, String uri);
}

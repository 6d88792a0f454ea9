/*
 * Claims a fixed set of in-app scheme routes and hands them to SchemeUtil. supportUrl checks
 * whether the URI, cut at its first '?', is in the set. execRoute records the callback id in
 * CommonRouter and then passes on the full URI with its query.
 */
package com.galvonex.router.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeUtil;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * 内部路由处理类
 *
 */
public class InnerRouteHandler implements RouteHandler {

    private Set<String> innerUrls = new HashSet<String>();

    public InnerRouteHandler() {
        innerUrls.add("gardavex://local");
        innerUrls.add("gardavex://chat");
        innerUrls.add("gardavex://personalsetting");
        innerUrls.add("gardavex://start");
        innerUrls.add("gardavex://invite");
        innerUrls.add("gardavex://voiceMeeting");
        innerUrls.add("gardavex://createvoicemeeting");
        innerUrls.add("gardavex://personinfo");
        innerUrls.add("gardavex://filepreview");
        innerUrls.add("gardavex://enterpriseauth");
        innerUrls.add("gardavex://orglist");
        innerUrls.add("gardavex://appdetail");
        innerUrls.add("gardavex://appcategory");
        innerUrls.add("gardavex://lightapp");
        innerUrls.add("gardavex://appbrand");
        innerUrls.add("gardavex://freecall");
        innerUrls.add("gardavex://createteam");
        innerUrls.add("gardavex://groupfile");
        innerUrls.add("gardavex://live");
        innerUrls.add("gardavex://liveReservation");
        innerUrls.add("gardavex://chatdetail");
        innerUrls.add("gardavex://jointoforward");

        innerUrls.add("gardavex://photoapp");
        innerUrls.add("gardavex://takephotoapp");
        innerUrls.add("gardavex://videoapp");
        innerUrls.add("gardavex://myfileapp");
        innerUrls.add("gardavex://enterprisedisk");
        innerUrls.add("gardavex://atapp");
        innerUrls.add("gardavex://voicemeetingapp");
        innerUrls.add("gardavex://smsnotifyapp");
        innerUrls.add("gardavex://tracelessapp");
        innerUrls.add("gardavex://liveapp");
        innerUrls.add("gardavex://recognizeqrcodeandbizcard");
        innerUrls.add("gardavex://todonotice");
    }

    @Override
    public void execRoute(Context context, String routeUri, int flags, Bundle bundle, String callBackId) {
        // The callback id is stored before the scheme is handled. flags and bundle are not passed
        // on, and the third argument to handleScheme is null.
        CommonRouter.setCallbackId(callBackId);
        SchemeUtil.handleScheme(context, routeUri, null);
    }

    @Override
    public boolean supportUrl(String url) {
        // Null and empty input return false before the string calls below run.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = url;
        if (key.contains("?")) {
            int index = key.indexOf("?");
            key = key.substring(0, index);
        }

        return innerUrls.contains(key);
    }
}

/*
 * Carries every input of one pixel check as final fields and, when run as an RxJava Action, passes
 * them unchanged to WebWhiteChecker.invokeCheck, giving the worker a way into the checker's
 * private runPixelCheck.
 */
package com.galvonex.web.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Action;

public final class WhiteCheckTask implements Action {

    public final WebWhiteChecker checker;

    public final String url;

    /**
     * The renderVersions snapshot taken before capture; runPixelCheck reports STATUS_CANCELLED
     * when it no longer matches.
     */
    public final long version;

    public final MutableLiveData liveData;

    public final Bitmap bitmap;

    public final String appId;

    public final String pageName;

    public final Activity activity;

    /**
     * Passed through as the type argument that reaches SensorsTrackUtil.uploadFileTrack when a
     * blank page is found.
     */
    public final String trackingTag;

    public final String trackingExtra;

    public WhiteCheckTask(WebWhiteChecker checker, String url, long version, MutableLiveData liveData, Bitmap bitmap, String appId, String pageName, Activity activity, String trackingTag, String trackingExtra) {
        this.checker = checker;
        this.url = url;
        this.version = version;
        this.liveData = liveData;
        this.bitmap = bitmap;
        this.appId = appId;
        this.pageName = pageName;
        this.activity = activity;
        this.trackingTag = trackingTag;
        this.trackingExtra = trackingExtra;
    }

    @Override
    public final void run() {
        WebWhiteChecker.invokeCheck(this.checker, this.url, this.version, this.liveData, this.bitmap, this.appId, this.pageName, this.activity, this.trackingTag, this.trackingExtra);
    }

}

package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CommonAd;
import com.galvonex.networksdk.NetWorkManager;

import java.io.File;

/**
 * Checks on the common ads (CommonAd) that the app's modules show.
 */
public class CommonAdsUtils {

    /**
     * An ad is valid while the server time lies within its start and end time, both inclusive.
     */
    public static boolean isValid(CommonAd ad) {
        if (ad == null) {
            return false;
        }
        long now = NetWorkManager.getInstance().getServerTime();
        return ad.startTime <= now && now <= ad.endTime;
    }

    /**
     * Ads are asked of the server again only while none is stored on this device (the server
     * sends every module's ads at once, at start and login).
     */
    public static boolean needRequest() {
        String[] stored = new File(YZJFileUtils.getAdsPath()).list();
        return stored == null || stored.length == 0;
    }
}

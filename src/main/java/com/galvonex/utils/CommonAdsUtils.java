package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CommonAd;
import com.galvonex.networksdk.NetWorkManager;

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
}

package com.galvonex.mixcloud;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;

import org.json.JSONObject;

/**
 * Reads the team's "hybrid" parameter, which maps the app ids used inside the app to the ids of
 * another cloud and names the host of that cloud.
 */
public class MCloudUtil {

    private static String hybridParam() {
        IRuntimeService runtime = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        return runtime == null ? null : (String) runtime.teamParams("hybrid", String.class);
    }

    /**
     * On when the team has a hybrid parameter.
     */
    public static boolean isEnabled() {
        return !TextUtils.isEmpty(hybridParam());
    }

    /**
     * The "host" of the hybrid parameter; null when the parameter is missing or malformed.
     */
    public static String getHost() {
        String hybrid = hybridParam();
        if (TextUtils.isEmpty(hybrid)) {
            return null;
        }
        try {
            return new JSONObject(hybrid).optString("host", null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app id to use for a page: the mapped outside id when there is one, else the id itself.
     */
    public static String normalizeAppId(String appId) {
        return MCloudDomainsFetcher.mapToOutAppId(appId);
    }
}

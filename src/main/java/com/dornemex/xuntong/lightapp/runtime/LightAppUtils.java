/*
 * Looks up an app's display name by id through XTAppChooseDaoHelper, falling back to the id itself
 * when no record or name is found.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.text.TextUtils;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.PortalModel;

public class LightAppUtils {

    /**
     * 根据应用ID获取应用名称
     */
    public static String getAppName(String appId) {
        // Example: "" gives null, and an unknown "a1" or one with an empty name gives "a1".
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        XTAppChooseDaoHelper helper = new XTAppChooseDaoHelper("");
        PortalModel model = helper.getApp(appId);
        if (model == null) {
            return appId;
        }

        String appName = model.getAppName();
        if (TextUtils.isEmpty(appName)) {
            return appId;
        }
        return appName;
    }

}

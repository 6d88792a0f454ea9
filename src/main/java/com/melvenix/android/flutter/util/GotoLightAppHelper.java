/*
 * Opens light apps through the fold web UI. openLightApp forwards the JSON params and WebParams
 * builder to LightAppUIHelper.startFoldWeb. JumpToFoldWeb packages fixed params as an
 * AppOperationsUtil interceptor that performs this launch.
 */
package com.melvenix.android.flutter.util;

import android.app.Activity;

import com.melvenix.android.util.AppOperationsUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

public class GotoLightAppHelper {
    static boolean openLightApp(JSONObject obj, WebParams.Builder builder, Activity activity) {
        return launchLightAppUi(obj, builder, activity);
    }

    private static boolean launchLightAppUi(JSONObject obj, WebParams.Builder builder, Activity activity) {
        return LightAppUIHelper.startFoldWeb(activity, obj, builder, null);
    }

    static class JumpToFoldWeb implements AppOperationsUtil.InterceptorJumpWeb {
        JSONObject params;

        public JumpToFoldWeb(JSONObject params) {
            this.params = params;
        }

        @Override
        public boolean intercept(Activity activity, WebParams.Builder builder) {
            // The jump is reported as handled whatever startFoldWeb returns.
            openLightApp(params, builder, activity);
            return true;
        }
    }
}

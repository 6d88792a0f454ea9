/*
 * Sets the unread badge of the home tab tied to a light app. It posts a CustomTabUnreadEvent on
 * the default EventBus, then answers success with no data. Null params fail with the js_bridge_2
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.event.CustomTabUnreadEvent;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SetHomeTabBadgeOperation extends BaseJsMiddleOperation {


    public SetHomeTabBadgeOperation(Activity act, Object... args) {
        super(act, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject args = req.getParams();
        resp.setFinished(true);
        if (args == null) {
            resp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        // A missing badgeNumber posts 0.
        int badgeNumber = args.optInt("badgeNumber", 0);
        // lightAppId为空时取当前轻应用的appId
        String customAppId = args.optString("lightAppId", "");
        if (TextUtils.isEmpty(customAppId)) {
            // With no lightAppId, the id comes from the IAppInfo found by getImplFromArgs. If none
            // is found, the call throws instead of answering.
            IAppInfo appInfoImpl = getImplFromArgs(IAppInfo.class);
            if (appInfoImpl == null) {
                throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(com.ocrm.im.R.string.not_support_use, "IAppInfo"));
            }
            customAppId = appInfoImpl.getAppId();
        }
        EventBus.getDefault().post(new CustomTabUnreadEvent(customAppId, badgeNumber));
        mResp.sendSuccess(null);

    }

}

/*
 * Handles the JS config call. execute hands the requested API and event lists to the
 * IJsBridgeConfig tool, when one is given, and then requests a user ticket for the data's appId.
 * On success the callback gets a result holding the ticket plus a user-info object built from Me
 * and UserPrefs. On failure it gets a failed result carrying the network error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.runtime;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IJsBridgeConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ConfigJsData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UserTicketGenerateReq;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigOperation extends BaseViewOperation<ConfigJsData, IJsBridgeConfig> {

    /**
     * Apart from email, which is put with no check, each key is added only when its value is
     * non-empty, so JS sees a missing key rather than an empty string; for example, an empty name
     * produces no "name" key.
     */
    private JSONObject buildUserInfo() throws JSONException {
        final JSONObject userObject = new JSONObject();
        userObject.put("email", Me.get().email);
        if (Me.get().open_eid.length() > 0) {
            userObject.put("eid", Me.get().open_eid);
        }
        if (Me.get().open_bizId.length() > 0) {
            userObject.put("bizId", Me.get().open_bizId);
        }
        if (Me.get().name.length() > 0) {
            userObject.put("name", Me.get().name);
        }
        if (Me.get().photoUrl.length() > 0) {
            userObject.put("photoUrl", Me.get().photoUrl);
        }
        if (Me.get().open_gender.length() > 0) {
            userObject.put("gender", Me.get().open_gender);
        }
        if (Me.get().oId.length() > 0) {
            userObject.put("openId", Me.get().oId);
        }
        // TextUtils.isEmpty also treats null as empty, so an unset pref adds no key.
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            userObject.put("wbnetworkid", UserPrefs.getNetworkId());
        }
        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            userObject.put("wbuserid", UserPrefs.getWbUserId());
        }
        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            userObject.put("companyName", Me.get().getCurrentCompanyName());
        }
        return userObject;
    }


    @Override
    protected void execute(ConfigJsData data, IJsBridgeConfig tool) {
        // With a null tool the config step is skipped, but the ticket request is still sent.
        if (null != tool) {
            tool.onConfig(data.getJsApiList(), data.getJsEventList());
        }

        UserTicketGenerateReq req = new UserTicketGenerateReq(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // This local data shadows the execute parameter, so inside the listener data means
                // the JSON result.
                JSONObject data = new JSONObject();
                try {
                    data.put("ticket", result);
                    data.put("userinfo", buildUserInfo());
                } catch (JSONException e) {
                }
                // Reached even if a put or buildUserInfo threw, and then reports success with
                // whatever keys were added before the throw.
                ConfigOperation.this.callback(BaseOperation.buildResult(true, "", "1", data));
            }

            @Override
            protected void onFail(NetworkException error) {
                ConfigOperation.this.callback(BaseOperation.buildResult(false, error.getErrorMessage(), "1", null));
            }
        });
        // The app id comes from the parsed ConfigJsData and must be set before the request is
        // enqueued.
        req.setAppid(data.getAppId());
        NetManager.getInstance().enqueue(req);
    }

}

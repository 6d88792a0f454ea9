/*
 * Opens a person's profile screen from a web bridge call, identified by an openId or, when given,
 * a job number. A non-empty jobNo is first resolved synchronously to a person, and that person's
 * oid replaces the openId argument; a failed or empty lookup leaves the supplied openId in place.
 * Ids ending in the external suffix open the profile directly. Other ids are fetched
 * asynchronously by oid with the stored open token before the profile opens. Each path answers the
 * JS caller with a callback, except when the activity is finishing, which ends the call silently.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtpGotoPersonInfoOperation extends BaseOperation {
    @Override
    public void handle() {
        final JSONObject object = model.getArgs();
        final Activity activity = webJSCallHandler.getWebContext().getActivity();
        if (object == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
        } else {
            // optString yields "" when the key is absent, so a missing openId falls through to the
            // blank check below.
            String openId = object.optString("openId");
            //人员信息查看跳转 增加人员工号兼容
            String jobNo = object.optString("jobNo");
            if (!TextUtils.isEmpty(jobNo)) {
                JSONArray jobIds = new JSONArray();
                jobIds.put(jobNo);
                GetUserByJobNoRequest request = new GetUserByJobNoRequest(jobIds, null);
                // Blocks the current thread until the lookup returns, and only the first matching
                // person is used.
                Response<List<PersonDetail>> response = NetManager.getInstance().executeSync(request);
                if (response.isSuccess() && !response.getResult().isEmpty()) {
                    // Returning here sends no callback to the page.
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    openId = response.getResult().get(0).oid;
                }
            }

            // Reached with the original openId when jobNo was empty, or when its lookup failed or
            // matched no one.
            if (!StringUtils.isBlank(openId)) {
                // External ids skip the server lookup, and success is reported as soon as the
                // screen is requested.
                if (openId.endsWith(MelvenixConfiguration.extSuffix)) {
                    ActivityIntentTools.openUserInfoForResultIds(activity, new ComUserIds(openId), -1);
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
                } else {
                    GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
                    request.setOids(openId);
                    request.setToken(AppSPConfigModule.getInstance().getOpenToken());
                    // The callback runs later, so the activity is checked again before it is used.
                    NetInterface.executeAsync(request, new GetPersonsByOidsResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                        @Override
                        public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                            if (ActivityUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            if (!response.isOk()) {
                                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error), "", new JSONObject(), true);
                                return;
                            }
                            // The cast relies on the response object passed as the second argument
                            // above being the one handed back here.
                            GetPersonsByOidsResponse r = (GetPersonsByOidsResponse) response;
                            PersonDetail person = r.getPerson();
                            ActivityIntentTools.openUserInfoIfNotSpace(activity, person);
                            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
                        }
                    });
                }
            } else {
                // Covers a blank openId with no usable jobNo match.
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error), "", new JSONObject(), true);
            }
        }
    }
}

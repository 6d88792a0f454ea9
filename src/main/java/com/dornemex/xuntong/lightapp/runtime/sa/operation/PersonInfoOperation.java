/*
 * Shows the profile of a user identified by jobNo or openId. A non-empty jobNo is resolved through
 * a blocking GetUserByJobNoRequest, and its first match replaces any openId given. An openId
 * ending in extSuffix opens the profile screen directly. Any other id is first looked up
 * asynchronously with GetPersonsByOidsRequest, and the profile opens from the callback. Both the
 * blocking and the async step stop if the activity is finishing. Invalid input sets success false
 * and the js_bridge_2 message on res.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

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
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserByJobNoRequest;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @查看指定用户的个人信息
 * @deprecated
 */
@Deprecated
public class PersonInfoOperation extends BaseJsMiddleOperation {
    public PersonInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse res) throws Exception {
        super.dispose(req, res);
        JSONObject jsonObject = req.getParams();
        if (null == jsonObject) {
            res.setSuccess(false);
            res.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        String openId = jsonObject.optString("openId");
        final String jobNo = jsonObject.optString("jobNo");


        // a job number takes precedence: resolve it to the person's open id
        if (!TextUtils.isEmpty(jobNo)) {
            JSONArray jobNoJsonArray = new JSONArray();
            jobNoJsonArray.put(jobNo);
            GetUserByJobNoRequest request = new GetUserByJobNoRequest(jobNoJsonArray, null);
            // executeSync blocks until the job-number lookup finishes.
            Response jobRes = NetManager.getInstance().executeSync(request);
            // A failed or empty lookup keeps the openId from params. For example, jobNo 1001 with
            // no match and openId abc still shows abc.
            if (jobRes.isSuccess() && !((List) jobRes.getResult()).isEmpty()) {
                if (ActivityUtils.isActivityFinishing(mActivity)) {
                    return;
                }
                // Only the first person in the result list is used.
                openId = ((PersonDetail) ((List) jobRes.getResult()).get(0)).oid;
            }
        }

        if (!StringUtils.isBlank(openId)) {
            // Ids ending in extSuffix skip the lookup and go straight to openUserInfoForResultIds,
            // with -1 as the last argument.
            if (openId.endsWith(MelvenixConfiguration.extSuffix)) {
                ActivityIntentTools.openUserInfoForResultIds(mActivity, new ComUserIds(openId), -1);
            } else {
                GetPersonsByOidsRequest req2 = new GetPersonsByOidsRequest();
                req2.setOids(openId);
                // The lookup carries the open token from AppSPConfigModule.
                req2.setToken(AppSPConfigModule.getInstance().getOpenToken());
                NetInterface.executeAsync(req2, new GetPersonsByOidsResponse(),
                        new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                        // The callback can run after the page is gone, so a finishing activity
                        // skips opening anything.
                        if (ActivityUtils.isActivityFinishing(mActivity)) {
                            return;
                        }

                        // A failed lookup ends without any message.
                        if (!response.isOk()) {
                            return;
                        }

                        final PersonDetail detail = ((GetPersonsByOidsResponse) response).getPerson();
                        ActivityIntentTools.openUserInfoIfNotSpace(mActivity, detail);
                    }

                });
            }
        } else {
            // Reached when the final openId is blank: both ids were blank, or the job lookup gave
            // nothing and openId was blank.
            res.setSuccess(false);
            res.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
        }
    }
}

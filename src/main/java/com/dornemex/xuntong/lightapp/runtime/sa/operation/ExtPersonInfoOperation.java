/*
 * Opens a person's profile page for an openId supplied by a script. Ids ending in the configured
 * external suffix are opened straight from the id and succeed at once. Other ids are first
 * resolved by an asynchronous person lookup. Its callback either opens the profile from the
 * fetched details or, when the person has an id, checks space membership before opening the detail
 * page. Results are sent through mResp once the request is marked finished.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.SpaceUserCheckerUtil;

import org.json.JSONObject;

public class ExtPersonInfoOperation extends BaseJsMiddleOperation {

    /**
     * Built by the bridge with the page's activity and its host's objects.
     */
    public ExtPersonInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Checks the parameters, then picks the direct path or the lookup path based on the openId
     * suffix.
     */
    private void openPersonInfo(BaseJsRequest request, final BaseJsResponse response) {
        final JSONObject params = request.getParams();
        // A missing parameters object or an empty openId sets an error on the given response and
        // returns before any page is opened.
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        String openId = params.optString("openId");
        if (StringUtils.isEmpty(openId)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        // The response is marked finished only after the openId has passed the checks.
        mResp.setFinished(true);

        if (openId.endsWith(MelvenixConfiguration.extSuffix)) {
            // A request code of -1 is passed; success is reported right away, without waiting for
            // the profile page.
            ActivityIntentTools.openUserInfoForResultIds(mActivity, new ComUserIds(openId), -1);
            mResp.sendSuccess(null);
        } else {
            //调用getPersonsByOids接口
            GetPersonsByOidsRequest personsRequest = new GetPersonsByOidsRequest();
            // The raw openId is sent as the oid list for the lookup.
            personsRequest.setOids(openId);
            personsRequest.setToken(AppSPConfigModule.getInstance().getOpenToken());
            NetInterface.executeAsync(personsRequest, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {

                @Override
                public void callback(Response result) {
                    // If the host is finishing, the callback returns without sending anything to
                    // the page. A failed request sends an error.
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }
                    if (!result.isOk()) {
                        mResp.sendError("");
                        return;
                    }
                    GetPersonsByOidsResponse getPersonsByOidsResponse = (GetPersonsByOidsResponse) result;
                    final PersonDetail personDetail = getPersonsByOidsResponse.getPerson();
                    if (personDetail == null) {
                        mResp.sendError("");
                        return;
                    }
                    // The id decides the branch: an empty id opens the profile from the details
                    // directly, and a non-empty id goes through the space check.
                    final String personId = personDetail.id;
                    if (StringUtils.isEmpty(personId)) {
                        ActivityIntentTools.openUserInfoIfNotSpace(mActivity, personDetail);
                    } else {
                        //处理协作圈
                        SpaceUserCheckerUtil.checkSpaceUser(mActivity, new ComUserIds(personDetail), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                            @Override
                            public void onResult(boolean isSpaceUser, ComUserIds personDetail) {
                                // Only non-space users get the detail page here; for space users
                                // this callback opens nothing.
                                if (!isSpaceUser) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, XTUserInfoFragmentNewActivity.class);
                                    intent.putExtra("userId", personId);
                                    intent.putExtra("eid", personDetail.getEid());
                                    ActivityIntentTools.openPersonDetailPage(personDetail, null, mActivity, false, intent, -1);
                                }
                            }
                        });
                    }
                    // Success is sent as soon as the space check starts, without waiting for its
                    // onResult.
                    mResp.sendSuccess(null);
                }
            });
        }
    }

    /**
     * The base dispose runs first, then all request handling is in openPersonInfo.
     */
    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        openPersonInfo(request, response);
    }
}

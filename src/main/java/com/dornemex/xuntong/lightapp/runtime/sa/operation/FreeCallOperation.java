/*
 * Starts a free call to the person a script names by openId. External-suffix ids are looked up in
 * the local person store, and other ids through an asynchronous person lookup. Both paths need a
 * person with a default phone. They then open the free-call waiting screen with that phone and the
 * person id and report success. Error code 11901 means no local person was found; 11902 means no
 * phone was available, which includes a remote lookup that returns no person.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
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

import org.json.JSONObject;

public class FreeCallOperation extends BaseJsMiddleOperation {

    public FreeCallOperation(Activity activity, Object... args) {
        super(activity, args);
    }


    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // The response is marked finished first; every branch below sends its own result.
        response.setFinished(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.sendResult();
        } else {
            String openId = params.optString("openId");
            if(StringUtils.isEmpty(openId))
            {
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
                response.sendResult();
                return;
            }
            // The external suffix means the person is looked up in the local store instead of over
            // the network.
            if (openId.endsWith(MelvenixConfiguration.extSuffix)) {

                PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(openId);

                if (person == null) {
                    response.setSuccess(false);
                    response.setErrorCode(11901);
                    response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_7));
                    response.sendResult();
                    return;
                }
                if (TextUtils.isEmpty(person.defaultPhone)) {
                    response.setSuccess(false);
                    response.setErrorCode(11902);
                    response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_6));
                    response.sendResult();
                    return;
                }
                // Success is sent right after the waiting screen is opened, without waiting for
                // the call.
                FreeCallWaitingActivity.actionCallingFree(mActivity, person.defaultPhone, person.id);
                response.sendSuccess(null);
            }
            else
            {
                //调用getPersonsByOids接口
                GetPersonsByOidsRequest getPersonsByOidsRequest = new GetPersonsByOidsRequest();
                getPersonsByOidsRequest.setOids(openId);
                getPersonsByOidsRequest.setToken(AppSPConfigModule.getInstance().getOpenToken());
                // The result is sent from this callback, after dispose has already returned.
                NetInterface.executeAsync(getPersonsByOidsRequest, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response result) {
                        // If the host is finishing, this callback sends an empty error instead of
                        // opening the call screen.
                        if (ActivityUtils.isActivityFinishing(mActivity)) {
                            response.sendError("");
                            return;
                        }
                        if (!result.isOk()) {
                            response.sendError("");
                            return;
                        }
                        GetPersonsByOidsResponse getPersonsByOidsResponse = (GetPersonsByOidsResponse) result;
                        PersonDetail personDetail = getPersonsByOidsResponse.getPerson();
                        // No person and no phone give the same 11902 error on this path.
                        if (personDetail==null || TextUtils.isEmpty(personDetail.defaultPhone)) {
                            response.setSuccess(false);
                            response.setErrorCode(11902);
                            response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_6));
                            response.sendResult();
                        } else {
                            FreeCallWaitingActivity.actionCallingFree(mActivity, personDetail.defaultPhone, personDetail.id);
                            response.sendSuccess(null);
                        }
                    }
                });
            }
        }
    }
}

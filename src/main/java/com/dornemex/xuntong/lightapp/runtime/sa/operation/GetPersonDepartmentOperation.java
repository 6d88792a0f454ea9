/*
 * Looks up the current user's department for a JS caller. dispose builds a PersonsByIdsRequest for
 * the id in Me, marks the response finished, and runs the request asynchronously. The callback
 * checks each failure case in turn and, if all pass, replies with the first person's orgId,
 * department and fulldepartment. If the activity is finishing when the callback runs, no reply is
 * sent at all.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPersonDepartmentOperation extends BaseJsMiddleOperation{
    public GetPersonDepartmentOperation(Activity activity, Object... args) {
        super(activity, args);
    }


    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse jsResponse)
            throws Exception {

        super.dispose(request, jsResponse);

        PersonsByIdsRequest personsReq = new PersonsByIdsRequest();

        List<String> idsList = new ArrayList<String>();

        // The lookup always holds exactly one id, that of the signed-in user from Me.
        idsList.add(Me.get().id);

        JSONArray jsonArray = new JSONArray(idsList);
        // The ids go to the server as a JSON array string, e.g. ["abc"] for an id "abc".
        personsReq.ids = jsonArray.toString();

        // The response is marked finished before the async call, and the reply itself is sent from
        // the callback.
        jsResponse.setFinished(true);

        NetInterface.executeAsync(personsReq,
                new PersonsByIdsResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        try {
                            if (ActivityUtils.isActivityFinishing(mActivity)) {
                                return;
                            }

                            // A non-OK response, a null or empty person list, and a null first
                            // entry all give the same js_bridge_9 failure.
                            if (!response.isOk()) {
                                jsResponse.setSuccess(false);
                                jsResponse.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_9));
                                jsResponse.sendResult();
                                return;
                            }

                            PersonsByIdsResponse perIdsResp = (PersonsByIdsResponse) response;

                            if(perIdsResp.personInfos == null || perIdsResp.personInfos.isEmpty()){
                                jsResponse.setSuccess(false);
                                jsResponse.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_9));
                                jsResponse.sendResult();
                                return;
                            }

                            // Only the first entry is used, even if the server returns more than
                            // one person.
                            PersonInfo personInfo = perIdsResp.personInfos.get(0);

                            if(personInfo == null){
                                jsResponse.setSuccess(false);
                                jsResponse.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_9));
                                jsResponse.sendResult();
                                return;
                            }

                            JSONObject resultJson = new JSONObject();

                            resultJson.put("orgId", personInfo.orgId);

                            resultJson.put("department", personInfo.department);

                            resultJson.put("fulldepartment", personInfo.fulldepartment);

                            jsResponse.setData(resultJson);

                            jsResponse.sendResult();

                        } catch (final Exception e) {
                            // Any exception in the callback, such as a JSONException from put,
                            // ends with the analyse_params_error text from FlutterMultiLangModel.
                            jsResponse.setSuccess(false);
                            jsResponse.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_params_error",null));
                            jsResponse.sendResult();
                        }
                    }
                });
    }

}

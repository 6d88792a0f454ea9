/*
 * Fetches one light app's details by id. The constructor fixes the getLightInfo path and the app
 * id, getPureJSON posts {"appId": ...}, and parse hands the whole reply object to
 * PortalModel.parse. On failure, deliverError first passes the error to the base class and then
 * starts a route trace toward the configured open endpoint from the current activity.
 */
package com.galvonex.appcenter.requests;

import android.app.Activity;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.web.helper.NetWorkSolutionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppInfoRequest extends PureJSONRequest<PortalModel> {

    private String appId;

    @Override
    protected PortalModel parse(String response) throws ParseException {
        try {
            return PortalModel.parse(new JSONObject(response));
        } catch (Exception e) {
            throw new com.galvonex.networksdk.exception.ParseException(e);
        }
    }

    public GetAppInfoRequest(String appId, Response.Listener<PortalModel> listener) {
        super(UrlUtils.getDefaultServerUrl("/mtp-open-service/app/getLightInfo"), listener);
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("appId", appId);
        return object.toString();
    }

    @Override
    public void deliverError(NetworkException error) {
        super.deliverError(error);
        String netProvied = MelvenixConfiguration.openEndpoint;
        Activity activity = YzjFoundationEnv.getCurrentActivity();
        NetWorkSolutionUtil.Companion.traceRoute(activity, netProvied);
    }
}

/*
 * Sends a verify_credentials call to the normal server URL with parameters supplied by the caller,
 * and returns the raw JSON reply. parseNetworkResponse decodes the body directly and never uses
 * parse. A status other than 200, or a body that is not JSON, becomes a ServerException with code
 * -1 and a localized message.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyCredentialsRequest extends Request<JSONObject> {
    private Map<String, String> mParams;

    @Override
    public Map<String, String> getParams() {
        // Returns a new empty map when no params were set, so callers always get a non-null map,
        // but anything added to that empty map is not kept.
        return mParams == null ? new HashMap<>() : mParams;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        return null;
    }

    /**
     * Keeps the caller's map by reference, so changes the caller makes later are seen when the
     * params are read.
     */
    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public VerifyCredentialsRequest(Response.Listener<JSONObject> mListener) {
        super(
                0,
                UrlUtils.getNormalServerUrl("snsapi/account/verify_credentials.json"),
                mListener
        );
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.getStatusCode() != 200) {
                return Response.error(new ServerException(
                        -1,
                        FlutterMultiLangModel.getFormattedText("ext_server_error_try_later", null)));
            }
            String json = new String(response.getBytes(), StandardCharsets.UTF_8);
            return Response.success(new JSONObject(json));
        } catch (Exception ex) {
            // Unlike DbMsgRequest, the parse-error text here comes from FlutterMultiLangModel
            // instead of an Android string resource.
            return Response.error(new ServerException(-1,
                    FlutterMultiLangModel.getFormattedText("ext_data_analyzing_error", null)));
        }
    }
}

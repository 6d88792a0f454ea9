/*
 * Sends a text value to the apm/android/sqlite/mainThread endpoint and only logs the outcome
 * through its own listener. The text is URL-encoded into the query string when the request is
 * built, and it is supplied again through getParams. parseNetworkResponse decodes the body itself.
 * It turns a status other than 200, or a body that is not JSON, into a ServerException with code
 * -1 and a localized message.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DbMsgRequest extends Request<JSONObject> {
    private Map<String, String> mParams;

    /**
     * Returns null instead of throwing on malformed JSON. The parseNetworkResponse override below
     * never calls it.
     */
    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Kept in raw form and encoded again each time getParams runs.
     */
    private String content;

    /**
     * content goes into the URL query URL-encoded as UTF-8, and is also kept for
     * getParams.
     */
    public DbMsgRequest(String content) {
        super(
                1,
                UrlUtils.getDefaultServerUrl("apm/android/sqlite/mainThread?content=" + URLEncodeUtils.encode(content)),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // The success callback skips logging when the result is null.
                        if (result != null)
                            YZJLog.debug("im-dbMsg", result.toString());
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        YZJLog.debug("im-dbMsg", exception.toString());
                    }
                }
        );
        this.content = content;
    }

    @Override
    public Map<String, String> getParams() {
        // The map is created once and reused, so repeated calls overwrite the single "content"
        // entry instead of adding new ones.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("content", URLEncodeUtils.encode(content));
        return mParams;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any status other than 200 fails before the body is read.
            if (response.getStatusCode() != 200) {
                return Response.error(new ServerException(
                        -1,
                        FlutterMultiLangModel.getFormattedText("ext_server_error_try_later", null)));
            }
            // The body is decoded as UTF-8. A JSON syntax error drops into the catch and becomes
            // the data-analyzing error.
            String json = new String(response.getBytes(), StandardCharsets.UTF_8);
            return Response.success(new JSONObject(json));
        } catch (Exception ex) {
            return Response.error(new ServerException(-1, AndroidUtils.getStringRes(R.string.ext_data_analyzing_error)));
        }
    }
}

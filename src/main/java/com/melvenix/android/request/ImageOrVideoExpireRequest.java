/*
 * Deprecated request with method code 0, whose URL is the file meta path with the file id appended
 * directly. It decodes the response itself in parseNetworkResponse, and the shown override never
 * calls parse.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@Deprecated
public class ImageOrVideoExpireRequest extends Request<JSONObject> {

    public ImageOrVideoExpireRequest(String fileId,
                                     Response.Listener<JSONObject> listener) {
        super(0, UrlUtils.getNormalServerUrl("docrest/file/meta" + fileId), listener);
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        return null;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> responseJSONObjectResponse = null;
        try {
            // The body is decoded as UTF-8 and must be a JSON object. Any failure, including a
            // JSON array or plain text, is returned as an error response wrapping a
            // NetworkException rather than thrown.
            String jsonStr = new String(response.getBytes(), StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            responseJSONObjectResponse = Response.success(jsonObject);
        } catch (Exception e) {
            responseJSONObjectResponse = Response.error(new NetworkException(e));
        }
        return responseJSONObjectResponse;
    }
}

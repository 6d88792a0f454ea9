/*
 * Builds a request that posts a JSON body holding jobNo and guid to the thirdparty/odoc/fileInfo
 * path on the default server, and returns the response body unchanged as a String.
 */
package com.galvonex.search.shimo.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShimoFilePasswordRequest extends PureJSONRequest<String> {

    public String jobNo;

    public String guid;

    public GetShimoFilePasswordRequest() {
        super(UrlUtils.getDefaultServerUrl("thirdparty/odoc/fileInfo"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // org.json removes a key when put is given null, so an unset jobNo or guid is left out of
        // the body.
        jsonObject.put("jobNo",jobNo);
        jsonObject.put("guid",guid);

        return jsonObject.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }
}

/*
 * Builds a request to the official emoji item endpoint whose body is a JSON object with a package
 * id and a last-modified time, both set through the setters before sending. The reply comes back
 * as the raw response string.
 */
package com.melvenix.android.ui.view.emotion.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialEmotionDataItemRequest extends PureJSONRequest<String> {

    private String packageId;
    private String lastModifiedTime;

    public OfficialEmotionDataItemRequest() {
        super(UrlUtils.getDefaultServerUrl("msgassist/message/officialemoji/get.json"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // JSONObject.put with a null value leaves the key out, so a field whose setter was never
        // called is omitted from the body rather than sent as null.
        JSONObject object = new JSONObject();
        object.put("packageId", packageId);
        object.put("lastModifiedTime", lastModifiedTime);
        return object.toString();
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}

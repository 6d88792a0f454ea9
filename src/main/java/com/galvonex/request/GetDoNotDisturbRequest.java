/*
 * Reads the current do-not-disturb settings. An empty JSON object is posted, and the reply's
 * enable, from, to and timezone keys are copied into a DoNotDisturbInfo. No extra headers are
 * added, so the base headers are sent as they are.
 */
package com.galvonex.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.DoNotDisturbInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDoNotDisturbRequest extends PureJSONRequest<DoNotDisturbInfo> {

    public GetDoNotDisturbRequest(Response.Listener<DoNotDisturbInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/v2/getDoNotDisturb"), listener);

    }

    @Override
    protected DoNotDisturbInfo parse(String rawResponse) throws ParseException {
        try {
            DoNotDisturbInfo info = null;
            // A blank body gives null rather than an info object.
            if (!StringUtils.isBlank(rawResponse)) {
                JSONObject targJsonObj = new JSONObject(rawResponse);
                info = new DoNotDisturbInfo();
                // Each key has its own default: enable is 0 and timezone is "GMT+08:00" when
                // missing, and from and to fall back to "".
                info.setEnable(targJsonObj.optInt("enable", 0));
                info.setFrom(targJsonObj.optString("from"));
                info.setTo(targJsonObj.optString("to"));
                info.setTimezone(targJsonObj.optString("timezone", "GMT+08:00"));
            }
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();

        return body.toString();
    }
}

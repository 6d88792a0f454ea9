/*
 * Decodes the registration reply by logging the whole JSON and then reading recommend and
 * receivedTokenType from its data object.
 */
package com.galvonex.account;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class RegisterDeviceResponse extends Response {

    private String recommend = "";
    private String receivedTokenType = "";

    private void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        YZJLog.infoWithTag("dalvikvm-T9", json.toString());
        // getJSONObject and getString throw when data or either key is missing, so decodeBody
        // fails instead of keeping the empty defaults.
        JSONObject data = json.getJSONObject("data");
        recommend = data.getString("recommend");
        receivedTokenType = data.getString("receivedTokenType");
        if (!StringUtils.isEmpty(recommend)) {
            setRecommend(recommend);
        }
    }
}

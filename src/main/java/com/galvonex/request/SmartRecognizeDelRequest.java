/*
 * Asks the server to delete one smart-recognize card attached to a message in a group, with the
 * action fixed to "del". The card's id, type and person id are read from the SmartRecognizeData
 * when the body is built, not when the request is constructed. The reply text is passed through as
 * is.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartRecognizeDelRequest extends PureJSONRequest<String> {
    private SmartRecognizeData smartRecognizeData;
    private String groupId;
    private String msgId;

    public SmartRecognizeDelRequest(SmartRecognizeData smartRecognizeData, String groupId, String msgId, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/chg/setSmartRecognize.action"), listener);
        this.smartRecognizeData = smartRecognizeData;
        this.groupId = groupId;
        this.msgId = msgId;
    }

    /**
     * smartRecognizeData must be non-null here, since its three getters are called without a
     * check. groupId and msgId are sent exactly as given.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("action", "del");
        jsonObject.put("groupId", groupId);
        jsonObject.put("msgId", msgId);
        jsonObject.put("cardId", smartRecognizeData.getCardId());
        jsonObject.put("type", smartRecognizeData.getType());
        jsonObject.put("personId", smartRecognizeData.getPersonId());

        return jsonObject.toString();
    }

    @Override
    protected String parse(String s) throws ParseException {
        return s;
    }
}

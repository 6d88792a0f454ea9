/*
 * Sends a pin change for one message to setPin.action, posting groupId, action and msgID (with
 * that key spelling) as JSON. The three public fields must be filled in before sending. The
 * response body carries nothing. handlerErrorCode returns true, and parseErrorCode maps an error
 * code and its details to text through HandlerRequestErrorCodeUtils for the im_msg_top_and_pin
 * module.
 */
package com.galvonex.pin.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveOrAddPinRequest extends PureJSONRequest<Void> {

    public String groupId;
    public String msgID;
    public String action;

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> detailList) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_msg_top_and_pin, null, errorCode, getUrl(), detailList);
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // A successful reply has no value, so parse returns null whatever the body holds.
        return null;
    }

    public RemoveOrAddPinRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/chg/setPin.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("action", action);
        json.put("msgID", msgID);
        return json.toString();
    }
}

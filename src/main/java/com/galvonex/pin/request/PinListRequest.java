/*
 * Fetches a group's pinned messages from pinList.action. getPureJSON reads the fields when the
 * body is built, so the setters must run before the request is sent. getHeaders adds the openToken
 * header. parse turns the "list" array into RecMessageItem objects collected in a
 * PinResultWrapper.
 */
package com.galvonex.pin.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.pin.model.PinResultWrapper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinListRequest extends PureJSONRequest<PinResultWrapper> {
    private String groupId;
    private String msgId;
    private int count;
    private boolean includeCardMsg;

    public int getCount() {
        return count;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The header map from PureJSONRequest is changed in place, gains openToken from
        // AppSPConfigModule and is returned.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt skips null values, so a null groupId leaves that key out. count and
        // includeCardMsg are always sent, and default to 0 and false when never set.
        object.putOpt("count", count);
        object.putOpt("groupId", groupId);
        // msgId is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(msgId)) {
            object.putOpt("msgId", msgId);
        }
        object.putOpt("includeCardMsg", includeCardMsg);
        // Logs the full body each time it is built.
        YZJLog.error("asos", "PinListRequest getPureJSON: " + object.toString());
        return object.toString();
    }

    @Override
    protected PinResultWrapper parse(String je) throws ParseException {
        PinResultWrapper pinResultWrapper = new PinResultWrapper();
        try {
            JSONObject object = new JSONObject(je);
            JSONArray list = object.optJSONArray("list");
            // A missing or non-array "list" gives an empty wrapper whose total is 0.
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // Each element goes through CompatibleUtils.parseRecMessageItem and then
                    // RecMessageItemTransformer.transPinSupportMsg, and is stored in server order.
                    RecMessageItem data = CompatibleUtils.parseRecMessageItem(list.getJSONObject(i));
                    data = RecMessageItemTransformer.transPinSupportMsg(data);
                    pinResultWrapper.infoList.add(data);
                }
            }
            // The total counts the items parsed here, so a three-element list gives 3; it does not
            // come from a server field.
            pinResultWrapper.setTotal(pinResultWrapper.infoList.size());
        } catch (Exception e) {
            // a malformed response yields the items parsed so far
        }
        return pinResultWrapper;
    }

    public PinListRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/chg/v2/pinList.action"), null);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIncludeCardMsg(boolean includeCardMsg) {
        this.includeCardMsg = includeCardMsg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}

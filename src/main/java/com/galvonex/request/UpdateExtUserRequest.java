/*
 * Updates an external contact's details. The caller fills contactExtId, crmType, picId and the
 * customRemark array through setters. getPureJSON adds the userId from Me.get().getUserId() when
 * the body is built. The reply is ignored, so on success the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存外部好友的备注：客户类型、名片图片和自定义备注行
 */
public class UpdateExtUserRequest extends PureJSONRequest<Void> {
    private String contactExtId;
    private String crmType;
    private String picId;
    private JSONArray customRemark;

    public UpdateExtUserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/updateExtUser"), listener);
    }

    public void setContactExtId(String contactExtId) {
        this.contactExtId = contactExtId;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // This is read at body-building time, so it reflects the value of getUserId() when the
        // request is sent.
        obj.put("userId", Me.get().getUserId());
        obj.put("contactExtId", contactExtId);
        obj.put("crmType", crmType);
        // Any field left null, including picId, is dropped by put and does not appear in the body.
        obj.put("picId", picId);
        // customRemark is embedded as a nested JSON array, so its rows keep their order and
        // structure.
        obj.put("customRemark", customRemark);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}

package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a customer's contact fields as one JSON body to the moveCustom endpoint. The listener
 * receives no parsed result.
 */
public class ChangeUserRequest extends PureJSONRequest<Void> {

    private String crmCompany;//客户公司
    private String crmType;// 校验类型

    /**
     * [{"key":"健","value":"值","attachments":[{"attachId":"附件ID","attachSize":"附件大小","attachType":"附件类型","attachName":"附件名称","attachUrl":"附件地址"}]}]
     */
    private JSONArray customRemark;
    private String customerId;//客户的ID（客户ID）

    /** 好友用户ID（好友ID） */
    private String customerPersonId;

    /** 好友个人ID */
    private String customerUserOid;

    /** 好友个人ID */
    private String customerUserid;

    /** {"main":[{"area":"+86","number":"号码"}],"ext":[{"title":"商务电话","area":"+86","number":"号码"}]}
     */
    private JSONObject phones;

    public ChangeUserRequest(Response.Listener<Void> listener){
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/moveCustom"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Every setter is optional. org.json drops a key put with a null value, so any unset field
        // is absent from the body rather than sent as null.
        JSONObject object = new JSONObject();
        object.put("crmCompany", crmCompany);
        object.put("crmType",crmType);
        // customRemark and phones are put as JSON values, not strings, so the body nests them as a
        // real array and object.
        object.put("customRemark", customRemark);
        object.put("customerId",customerId);
        object.put("customerPersonId",customerPersonId);
        object.put("customerUserOid",customerUserOid);
        object.put("customerUserid",customerUserid);
        object.put("phones", phones);
        return object.toString();
    }

    /**
     * The response body is not read; a successful call always delivers null.
     */
    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    public void setCrmCompany(String crmCompany) {
        this.crmCompany = crmCompany;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerPersonId(String customerPersonId) {
        this.customerPersonId = customerPersonId;
    }

    public void setCustomerUserOid(String customerUserOid) {
        this.customerUserOid = customerUserOid;
    }

    public void setCustomerUserid(String customerUserid) {
        this.customerUserid = customerUserid;
    }

    public void setPhones(JSONObject phones) {
        this.phones = phones;
    }
}

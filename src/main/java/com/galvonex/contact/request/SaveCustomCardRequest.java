/*
 * Sends a user's custom business-card details (company, department, job title, card picture id and
 * two eids) to the saveCustomCard endpoint as a JSON body. Callers fill the fields through the
 * setters before the request is executed. getPureJSON then serializes them, and getHeaders adds an
 * app key and a signature on top of the base headers. The reply body is never read, so the
 * listener given to the constructor only ever sees a null result.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCustomCardRequest extends PureJSONRequest<Void> {
    private String extEid;
    /**
     * 用户的名片公司信息
     */
    private String companyName;
    /**
     * 部门信息
     */
    private String department;
    /**
     * 职位
     */
    private String jobTitle;
    /**
     * 用户的名片Id
     */
    private String picId;
    private String selectEid;

    /**
     * The endpoint path is resolved against the default server URL once, when the request object
     * is built.
     */
    public SaveCustomCardRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/saveCustomCard"), listener);
    }


    @Override
    protected Void parse(String response) throws ParseException {
        // The response text is ignored, so success or failure is all the listener learns, with a
        // null payload.
        return null;
    }

    public void setExtEid(String extEid) {
        this.extEid = extEid;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setSelectEid(String selectEid) {
        this.selectEid = selectEid;
    }

    public String getSelectEid() {
        return selectEid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Every field is put even when unset; org.json's put removes the key for a null value, so
        // unset fields are left out of the body rather than sent as JSON null.
        JSONObject params = new JSONObject();
        params.put("extEid", extEid);
        params.put("companyName", companyName);
        params.put("department", department);
        params.put("jobTitle", jobTitle);
        params.put("picId", picId);
        params.put("selectEid", selectEid);
        return params.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map returned by the base class is changed and returned, so a header of the same name
        // already in it is replaced by the value set here.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }
}

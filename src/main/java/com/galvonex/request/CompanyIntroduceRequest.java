/*
 * Fetches the members shown on a company's introduce page: the network id set through setNetWorkId
 * goes into the body, and the reply is read as a JSON array and turned into CompanyMemberInfo
 * objects by CompanyMemberInfo.listOf.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.CompanyMemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The members that a company's introduce page shows (admins and managers first, as the server
 * orders them).
 */
public class CompanyIntroduceRequest extends PureJSONRequest<List<CompanyMemberInfo>> {

    private String netWorkId;

    public CompanyIntroduceRequest(Response.Listener<List<CompanyMemberInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getNetworkIntroduce"), listener);
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // The field is named netWorkId, but the key the server receives is networkId.
        param.put("networkId", netWorkId);
        return param.toString();
    }

    @Override
    protected List<CompanyMemberInfo> parse(String json) throws ParseException {
        try {
            return CompanyMemberInfo.listOf(new JSONArray(json));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

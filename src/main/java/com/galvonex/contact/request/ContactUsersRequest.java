/*
 * Requests one page of an organization's users, with the page fixed at construction, and parses
 * the reply into a ContactOrgInfo in the same way as ContactOrgsRequest.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.contact.domain.ContactOrgInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsersRequest extends PureJSONRequest<ContactOrgInfo> {
    private String orgId;
    /**
     * 当前页数
     */
    private final int pageNumber;

    @Override
    protected ContactOrgInfo parse(String jsonString) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return new ContactOrgInfo(jsonObject);
        } catch (JSONException e) {
            // JSON errors reach the caller as ParseException.
            throw new ParseException(e);
        }
    }

    public ContactUsersRequest(String orgId, int pageNumber, Response.Listener<ContactOrgInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/contact/users"), listener);
        this.orgId = orgId;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        jsonObject.put("pageNumber", pageNumber);
        // Page size is fixed at 50, and callers cannot change it.
        jsonObject.put("pageSize", 50);
        return jsonObject.toString();
    }

}

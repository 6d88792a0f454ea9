/*
 * Fetches one page of an organization's contact data and turns the reply into a ContactOrgInfo.
 * The org id is fixed at construction. Page number and size can change through the setters or the
 * public fields until getPureJSON builds the body.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.contact.domain.ContactOrgInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactOrgsRequest extends PureJSONRequest<ContactOrgInfo> {
    private String orgId;

    /**
     * Public as well as settable, with a default of 100 per page.
     */
    public int pageSize = 100;

    /**
     * Starts at 1.
     */
    public int pageNumber = 1;

    @Override
    protected ContactOrgInfo parse(String jsonString) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return new ContactOrgInfo(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public ContactOrgsRequest(String orgId, Response.Listener<ContactOrgInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/contact/orgs"), listener);
        this.orgId = orgId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // For example, after setPageNumber(2) the body is {"orgId":..., "pageNumber":2,
        // "pageSize":100}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        jsonObject.put("pageNumber", pageNumber);
        jsonObject.put("pageSize", pageSize);
        return jsonObject.toString();
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}

/*
 * Sends the user id, the recommend flag and each contact's own JSON as one body, and reads the
 * reply as a JSON array of companies. setParams fills the fields that getPureJSON serializes when
 * the request is sent. parse turns the reply into CompanyContact objects through
 * CompanyContact.getCompanyContacts.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the phone's contacts and answers with the companies (networks) that those contacts
 * belong to, for the user to join.
 */
public class UploadContactAndRecommendRequest extends PureJSONRequest<List<CompanyContact>> {

    private String userId;
    private List<ContactPerson> contacts;
    private String recommend;

    public UploadContactAndRecommendRequest(Response.Listener<List<CompanyContact>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/uploadContactAndRecommend"), listener);
    }

    /**
     * @param recommend "true" to have the matching companies in the reply
     */
    public void setParams(String userId, List<ContactPerson> contacts, String recommend) {
        this.userId = userId;
        this.contacts = contacts;
        // recommend is sent as the given string, not as a JSON boolean.
        this.recommend = recommend;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("userId", userId);
        param.put("recommend", recommend);
        JSONArray array = new JSONArray();
        // A null list still sends "contacts": [], so the key is always present.
        if (contacts != null) {
            for (ContactPerson person : contacts) {
                array.put(person.toJson());
            }
        }
        param.put("contacts", array);
        return param.toString();
    }

    @Override
    protected List<CompanyContact> parse(String json) throws ParseException {
        try {
            // The whole body must be a JSON array; an object or other text fails here.
            return CompanyContact.getCompanyContacts(new JSONArray(json));
        } catch (Exception e) {
            // Any failure, a JSONException included, reaches the caller as a ParseException.
            throw new ParseException(e);
        }
    }
}

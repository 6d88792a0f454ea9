/*
 * Searches companies by keyword. The caller fills keywords, begin and count through setters before
 * the request is sent. getPureJSON writes all three. parse requires the reply to be a JSON array
 * and passes it to CompanyContact.getCompanyContacts to build the list.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Searches the companies (networks) by name, one page of count results from begin.
 */
public class SearchNetworksRequest extends PureJSONRequest<List<CompanyContact>> {

    private String keywords;
    private int begin;
    private int count;

    public SearchNetworksRequest(Response.Listener<List<CompanyContact>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/searchNetworks"), listener);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // Null keywords are dropped from the body by put.
        param.put("keywords", keywords);
        // begin and count are ints, so they default to 0 when their setters were never called, and
        // they are always present in the body.
        param.put("begin", begin);
        param.put("count", count);
        return param.toString();
    }

    @Override
    protected List<CompanyContact> parse(String json) throws ParseException {
        try {
            // A reply that is not a JSON array, or that getCompanyContacts cannot read, is
            // rethrown as ParseException.
            return CompanyContact.getCompanyContacts(new JSONArray(json));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

/*
 * Posts a person id as a JSON body to the visible-contact endpoint and parses the reply as a list
 * of LoginContact. Any parse failure returns null instead of raising ParseException, so whoever
 * consumes the result must handle a null list.
 */
package com.galvonex.userdetail.source.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员档案-可见人员
 */

public class GetVisibleContactRequest extends PureJSONRequest<List<LoginContact>> {

    /**
     * This is the only body field, and putOpt skips a null value, so an unset id sends "{}".
     */
    public String id;

    public GetVisibleContactRequest(Response.Listener<List<LoginContact>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/openhr/getVisibleContactByPersonId"), listener);
    }

    @Override
    protected List<LoginContact> parse(String json) throws ParseException {
        try {
            return GsonTools.fromJsonList(json, LoginContact.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.putOpt("id", this.id);
        return obj.toString();
    }
}

/*
 * Loads the current app's administrators by sending an empty JSON body, and turns the reply, a
 * JSON array, into PersonDetail items. Each entry is matched to a locally stored person by id or
 * external id, or built from the entry's own fields when no match exists. Both kinds get the same
 * localized sortLetter.
 */
package com.galvonex.request;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAppAdminRequest extends PureJSONRequest<FindAppAdminRequest.Response> {

    @Override
    protected Response parse(String jsonObject) throws ParseException {
        Response response = new Response();
        try {
            JSONArray jsonArray = new JSONArray(jsonObject);
            List<PersonDetail> admins = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                String id = o.optString("personId");
                // Entries with an empty personId are dropped, so admins can be shorter than the
                // array.
                if (!StringUtils.isEmpty(id)) {
                    PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(id);
                    if(person==null){
                        // Only oid, id, eid and name come from the reply; other fields keep their
                        // defaults.
                        person  = new PersonDetail();
                        person.oid = o.optString("oid");
                        person.id = o.optString("personId");
                        person.eid = o.optString("eid");
                        person.name = o.optString("personName");
                        person.sortLetter = FlutterMultiLangModel.getFormattedText("ext_application_admin",null);
                        admins.add(person);
                    }else{
                        person.sortLetter = FlutterMultiLangModel.getFormattedText("ext_application_admin",null);
                        admins.add(person);
                    }
                }
            }
            response.admins = admins;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return response;
    }

    public FindAppAdminRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/lightapp/findAppAdmin"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        return param.toString();
    }

    public class Response{
        public List<PersonDetail> admins;
    }
}

/*
 * Sends a list of job numbers and the current user's open_eid as form parameters, and turns the
 * answer, a top-level JSON array, into PersonDetail objects. getParams wraps the array as
 * data={"array":[...]}, getHeaders adds the fixed appkey and signature, and parse reads each
 * object entry field by field. Any failure while parsing, including an answer that is not an
 * array, ends in ParseException.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up several people by job number at once: the list form of GetPersonInfoByJobNoRequest,
 * same address, headers and data={"array":[...]} body, every entry of the answer kept.
 */
public class GetPersonListByJobNosRequest extends Request<List<PersonDetail>> {

    /**
     * Kept by reference and read only when getParams runs, so changes made to the array before
     * then show up in the data sent; null is sent as an empty array.
     */
    private final JSONArray jobNos;

    public GetPersonListByJobNosRequest(JSONArray jobNos, Response.Listener<List<PersonDetail>> listener) {
        super(1, UrlUtils.getDefaultServerUrl("contact-service/user/getPersonInfoByJobNo"), listener);
        this.jobNos = jobNos;
    }

    @Override
    protected List<PersonDetail> parse(String str) throws ParseException {
        try {
            JSONArray array = new JSONArray(str);
            List<PersonDetail> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (json == null) {
                    continue;
                }
                PersonDetail person = new PersonDetail();
                // optString gives "" for a missing key, so an entry without "photoUrl", for
                // example, gets photoUrl "" rather than null.
                person.id = json.optString("id");
                person.eid = json.optString("eid");
                person.oid = json.optString("oId");
                // The id is read from "oId" first, and "oid" is used only when that is missing or
                // empty. So {"oid":"A1"} yields "A1", while {"oId":"B2","oid":"A1"} yields "B2".
                if (TextUtils.isEmpty(person.oid)) {
                    person.oid = json.optString("oid");
                }
                person.name = json.optString("name");
                person.jobNo = json.optString("jobNo");
                person.department = json.optString("department");
                person.photoUrl = json.optString("photoUrl");
                list.add(person);
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        JSONObject param = new JSONObject();
        try {
            param.put("array", jobNos != null ? jobNos : new JSONArray());
        } catch (Exception e) {
        }
        final Map<String, String> params = new HashMap<>();
        params.put("data", param.toString());
        // Read from Me.get() when the params are built, not when the request is constructed.
        params.put("eid", Me.get().open_eid);
        return params;
    }
}

/*
 * Sends a list of job numbers to the default server and turns the JSON array it returns into
 * PersonDetail objects, one for each element that is an object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves job numbers to person records holding oid, eid, id, openId and wbUserId.
 */
public class GetUserByJobNoRequest extends PureJSONRequest<List<PersonDetail>> {

    /**
     * Holds the array the caller passed in; it is read only when the body is built.
     */
    private final JSONArray jobNos;

    /**
     * Elements that are not objects are skipped, so the list can be shorter than the array, and
     * missing keys become empty strings through optString. Any failure, such as text that is not
     * an array, is rethrown as ParseException rather than returned as null.
     */
    @Override
    protected List<PersonDetail> parse(String rawResultData) throws ParseException {
        try {
            JSONArray array = new JSONArray(rawResultData);
            List<PersonDetail> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                PersonDetail person = new PersonDetail();
                // The "oId" key wins; "oid" is read only when "oId" is absent or empty.
                person.oid = jsonObject.optString("oId");
                if (TextUtils.isEmpty(person.oid)) {
                    person.oid = jsonObject.optString("oid");
                }
                person.eid = jsonObject.optString("eid");
                person.id = jsonObject.optString("id");
                person.setOpenId(jsonObject.optString("openId"));
                person.wbUserId = jsonObject.optString("wbUserId");
                list.add(person);
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetUserByJobNoRequest(JSONArray jobNos, Response.Listener<List<PersonDetail>> listener) {
        super(UrlUtils.getDefaultServerUrl("/linkspace/v2/spaceUser/getUserByJobNo"), listener);
        this.jobNos = jobNos;
    }

    /**
     * A null or empty jobNos leaves the key out and sends just "{}"; otherwise the body is
     * {"jobNos":[...]}.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        if (jobNos != null && jobNos.length() > 0) {
            obj.put("jobNos", jobNos);
        }
        return obj.toString();
    }
}

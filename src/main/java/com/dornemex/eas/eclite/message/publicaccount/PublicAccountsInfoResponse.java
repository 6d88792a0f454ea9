/*
 * Decodes person entries whose "data" is either an object holding "list" or a bare array. Each
 * element becomes a PersonDetail through PersonDetailTransformer.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountsInfoResponse extends Response{
    public List<PersonDetail> personDetails;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        Object object = null;
        try {
            // A missing "data" prints the stack trace and leaves object null, which falls through
            // to the early return.
            object = json.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = null;
        if (object instanceof JSONObject) {
            JSONObject jo = (JSONObject) object;
            array = jo.optJSONArray("list");
        } else if (object instanceof JSONArray) {
            array = (JSONArray) object;
        } else {
            return;
        }

        // For an empty or missing list personDetails stays null, not empty.
        if (array == null || array.length() <= 0)
            return;

        personDetails = new ArrayList<PersonDetail>();

        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for a non-object element, and that null is passed to the
            // transformer as is.
            JSONObject json1 = array.optJSONObject(i);
            PersonDetail personDetail = PersonDetailTransformer
                    .json2PersonDetailOfPublicAccount(json1);
            personDetails.add(personDetail);
        }
    }
}

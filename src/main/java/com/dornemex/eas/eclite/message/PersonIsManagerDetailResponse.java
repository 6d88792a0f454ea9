/*
 * Decodes a reply whose data object describes a person, turning it into a PersonDetail through the
 * public-account transformer and exposing it via getPersonDetail.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class PersonIsManagerDetailResponse extends Response {

    private PersonDetail personDetail;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        // getJSONObject throws when data is missing, so decoding fails and personDetail stays
        // null.
        JSONObject json = jsonObject.getJSONObject("data");
        personDetail = PersonDetailTransformer.json2PersonDetailOfPublicAccount(json);
    }
}

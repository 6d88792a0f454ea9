/*
 * Decodes the first entry of the data array into a PersonDetail through PersonDetailTransformer,
 * and any further entries are ignored.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPersonsByOidsResponse extends Response {

    private PersonDetail person;

    public GetPersonsByOidsResponse() {
        // setOpen(true) is applied in the constructor, so it is already set before any decode.
        setOpen(true);
    }

    public PersonDetail getPerson() {
        return person;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONArray throws when data is missing or not an array, while an empty array sets
        // person to null.
        JSONArray data = json.getJSONArray("data");
        if (data.length() > 0) {
            person = PersonDetailTransformer.json2PersonDetail(data.getJSONObject(0));
        } else {
            person = null;
        }
    }

}

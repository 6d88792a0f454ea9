package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The persons the open server returns for a list of ids, in the order it sends them.
 */
public class PersonsByIdsResponse extends Response {

    /** Null until a reply with data is read. */
    public List<PersonInfo> personInfos;

    public PersonsByIdsResponse() {
        setOpen(true);
    }

    /**
     * data is the array of persons, or an object holding it under "persons".
     */
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            JSONObject data = json.optJSONObject("data");
            array = data != null ? data.optJSONArray("persons") : null;
        }
        personInfos = new ArrayList<>();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                personInfos.add(new PersonInfo(item));
            }
        }
    }
}

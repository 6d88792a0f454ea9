/*
 * Fills the inherited personInfos list with one PersonInfo for each object in data.extperson.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据外部人员Id获取外部人员信息
 *
 */
public class GetExtPersonsByExtIdsResponse extends PersonsByIdsResponse {
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    	JSONObject data = json.optJSONObject("data");
    	// A missing data object or extperson array returns early and leaves personInfos untouched,
    	// not emptied.
    	if(data == null){
    		return;
    	}
    	JSONArray array = data.optJSONArray("extperson");
    	if(array == null){
    		return;
    	}
        personInfos = new ArrayList<PersonInfo>();
        for (int n = 0; n < array.length(); n++) {
            JSONObject itemJSON = array.optJSONObject(n);
            // Non-object entries are skipped, so the list can be shorter than the array: [obj, 5,
            // obj] yields two persons.
            if (itemJSON == null) {
                continue;
            }
            PersonInfo item = new PersonInfo(itemJSON);
            personInfos.add(item);
        }
    }
}

/*
 * Turns the reader user IDs in the data array into PersonDetail objects. Each ID is looked up
 * either through XTPersonDataHelper or through Cache, as chosen by the constructor flag, and IDs
 * with no match are dropped.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFileShareAllPersonResponse extends Response{

	/**
	 * Starts empty and is only appended to, so it stays empty when data is missing.
	 */
	public ArrayList<PersonDetail> personDetails = new ArrayList<PersonDetail>();
	private final boolean useDatabase;
	
	public GetFileShareAllPersonResponse(boolean useDatabase) {
		this.useDatabase = useDatabase;
	}
	
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    	if (json.has("data") && !json.isNull("data")) {
	        JSONArray array = json.optJSONArray("data");
	        for (int i = 0; i < array.length(); i++) {
	        	PersonDetail personDetail;
	        	// useDatabase picks the lookup: findByPersonIdWithFallback with true when set,
	        	// otherwise Cache.getPersonDetailByUserId.
	        	if(useDatabase){
	        		personDetail = XTPersonDataHelper
							.getInstance()
							.findByPersonIdWithFallback(array
									.optString(i),
									true);
	        	} else {
	        		personDetail = Cache.getPersonDetailByUserId(array.optString(i));
	        	}
	        	// IDs that resolve to null are skipped, so three IDs with one unknown yield two
	        	// entries.
	        	if(personDetail != null){
	        		personDetails.add(personDetail);
	        	}
	        }
    	}
    }
}

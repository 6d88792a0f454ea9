/*
 * Builds the request for persons by oids. oids and token are sent both as params and in the JSON
 * body, and isSpecialMode returns true. Both values come from the setters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class GetPersonsByOidsRequest extends Request {

    private String oids;

    private String token;

    @Override
    public void initialize() {
        setTypeAndPath(3, "contact-service/client/contact/user/oid");
    }

    @Override
    public Pair[] getParams() {
        Pair[] pair;
        pair = Pair.of("oids", oids).add("token", token).toArray();
        return pair;
    }
    
    @Override
    public JSONObject getJsonBody() throws Exception {
    	JSONObject json = new JSONObject();
    	// Repeats in the body the same two values that getParams supplies.
    	json.put("oids", oids);
    	json.put("token", token);
    	return json;
    }
    
    @Override
    public boolean isSpecialMode() {
    	return true;
    }


    public void setOids(String oids) {
        this.oids = oids;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

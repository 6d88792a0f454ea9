/*
 * Decodes the add-user reply; a missing data object just returns, and no field is kept from the
 * data.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AddGroupUserResponse extends Response {


    @Override
    protected void decodeBody(JSONObject json) throws Exception {

        JSONObject data = json.optJSONObject("data");
        if(data == null){
            return;
        }


    }

}

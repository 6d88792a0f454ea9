/*
 * Wraps the data object in a MarkInfo; markInfo stays null when data is absent or not an object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class MarkCreateResponse extends Response {

    public MarkInfo markInfo;

    @Override
    protected void decodeBody(final JSONObject o) throws Exception {
         if (o == null) {
        } else {
             JSONObject json = o.optJSONObject("data");
             if(json != null){
                 markInfo = new MarkInfo(json);
             }
        }
    }
}

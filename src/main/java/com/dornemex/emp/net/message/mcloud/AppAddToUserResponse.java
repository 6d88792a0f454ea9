/*
 * Reads code (default 0) and msg from the data object. data must be present, because optJSONObject
 * returns null for a missing key and the next line dereferences it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AppAddToUserResponse  extends Response {

  private int code;
  private String msg;
  
  @Override
  protected void decodeBody(JSONObject o) throws Exception {
    JSONObject data = o.optJSONObject("data");
    code = data.optInt("code", 0);
    msg = data.optString("msg");
  }
}

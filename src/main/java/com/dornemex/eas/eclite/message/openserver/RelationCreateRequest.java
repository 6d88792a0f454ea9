/*
 * Asks the server to create a relation for one networkId, sent as the only key of the JSON body,
 * with no form parameters and special mode on.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RelationCreateRequest extends Request {
  public String networkId;

  @Override
  public void initialize() {
    setMode(2);
    setTypeAndPath(3, "msgassist/relation/create.json");
  }

  @Override
  public boolean isSpecialMode() {
    return true;
  }

  @Override
  public Pair[] getParams() {
    return null;
  }

  @Override
  public JSONObject getJsonBody() throws Exception {
    JSONObject jsonParam = new JSONObject();
    // putOpt skips a null value, so the body is {} when networkId was never set.
    jsonParam.putOpt("networkId", networkId);
    return jsonParam;
  }
}

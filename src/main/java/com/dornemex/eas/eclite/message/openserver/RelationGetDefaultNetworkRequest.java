/*
 * Requests the default network id with an empty JSON body and no form parameters, with special
 * mode on as in the other relation requests.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RelationGetDefaultNetworkRequest extends Request {

  @Override
  public void initialize() {
    setMode(2);
    setTypeAndPath(3, "msgassist/relation/defaultNetworkId.json");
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
    // Nothing identifies the network; the request relies on the session alone.
    JSONObject jsonParam = new JSONObject();
    return jsonParam;
  }
}

/*
 * Requests the relation list with an empty JSON body, no form parameters and special mode on.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RelationListRequest extends Request {
  @Override
  public void initialize() {
    setMode(2);
    setTypeAndPath(3, "msgassist/relation/list.json");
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
	  // No filters or paging are sent; the body stays empty.
	  JSONObject jsonParam = new JSONObject();
    return jsonParam;
  }
}

/*
 * Sends the user's app display order to /appOrder.action. The same four values go both as form
 * params and as the JSON body, so either encoding carries them.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppOrderRequest extends Request {

  private JSONArray apps;
  private int style;

  @Override
  public void initialize() {
    setMode(2);
    setTypeAndPath(2, "/appOrder.action");
  }

  @Override
  public Pair[] getParams() {
    return Pair.of("personId", Me.get().id).add("mID", Me.get().open_eid)
        .add("apps", apps == null ? "" : apps.toString()).addInt("style", style)
        .toArray();
  }

  @Override
  public JSONObject getJsonBody() throws Exception {
    final JSONObject o = new JSONObject();
    o.put("personId", Me.get().id);
    o.put("mID", Me.get().open_eid);
    // apps is sent as the array's JSON text, not as a nested array; for example ["a","b"] becomes
    // the string "[\"a\",\"b\"]", and null becomes "".
    o.put("apps", apps == null ? "" : apps.toString());
    o.put("style", style);
    return o;
  }

  /** The apps in the order they are to be shown. */
  public void setApps(JSONArray apps) {
    this.apps = apps;
  }
}

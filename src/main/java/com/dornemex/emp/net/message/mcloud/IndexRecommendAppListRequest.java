package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * The light apps recommended for the home index; the answer is an IndexRecommendAppListResponse.
 */
public class IndexRecommendAppListRequest extends RequsetWithAppkeyAndSignature {

  @Override
  public void initialize() {
    setMode(2);
    setTypeAndPath(3, "openaccess/lightapp/RecommendAppList");
  }

  @Override
  public JSONObject getJsonBody() throws Exception {
    JSONObject body = new JSONObject();
    body.put("token", AppSPConfigModule.getInstance().getOpenToken());
    return body;
  }
}

/*
 * Builds a verify-only request for a phone number and check code. Both values are sent as
 * parameter pairs and again as a JSON body, and a fixed appkey and an environment-supplied
 * signature go as extra parameters. Set phone and checkCode before getParams or getJsonBody reads
 * them.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class VerifyCheckCodeOnlyRequest extends Request
{
  public String phone;
  public String checkCode;

  @Override
  public void initialize()
  {
    setTypeAndPath(3, "openaccess/newrest/verifyCheckCodeOnly");
  }

  @Override
  public Pair[] getExtraParams()
  {
    return Pair.of("appkey", "eHVudG9uZw")
      .add("signature", EnvConfig.getHeaderSignature2())
      .toArray();
  }

  @Override
  public Pair[] getParams()
  {
    return Pair.of("phone", this.phone)
      .add("checkCode", this.checkCode)
      .toArray();
  }

  @Override
  public JSONObject getJsonBody() throws Exception
  {
    JSONObject json = new JSONObject();
    json.put("phone", this.phone);
    json.put("checkCode", this.checkCode);
    return json;
  }

  @Override
  public boolean isSpecialMode() {
    return true;
  }
}

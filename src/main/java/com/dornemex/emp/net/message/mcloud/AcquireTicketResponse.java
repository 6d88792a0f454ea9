/*
 * Reads ticket from the response's data object; ticket stays null when data is null or an empty
 * string.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class AcquireTicketResponse extends Response {

  private String ticket;

  @Override
  protected void decodeBody(final JSONObject o) throws Exception {
    if (o.isNull("data")) {
    } else if (o.optString("data").length() == 0) {
    } else {
      ticket = o.getJSONObject("data").optString("ticket");
    }
  }
}

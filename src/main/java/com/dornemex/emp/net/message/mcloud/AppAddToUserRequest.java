/*
 * Builds a type-2 request to /addAppToUser.action. It sends the current user's personId, this
 * device's id and appIds, which must be set through setAppIds before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.utils.DeviceIDManager;

public class AppAddToUserRequest extends Request {

  private String appIds ;
  
  @Override
  public void initialize() {
    setTypeAndPath(2, "/addAppToUser.action");
  }

  @Override
  public Pair[] getParams() {
    return Pair.of("personId", Me.get().id).add("deviceId", DeviceIDManager.getInstance().fetchDeviceId()).add("appIds", getAppIds()).toArray();
  }

  public String getAppIds() {
    return appIds;
  }

  public void setAppIds(String appIds) {
    this.appIds = appIds;
  }
}

/*
 * Sends the user's person id, the device id and the chosen app id to the delete action. Call
 * setAppId before the parameters are built.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.utils.DeviceIDManager;

/**
 * Removes a light app from the user's apps (the counterpart of AppAddToUserRequest).
 */
public class AppDelFromUserRequest extends Request {

  private String appId;

  @Override
  public void initialize() {
    setTypeAndPath(2, "/delAppFromUser.action");
  }

  @Override
  public Pair[] getParams() {
    // The user and device ids are read each time the parameters are built. A null appId is left
    // out, because Pair drops null values.
    return Pair.of("personId", Me.get().id).add("deviceId", DeviceIDManager.getInstance().fetchDeviceId()).add("appId", appId).toArray();
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }
}

/*
 * Controls a mini app's navigation bar from the bridge: its title, colour and text style, plus raw
 * JSON requests with their operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

public interface IMtpMiniAppNavigationBar {

    void setTitle(String title);

    void setStyle(String backgroundColor, String textStyle);

    void handleNavigationBar(JSONObject params, BaseOperation operation);
}

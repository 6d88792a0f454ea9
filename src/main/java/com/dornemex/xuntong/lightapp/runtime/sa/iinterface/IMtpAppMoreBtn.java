/*
 * Handles a bridge request about the more button, given its JSON parameters and the bridge
 * operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

public interface IMtpAppMoreBtn {

    void handleMoreBtn(JSONObject params, BaseOperation operation);
}

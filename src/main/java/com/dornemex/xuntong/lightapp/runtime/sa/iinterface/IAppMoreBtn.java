package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * Supplied by the page host: sets up the title bar's "more" button from the page's parameters and
 * answers the call.
 */
public interface IAppMoreBtn {

    void setupMoreBtn(JSONObject params, BaseJsResponse resp);
}

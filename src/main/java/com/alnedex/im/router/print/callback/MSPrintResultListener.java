/*
 * Receives a print result: a JSON object on success, a message on failure.
 */
package com.alnedex.im.router.print.callback;

import org.json.JSONObject;

public interface MSPrintResultListener {
    void onSuccess(JSONObject result);

    void onFailure(String message);
}

package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Intent;

/**
 * An operation that waits for an activity result. The page host hands every result to the
 * registered operations (JsActivityResultModel); each checks the request code itself.
 */
public interface IJsActResult {
    /**
     * @return true when this operation handled the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Reads or writes the system clipboard text for a page, choosing by the "type" parameter
 * ("getString" or "setString"). All the work runs on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ClipBoardOperation extends BaseJsMiddleOperation {

    protected ClipBoardOperation() {
        super(null, null);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Marked finished before the main-thread work, because the reply is sent later from the
        // Runnable.
        resp.setFinished(true);

        runOnMainThread(new Runnable() {
            public void run() {
                JSONObject params = req.getParams();
                if (params == null) {
                    resp.setSuccess(false);
                    resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
                    resp.sendResult();
                    return;
                }
                JSONObject result = new JSONObject();
                String type = params.optString("type");
                // Defaults to "" so that "setString" without a "string" parameter writes an empty
                // text.
                String string = params.optString("string", "");
                if ("getString".equals(type)) { // 获取剪贴板文本
                    try {
                        String clipboardString = AndroidUtils.getClipboardText(mActivity);
                        // Non-empty clipboard text is URL-encoded as UTF-8 before it is returned,
                        // e.g. "a b" becomes "a+b". Empty text is returned as is.
                        result.put("string", !TextUtils.isEmpty(clipboardString) ? URLEncoder.encode(clipboardString, "UTF-8") : clipboardString);
                    } catch (Exception e) {
                    }
                } else if ("setString".equals(type)) { // 设置剪贴板文本
                    // The reply for "setString" carries an empty JSON object.
                    AndroidUtils.copyToClipboard(mActivity, string);
                } else {
                    // Any other type, including a missing one, fails with the js_bridge_2 message.
                    resp.setSuccess(false);
                    resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
                    resp.sendResult();
                    return;
                }
                resp.setData(result);
                resp.sendResult();
            }
        });
    }
}

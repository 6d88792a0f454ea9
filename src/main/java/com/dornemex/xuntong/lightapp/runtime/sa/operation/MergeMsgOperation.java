/*
 * Opens the chat-record screen for a merged message. A mergeId is required. title and the optional
 * groupId are copied into the intent extras, and the screen is started on the main thread. The
 * page gets success right after the start is scheduled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * @合并转发会话查看
 */
public class MergeMsgOperation extends BaseJsMiddleOperation {
    public MergeMsgOperation(Activity activity, Object... data) {
        super(activity, data);
    }


    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject data = req.getParams();
        // Null params and an empty mergeId both fail with the js_bridge_2 string.
        if (data == null) {
            resp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        final String mergeId = data.optString("mergeId");
        if (TextUtils.isEmpty(mergeId)) {
            resp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        // title may be an empty string; it is still put into the intent.
        final String title = data.optString("title");
        final String groupId = data.optString("groupId");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, MergeMsgChatRecordActivity.class);
                intent.putExtra("mergeId", mergeId);
                intent.putExtra("title", title);
                // groupId is added only when non-empty, so the screen sees no extra rather than an
                // empty string.
                if (!TextUtils.isEmpty(groupId)) {
                    intent.putExtra("groupId", groupId);
                }
                mActivity.startActivity(intent);
            }
        });

        // Sent without waiting for the Runnable, so success does not confirm that the screen
        // opened.
        resp.sendSuccess(null);
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.todonoticenew.TodoNoticeActivity;

import org.json.JSONObject;

public class TodoListOperation extends BaseJsMiddleOperation {
    public TodoListOperation(Activity act) {
        super(act);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject data = req.getParams();
        resp.setFinished(true);
        // Missing params fail the request before any activity is started.
        if (null == data) {
            resp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        int todoType = data.optInt("todoType");
        Intent intent = new Intent(mActivity, TodoNoticeActivity.class);
        intent.putExtra("intent_key_todo_type", todoType);
        mActivity.startActivity(intent);
        // Success is sent right after the launch and carries no data.
        mResp.sendSuccess(null);
    }
}

/*
 * Answers a mini-app's query about foldable screens. It marks the response finished, runs the
 * container check in the parent, then sends a JSON object holding two booleans from
 * FoldUIConfigUtils: whether the device is a foldable phone and whether it is currently unfolded.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     title : 查询折叠屏设备相关的状态信息
 * </pre>
 */
public class MiniAppCheckIsFoldOperation extends BaseJsMiniAppOperation {

    public MiniAppCheckIsFoldOperation(Activity act, Object... objects) {
        super(act, objects);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws JSONException {
        //通知 webview 当前op已经操作完成
        resp.setFinished(true);
        // Throws when not in a mini-app container, skipping the success reply below.
        super.dispose(req, resp);

        JSONObject result = new JSONObject();
        try {
            result.put("isFoldPhone", FoldUIConfigUtils.isFoldPhone(mActivity));
            //是否正处于折叠屏展开状态
            result.put("isFoldStatus",FoldUIConfigUtils.isNotFolded(mActivity));
        } catch (JSONException e) {
        }
        // A JSONException while filling result is swallowed, so whatever keys were already set are
        // still sent as success.
        mResp.sendSuccess(result);
    }
}

/*
 * Lets a light app pick chat groups through a JS bridge call. dispose checks the params, registers
 * this operation with the result model and starts GroupSelectListActivity for a result with the
 * "isMulti" and "keyword" params. When onActivityResult sees the matching code, buildGroupsJson
 * reads the picked groups from the IntentExtraData holder rather than from the result Intent, and
 * the reply is {"groups":[{"groupId","groupName"}]}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <SelectGroupsBridge>选择沟通群<br>
 * <p>
 * 参数名：
 * 功    能:isMulti
 * 类    型:boolean
 * 描    述：多选为true，单选则为false
 * <p>
 * 功    能:keyword
 * 类    型:string
 * 描    述：初始化搜索框默认值
 */

public class SelectGroupsOperation extends BaseJsMiddleOperation implements IJsActResult {

    /**
     * Request code for the group picker, checked in onActivityResult.
     */
    private final int requestCode = 1;

    public SelectGroupsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    private JSONObject buildGroupsJson() {
        // A null holder value is treated as no selection and gives {"groups": []}.
        List<PersonDetail> tmp = (List<PersonDetail>) IntentExtraData.getInstance().getData();

        // The groups are copied into a local list because the shared holder is cleared right
        // after.
        List<PersonDetail> groups = new ArrayList<PersonDetail>();
        if (tmp != null) {
            groups.addAll(tmp);
        }

        // 清空缓存
        IntentExtraData.getInstance().clear();

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < groups.size(); i++) {
                JSONObject tmp1 = new JSONObject();
                tmp1.put("groupId", groups.get(i).id);
                tmp1.put("groupName", groups.get(i).name);
                jsonArray.put(i, tmp1);
            }

            JSONObject result = new JSONObject();
            result.put("groups", jsonArray);
            return result;
        } catch (JSONException e) {
            // ignore
        }
        // null is returned only when building the JSON throws, and the reply then carries null
        // data.
        return null;
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        final JSONObject params = req.getParams();

        mResp.setFinished(true);
        if (params == null) {
            mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        // The picker's result reaches this operation through the page's result model.
        getResultModel().register(this);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(mActivity, GroupSelectListActivity.class);
                // optBoolean defaults to false, meaning single select, and optString to an empty
                // keyword.
                intent.putExtra("forward_multi_mode", params.optBoolean("isMulti"));
                intent.putExtra("keyword", params.optString("keyword"));
                intent.putExtra("from_select_groups_bridge", true);
                mActivity.startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave the response unsent and the registration in place.
        if (requestCode != this.requestCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            mResp.sendSuccess(buildGroupsJson());
        } else {
            // A cancelled picker or a null Intent replies with an empty error message.
            mResp.sendError("");
        }
        // The page's call is answered: this operation waits for no more results.
        getResultModel().unregister(this);
        return false;
    }
}

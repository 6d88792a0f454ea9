/*
 * Replies to an avatar request with the current user's photo URL, wrapped as JSON and sent through
 * ADH5Result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

/**
 * 获取用户头像
 */
public class GetAvatarUrlOperation extends BaseJsMiddleOperation {

    public GetAvatarUrlOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        JsonObject json = new JsonObject();
        // The reply body is {"avatarUrl": ...}; Gson's addProperty stores a null photoUrl as JSON
        // null.
        json.addProperty("avatarUrl",Me.get().photoUrl);
        ADH5Result.sendSuccessResultToH5Format(mResp,json.toString());
    }
}

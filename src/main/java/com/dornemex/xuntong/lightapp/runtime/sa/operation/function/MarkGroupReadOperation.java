/*
 * Marks all messages in a conversation as read when a web page asks. dispose checks that the
 * params carry a non-empty groupId, then calls markGroupRead. markGroupRead reads the cached group
 * from the local database and sends a mark-all-read request to the server. Only a successful
 * server response zeroes the local unread count, updates the message cache and returns success.
 * Any other response shows an error toast and fails the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;

import org.json.JSONObject;

/**
 * 标记会话消息已读
 */
public class MarkGroupReadOperation extends BaseJsAppIdOperation {
    public MarkGroupReadOperation(Activity activity, Object... object) {
        super(activity, object);
    }

    private void markGroupRead(final String groupId) {
        final XTMessageDataHelper dataHelper = new XTMessageDataHelper(mActivity, 1, "");
        // The group is loaded before the request is sent, so the callback can update the same
        // object afterwards.
        final Group cachedGroup = dataHelper.findGroupById(groupId);
        final GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
        request.setGroupId(groupId);
        NetInterface.sendRequest(mActivity, request, new GroupMarkAllAsReadResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // If the activity is gone when the response arrives, nothing is updated and no
                // reply is sent.
                if (mActivity != null) {
                    if (response.isOk()) {

                        // A group that is not in the local database is skipped, but the cache is
                        // still marked read and success is still returned.
                        if (cachedGroup != null) {
                            cachedGroup.unreadCount = 0;
                            dataHelper.updateGroup(cachedGroup);
                        }
                        MsgCacheItem.markAllAsRead(groupId);
                        mResp.sendSuccess(null);
                    } else {
                        // The toast text is built from the server error code and the request's
                        // action path, using the chat-detail module's language strings.
                        ToastUtils.showShortToastText(
                                MelvenixApplication.getContext(),
                                HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail,
                                        null,
                                        response.getErrorCode(),
                                        request.getActionPath(), null));
                        mResp.fail(null);
                    }
                }


            }
        });
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        // 请求参数说明：groupId -->会话groupId;
        final JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendResult();
            return;
        }

        // A missing groupId comes back from optString as an empty string and is rejected by the
        // isEmpty check.
        final String groupId = params.optString("groupId");
        if (TextUtils.isEmpty(groupId)) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendResult();
            return;

        }
        markGroupRead(groupId);
    }


}

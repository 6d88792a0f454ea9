/*
 * Sends single group-setting requests (clear the chat record, remove a member, rename, toggle a
 * status key) and reports each outcome to one ICallback. Each method checks its ids first and
 * returns without a request when one is empty; only switchGroupSetting with an empty group id also
 * tells the callback. Replies are observed on the Android main thread, so the callback runs there,
 * while the local clearing in deleteGroupRecord happens before that thread switch.
 */
package com.galvonex.im.group.setting.model;

import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelGroupRecordRequest;
import com.galvonex.request.DelGroupUserRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class RequestModel {

    private ICallback callback;
    public RequestModel(ICallback callback){
        this.callback = callback;
    }

    /**
     * 删除群记录
     */
    public void deleteGroupRecord(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        final DelGroupRecordRequest request = new DelGroupRecordRequest(null);
        request.setParam(groupId);
        // The first map turns the reply into a (success, message) pair: an empty message on
        // success, otherwise a localized text looked up by the error code and request URL.
        NetManager.getInstance().observe(request).map((Function<Response<DelGroupRecordRequest.Response>, Pair<Boolean, String>>) response -> {

            return response.isSuccess() ?
                    new Pair<>(response.isSuccess(), "") :
                    new Pair<>(response.isSuccess(),
                            HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, response.getError().getErrorCode(), request.getUrl(), new ArrayList<String>()));
        })
                .map((Function<Pair<Boolean, String>, Pair<Boolean, String>>) s -> {
                    //clear group chat record
                    if (s.first) {
                        // Local messages are removed only after the server has confirmed the
                        // deletion.
                        new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).clearLastMsg(groupId);
                        MsgCacheItem.delMessage(groupId);
                    }
                    // The pair passes through unchanged, so the callback sees the server outcome.
                    return s;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s ->{
                    callback.onRecordDeleted(s.first, s.second);
                });
    }

    /**
     * 移除群成员
     */
    public void removeGroupMember(String personId, String groupId) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(personId)) {
            // The request takes a list; here it holds only the person being removed.
            final DelGroupUserRequest request = new DelGroupUserRequest(null);
            List<String> roleIds = new ArrayList<>();
            roleIds.add(personId);
            request.setParam(groupId, roleIds);
            // The personId is handed back so the callback knows which member the result is for.
            NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> callback.onMemberRemoved(response.isSuccess(), personId, response.getError().getErrorMessage()));
        }
    }

    /**
     * 更新群名
     */
    public void updateGroupName(String groupId, final String groupName) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        UpdateGroupNameRequest updateRequest = new UpdateGroupNameRequest(null);
        // The name is sent as given, with only the group id checked, and the callback gets the
        // requested name back, not one read from the reply.
        updateRequest.setParam(groupId, groupName);
        NetManager.getInstance().observe(updateRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                        callback.onGroupNameUpdated(response.isSuccess(), groupName, response.getError().getErrorMessage()));
    }

    /**
     * 设置群开关
     */
    public void switchGroupSetting(final boolean statusOn, final String key, String groupId) {
        // A missing key is only logged; a missing group id is logged and also reported through
        // onInvalidGroup.
        if (TextUtils.isEmpty(key)) {
            YZJLog.logToChannel("chatsetting", "error: *RequestModel* switchSetting key is null");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            YZJLog.logToChannel("chatsetting", "error: *RequestModel* switchSetting groupId is null");
            callback.onInvalidGroup();
            return;
        }
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // statusOn true is sent as 0 and false as 1.
        request.setParams(groupId, key, ((statusOn) ? 0 : 1));
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // On failure the callback gets the requested state as 1 for on and 0 for off;
                    // on success it gets the status from the reply instead. Example: statusOn true
                    // and a failed call gives status 1.
                    int status = (statusOn?1:0);
                    if (response.isSuccess()) {
                        status = response.getResult().status;
                    }
                    YZJLog.logToChannel("chatsetting", "pro: *RequestModel* switchSetting network finish");
                    callback.onSettingSwitched(response.isSuccess(), key, status, response.getError().getErrorMessage());
                });
    }

    /**
     * Each result method gets the success flag first, plus the server's message where one applies;
     * onInvalidGroup is used only by switchGroupSetting.
     */
    public interface ICallback{
        /**
         * 删除完成
         */
        void onRecordDeleted(boolean isSuccess, String msg);

        /**
         * 移除群成员
         */
        void onMemberRemoved(boolean isSuccess, String personId, String errorMessage);

        /**
         * 设置更新完成
         */
        void onSettingSwitched(boolean isSuccess, String key, int status, String errorMessage);

        /**
         * 更新群名
         */
        void onGroupNameUpdated(boolean isSuccess, String groupName, String errorMessage);

        void onInvalidGroup();
    }
}

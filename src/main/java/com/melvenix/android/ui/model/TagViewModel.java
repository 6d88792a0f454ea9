/*
 * Marks messages and removes marks through HTTP requests run in RxTask, and notifies registered
 * ITagCallback listeners of removal outcomes. markMessage is static and reports only failure, as a
 * short toast on the given activity. removeMark is an instance method whose server reply and local
 * cleanup lead to TYPE_REMOVE_ITEM_SUCCESS or TYPE_REMOVE_ITEM_ERROR. dispatchToCallback also
 * covers the refresh, load-more, remove-all and calendar types, each reading its values from fixed
 * positions.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.os.Message;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.emp.net.message.mcloud.MarkCreateRequest;
import com.dornemex.emp.net.message.mcloud.MarkCreateResponse;
import com.dornemex.emp.net.message.mcloud.MarkDeleteRequest;
import com.dornemex.emp.net.message.mcloud.MarkDeleteResponse;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.TagDataHelper;
import com.galvonex.concurrent.RxTask;

import java.util.List;

public class TagViewModel extends BaseModel<TagViewModel.ITagCallback, TagViewModel.UpdateType> {

    public enum UpdateType {
        TYPE_LOAD_REFRESH_SUCCESS,
        TYPE_LOAD_REFRESH_ERROR,

        TYPE_LOAD_MORE_SUCCESS,
        TYPE_LOAD_MORE_ERROR,

        TYPE_REMOVE_ITEM_SUCCESS,
        TYPE_REMOVE_ITEM_ERROR,

        TYPE_REMOVE_ALL_SUCCESS,
        TYPE_REMOVE_ALL_ERROR,

        TYPE_ADD_CALENDAR_SUCCESS,
        TYPE_ADD_CALENDAR_ERROR
    }

    public interface ITagCallback {
        public void onRefreshSuccess(List<MarkInfo> list, boolean mayHasMore);

        public void onRefreshError(String errorMsg);

        public void onLoadMoreSuccess(List<MarkInfo> list, boolean mayHasMore);

        public void onLoadMoreError(String errorMsg);

        public void onRemoveItemSuccess(MarkInfo markInfo);

        public void onRemoveItemError(String errorMsg);

        public void onRemoveAllSuccess();

        public void onRemoveAllError(String errorMsg);

        public void onAddCalendarSuccess(String json);

        public void onAddCalendarError(MarkInfo markInfo);
    }

    /**
     * Returns silently for messages that RecMessageItemTransformer says cannot be marked. Success
     * is silent. Any exception from createMark, including a non-OK reply, shows the localized
     * transfer_to_later_fail text.
     */
    public static void markMessage(final Activity activity, final RecMessageItem msgItem, final boolean isMarked) {
        if (!RecMessageItemTransformer.ifCanMark(msgItem)) {
            return;
        }

        RxTask.ofHttp().fromAction(() -> createMark(msgItem))
                .setOnError(e -> TagViewModel.onMarkError(activity, e))
                .subscribe();
    }

    /**
     * A non-OK response is turned into a bare Exception, so RxTask's error path, not a return
     * value, carries the failure.
     */
    private static void createMark(RecMessageItem msgItem) throws Exception {
        MarkCreateResponse response = sendMarkCreate(msgItem.groupId, msgItem.msgId);
        if (!response.isOk()) {
            throw new Exception();
        }
    }

    private static void onMarkError(Activity activity, Throwable e) throws Exception {
        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getTextByKey("transfer_to_later_fail"));
    }

    /**
     * HttpRemoter.request receives the response object to fill, and the same object is returned
     * for the caller to check with isOk. markType is set to 1 for every mark created here.
     */
    public static MarkCreateResponse sendMarkCreate(String groupId, String msgId) {
        MarkCreateResponse response = new MarkCreateResponse();
        MarkCreateRequest request = new MarkCreateRequest();
        request.groupId = groupId;
        request.messageId = msgId;
        request.markType = 1;
        HttpRemoter.request(request, response);
        return response;
    }

    /**
     * Asks the server to remove the mark; once removed, drops it and its reminder from the stored
     * marks.
     */
    public void removeMark(final MarkInfo markInfo) {
        // sendMarkDelete runs as the callable, so the local deletion happens before onNext. On
        // success listeners get the original MarkInfo; on a server error, the response's error
        // text; on an exception, its message, which may be null.
        RxTask.<MarkDeleteResponse>ofHttp().fromCallable(() -> sendMarkDelete(markInfo.tagId))
                .setOnNext(response -> {
                    if (response.isOk()) {
                        notifyCallbacks(UpdateType.TYPE_REMOVE_ITEM_SUCCESS, markInfo);
                    } else {
                        notifyCallbacks(UpdateType.TYPE_REMOVE_ITEM_ERROR, response.getError());
                    }
                })
                .setOnError(e -> notifyCallbacks(UpdateType.TYPE_REMOVE_ITEM_ERROR, e.getMessage()))
                .subscribe();
    }

    /**
     * Local cleanup happens only after an OK reply, so a failed request leaves both the
     * TagDataHelper row and the TagRingCacheItem entry in place. Both are removed by the same tag
     * id.
     */
    private static MarkDeleteResponse sendMarkDelete(String tagId) {
        MarkDeleteResponse response = new MarkDeleteResponse();
        MarkDeleteRequest request = new MarkDeleteRequest();
        request.id = tagId;
        HttpRemoter.request(request, response);
        if (response.isOk()) {
            new TagDataHelper(MelvenixApplication.getContext(), "").delete(tagId);
            TagRingCacheItem.delete(tagId);
        }
        return response;
    }

    @Override
    protected void onMessage(Message message) {

    }

    /**
     * Refresh and load-more success expect objects[0] as the list and objects[1] as a Boolean;
     * auto-unboxing a null second value would throw NullPointerException. Error cases expect one
     * String, remove-item success and calendar error expect a MarkInfo, and remove-all success
     * reads nothing.
     */
    @Override
    protected void dispatchToCallback(ITagCallback callback, UpdateType type, Object... objects) {
        switch (type) {
            case TYPE_LOAD_REFRESH_SUCCESS:
                callback.onRefreshSuccess((List<MarkInfo>) objects[0], (Boolean) objects[1]);
                break;
            case TYPE_LOAD_REFRESH_ERROR:
                callback.onRefreshError((String) objects[0]);
                break;
            case TYPE_LOAD_MORE_SUCCESS:
                callback.onLoadMoreSuccess((List<MarkInfo>) objects[0], (Boolean) objects[1]);
                break;
            case TYPE_LOAD_MORE_ERROR:
                callback.onLoadMoreError((String) objects[0]);
                break;
            case TYPE_REMOVE_ITEM_SUCCESS:
                callback.onRemoveItemSuccess((MarkInfo) objects[0]);
                break;
            case TYPE_REMOVE_ITEM_ERROR:
                callback.onRemoveItemError((String) objects[0]);
                break;
            case TYPE_REMOVE_ALL_SUCCESS:
                callback.onRemoveAllSuccess();
                break;
            case TYPE_REMOVE_ALL_ERROR:
                callback.onRemoveAllError((String) objects[0]);
                break;
            case TYPE_ADD_CALENDAR_SUCCESS:
                callback.onAddCalendarSuccess((String) objects[0]);
                break;
            case TYPE_ADD_CALENDAR_ERROR:
                callback.onAddCalendarError((MarkInfo) objects[0]);
                break;
        }
    }
}

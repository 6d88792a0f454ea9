/*
 * Backs a screen that lists one group's pinned messages. It loads the list page by page from the
 * network into LiveData held by the SavedStateHandle, and it handles forwarding, unpinning and
 * jumping to a pinned message in its chat. The current group is stored in saved state under
 * "group", and every action reads it through getGroup, so setGroup should run before loading or
 * acting. Each page is appended onto the wrapper already shown. Empty pages and load errors go out
 * once through a separate load-finish LiveData. Each user action is sent to the analytics tracker
 * before it runs.
 */
package com.galvonex.pin.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.pin.model.PinResultWrapper;
import com.galvonex.pin.request.PinListRequest;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PinViewModel extends AndroidViewModel {
    /**
     * Holds the subscription of the most recent page request so onCleared can cancel it.
     */
    Disposable listDisposable;
    private final SavedStateHandle savedState;


    public PinViewModel(@NonNull Application application, @NonNull SavedStateHandle savedStateHandle) {
        super(application);
        this.savedState = savedStateHandle;
    }

    /**
     * 转发消息
     */
    public void forward(Context context, RecMessageItem recMessageItem) {
        // Passes a fixed action label to the tracker, as removePin and jumpToChat also do.
        trackPinAction("\u8f6c\u53d1");
        // file messages are checked for validity before forwarding
        if (recMessageItem.msgType == 8 &&
                recMessageItem instanceof FileMsgEntity) {
            // Only items with message type 8 that are also FileMsgEntity instances get the
            // validity check; every other item opens the forward picker at once.
            FileMsgEntity fileMsgEntity = (FileMsgEntity) recMessageItem;
            // The check uses the file id and the parsed send time. Forwarding is passed in as the
            // callback, so the picker opens from there rather than directly.
            FileValidityDelegate.checkFileValid(ValidCheckData.make(fileMsgEntity.fileId, TimeUtil.parseTime(fileMsgEntity.sendTime)),
                    () -> forwardAfterValidity(context, recMessageItem));
        } else {
            openForwardChat(context, getGroup(), recMessageItem);
        }
    }

    private void forwardAfterValidity(Context context, RecMessageItem recMessageItem) {
        openForwardChat(context, getGroup(), recMessageItem);
    }

    private void openForwardChat(Context context, Group group, RecMessageItem recMessageItem) {
        // The flag passed is true only for a known group that is not external.
        ActivityIntentTools.forwardRecMessageWithSelect(context, recMessageItem, 0, null, group != null && !group.isExtGroup());
    }


    /**
     * Never returns null. Before setGroup it falls back to a fresh empty Group, so callers get
     * that group's default id rather than a NullPointerException.
     */
    public Group getGroup() {
        Group group = savedState.get("group");
        if (group == null) {
            return new Group();
        }
        return group;
    }

    public void setGroup(Group group) {
        this.savedState.set("group", group);
    }


    /**
     * SavedStateHandle.getLiveData returns the same instance for the same key, so all callers
     * share one list LiveData and one load-finish LiveData.
     */
    public MutableLiveData<PinResultWrapper> getPinListLiveData() {
        return this.savedState.getLiveData("pinMsgModeLiveData");
    }

    public MutableLiveData<String> getLoadFinishLiveData() {
        return this.savedState.getLiveData("loadFinishInfo");
    }


    /**
     * Requests up to 10 pins for the current group and passes msgId unchanged. The result is
     * observed on the main thread, so the setValue calls in the response path are legal.
     */
    public void loadPinList(String msgId) {
        PinListRequest request = new PinListRequest();
        request.setCount(10);
        request.setGroupId(getGroup().groupId);
        request.setMsgId(msgId);
        request.setIncludeCardMsg(true);
        listDisposable = NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPinListResponse);
    }

    /**
     * A successful response is appended to the shown list. A failed one posts its error message
     * through the load-finish channel.
     */
    private void onPinListResponse(Response<PinResultWrapper> response) throws Exception {
        YZJLog.debug("PinViewModel", "getPinListData, response.isSuccess() = " + response.isSuccess());
        if (response.isSuccess()) {
            PinResultWrapper resultWrapper = response.getResult();
            appendPinList(resultWrapper);
        } else {
            postLoadFinish(response.getError().getErrorMessage());
        }
    }

    /**
     * A null page or a null list counts as the end of loading and posts an empty message. If
     * nothing is shown yet, the new wrapper replaces the old one as is. Otherwise the old wrapper
     * is changed in place and set again so observers are notified.
     */
    private void appendPinList(PinResultWrapper newWrapper) {
        if (newWrapper == null || newWrapper.infoList == null) {
            postLoadFinish("");
            return;
        }
        PinResultWrapper oldWrapper = getPinListLiveData().getValue();
        if (oldWrapper == null || oldWrapper.infoList == null || oldWrapper.infoList.isEmpty()) {
            getPinListLiveData().setValue(newWrapper);
            return;
        }
        // Totals are summed. For example, old total 10 with 10 items plus a page with total 5 and
        // 5 items gives total 15 and 15 items.
        oldWrapper.setTotal(oldWrapper.getTotal() + newWrapper.getTotal());
        oldWrapper.infoList.addAll(newWrapper.infoList);
        getPinListLiveData().setValue(oldWrapper);
    }

    /**
     * Observers see msg first and then null, so they must ignore null values.
     */
    private void postLoadFinish(String msg) {
        getLoadFinishLiveData().setValue(msg);
        // reset so the same message is delivered again next time
        getLoadFinishLiveData().setValue(null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels any pending page request so its response cannot reach the LiveData after the
        // ViewModel is cleared.
        if (listDisposable != null && !listDisposable.isDisposed()) {
            listDisposable.dispose();
        }
    }

    /**
     * Stamps the current group id on the item, then asks togglePin with true to unpin it. Nothing
     * changes locally unless the result is successful.
     */
    public void removePin(RecMessageItem recMessageItem, Context context) {
        trackPinAction("\u79fb\u9664PIN");
        recMessageItem.groupId = getGroup().groupId;
        MessageChangeDataHelper.togglePin(context, recMessageItem, true, new MessageChangeDataHelper.SwitchListener() {
            @Override
            public void onResult(boolean result, String msg) {
                if (result) {
                    // The local pin flag is flipped to match the new server state. The item is
                    // then dropped from the list, or an empty wrapper is published if the list is
                    // already empty.
                    recMessageItem.pin = !recMessageItem.pin;
                    PinResultWrapper wrapper = getPinListLiveData().getValue();
                    if (wrapper != null && wrapper.infoList != null && !wrapper.infoList.isEmpty()) {
                        removeItemFromList(recMessageItem, wrapper);
                    } else {
                        getPinListLiveData().setValue(new PinResultWrapper());
                    }
                }
            }
        });

    }


    /**
     * On the database scheduler, checks whether the current group still exists locally. If it
     * does, the chat opens at the message's id and send time. If it does not, a localized notice
     * appears. A failure in the lookup shows nothing.
     */
    public void jumpToChat(RecMessageItem recMessageItem, Context context) {
        trackPinAction("\u8df3\u8f6c\u81f3\u4f1a\u8bdd");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        // A null item or an empty group id emits false, which leads to the notice
                        // dialog.
                        if (recMessageItem != null && !TextUtils.isEmpty(getGroup().groupId)) {
                            emitter.onNext(SearchModuleDelegate.getInstance().getGroupById(getGroup().groupId) != null);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            if (recMessageItem != null) {
                                String messageId = recMessageItem.msgId;
                                String timestart = recMessageItem.sendTime;
                                SearchModuleRouter.openChatMessage(context, getGroup().groupId, messageId, timestart);
                            }
                        } else {
                            showAlertDialog(FlutterMultiLangModel.getFormattedText("m_search_exit_group_tips", null), context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Shows a one-button dialog. The confirm button has no listener and only dismisses it.
     */
    private void showAlertDialog(String msg, Context context) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        builder.setMessage(msg).setNegativeButton(FlutterMultiLangModel.getFormattedText("m_search_text_confirm", null), null);
        builder.create().show();
    }

    /**
     * Sends the group id, the group's localized type label and the action name.
     */
    public void trackPinAction(String name) {
        final Group group = getGroup();
        if (group != null) {
            SensorsManager.Pin.trackPin(group.groupId, group.getGroupTypeZhValue(), name);
        }
    }

    /**
     * Removes every entry whose msgId matches. The total is then reset to the remaining count
     * instead of being decremented, so total 15 with 12 loaded becomes 11. The wrapper's infoList
     * must be non-null.
     */
    public void removeItemFromList(RecMessageItem recMessageItem, PinResultWrapper wrapper) {
        wrapper.infoList.removeIf(item -> isSameMessage(recMessageItem, item));
        wrapper.setTotal(wrapper.infoList.size());
        getPinListLiveData().setValue(wrapper);
    }

    /**
     * Matches on msgId only, so an entry with a null msgId never matches.
     */
    private static boolean isSameMessage(RecMessageItem msg1, RecMessageItem msg2) {
        return msg2 != null && msg1 != null && msg2.msgId != null && msg2.msgId.equals(msg1.msgId);
    }
}

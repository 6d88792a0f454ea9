package com.melvenix.android.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.model.DictionaryItem;
import com.melvenix.android.request.GetDictionaryRequest;
import com.melvenix.android.todo.entity.TodoNotice;
import com.melvenix.android.todo.entity.TodoNoticeChangedEvent;
import com.melvenix.android.todo.net.TodoNoticeSelectInfoRequest;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.GetExitGroupsRequest;
import com.dornemex.eas.eclite.message.GetExitGroupsResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.MessageReadListRequest;
import com.dornemex.eas.eclite.message.MessageReadListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.event.ExtendUpdateEvent;
import com.galvonex.im.chat.event.NewAnnouncementEvent;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GetUserStatusNewRequest;
import com.galvonex.response.UserStatus;
import com.galvonex.utils.DataDictionaryUtil;
import com.galvonex.utils.ShortcutUtil;
import com.galvonex.utils.SpaceUserCheckerUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Singleton that runs the message-related syncs. Each sync checks its own flag and then sets it,
 * so a call made while that sync is running returns at once.
 */
public class GetMsgManager {
    private static GetMsgManager instance;
    private List<EcLiteMessageCallback> callbacks;

    private AtomicBoolean marsStartFlag = new AtomicBoolean(false);
    private AtomicBoolean marsConnectFlag = new AtomicBoolean(false);

    private AtomicBoolean dictionarySyncing = new AtomicBoolean(false);
    private AtomicBoolean unreadSyncing = new AtomicBoolean(false);
    private AtomicBoolean readListSyncing = new AtomicBoolean(false);
    private AtomicBoolean localGroupSyncing = new AtomicBoolean(false);
    private AtomicBoolean exitGroupsSyncing = new AtomicBoolean(false);
    private AtomicBoolean exitExtGroupsSyncing = new AtomicBoolean(false);
    private AtomicBoolean todoSyncing = new AtomicBoolean(false);
    private AtomicBoolean userStatusSyncing = new AtomicBoolean(false);

    private int lastSyncCount = 0;
    private int lastRetryCount = 0;
    private int lastErrorCode = 0;

    private GetMsgManager() {
    }

    /**
     * Created lazily on the first call.
     */
    public static GetMsgManager getInstance() {
        if (instance == null) {
            instance = new GetMsgManager();
        }
        return instance;
    }

    /**
     * Invokes every callback whose type matches. An exception from one callback is logged and does
     * not stop the rest. Type-10 callbacks are one-shot: they are collected and removed only after
     * the loop, so the list is not modified while it is being iterated.
     */
    private void dispatchCallbacks(int messageType, final Response response) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        List<EcLiteMessageCallback> listeners = null;
        // A Collections.synchronizedList has to be locked by hand while iterating it.
        synchronized (this.callbacks) {
            EcLiteMessageCallback callback = null;
            for (Iterator<EcLiteMessageCallback> itor = this.callbacks.iterator(); itor.hasNext(); ) {
                callback = itor.next();
                if (callback.getType() == messageType) {
                    try {
                        callback.onMessage(response);
                    } catch (Exception ex) {
                        YZJLog.warn("invokeListener", ex.getMessage());
                    }

                    // 类型为10的回调只触发一次，之后移除
                    if (messageType == 10) {
                        if (listeners == null) {
                            listeners = new LinkedList<EcLiteMessageCallback>();
                        }

                        listeners.add(callback);
                    }
                }
            }
        }

        if (listeners != null) {
            this.callbacks.removeAll(listeners);
        }
    }

    /**
     * Broadcasts a close request for the open chat if its group id is among the exited ids.
     */
    private void closeChatIfCurrentGroupExited(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        String currentGroupId = null;
        for (String id : ids) {
            currentGroupId = getCurrentGroupId();

            if (id.equals(currentGroupId)) {
                Intent i = new Intent("com.dornemex.xt.chatactivity_close");
                i.putExtra("groupId", getCurrentGroupId());
                MelvenixApplication.getContext().sendBroadcast(i);

                YZJLog.error("GetMsgManager", "needExitChatFragment currentGroupId:" + getCurrentGroupId());
            }
        }
    }

    /**
     * Removing first means adding the same listener twice keeps one entry, moved to the end of the
     * list.
     */
    public void addCallback(EcLiteMessageCallback listener) {
        if (listener == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = Collections.synchronizedList(new LinkedList<EcLiteMessageCallback>());
        }
        removeCallback(listener);
        this.callbacks.add(listener);
    }

    /**
     * The first character of nickName is dropped before names are compared. Nothing opens unless a
     * person id is found, and the page opens only if SpaceUserCheckerUtil does not intercept.
     */
    public void openMemberInfo(final Context context, String nickName, final Group group) {
        if (TextUtils.isEmpty(nickName) || group == null) {
            return;
        }
        String uid = null;
        String eid = null;
        String openId = null;
        nickName = nickName.substring(1);
        List<PersonDetail> personDetailList = group.paticipant;
        if (personDetailList != null && !personDetailList.isEmpty()) {
            PersonDetail pdDetail = null;
            for (Iterator<PersonDetail> itor = personDetailList.iterator(); itor.hasNext(); ) {
                pdDetail = itor.next();
                if (pdDetail != null) {
                    if (nickName.equals(pdDetail.name)) {
                        uid = pdDetail.id;
                        eid = pdDetail.eid;
                        openId = pdDetail.getOpenId();
                        break;
                    }
                }
            }
        }
        // This check runs after the participant loop, so when both match, the current user's ids
        // override a participant match.
        if (nickName.equals(Me.get().getMe().name)) {
            uid = Me.get().getMe().id;
            eid = Me.get().getMe().eid;
            openId = Me.get().getMe().getOpenId();
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        SpaceUserCheckerUtil.checkSpaceUser(context, new ComUserIds(uid, openId, eid), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
            @Override
            public void onResult(boolean intercept, ComUserIds userIds) {
                if (!intercept) {
                    Intent intent = new Intent();
                    intent.setClass(context, XTUserInfoFragmentNewActivity.class);
                    intent.putExtra("userId", userIds.getPersonId());
                    intent.putExtra("eid", userIds.getEid());
                    intent.putExtra("isLinkSpaceGroup", group.isLinkSpaceGroup());
                    ActivityIntentTools.openPersonDetailPage(userIds, null, context, false, intent, -1);
                }
            }
        });
    }

    public String getCurrentGroupId() {
        return MarsServiceProxy.getInstance().getSessionKey();
    }

    /**
     * One-shot type-10 callbacks fire for both local and remote lists. Chat events are posted only
     * for remote lists, and only for the first group that matches the open chat.
     */
    public void handleGroupList(GroupListResponse response, boolean isFromLocal, boolean forceUpdateChatFragmentOfCurrentUser) {
        GetMsgManager.getInstance().dispatchCallbacks(10, response);

        if (isFromLocal) {
            return;
        }

        // Skipped when no chat session key is set.
        if (!TextUtils.isEmpty(getCurrentGroupId())) {
            List<Group> groups = response.getGroups();
            for (Group g : groups) {
                if (getCurrentGroupId().equals(g.groupId)) {
                    if (!TextUtils.isEmpty(g.appUpdateTime)) {
                        UpdateGroupAppEvent event = new UpdateGroupAppEvent(g.appUpdateTime);
                        BusProvider.post(event);
                    }
                    if (!TextUtils.isEmpty(g.extendUpdateTime)) {
                        BusProvider.post(new ExtendUpdateEvent(g.extendUpdateTime));
                    }

                    BusProvider.post(new GroupChangeEvent(g));
                    if (g.isHasAnnouncement()) {
                        BusProvider.post(new NewAnnouncementEvent());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Blocking network call on the caller's thread. The request uses the stored ext read time; the
     * argument only serves as the watermark passed to handleNewMsgUnreadData.
     */
    public void syncMessageReadList(String lastUpdateTime) {
        if (readListSyncing.get()) {
            return;
        }
        readListSyncing.set(true);

        MessageReadListRequest request = new MessageReadListRequest(true);
        request.setLastUpdateTime(UserPrefs.getExtMsgLastReadUpdateTime());

        MessageReadListResponse response = new MessageReadListResponse();
        HttpRemoter.request(request, response);
        if (response.isSuccess() && !TextUtils.isEmpty(response.updateTime)) {
            if (TextUtils.isEmpty(lastUpdateTime)) {
                lastUpdateTime = response.updateTime;
            } else if (lastUpdateTime.compareTo(response.updateTime) > 0) {
                lastUpdateTime = response.updateTime;
            }
            MsgUnreadCacheItem.handleNewMsgUnreadData(true, response.readList, lastUpdateTime);
        }
        readListSyncing.set(false);
    }

    /**
     * Does nothing until a last update time has been stored; in that case the flag is never set.
     */
    public void syncExitExtGroups() {
        if (exitExtGroupsSyncing.get()) {
            return;
        }
        String lastUpdateTime = UserPrefs.getExitExtGroupsLastUpdateTime();
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }
        exitExtGroupsSyncing.set(true);

        GetExitGroupsRequest request = new GetExitGroupsRequest(true);
        request.lastUpdateTime = lastUpdateTime;

        GetExitGroupsResponse response = new GetExitGroupsResponse();
        HttpRemoter.request(request, response);
        if (response.isOk()) {
            if (!TextUtils.isEmpty(response.updateTime)) {
                // The stored cursor advances only when the server returns a time; otherwise the
                // next call asks again from the same point.
                UserPrefs.setExitExtGroupsLastUpdateTime(response.updateTime);
            }
            // The open chat is told to close before its messages and group rows are deleted. Group
            // rows are removed through both data helpers.
            closeChatIfCurrentGroupExited(response.groupIds);
            YZJLog.error("GetMsgManager", "remoteGetExitExtGroups start clean cache....:" + Thread.currentThread().getName());
            Cache.deleteMessagesByIds(response.groupIds);
            new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).deleteGroups(response.groupIds);
            new XTMessageDataHelper(MelvenixApplication.getContext()).deleteGroups(response.groupIds);
        }
        exitExtGroupsSyncing.set(false);
    }

    /**
     * Same as syncExitExtGroups, but uses the default request and a single data helper.
     */
    public void syncExitGroups() {
        if (exitGroupsSyncing.get()) {
            return;
        }
        String lastUpdateTime = UserPrefs.getExitGroupsLastUpdateTime();
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }
        exitGroupsSyncing.set(true);

        GetExitGroupsRequest request = new GetExitGroupsRequest();
        request.lastUpdateTime = lastUpdateTime;

        GetExitGroupsResponse response = new GetExitGroupsResponse();
        HttpRemoter.request(request, response);
        if (response.isOk()) {
            if (!TextUtils.isEmpty(response.updateTime)) {
                UserPrefs.setExitGroupsLastUpdateTime(response.updateTime);
            }
            closeChatIfCurrentGroupExited(response.groupIds);
            Cache.deleteMessagesByIds(response.groupIds);
            new XTMessageDataHelper(MelvenixApplication.getContext()).deleteGroups(response.groupIds);
        }
        exitGroupsSyncing.set(false);
    }

    /**
     * Asynchronous. The flag is cleared in onSuccess and in onFail, not after enqueue. If reading
     * the stored time throws, the request is sent with 0.
     */
    public void syncUserStatus() {
        if (userStatusSyncing.get()) {
            return;
        }
        userStatusSyncing.set(true);

        long lastUpdateTime = 0;
        try {
            lastUpdateTime = TeamPrefs.getLongValue("person_status");
        } catch (Exception e) {
        }
        GetUserStatusNewRequest request = new GetUserStatusNewRequest(new com.galvonex.networksdk.network.Response.Listener<GetUserStatusNewRequest.UserStatusResponse>() {
            @Override
            protected void onSuccess(final GetUserStatusNewRequest.UserStatusResponse data) {
                if (data != null) {
                    List<UserStatus> person = data.statusList;
                    if (person != null && !person.isEmpty()) {
                        // The new time is saved only when the status list is non-empty, and it is
                        // saved before the database update runs.
                        TeamPrefs.setLong("person_status", data.lastUpdateTime);
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                XTPersonDataHelper.getInstance().updateUserStatus(data.statusList);

                                emitter.onNext(new Object());
                                emitter.onComplete();
                            }
                        }).subscribeOn(OCDSchedulers.getDbScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Runs after updateUserStatus has finished, because it follows
                                // onNext in the same stream.
                                BusProvider.post(new UserWorkStatusEvent(
                                        data.statusList));
                                // 发送同事状态改变的广播
                                AndroidUtils.getAppContext().sendBroadcast(new Intent("define_colleague_status_change"));
                            }
                        });
                    }
                }
                userStatusSyncing.set(false);
            }

            @Override
            protected void onFail(NetworkException e) {
                userStatusSyncing.set(false);
            }
        });
        request.setLastUpdateTime(lastUpdateTime);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Asynchronous; a failure is ignored and leaves the stored time unchanged.
     */
    public void syncTodoNotice(long lastUpdateTime) {
        YZJLog.warn("v10todo", "remoteSelectTodoInfo lastUpdateTime : " + lastUpdateTime);
        if (todoSyncing.get()) {
            return;
        }
        todoSyncing.set(true);

        TodoNoticeSelectInfoRequest todoNoticeSelectInfoRequest = new TodoNoticeSelectInfoRequest(new com.galvonex.networksdk.network.Response.Listener<TodoNotice>() {
            @Override
            protected void onSuccess(TodoNotice data) {
                if (data != null) {
                    // Stores the caller-supplied time, not a value taken from the response.
                    TeamPrefs.setLong("todo_notice_updatetime", lastUpdateTime);
                    BusProvider.post(new TodoNoticeChangedEvent(data));
                    Map<String, Object> params = new HashMap<>();
                    params.put("badge", data.waitApprovalCount);
                    ChannelManager.getInstance().callUiMethod("refreshWorkbenchToDoBadge", params, null);

                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            Context context = MelvenixApplication.getContext();
                            XTMessageDataHelper mMsgDataHelper = new XTMessageDataHelper(context);
                            // The launcher badge shows the database unread total, not
                            // waitApprovalCount.
                            int num = mMsgDataHelper.getUnreadTotal();
                            ShortcutUtil.updateBadgeCount(context, num);
                        }
                    });
                }
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        });
        NetManager.getInstance().enqueue(todoNoticeSelectInfoRequest);
        todoSyncing.set(false);
    }

    /**
     * Blocking network call on the caller's thread. The response data is parsed as a single
     * DictionaryItem and applied as a one-element list.
     */
    public void syncDictionary(String mCloudParamLastUpdateTime) {
        if (dictionarySyncing.get()) {
            return;
        }
        dictionarySyncing.set(true);

        GetDictionaryRequest request = new GetDictionaryRequest(null);
        String params = "app_params_xt";
        request.setParams(params);
        com.galvonex.networksdk.network.Response response = NetManager.getInstance().executeSync(request);
        if (response.isSuccess() && response.getResult() != null) {
            JSONObject jsonObject = (JSONObject) response.getResult();
            String data = jsonObject.optString("data");
            YZJLog.error("GetMsgManager", "response data:" + data);
            if (!TextUtils.isEmpty(data)) {
                DictionaryItem dictionaryItem = GsonUtils.fromJson(data, DictionaryItem.class);
                List<DictionaryItem> dictionaryItems = new ArrayList<>();
                dictionaryItems.add(dictionaryItem);
                DataDictionaryUtil.applyDictionaryItems(dictionaryItems);

                // A null argument is stored as "1", so after a non-empty response the stored value
                // is never null.
                if (mCloudParamLastUpdateTime != null) {
                    UserPrefs.setMCloudParamLastUpdateTime(mCloudParamLastUpdateTime);
                } else {
                    UserPrefs.setMCloudParamLastUpdateTime("1");
                }
            }
        }

        dictionarySyncing.set(false);
    }

    /**
     * Same flow as syncMessageReadList, but it uses the default request, takes its request time
     * from ShellSPConfigModule, and passes false where that method passes true.
     */
    public void syncUnreadMessages(String lastUpdateTime) {
        if (unreadSyncing.get()) {
            return;
        }
        unreadSyncing.set(true);
        MessageReadListRequest mRequest = new MessageReadListRequest();
        String unreadTime = ShellSPConfigModule.getInstance().getMsgUnreadLastUpdateTime();
        mRequest.setLastUpdateTime(unreadTime);

        MessageReadListResponse mResponse = new MessageReadListResponse();
        HttpRemoter.request(mRequest, mResponse);
        if (mResponse.isSuccess() && !TextUtils.isEmpty(mResponse.updateTime)) {
            if (TextUtils.isEmpty(lastUpdateTime)) {
                lastUpdateTime = mResponse.updateTime;
            } else if (lastUpdateTime.compareTo(mResponse.updateTime) > 0) {
                lastUpdateTime = mResponse.updateTime;
            }
            MsgUnreadCacheItem.handleNewMsgUnreadData(false, mResponse.readList, lastUpdateTime);
        }

        unreadSyncing.set(false);
    }

    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    public void removeCallback(EcLiteMessageCallback listener) {
        if (listener == null) {
            return;
        }
        if (callbacks != null) {
            callbacks.remove(listener);
        }
    }

    /**
     * Switches the session key that getCurrentGroupId reads, and resets both Mars flags.
     */
    public void resetMarsSession(String groupId) {
        MarsServiceProxy.getInstance().setSessionKey(groupId);
        marsStartFlag.set(false);
        marsConnectFlag.set(false);
    }

    /**
     * Reads every stored group and upserts it back through a helper built with (0, null); a null
     * list is skipped.
     */
    public void syncLocalGroups() {
        if (localGroupSyncing.get()) {
            return;
        }
        localGroupSyncing.set(true);
        List<Group> groups = XTMessageDataHelper.getAllGroups();
        if (groups != null) {
            XTMessageDataHelper mHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
            mHelper.upsertGroupsBatch(groups);
        }
        localGroupSyncing.set(false);
    }
}

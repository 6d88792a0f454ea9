/*
 * Loads pages of chat messages for one group, person or topic through the IM client. The results
 * are cached, the local conversation record is updated, and each page is handed to an
 * IFetchCallBack. requestMsgListInternal and loadMsgAround both send their query with a handler
 * from createCallBack. That handler sorts and caches on the thread that delivers the response,
 * then posts the rest of the work to the main looper. The DB updates in the static helpers run on
 * RxTask.ofDb. groupId, callBack, group and needPersist are instance state that the handler reads
 * when the response arrives, not when the request was sent.
 */
package com.galvonex.im.msg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.MsgListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import org.apache.commons.collections.CollectionUtils;

public class FetchMsgManager {

    private static final String TAG = "yzj-im";

    /**
     * Each request carries one of these codes, and the callback receives it back so the caller can
     * tell which request a page answers.
     */
    public final static int BIZ_INIT_LATEST_PAGE = 101;
    public final static int BIZ_INIT_LOOP_GET_ALL = 102;
    public final static int BIZ_ON_NEW_MSG = 103;
    public final static int BIZ_NEXT_PAGE = 104;
    public final static int BIZ_PREV_PAGE = 200;
    public final static int BIZ_JUMP = 300;
    public final static int BIZ_JUMP_ENTER = 301;
    public final static int BIZ_JUMP_ENTER_GET_OLD = 302;
    public final static int BIZ_JUMP_ENTER_GET_LATEST = 303;
    public final static int BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG = 400;
    public final static int BIZ_JUMP_ENTER_MIDDLE_OLD_NEW = 401;
    public final static int BIZ_GET_FIRST_PAGE_UNREAD_MSGS = 500;

    /**
     * The static block gives every constant below a name; any other code, such as the 402 used by
     * loadMsgAround, makes getBizName return null.
     */
    private static Map<Integer, String> bizTypeNames = new HashMap<>();

    static {
        bizTypeNames.put(BIZ_ON_NEW_MSG, "BIZ_ON_NEW_MSG");
        bizTypeNames.put(BIZ_NEXT_PAGE, "BIZ_NEXT_PAGE");
        bizTypeNames.put(BIZ_PREV_PAGE, "BIZ_PREV_PAGE");
        bizTypeNames.put(BIZ_JUMP, "BIZ_JUMP");
        bizTypeNames.put(BIZ_JUMP_ENTER, "BIZ_JUMP_ENTER");
        bizTypeNames.put(BIZ_JUMP_ENTER_GET_LATEST, "BIZ_JUMP_ENTER_GET_LATEST");
        bizTypeNames.put(BIZ_JUMP_ENTER_GET_OLD, "BIZ_JUMP_ENTER_GET_OLD");
        bizTypeNames.put(BIZ_INIT_LOOP_GET_ALL, "BIZ_INIT_LOOP_GET_ALL");
        bizTypeNames.put(BIZ_INIT_LATEST_PAGE, "BIZ_INIT_LATEST_PAGE");
        bizTypeNames.put(BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG, "BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG");
        bizTypeNames.put(BIZ_JUMP_ENTER_MIDDLE_OLD_NEW, "BIZ_JUMP_ENTER_MIDDLE_OLD_NEW");
        bizTypeNames.put(BIZ_GET_FIRST_PAGE_UNREAD_MSGS, "BIZ_GET_FIRST_PAGE_UNREAD_MSGS");
    }

    public static String getBizName(int type) {
        return bizTypeNames.get(type);
    }

    /**
     * Replacing callBack with setCallBack after a request was sent redirects that request's
     * result, because the handler reads this field only when the response arrives.
     */
    private IFetchCallBack callBack;
    private String groupId;
    private String personId;
    private String topicId;
    private Group group;

    /**
     * The "newest" page flag changes three things: the cache key, whether events are compensated,
     * and the order value passed to onMsgsLoaded.
     */
    public static String getNewestFlag() {
        return "newest";
    }


    public FetchMsgManager(String groupId, String personId, String topicId, IFetchCallBack fetchCallBack) {
        this.groupId = groupId;
        this.personId = personId;
        this.topicId = topicId;
        callBack = fetchCallBack;
    }

    /**
     * The handler captures the request's root id, page flag and biz type, so one instance is built
     * per request.
     */
    private IMCallBack<Response<MsgListResponse>> createCallBack(final String rootMsgId, final String pageFlag, final int bizType) {
        IMCallBack<Response<MsgListResponse>> imCallBack = new IMCallBack<Response<MsgListResponse>>() {
            @Override
            public void onCallBack(final Response<MsgListResponse> response) {

                YZJLog.error(TAG, "FetchMsgManager requestMsgList onCallBack start, thread name = " + Thread.currentThread().getName() + "，MsgListResponse " + (response == null));
                // With no response at all, a generic NetworkException error is reported on the
                // delivering thread, not on the main thread, and nothing is cached or reported to
                // FetchPullMsgManager.
                if (response == null) {
                    if (callBack != null) {
                        NetworkException e = new NetworkException();
                        callBack.onError4(e.getErrorCode(), e.getErrorMessage(), bizType);
                    }
                    return;
                }
                if (response.getResult() != null && CollectionUtils.isNotEmpty(response.getResult().messageList)) {
                    List<RecMessageItem> messageItems = response.getResult().messageList;
                    // The list is sorted in place by comparing sendTime strings, oldest first, so
                    // the last element is the newest. The main-thread code below reads this same
                    // sorted list as messageOrEvents.
                    Collections.sort(messageItems, new Comparator<RecMessageItem>() {
                        @Override
                        public int compare(RecMessageItem m1, RecMessageItem m2) {
                            return m1.sendTime.compareTo(m2.sendTime);
                        }
                    });

                    RecMessageItem lastMsg = messageItems.get(messageItems.size() - 1);

                    // A manager built with only a personId takes its groupId from the newest
                    // message here; later requests then query by groupId with chatType 1 unless a
                    // topicId is set.
                    if (TextUtils.isEmpty(groupId)) {
                        groupId = lastMsg.groupId;
                    }

                    String realRootId = rootMsgId;
                    // When a "newest" page reports more data, the IM client compensates events
                    // from the root id, and the page is cached under an empty root id instead of
                    // the requested one.
                    if (getNewestFlag().equals(pageFlag)) {
                        if (response.getResult().hasMore) {
                            IMClient.getInstance().compensateEventMsg(groupId, rootMsgId);
                            realRootId = "";
                        }
                    }
                    Cache.cacheMessages(groupId, pageFlag, realRootId, messageItems, "msg_list");
                }
                // Called for every non-null response; the flag is whether a result body exists,
                // even if its message list is empty.
                FetchPullMsgManager.onFetchResult(group, groupId, response.getResult() != null);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        YZJLog.error(TAG, "FetchMsgManager requestMsgList onCallBack runOnUI start, thread name = " + Thread.currentThread().getName());
                        // Checked on the main thread, so a callback cleared with setCallBack(null)
                        // before this runs receives nothing.
                        if (callBack == null) {
                            return;
                        }

                        List<RecMessageItem> messageOrEvents;
                        // messageList holds every item including event messages, while msgs holds
                        // only the filtered messages that are delivered to the callback.
                        if (response.isSuccess() && response.getResult() != null) {
                            messageOrEvents = response.getResult().messageList;
                        } else {
                            // 402（定位消息上下文拉取）失败时不回调错误
                            if (bizType == 402) {
                                return;
                            }
                            if (response.getError() != null) {
                                callBack.onError4(response.getError().getErrorCode(), response.getError().getErrorMessage(), bizType);
                            } else {
                                NetworkException e = new NetworkException();
                                callBack.onError4(e.getErrorCode(), e.getErrorMessage(), bizType);
                            }
                            return;
                        }


                        // A null filtered list becomes empty so onMsgsLoaded always gets a
                        // non-null list, as its @NonNull parameter requires.
                        List<RecMessageItem> msgs = response.getResult().msgs;
                        if (msgs == null) {
                            msgs = new ArrayList<>();
                        }
                        YZJLog.infoWithTag(TAG, String.format(Locale.US, "FetchMsgManager requestMsgList onCallBack runOnUI, 拉到%d条消息，过滤掉事件消息后为%d条",
                                messageOrEvents == null ? 0 : messageOrEvents.size(), msgs.size()));

                        RecMessageItem lastMsg = null;
                        if (messageOrEvents != null && messageOrEvents.size() > 0) {
                            lastMsg = messageOrEvents.get(messageOrEvents.size() - 1);

                            // A next-page result made only of events gives the UI nothing to show,
                            // so the request is repeated from the last item's id and no callback
                            // fires. For example, with count 20, 20 events and hasMore set, the
                            // next query starts from the 20th item's msgId.
                            if (response.getResult().isAllEventMsg && messageOrEvents.size() == response.getResult().count) {
                                if (bizType == BIZ_NEXT_PAGE && response.getResult().hasMore) {
                                    YZJLog.error(TAG, "FetchMsgManager requestMsgList onCallBack runOnUI, 下翻页且more=true，再拉，返回");
                                    requestMsgList(lastMsg.msgId, pageFlag, bizType);
                                    return;
                                }
                            }
                        }

                        // For "middle" requests the root message must be among the filtered
                        // messages; otherwise error code 0 with "_android_local_no_exist" is
                        // reported. Code 402 from loadMsgAround does not silence this error,
                        // because its suppression applies only to the failure branch above.
                        if (TextUtils.equals(pageFlag, "middle")) {
                            int localMsgIndex = Utils.indexOfFirst(msgs, new Utils.Condition<RecMessageItem>() {
                                @Override
                                public boolean matches(RecMessageItem recMessageItem) {
                                    return TextUtils.equals(recMessageItem.msgId, rootMsgId);
                                }
                            });
                            if (localMsgIndex == -1) {
                                callBack.onError4(0, "_android_local_no_exist", bizType);
                                return;
                            }
                        }

                        boolean isReversePage = getNewestFlag().equals(pageFlag);
                        if (!msgs.isEmpty() && !TextUtils.isEmpty(groupId)) {

                            // && binds tighter than ||, so BIZ_INIT_LATEST_PAGE always updates.
                            // BIZ_INIT_LOOP_GET_ALL and BIZ_ON_NEW_MSG update only on a "newest"
                            // page or when no pages remain; for example, BIZ_ON_NEW_MSG on a
                            // non-newest page with hasMore true skips the update.
                            boolean shouldUpdateLast = bizType == BIZ_INIT_LATEST_PAGE || (bizType == BIZ_INIT_LOOP_GET_ALL || bizType == BIZ_ON_NEW_MSG) && (isReversePage || !response.getResult().hasMore);
                            if (shouldUpdateLast) {

                                //异步更新会话记录的lastMsg和unreadCount字段
                                RecMessageItem lastAfterFilter = msgs.get(msgs.size() - 1);
                                updateLastMsgAsync(groupId, lastAfterFilter);

                                // needPersist defaults to false, so the unread count is touched
                                // only after setNeedPersist(true).
                                if (needPersist) {
                                    markReadAsync(groupId, msgs);
                                }
                            }
                        }
                        // The order passed to the callback is 0 for any non-newest page, 1 for a
                        // newest page with nothing more, and 2 for a newest page with more.
                        int order = 0;
                        if (getNewestFlag().equals(pageFlag)) {
                            if (!response.getResult().hasMore) {
                                order = 1;
                            } else {
                                order = 2;
                            }
                        }
                        // Server results always pass isLocal as false.
                        callBack.onMsgsLoaded(msgs, pageFlag, bizType, false, order);
                    }
                });
            }
        };
        return imCallBack;
    }

    /**
     * The unread count is reset to 0 only when the newest filtered message satisfies isLeftShow;
     * an empty list does nothing.
     */
    private static void markLastMsgRead(List<RecMessageItem> msgs, String groupId) throws Exception {
        if (msgs.size() > 0) {
            RecMessageItem lastMsg = msgs.get(msgs.size() - 1);
            if (lastMsg.isLeftShow()) {
                new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).updateLastUnReadCount(groupId, 0);
            }
        }
    }

    // 本地会话记录更新lastMsg
    private static void updateGroupLastMsg(String groupId, RecMessageItem lastMsg) throws Exception {
        // The update is skipped when the group is not stored locally, when it already points at
        // this message, or when its stored last message has an equal or later sendTime by string
        // comparison. This keeps an older page from moving lastMsg backwards.
        XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, "");
        Group group = XTMessageDataHelper.queryGroup(groupId, null, false);
        if (group == null) {
            return;
        }
        if (TextUtils.equals(group.lastMsgId, lastMsg.msgId)) {
            return;
        }
        group.groupId = groupId;
        if (group.lastMsg != null && !TextUtils.isEmpty(group.lastMsg.sendTime) && !TextUtils.isEmpty(lastMsg.sendTime)) {
            //如果本地的会话lastMsg已经是更新的状态，不用再更新
            if (group.lastMsg.sendTime.compareTo(lastMsg.sendTime) >= 0) {
                return;
            }
        }
        group.lastMsg = lastMsg;
        messageDataHelper.updateLastMsgFields(group);
    }

    public static void markReadAsync(final String groupId, final List<RecMessageItem> msgs) {
        // Runs on the DB scheduler with no observer, so callers get no result.
        RxTask.ofDb().fromAction(() -> markLastMsgRead(msgs, groupId)).subscribe();
    }

    public static void updateLastMsgAsync(final String groupId, final RecMessageItem lastMsg) {
        // A null message or empty group id is dropped before any DB work is scheduled.
        if (lastMsg == null) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        RxTask.ofDb().fromAction(() -> updateGroupLastMsg(groupId, lastMsg)).subscribe();
    }

    /**
     * A page fetched outside the chat screen: the group's last message moves to the page's last
     * message. An empty page or group id changes nothing.
     */
    public static void handleGroupMsgs(String groupId, List<RecMessageItem> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        updateLastMsgAsync(groupId, msgs.get(msgs.size() - 1));
    }

    public IFetchCallBack getCallBack() {
        return callBack;
    }

    public String getGroupId() {
        return groupId;
    }

    public void requestMsgList(String msgId, String pageFlag, int bizType) {
        // Delegates with checkRead false.
        requestMsgListInternal(msgId, pageFlag, bizType, false);
    }

    @SuppressLint("CheckResult")
    public void requestMsgListInternal(String msgId, String pageFlag, int bizType, boolean checkRead) {

        YZJLog.error(TAG, "FetchMsgManager requestMsgList start, thread name = " + Thread.currentThread().getName());
        final String id;
        final int chatType;
        // A topic takes precedence and is queried by groupId with chatType 3, with topicId sent
        // separately; otherwise a group uses chatType 1 and a person chatType 2. With no id at all
        // the method returns without calling any callback.
        if (!TextUtils.isEmpty(topicId)) {
            id = groupId;
            chatType = 3;
        } else if (!TextUtils.isEmpty(groupId)) {
            id = groupId;
            chatType = 1;
        } else if (!TextUtils.isEmpty(personId)) {
            id = personId;
            chatType = 2;
        } else {
            return;
        }
        // FetchPullMsgManager is told about the group before the query, and the handler reports
        // back to it through onFetchResult.
        FetchPullMsgManager.markClosedLoop(groupId);

        IMCallBack<Response<MsgListResponse>> callBack = createCallBack(msgId, pageFlag, bizType);
        if (group != null) {
            YZJLog.error("im-msgList", "在界面拉取消息 开始拉取 groupId = " + group.groupId + ", msgId: " + msgId);
        }
        // Every page requests at most 20 messages.
        IMClient.getInstance().queryMessages(id, topicId, chatType, msgId, pageFlag, 20, callBack);
    }

    public void setCallBack(IFetchCallBack fetchCallBack) {
        callBack = fetchCallBack;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    private boolean needPersist;

    public void setNeedPersist(boolean needPersist) {
        this.needPersist = needPersist;
    }

    public void loadMsgAround(String targetId, String groupId) {
        // Fetches the context around targetId with the "middle" flag and code 402, so a failed
        // fetch is silent and a successful one must contain targetId.
        IMClient.getInstance().queryMessageList(targetId, groupId, createCallBack(targetId, "middle", 402));
    }

    /**
     * onMsgsLoaded and most onError4 calls run on the main thread; only the null-response error
     * arrives on the thread that delivered the response.
     */
    public interface IFetchCallBack {
        void onError4(int errorCode, String errorMsg, int bizType);

        void onMsgsLoaded(@NonNull List<RecMessageItem> messages, String pageFlag, int bizType, boolean isLocal, int order);
    }
}

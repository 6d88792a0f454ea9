/*
 * Pre-fetches the newest messages for a list of groups and recovers when a fetch fails or runs
 * into the group that is currently open. preFetchGroupList reads a switch config from UserPrefs,
 * filters each group through shouldSkipPreFetch and calls preFetchMsg. preFetchMsg wraps
 * requestPreFetch with a callback that reads a per-call count map and handles the result code it
 * gets back (-2, -1 or 0). A -2 records the group in pendingRequests and schedules retryCheckTask
 * one second later, a -1 repeats the request after five seconds, and a 0 clears the group's state.
 * onFetchResult handles the outcome of a fetch made elsewhere, using errorCounts to cap retries,
 * and compensateEventMsg pages extra messages into the cache.
 */
package com.galvonex.im.msg;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.MsgSliceDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.im.msg.slice.MsgSlice;
import com.galvonex.imsdk.request.EventMsgListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.MsgListResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchPullMsgManager {

    /**
     * Pairs a group with the millisecond time it entered pendingRequests; retryCheckTask compares
     * that time with the current clock to decide whether the entry is old enough to act on.
     */
    private static class GroupRequestInfo {
        public Group group;
        public long requestTime;

        public GroupRequestInfo(Group group, long requestTime) {
            this.group = group;
            this.requestTime = requestTime;
        }
    }

    /**
     * Groups whose pre-fetch found them currently open, keyed by groupId. Entries are added by the
     * -2 branch of preFetchMsg and removed by clearGroupState. The map is concurrent because
     * callbacks run on the HTTP executor while other calls come from other threads.
     */
    public static Map<String, GroupRequestInfo> pendingRequests = new ConcurrentHashMap<String, GroupRequestInfo>();
    /**
     * Consecutive failed fetches per groupId, as counted by onFetchResult; a missing entry means
     * zero.
     */
    public static Map<String, Integer>          errorCounts     = new ConcurrentHashMap<String, Integer>();

    // 出现了消息闭环的 groupId
    public static HashSet<String> closedLoopGroupIds = new HashSet<>();

    /**
     * Schedules one run of retryCheckTask 1000 ms later on the HandlerUtil handler; each call adds
     * a separate run, so repeated failures can queue several checks.
     */
    private static void postRetryCheck() {
        HandlerUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryCheckTask.run();
            }
        }, 1000);
    }

    /**
     * Drops the group's pending entry and its error count together, so the next failure counts
     * from zero and retryCheckTask no longer retries the group.
     */
    private static void clearGroupState(String groupId) {
        if (pendingRequests.containsKey(groupId)) {
            pendingRequests.remove(groupId);
        }
        if (errorCounts.containsKey(groupId)) {
            errorCounts.remove(groupId);
        }
    }

    /**
     * Fetches event messages after msgId and caches them. While the response says hasMore, it
     * calls itself with the last returned msgId, so pages are walked one request at a time until
     * the server reports no more. Empty ids do nothing.
     */
    public static void compensateEventMsg(final String groupId, final String msgId) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(msgId)) {
            EventMsgListRequest request = new EventMsgListRequest(groupId, msgId,
                    new com.galvonex.networksdk.network.Response.Listener<String>() {

                        @Override
                        protected void onSuccess(String str) {
                            final Response response = CompatibleUtils.requestMsgList(str, false);

                            YZJLog.infoWithTag("yzj-im",
                                    "IMClient compensateEventMsg success, count = " + ((MsgListResponse) response
                                            .getResult()).messageList.size());

                            // An empty page ends the chain even if hasMore is set, since the next
                            // cursor comes from the last item.
                            if (!((MsgListResponse) response.getResult()).messageList.isEmpty()) {
                                // 把补偿event的消息写入db中
                                OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Caching runs on the DB executor so the network callback
                                        // does not wait on the write; the next page request is
                                        // queued without waiting for it.
                                        Cache.cacheMessages(groupId, "",
                                                "", ((MsgListResponse) response.getResult()).messageList
                                                        , "compensate_event_msg_list");

                                    }
                                });

                                if (((MsgListResponse) response.getResult()).hasMore) {
                                    RecMessageItem item = ((MsgListResponse) response.getResult()).messageList.get
                                            (((MsgListResponse) response.getResult()).messageList.size() - 1);

                                    if (item != null && !TextUtils.isEmpty(item.msgId)) {
                                        compensateEventMsg(groupId, item.msgId);
                                    }
                                }
                            }
                        }

                        // Failures are ignored: the chain stops and pages already cached stay.
                        @Override
                        protected void onFail(NetworkException exception) {

                        }
                    });

            NetManager.getInstance().enqueueWithCallback(true, request);

        }
    }

    /**
     * True only when a current group id exists and equals groupId; an empty current id never
     * matches, even if groupId is empty too.
     */
    private static boolean isCurrentGroup(String groupId) {
        return !TextUtils.isEmpty(GetMsgManager.getInstance().getCurrentGroupId())
                && TextUtils.equals(GetMsgManager.getInstance().getCurrentGroupId(), groupId);
    }

    /**
     * Handles the outcome of a fetch for a group; a null group is ignored. Success clears its
     * state. A failure while the group is current is retried through retryCheckTask up to four
     * times, counted in errorCounts. A failure once the group is no longer current schedules one
     * delayed pre-fetch.
     */
    public static void onFetchResult(Group group, String groupId, boolean success) {
        if (group == null) {
            return;
        }
        if (success) {
            clearGroupState(groupId);
            YZJLog.error("im-msgList", "在界面拉取消息 成功 groupId = " + group.groupId);
        } else {
            // 在界面拉取消息 失败
            YZJLog.error("im-msgList", "在界面拉取消息 失败 groupId = " + group.groupId);
            if (isCurrentGroup(groupId)) {
                // Example: with no entry the count becomes 1. Failures one to four store 1 to 4
                // and schedule a check. The fifth sees 5, removes the count and schedules nothing,
                // so a later failure starts again at 1.
                int errorCount = errorCounts.containsKey(groupId) ? errorCounts.get(groupId) : 0;
                errorCount++;
                if (errorCount <= 4) {
                    if (pendingRequests.containsKey(groupId)) {
                        YZJLog.error("im-msgList", "在界面拉取消息 失败，发送event bug，提醒重新拉取 groupId = " + group.groupId
                                + ", errorCount = " + errorCount);
                        // Posted only when an earlier pre-fetch had found this group open,
                        // prompting listeners to fetch it again.
                        BusProvider.post(new GroupChangeEvent(group));
                    }
                    postRetryCheck();
                    YZJLog.error("im-msgList", "在界面拉取消息 失败，次数增加 groupId = " + group.groupId
                            + ", errorCount = " + errorCount);
                    errorCounts.put(groupId, errorCount);
                } else {
                    errorCounts.remove(groupId);
                }
            } else {
                YZJLog.error("im-msgList", "在界面拉取消息 失败，界面销毁在拉取 groupId = " + group.groupId);
                // A count of 1 in this fresh map makes preFetchMsg's callback decrement to 0 and
                // return, so this path makes exactly one attempt with no follow-up.
                Map<String, Integer> errorMap = new HashMap<>();
                errorMap.put(group.groupId, 1);
                // 5s 延时拉取
                postDelayedPreFetch(errorMap, group);
            }
        }
    }

    /**
     * Package-level pass-throughs to the private helpers, called by preFetchMsg's callback and
     * retryCheckTask.
     */
    static void scheduleRetry() {
        postRetryCheck();
    }

    static void removeGroupState(String groupId) {
        clearGroupState(groupId);
    }

    static void retryPreFetch(Map map, Group group) {
        preFetchMsg(map, group);
    }

    static void delayPreFetch(Map map, Group group) {
        postDelayedPreFetch(map, group);
    }

    /**
     * Pre-fetches every non-null group in list unless the pref disables pre-fetch or
     * shouldSkipPreFetch excludes the group. All switches stay false when the config is empty, the
     * app is in the foreground, the user is filtered out, or parsing throws. With mainSwitch
     * false, no group is skipped.
     */
    public static void preFetchGroupList(List<Group> list) {
        if (!AppPrefsCompat.isPreFetchEnabled()) {
            return;
        }
        if (list == null) {
            return;
        }

        String switchConfig = UserPrefs.getPullMsgControl();
        boolean mainSwitch = false;
        boolean multiGroup = false;
        boolean singleGroup = false;
        boolean publicAccount = false;
        boolean doNotDisturb = false;
        // 预拉取的开关
        // {"userIds":["001","002"],"mainSwitch":true,"multiGroup":false,"singleGroup":false,
        // "publicAccount":false,"doNotDisturb":true}
        try {
            if (!TextUtils.isEmpty(switchConfig) && !MelvenixApplication.isForeground()) {
                JSONObject jsonObject = new JSONObject(switchConfig);
                boolean userIdIsValid = true;
                // 过滤用户  如果有值，说明要进行过滤，只有在过滤名单中的人才需要开关为true
                JSONArray userIdArr = jsonObject.optJSONArray("userIds");
                if (userIdArr == null || userIdArr.length() <= 0) {
                    userIdIsValid = true;
                } else {
                    // Membership is a substring test on the array's JSON text: with ["001","002"],
                    // a jobNo of 001 passes and 003 fails. A null jobNo throws, and the catch then
                    // leaves all switches false.
                    userIdIsValid = userIdArr.toString().contains(Me.get().jobNo);
                }

                if (userIdIsValid) {
                    mainSwitch = jsonObject.optBoolean("mainSwitch");
                    multiGroup = jsonObject.optBoolean("multiGroup");
                    singleGroup = jsonObject.optBoolean("singleGroup");
                    publicAccount = jsonObject.optBoolean("publicAccount");
                    doNotDisturb = jsonObject.optBoolean("doNotDisturb");
                }
            }
        } catch (Exception e) {

        }

        // One map is shared by all groups in this call and written from callbacks on the HTTP
        // executor, hence concurrent.
        Map<String, Integer> errorMap = new ConcurrentHashMap<>();
        for (Group group : list) {
            if (group == null) {
                continue;
            }
            // True means the group is left out of pre-fetch.
            boolean upload = shouldSkipPreFetch(group, mainSwitch, multiGroup, singleGroup, publicAccount,
                    doNotDisturb);
            if (upload) {
                continue;
            }

            // A count of 2 lets the callback act once: it decrements to 1 and handles the result.
            // On a -1 result it stores 1, so the delayed retry's callback decrements to 0 and
            // stops.
            errorMap.put(group.groupId, 2);
            preFetchMsg(errorMap, group);
        }
    }

    /**
     * Pre-fetches up to 20 newest messages after the latest cached slice and reports a code to
     * runnableResult. It reports -2 when the group is currently open, and 0 without a request when
     * group.updateFlag equals the slice's newest msgId. Otherwise the network response gives 0 or
     * -1. That network case is reported on the HTTP executor thread, the other two on the caller's
     * thread.
     */
    private static void requestPreFetch(final Group group, RunnableResult runnableResult) {
        // 如果是当前会话列表，则不执行预拉取
        if (!TextUtils.isEmpty(GetMsgManager.getInstance().getCurrentGroupId())
                && TextUtils.equals(GetMsgManager.getInstance().getCurrentGroupId(), group.groupId)) {
            runnableResult.onResult(group, -2);
            return;
        }
        final String groupId = group.groupId;
        String mMsgIdnew = null;
        final MsgSlice msgSlice = MsgSliceDataHelper.getLatestSlice(group.groupId);
        if (msgSlice != null) {
            // Picks the msgId at the later end of the slice by comparing the time strings: begin
            // "10:00" and end "10:05" pick endMsgId, while equal or reversed times pick
            // beginMsgId. With no slice the id stays null.
            mMsgIdnew = msgSlice.beginMsgTime.compareTo(msgSlice
                    .endMsgTime) < 0 ? msgSlice.endMsgId : msgSlice
                    .beginMsgId;
        }
        // A null updateFlag with no slice also counts as equal here, so such groups report 0
        // without a request.
        if (TextUtils.equals(group.updateFlag, mMsgIdnew)) {
            runnableResult.onResult(group, 0);
            return;
        }
        final int groupType = group.groupType;
        final String sliceMsgId = mMsgIdnew;
        OCDThreadUtils.INSTANCE.getHttpExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String url = MelvenixConfiguration.openEndpoint + "/";
                final PreFetchMsgRequest request = new PreFetchMsgRequest(url, null);

                request.setType("newest");
                // sliceMsgId is null when the group has no slice.
                request.setParams(groupId, sliceMsgId, 20);
                Response response = NetManager.getInstance().executeSync(request);
                NetManager.logResponse(request, response);

                // The result is reported before the body is parsed, so the caller's bookkeeping
                // does not wait for caching.
                runnableResult.onResult(group, response.isSuccess() ? 0 : -1);

                if (response.isSuccess()) {
                    final Response msgListResponse = CompatibleUtils.requestMsgList((String) response.getResult(),
                            true);

                    if (((MsgListResponse) msgListResponse.getResult()).messageList.size() > 0) {

                        String startmsgId = sliceMsgId;
                        YZJLog.infoWithTag("yzj-im",
                                "IMClient preFetch success, count = " + ((MsgListResponse) msgListResponse
                                        .getResult()).messageList.size() + ", groupId = " + groupId);

                        // 消息补偿
                        if (((MsgListResponse) msgListResponse.getResult()).hasMore) {
                            // 消息补偿
                            compensateEventMsg(groupId, sliceMsgId);
                            // When the response says more messages exist, compensateEventMsg pages
                            // from sliceMsgId and this page is cached with an empty start id
                            // rather than sliceMsgId.
                            startmsgId = "";
                        }

                        Cache.cacheMessages(groupId,
                                "newest", startmsgId, ((MsgListResponse) msgListResponse
                                        .getResult()).messageList, "msg_list");
                        // Only groups with groupType 1 also pass their msgs list to
                        // FetchMsgManager.handleGroupMsgs.
                        if (groupType == 1) {
                            FetchMsgManager.handleGroupMsgs(groupId,
                                    ((MsgListResponse) msgListResponse.getResult()).msgs);
                        }
                    } else {
                        YZJLog.infoWithTag("yzj-im",
                                "IMClient preFetch success, count = 0, groupId = " + groupId);
                    }

                } else {
                    YZJLog.infoWithTag("yzj-im", "IMClient preFetch fail, groupId = " + groupId);
                }
            }
        });

    }

    /**
     * Returns true to skip a group. Skipping only happens when mainSwitch is on and the app is in
     * the background; then the multiGroup, singleGroup and publicAccount switches each exclude
     * that kind of chat.
     */
    private static boolean shouldSkipPreFetch(Group group, boolean mainSwitch, boolean multiGroup,
                                              boolean singleGroup, boolean publicAccount, boolean doNotDisturb) {
        if (mainSwitch && !MelvenixApplication.isForeground()) {
            if (multiGroup && group.isMultiChat()) {
                return true;
            }
            if (singleGroup && group.isSingleChat()) {
                return true;
            }
            if (publicAccount && group.isPublicAccount()) {
                return true;
            }
            // With doNotDisturb on, groups with pubAttribute 2 or with the chat box enabled are
            // skipped. Of the rest, groups with push enabled (other than the Android_ChatBox id)
            // or whose id contains the fixed id below are kept, and folded non-robot groups are
            // kept. All others are skipped.
            if (doNotDisturb) {
                if (group.pubAttribute == 2) {
                    return true;
                }
                if (group.isEnableChatBox()) {
                    return true;
                }
                if ((group.isEnablePush() && !"Android_ChatBox".equals(group
                        .groupId)) || group.isEnableChatBox()
                        || group.groupId
                        .contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    return false;
                }
                if (group.isFold() && !group
                        .isRobotPublicGroup()
                        && !"Android_ChatBox".equals(group.groupId)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Result codes: -2 means the group is currently open, -1 means the request failed, and 0 means
     * done or nothing to fetch.
     */
    public interface RunnableResult {
        public void onResult(Group group, int result);
    }

    /**
     * Runs requestPreFetch and first decrements the count stored for the group in map; at zero or
     * below the callback only logs. A positive count lets -2 park the group in pendingRequests and
     * schedule a check, lets -1 store the lower count and retry after five seconds, and lets any
     * other code clear the group's state. A missing entry is treated as 0, so it never acts.
     */
    private static void preFetchMsg(Map map, Group group) {
        requestPreFetch(group, new RunnableResult() {
            @Override
            public void onResult(Group group, int result) {
                Integer errorCount = (Integer) map.get(group.groupId);
                if (errorCount == null) {
                    errorCount = 0;
                }
                errorCount--;
                YZJLog.error("im-msgList",
                        "提前拉取消息 groupId = " + group.groupId + ", errorCount = " + errorCount + "， result = " + result);
                if (errorCount <= 0) {
                    return;
                }
                if (result == -2) {
                    // 进入当前界面
                    pendingRequests.put(group.groupId, new GroupRequestInfo(group, System.currentTimeMillis()));
                    scheduleRetry();
                } else if (result == -1) {
                    // 拉取消息失败
                    map.put(group.groupId, errorCount);
                    delayPreFetch(map, group);
                } else if (result == 0) {
                    // 拉取消息成功
                    removeGroupState(group.groupId);
                } else {
                    removeGroupState(group.groupId);
                }
            }
        });
    }

    /**
     * Adds groupId to closedLoopGroupIds; retryCheckTask then drops that group's pending entry
     * instead of retrying it.
     */
    public static void markClosedLoop(String groupId) {
        YZJLog.error("im-msgList", "在界面拉取消息 记录闭环信息 groupId = " + groupId);
        closedLoopGroupIds.add(groupId);
    }

    /**
     * Walks pendingRequests once. Entries older than one second are removed if the group is in
     * closedLoopGroupIds, or otherwise retried with a single pre-fetch. Younger entries stay and
     * wait for another scheduled run, since this task does not reschedule itself.
     */
    public static Runnable retryCheckTask = new Runnable() {
        @Override
        public void run() {
            Map<String, Integer> errorMap = new HashMap<>();
            synchronized (this) {
                Set<String> groupIds = pendingRequests.keySet();
                if (groupIds.size() == 0) {
                    return;
                }
                // Iterates over a copy of the keys because removeGroupState deletes from
                // pendingRequests during the loop.
                Set<String> tempSet = new ArraySet<>();
                tempSet.addAll(groupIds);
                for (String groupId : tempSet) {
                    GroupRequestInfo requestInfo = pendingRequests.get(groupId);
                    if (requestInfo != null) {
                        long pass = System.currentTimeMillis() - requestInfo.requestTime;
                        // Math.abs also treats a clock that moved back by more than a second as
                        // old enough.
                        if (Math.abs(pass) > 1000) {
                            if (closedLoopGroupIds.contains(groupId)) {
                                YZJLog.error("im-msgList", "界面拉取了，删除 groupId = " + requestInfo.group.groupId);
                                removeGroupState(groupId);
                            } else {
                                // 重试
                                errorMap.put(requestInfo.group.groupId, 1);
                                YZJLog.error("im-msgList", "界面没拉取，重试 groupId = " + requestInfo.group.groupId);
                                // A count of 1 makes the retry's callback stop at 0, so a retry
                                // that again finds the group open does not touch pendingRequests.
                                // The old entry stays and is retried on a later run.
                                retryPreFetch(errorMap, requestInfo.group);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Waits five seconds on the HandlerUtil handler, then runs retry on the IO scheduler, so
     * requestPreFetch's slice lookup does not happen on the handler's thread.
     */
    private static void postDelayedPreFetch(final Map<String, Integer> errorMap, final Group group) {
        HandlerUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxTask.ofIo().fromAction(() -> retry(errorMap, group)).subscribe();
            }
        }, 5000);
    }

    /**
     * Wrapper so the call fits the lambda passed to fromAction.
     */
    private static void retry(Map map, Group group) throws Exception {
        retryPreFetch(map, group);

    }
}

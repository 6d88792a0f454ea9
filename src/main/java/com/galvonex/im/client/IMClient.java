/*
 * Keeps the app's instant-messaging long link, command queries and group lists in step with the
 * server. init wires the IM SDK's push observer, connection listener and remote-status listener, a
 * connect-retry broadcast receiver and this object on EventBus; connectLongLink, ensureConnected
 * and reconnect then build a fresh config and open the link. Connection progress events feed a
 * 90-second window of timeouts that, once six pile up while the app is foregrounded and online,
 * escalates through three rebuild stages. queryUpdates asks over the long link, while pollOnce
 * makes an HTTP unread-count request whose answer is replayed as fake push commands into the same
 * observer. Group fetches run full or incremental, and the two callback classes write the cache,
 * sync participant persons through shared pending counters and id sets, and hand the list to
 * GetMsgManager.
 */
package com.galvonex.im.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.dao.XTRelatedPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.event.GroupNotificationChangedEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.EnterpriseUnCountRequestLite;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.im.manager.PubAccManager;
import com.galvonex.im.msg.FetchPullMsgManager;
import com.galvonex.im.msg.IMCallBack;
import com.galvonex.imsdk.YunConnectionListener;
import com.galvonex.imsdk.core.ReceivingStatusChangeEvent;
import com.galvonex.imsdk.core.ResultCallback;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.imsdk.core.YunConfig;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.core.impl.YunIMRemote;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.manager.CMDManager;
import com.galvonex.imsdk.manager.mars.CMDMarsImpl;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.request.EventMsgListRequest;
import com.galvonex.imsdk.result.GroupResult;
import com.galvonex.imsdk.result.MessageResult;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.imsdk.service.RemoteListener;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.LongConnectLogInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.org.PersonUpdateFromWhere;
import com.galvonex.response.MsgListResponse;
import com.galvonex.utils.ShortcutUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created process-wide singleton whose state is shared by the main-thread connection
 * handlers and the group-fetch callbacks, which may run on a database executor thread.
 */
public class IMClient {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    private static volatile IMClient instance;
    /**
     * Static time of the last poll request actually sent, read by the 3-second throttle in
     * pollOnce.
     */
    private static long lastPollTime;
    /**
     * True while a full inner group fetch is in flight. It is set by fetchGroups, cleared by
     * FullFetchCbk on every early exit and on the last page, and cleared by the remote status type
     * 1.
     */
    public AtomicBoolean innerGroupFetching = new AtomicBoolean(false);
    /**
     * Created in init. fakeOnPush and cancelAllRequests dereference it, so both need init to have
     * run first.
     */
    private AllCmdObserver cmdObserver;
    /**
     * Created in init and used by every fetch callback and cache helper, so those also need init
     * first.
     */
    private ClientCache clientCache;
    /**
     * May be null. notifyStatus copies it to a local variable before use.
     */
    private ConnectionStatusListener connectionStatusListener;
    /**
     * The external-group counterpart of innerGroupFetching. It guards fullFetchExtGroups in the
     * same way.
     */
    private AtomicBoolean extGroupFetching = new AtomicBoolean(false);
    /**
     * Times of timeout events, oldest first, because each event appends the current time.
     * pruneFailTimes keeps only the last 90 seconds, and six entries make a rebuild eligible.
     */
    private final ArrayDeque<Long> failTimes = new ArrayDeque<>();
    /**
     * Time of the last automatic rebuild. It drives the 120-second cooldown and the 180-second
     * rule that resets the stage after a successful connect.
     */
    private long lastAutoRebuildTime;
    /**
     * Time of the last progress event treated as a successful connect. If more than 180 s pass
     * without one, a new rebuild starts again at stage 0.
     */
    private long lastConnectOkTime;
    /**
     * Next rebuild step, kept in the range 0..2. Stage 2 repeats until one of the 180-second rules
     * resets it.
     */
    private int rebuildStage;
    /**
     * 已同步过的内部群成员 personId
     */
    private Set<String> syncedInnerPersonIds = new HashSet<>();
    /**
     * 已取到人员信息的内部群成员 personId
     */
    private Set<String> innerRelatedUserIds = new HashSet<>();
    /**
     * 已同步过的外部群成员，格式 eid:openId
     */
    private Set<String> extRelatedPersonKeys = new HashSet<>();

    /**
     * Number of inner new-person batches started by updateInnerRelatedPersons whose completion has
     * not yet arrived. When a completion brings it to zero or below, both inner id sets are reset.
     */
    private final AtomicInteger innerPendingCount = new AtomicInteger();
    /**
     * Same counting for external new-person batches. When it reaches zero or below,
     * extRelatedPersonKeys is reset.
     */
    private final AtomicInteger extPendingCount = new AtomicInteger();
    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private IMClient() {

    }

    /**
     * Only reconnect calls this. It pushes a freshly built config into the SDK and then delegates
     * to connectLongLink, which repeats the login checks and also notifies the listener of a
     * disconnect when they fail.
     */
    private void connect() {
        YZJLog.logToChannel("yzj-im", "IMClient connect, method start");
        if (!EContactApplication.isMainProcess()) {
            YZJLog.logToChannel("yzj-im", "IMClient connect, not main process, return");
            return;
        }
        if (!AccountUtil.isLoggedIn()) {
            YZJLog.logToChannel("yzj-im", "IMClient connect, not logged in, return");
            return;
        }
        YunIM.getInstance().setConfig(buildYunConfig());
        connectLongLink();
    }

    /**
     * Replays a command as if it had arrived over the long link. pollOnce uses it to route HTTP
     * poll results through the same observer that handles real pushes.
     */
    private void fakeOnPush(String cmd, String json) {
        YZJLog.logToChannel("yzj-im", "IMClient fakeOnPush, cmd = " + cmd + ", message = " + json);
        cmdObserver.onMessage(cmd, json);
    }

    /**
     * Assistant command names sent by queryUpdates under the "assistantQuery" type. Every key maps
     * to an empty string.
     */
    private Map<String, String> buildAssistantCmdMap() {
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put("assistantMessage", "");
        cmdMap.put("assistantMessageRead", "");
        cmdMap.put("assistantTaskChange", "");
        cmdMap.put("assistantSpaceChange", "");
        //外部系统通知
        cmdMap.put("assistantExtSystemMsg", "");
        return cmdMap;
    }

    /**
     * Built anew on every connect, so the open token, endpoint and current user's eid are read at
     * call time and not cached.
     */
    private YunConfig buildYunConfig() {
        YunConfig yunConfig = new YunConfig();
        yunConfig.setOpenToken(AppSPConfigModule.getInstance().getOpenToken());
        yunConfig.setHttpUrl(MelvenixConfiguration.openEndpoint);
        yunConfig.setUserAgent(HttpUtil.getUserAgent());
        yunConfig.setClientId(MelvenixConfiguration.envConfig);
        yunConfig.setConnectId(MelvenixConfiguration.websocketUrl);
        yunConfig.setConnectInfo(Me.get().open_eid);
        yunConfig.setMarsProfile(buildMarsProfile());
        return yunConfig;
    }

    /**
     * Chooses between incremental and full fetches. An empty arg clears the matching init flag,
     * which forces a full fetch. The incremental path is taken only when arg is non-empty and the
     * init flag is still set. For example, arg "" gives a full fetch, and a non-empty arg before
     * any initialization also gives a full fetch. Each full fetch is guarded by its fetching flag,
     * so a request made while one is running is dropped with only a debug log.
     */
    private void fetchGroups(final boolean isExt, final String arg, final String earliestLastUpdateTime, final boolean invokeUI) {
        String eid = Me.get().open_eid;
        if (isExt) {
            if (TextUtils.isEmpty(arg)) {
                UserPrefs.setIsInitExtGroup(false);
            }
            if (!TextUtils.isEmpty(arg) && UserPrefs.isInitExtGroup()) {
                // earliestLastUpdateTime travels only into the incremental callback. There it may
                // lower the update time saved after the last page.
                YunIM.getInstance().getGroupManager().incFetchExtGroups(eid, arg, new IncFetchCbk(earliestLastUpdateTime, true, invokeUI));
            } else {
                if (!extGroupFetching.get()) {
                    // The flag is raised before the SDK call, so a repeated request is ignored
                    // until FullFetchCbk or remote status type 1 lowers it again.
                    extGroupFetching.set(true);
                    YunIM.getInstance().getGroupManager().fullFetchExtGroups(eid, new FullFetchCbk(true, invokeUI));
                } else {
                    YZJLog.debug("yzj-im", "fullFetchExtGroup is running");
                }
            }
        } else {
            if (TextUtils.isEmpty(arg)) {
                UserPrefs.setIsInitGroup(false);
            }
            if (!TextUtils.isEmpty(arg) && UserPrefs.isInitGroup()) {
                YunIM.getInstance().getGroupManager().incFetchInnerGroups(eid, arg, new IncFetchCbk(earliestLastUpdateTime, false, invokeUI));
            } else {
                // The inner branch mirrors the external one, with innerGroupFetching guarding
                // fullFetchInnerGroups.
                if (!innerGroupFetching.get()) {
                    innerGroupFetching.set(true);
                    YunIM.getInstance().getGroupManager().fullFetchInnerGroups(eid, new FullFetchCbk(false, invokeUI));
                } else {
                    YZJLog.debug("yzj-im", "fullFetchInnerGroup is running");
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from each creating one.
     */
    public static IMClient getInstance() {
        if (instance == null) {
            synchronized (IMClient.class) {
                if (instance == null) {
                    instance = new IMClient();
                }
            }
        }
        return instance;
    }

    /**
     * Commands for new messages, read receipts and group exits. queryUpdates sends them under the
     * "query" type.
     */
    private Map<String, String> buildQueryCmdMap() {
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put("message", "");
        cmdMap.put("messageRead", "");
        cmdMap.put("exitGroup", "");
        return cmdMap;
    }

    /**
     * Address book, parameter, app subscription and external system notice commands. runQuery
     * sends them one second after the other queries.
     */
    private Map<String, String> buildSyncCmdMap() {
        Map<String, String> cmdMap = new HashMap<>();
        cmdMap.put("addressbook", "");
        cmdMap.put("mCloudParam", "");
        cmdMap.put("appSub", "");
        //外部系统通知
        cmdMap.put("extSystemMsg", "");
        return cmdMap;
    }

    /**
     * Maps the stored server type to a connection profile. Any value not listed falls back to the
     * release profile, the same one used for type 0. It is read again on each call, so both init
     * and buildYunConfig follow the current setting.
     */
    private MarsServiceProfile buildMarsProfile() {
        if (AppPrefs.getServerType() == 0) {
            return new ReleaseMarsServiceProfile();
        } else if (4 == AppPrefs.getServerType()) {
            return new StgMarsServiceProfile();
        } else if (1 == AppPrefs.getServerType()) {
            return new DevMarsServiceProfile();
        } else if (10 == AppPrefs.getServerType()) {//uat
            return new UatMarsServiceProfile();
        } else if (9 == AppPrefs.getServerType()) {
            return new PrdMarsServiceProfile();
        } else {
            return new ReleaseMarsServiceProfile();
        }
    }

    /**
     * Used so that SDK callbacks arriving on other threads run their work, including the failure
     * bookkeeping, on the main thread.
     */
    private Handler getMainHandler() {
        return HandlerUtil.getMainHandler();
    }

    // 连续超时达到阈值时，分阶段自动重建长连接
    private void onConnectionEvent(int progress, int status) {
        long now = System.currentTimeMillis();
        // The (4, 4) pair is counted as a successful connect. It stamps lastConnectOkTime and
        // resets the stage only if the last rebuild was more than 180 s ago. It prunes old
        // failures but leaves recent ones in place.
        if (progress == 4 && status == 4) {
            lastConnectOkTime = now;
            if (now - lastAutoRebuildTime > 180000L) {
                rebuildStage = 0;
            }
            pruneFailTimes(now);
            return;
        }

        // The (-1, 2) pair is counted as a timeout and recorded first. For example, timeouts at 0,
        // 10, 20, 30, 40 and 50 s give six entries at 50 s, because none is more than 90 s old, so
        // a rebuild is considered.
        if (progress == -1 && status == 2) {
            pruneFailTimes(now);
            failTimes.addLast(now);
            if (failTimes.size() < 6) {
                return;
            }
            // When the app is in the background or offline, the method returns with the entries
            // still stored, so the next timeout re-checks with them counted.
            if (!MelvenixApplication.isForeground() || !isNetworkConnected()) {
                return;
            }
            // Cooldown: a sixth timeout arriving less than two minutes after the last rebuild does
            // nothing, and the deque keeps growing until the window passes.
            if (now - lastAutoRebuildTime < 120000L) {
                YZJLog.debug("yzj-im", "IMClient skip auto rebuild due to cooldown");
                return;
            }
            // If there has been no successful connect for three minutes, escalation starts over at
            // stage 0 and does not keep repeating the heaviest step.
            if (now - lastConnectOkTime > 180000L) {
                rebuildStage = 0;
            }
            autoRebuildConnection(now);
        }
    }

    /**
     * Both fetch callbacks funnel through here, with fromInit true for full fetches and false for
     * incremental ones.
     */
    private void dispatchGroupList(GroupListResponse msg, boolean fromInit, boolean isExt) {
        GetMsgManager.getInstance().handleGroupList(msg, fromInit, isExt);
    }

    /**
     * On failure it also reports a disconnect with status 0 to the listener, so a caller waiting
     * for a connection result gets an answer even though no connect was attempted.
     */
    private boolean checkLoginPrerequisites() {
        if (!EContactApplication.isMainProcess()) {
            notifyConnected(false);
            YZJLog.logToChannel("yzj-im", "IMClient login, not main process, return");
            return false;
        }
        if (!AccountUtil.isLoggedIn()) {
            notifyConnected(false);
            YZJLog.logToChannel("yzj-im", "IMClient login, not logged in, return");
            return false;
        }
        return true;
    }

    /**
     * Uses the active network only. It returns false when there is no ConnectivityManager or no
     * active network.
     */
    private static boolean isNetworkConnected() {
        Context ctx = MelvenixApplication.getContext();
        ConnectivityManager manager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    /**
     * Passes the list to XTPersonDataHelper.deleteExtPersonsBatched. It is declared to throw, so
     * updatePersonsAsync wraps it as an action run on the database scheduler.
     */
    private static void updatePersons(List updatePersonList) throws Exception {
        XTPersonDataHelper.getInstance().deleteExtPersonsBatched(updatePersonList);
    }

    /**
     * Runs from the scheduled task in queryUpdates, one second after the immediate queries.
     */
    private void runQuery(CMDManager cmdManager, String reason) {
        cmdManager.query(buildSyncCmdMap(), "query", reason);
    }

    /**
     * Runs on the database executor through clearCacheAsync.
     */
    private void clearClientCache() {
        clientCache.flushCache();
    }

    /**
     * Factory for computeIfAbsent. The key argument is not used, and every new person id gets its
     * own empty list.
     */
    private static List newGroupList(String ignored) {
        return new ArrayList();
    }

    /**
     * Completion for the last-message sender update. The whole batch is refreshed in the client
     * cache, not only the groups whose sender was found.
     */
    private void updateExtLastMsgPersons(List allGroups, List persons) {
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper updateLastMsgFromUser extGroups callBack: " + persons.size());
        clientCache.refreshGroups(allGroups);
    }

    /**
     * Per-batch callback for newly inserted external persons. Only the count is logged.
     */
    private static void logExtInsert(List insertedPersons) {
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl extGroups callBack: " + insertedPersons.size());
    }

    /**
     * Completion for an external new-person batch. The check is <= 0 rather than == 0, so the key
     * set is also reset should a completion arrive for a batch that was never counted. Clearing
     * the set makes the next fetch treat every external participant as new again.
     */
    private void onExtFullFetchDone(List dataList) {
        int leftCount = extPendingCount.decrementAndGet();
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl extGroups decrement: " + leftCount);
        if (leftCount <= 0) {
            YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl extGroups completed: " + dataList.size());
            extRelatedPersonKeys = new HashSet<>();
        }
    }

    /**
     * Records the returned senders in innerRelatedUserIds so later batches find them there and
     * refresh their groups at once. It then refreshes only the groups whose sender was missing.
     */
    private void updateInnerLastMsgPersons(List<Group> allGroups, List persons) {
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper updateLastMsgFromUser innerGroups callBack: " + persons.size());
        for (SynPerson person : (List<SynPerson>) persons) {
            innerRelatedUserIds.add(person.id);
        }
        clientCache.refreshGroups(allGroups);
    }

    /**
     * Records every saved inner person's id as fetched. A later batch whose last-message sender is
     * among them takes the cached path in updateInnerRelatedPersons.
     */
    private void recordInnerPersonIds(List savedPersons) {
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl innerGroups callBack: " + savedPersons.size());
        for (SynPerson person : (List<SynPerson>) savedPersons) {
            innerRelatedUserIds.add(person.id);
        }
    }

    /**
     * When the last pending inner batch finishes, both sets are replaced. The next full fetch then
     * re-syncs every participant and re-requests every sender.
     */
    private void onInnerFullFetchDone(List dataList) {
        int leftCount = innerPendingCount.decrementAndGet();
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl innerGroups decrement: " + leftCount);
        if (leftCount <= 0) {
            YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl innerGroups completed: " + dataList.size());
            syncedInnerPersonIds = new HashSet<>();
            innerRelatedUserIds = new HashSet<>();
        }
    }

    /**
     * A disconnect reported through this path always carries status 0. SDK error codes come
     * through onStateChanged instead.
     */
    private void notifyConnected(boolean isConnect) {
        notifyStatus(isConnect, 0);
    }

    /**
     * The field is read once into a local, so a setConnectionStatusListener(null) on another
     * thread between the null check and the call cannot cause a NullPointerException.
     */
    private void notifyStatus(boolean isConnect, int connectStatus) {
        ConnectionStatusListener listener = this.connectionStatusListener;
        if (listener != null) {
            if (isConnect) {
                listener.onConnected();
            } else {
                listener.onDisconnected(connectStatus);
            }
        }
    }

    /**
     * True only when the last message has a non-empty sender that is not bot-prefixed and
     * GroupTransformer says the sender name is shown. lastMsg is checked for null before it is
     * dereferenced.
     */
    private boolean needsSenderName(Group group) {
        return group.lastMsg != null && !TextUtils.isEmpty(group.lastMsg.fromUserId)
                && !MessageConstantCopy.isBotPrefixed(group.lastMsg.fromUserId)
                && GroupTransformer.showSenderName(group);
    }

    /**
     * Escalating recovery. Stage 0 enables polling, reconnects, queries and polls once. Stage 1
     * resets and reopens the session and polls. Stage 2 fully disconnects, reconnects, opens the
     * session and polls. For example, three triggers with no long gap between successes run stages
     * 0, 1 and 2, and a fourth repeats stage 2.
     */
    private void autoRebuildConnection(long now) {
        int failCount = failTimes.size();
        // The stage is clamped to 2 so that the default branch covers the heaviest step.
        int stage = Math.min(rebuildStage, 2);
        YZJLog.debug("yzj-im", "IMClient auto rebuild triggered, stage=" + stage + ", failCount=" + failCount);
        LogManager.getInstance()
                .writeDebugLog("auto rebuild longlink stage=" + stage + ", failCount=" + failCount);
        switch (stage) {
            case 0:
                MarsServiceProxy.getInstance().setPolling(true);
                reconnect();
                // The reason "network_change" makes queryUpdates report receiving status before it
                // queries. The query is also skipped unless the long link reports it is logged in.
                queryUpdates("network_change");
                pollOnce("query_timeout");
                break;
            case 1:
                MarsServiceProxy.getInstance().setPolling(true);
                MarsServiceProxy.getInstance().resetSession();
                MarsServiceProxy.getInstance().openSession();
                pollOnce("open_session_timeout");
                break;
            default:
                MarsServiceProxy.getInstance().setPolling(true);
                YunIM.getInstance().disconnect(true);
                reconnect();
                MarsServiceProxy.getInstance().openSession();
                pollOnce("open_session_timeout");
                break;
        }
        // The cooldown starts from the moment this rebuild was triggered, not from when the
        // reconnect finishes.
        lastAutoRebuildTime = now;
        // The stage advances even if this rebuild works. Only the 180-second rules in
        // onConnectionEvent send it back to 0.
        rebuildStage = Math.min(rebuildStage + 1, 2);
        // Clearing the deque means the next rebuild needs six new timeouts inside a fresh
        // 90-second window.
        failTimes.clear();
    }

    // 只保留最近 90 秒内的超时记录
    private void pruneFailTimes(long now) {
        // Entries are appended in time order, so the loop can stop at the first recent one. For
        // example, with now = 100000 and entries 5000 and 20000, the first is 95000 ms old and
        // removed, and the second is 80000 ms old and kept.
        while (!failTimes.isEmpty() && now - failTimes.peekFirst() > 90000L) {
            failTimes.removeFirst();
        }
    }

    /**
     * External participants are identified by eid and openId. personIdsSeen removes duplicates
     * within this batch, while extRelatedPersonKeys removes those already synced by earlier
     * batches, so newPersons holds only first-time keys. Last-message senders are then looked up
     * through personMap and updated with a cache refresh, and after that newPersons is inserted as
     * a counted batch.
     */
    private void updateExtRelatedPersons(List<Group> allGroups) {
        Set<String> personIdsSeen = new LinkedHashSet<>();
        List<RelatedPerson> newPersons = new ArrayList<>();
        Map<String, List<RelatedPerson>> personMap = new HashMap<>();
        for (Group group : allGroups) {
            List<ComUserIds> userIdsList = group.newParticipantIds;
            if (userIdsList == null) continue;
            for (ComUserIds userIds : userIdsList) {
                // For example, eid "e1" and openId "o1" give the key "e1:o1". The same person
                // appearing in two groups is handled once.
                String dedupKey = userIds.getEid() + ":" + userIds.getOpenId();
                if (personIdsSeen.contains(dedupKey)) continue;
                personIdsSeen.add(dedupKey);
                RelatedPerson rp = new RelatedPerson(userIds.getEid(), userIds.getOpenId());
                if (!extRelatedPersonKeys.contains(dedupKey)) {
                    extRelatedPersonKeys.add(dedupKey);
                    newPersons.add(rp);
                }
                // personMap is filled for every distinct key in the batch, including keys synced
                // earlier. This lets a last-message sender be matched even when it is not new.
                personMap.computeIfAbsent(userIds.getPersonId(), IMClient::newGroupList).add(rp);
            }
        }
        List<RelatedPerson> lastMsgPersons = new ArrayList<>();
        for (Group group : allGroups) {
            if (!needsSenderName(group)) continue;
            // Senders are matched by personId among this batch's participants. A sender who is not
            // a participant of any group in the batch contributes nothing.
            List<RelatedPerson> matched = personMap.get(group.lastMsg.fromUserId);
            if (matched != null) lastMsgPersons.addAll(matched);
        }
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper updateLastMsgFromUser extGroups call size: " + lastMsgPersons.size());
        // No completion callback is passed here, so this update never touches extPendingCount.
        OrgPersonUpdateManager.getInstance().updateExtPersons(lastMsgPersons,
                persons -> updateExtLastMsgPersons(allGroups, persons), null,
                PersonUpdateFromWhere.IM_INC_FULL);
        // The counter rises before the batch starts, so its completion's decrement cannot run
        // first and reset the key set early.
        if (!newPersons.isEmpty()) {
            extPendingCount.incrementAndGet();
        }
        OrgPersonUpdateManager.getInstance().updateExtPersons(newPersons,
                persons -> logExtInsert(persons),
                persons -> onExtFullFetchDone(persons),
                PersonUpdateFromWhere.IM_INC_FULL);
    }

    /**
     * personIdSet collects inner participant ids never synced before. Groups that need a sender
     * name are split: those whose sender was already fetched are refreshed at once, and the others
     * have their sender fetched in a separate call. Each such sender is removed from personIdSet
     * so it is not fetched twice. For example, participants a and b with unknown last sender b
     * give personIdSet {a} and lastMsgUserIds {b}.
     */
    private void updateInnerRelatedPersons(List<Group> allGroups) {
        Set<String> personIdSet = new LinkedHashSet<>();
        for (Group group : allGroups) {
            List<ComUserIds> userIdsList = group.newParticipantIds;
            if (userIdsList == null) continue;
            for (ComUserIds userIds : userIdsList) {
                // An id is marked as synced before its fetch succeeds. The mark lasts until every
                // pending batch completes and onInnerFullFetchDone replaces the set.
                if (!syncedInnerPersonIds.contains(userIds.getPersonId())) {
                    syncedInnerPersonIds.add(userIds.getPersonId());
                    personIdSet.add(userIds.getPersonId());
                }
            }
        }
        Set<String> lastMsgUserIds = new LinkedHashSet<>();
        List<Group> cachedGroups = new ArrayList<>();
        List<Group> remainingGroups = new ArrayList<>();
        for (Group group : allGroups) {
            if (!needsSenderName(group)) continue;
            if (innerRelatedUserIds.contains(group.lastMsg.fromUserId)) {
                cachedGroups.add(group);
            } else {
                remainingGroups.add(group);
                lastMsgUserIds.add(group.lastMsg.fromUserId);
                // The sender is removed here because the sender-specific call on the next lines
                // already requests it.
                personIdSet.remove(group.lastMsg.fromUserId);
            }
        }
        // These groups are refreshed without any network request, because their senders were
        // recorded by an earlier callback.
        if (!cachedGroups.isEmpty()) {
            YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper updateLastMsgFromUser updatedGroups size: " + cachedGroups.size());
            clientCache.refreshGroups(cachedGroups);
        }
        YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper updateLastMsgFromUser innerGroups call size: " + lastMsgUserIds.size());
        // The sets are copied into lists, so later changes to the sets do not alter the requests
        // already started.
        OrgPersonUpdateManager.getInstance().updatePersonIds(new ArrayList<>(lastMsgUserIds),
                persons -> updateInnerLastMsgPersons(remainingGroups, persons), null,
                PersonUpdateFromWhere.IM_INC_FULL, true);
        // The counter is raised only for non-empty batches. The call below still runs when the set
        // is empty.
        if (!personIdSet.isEmpty()) {
            int pending = innerPendingCount.incrementAndGet();
            YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl innerGroups increment: " + pending);
        }
        OrgPersonUpdateManager.getInstance().updatePersonIds(new ArrayList<>(personIdSet),
                persons -> recordInnerPersonIds(persons),
                persons -> onInnerFullFetchDone(persons),
                PersonUpdateFromWhere.IM_INC_FULL, true);
    }

    /**
     * Thin alias used by the delayed retries in setForeground.
     */
    private static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * Outside the main process this does nothing, matching the guards on the connect paths.
     */
    public void disconnect() {
        if (!EContactApplication.isMainProcess()) {
            return;
        }
        YunIM.getInstance().disconnect(true);
    }

    /**
     * With an empty lastUpdateTime this forces a full fetch. Without an earliest time, the update
     * time saved after an incremental fetch is never lowered.
     */
    public void fetchGroupList(boolean isExt, String lastUpdateTime) {
        fetchGroups(isExt, lastUpdateTime, null, false);
    }

    /**
     * The earliest time can lower the update time saved after the last incremental page, so the
     * next incremental fetch starts from it.
     */
    public void fetchGroupListFrom(boolean isExt, String lastUpdateTime, String earliestLastUpdateTime) {
        fetchGroups(isExt, lastUpdateTime, earliestLastUpdateTime, false);
    }

    /**
     * Fetches a page of remote messages and converts the SDK result into the app's response type,
     * with false as the converter flag, before handing it to the callback.
     */
    public void queryMessages(String groupId, String earlyMsgId, int count, String startTime, String direction, int pageSize, IMCallBack<Response<MsgListResponse>> cbk) {
        YunIM.getInstance().getMessageManager().getRemoteMessages(groupId, earlyMsgId, count, startTime, direction, pageSize, new ResultCallback<MessageResult<YunMessage>>() {
            @Override
            public void onResult(MessageResult<YunMessage> result) {
                Response<MsgListResponse> result1 = CompatibleUtils.toMsgListResponse(result, false);
                cbk.onCallBack(result1);
            }
        });
    }

    /**
     * Must run once before any other call, because cmdObserver and clientCache stay null until
     * here. A second call would make EventBus.register throw, since this object is already
     * subscribed. It also registers a receiver and listeners each time it runs.
     */
    public void init(Context context) {
        YZJLog.logDebug("yzj-im", "IMClient init");
        // The static enabled flag is set before the SDK is initialized with the current profile.
        YunIM.enabled = true;
        YunIM.getInstance().init(context, buildMarsProfile());
        YunIM.getInstance().setDebugMode(false);
        // 注册推送命令通道
        cmdObserver = new AllCmdObserver();
        //初始化cache
        clientCache = new ClientCache();
        YunIM.getInstance().setPushObserver(cmdObserver);
        // 长连接信息注册状态监听
        YunIM.getInstance().setConnectionListener(new YunConnectionListener.Stub() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onProgress(final int progress, final int status) {
                // Arguments are copied into final locals for the posted Runnable. The work is
                // posted to the main thread so that failTimes and the rebuild fields are touched
                // from one thread only.
                final int code = progress;
                final int subCode = status;
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectionEvent(code, subCode);
                        // Code -1000 is handled as the upstream timeout named in the log. An HTTP
                        // poll runs only when the proxy does not report foreground, and the
                        // sub-code selects the reason passed to pollOnce.
                        if (code == -1000) {
                            MarsServiceProxy proxy = MarsServiceProxy.getInstance();
                            if (!proxy.isForeground()) {
                                MarsServiceProxy.getInstance().setPolling(true);
                                LogManager.getInstance().writeDebugLog("pollOnce due to UPSTREAM_TIMEOUT");
                                String r = subCode == -1000 ? "open_session_timeout" : "query_timeout";
                                pollOnce(r);
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnecting() {
                YZJLog.debug("IMClient", "onDisconnected");
            }

            // Forwards the SDK code as the disconnect status, unlike the prerequisite failures,
            // which always send 0.
            @Override
            public void onStateChanged(int code) throws RemoteException {
                notifyStatus(false, code);
                YZJLog.debug("IMClient", "onDisconnectedWithErrorCode");
            }

            @Override
            public void onConnected() {
                YZJLog.debug("IMClient", "onConnected");
                notifyConnected(true);
                // The query is posted to the main thread, so it runs after this callback returns.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        queryUpdates("open_session_succ");
                    }
                });
            }

            @Override
            public void onError(int i) {
                YZJLog.debug("IMClient", "onRetry : " + i);
            }
        });
        // Type 1 clears both full-fetch flags, releasing the guard in fetchGroups. Type 2 opens
        // the long link. Type 0 reconnects only when the SDK is the remote implementation.
        YunIM.getInstance().addRemoteListener(new RemoteListener() {
            @Override
            public void onStatus(int type) {
                if (type == 1) {
                    extGroupFetching.set(false);
                    innerGroupFetching.set(false);
                } else if (type == 2) {
                    connectLongLink();
                } else if (type == 0) {
                    if (YunIM.getInstance() instanceof YunIMRemote) {
                        reconnect();
                    }
                }
            }
        });
        // The receiver is not exported, so only this app can trigger it. Codes 1 and 2 reconnect,
        // while a missing extra reads as -1 and is ignored.
        context.registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int code = intent.getIntExtra("code", -1);
                        YZJLog.logToChannel("yzj-im", "IMClient TryConnectReceiver onReceive, code = " + code);
                        if (code == 1 || code == 2) {
                            reconnect();
                        }
                    }
                },
                new IntentFilter(
                        "com.galvonex.imsdk.mars.service.DummyIntentService.please_try_connect_im"),
                Context.RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing unless the SDK instance is the Mars implementation.
     */
    public void releaseMars() {
        if (YunIM.getInstance() instanceof YunIMMars) {
            ((YunIMMars) YunIM.getInstance()).logout();
        }
    }

    /**
     * Runs the prerequisite checks, which report a disconnect when they fail, then connects with a
     * freshly built config.
     */
    public void connectLongLink() {
        if (!checkLoginPrerequisites()) return;
        YunIM.getInstance().connect(buildYunConfig());
    }

    /**
     * If the link is already up, it only re-notifies the listener and avoids reconnecting.
     */
    public void ensureConnected() {
        if (!checkLoginPrerequisites()) return;
        if (YunIM.getInstance().isConnected()) {
            notifyConnected(true);
        } else {
            YunIM.getInstance().connect(buildYunConfig());
        }
    }

    /**
     * The log entry is written before any check, so skipped polls are recorded too. Then, in
     * order: logged out turns polling off and returns, offline returns, and a call within 3 s of
     * the previous sent poll returns. For example, a poll at 0 s blocks calls at 2.5 s, and one at
     * 3.1 s proceeds.
     */
    public void pollOnce(String reason) {
        boolean loggedIn = AccountUtil.isLoggedIn();
        boolean network = isNetworkConnected();
        LongConnectLogInfo longConnectLogInfo = new LongConnectLogInfo();
        longConnectLogInfo.setClassName(getClass().getSimpleName());
        longConnectLogInfo.setMethodName("pollOnce");
        String content = String.format(Locale.US, "reason_%s login_%s network_%s",
                reason, loggedIn, network);

        if ("heartbeat".equals(reason)) {
            content += (" hbtick_" + MelvenixApplication.myself().getUiHeartBeatTick());
        }
        content += " customType_pollOnce";
        longConnectLogInfo.setContent(content);
        LogManager.getInstance().writeLongConnectLog("", longConnectLogInfo, 100);
        YZJLog.logDebug("yzj-im", "IMClient pollOnce, " + content);
        if (!loggedIn) {
            MarsServiceProxy.getInstance().setPolling(false);
            return;
        }
        if (!network) {
            return;
        }
        //过于频繁了
        if (System.currentTimeMillis() - lastPollTime < 3000) {
            return;
        }
        // Only the "foreground" reason reports receiving status before the request.
        if ("foreground".equals(reason)) {
            MarsServiceProxy.getInstance().updateReceivingStatus(2, 10, null, null, null);
        }

        // The timestamp is set before the request, so a failing request still blocks new polls for
        // 3 s.
        lastPollTime = System.currentTimeMillis();
        NetManager.getInstance().enqueue(new EnterpriseUnCountRequestLite(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                // The fake update time is 10 seconds before the reply arrives, so the fetch
                // triggered for flagged commands covers changes from just before the poll.
                String fakeUpdateTime = TimeUtil.formatTime(System.currentTimeMillis() - 10000);
                YZJLog.logDebug("yzj-im", "IMClient pollOnce, poll success, generated fake updateTime = " + fakeUpdateTime);
                LogManager.getInstance().writeDebugLog("poll success, generated fake updateTime = " + fakeUpdateTime);
                JSONObject jsonObject = null;
                try {
                    // The reply is keyed by the current user's id. If that key is missing, the
                    // exception is swallowed and nothing is pushed.
                    jsonObject = data.getJSONObject(Me.get().id);
                } catch (JSONException e) {
                }
                if (jsonObject == null) {
                    return;
                }
                boolean hasMsgs = jsonObject.optBoolean("flag");
                // eg: {"cmd":"message","lastUpdateTime":""}
                String msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "message", hasMsgs ? fakeUpdateTime : Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCust3gNo()));
                IMClient.this.fakeOnPush("message", msgs);

                boolean hasMsgRead = jsonObject.optBoolean("hasMsgRead");
                if (hasMsgRead) {
                    msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "messageRead", fakeUpdateTime);
                    IMClient.this.fakeOnPush("messageRead", msgs);
                }

                boolean hasExitGroup = jsonObject.optBoolean("hasExitGroup");

                if (hasExitGroup) {
                    msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "exitGroup", fakeUpdateTime);
                    IMClient.this.fakeOnPush("exitGroup", msgs);
                }

                JSONObject extGroupJo = jsonObject.optJSONObject("extGroup");

                // The external block is optional. When present, it pushes external messages on
                // every poll in the same way, with the stored external update time as the
                // fallback.
                if (extGroupJo != null) {
                    hasMsgs = extGroupJo.optBoolean("flag");
                    msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "extMessage", hasMsgs ? fakeUpdateTime : UserPrefs.getExtGroupLastUpdateTime());
                    IMClient.this.fakeOnPush("extMessage", msgs);

                    hasMsgRead = extGroupJo.optBoolean("hasMsgRead");
                    if (hasMsgRead) {
                        msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "extMessageRead", fakeUpdateTime);
                        IMClient.this.fakeOnPush("extMessageRead", msgs);
                    }

                    hasExitGroup = extGroupJo.optBoolean("hasExitGroup");
                    if (hasExitGroup) {
                        msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "exitExtGroup", fakeUpdateTime);
                        IMClient.this.fakeOnPush("exitExtGroup", msgs);
                    }

                }

                // optString returns an empty string for a missing key, so these three commands are
                // pushed only when the server sent a time.
                String addressBookLastUpdateTime = jsonObject.optString("addressBookLastUpdateTime");
                if (!TextUtils.isEmpty(addressBookLastUpdateTime)) {
                    msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "addressbook", addressBookLastUpdateTime);
                    IMClient.this.fakeOnPush("addressbook", msgs);
                }

                String appLastUpdateTime = jsonObject.optString("appLastUpdateTime");
                if (!TextUtils.isEmpty(appLastUpdateTime)) {
                    msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "appSub", appLastUpdateTime);
                    IMClient.this.fakeOnPush("appSub", msgs);
                }
                String mCloudParamLastUpdateTime = jsonObject.optString("mCloudParamLastUpdateTime");
                if (!TextUtils.isEmpty(mCloudParamLastUpdateTime)) {
                    msgs = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "mCloudParam", mCloudParamLastUpdateTime);
                    IMClient.this.fakeOnPush("mCloudParam", msgs);
                }

                //外部系统通知
                if (jsonObject.has("msgFromSystem")) {
                    try {
                        jsonObject.put("cmd", "extSystemMsg");
                        IMClient.this.fakeOnPush("extSystemMsg", jsonObject.toString());
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Falls back to a default NetworkException's message when none is available, then
                // reports the failure through the proxy's receiving status.
                String errorMsg = exception != null && !TextUtils.isEmpty(exception.getErrorMessage()) ? exception.getErrorMessage() : new NetworkException().getErrorMessage();
                LogManager.getInstance().writeDebugLog("poll fail, errorMsg = " + errorMsg);
                MarsServiceProxy.getInstance().updateReceivingStatus(2, 110, errorMsg, null, null);
            }
        }));
    }

    /**
     * Works only with the Mars command manager. It needs both device network and long-link login,
     * and otherwise only logs. It sends the message and assistant maps and a sync query at once,
     * and the sync command map one second later on the default executor.
     */
    public void queryUpdates(String reason) {
        CMDManager cmdManager = YunIM.getInstance().getCMDManager();
        if (!(cmdManager instanceof CMDMarsImpl)) {
            return;
        }
        boolean networkConnected = isNetworkConnected();
        boolean longLinkConnected = MarsServiceProxy.getInstance().isLoggedIn();
        YZJLog.logToChannel("yzj-im", "IMClient query, reason = " + reason + ", network connected = " + networkConnected + ", long link connected = " + longLinkConnected);
        if (networkConnected && longLinkConnected) {
            YZJLog.logToChannel("yzj-im", "IMClient query, do query");
            if ("enter_foreground".equals(reason) || "network_change".equals(reason)) {
                MarsServiceProxy.getInstance().updateReceivingStatus(2, 10, null, null, null);
            }
            // The manager is fetched again into a local variable, which the scheduled lambda
            // captures so the delayed query goes to the same instance.
            CMDManager _cmdManager = YunIM.getInstance().getCMDManager();
            _cmdManager.query(buildQueryCmdMap(), "query", reason);
            _cmdManager.query(buildAssistantCmdMap(), "assistantQuery", reason);
            _cmdManager.querySync(reason);

            OCDThreadUtils.INSTANCE.getDefaultExecutorService().schedule(() -> runQuery(_cmdManager, reason), 1000, TimeUnit.MILLISECONDS);

        } else {
            YZJLog.logToChannel("yzj-im", "IMClient query, skip query");
        }
    }

    /**
     * Flushing runs on the database executor, so the caller is not blocked.
     */
    public void clearCacheAsync() {
        OCDThreadUtils.INSTANCE.getDbExecutorService().submit(() -> clearClientCache());
    }

    /**
     * Converts the app's message item into the SDK type and passes the SDK's send result straight
     * to the callback.
     */
    public void sendMessage(SendMessageItem msgItem, IMCallBack<SendResult> cbk) {
        YunIM.getInstance().getSendManager().sendMessage(CompatibleUtils.toYunMessage(msgItem), new ResultCallback<SendResult>() {
            @Override
            public void onResult(SendResult sendResult) {
                cbk.onCallBack(sendResult);
            }
        });
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        this.connectionStatusListener = listener;
    }

    /**
     * Foregrounding with network queries at once and polls when the proxy reports foreground.
     * Offline, it retries twice at 300 ms intervals and then gives up. For example, no network at
     * 0, 300 and 600 ms ends with the give-up log at about 600 ms.
     */
    public void setForeground(boolean isForeground) {
        YunIM.getInstance().setBackground(isForeground);
        if (isForeground) {
            if (isNetworkConnected()) {
                queryUpdates("enter_foreground");
                if (MarsServiceProxy.getInstance().isForeground()) {
                    pollOnce("foreground");
                }
            } else {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkAvailable()) {
                            queryUpdates("enter_foreground");
                            if (MarsServiceProxy.getInstance().isForeground()) {
                                pollOnce("foreground");
                            }
                        } else {
                            getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isNetworkAvailable()) {
                                        queryUpdates("enter_foreground");
                                        if (MarsServiceProxy.getInstance().isForeground()) {
                                            pollOnce("foreground");
                                        }
                                    } else {
                                        YZJLog.logToChannel("yzj-im", "IMClient setForeground, 发起查询但无网，且延迟重试2次均无网，放弃");
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Delivered on the main thread. Only code 201 with an empty reason or "figured_no_update"
     * triggers compensation. The which value selects the pending message-change groups to gather,
     * and they are then synced in one call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingStatusChangeEvent(ReceivingStatusChangeEvent event) {
        if (event.code == 201) {
            if (TextUtils.isEmpty(event.reason) || "figured_no_update".equals(event.reason)) {
                // which 0 selects inner, 1 selects external and 2 selects both. For example, which
                // 1 reads only the external pending set.
                boolean innerBad = event.which == 2 || event.which == 0;
                boolean extBad = event.which == 2 || event.which == 1;
                Set<String> badGetMsgGroupIds = new HashSet<>();
                if (innerBad) {
                    Set<String> innerGroupIds = IMSP.getPendingMsgChgGroups(MelvenixApplication.getContext(), false);
                    if (innerGroupIds != null) {
                        badGetMsgGroupIds.addAll(innerGroupIds);
                    }
                }
                if (extBad) {
                    Set<String> extGroupIds = IMSP.getPendingMsgChgGroups(MelvenixApplication.getContext(), true);
                    if (extGroupIds != null) {
                        badGetMsgGroupIds.addAll(extGroupIds);
                    }
                }
                if (!badGetMsgGroupIds.isEmpty()) {
                    YZJLog.debug("yzj-im", "IMClient onReceivingStatusChangeEvent, compensate msg chg, which = " + event.which + ", groupIds = " + badGetMsgGroupIds);
                    MessageChangeDataHelper.syncMessageChanges(badGetMsgGroupIds);
                }
            }
        }
    }

    /**
     * Same conversion as queryMessages, applied to the SDK's incremental fetch from lastId.
     */
    public void queryMessageList(String mId, String lastId, IMCallBack<Response<MsgListResponse>> cbk) {
        YunIM.getInstance().getMessageManager().updateFetchMessage(mId, lastId, new ResultCallback<MessageResult<YunMessage>>() {
            @Override
            public void onResult(MessageResult<YunMessage> messageResult) {
                Response<MsgListResponse> result = CompatibleUtils.toMsgListResponse(messageResult, false);
                cbk.onCallBack(result);
            }
        });
    }

    /**
     * Needs init first, because cmdObserver is null until then.
     */
    public void cancelAllRequests() {
        cmdObserver.cancelAll();
    }

    /**
     * Runs updatePersons on the database scheduler.
     */
    public void updatePersonsAsync(List<String> updatePersonList) {
        RxTask.ofDb().fromAction(() -> updatePersons(updatePersonList)).subscribe();
    }

    public void cancelAllYunIm() {
        YunIM.getInstance().cancelAll();
    }

    /**
     * Walks event messages page by page. Each page is cached on the database executor, and while
     * more remain, the last item's msgId starts the next request. The walk stops on an empty page,
     * a missing id or a failed request, and a failure is silently ignored.
     */
    public void compensateEventMsg(final String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        NetManager.getInstance().enqueueWithCallback(true, new EventMsgListRequest(groupId, msgId, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String json) {
                Response<MsgListResponse> result = CompatibleUtils.requestMsgList(json, false);
                YZJLog.logToChannel("yzj-im", "IMClient compensateEventMsg success, count = " + result.getResult().messageList.size());
                if (!result.getResult().messageList.isEmpty()) {
                    OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            Cache.cacheMessages(groupId, "", "", result.getResult().messageList, "compensate_event_msg_list");
                        }
                    });
                    if (result.getResult().hasMore) {
                        // The last item in the list is used as the cursor for the next page.
                        RecMessageItem earliestMsg = result.getResult().messageList.get(result.getResult().messageList.size() - 1);
                        if (earliestMsg != null && !TextUtils.isEmpty(earliestMsg.msgId)) {
                            compensateEventMsg(groupId, earliestMsg.msgId);
                        }
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    /**
     * Marks the messages from startMsgId to endMsgId of the group read on the server; the callback
     * gets whether the server took it.
     */
    public void readPreMsg(String groupId, String startMsgId, String endMsgId, final ResultCallback<Boolean> callback) {
        // The endpoint gets a trailing slash. Success maps to true and any failure to false,
        // without passing the exception on.
        ReadMsgListRequest request = new ReadMsgListRequest(MelvenixConfiguration.openEndpoint + "/", new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                callback.onResult(true);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false);
            }
        });
        // Parameters are set after construction and before the request is queued.
        request.setParam(groupId, startMsgId, endMsgId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Connects through the same checks as a first connect.
     */
    public void reconnect() {
        connect();
    }

    /**
     * onResult moves work onto the database executor. Every early exit clears the matching
     * fetching flag, while a successful page clears it only when no more pages follow, so the
     * guard is held throughout paging.
     */
    class FullFetchCbk implements ResultCallback<GroupResult<com.galvonex.imsdk.entity.Group>> {
        boolean isExt;
        boolean invokeUI;

        public FullFetchCbk(boolean isExt, boolean invokeUI) {
            this.isExt = isExt;
            this.invokeUI = invokeUI;
        }

        private void handleResult(GroupResult<com.galvonex.imsdk.entity.Group> result) {
            // A result for an eid other than the current user's is dropped without writing
            // anything.
            if (!TextUtils.equals(result.getEid(), Me.get().open_eid)) {
                if (isExt) {
                    extGroupFetching.set(false);
                } else {
                    innerGroupFetching.set(false);
                }
                YZJLog.debug("yzj-im", "FullFetchCbk onCallBack, eid no match, return");
                return;
            }

            if (result.getData() == null) {
                if (isExt) {
                    extGroupFetching.set(false);
                } else {
                    innerGroupFetching.set(false);
                }
                YZJLog.debug("yzj-im", "FullFetchCbk onCallBack, result data is null, return!");
                return;
            }

            // An empty data list is logged as -1.
            YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl dataSize " + (result.getData().isEmpty() ? -1 : result.getData().size()));
            GroupListResponse r = CompatibleUtils.toGroupListResponse(isExt, result);

            // The size stays -1 if reading the groups throws, for example when the list is null.
            // It is used only for logging.
            int size = -1;
            try {
                size = r.getGroups().size();
            } catch (Exception exception) {
            }
            YZJLog.debug("yzj-im", "FullFetchCbk onCallBack, resp.count = " + size + ", isExt = " + isExt);
            if (!r.isOk()) {
                YZJLog.debug("NewMsgFragment", "GroupLis失败，原因：" + r.getError());
                if (isExt) {
                    extGroupFetching.set(false);
                } else {
                    innerGroupFetching.set(false);
                }
                // A failure is reported through the receiving status, with 1 for external and 0
                // for inner.
                MarsServiceProxy.getInstance().updateReceivingStatus(isExt ? 1 : 0, 201, r.getError(), null, null);
                return;
            }

            // The fetch time and more-flag are saved before the groups are written to the cache.
            clientCache.saveLastFetchTime(isExt, r.getUpdateTime(), r.isMore());

            // The full path passes 1 here, where the incremental path passes 0.
            clientCache.onGroupListFetched(isExt, r.getGroups(), result.getEid(), 1);

            // Unread counts, robots, the guard and the status are handled only once the last page
            // arrives.
            if (!r.isMore()) {
                MsgUnreadCacheItem.updateGroupLastMsgUnreadCount(MsgUnreadCacheItem.getGroupIds(isExt));

                XTGroupRobotDataHelper.refreshGroupRobots(isExt);
                if (isExt) {
                    extGroupFetching.set(false);
                } else {
                    innerGroupFetching.set(false);
                }
                MarsServiceProxy.getInstance().updateReceivingStatus(isExt ? 1 : 0, 201, null, null, null);
            }
            YZJLog.debug("yzj-im", "XTRelatedPersonDataHelper insertByGroup fullCbkImpl ");
            XTRelatedPersonDataHelper.getInstance().initIfEmpty(1, 100);
            // Related persons are synced on every non-empty page, which is where the pending
            // counters and id sets come into play.
            if (!r.getGroups().isEmpty()) {
                if (!isExt) {
                    updateInnerRelatedPersons(r.getGroups());
                } else {
                    updateExtRelatedPersons(r.getGroups());
                }
            }

            // The external org flag consumer and public account compensation run only for inner
            // lists, after the last page.
            if (!isExt && !r.isMore()) {
                OppoGroupExtOrgFlagConsumer.getInstance().scheduleConsume("fullGroupList done");
                PubAccManager.compensate();
            }
            // The badge and unread event are updated after every page, not only the last one.
            Context ctx = MelvenixApplication.getContext();
            int unreadTotal = new XTMessageDataHelper(ctx).getUnreadTotal();
            ShortcutUtil.updateBadgeCount(ctx, unreadTotal);

            BusProvider.post(new UnreadChangedEvent());

            // The eid is checked again at dispatch time, because the first check ran before all
            // the database work.
            if (TextUtils.equals(Me.get().open_eid, result.getEid())) {
                dispatchGroupList(r, true, isExt);
            } else {
                YZJLog.debug("yzj-im", "FullFetchCbk onCallBack, invokeUI前判断eid发现不匹配，略过invokeUI");

            }
        }

        @Override
        public void onResult(final GroupResult<com.galvonex.imsdk.entity.Group> result) {
            OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    handleResult(result);
                }
            });
        }
    }

    /**
     * Runs on whichever thread the SDK calls back on. onResult always reports success status after
     * handleResult, even when handleResult returned early.
     */
    class IncFetchCbk implements ResultCallback<GroupResult<com.galvonex.imsdk.entity.Group>> {

        String lastUpdateTime;

        boolean isExt;
        boolean invokeUI;

        public IncFetchCbk(String lastUpdateTime, boolean isExt, boolean invokeUI) {
            this.lastUpdateTime = lastUpdateTime;
            this.isExt = isExt;
            this.invokeUI = invokeUI;
        }

        @Override
        public void onResult(GroupResult<com.galvonex.imsdk.entity.Group> result) {
            handleResult(result);
            MarsServiceProxy.getInstance().updateReceivingStatus(isExt ? 1 : 0, 201, null, null, null);
        }

        public void handleResult(GroupResult<com.galvonex.imsdk.entity.Group> result) {
            if (result == null || !TextUtils.equals(Me.get().open_eid, result.getEid())) {
                if (result == null) {
                    YZJLog.logToChannel("yzj-im", "IncFetchCbk onCallBack, result is null, return!");
                } else {
                    YZJLog.logToChannel("yzj-im", "IncFetchCbk onCallBack, eid don't match, return!");
                }
                return;
            }

            if (result.getData() == null) {
                YZJLog.logToChannel("yzj-im", "IncFetchCbk onCallBack, result data is null, return!");
                return;
            }

            // On the last page, if the earliest time given by the caller sorts before the server's
            // time, that earlier time is saved. For example, a caller time of "T1" and a server
            // time of "T2" with "T1" < "T2" saves "T1".
            if (!result.hasMore()) {
                String updateTimeToSave = result.getUpdateTime();
                if (!TextUtils.isEmpty(updateTimeToSave) && lastUpdateTime != null && lastUpdateTime.compareTo(updateTimeToSave) < 0)
                    result.setUpdateTime(lastUpdateTime);
                YZJLog.logToChannel("yzj-im", "IMClient getGroupList succ, updateTime to save = " + result.getUpdateTime());
            }

            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup dataSize " + (result.getData().isEmpty() ? -1 : result.getData().size()));
            Context ctx = MelvenixApplication.getContext();
            GroupListResponse r = CompatibleUtils.toGroupListResponse(isExt, result);

            int size = -1;
            try {
                size = r.getGroups().size();
            } catch (Exception exception) {
            }
            YZJLog.logToChannel("yzj-im", "IncFetchCbk onCallBack, resp.count = " + size + ", isExt = " + isExt);

            // Inner participants are looked up by person id, and only ids missing from the local
            // database are fetched. External participants go through updateByRelatedPersons, and
            // the list it returns is fetched.
            if (r.getGroups() != null && !r.getGroups().isEmpty()) {
                XTRelatedPersonDataHelper.getInstance().initIfEmpty(1, 100);
                if (!isExt) {
                    List<String> allPersonId = new ArrayList<>();
                    for (Group group : r.getGroups()) {
                        List<ComUserIds> userIdsList = group.newParticipantIds;
                        if (userIdsList == null) {
                            continue;
                        }
                        for (ComUserIds userIds : userIdsList) {
                            final String personId = userIds.getPersonId();
                            allPersonId.add(personId);
                        }
                    }
                    List<String> personIdListFromDB = XTPersonDataHelper.getInstance().findMissingIdsBatched(allPersonId, false);
                    OrgPersonUpdateManager.getInstance().updatePersonIds(personIdListFromDB, null, null, PersonUpdateFromWhere.IM_INC_FETCH, true);
                } else {
                    List<RelatedPerson> personList = new ArrayList<>();
                    for (Group group : r.getGroups()) {
                        List<ComUserIds> userIds = group.newParticipantIds;
                        if (userIds == null) {
                            continue;
                        }
                        for (ComUserIds comUserIds : userIds) {
                            RelatedPerson person = new RelatedPerson(comUserIds.getEid(), comUserIds.getOpenId());
                            personList.add(person);
                        }
                    }
                    List<RelatedPerson> personListFromDB = XTRelatedPersonDataHelper.getInstance().updateByRelatedPersons(personList, 1, 100);
                    OrgPersonUpdateManager.getInstance().updateExtPersons(personListFromDB, null, null, PersonUpdateFromWhere.IM_INC_FETCH);
                }
            }

            // Incremental results are merged into the cache with 0, where the full path uses 1.
            clientCache.onGroupListFetched(isExt, r.getGroups(), result.getEid(), 0);

            if (isExt || TextUtils.equals(Me.get().open_eid, result.getEid())) {
                clientCache.updateLastFetchTime(isExt, r.getUpdateTime());
            }

            // The stored update time is seeded only when empty, so a value already saved is never
            // replaced here.
            if (isExt) {
                String cn = UserPrefs.getExtGroupLastUpdateTime();
                if (TextUtils.isEmpty(cn)) {
                    UserPrefs.setExtGroupLastUpdateTime(r.getUpdateTime());
                }
            } else {
                String cn = UserPrefs.getGroupUpdateTime();
                if (TextUtils.isEmpty(cn)) {
                    UserPrefs.setGroupUpdateTime(r.getUpdateTime());
                }
            }
            // Per-group updates run only for the current user's eid and skip groups with an empty
            // id.
            if (r.getGroups() != null && !r.getGroups().isEmpty() && TextUtils.equals(Me.get().open_eid, result.getEid())) {
                XTMessageDataHelper xh = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);

                for (int i = 0; i < r.getGroups().size(); i++) {
                    Group group = r.getGroups().get(i);
                    if (TextUtils.isEmpty(group.groupId)) {
                        continue;
                    }
                    // Only groups of type 1 get their last-message unread count refreshed, with
                    // negative values clamped to 0.
                    if (group.groupType == 1) {
                        int lastMsgUnreadCount = MsgUnreadCacheItem.queryMsgUnreadCountByMsgId(group.groupId, group.lastMsgId);
                        xh.updateLastUnReadCount(group.groupId, Math.max(0, lastMsgUnreadCount));
                    }
                    // When a group has no unread messages, the open group gets a
                    // notification-change event. Any other group has its notification cancelled by
                    // its hashed id.
                    if (group.unreadCount == 0) {
                        if (TextUtils.equals(group.groupId, GetMsgManager.getInstance().getCurrentGroupId())) {
                            BusProvider.post(new GroupNotificationChangedEvent());
                        } else {
                            int id1 = MelvenixPushManager.hashToId(group.groupId);
                            YzjNotification.getInstance().cancelNotification(id1);
                        }
                    }
                    final long msgChgUpdateTime = group.msgChgUpdateTime;
                    // The server's message-change time is recorded. When it is newer than the
                    // local one, the group joins the pending set that onReceivingStatusChangeEvent
                    // reads through getPendingMsgChgGroups.
                    if (msgChgUpdateTime > 0) {
                        IMSP.setRemoteMsgChgTs(ctx, group.groupId, msgChgUpdateTime);
                        if (group.msgChgUpdateTime > IMSP.getLocalMsgChgTs(ctx, group.groupId)) {
                            IMSP.addPendingMsgChgGroup(ctx, group.groupId);
                        }
                    }
                    //记录卡片的最大时间戳
                    final long cardMsgUpdateTime = group.cardMsgUpdateTime;
                    if (cardMsgUpdateTime > 0) {
                        // The card time only ever rises. For example, with 50 stored, a new value
                        // of 40 leaves 50 in place.
                        if (cardMsgUpdateTime > IMSP.getRemoteCardTs(ctx, group.groupId)) {
                            IMSP.setRemoteCardTs(ctx, group.groupId, group.cardMsgUpdateTime);
                        }
                    }
                }
            }
            // Unlike the full path, robots and the badge are refreshed on every incremental
            // result.
            XTGroupRobotDataHelper.refreshGroupRobots(isExt);
            ShortcutUtil.updateBadgeCount(ctx, new XTMessageDataHelper(ctx).getUnreadTotal());

            // Prefetching follows the dispatch, and both are skipped when the eid no longer
            // matches.
            if (TextUtils.equals(Me.get().open_eid, result.getEid())) {
                dispatchGroupList(r, false, isExt);
                FetchPullMsgManager.preFetchGroupList(r.getGroups());
            } else {
                YZJLog.logToChannel("yzj-im", "IncFetchCbk onCallBack, invokeUI then preFetch前判断eid发现不匹配，略过");
            }
        }
    }

    /**
     * onConnected fires from the SDK's connect callback or from ensureConnected. onDisconnected
     * receives 0 when the checks fail, or the SDK's code from onStateChanged.
     */
    public interface ConnectionStatusListener {

        void onConnected();

        void onDisconnected(int status);
    }

}

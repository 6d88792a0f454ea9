/*
 * Routes server pushes of many kinds to app features. handleMessage3 walks the msgFromSystem array
 * and picks a branch for each entry by its system string. Most branches compare a pushed timestamp
 * with a stored one, and only refresh, broadcast or post an event when the push is newer. Three
 * instance fields carry state from one call to the next and suppress repeats: the latest time per
 * cloudwork card key, and the last applied time for user_config and for closeNotice.
 * syncExtPersons pages external contacts by calling itself again through retrySyncExtPersons, and
 * handleWebQuickLogin opens a light app on the current activity after several validity checks.
 */
package com.galvonex.im.client.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.event.contacts.ExtFriendCountEvent;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.channel.handler.biz.StrongReminderChannelMethod;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.UpdateExtraFriendsUtil;
import com.dornemex.eas.eclite.message.openserver.UserNetWorkChangeUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.alnedex.im.app.utils.netdata.UserStatusChangeUtils;
import com.alnedex.im.router.app.AppRouterManager;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.bangkan.BangkanManager;
import com.galvonex.contact.status.ContactRemarksManager;
import com.galvonex.contact.status.StatusManager;
import com.galvonex.erp.model.ErpModel;
import com.galvonex.im.ConcernRuleHelper;
import com.galvonex.im.cardkit.InteractiveCardMsgHelper;
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardDataManager;
import com.galvonex.im.chat.event.AiThinkingSignalEvent;
import com.galvonex.im.chat.event.AnnouncementCloseNoticeEvent;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.events.ConcernChangeEvent;
import com.galvonex.im.focusAttention.FocusAttentionManager;
import com.galvonex.im.forceTopPub.ForceTopPubManager;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.helper.MeetingPushHelper;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.intelservice.IntelliServiceHelper;
import com.galvonex.oppobiz.popup.CelebrationModel;
import com.galvonex.oppobiz.popup.PopupHelper;
import com.galvonex.request.ExtUpdatePersonsRequest;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.utils.InAppNotificationManager;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dedup state lives in instance fields, so it only holds while the same handler instance receives
 * the pushes.
 */
public class ExtSystemMsgCmdHandler extends AbsCmdHandler {
    private static final String TAG = ExtSystemMsgCmdHandler.class.getSimpleName();
    /**
     * Maps a key of the form cloudwork_<name>_<id> to the latest updateTime accepted for it. It is
     * held only in memory, so it starts empty and the persisted sp_cloud_work time then acts as
     * the floor.
     */
    private Map<String, Long> cloudWorkUpdateTimes = new HashMap<>();
    /**
     * The updateTime of the last applied user_config entry. An entry with an equal value is
     * skipped, but any different value, older or newer, is applied again.
     */
    private long userConfigUpdateTime = 0;
    /**
     * Same rule as userConfigUpdateTime, for closeNotice entries.
     */
    private long closeNoticeUpdateTime = 0;

    @NonNull
    @Override
    public String getCmd() {
        // Command name this handler is looked up by.
        return "extSystemMsg";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        // A missing or empty array does nothing. Array items that are not objects are skipped one
        // at a time, so one bad item does not stop the rest.
        JSONArray arr = jsonObject.optJSONArray("msgFromSystem");
        YZJLog.debug("asos", "ExtSystemMsgCmdHandler msgFromSystem : " + arr);
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject singleJson = arr.optJSONObject(i);
                if (singleJson == null) {
                    continue;
                }
                // optString yields an empty string when the key is absent, so such entries fall
                // through every branch.
                String system = singleJson.optString("system");
                JSONObject msg = singleJson.optJSONObject("msg");
                // Envelope-level timestamp, 0 when absent. Several branches read their own
                // timestamp from inside msg instead.
                long updateTime = singleJson.optLong("updateTime");
                if (!TextUtils.isEmpty(system)) {
                    // network_version carries a plain string in msg, not an object, so it is
                    // checked before the object check. optJSONObject then returns null for it and
                    // the entry stops at that check.
                    if ("network_version".equals(system)) {
                        // The edition is rewritten and the broadcast sent whenever the value
                        // differs, and also whenever it is empty, so an empty value rebroadcasts
                        // on every push.
                        if (TextUtils.isEmpty(singleJson.optString("msg"))
                                || !singleJson.optString("msg").equals(TeamPrefs.getEditionType())) {
                            TeamPrefs.setEditionType(singleJson.optString("msg"));
                            AndroidUtils.getAppContext().sendBroadcast(new Intent("define_network_version_status_change"));
                        }
                    }
                    // Every branch from here on reads fields from msg as an object.
                    if (msg == null) {
                        continue;
                    }
                    // 会议相关推送已处理则跳过
                    if (MeetingPushHelper.handleSystemMsg(system, msg, updateTime)) {
                        continue;
                    }
                    if ("voiceSignalling".equals(system)
                            || "voiceInviteSignalling".equals(system)) {
                        OrtcRouterManager.Companion ortcRouterManager = OrtcRouterManager.Companion;
                        // When no ORTC service is available, the signalling payload is dropped.
                        if (ortcRouterManager.getOrtcService() != null) {
                            ortcRouterManager.getOrtcService().parseCommand(msg);
                        }
                    } else if ("open".equals(system)) {
                        // The change time is passed on as a string, even when empty; the util
                        // compares it itself.
                        String extChangeTime = msg.optString("extContact_change_updateTime");
                        UpdateExtraFriendsUtil.getInstance(MelvenixApplication.getContext()).updateIfNeeded(extChangeTime);
                        String userNetworkChangeStr = msg.optString("userNetworkChangeNotice");
                        if (!StringUtils.isBlank(userNetworkChangeStr)) {
                            new UserNetWorkChangeUtil(userNetworkChangeStr).checkNetworkChange(userNetworkChangeStr);
                        }

                        // The has check keeps a missing key from reading as 0. Remarks sync only
                        // for a strictly newer time, and receive both ends, e.g. new 200 and
                        // stored 150 pass (200, 150).
                        if (msg.has("personRemarkUpdateTime")) {
                            long newTs = msg.optLong("personRemarkUpdateTime");
                            long oldTs = GlobalPrefs.getUserFeature().getLong("personRemarkUpdateTime");
                            if (newTs > oldTs) {
                                ContactRemarksManager.INSTANCE.updateRemarks(newTs, oldTs);
                            }
                        }
                    } else if ("open_ext_apply".equals(system)) {
                        // A missing count reads as 0 and is still passed on.
                        int number = msg.optInt("extContact_apply_change_number");
                        UpdateExtraFriendsUtil.updateFriendCount(number);
                    } else if ("todo".equals(system)) {
                        // This payload uses the all-lowercase key updatetime.
                        long todoNoticeUpdateTime = msg.optLong("updatetime");
                        String v10todoTag = "v10todo";
                        String v10todoMsg = "ExtSystemMsgCmdHandler todoNoticeUpdateTime = " + todoNoticeUpdateTime;
                        YZJLog.warn(v10todoTag, v10todoMsg);
                        ActivityIntentTools.updateTodoNotice(todoNoticeUpdateTime);
                    } else if ("application".equals(system)) {
                        // The custom app list time is passed on even when it is 0.
                        long customAppListTimeByServer = msg.optLong("company_opened_updatetime");
                        YZJLog.debug("GetCommonMsgService", customAppListTimeByServer + "");
                        AppOperationsUtil.updateCustAppListTime(customAppListTimeByServer);

                        // The default of 0 marks the key as absent, and admin status is only
                        // refreshed for a non-zero time.
                        long appAdminTimeByServer = msg.optLong("appadmin_change_updatetime", 0);
                        if (appAdminTimeByServer != 0) {
                            AppOperationsUtil.updateAdminStatus(appAdminTimeByServer);
                        }
                    } else if ("openstatus".equals(system)) {
                        long serverTime = msg.optLong("lastUpdateTime");
                        long currentTime = 0;
                        // If reading the stored value throws, currentTime stays 0, so any positive
                        // server time loads pending messages.
                        try {
                            currentTime = TeamPrefs.getLongValue("person_status");
                        } catch (Exception e) {
                        }
                        if (serverTime > currentTime) {
                            ActivityIntentTools.loadPendingMessages();
                        }
                    } else if ("contacts".equals(system)) {
                        int newPartnerNum = msg.optInt("newPartner");
                        int extInviteCount = msg.optInt("extInviteCount");
                        // Uses the envelope updateTime rather than a field inside msg.
                        long tmpWebUpdateTime = singleJson.optLong("updateTime");
                        long preWebUpdateTime = UserPrefs.getRecommendExtFriendUpdateTime();
                        // The counts are replaced when nothing was stored yet or the push is
                        // strictly newer. The stored count is the sum, e.g. 2 new partners and 3
                        // invites store 5.
                        if (preWebUpdateTime == 0
                                || tmpWebUpdateTime > preWebUpdateTime) {
                            UserPrefs.setRecommendExtFriendWebUpdateTime(tmpWebUpdateTime);
                            UserPrefs.setRecommendExtFriendCount(newPartnerNum + extInviteCount);
                            UserPrefs.setExtFriendViewExtFriendCount(newPartnerNum + extInviteCount);
                            // The broadcast goes out first, then both events, after the prefs are
                            // written so listeners read the new count.
                            AndroidUtils.getAppContext().sendBroadcast(new Intent("define_change_recommendfriend_count"));
                            BusProvider.post(new UnreadChangedEvent());
                            BusProvider.post(new ExtFriendCountEvent());
                        }
                    } else if (TextUtils.equals("colleague", system)) {
                        int unreadCount = msg.optInt("unreadCount");
                        long timestamp = msg.optLong("lastUpdateTime");
                        ActivityIntentTools.updateColleagueUnread(timestamp, unreadCount);
                    } else if (TextUtils.equals("red-point-service", system)) {
                        //智能客服小红点
                        IntelliServiceHelper.updateUnreadState(updateTime, msg.optInt("num"));
                    } else if (TextUtils.equals("yzj_call", system)) {
                        ActivityIntentTools.updateSaveDisplayNumber(msg.optLong("updateTime"));
                    } else if ("cloudwork".equals(system)) {
                        StringBuilder tempCloudUpdateCmdKey = new StringBuilder("cloudwork_");
                        try {
                            if (msg.has("cardName")) {
                                Object object = msg.remove("cardName");
                                msg.put("name", object);
                                tempCloudUpdateCmdKey.append(object);
                            } else {
                                tempCloudUpdateCmdKey.append("");
                            }
                            tempCloudUpdateCmdKey.append("_");
                            if (msg.has("cardid")) {
                                Object object = msg.remove("cardid");
                                msg.put("id", object);
                                tempCloudUpdateCmdKey.append(object);
                            } else {
                                tempCloudUpdateCmdKey.append("");
                            }
                        } catch (JSONException e) {
                        }


                        String curCloudWorkKey = tempCloudUpdateCmdKey.toString();
                        // Only while the map is empty, i.e. for the first cloudwork push this
                        // instance sees, is the time checked against the persisted one. An entry
                        // not newer than it counts as already handled.
                        boolean invalidCloudWorkCmd = cloudWorkUpdateTimes.isEmpty() && updateTime <= TeamPrefs.getLong("sp_cloud_work", 0);
                        // Otherwise the entry passes when its key is new, or its time is strictly
                        // newer than the one stored for that key. E.g. with key A at 100, A at 100
                        // is filtered and A at 101 passes.
                        if (!invalidCloudWorkCmd && (!cloudWorkUpdateTimes.containsKey(curCloudWorkKey) || cloudWorkUpdateTimes.get(curCloudWorkKey) < updateTime)) {
                            cloudWorkUpdateTimes.put(curCloudWorkKey, updateTime);
                            // Delivered either to Flutter as a cardUpdate map, or natively on both
                            // event buses, never both.
                            if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null)) {
                                Map<String, Object> map = new HashMap<>();
                                // Reads the renamed name and id fields produced above.
                                map.put("name", msg.optString("name"));
                                map.put("redNotify", msg.opt("redNotify"));
                                map.put("updatetime", msg.optLong("updatetime"));
                                map.put("id", msg.opt("id"));
                                ChannelManager.getInstance().sendDataEvent("cardUpdate", map);
                            } else {
                                CloudWorkUpdateEvent cloudWorkUpdateEvent = new CloudWorkUpdateEvent();
                                cloudWorkUpdateEvent.setJsonObject(msg);
                                BusProvider.getBus().post(cloudWorkUpdateEvent);
                                EventBus.getDefault().post(cloudWorkUpdateEvent);
                            }
                            // One persisted time is shared by all card keys. It becomes the floor
                            // for the next empty map, so after that only cards newer than the
                            // latest accepted one pass their first check.
                            TeamPrefs.setLong("sp_cloud_work", updateTime);
                            YZJLog.debug(TAG, "realHandSingleMessage: postOn cloudwork = " + curCloudWorkKey);
                        } else {
                            YZJLog.debug(TAG, "realHandSingleMessage: filter cloudwork = " + curCloudWorkKey + " and invalidCloudCmd = " + invalidCloudWorkCmd);
                        }
                    } else if (TextUtils.equals("focus_attention", system)) {
                        FocusAttentionManager.refreshFocusAttention(msg.optLong("lastUpdateTime"));
                    } else if (TextUtils.equals("popup", system)) {
                        String title = msg.optString("title");
                        String desc = msg.optString("text");
                        String imgUrl = msg.optString("img");
                        String link = msg.optString("link");
                        String adId = msg.optString("adId");
                        // Expiry is compared with the device clock. A missing value reads as 0,
                        // which drops the popup.
                        long expireTime = msg.optLong("expireTim");
                        if (expireTime > System.currentTimeMillis()) {
                            // A popup needs an image, or both a title and a text. manualLock
                            // defaults to 1 when absent.
                            if (!TextUtils.isEmpty(imgUrl) || (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc))) {
                                PopupHelper.handleCelebrationCmd(new CelebrationModel(title, desc, imgUrl, link, updateTime, msg.optInt("manualLock", 1), adId), updateTime);
                            }
                        }
                    } else if (TextUtils.equals("duty_state_change", system)) {
                        YZJLog.debug("FocusPush", "接受到推送...");
                        FocusPushManager.syncFocusPushState();
                    } else if (TextUtils.equals("group_classify", system)) {
                        String type = msg.optString("type");
                        long updateTime1 = msg.optLong("updateTime");
                        if (TextUtils.equals(type, "notifyClassify")) {
                            // A stored value of 0 or below means the list was never fetched, so it
                            // is fetched whatever the pushed time. Otherwise only a strictly newer
                            // time fetches. The group list and force-top branches below use the
                            // same rule.
                            long sp = TeamPrefs.getLongValue("notifyClassify");
                            if (sp <= 0) {
                                GroupClassifyManager.fetchClassifyTypeList(updateTime1);
                            } else {
                                if (updateTime1 > sp) {
                                    GroupClassifyManager.fetchClassifyTypeList(updateTime1);
                                }
                            }
                        } else if (TextUtils.equals(type, "notifyGroupClassify")) {
                            long sp = TeamPrefs.getLongValue("notifyGroupClassify");
                            if (sp <= 0) {
                                // A missing classifyId is passed as an empty string.
                                GroupClassifyManager.fetchClassifyGroupList(msg.optString("classifyId"), updateTime1, null);
                            } else {
                                if (updateTime1 > sp) {
                                    GroupClassifyManager.fetchClassifyGroupList(msg.optString("classifyId"), updateTime1, null);
                                }
                            }
                        }
                    } else if (TextUtils.equals("pubacc", system)) {
                        // Other pubacc events are ignored.
                        if (TextUtils.equals(msg.optString("event"), "forceTopUpdate")) {
                            long updateTime1 = msg.optLong("lastUpdateTime");
                            long sp = TeamPrefs.getLongValue("forceTopUpdateTime");
                            if (sp <= 0) {
                                ForceTopPubManager.requestUpdate(updateTime1);
                            } else {
                                if (updateTime1 > sp) {
                                    ForceTopPubManager.requestUpdate(updateTime1);
                                }
                            }
                        }
                    } else if (TextUtils.equals("attendance", system)) {
                        int signConfigChanged = msg.optInt("signConfigChanged");
                        // Only a value of exactly 1 counts. The config is just flagged as changed
                        // here, together with its time, for later handling.
                        if (signConfigChanged == 1) {
                            YZJLog.logToChannel("checkin", "长链接 监听到长连接通知，开始定位: " + singleJson.toString());
                            long _updateTime = singleJson.optLong("updateTime");
                            long preWebUpdateTime = UserPrefs.getUserCheckinConfigUpdateTime();
                            // Uses the envelope time. It is applied when nothing was stored yet or
                            // when it is strictly newer.
                            if (preWebUpdateTime == 0
                                    || _updateTime > preWebUpdateTime) {
                                UserPrefs.setUserCheckinConfigUpdateTime(_updateTime);
                                UserPrefs.setUserCheckinConfigUpdate(true);
                            }
                        }
                    } else if (TextUtils.equals("user_status", system)) {
                        long lastUpdateTime = msg.optLong("lastUpdateTime", 0);
                        long statusLastUpdateTime = UserPrefs.getStatusLastUpdateTime();
                        // A sync runs only for a strictly newer time, and receives both the new
                        // and the stored time.
                        if (lastUpdateTime > statusLastUpdateTime) {
                            StatusManager.getInstance().syncUserStatus(lastUpdateTime, statusLastUpdateTime, "userStatus");
                        }
                    } else if (TextUtils.equals("new_notice_dialog", system)) {
                        long updateTime1 = msg.optLong("updateTime");
                        // While StrongReminderChannelMethod reports the home screen showing, the
                        // notice query goes through the Flutter channel, and only when the app is
                        // in the foreground; otherwise it is dropped. Without that screen,
                        // notifications are fetched natively.
                        if (StrongReminderChannelMethod.isHomeMainShowing()) {
                            if (MelvenixApplication.isForeground()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", "schedule");
                                map.put("updateTime", String.valueOf(updateTime1));
                                ChannelManager.getInstance().sendDataEvent("queryNotice", map);
                            }
                        } else {
                            InAppNotificationManager.getInstance().fetchNotifications(updateTime1);
                        }
                    } else if (TextUtils.equals("login_status", system)) {
                        long updateTime1 = msg.optLong("updateTime", 0);
                        // Only a time newer than the stored desktop login time is broadcast. The
                        // server time travels in the intent so receivers can store it.
                        if (UserPrefsCompat.getDesktopLoginStateUpdateTime() < updateTime1) {
                            Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
                            intent.putExtra("serverTs", updateTime1);
                            LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
                        }
                    } else if (TextUtils.equals("xlog", system)) {
                        long updateTime1 = msg.optLong("updateTime", 0);
                        // The platform is upper-cased so mobile or Mobile also match. An upload
                        // needs a newer time and a platform of ALL or MOBILE.
                        String platform = msg.optString("platform", "").toUpperCase();
                        if (updateTime1 > AppPrefs.getXlogLastReportTimeFromWeb()
                                && ("ALL".equals(platform) || "MOBILE".equals(platform))) {
                            XLogUploadManager.uploadXLogFilesByWebPush(updateTime1);
                        }

                    } else if ("ext_group_user_change".equals(system)) {
                        long updateTime1 = msg.optLong("updateTime");
                        // syncExtPersons decides whether a request is needed.
                        syncExtPersons(updateTime1);
                    } else if ("erp_status".equals(system)) {
                        long updateTime1 = msg.optLong("lastUpdateTime");
                        long sp = TeamPrefs.getErpFetchTimeStamp();
                        // ERP info loads only for a time strictly newer than the stored fetch
                        // time.
                        if (updateTime1 > sp) {
                            ErpModel.loadErpInfo(updateTime1);
                        }
                    } else if ("icon_config".equals(system)) {
                        long updateTime2 = msg.optLong("lastUpdateTime");
                        long sp = TeamPrefs.getHomeMenuFetchTimeStamp();
                    } else if ("msgAssist".equals(system)) {
                        // Concern rules are refreshed only while the team setting is on.
                        if (TeamPrefs.isSpecialAttention()) {
                            ConcernRuleHelper.refreshConcernRules(msg.optLong("chgTime"));
                        }
                    } else if ("cardMsg".equals(system)) {
                        long updateTime1 = msg.optLong("updateTime");
                        long lastUpdateTime1 = IMSP.getCardChangeLastUpdateTime();
                        if (lastUpdateTime1 < updateTime1) {
                            // With no stored time, the window starts 10000 ms before the push,
                            // e.g. a push at 50000 fetches 40000 to 50000. Otherwise it starts at
                            // the stored time.
                            lastUpdateTime1 = lastUpdateTime1 == 0 ?
                                    updateTime1 - 10000 : lastUpdateTime1;
                            InteractiveCardMsgHelper.fetchCardIdList(null, lastUpdateTime1, updateTime1, 1);
                        }
                    } else if ("user_config".equals(system)) {
                        //同一更新时间的配置只处理一次
                        if (userConfigUpdateTime != updateTime){

                            // Each flag is applied only when its key is present. pushPubMsg
                            // defaults to 0 and triggers unread, concern and Flutter refreshes.
                            if(msg.has("pushPubMsg")){
                                int newValue = msg.optInt("pushPubMsg", 0);
                                UserPrefs.setPushPubMsgCount(newValue);
                                BusProvider.post(new UnreadChangedEvent());
                                EventBus.getDefault().post(new ConcernChangeEvent());
                                ChannelManager.getInstance().sendDataEvent("refreshMessagePushConfig", new HashMap<>());
                            }

                            //强提醒类型的开关
                            if(msg.has("pushStrongMsg")){
                                int newValue = msg.optInt("pushStrongMsg");
                                // Only a value of 1 enables reminders; any other value disables
                                // them.
                                AppRouterManager.Reminder.getAppReminderService().setReminderEnabled(newValue == 1);
                                ChannelManager.getInstance().sendDataEvent("refreshMessagePushConfig", new HashMap<>());
                            }

                            // Recorded after both flags, even when neither key was present, so a
                            // repeat with the same time is skipped.
                            userConfigUpdateTime = updateTime;
                        }
                    } else if ("searchMenuOrderChange".equals(system)) {
                        ChannelManager.getInstance().sendDataEvent("searchMenuOrderChange", new HashMap<>(0));
                    } else if ("eidSearchMenuChange".equals(system)) {
                        //延迟1到10分钟执行刷新动作
                        final int delayTime = (new Random().nextInt(10) + 1) * 60 * 1000;
                        // nextInt(10) + 1 gives 1 to 10 minutes, e.g. 4 gives 5 * 60 * 1000 =
                        // 300000 ms. The refresh then sends the same channel event as
                        // searchMenuOrderChange.
                        MelvenixApplication.getAppHandler().postDelayed(() -> {
                            refreshSearchMenuOrder();
                        }, delayTime);
                    } else if ("closeNotice".equals(system)) {
                        // 同一更新时间的通知只处理一次
                        if (closeNoticeUpdateTime != updateTime){
                            // Both keys are required for the event. The time is recorded even when
                            // they are missing, so a repeat is still skipped.
                            if (msg.has("groupId") && msg.has("userId")) {
                                AnnouncementCloseNoticeEvent event = new AnnouncementCloseNoticeEvent();
                                event.setGroupId(msg.optString("groupId"));
                                event.setUserId(msg.optString("userId"));
                                BusProvider.post(event);
                            }
                            closeNoticeUpdateTime = updateTime;
                        }
                    } else if (TextUtils.equals("web_quick_login", system)) {
                        // Only pushes newer than the last opened quick login go on. The stored
                        // time is advanced inside handleWebQuickLogin only after the app has been
                        // opened.
                        if (UserPrefsCompat.getWebQuickLoginUpdateTime() < updateTime) {
                            handleWebQuickLogin(msg, updateTime);
                        }
                    } else if (TextUtils.equals("new_notice_dialog", system)) {
                        msg.optLong("updateTime");
                    } else if ("settingChange".equals(system)) {
                        // wiki 设置项更新推送
                        WikiDataHelper.applySetting(msg.optString("key"), msg.optString("value"));
                    } else if ("realTimeContactChanges".equals(system)) {
                        // The whole msg and the envelope time go to the status sync.
                        UserStatusChangeUtils.Companion.syncUserStatus(msg, updateTime);
                    } else if ("taxi_help_online".equals(system)) {
                        BangkanManager.Companion.getInstance().handleOrderMessage(msg);
                    } else if ("BpmMsg".equals(system)) {
                        // 处理流程卡片推送消息
                        String fdBaseMsgId = msg.optString("fdBaseMsgId");
                        long messageUpdateTime = msg.optLong("updateTime");
                        // fdMsgId defaults to null and is only logged.
                        String fdMsgId = msg.optString("fdMsgId", null);
                        YZJLog.debug(TAG, "BpmMsg details - fdBaseMsgId: " + fdBaseMsgId + ", updateTime: " + messageUpdateTime + ", fdMsgId(cardId): " + fdMsgId);
                        BpmCardDataManager.INSTANCE.handleBpmMsgEvent(fdBaseMsgId, messageUpdateTime);
                    } else if ("aiThinking".equals(system)) {
                        // AI思考信令
                        String groupId = msg.optString("groupId");
                        String msgId = msg.optString("msgId");
                        org.json.JSONArray idsArray = msg.optJSONArray("ids");
                        
                        // Empty ids are skipped. The event is posted only with both groupId and
                        // msgId, and the id list may then be empty.
                        ArrayList<String> aiReceiverIds = new ArrayList<>();
                        if (idsArray != null) {
                            for (int i2 = 0; i2 < idsArray.length(); i2++) {
                                String id = idsArray.optString(i2);
                                if (!TextUtils.isEmpty(id)) {
                                    aiReceiverIds.add(id);
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(msgId)) {
                            BusProvider.post(new AiThinkingSignalEvent(groupId, msgId, aiReceiverIds));
                        }
                    } else if ("newWebPush".equals(system)) {
                        Map<String,Object> map = new HashMap<>();
                        // The raw payload goes to Flutter serialized as a single string.
                        map.put("msgDictStr",msg.toString());
                        ChannelManager.getInstance().sendDataEvent("extSystemMsg",map);
                    }
                }
            }
        }
    }

    /**
     * Static entry used from the anonymous listener to run another round of the sync on the same
     * handler instance.
     */
    static void retrySyncExtPersons(ExtSystemMsgCmdHandler obj, long netTime) {
        obj.syncExtPersons(netTime);
    }

    /**
     * Asks for changes since the stored time, but only while that time is behind netTime. Each
     * non-empty page updates persons and advances the stored time to resp.updateTime. If more is
     * set, the method runs again with the same netTime, so the next request starts from the
     * advanced time. Paging stops on an empty page, on more being false, or once the stored time
     * reaches netTime.
     */
    private void syncExtPersons(long netTime) {
        long localTs = UserPrefs.getLocalExtGroupUserChangeTs();
        if (localTs < netTime) {
            NetManager.getInstance().enqueue(new ExtUpdatePersonsRequest(localTs, new Response.Listener<ExtUpdatePersonsRequest.Resp>() {
                @Override
                protected void onSuccess(ExtUpdatePersonsRequest.Resp resp) {
                    if (resp != null && CollectionUtils.isNotEmpty(resp.list)) {
                        IMClient.getInstance().updatePersonsAsync(resp.list);
                        // Must be stored before the retry, since the retry reads it as its
                        // starting point.
                        UserPrefs.setLocalExtGroupUserChangeTs(resp.updateTime);
                        if (resp.more) {
                            retrySyncExtPersons(ExtSystemMsgCmdHandler.this, netTime);
                        }
                    }
                }

                // Failures are ignored. The stored time is not advanced, so a later push asks
                // again from the same point.
                @Override
                protected void onFail(NetworkException e) {

                }
            }));
        }
    }

    private void handleWebQuickLogin(@NonNull JSONObject obj, long updateTime) {
        // Server time is used so device clock skew does not affect the expiry check.
        long now = NetWorkManager.getInstance().getServerTime();
        long expireTime = obj.optLong("expireTime", 0);
        // 过期时间 <= 0 或消息已过期 → 不处理
        if (expireTime <= 0 || now >= expireTime) {
            YZJLog.debug(TAG, "web_quick_login: skip, expired or invalid expireTime=" + expireTime + " now=" + now);
            SensorsManager.WebQuickLogin.trackWebQuickLogin(updateTime, expireTime, now, "过期不处理");
            return;
        }

        // An absent id or a JSON null id stops here.
        if (!obj.has("lightAppId") || obj.isNull("lightAppId")) {
            YZJLog.warn(TAG, "web_quick_login: missing lightAppId");
            SensorsManager.WebQuickLogin.trackWebQuickLogin(updateTime, expireTime, now, "过期不处理");
            return;
        }

        String lightAppId;
        Object value = obj.opt("lightAppId");
        // Numeric ids are converted through long, so 123.0 becomes 123; string ids are trimmed. An
        // empty result or 0 is rejected.
        if (value instanceof Number) {
            lightAppId = String.valueOf(((Number) value).longValue());
        } else {
            lightAppId = obj.optString("lightAppId", "").trim();
        }
        if (TextUtils.isEmpty(lightAppId) || "0".equals(lightAppId)) {
            YZJLog.warn(TAG, "web_quick_login: invalid lightAppId");
            SensorsManager.WebQuickLogin.trackWebQuickLogin(updateTime, expireTime, now, "过期不处理");
            return;
        }

        // The web page needs a live foreground activity to start from.
        Activity topActivity = MelvenixApplication.myself().getCurrentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            YZJLog.warn(TAG, "web_quick_login: no valid activity, skip goToApp appId=" + lightAppId);
            SensorsManager.WebQuickLogin.trackWebQuickLogin(updateTime, expireTime, now, "过期不处理");
            return;
        }

        String queryParams = obj.optString("queryParams");
        LightAppUIHelper.startWebWithUrl(topActivity, lightAppId, queryParams);
        // Stored only for a positive time. This lets the caller skip later pushes with the same
        // time.
        if (updateTime > 0) {
            UserPrefsCompat.setWebQuickLoginUpdateTime(updateTime);
        }

        // Tracked only after the app has been launched.
        SensorsManager.WebQuickLogin.trackWebQuickLogin(updateTime, expireTime, now, "正常弹窗");
    }

    /**
     * Runs on the app handler after the random delay set up for eidSearchMenuChange.
     */
    private static void refreshSearchMenuOrder() {
        Map<String, Object> map2 = new HashMap<>(0);
        ChannelManager.getInstance().sendDataEvent("searchMenuOrderChange", map2);
    }
}

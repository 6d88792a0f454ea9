/*
 * Static helpers that read and write IM settings in three stores. Plain values live in GlobalPrefs
 * user or person features, except the soft keyboard height, which uses AppPrefs. Per-id timestamps
 * and pending msg-chg groups pick their store from the id: ids ending in "_ext" go to a separate
 * private SharedPreferences file, and all others go to the user feature's preferences. Writes for
 * "_ext" ids are skipped while logged out. Set-valued entries are updated by reading a copy,
 * changing it and writing it back inside one shared LOCK.
 */
package com.galvonex.imsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 工具类
 */
public class IMSP {

    //关注的外部id集合
    private static final String CONCERN_EXT_UPDATE = "concernExtIds";
    //关注人员id集合
    private static final String CONCERN_PERSON_UPDATE = "concernPersonIds";
    //关注群组id集合
    private static final String CONCERN_GROUP_UPDATE = "concernGroupIds";

    /**
     * Person-feature key for the last BMP card fetch time.
     */
    private static final String BMP_CARD_FETCH_TIME = "BmpCardFetchTime";
    /**
     * Person-feature key for the last card change update time.
     */
    private static final String CARD_CHANGE_LAST_UPDATE_TIME = "CardChangeLastUpdateTime";
    /**
     * 应用拉取缓存
     */
    private static final String MSG_FAST_APP_CACHE = "MsgFastAppCache";
    /**
     * 我的应用拉取缓存
     */
    private static final String ADDED_MSG_FAST_APP_CACHE = "AddedMsgFastAppCache";
    /**
     * 首次登录时间戳
     */
    private static final String FIRST_LOGIN_TS = "FirstLoginTs";
    /**
     * 最近表情个数
     */
    private static final String RECENT_EMOJIS_COUNT = "recentEmojisCount";
    /**
     * 未完成发送的消息id
     */
    private static final String SENDING_MSG_IDS = "sending_msg_ids";
    /**
     * 当前正在等待获取更新状态的小应用列表
     */
    private static final String PENDING_ASSISTANT_MSG_CHG_TASKS = "pending_assistant_msg_chg_tasks";
    /**
     * 当前有更新的小应用本地时间戳
     */
    private static final String ASSISTANT_LOCAL_MSG_CHG_TS_WITH_ID = "assistant_local_msg_chg_ts";
    /**
     * 当前有更新的小应用远程时间戳
     */
    private static final String ASSISTANT_REMOTE_MSG_CHG_TS_WITH_ID = "assistant_remote_msg_chg_ts";


    /**
     * Shared by both pending sets, assistant tasks and msg-chg groups, and by both sending msg id
     * sets, so their read-modify-write steps never interleave.
     */
    private static final Object LOCK = new Object();
    /**
     * Person-feature keys for the cached quick-entry JSON and the time it was stored, which are
     * always written together.
     */
    private static final String ASSISTANT_QUICK_ENTRIES_HOME_CACHE = "assistant_quick_entries_home_cache";
    private static final String ASSISTANT_QUICK_ENTRIES_HOME_CACHE_AT = "assistant_quick_entries_home_cache_at";
    /**
     * Person-feature key for the last assistant session task id.
     */
    private static final String ASSISTANT_LAST_SESSION_TASK_ID = "assistant_last_session_task_id";

    /**
     * Returns 0 when no height has been stored yet.
     */
    public static int getGuessSoftKBHeight() {
        return AppPrefs.getInstance().getInt("guessSoftKBHeight", 0);
    }

    public static void setGuessSoftKBHeight(int height) {
        AppPrefs.getInstance().putInt("guessSoftKBHeight", height);
    }

    /**
     * Separate private file, so clearExtPrefs can wipe all "_ext" data at once without touching
     * user-feature data.
     */
    private static SharedPreferences getExtPrefs(Context context) {
        return context.getSharedPreferences("yzj_im_ext_local_update_times", Context.MODE_PRIVATE);
    }

    /**
     * Routes by suffix; for example "g1_ext" reads the ext file, while "g1" reads the user
     * feature's preferences.
     */
    private static SharedPreferences getPrefs(Context context, @NonNull String id) {
        return getPrefsByExt(context, id.endsWith("_ext"));
    }

    /**
     * Decides whether a write for this id may happen: ids without "_ext" always may, and "_ext"
     * ids only while logged in.
     */
    private static boolean isPersistable(@NonNull String id) {
        return isExtAllowed(id.endsWith("_ext"));
    }

    private static boolean isExtAllowed(boolean ext) {
        // Logged in: both kinds allowed. Logged out: only non-ext allowed, so ext=true gives
        // false.
        return AppPrefs.isLoggedIn() || !ext;
    }

    private static SharedPreferences getPrefsByExt(Context context, boolean ext) {
        if (ext) {
            return getExtPrefs(context);
        }
        return GlobalPrefs.getUserFeature().getPreferences();
    }

    /**
     * Ext ids are kept in the user feature, while person and group ids below are kept in the
     * person feature.
     */
    public static void setConcernExtIds(Set<String> concernExtIds) {
        GlobalPrefs.getUserFeature().putStringSet(CONCERN_EXT_UPDATE, concernExtIds);
    }

    public static Set<String> getConcernExtIds() {
        return GlobalPrefs.getUserFeature().getStringSet(CONCERN_EXT_UPDATE);
    }

    public static void setBmpCardFetchTime(long time) {
        GlobalPrefs.getPersonFeature().putLong(BMP_CARD_FETCH_TIME, time);
    }

    public static long getBmpCardFetchTime() {
        return GlobalPrefs.getPersonFeature().getLong(BMP_CARD_FETCH_TIME);
    }

    /**
     * 设置应用拉取缓存
     */
    public static void setMsgFastAppCache(String json) {
        GlobalPrefs.getPersonFeature().putString(MSG_FAST_APP_CACHE, json);
    }

    /**
     * 获取应用拉取缓存
     */
    public static String getMsgFastAppCache() {
        return GlobalPrefs.getPersonFeature().getString(MSG_FAST_APP_CACHE);
    }

    /**
     * 设置我的应用拉取缓存
     */
    public static void setAddedMsgFastAppCache(String json) {
        GlobalPrefs.getPersonFeature().putString(ADDED_MSG_FAST_APP_CACHE, json);
    }

    /**
     * 获取我的应用拉取缓存
     */
    public static String getAddedMsgFastAppCache() {
        return GlobalPrefs.getPersonFeature().getString(ADDED_MSG_FAST_APP_CACHE);
    }

    /**
     * A stored 0 counts as unset, so only the first non-zero initialisation sticks; later calls
     * keep the old value.
     */
    public static void initFirstLoginTime(long ts) {
        if (GlobalPrefs.getPersonFeature().getLong(FIRST_LOGIN_TS) == 0) {
            GlobalPrefs.getPersonFeature().putLong(FIRST_LOGIN_TS, ts);
        }
    }

    /**
     * Falls back to the current time and persists it, so later calls return that same value; a
     * stored 0 is treated as missing.
     */
    public static long getOrInitFirstLoginTime() {
        long first = GlobalPrefs.getPersonFeature().getLong(FIRST_LOGIN_TS);
        if (first == 0) {
            first = System.currentTimeMillis();
            GlobalPrefs.getPersonFeature().putLong(FIRST_LOGIN_TS, first);
        }
        return first;
    }


    public static void setRecentEmojisCount(int count) {
        GlobalPrefs.getUserFeature().putInt(RECENT_EMOJIS_COUNT, count);
    }

    public static int getRecentEmojisCount() {
        // Returns 0 when no count has been stored.
        return GlobalPrefs.getUserFeature().getIntOrDefault(RECENT_EMOJIS_COUNT, 0);
    }

    public static void setConcernGroupIds(Set<String> serviceIds) {
        GlobalPrefs.getPersonFeature().putStringSet(CONCERN_GROUP_UPDATE, serviceIds);
    }

    public static Set<String> getConcernGroupIds() {
        return GlobalPrefs.getPersonFeature().getStringSet(CONCERN_GROUP_UPDATE);
    }

    public static void setConcernPersonIds(Set<String> serviceIds) {
        GlobalPrefs.getPersonFeature().putStringSet(CONCERN_PERSON_UPDATE, serviceIds);
    }

    public static Set<String> getConcernPersonIds() {
        return GlobalPrefs.getPersonFeature().getStringSet(CONCERN_PERSON_UPDATE);
    }

    public static void setConcernRuleUpdateTime(long updateTime) {
        GlobalPrefs.getPersonFeature().putLong("concernRuleUpdateTime", updateTime);
    }

    public static long getConcernRuleUpdateTime() {
        return GlobalPrefs.getPersonFeature().getLong("concernRuleUpdateTime");
    }


    public static void setCardChangeLastUpdateTime(long updateTime) {
        GlobalPrefs.getPersonFeature().putLong(CARD_CHANGE_LAST_UPDATE_TIME, updateTime);
    }

    public static long getCardChangeLastUpdateTime() {
        return GlobalPrefs.getPersonFeature().getLong(CARD_CHANGE_LAST_UPDATE_TIME);
    }

    /**
     * Reads a fresh copy, removes the id and writes the whole set back under LOCK, so a concurrent
     * add cannot be lost between read and write.
     */
    public static void removeSendingMsgId(String msgId) {
        synchronized (LOCK) {
            Set<String> sendingMsgIds = getSendingMsgIdsFromPrefs();
            sendingMsgIds.remove(msgId);
            GlobalPrefs.getUserFeature().putStringSet(SENDING_MSG_IDS, sendingMsgIds);
        }
    }

    public static void addSendingMsgId(String msgId) {
        synchronized (LOCK) {
            Set<String> sendingMsgIds = getSendingMsgIdsFromPrefs();
            sendingMsgIds.add(msgId);
            GlobalPrefs.getUserFeature().putStringSet(SENDING_MSG_IDS, sendingMsgIds);
        }
    }


    /**
     * Replaces the user-feature set with an empty one; the person-feature set is left unchanged.
     */
    public static void clearSendingMsgIds() {
        GlobalPrefs.getUserFeature().putStringSet(SENDING_MSG_IDS, new HashSet<>());
    }

    /**
     * @return true 表示此前尚未初始化，已重置为空集合
     */
    public static boolean ensureSendingMsgIds() {
        // Only the person-feature set is checked for null, but both stores are reset, so an
        // existing user-feature set is emptied whenever the person-feature one is missing.
        if (GlobalPrefs.getPersonFeature().getStringSet(SENDING_MSG_IDS) == null) {
            GlobalPrefs.getPersonFeature().putStringSet(SENDING_MSG_IDS, new HashSet<>());
            GlobalPrefs.getUserFeature().putStringSet(SENDING_MSG_IDS, new HashSet<>());
            return true;
        } else {
            return false;
        }
    }


    @NonNull
    public static Set<String> getSendingMsgIdsFromPrefs() {
        // Returns a new HashSet, so callers can change it freely; nothing is stored until it is
        // written back. A missing entry gives an empty set.
        return new HashSet<>(GlobalPrefs.getUserFeature().getStringSetOrDefault(SENDING_MSG_IDS, new HashSet<>()));
    }

    /**
     * Same read-modify-write as removeSendingMsgId, but on the person-feature copy of the sending
     * ids.
     */
    public static void removeSendingMsgIdFromGlobal(String msgId) {
        synchronized (LOCK) {
            Set<String> sendingMsgIds = getSendingMsgIdsFromGlobalPrefs();
            sendingMsgIds.remove(msgId);
            GlobalPrefs.getPersonFeature().putStringSet(SENDING_MSG_IDS, sendingMsgIds);
        }
    }

    public static void addSendingMsgIdToGlobal(String msgId) {
        synchronized (LOCK) {
            Set<String> sendingMsgIds = getSendingMsgIdsFromGlobalPrefs();
            sendingMsgIds.add(msgId);
            GlobalPrefs.getPersonFeature().putStringSet(SENDING_MSG_IDS, sendingMsgIds);
        }
    }

    @NonNull
    public static Set<String> getSendingMsgIdsFromGlobalPrefs() {
        // Copy of the person-feature set, empty when missing.
        return new HashSet<>(GlobalPrefs.getPersonFeature().getStringSetOrDefault(SENDING_MSG_IDS, new HashSet<>()));
    }

    public static void clearSendingMsgIdsGlobal() {
        GlobalPrefs.getPersonFeature().putStringSet(SENDING_MSG_IDS, new HashSet<>());
    }


    /**
     * Copy of the stored set, empty when missing, so removing or adding to it does not change the
     * store by itself.
     */
    public static Set<String> getPendingAssistantMsgChgTasks() {
        return new HashSet<>(GlobalPrefs.getPersonFeature().getStringSetOrDefault(PENDING_ASSISTANT_MSG_CHG_TASKS, new HashSet<>()));
    }

    public static void removePendingAssistantMsgChgTask(@NonNull String pubId) {
        synchronized (LOCK) {
            Set<String> pendingTasks = getPendingAssistantMsgChgTasks();
            // Writes only when the id was present; removing an unknown pubId leaves the stored set
            // untouched.
            if (pendingTasks.remove(pubId)) {
                GlobalPrefs.getPersonFeature().putStringSet(PENDING_ASSISTANT_MSG_CHG_TASKS, pendingTasks);
            }
        }
    }

    public static void addPendingAssistantMsgChgTask(@NonNull String pubId) {
        synchronized (LOCK) {
            Set<String> pendingTasks = getPendingAssistantMsgChgTasks();
            // Writes only when the id was new, so adding a duplicate is a no-op.
            if (pendingTasks.add(pubId)) {
                GlobalPrefs.getPersonFeature().putStringSet(PENDING_ASSISTANT_MSG_CHG_TASKS, pendingTasks);
            }
        }
    }

    /**
     * Key prefixes for per-id timestamps, and the key for the pending group set, which lives in
     * whichever store the id routes to.
     */
    private static final String LOCAL_MSG_CHG_TS_WITH_ID = "local_msg_chg_ts";
    private static final String REMOTE_MSG_CHG_TS_WITH_ID = "remote_msg_chg_ts";
    private static final String PENDING_MSG_CHG_GROUPS = "pending_msg_chg_groups";

    public static void setLocalMsgChgTs(Context context, @NonNull String id, long updateTime) {
        // Key is prefix plus "_" plus the id, for example "local_msg_chg_ts_g1".
        String prefKey = LOCAL_MSG_CHG_TS_WITH_ID + "_" + id;
        // For an "_ext" id while logged out, the value is dropped silently; reads then keep
        // returning the old value or 0.
        if (isPersistable(id)) {
            getPrefs(context, id).edit().putLong(prefKey, updateTime).apply();
        }
    }

    public static long getLocalMsgChgTs(Context context, @NonNull String id) {
        String prefKey = LOCAL_MSG_CHG_TS_WITH_ID + "_" + id;
        // Reads even when writes are blocked; returns 0 when nothing is stored.
        return getPrefs(context, id).getLong(prefKey, 0);
    }

    public static void setLocalCardTs(Context context, String id, long updateTime) {
        // Card timestamps use "l_card_ts_" plus the id, for example "l_card_ts_g1_ext", which
        // lands in the ext file.
        String prefKey = "l_card_ts_" + id;
        if (isPersistable(id)) {
            getPrefs(context, id).edit().putLong(prefKey, updateTime).apply();
        }
    }

    public static long getLocalCardTs(Context context, String id) {
        String prefKey = "l_card_ts_" + id;
        return getPrefs(context, id).getLong(prefKey, 0);
    }

    public static void setRemoteCardTs(Context context, String id, long updateTime) {
        // The remote card timestamp follows the same routing and login rule as the local one,
        // under the "r_card_ts_" prefix.
        String prefKey = "r_card_ts_" + id;
        if (isPersistable(id)) {
            getPrefs(context, id).edit().putLong(prefKey, updateTime).apply();
        }
    }

    public static long getRemoteCardTs(Context context, String id) {
        String prefKey = "r_card_ts_" + id;
        return getPrefs(context, id).getLong(prefKey, 0);
    }


    public static void setRemoteMsgChgTs(Context context, String id, long updateTime) {
        String prefKey = REMOTE_MSG_CHG_TS_WITH_ID + "_" + id;
        if (isPersistable(id)) {
            SharedPreferences prefs = getPrefs(context, id);
            // Unlike the other setters, this one skips the write if the store lookup returns null.
            if (prefs != null) {
                prefs.edit().putLong(prefKey, updateTime).apply();
            }
        }
    }


    public static long getRemoteMsgChgTs(Context context, String id) {
        String prefKey = REMOTE_MSG_CHG_TS_WITH_ID + "_" + id;
        return getPrefs(context, id).getLong(prefKey, 0);
    }

    public static void addPendingMsgChgGroup(Context context, @NonNull String id) {
        // The store is picked by the id's suffix, so ext and non-ext ids each build their own
        // pending set in their own store under the same key. The copy avoids changing the set
        // returned by SharedPreferences.
        SharedPreferences prefs = getPrefs(context, id);
        synchronized (LOCK) {
            Set<String> pendingTasks = new HashSet<>(prefs.getStringSet(PENDING_MSG_CHG_GROUPS, new HashSet<>()));
            // Persists only when the id was newly added and writes for it are allowed; an "_ext"
            // id added while logged out is not kept.
            if (pendingTasks.add(id) && isPersistable(id)) {
                prefs.edit().putStringSet(PENDING_MSG_CHG_GROUPS, pendingTasks).apply();
            }
        }
    }

    public static void removePendingMsgChgGroup(Context context, @NonNull String id) {
        SharedPreferences prefs = getPrefs(context, id);
        synchronized (LOCK) {
            Set<String> pendingTasks = new HashSet<>(prefs.getStringSet(PENDING_MSG_CHG_GROUPS, new HashSet<>()));
            // Mirrors the add: writes only if the id was present and writes for it are allowed.
            if (pendingTasks.remove(id) && isPersistable(id)) {
                prefs.edit().putStringSet(PENDING_MSG_CHG_GROUPS, pendingTasks).apply();
            }
        }
    }

    /**
     * Chooses the store by flag instead of by id, and returns the stored set itself, or null when
     * none was ever written, so callers must handle null and must not modify it.
     */
    public static Set<String> getPendingMsgChgGroups(Context context, boolean isExt) {
        SharedPreferences prefs = getPrefsByExt(context, isExt);
        return prefs.getStringSet(PENDING_MSG_CHG_GROUPS, null);
    }

    /**
     * Per-app keys use the prefix plus "_" plus the appId, in the person feature.
     */
    public static long getAssistantLocalMsgChgTs(@NonNull String appId) {
        return GlobalPrefs.getPersonFeature().getLong(ASSISTANT_LOCAL_MSG_CHG_TS_WITH_ID + "_" + appId);
    }

    public static void setAssistantLocalMsgChgTs(@NonNull String appId, long ts) {
        GlobalPrefs.getPersonFeature().putLong(ASSISTANT_LOCAL_MSG_CHG_TS_WITH_ID + "_" + appId, ts);
    }

    public static void setAssistantRemoteMsgChgTs(@NonNull String appId, long ts) {
        GlobalPrefs.getPersonFeature().putLong(ASSISTANT_REMOTE_MSG_CHG_TS_WITH_ID + "_" + appId, ts);
    }

    public static long getAssistantRemoteMsgChgTs(@NonNull String appId) {
        return GlobalPrefs.getPersonFeature().getLong(ASSISTANT_REMOTE_MSG_CHG_TS_WITH_ID + "_" + appId);

    }

    @NonNull
    public static String getAssistantQuickEntriesHomeCache() {
        String str = GlobalPrefs.getPersonFeature().getString(ASSISTANT_QUICK_ENTRIES_HOME_CACHE);
        // Stored null is returned as an empty string, which matches the @NonNull contract.
        return str == null ? "" : str;
    }

    public static long getAssistantQuickEntriesHomeCacheAt() {
        return GlobalPrefs.getPersonFeature().getLong(ASSISTANT_QUICK_ENTRIES_HOME_CACHE_AT);
    }

    public static void setAssistantQuickEntriesHomeCache(String json, long at) {
        // A null JSON is stored as an empty string, and the timestamp is written in the same call
        // so the two stay paired.
        GlobalPrefs.getPersonFeature().putString(ASSISTANT_QUICK_ENTRIES_HOME_CACHE, json == null ? "" : json);
        GlobalPrefs.getPersonFeature().putLong(ASSISTANT_QUICK_ENTRIES_HOME_CACHE_AT, at);
    }

    @NonNull
    public static String getAssistantLastSessionTaskId() {
        String str = GlobalPrefs.getPersonFeature().getString(ASSISTANT_LAST_SESSION_TASK_ID);
        return str == null ? "" : str;
    }

    public static void setAssistantLastSessionTaskId(String str) {
        // Null or empty ids are ignored, so the previously stored id stays in place.
        if (TextUtils.isEmpty(str)) return;
        GlobalPrefs.getPersonFeature().putString(ASSISTANT_LAST_SESSION_TASK_ID, str);
    }

    public static void clearExtPrefs(Context context) {
        // Removes every ext entry at once: timestamps, card times and the pending group set for
        // "_ext" ids.
        getExtPrefs(context).edit().clear().apply();
    }

    public static String getAssistantTaskLastUpdateTime() {
        // Stored as a string, not a long, unlike the other timestamps here.
        return GlobalPrefs.getPersonFeature().getString("AssistantTaskLastUpdateTime");
    }

    public static void setAssistantTaskLastUpdateTime(String time) {
        GlobalPrefs.getPersonFeature().putString("AssistantTaskLastUpdateTime", time);
    }
}

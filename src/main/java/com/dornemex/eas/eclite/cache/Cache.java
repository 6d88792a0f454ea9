/*
 * Static entry points over the local person, group and message stores and the per-company
 * preferences. Person lookups either go to XTPersonDataHelper or run raw SQL on the
 * PersonCacheItem table of PersonalDatabase, where each query skips rows whose key id it has
 * already seen. The preference getters and setters build their ShellSPConfigModule keys from the
 * company number that ShellContextParamsModule returns at call time. Message writes all go through
 * cacheMessageInternal, which stores the message and, in list scenes, its side data; cacheMessages
 * runs a whole batch in one group-database transaction, records a slice, then notifies listeners.
 * A static LruCache of PersonDetail is filled on row-id lookups, and an entry is removed whenever
 * that person's detail is written.
 */
package com.dornemex.eas.eclite.cache;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.MsgSliceDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.msg.slice.MsgSlice;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;

public class Cache {
    /**
     * Shared in-memory PersonDetail cache. It holds up to 2000 entries, because LruCache counts
     * each entry as one unless sizeOf is overridden. The methods below recreate it with a capacity
     * of 20 if they find it null.
     */
    private static LruCache<String, PersonDetail> personDetailCache = new LruCache<String, PersonDetail>(2000);
    /**
     * Only the module instance is kept here; the company number is read from it on every call, so
     * prefixed keys follow whatever company is current at that moment.
     */
    private static ShellContextParamsModule contextParams = ShellContextParamsModule.getInstance();

    public static PersonDetail getPersonDetailByComUserIds(ComUserIds comUserIds) {
        return XTPersonDataHelper.getInstance().findByComUserIds(comUserIds);
    }

    /**
     * 根据personId 获取PersonDetail
     *
     * @param personId
     * @return
     */
    @Deprecated
    public static PersonDetail getPersonDetailByPersonId(String personId) {
        return XTPersonDataHelper.getInstance().findByIdOrExt(personId);
    }

    /**
     * 根据id 获取PersonDetail
     *
     * @param id
     * @return
     */
    public static PersonDetail getPersonDetailByKeys(String id, String newSyncId, String oldSyncId) {
        return XTPersonDataHelper.getInstance().findByKeys(id, newSyncId, oldSyncId);
    }

    /**
     * 获取最近50条聊天人员
     *
     * @param isMix
     * @return
     */
    public static List<PersonDetail> getRecentPersonDetails(final boolean isMix) {
        // Passes isIncludeMe as true, so the logged-in user stays in the result.
        return Cache.getRecentPersonDetailList(isMix, true);
    }

    public static List<PersonDetail> getRecentPersonDetailList(final boolean isMix, final boolean isIncludeMe) {
        // In LIKE, '_' matches any single character, so 'XT_%' also drops ids starting with 'XT-'.
        // Rows must have the lowest status bit set and sychFlag 1, and must have a lastUseTime;
        // only the 50 most recent are read.
        final String sql = "SELECT DISTINCT p.* FROM PersonCacheItem p where p.personId not like 'XT_%' and ((p.status)&1)==1 and p.sychFlag=1 and p.lastUseTime is not null ORDER BY p.lastUseTime DESC limit 50";
        List<PersonDetail> listRecentPersons = new ArrayList();
        List<PersonDetail> listRecentPersonDetails = new ArrayList();
        // Key ids of rows already taken, so a person that appears twice in the cursor is added
        // once.
        Set<Integer> outIds = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            cursor = PersonalDatabase.getInstance().rawQuery(sql, null);
            // The key-id column index is resolved once, before the loop, and reused for every row.
            int colindex = cursor.getColumnIndex(PersonalDatabase.getInstance().getKeyIdColumn());

            while (cursor.moveToNext()) {
                int keyId = cursor.getInt(colindex);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                // A row is skipped when its key id was seen, or when isIncludeMe is false and the
                // personId equals the current user's id; the key id is recorded only for rows that
                // are kept.
                if (!outIds.contains(keyId) && (isIncludeMe || !TextUtils.equals(Me.get().id, personId))) {
                    if (!"XT-10000".equals(personId)) {
                        PersonDetail p = XTPersonDataHelper.getInstance().cursorToDetail(cursor);
                        outIds.add(keyId);
                        listRecentPersons.add(p);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed here whether the loop ended normally or by exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // External friends are mixed in only when isMix is set and an application context exists;
        // up to 50 are loaded.
        if (isMix && MelvenixApplication.getContext() != null) {
            List<PersonDetail> recentRelateSet = XTPersonDataHelper.getInstance().loadRecentExtFriends(50);
            if (recentRelateSet != null)
                listRecentPersonDetails.addAll(recentRelateSet);
        }
        // Database rows are all kept; an external friend is added only if its wbUserId is
        // non-blank and matches none of theirs.
        List<PersonDetail> listPersonDetailAll = mergePersonsByWbUserId(listRecentPersons, listRecentPersonDetails);

        if (listPersonDetailAll != null && listPersonDetailAll.size() > 0) {
            // Sorts newest lastUseTime first. Collections.sort is stable, so entries with equal
            // times keep their merged order.
            Collections.sort(listPersonDetailAll, new Comparator<PersonDetail>() {

                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    return rhs.lastUseTime.compareTo(lhs.lastUseTime);
                }
            });
        }
        return listPersonDetailAll;
    }

    /**
     * 获取群组成员
     *
     * @param groupId
     * @return
     */
    public static List<PersonDetail> getGroupParticipants(String groupId) {
        // Stays null when groupId is empty or the group or its participant list is missing, so
        // callers must tell null apart from an empty list.
        List<PersonDetail> personDetails = null;

        if (!StringUtils.isEmpty(groupId)) {
            Group group = loadGroupById(groupId);
            if (group != null && group.paticipant != null) {
                personDetails = new ArrayList<PersonDetail>();
                PersonDetail personDetail;
                String personId;
                for (int i = 0; i < group.paticipant.size(); i++) {
                    personDetail = group.paticipant.get(i);
                    if (null != personDetail) {
                        personId = personDetail.id;
                        // 兼容老的外部联系人ID
                        if (personDetail.getComUserIds().isExtPerson() && !personDetail.isExtFriend() && TextUtils.isEmpty(personDetail.wbUserId)) {
                            // The id is cut at the last occurrence of extSuffix, so "abc" followed
                            // by the suffix yields "abc". The participant objects from the loaded
                            // group are modified in place.
                            personId = personId.substring(0, personId.lastIndexOf(MelvenixConfiguration.extSuffix));
                            personDetail.wbUserId = personId;
                        }
                        // The eid lookup uses the untrimmed personDetail.id, not the cut personId;
                        // it is null when the group has no map.
                        personDetail.eid = group.getUserEidMap() == null ? null : group.getUserEidMap().get(personDetail.id);

                        //Participator 默认都不选中
                        personDetail.isShowInSelectViewBottm = false;
                        personDetails.add(personDetail);
                    }
                }
            }
        }
        return personDetails;
    }

    /**
     * 单聊的时候，获取对方的userId
     *
     * @param gid
     * @return
     */
    public static ComUserIds getOtherUserIdInChat(String gid) {
        // Walks all user ids of the conversation, keeping the last one that is not the current
        // user.
        List<ComUserIds> userIdses = XTMessageDataHelper.getGroupUserIds(gid);
        if (CollectionUtils.isEmpty(userIdses)) {
            return null;
        }
        ComUserIds otherUseIds = null;
        for (ComUserIds mNet : userIdses) {
            if (!Me.get().isCurrentMe(mNet)) otherUseIds = mNet;
        }
        if (otherUseIds == null) return null;
        // Answers only for conversations with at most two members. For example, [me, A] gives A,
        // but [me, A, B] gives null, as do a list holding only me and an empty list.
        return userIdses.size() <= 2 ? otherUseIds : null;
    }

    public static String toSingleGroupId(String groupId) {
        return GroupCacheItem.getSingleGroupId(groupId);
    }

    public static List<PersonDetail> searchSubscriptionPersons(int subscribe, String searchKey) {
        List<PersonDetail> list = new LinkedList<PersonDetail>();

        //控制重复添加

        Set<Integer> outIds = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            String sql = "";
            // With subscribe 1 the filter is subscribe = 1 and canUnsubscribe = 1; otherwise it is
            // subscribe = ? or canUnsubscribe = 0. The parentheses keep that OR inside the 'XT-%'
            // id match.
            if (TextUtils.isEmpty(searchKey)) {
                sql = "SELECT * FROM PersonCacheItem where personId like 'XT-%' and (subscribe = ? " + (subscribe == 1 ? " and canUnsubscribe = 1 " : " or canUnsubscribe = 0 ") + ") ORDER BY name";
                cursor = PersonalDatabase.getInstance().rawQuery(sql, new String[]{subscribe + ""});
            } else {
                sql = "SELECT * FROM PersonCacheItem where personId like 'XT-%' and (subscribe = ? " + (subscribe == 1 ? " and canUnsubscribe = 1 " : " or canUnsubscribe = 0 ") + ") and (i18nNames like ? or name like ? ) ORDER BY name";
                // The key is wrapped in % on both sides and matched against both i18nNames and
                // name.
                cursor = PersonalDatabase.getInstance().rawQuery(sql, new String[]{subscribe + "", "%" + searchKey + "%", "%" + searchKey + "%"});
            }

            int colindex = cursor.getColumnIndex(PersonalDatabase.getInstance().getKeyIdColumn());
            PersonDetail pd;
            while (cursor.moveToNext()) {
                int keyId = cursor.getInt(colindex);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                // The current user is dropped before the key-id check, so that row never marks its
                // key id as seen.
                if (personId.equals(Me.get().id)) {
                    continue;
                }
                if (!outIds.contains(keyId)) {
                    // The PersonDetail is built by hand from a fixed set of columns rather than
                    // through cursorToDetail, so other columns are left at their defaults.
                    pd = new PersonDetail();
                    pd.id = cursor.getString(cursor.getColumnIndex("personId"));
                    pd.name = cursor.getString(cursor.getColumnIndex("name"));
                    pd.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
                    pd.photoId = cursor.getString(cursor.getColumnIndex("photoId"));
                    pd.hasOpened = cursor.getInt(cursor.getColumnIndex("hasOpened"));
                    pd.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe"));

                    pd.reply = cursor.getInt(cursor.getColumnIndex("reply"));
                    pd.manager = cursor.getInt(cursor.getColumnIndex("manager"));
                    //人员名称国际化
                    pd.i18nNames = cursor.getString(cursor.getColumnIndex("i18nNames"));
                    pd.canUnsubscribe = cursor.getInt(cursor.getColumnIndex("canUnsubscribe"));
                    pd.note = cursor.getString(cursor.getColumnIndex("note"));
                    pd.menuStr = cursor.getString(cursor.getColumnIndex("menu"));
                    pd.status = cursor.getInt(cursor.getColumnIndex("status"));
                    // A malformed menu JSON is ignored; menu items parsed before the failure stay
                    // in pd.menu.
                    try {
                        String menuStr = pd.menuStr;
                        if (menuStr != null && !"".equals(menuStr)) {
                            JSONArray jsonArray = new JSONArray(pd.menuStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                pd.menu.add(XtMenu.parse(jsonArray.getJSONObject(i)));
                            }
                        }
                    } catch (Exception e) {

                    }
                    // 国际化名称或名称包含搜索字符时才加入结果
                    boolean isEquals = I18nParseHelper.isContains(searchKey, pd.i18nNames);

                    // The keyId is marked seen before the name filter, so a row that is filtered
                    // out also blocks later rows with the same keyId. With an empty key every row
                    // is kept; otherwise a row is kept when its i18nNames match, or when the name
                    // contains the key, ignoring case.
                    outIds.add(keyId);
                    if (!isEquals && !TextUtils.isEmpty(searchKey) && (TextUtils.isEmpty(pd.name) ||
                            !pd.name.toLowerCase().contains(searchKey.toLowerCase()))) {
                        continue;
                    }
                    list.add(pd);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static boolean isHeadphoneModeEnabled() {
        // This switch and the three organisation switches below are stored per company under fixed
        // keys and read as false when never written.
        return ShellSPConfigModule.getInstance().getBooleanWithPrefix(contextParams.getCust3gNo(), "use_headphone", false);
    }

    /**
     * Per-company switches of the organisation settings, false when never set.
     */
    public static boolean isShowMemberCount() {
        return ShellSPConfigModule.getInstance().getBooleanWithPrefix(contextParams.getCust3gNo(), "show_member_count", false);
    }

    public static void setShowMemberCount(boolean show) {
        ShellSPConfigModule.getInstance().putBooleanWithPrefix(contextParams.getCust3gNo(), "show_member_count", show);
    }

    public static boolean isAllowJoin() {
        return ShellSPConfigModule.getInstance().getBooleanWithPrefix(contextParams.getCust3gNo(), "allow_join", false);
    }

    public static void setAllowJoin(boolean allow) {
        ShellSPConfigModule.getInstance().putBooleanWithPrefix(contextParams.getCust3gNo(), "allow_join", allow);
    }

    public static boolean isAllowInvited() {
        return ShellSPConfigModule.getInstance().getBooleanWithPrefix(contextParams.getCust3gNo(), "allow_invited", false);
    }

    public static void setAllowInvited(boolean allow) {
        ShellSPConfigModule.getInstance().putBooleanWithPrefix(contextParams.getCust3gNo(), "allow_invited", allow);
    }

    public static Group loadGroupById(String groupId) {
        // Looks the group up by id with an empty group number; loadGroupByNumber does the reverse.
        return GroupCacheItem.loadGroup(groupId, "");
    }

    public static Group loadGroupByNumber(String groupNumber) {
        return GroupCacheItem.loadGroup("", groupNumber);
    }

    /**
     * 此处过滤掉从网络下来的数据和本地数据重复的人，如果本地数据已经有就舍弃网络的
     *
     * @param listFriendPersons
     * @param listRecentPersonDetails
     */
    public static List<PersonDetail> mergePersonsByWbUserId(List<PersonDetail> listFriendPersons,
                                                            List<PersonDetail> listRecentPersonDetails) {
        // The result keeps every friend entry first, in input order, followed by the kept recent
        // entries in theirs. For example, friends with wbUserIds [a, ""] and recent entries [a, b,
        // ""] give the two friends plus b.
        List<PersonDetail> listAll = new ArrayList<>();
        listAll.addAll(listFriendPersons);
        for (PersonDetail personDetail : listRecentPersonDetails) {
            // wbUserId为空的数据去掉
            if (StringUtils.isBlank(personDetail.wbUserId)) {
                continue;
            }
            boolean isAdd = true;
            for (PersonDetail friendPersonDetail : listFriendPersons) {
                // Friend entries without a wbUserId can never block a recent entry.
                if (StringUtils.isBlank(friendPersonDetail.wbUserId)) {
                    continue;
                }
                if (personDetail.wbUserId.equals(friendPersonDetail.wbUserId)) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) listAll.add(personDetail);
        }
        return listAll;
    }

    public static void saveT9DataVersion(int version) {
        ShellSPConfigModule spConfigModule = ShellSPConfigModule.getInstance();
        // Stored under the current company's prefix, so each company keeps its own T9 data
        // version.
        spConfigModule.putIntWithPrefix(contextParams.getCust3gNo(), "cache_t9_data_version", version);
    }

    /**
     * 缓存当前组织的最后拉群的时间
     *
     * @param groupLastFetchTime
     */
    public static void saveGroupLastFetchTimeForCurrentUser(String groupLastFetchTime) {
        // The fetch time is always written for the current company before the user id is read.
        saveGroupLastFetchTime(ShellContextParamsModule.getInstance().getCust3gNo(), groupLastFetchTime);
        String userId = UserPrefs.getWbUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

    }

    public static void saveGroupLastFetchTime(String cust3gNo, String groupLastFetchTime) {
        ShellSPConfigModule.getInstance().putStringWithPrefix(cust3gNo, "group_last_fetch_time", groupLastFetchTime);
    }

    public static void saveLastCameraImageFileName(String filename) {
        ShellSPConfigModule.getInstance().putStringWithPrefix(contextParams.getCust3gNo(), "last_camera_imgfilename", filename);
    }

    public static void updateLastMessage(String cust3g, String groupId, RecMessageItem msg) {
        if (msg != null && !TextUtils.isEmpty(groupId)) {
            // The helper is built with type 3 when a company number is given and 0 otherwise; the
            // update is skipped for a null message or an empty group id.
            int type = !TextUtils.isEmpty(cust3g) ? 3 : 0;
            new XTMessageDataHelper(MelvenixApplication.getContext(), type, cust3g).updateLastMessage(groupId, msg);
        }
    }

    /**
     * 公众号会话的消息：记为该公众号会话的最后一条消息；publicId 为空（不是公众号会话）时不处理
     */
    public static void cachePublicMessage(String publicId, String groupId, RecMessageItem msg) {
        if (!TextUtils.isEmpty(publicId)) {
            updateLastMessage(publicId, groupId, msg);
        }
    }


    public static void cachePersonDetail(PersonDetail data) {
        // A null detail is ignored, and nothing is written.
        if (data == null) return;
        if (personDetailCache == null) {
            personDetailCache = new LruCache<String, PersonDetail>(20);
        }
        // The in-memory entry under data.id is dropped before the database write, so that entry
        // cannot be served stale afterwards.
        personDetailCache.remove(data.id);
        XTPersonDataHelper.getInstance().insertOrUpdateDetail(data, false);
    }

    public static void cachePersonDetailAndSync(PersonDetail data) {
        if (data == null) return;
        if (personDetailCache == null) {
            personDetailCache = new LruCache<String, PersonDetail>(20);
        }
        personDetailCache.remove(data.id);
        // Differs from cachePersonDetail only in passing true as the last argument of
        // insertOrUpdateDetail.
        XTPersonDataHelper.getInstance().insertOrUpdateDetail(data, true);
    }

    /**
     * 将某条消息删除，同时如果是系统通知消息的话还需要删除PersonDetailCache中的对话
     *
     * @param msgIdList msgId
     */
    public static void deleteMessagesByIds(List<String> msgIdList) {
        // For each id, the person-cache cleanup runs first and the message row is deleted after
        // it; a null list does nothing.
        if (msgIdList != null) {
            for (String msgId : msgIdList) {
                deletePersonCacheById(msgId);
                MsgCacheItem.delMessage(msgId);
            }
        }

    }

    /**
     * 记录当前登录用户
     */
    public static void saveLastLoginUserName(String phone) {
        // Written through AppSPConfigModule without a company prefix, so the value is shared
        // across companies.
        AppSPConfigModule.getInstance().putString2("last_login_user_name", phone);
    }

    public static void saveLastUpdatePersonInfoTime(long time) {
        // The long time is stored as its decimal string, under a key separate from the update-time
        // string and the local long value below.
        ShellSPConfigModule.getInstance().putStringWithPrefix(contextParams.getCust3gNo(), "last_update_person_info_time", "" + time);
    }

    public static void saveLastUpdatePersonInfoUpdateTime(String time) {
        ShellSPConfigModule.getInstance().putStringWithPrefix(contextParams.getCust3gNo(), "last_update_person_info_updatetime", time);
    }

    public static void saveLocalLastUpdatePersonInfoUpdateTime(Long updateTime) {
        ShellSPConfigModule.getInstance().putLongWithPrefix(contextParams.getCust3gNo(), "local_last_update_person_info_updatetime", updateTime);
    }

    /**
     * 保存消息内容到本地库
     *
     * @param gId   会话id
     * @param msg   消息体
     * @param scene 场景
     */
    public static void cacheMessage(@Nullable SQLiteDatabase db, String gId, RecMessageItem msg, String scene) {
        // Always passes isMsgSyncLocal as true; cacheMessageWithFlag lets the caller choose.
        cacheMessageInternal(db, gId, msg, true, scene);
    }

    private static void cacheMessageInternal(@Nullable SQLiteDatabase db, String gId, RecMessageItem msg, boolean
            isMsgSyncLocal, String scene) {
        // Nothing is written when the group id is empty or the message is null.
        if (!TextUtils.isEmpty(gId) && (msg != null)) {
            // 存储消息到库
            MsgCacheItem.insertOrUpdate(db, gId, msg, isMsgSyncLocal);
            // 存储代办类型消息
            if ("XT-10001".equals(msg.fromUserId)) {
                TodoMsgStatusCacheItem.insertOrUpdate(gId, msg, true);
            }
            // 仅消息流与引用消息列表场景才进行快捷表态、编辑等消息处理
            if ("msg_list".equals(scene) || "reply_msg_list".equals(scene)) {
                YZJLog.debug("Cache", "msgEdit=====:" + msg.msgEdit + ",msg.msgEditData" + msg.msgEditData);
                // 快捷表态
                QuickExprStore.swapAllQuickExprsByMsgId(db, gId, msg.msgId, msg.quickExprs);
                QuickExprStore.swapAllStreamQuickExprsByMsgId(db, gId, msg.msgId, msg.streamQuickExprs);
                // 智能识别消息
                List<SmartRecognizeData> smartRecognizeDataList = msg.smartRecognizeDataList;
                if (smartRecognizeDataList != null) {
                    // The recognition list is serialized to JSON and upserted under
                    // "smartRecognize" for this group and message id.
                    String smartRecogSerialStringData = GsonUtils.toJson(smartRecognizeDataList);
                    GeneralMsgChgStore.upsert(db, gId, msg.msgId, "smartRecognize", smartRecogSerialStringData);
                }
                // 置顶消息
                if (msg.pin) {
                    // Only a true pin is written, as the string "true"; a false pin leaves any
                    // stored value untouched here.
                    GeneralMsgChgStore.upsert(db, gId, msg.msgId, "pin", "" + msg.pin);
                }
                if (!TextUtils.isEmpty(msg.msgEdit)) {
                    // The check is on msgEdit, but the value stored is msgEditData; the
                    // stream-edit branch below works the same way.
                    GeneralMsgChgStore.upsert(db, gId, msg.msgId, "msgEdit", msg.msgEditData);
                }
                if (!TextUtils.isEmpty(msg.msgStreamEdit)) {
                    GeneralMsgChgStore.upsert(db, gId, msg.msgId, "msgStreamEdit", msg.msgStreamEditData);
                }
                // 回复数
                if (msg.replyCount > 0) {
                    // Reply counts are written only when positive, but reminder counts are written
                    // from zero up. So replyCount 0 writes nothing, while reminderCount 0 is
                    // stored as "0".
                    GeneralMsgChgStore.upsert(db, gId, msg.msgId, "replyCount", "" + msg.replyCount);
                }
                // 强提醒
                if (msg.reminderCount >= 0) {
                    GeneralMsgChgStore.upsert(db, gId, msg.msgId, "strongReminder", "" + msg.reminderCount);
                }
                // 存储引用消息
                if (db != null && msg instanceof TextMsgEntity && !TextUtils.isEmpty(msg.replyMsgId)) {
                    // Reply messages are saved only with an explicit database, a text message and
                    // a non-empty replyMsgId. The flag is true only in the reply-list scene.
                    ReplyMsgStore.saveOneReplyMsg(db, msg, "reply_msg_list".equals(scene));
                }


            }
        }
    }

    public static void cacheMessageToDefaultDb(String gId, RecMessageItem msg, String scene) {
        // Passes null as the database, which means the reply-message step above is always skipped
        // on this path.
        cacheMessageInternal(null, gId, msg, true, scene);
    }


    public static void cacheMessageWithFlag(String gid, RecMessageItem msg, boolean flag, String scene) {
        // The flag is forwarded as isMsgSyncLocal to the message insert.
        cacheMessageInternal(null, gid, msg, flag, scene);
    }

    public static void cacheMessages(String gid, String pullType, String localMsgId, List<RecMessageItem> listMsgItems, String scene) {
        // Logs before the null check, reporting a count of 0 for a null list.
        YZJLog.infoWithTag("yzj-im", "Cache cacheMessages start, thread name = " + Thread.currentThread().getName() + ", groupId = " +
                gid + ", fetchType = " + pullType + ", scene = " + scene + ", anchorMsgId = " + localMsgId + ", msg count = " + (listMsgItems == null ? 0 : listMsgItems.size()));
        if (listMsgItems == null) {
            return;
        }
        // All messages and the slice go to this group's database inside one transaction.
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gid, true);
        // If an exception escapes, setTransactionSuccessful is never reached, and endTransaction
        // rolls back every write made in the batch.
        db.beginTransaction();
        try {
            // 遍历消息项，存入消息互动表
            for (RecMessageItem msgItem : listMsgItems) {
                // Each message goes through cacheMessage with the shared database, so its
                // side-table writes join the same transaction.
                cacheMessage(db, gid, msgItem, scene);
            }
            //切片主要是为了处理消息穿插的情况
            if (("new").equals(pullType) || ("newest").equals(pullType)) {
                MsgSlice msgSlice = new MsgSlice(listMsgItems, gid);
                MsgSliceDataHelper.saveSlice(db, msgSlice, localMsgId, null);
            } else if (("middle").equals(pullType)) {
                MsgSlice msgSlice = new MsgSlice(listMsgItems, gid);
                MsgSliceDataHelper.saveSlice(db, msgSlice, null, null);
            } else if (("old").equals(pullType)) {
                if (!android.text.TextUtils.isEmpty(localMsgId)) {
                    MsgSlice msgSlice = new MsgSlice(listMsgItems, gid);
                    MsgSliceDataHelper.saveSlice(db, msgSlice, null, localMsgId);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.error("yzj-im", "Cache cacheMessages, db write exception: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
        YZJLog.infoWithTag("yzj-im", "Cache cacheMessages end");

        // The broadcast and the Flutter refresh event are sent after the transaction ends, whether
        // or not it committed.
        MelvenixApplication.getContext().sendBroadcast(new Intent("action_receive_msg_event"));
        // 通知 flutter 刷新公共群组
        ChannelManager.getInstance().sendUiEvent("webview.publicGroupRefresh", null);

    }

    /**
     * 当前登录者的通讯录里是否有特殊关注的人
     *
     * @return
     */
    public static boolean hasSpecialPersons() {
        return XTPersonDataHelper.getInstance().hasPersonWithStatus(2);
    }

    public static void clearGroupLastFetchTime() {
        // Clearing stores an empty string under the current company's key rather than removing it.
        String cleared = "";
        saveGroupLastFetchTime(ShellContextParamsModule.getInstance().getCust3gNo(), cleared);
    }

    /**
     * 删除人员，如果开关打开则删除RecentContact，否则删除PersonDetail
     *
     * @param comUserIds
     * @return
     */
    public static int deletePersonOrRecentContact(ComUserIds comUserIds) {
        // The user preference decides whether the recent-contact table or the person table is
        // deleted from; the delegate's count is returned as is.
        if (UserPrefs.isRecentContactEnabled()) {
            return RecentContactCacheItem.deleteRecentContactCacheItem(comUserIds);
        } else {
            return PersonCacheItem.deletePersonCacheItem(comUserIds);
        }

    }


    public static void deleteMessage(String cust3g, RecMessageItem msg) {
        YZJLog.infoWithTag("yzj-im", "Cache deleteMessage start, thread name = " + Thread.currentThread().getName());
        // Deletion is bracketed by start and end log lines that record the calling thread.
        MsgCacheItem.delete(cust3g, msg);
        YZJLog.infoWithTag("yzj-im", "Cache deleteMessage end");
    }


    public static void deletePersonCacheById(String id) {
        // Empty ids, ids containing "XT-" or "BOT-", and ids without any "-" are left alone.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // 不删除系统通知和公众号
        if (id.contains("XT-") || id.contains("BOT-")) {
            return;
        }

        if (!id.contains("-")) {
            return;
        }

        // For an id without "ext", each dash-separated part other than the current user is deleted
        // in turn. The method returns at the first deletion whose result is non-zero.
        if (!id.contains("ext")) {
            String rids[] = id.split("-");
            for (String pid : rids) {
                //自己的编号略过
                if (pid.equals(Me.get().id)) {
                    continue;
                }

                // For example, with the current user A and id "A-B", only B is tried; if that
                // returns 0, the chat-member lookup below runs as well.
                int result = deletePersonOrRecentContact(new ComUserIds(pid));
                if (result != 0) {
                    return;
                }
            }
        }

        // Reached for "ext" ids or when every per-part deletion returned 0. The lookup can return
        // null, and that null is still passed on for deletion.
        ComUserIds comUserIds = getOtherUserIdInChat(id);
        deletePersonOrRecentContact(comUserIds);
    }

    public static List<PersonDetail> getContactPersonsByScene(String tag) {
        // Passes includeMe as true, so the current user is listed.
        return queryContactPersons(tag, true);
    }

    public static List<PersonDetail> queryContactPersons(String requestTag, boolean includeMe) {
        List<PersonDetail> list = new LinkedList<PersonDetail>();

        //控制重复添加

        Set<Integer> outIds = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            // AND binds tighter than OR, so the XT-10000 row is selected whatever its status or
            // sync flag. Every other row needs the status bit, sychFlag 1, and an id not matching
            // 'EXT_%' or 'XT_%'.
            String sql = "SELECT * FROM PersonCacheItem where personId = 'XT-10000' or ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' ORDER BY sortLetterSort ASC,pinyin ASC";
            cursor = PersonalDatabase.getInstance().rawQuery(sql, null);
            int colindex = cursor.getColumnIndex(PersonalDatabase.getInstance().getKeyIdColumn());
            while (cursor.moveToNext()) {
                int keyId = cursor.getInt(colindex);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                if (!outIds.contains(keyId) && (includeMe || !Me.get().id.equals(personId))) {
                    // "contact_main" keeps every selected row and "contact_select" drops XT-10000;
                    // any other tag yields an empty list.
                    if ("contact_main".equals(requestTag) ||
                            ("contact_select".equals(requestTag) &&
                                    //选人页面 过滤掉 XT-10000
                                    !"XT-10000".equals(personId))) {
                        PersonDetail p = XTPersonDataHelper.getInstance().cursorToDetail(cursor);
                        outIds.add(keyId);
                        list.add(p);

                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据任意ID得到人员信息(兼容外部成员ID)
     *
     * @param id
     * @return id可能为外部成员ID 内部成员ID ext-xxxx
     */
    public static PersonDetail getPersonDetailByAnyId(String id) {
        PersonDetail personDetail = null;
        // String.replace removes every occurrence of the suffix, not only the trailing one, before
        // the user-id lookup.
        if (id.endsWith(MelvenixConfiguration.extSuffix)) {
            personDetail = Cache.getPersonDetailByUserId(id.replace(MelvenixConfiguration.extSuffix, ""));
        } else {
            personDetail = getPersonDetailByUserId(id);
        }
        if (personDetail == null) {
            // When the user-id lookup finds nothing, the original, unstripped id is tried by
            // person id or ext id.
            personDetail = getPersonDetailByPersonId(id);
        }
        return personDetail;
    }

    public static List<PersonDetail> getStarPersons() {
        List<PersonDetail> list = new LinkedList<PersonDetail>();

        //控制重复添加

        Set<Integer> outIds = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            // Requires status bits 0 and 2 both set. For example, status 5 (binary 101) qualifies,
            // while status 1 and status 4 do not.
            String sql = "SELECT p.* FROM PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' and ((p.status)&1)==1 and ((p.status>>2)&1)==1 and p.sychFlag=1 ORDER BY p.name";
            cursor = PersonalDatabase.getInstance().rawQuery(sql, null);
            int colindex = cursor.getColumnIndex(PersonalDatabase.getInstance().getKeyIdColumn());

            while (cursor.moveToNext()) {
                int keyId = cursor.getInt(colindex);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));

                if ("XT-10000".equals(personId)) {
                    continue;
                }
                //注过滤掉自己
                if (personId.equals(Me.get().id)) {
                    continue;
                }
                // Rows are mapped through cursorToDetail, then given fixed identity_postion and
                // stort values before being added once per key id.
                if (!outIds.contains(keyId)) {
                    PersonDetail p = XTPersonDataHelper.getInstance().cursorToDetail(cursor);
                    p.identity_postion = "2";
                    p.stort = "*";
                    outIds.add(keyId);
                    list.add(p);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static String getGroupLastFetchTime(String cust3gNo) {
        // Reads the key written by saveGroupLastFetchTime for the given company;
        // clearGroupLastFetchTime leaves an empty string there.
        return ShellSPConfigModule.getInstance().getStringWithPrefix(cust3gNo, "group_last_fetch_time");

    }

    /**
     * 获取上一次camera采集到的图像文件
     */
    public static String getLastCameraImageFileName() {
        return ShellSPConfigModule.getInstance().getStringWithPrefix(contextParams.getCust3gNo(), "last_camera_imgfilename");
    }

    /**
     * 获取上次登录用户
     */
    public static String getLastLoginUserName() {
        return AppSPConfigModule.getInstance().getString2("last_login_user_name");
    }

    public static String getLastUpdatePersonInfoUpdateTime() {
        return ShellSPConfigModule.getInstance().getStringWithPrefix(contextParams.getCust3gNo(), "last_update_person_info_updatetime");
    }

    public static Long getLocalLastUpdatePersonInfoUpdateTime() {
        return ShellSPConfigModule.getInstance().getLongWithPrefix(contextParams.getCust3gNo(), "local_last_update_person_info_updatetime");
    }

    /**
     * 获取用户详情
     *
     * @param keyId
     * @return
     */
    public static PersonDetail getCachedPersonDetail(int keyId) {
        PersonDetail data = null;
        if (personDetailCache == null) {
            personDetailCache = new LruCache<String, PersonDetail>(20);
        }
        // The cache is read under the key id as a string; on a miss the row is loaded by row id
        // and stored under data.id.
        data = personDetailCache.get(keyId + "");
        if (data == null) {
            data = XTPersonDataHelper.getInstance().findByRowId(keyId);
            if (data != null) personDetailCache.put(data.id, data);
        }
        if (data != null) {
            // A null pinyin becomes "", and pinyins is split on spaces. "zhang san" gives
            // ["zhang", "san"] and "" gives [""]; these changes are made on the cached object
            // itself.
            if (data.pinyin == null) data.pinyin = "";
            if (data.pinyins == null) data.pinyins = data.pinyin.split(" ");
        }
        return data;
    }

    /**
     * 根据 userId 获取人员信息
     *
     * @param id uid
     * @return
     */
    public static PersonDetail getPersonDetailByUserId(String id) {
        // Looks the person up by open id through the person helper.
        return XTPersonDataHelper.getInstance().findPersonalByOpenId(id);
    }

    public static class Scene {
    }
}

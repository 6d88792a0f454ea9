package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.router.action.CreateGroupAction;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.utils.GroupUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.network.TaskManager;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and writes the session list, the GroupCacheItem table, and the ParticipantCacheItem rows
 * that belong to it.
 *
 * <p>There are two copies of the table: internal groups live in the StoreManager database (reached
 * through {@link XTMelvenixProvider#messageUri}), external groups, whose ids carry the kd suffix,
 * in the {@link MelvenixDbBuilder} database (reached through
 * {@link MelvenixProvider#OUT_GROUPLIST_URI}). An instance works on one of them, chosen by its show
 * type (4 and 9 are the external lists) or by {@link #switchToGroupTable(boolean)}; the static
 * methods pick the database from the group id.
 *
 * <p>The show type also decides which rows the list loaders return, mirroring the pages of
 * NewMsgActivity: 0 the main session list, 1 the folded subscriptions, 2 the multi-person
 * sessions, 3 the sessions of one public account (the cust3g passed to the constructor), 4 and 9
 * the external groups, 6 the groups that can be picked as a target, 8 the folded do-not-disturb
 * groups, 10 the chat box, 11 the folded public-app accounts.
 */
public class XTMessageDataHelper extends AbstractDataHelper<Group> {

    private static final String TAG = "XTMessageDataHelper";
    private static final String TABLE = "GroupCacheItem";
    private static final String PARTICIPANT_TABLE = "ParticipantCacheItem";

    public static final int SHOW_MAIN = 0;
    public static final int SHOW_PUBLIC_ACCOUNTS = 1;
    public static final int SHOW_MULTI_SESSIONS = 2;
    public static final int SHOW_PUBLIC_SESSIONS = 3;
    public static final int SHOW_EXTERNAL = 4;
    public static final int SHOW_SELECTABLE = 6;
    public static final int SHOW_DO_NOT_DISTURB = 8;
    public static final int SHOW_EXTERNAL_FOLDED = 9;
    public static final int SHOW_CHAT_BOX = 10;
    public static final int SHOW_PUBLIC_APP_ACCOUNTS = 11;

    /** Rows not deleted locally; delFlag is a text column that may hold NULL. */
    private static final String NOT_DELETED = "IFNULL(delFlag,'0') IN ('0','')";
    private static final String PUBLIC_ACCOUNT = "groupType BETWEEN " + Group.PUBLIC_GROUP + " AND " + Group.TODO_MSG_GROUP_TYPE;
    /** Subscriptions folded into the "Android_PublicAccount" row (pubAttribute 2 is an app account). */
    private static final String FOLDED_PUBLIC = "(" + PUBLIC_ACCOUNT + " AND fold = 1 AND pubAttribute != 2)";
    /** Public-app accounts folded into the "Android_PublicAppAccount" row. */
    private static final String FOLDED_PUBLIC_APP = "(" + PUBLIC_ACCOUNT + " AND fold = 1 AND pubAttribute = 2)";
    /** Groups moved into the chat box: status bit 14, see {@link Group#isEnableChatBox()}. */
    private static final String IN_CHAT_BOX = "((status >> 14) & 1) = 1";
    /** Push switched off: status bit 1 clear, see {@link Group#isEnablePush()}. */
    private static final String PUSH_OFF = "((status >> 1) & 1) = 0";
    private static final String LIST_ORDER = "stickFlag DESC, lastChangedTime DESC";

    public static final class GroupListDBInfo implements KDBaseColumns {

        /**
         * The same columns as {@link com.dornemex.eas.eclite.cache.GroupCacheItem#GROUP_TABLE_COLUMNS},
         * read from that definition so the two databases cannot drift apart.
         */
        public static final SQLiteTable table = buildTable();

        private static SQLiteTable buildTable() {
            SQLiteTable t = new KDSQLiteTable(TABLE) {
                {
                    String defs = com.dornemex.eas.eclite.cache.GroupCacheItem.GROUP_TABLE_COLUMNS;
                    defs = defs.substring(defs.indexOf('(') + 1, defs.lastIndexOf(')'));
                    for (String def : defs.split(",")) {
                        String[] parts = def.trim().split("\\s+");
                        if (parts.length < 2 || "_id".equals(parts[0])) {
                            continue;
                        }
                        String upper = def.toUpperCase();
                        Column.DataType type = parts[1].toUpperCase().startsWith("INT")
                                ? Column.DataType.INTEGER : Column.DataType.TEXT;
                        int d = upper.indexOf("DEFAULT");
                        String defaultValue = d >= 0 ? def.trim().substring(upper.trim().indexOf("DEFAULT")).trim() : null;
                        if ("groupId".equals(parts[0])) {
                            columns.add(new Column(parts[0], Column.Constraint.UNIQUE, type));
                        } else if (defaultValue != null) {
                            columns.add(new Column(parts[0], null, type, defaultValue));
                        } else {
                            columns.add(new Column(parts[0], null, type));
                        }
                    }
                }
            };
            return t;
        }
    }

    private final int showType;
    private final String cust3g;
    private boolean extTable;
    private boolean showAll;
    private String draftGroupId;

    public XTMessageDataHelper(Context context) {
        this(context, SHOW_MAIN, null);
    }

    public XTMessageDataHelper(Context context, int showType, String cust3g) {
        super(context);
        this.showType = showType;
        this.cust3g = cust3g;
        this.extTable = showType == SHOW_EXTERNAL || showType == SHOW_EXTERNAL_FOLDED;
    }

    // ------------------------------------------------------------------ table choice

    /** Points this helper at the external (true) or internal (false) copy of the table. */
    public void switchToGroupTable(boolean isExt) {
        this.extTable = isExt;
    }

    /** For the selectable list: true also offers the external groups. */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /** The group being edited on the list's page; its draft is not shown as a draft there. */
    public void setDraftGroupId(String groupId) {
        this.draftGroupId = groupId;
    }

    @Override
    public Uri getContentUri() {
        return extTable ? MelvenixProvider.OUT_GROUPLIST_URI : XTMelvenixProvider.messageUri;
    }

    private SQLiteDatabase db(boolean write) {
        return database(extTable, write);
    }

    private static SQLiteDatabase database(boolean ext, boolean write) {
        if (ext) {
            MelvenixDbBuilder.MelvenixDBHelper helper = MelvenixDbBuilder.obtainHelper();
            return write ? helper.getWritableDatabase() : helper.getReadableDatabase();
        }
        return write ? StoreManager.getWritableDb() : StoreManager.getInstance().getReadableDb();
    }

    private static boolean isExtId(String groupId) {
        return GroupUtils.hasKdSuffix(groupId);
    }

    private static void notifyChanged(boolean ext) {
        Context context = MelvenixApplication.getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(
                    ext ? MelvenixProvider.OUT_GROUPLIST_URI : XTMelvenixProvider.messageUri, null);
        }
    }

    // ------------------------------------------------------------------ list queries

    private String listSelection() {
        switch (showType) {
            case SHOW_PUBLIC_ACCOUNTS:
                return NOT_DELETED + " AND " + FOLDED_PUBLIC;
            case SHOW_PUBLIC_APP_ACCOUNTS:
                return NOT_DELETED + " AND " + FOLDED_PUBLIC_APP;
            case SHOW_MULTI_SESSIONS:
                return NOT_DELETED + " AND groupType = " + Group.PUBLIC_MULTI_GROUP;
            case SHOW_PUBLIC_SESSIONS:
                return NOT_DELETED + " AND publicId = ?";
            case SHOW_DO_NOT_DISTURB:
                return NOT_DELETED + " AND " + PUSH_OFF + " AND NOT " + PUBLIC_ACCOUNT;
            case SHOW_CHAT_BOX:
                return NOT_DELETED + " AND " + IN_CHAT_BOX;
            case SHOW_SELECTABLE:
                return NOT_DELETED + " AND groupType IN (" + Group.SINGLE_GROUP + "," + Group.MULTI_GROUP + ")"
                        + " AND groupId NOT LIKE 'Android_%'";
            case SHOW_EXTERNAL:
            case SHOW_EXTERNAL_FOLDED:
                return NOT_DELETED;
            case SHOW_MAIN:
            default:
                // Rows summarised by an invented group stay out of the main list.
                return NOT_DELETED + " AND NOT " + FOLDED_PUBLIC + " AND NOT " + FOLDED_PUBLIC_APP
                        + " AND NOT " + IN_CHAT_BOX;
        }
    }

    /** The values for the "?" of {@link #listSelection()}. */
    private String[] listSelectionArgs() {
        return showType == SHOW_PUBLIC_SESSIONS ? new String[]{cust3g == null ? "" : cust3g} : null;
    }

    @Override
    public CursorLoader createLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, listSelection(), listSelectionArgs(), LIST_ORDER);
    }

    /** The multi-person chats, as a cursor for the person picker. */
    public Loader<Cursor> createGroupLoader() {
        return new CursorLoader(getContext(), getContentUri(), null,
                NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP, null, LIST_ORDER);
    }

    @SuppressWarnings("unchecked") // Kotlin gives the loader's type as Loader<List<? extends Group>>
    public Loader<List<Group>> createGroupListLoader() {
        return (Loader) new XTGroupListLoader(getContext(), this);
    }

    /** Runs the list query of this helper; the loader argument is the one asking. */
    public List<Group> queryGroupsInBackground(Loader<?> loader) {
        List<Group> groups = queryList(db(false), listSelection(), listSelectionArgs());
        if (showType == SHOW_SELECTABLE && showAll && !extTable) {
            groups.addAll(queryList(database(true, false), NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP));
        }
        if (!TextUtils.isEmpty(draftGroupId)) {
            for (Group group : groups) {
                if (draftGroupId.equals(group.groupId)) {
                    group.draftMsg = null;
                }
            }
        }
        return groups;
    }

    private static List<Group> queryList(SQLiteDatabase db, String selection) {
        return queryList(db, selection, null);
    }

    private static List<Group> queryList(SQLiteDatabase db, String selection, String[] args) {
        try (Cursor cursor = db.query(TABLE, null, selection, args, null, null, LIST_ORDER)) {
            return parseGroupList(cursor);
        } catch (Exception e) {
            YZJLog.error(TAG, "queryList: " + e);
            return new ArrayList<>();
        }
    }

    /** Every row of the cursor as a Group; the cursor is left open. */
    public static List<Group> parseGroupList(Cursor cursor) {
        List<Group> groups = new ArrayList<>();
        if (cursor == null || cursor.isClosed()) {
            return groups;
        }
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            groups.add(GroupTransformer.fromCursor(cursor));
        }
        return groups;
    }

    public List<Group> loadPublicGroups() {
        return queryList(db(false), NOT_DELETED + " AND " + PUBLIC_ACCOUNT);
    }

    /** The public accounts, those with unread messages first. */
    public List<Group> loadPublicGroupsOrdered() {
        try (Cursor cursor = db(false).query(TABLE, null, NOT_DELETED + " AND " + PUBLIC_ACCOUNT,
                null, null, null, "unreadCount DESC, lastChangedTime DESC")) {
            return parseGroupList(cursor);
        } catch (Exception e) {
            YZJLog.error(TAG, "loadPublicGroupsOrdered: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Single chats whose name contains the keyword, as chat search results.
     *
     * @param limit at most this many; 0 for all
     * @param isExt search the external table instead of this helper's one
     */
    public List<SearchInfo> searchSingleGroups(String keyword, int limit, boolean isExt) {
        List<SearchInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        SQLiteDatabase db = isExt ? database(true, false) : db(false);
        try (Cursor cursor = db.query(TABLE, null,
                NOT_DELETED + " AND groupType = " + Group.SINGLE_GROUP + " AND groupName LIKE ?",
                new String[]{"%" + keyword + "%"}, null, null, LIST_ORDER, limit > 0 ? String.valueOf(limit) : null)) {
            for (Group group : parseGroupList(cursor)) {
                SearchInfo info = new SearchInfo();
                info.group = group;
                info.searchType = SearchInfo.SEARCHTYPE_CHAT;
                result.add(info);
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "searchSingleGroups: " + e);
        }
        return result;
    }

    // ------------------------------------------------------------------ single groups

    public Group findGroupById(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        try (Cursor cursor = db(false).query(TABLE, null, "groupId = ?", new String[]{groupId}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Group group = GroupTransformer.fromCursor(cursor);
                fillParticipants(group);
                return group;
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "findGroupById: " + e);
        }
        return null;
    }

    /**
     * The group with this id, or else the single chat with this person, with its participants;
     * null if neither is stored.
     */
    public static Group findGroup(String groupId, String personId) {
        String id = !TextUtils.isEmpty(groupId) ? groupId : findPersonGroupId(personId);
        return queryGroup(id, null, false);
    }

    /**
     * The stored group with its participants, or null.
     *
     * @param personId only used when groupId is empty: the single chat with this person
     * @param keepLastMsgJson also read the last message's JSON
     */
    public static Group queryGroup(String groupId, String personId, boolean keepLastMsgJson) {
        if (TextUtils.isEmpty(groupId)) {
            groupId = findPersonGroupId(personId);
        }
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        try (Cursor cursor = MelvenixDbBuilder.getGroupDatabase(groupId, false)
                .query(TABLE, null, "groupId = ?", new String[]{groupId}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Group group = GroupTransformer.fromCursor(cursor, keepLastMsgJson);
                fillParticipants(group);
                return group;
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "queryGroup: " + e);
        }
        return null;
    }

    /** The single chat (or public-account chat) whose only other participant is this person. */
    public static String findPersonGroupId(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        String sql = "SELECT g.groupId FROM " + TABLE + " g, " + PARTICIPANT_TABLE + " p"
                + " WHERE g.groupId = p.groupId AND p.personId = ? AND g.groupType != " + Group.MULTI_GROUP
                + " AND g.groupType != " + Group.PUBLIC_MULTI_GROUP + " ORDER BY g.lastChangedTime DESC LIMIT 1";
        return firstString(MelvenixDbBuilder.getGroupDatabase(personId, false), sql, personId);
    }

    /** The public-account chat of this account id. */
    public static String findChatGroupIdByPerson(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        String sql = "SELECT g.groupId FROM " + TABLE + " g, " + PARTICIPANT_TABLE + " p"
                + " WHERE g.groupId = p.groupId AND p.personId = ? AND g." + PUBLIC_ACCOUNT
                + " ORDER BY g.lastChangedTime DESC LIMIT 1";
        return firstString(MelvenixDbBuilder.getGroupDatabase(personId, false), sql, personId);
    }

    /** The single chat with this user, looked up like {@link #findPersonGroupId(String)}. */
    public static String getGroupIdByUserId(String userId) {
        return findPersonGroupId(userId);
    }

    private static String firstString(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "query: " + e);
        }
        return null;
    }

    public static List<Group> getAllGroups() {
        return queryList(database(false, false), NOT_DELETED);
    }

    /** The internal multi-person chats. */
    public static List<Group> loadAllInnerChatGroups() {
        return queryList(database(false, false), NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP);
    }

    /**
     * Chats for the group pickers.
     *
     * @param showExtGroup also the external groups
     * @param count        at most this many
     * @param classifyId   only this classification, if not empty
     * @param kind         "group": only multi-person chats; otherwise single chats too
     * @param isRobotGroup leave out the public accounts and bot chats
     * @param isSetRobot   leave out groups in which robots cannot be added
     */
    public static List<Group> loadGroupsWithLimit(boolean showExtGroup, int count, String classifyId, String kind,
                                                  boolean isRobotGroup, boolean isSetRobot) {
        StringBuilder where = new StringBuilder(NOT_DELETED);
        List<String> args = new ArrayList<>();
        if ("group".equals(kind)) {
            where.append(" AND groupType = ").append(Group.MULTI_GROUP);
        } else {
            where.append(" AND groupType IN (").append(Group.SINGLE_GROUP).append(',').append(Group.MULTI_GROUP).append(')');
        }
        if (!TextUtils.isEmpty(classifyId)) {
            where.append(" AND classifyId = ?");
            args.add(classifyId);
        }
        if (isRobotGroup) {
            where.append(" AND groupId NOT LIKE '%BOT-%'");
        }
        String[] whereArgs = args.toArray(new String[0]);
        List<Group> groups = new ArrayList<>(queryLimited(database(false, false), where.toString(), whereArgs, count));
        if (showExtGroup) {
            groups.addAll(queryLimited(database(true, false), where.toString(), whereArgs, count));
            Collections.sort(groups, (a, b) -> compareDesc(a.lastDraftTime, b.lastDraftTime));
            if (groups.size() > count) {
                groups = new ArrayList<>(groups.subList(0, count));
            }
        }
        if (isSetRobot) {
            List<Group> kept = new ArrayList<>();
            for (Group group : groups) {
                if (group.isCanAddRobot()) {
                    kept.add(group);
                }
            }
            groups = kept;
        }
        return groups;
    }

    private static int compareDesc(String a, String b) {
        return (b == null ? "" : b).compareTo(a == null ? "" : a);
    }

    private static List<Group> queryLimited(SQLiteDatabase db, String where, String[] args, int count) {
        try (Cursor cursor = db.query(TABLE, null, where, args, null, null, LIST_ORDER,
                count > 0 ? String.valueOf(count) : null)) {
            return parseGroupList(cursor);
        } catch (Exception e) {
            YZJLog.error(TAG, "queryLimited: " + e);
            return new ArrayList<>();
        }
    }

    /** One page of the multi-person chats the current user manages. */
    public static List<Group> loadManagedGroupsPage(int offset, int pageSize) {
        List<Group> managed = new ArrayList<>();
        int skipped = 0;
        for (Group group : queryList(database(false, false), NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP)) {
            if (!group.isGroupManagerIsMe()) {
                continue;
            }
            if (skipped++ < offset) {
                continue;
            }
            managed.add(group);
            if (managed.size() >= pageSize) {
                break;
            }
        }
        return managed;
    }

    /** The multi-person chats the current user manages whose name contains the keyword. */
    public static List<Group> queryManagedGroupsByName(String keyword) {
        List<Group> managed = new ArrayList<>();
        try (Cursor cursor = database(false, false).query(TABLE, null,
                NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP + " AND groupName LIKE ?",
                new String[]{"%" + (keyword == null ? "" : keyword) + "%"}, null, null, LIST_ORDER)) {
            for (Group group : parseGroupList(cursor)) {
                if (group.isGroupManagerIsMe()) {
                    managed.add(group);
                }
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "queryManagedGroupsByName: " + e);
        }
        return managed;
    }

    /** Multi-person chats with exactly these participants (same participantsMD5). */
    public static Cursor queryGroupsByMd5(boolean isExt, String md5) {
        return database(isExt, false).query(TABLE, null,
                NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP + " AND participantsMD5 = ?",
                new String[]{md5 == null ? "" : md5}, null, null, LIST_ORDER);
    }

    public static int countGroupsByMd5(boolean isExt, String md5) {
        try (Cursor cursor = queryGroupsByMd5(isExt, md5)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            YZJLog.error(TAG, "countGroupsByMd5: " + e);
            return 0;
        }
    }

    /** How many internal multi-person chats are stored. */
    public static int countOpenGroups() {
        try (Cursor cursor = database(false, false).rawQuery("SELECT count(*) FROM " + TABLE
                + " WHERE " + NOT_DELETED + " AND groupType = " + Group.MULTI_GROUP, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            YZJLog.error(TAG, "countOpenGroups: " + e);
            return 0;
        }
    }

    /** Sum of the unread counts of the groups that still notify. */
    public int getUnreadTotal() {
        int total = 0;
        for (boolean ext : new boolean[]{false, true}) {
            try (Cursor cursor = database(ext, false).rawQuery("SELECT sum(unreadCount) FROM " + TABLE
                    + " WHERE " + NOT_DELETED + " AND groupId NOT LIKE 'Android_%' AND NOT " + PUSH_OFF, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    total += cursor.getInt(0);
                }
            } catch (Exception e) {
                YZJLog.error(TAG, "getUnreadTotal: " + e);
            }
        }
        return total;
    }

    /** Sets on each classification the unread count of its groups and returns them. */
    public CopyOnWriteArrayList<GroupClassifyEntity> getUnreadCountsByClassify(List<GroupClassifyEntity> classifies) {
        CopyOnWriteArrayList<GroupClassifyEntity> result = new CopyOnWriteArrayList<>();
        if (classifies == null) {
            return result;
        }
        for (GroupClassifyEntity classify : classifies) {
            int unread = 0;
            try (Cursor cursor = db(false).rawQuery("SELECT sum(unreadCount) FROM " + TABLE
                    + " WHERE " + NOT_DELETED + " AND classifyId = ?", new String[]{classify.id == null ? "" : classify.id})) {
                if (cursor != null && cursor.moveToFirst()) {
                    unread = cursor.getInt(0);
                }
            } catch (Exception e) {
                YZJLog.error(TAG, "getUnreadCountsByClassify: " + e);
            }
            classify.setUnreadCount(unread);
            result.add(classify);
        }
        return result;
    }

    /** Ids of the groups whose messages are to be fetched ahead (preFetchStatus 1). */
    public static List<String> loadPreFetchGroupIds() {
        return strings(database(false, false), "SELECT groupId FROM " + TABLE + " WHERE preFetchStatus = 1");
    }

    /** Ids of the groups whose external-organisation flag is to be computed again. */
    public static Set<String> getNeedRecalcExtOrgGroupIds() {
        Set<String> ids = new HashSet<>();
        for (boolean ext : new boolean[]{false, true}) {
            ids.addAll(strings(database(ext, false),
                    "SELECT groupId FROM " + TABLE + " WHERE needRecalculateExtOrgFlag = 1"));
        }
        return ids;
    }

    /** The public-account ids (XT-...) found among the participants. */
    public static Set<String> getXtPersonIds() {
        return new HashSet<>(strings(database(false, false),
                "SELECT DISTINCT personId FROM " + PARTICIPANT_TABLE + " WHERE personId LIKE 'XT-%'"));
    }

    private static List<String> strings(SQLiteDatabase db, String sql, String... args) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    list.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "query: " + e);
        }
        return list;
    }

    // ------------------------------------------------------------------ participants

    /** All participant rows of the group, the current user included. */
    /**
     * With its members, a group of at most 20 gets their fingerprint (as StoreManager's upgrade to
     * 154 sets it), by which group creation finds a group of the same people.
     */
    private static String participantsMd5(Group group) {
        if (group.newParticipantIds == null || group.newParticipantIds.isEmpty()) {
            return group.participantsMD5;
        }
        if (group.newParticipantIds.size() > 20) {
            return null;
        }
        List<String> personIds = new ArrayList<>();
        for (ComUserIds ids : group.newParticipantIds) {
            if (ids != null) {
                personIds.add(ids.getPersonId());
            }
        }
        return CreateGroupAction.getParticipantsMd5(personIds);
    }

    public static List<ComUserIds> getGroupUserIds(String groupId) {
        List<ComUserIds> ids = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return ids;
        }
        try (Cursor cursor = MelvenixDbBuilder.getGroupDatabase(groupId, false).query(PARTICIPANT_TABLE,
                new String[]{"personId", "openId", "eid"}, "groupId = ?", new String[]{groupId}, null, null, "_id")) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(new ComUserIds(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "getGroupUserIds: " + e);
        }
        return ids;
    }

    public static List<ComUserIds> getGroupParticipantIds(String groupId) {
        return getGroupUserIds(groupId);
    }

    /** The participants other than the current user. */
    public static List<ComUserIds> loadParticipantIds(String groupId) {
        List<ComUserIds> others = new ArrayList<>();
        for (ComUserIds ids : getGroupUserIds(groupId)) {
            if (!Me.get().isCurrentMe(ids.getPersonId())) {
                others.add(ids);
            }
        }
        return others;
    }

    /** Sets the group's participant ids and persons from the stored rows. */
    public static void fillParticipants(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        List<ComUserIds> ids = getGroupUserIds(group.groupId);
        group.newParticipantIds = new java.util.LinkedList<>(ids);
        List<String> personIds = new ArrayList<>();
        for (ComUserIds id : ids) {
            personIds.add(id.getPersonId());
        }
        group.paticipant = XTPersonDataHelper.getInstance().getGroupPersons(group, personIds);
    }

    /** The stored persons of the group; an empty list if it is unknown. */
    public static List<PersonDetail> getGroupPersonDetails(String groupId) {
        Group group = new Group();
        group.groupId = groupId;
        fillParticipants(group);
        return group.paticipant == null ? new ArrayList<>() : group.paticipant;
    }

    public static List<PersonDetail> queryGroupPersons(String groupId) {
        return getGroupPersonDetails(groupId);
    }

    public static PersonDetail queryPersonInGroup(String groupId, String personId) {
        return XTPersonDataHelper.getInstance().findPersonInGroup(groupId, personId);
    }

    // ------------------------------------------------------------------ writes

    /**
     * The columns a group from the server sets. Local state (drafts, reply, the read position)
     * is left out so an update keeps it.
     */
    public ContentValues toContentValuesForUpdate(Group group) {
        ContentValues cv = new ContentValues();
        cv.put("groupId", group.groupId);
        cv.put("publicId", group.publicId);
        cv.put("groupType", group.groupType);
        cv.put("groupName", group.groupName);
        cv.put("unreadCount", group.unreadCount);
        cv.put("status", group.status);
        cv.put("lastMsgId", group.lastMsgId);
        cv.put("lastMsgContent", group.lastMsgContent);
        cv.put("lastMsgSendTime", group.lastMsgSendTime);
        cv.put("lastChangedTime", !TextUtils.isEmpty(group.lastMsgSendTime) ? group.lastMsgSendTime : group.lastDraftTime);
        cv.put("tag", group.tag);
        cv.put("subTag", group.subTag);
        cv.put("manager", group.manager);
        cv.put("fold", group.fold);
        cv.put("menu", group.menuStr);
        cv.put("delFlag", String.valueOf(group.delFlag));
        cv.put("notifyDesc", group.notifyDesc);
        cv.put("oppoNotifyStatus", group.oppoNotifyStatus);
        cv.put("notifyType", group.notifyType);
        cv.put("stickFlag", group.stickFlag);
        cv.put("headerUrl", group.headerUrl);
        cv.put("inputType", group.inputType);
        cv.put("mCallStatus", group.mCallStatus);
        cv.put("mCallStartTime", group.mCallStartTime);
        cv.put("mCallOrganizer", group.mCallOrganizer);
        cv.put("channelId", group.channelId);
        cv.put("managerIds", group.managerIds);
        cv.put("groupClass", group.groupClass);
        cv.put("appUpdateTime", group.appUpdateTime);
        cv.put("extendUpdateTime", group.extendUpdateTime);
        cv.put("lastMsgType", group.lastMsgType);
        cv.put("lastUnReadCount", group.lastUnReadCount);
        cv.put("classifyId", group.classifyId);
        cv.put("participantsMD5", participantsMd5(group));
        cv.put("param", group.params);
        cv.put("updateFlag", group.updateFlag);
        cv.put("robotUpdateTime", group.robotUpdateTime);
        cv.put("lastMsgFromUserId", group.lastMsgFromUserId);
        cv.put("lastMsgParamJson", group.lastMsgParamJson);
        cv.put("customFold", group.customFold);
        cv.put("userEids", group.userEids);
        cv.put("autoTranslateEnable", group.isAutoTranslateEnable ? 1 : 0);
        cv.put("autoTranslateTime", group.autoTranslateTime);
        cv.put("pubAttribute", group.pubAttribute);
        cv.put("i18nNames", group.i18nNames);
        cv.put("fileAssistantUnread", group.fileAssistantUnread);
        cv.put("voiceSwitch", group.isVoiceSwitch ? 1 : 0);
        if (group.lastMsgJson != null) {
            cv.put("lastMsgJson", group.lastMsgJson);
        }
        return cv;
    }

    /** Inserts rows through the provider; rows whose groupId is stored already are skipped. */
    public int insertValues(ContentValues[] values) {
        return bulkInsert(values);
    }

    /** Updates the stored row of the group; nothing if it is not stored. */
    public int updateGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return 0;
        }
        return update(toContentValuesForUpdate(group), "groupId = ?", new String[]{group.groupId});
    }

    /** Updates the stored row, or inserts it, together with the participants. */
    public void upsertGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        List<Group> one = new ArrayList<>();
        one.add(group);
        bulkUpsertGroups(one, true);
    }

    /** Inserts the group only when no row has its id. */
    public void insertGroupIfAbsent(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        SQLiteDatabase db = db(true);
        try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, "groupId = ?", new String[]{group.groupId}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return;
            }
        }
        upsertGroup(group);
    }

    /** Updates and inserts the groups in one transaction; with participants, their rows too. */
    public void bulkUpsertGroups(List<Group> groups, boolean withParticipants) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db(true);
        directBulkUpsert(db, groups);
        bulkUpsert(db, groups, withParticipants);
    }

    /** Updates the groups already stored; unknown ones are not inserted. */
    public void bulkUpdate(List<Group> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db(true);
        db.beginTransaction();
        try {
            for (Group group : groups) {
                if (group != null && !TextUtils.isEmpty(group.groupId)) {
                    db.update(TABLE, toContentValuesForUpdate(group), "groupId = ?", new String[]{group.groupId});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.error(TAG, "bulkUpdate: " + e);
        } finally {
            db.endTransaction();
        }
        notifyChanged(extTable);
    }

    /** Writes the group rows into the given database: update, else insert. */
    public void directBulkUpsert(SQLiteDatabase db, List<Group> groups) {
        if (db == null || groups == null || groups.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Group group : groups) {
                if (group == null || TextUtils.isEmpty(group.groupId)) {
                    continue;
                }
                ContentValues cv = toContentValuesForUpdate(group);
                if (db.update(TABLE, cv, "groupId = ?", new String[]{group.groupId}) <= 0) {
                    db.insert(TABLE, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.error(TAG, "directBulkUpsert: " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * After the group rows are written: replaces the participants when asked, and tells the list
     * observers.
     */
    public void bulkUpsert(SQLiteDatabase db, List<Group> groups, boolean withParticipants) {
        if (db == null || groups == null) {
            return;
        }
        if (withParticipants) {
            new XTParticipantDataHelper(getContext()).bulkUpdate(db, groups);
        }
        notifyChanged(extTable);
    }

    /** Copies the groups into this helper's table, as the local sync does. */
    public void upsertGroupsBatch(List<Group> groups) {
        bulkUpsertGroups(groups, false);
    }

    /** Same as {@link #bulkUpsertGroups(List, boolean)}, for the search results. */
    public void insertOrUpdateGroups(List<Group> groups, boolean withParticipants) {
        bulkUpsertGroups(groups, withParticipants);
    }

    /** Runs an update over all rows matching the selection. */
    public int updateGroupsAll(ContentValues values, String where, String[] whereArgs) {
        return update(values, where, whereArgs);
    }

    private int updateById(String groupId, ContentValues cv) {
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        return update(cv, "groupId = ?", new String[]{groupId});
    }

    private static int updateStatic(String groupId, ContentValues cv) {
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        int n = MelvenixDbBuilder.getGroupDatabase(groupId, true).update(TABLE, cv, "groupId = ?", new String[]{groupId});
        notifyChanged(isExtId(groupId));
        return n;
    }

    public void clearUnreadCount(String groupId) {
        ContentValues cv = new ContentValues();
        cv.put("unreadCount", 0);
        cv.put("mentionUnreadCount", 0);
        cv.put("notifyType", 0);
        updateById(groupId, cv);
    }

    public void updateLastUnReadCount(String groupId, int count) {
        ContentValues cv = new ContentValues();
        cv.put("lastUnReadCount", count);
        updateById(groupId, cv);
    }

    /** Empties the last-message columns, after the chat's messages are deleted. */
    public void clearLastMsg(String groupId) {
        ContentValues cv = new ContentValues();
        cv.putNull("lastMsgId");
        cv.put("lastMsgContent", "");
        cv.putNull("lastMsgParamJson");
        cv.putNull("lastMsgFromUserId");
        cv.putNull("lastMsgJson");
        cv.put("lastMsgType", -1);
        cv.put("unreadCount", 0);
        updateById(groupId, cv);
    }

    public void clearLastMsgType(String groupId) {
        ContentValues cv = new ContentValues();
        cv.put("lastMsgType", -1);
        updateById(groupId, cv);
    }

    /** Writes the message as the group's last one. */
    public void updateLastMessage(String groupId, RecMessageItem msg) {
        if (msg == null) {
            return;
        }
        updateById(groupId, lastMsgValues(msg));
    }

    /** Writes group.lastMsg as the group's last message. */
    public void updateLastMsgFields(Group group) {
        if (group == null || group.lastMsg == null) {
            return;
        }
        updateById(group.groupId, lastMsgValues(group.lastMsg));
    }

    private static ContentValues lastMsgValues(RecMessageItem msg) {
        ContentValues cv = new ContentValues();
        cv.put("lastMsgId", msg.msgId);
        cv.put("lastMsgContent", msg.content);
        cv.put("lastMsgSendTime", msg.sendTime);
        cv.put("lastChangedTime", msg.sendTime);
        cv.put("lastMsgType", msg.msgType);
        cv.put("lastMsgFromUserId", msg.fromUserId);
        cv.put("lastMsgParamJson", msg.paramJson);
        return cv;
    }

    /** Stores for each group the preview text computed from its last message. */
    public void refreshLastMsgContents(List<Group> groups) {
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            if (group == null || TextUtils.isEmpty(group.groupId)) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("lastMsgContent", GroupTransformer.getGroupContent(group));
            updateById(group.groupId, cv);
        }
    }

    /** Makes the list loaders read the rows again, so every preview is built anew. */
    public void resetGroupLastMsgContent() {
        notifyChanged(extTable);
    }

    /** Marks the group deleted: it leaves the lists but keeps its row. */
    public void markGroupDeleted(Group group) {
        if (group == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("delFlag", "1");
        cv.put("unreadCount", 0);
        updateById(group.groupId, cv);
    }

    public void deleteGroup(Group group) {
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            delete("groupId = ?", new String[]{group.groupId});
        }
    }

    /** Deletes the stored row of the group, if there is one. */
    public void deleteGroupIfLocal(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        if (!group.isInventGroup()) {
            delete("groupId = ?", new String[]{group.groupId});
        }
    }

    public void deleteGroups(List<String> groupIds) {
        if (groupIds == null) {
            return;
        }
        for (String id : groupIds) {
            if (!TextUtils.isEmpty(id)) {
                delete("groupId = ?", new String[]{id});
            }
        }
    }

    /** Deletes the group and its participants. */
    public void deleteGroupCascade(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        db(true).delete(PARTICIPANT_TABLE, "groupId = ?", new String[]{groupId});
        delete("groupId = ?", new String[]{groupId});
    }

    public static void deleteGroupById(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        db.delete(PARTICIPANT_TABLE, "groupId = ?", new String[]{groupId});
        db.delete(TABLE, "groupId = ?", new String[]{groupId});
        notifyChanged(isExtId(groupId));
    }

    /**
     * Keeps the most recent {@code keep} ordinary chats and deletes the older ones with their
     * participants; pinned and invented rows stay.
     */
    public void deleteOldGroups(int keep) {
        SQLiteDatabase db = db(true);
        String old = "SELECT groupId FROM " + TABLE + " WHERE stickFlag = 0 AND groupId NOT LIKE 'Android_%'"
                + " ORDER BY lastChangedTime DESC LIMIT -1 OFFSET ?";
        Object[] args = {keep};
        try {
            db.execSQL("DELETE FROM " + PARTICIPANT_TABLE + " WHERE groupId IN (" + old + ")", args);
            db.execSQL("DELETE FROM " + TABLE + " WHERE groupId IN (" + old + ")", args);
        } catch (Exception e) {
            YZJLog.error(TAG, "deleteOldGroups: " + e);
        }
        notifyChanged(extTable);
    }

    // ------------------------------------------------------------------ static single-column writes

    public static void updatePreFetchStatus(String groupId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("preFetchStatus", status);
        updateStatic(groupId, cv);
    }

    public static void updateAutoTranslate(Group group) {
        if (group == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("autoTranslateEnable", group.isAutoTranslateEnable ? 1 : 0);
        cv.put("autoTranslateTime", group.autoTranslateTime);
        updateStatic(group.groupId, cv);
    }

    public static void updateExtOrgFlags(String groupId, int isExtOrg, int needRecalculate, String orgFlagName) {
        ContentValues cv = new ContentValues();
        cv.put("isExtOrg", isExtOrg);
        cv.put("needRecalculateExtOrgFlag", needRecalculate);
        cv.put("orgFlagName", orgFlagName);
        updateStatic(groupId, cv);
    }

    /**
     * Name, avatar and flags of a public-account chat.
     *
     * @param singleDirection 1 when the account only sends: stored as the chat's input type
     */
    public static void updateGroupInfo(String groupId, String groupName, String headerUrl, int manager,
                                       int singleDirection, String publicId) {
        ContentValues cv = new ContentValues();
        cv.put("groupName", groupName);
        cv.put("headerUrl", headerUrl);
        cv.put("manager", manager);
        cv.put("inputType", singleDirection);
        if (!TextUtils.isEmpty(publicId)) {
            cv.put("publicId", publicId);
        }
        updateStatic(groupId, cv);
    }

    public static void updateI18nNames(String groupId, String i18nNames) {
        ContentValues cv = new ContentValues();
        cv.put("i18nNames", i18nNames);
        updateStatic(groupId, cv);
    }

    /**
     * Stores the input draft of a chat.
     *
     * @param markBlocks   the draft's mention blocks as JSON
     * @param textStyles   the draft's text styles as JSON
     * @param replyMarks   the mention blocks of the quoted reply as JSON
     */
    public static void saveGroupDraft(Context context, String groupId, String publicId, String draft,
                                      String markBlocks, String textStyles, String replyMarks) {
        ContentValues cv = new ContentValues();
        cv.put("draftContent", draft);
        cv.put("smallDraftDescriptor", markBlocks);
        cv.put("smallTextStyles", textStyles);
        cv.put("replyMarkBlockDescriptor", replyMarks);
        if (!TextUtils.isEmpty(draft)) {
            cv.put("lastChangedTime", com.galvonex.common.util.TimeUtil.formatTime(System.currentTimeMillis()));
        }
        if (!TextUtils.isEmpty(publicId)) {
            cv.put("publicId", publicId);
        }
        updateStatic(groupId, cv);
    }

    /** Stores the message being replied to (JSON, empty to clear) off the calling thread. */
    public static void saveReplyInfoAsync(final String groupId, final String replyJson) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object o) {
                ContentValues cv = new ContentValues();
                cv.put("replyMsgInfo", replyJson);
                updateStatic(groupId, cv);
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(Object o, com.melvenix.android.network.exception.AbsException e) {
                YZJLog.error(TAG, "saveReplyInfoAsync: " + e);
            }
        });
    }

    // ------------------------------------------------------------------ invented groups

    /** Keeps the "Android_PublicAccount" row, the folder of the folded subscriptions. */
    public void resetPublicAccountGroup() {
        syncInventGroup(Group.INVENTED_GROUP_ID, database(false, false), FOLDED_PUBLIC);
    }

    /** Keeps the "Android_PublicAppAccount" row, the folder of the folded public-app accounts. */
    public void resetPublicAppAccountGroup() {
        syncInventGroup(Group.INVENTED_PUBLIC_APP_GROUP_ID, database(false, false), FOLDED_PUBLIC_APP);
    }

    /** Keeps the "Android_ChatBox" row, the folder of the chats moved into the chat box. */
    public void syncChatBoxGroup() {
        syncInventGroup(Group.INVENTED_CHAT_BOX_GROUP_ID, database(false, false), IN_CHAT_BOX);
    }

    /** Keeps the "Android_ExternalGroups" row, the folder of the external groups. */
    public void syncExternalGroups() {
        syncInventGroup(Group.INVENTED_EXTERNAL_GROUP_ID, database(true, false), "1 = 1");
    }

    /**
     * Writes into the internal table one row summarising the matching groups of {@code source}:
     * their unread total and the most recent last message. Without any match the row goes.
     * The list is told only when the row changed: each list load syncs the rows again.
     */
    private void syncInventGroup(String inventId, SQLiteDatabase source, String condition) {
        SQLiteDatabase target = database(false, true);
        String where = NOT_DELETED + " AND groupId NOT LIKE 'Android_%' AND " + condition;
        int unread = 0;
        Group latest = null;
        try (Cursor cursor = source.rawQuery("SELECT sum(unreadCount) FROM " + TABLE + " WHERE " + where, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                unread = cursor.getInt(0);
            }
        }
        try (Cursor cursor = source.query(TABLE, null, where, null, null, null, "lastChangedTime DESC", "1")) {
            if (cursor != null && cursor.moveToFirst()) {
                latest = GroupTransformer.fromCursor(cursor);
            }
        }
        if (latest == null) {
            if (target.delete(TABLE, "groupId = ?", new String[]{inventId}) <= 0) {
                return;
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put("groupId", inventId);
            cv.put("groupType", latest.groupType);
            cv.put("groupName", latest.groupName);
            cv.put("unreadCount", unread);
            cv.put("status", 3);
            cv.put("lastMsgId", latest.lastMsgId);
            cv.put("lastMsgContent", TextUtils.isEmpty(latest.groupName) ? latest.lastMsgContent
                    : latest.groupName + ": " + (latest.lastMsgContent == null ? "" : latest.lastMsgContent));
            cv.put("lastMsgSendTime", latest.lastMsgSendTime);
            cv.put("lastChangedTime", latest.lastDraftTime);
            cv.put("lastMsgType", latest.lastMsgType);
            cv.put("stickFlag", Group.STICK_LEVEL_SECOND);
            if (isStored(target, inventId, cv)) {
                return;
            }
            if (target.update(TABLE, cv, "groupId = ?", new String[]{inventId}) <= 0) {
                target.insert(TABLE, null, cv);
            }
        }
        notifyChanged(false);
    }

    /** True when the row of the group holds these values already. */
    private static boolean isStored(SQLiteDatabase db, String groupId, ContentValues cv) {
        String[] columns = cv.keySet().toArray(new String[0]);
        try (Cursor cursor = db.query(TABLE, columns, "groupId = ?", new String[]{groupId}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            for (int i = 0; i < columns.length; i++) {
                Object value = cv.get(columns[i]);
                if (!TextUtils.equals(cursor.getString(i), value == null ? null : String.valueOf(value))) {
                    return false;
                }
            }
            return true;
        }
    }
}

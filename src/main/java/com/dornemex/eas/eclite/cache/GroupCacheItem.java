/*
 * Declares the group table's schema and indexes and exposes static entry points for loading and
 * changing groups. Every query and update is delegated to XTMessageDataHelper; the methods here
 * add only empty-id guards or fixed arguments. Each row holds one group: unread counters,
 * last-message fields, drafts, call state, robot sync times and display data side by side.
 */
package com.dornemex.eas.eclite.cache;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class GroupCacheItem extends Store {
    private static final long serialVersionUID = 1L;

    public static final GroupCacheItem DUMY = new GroupCacheItem();

    /**
     * For each groupId, keeps only the row with the smallest rowid and deletes the rest; for rows
     * 4, 9 and 12 sharing one groupId, rows 9 and 12 are removed.
     */
    public static String DELETE_DUPLICATED_GROUP = "delete from GroupCacheItem where rowid not in (select min(rowid) from GroupCacheItem group by groupId)";

    /**
     * lastMsgSendTime is a VARCHAR, so this index follows the text order of the stored values.
     */
    public static String SQL_INDEX = "CREATE INDEX GroupCacheItemST ON GroupCacheItem(lastMsgSendTime DESC);";

    public static String SQL_INDEX_LAST_CHANGE_TIME = "CREATE INDEX IF NOT EXISTS GroupCacheItem_lastChangedTime ON GroupCacheItem(lastChangedTime DESC);";
    /**
     * Composite index matching ORDER BY unreadCount DESC, lastChangedTime DESC, so that ordering
     * can be read from the index instead of being sorted.
     */
    public static String SQL_INDEX_UNREAD_LAST_CHANGE_TIME = "CREATE INDEX IF NOT EXISTS GroupCacheItem_unreadCount_lastChangedTime ON GroupCacheItem(unreadCount DESC, lastChangedTime DESC);";

    /**
     * Because groupId is UNIQUE NOT NULL ON CONFLICT REPLACE, inserting a groupId that already
     * exists deletes the old row and writes a new one with a new _id. Any column the new insert
     * omits falls back to its default.
     */
    public static final String GROUP_TABLE_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR UNIQUE NOT NULL ON CONFLICT REPLACE,publicId VARCHAR,groupType INTEGER NOT NULL  DEFAULT 1, localGroupType INTEGER DEFAULT 0, groupName VARCHAR, unreadCount INTEGER NOT NULL  DEFAULT 0, unreadVdCount INTEGER NOT NULL  DEFAULT 0, status INTEGER NOT NULL  DEFAULT 0, lastMsgId VARCHAR,lastMsgContent VARCHAR,lastMsgSendTime VARCHAR,lastUpdateTime VARCHAR,tag VARCHAR,manager INTEGER NOT NULL  DEFAULT 0,subTag VARCHAR,fold INTEGER NOT NULL  DEFAULT 0, menu VARCHAR,delFlag VARCHAR DEFAULT 0, paticipantCache VARCHAR,lastChangedTime VARCHAR, draftContent VARCHAR, notifyDesc VARCHAR, oppoNotifyStatus VARCHAR, notifyType INTEGER, mentionUnreadCount INTEGER, stickFlag INTEGER DEFAULT 0, headerUrl VARCHAR, inputType INTEGER DEFAULT 0,mCallStatus INTEGER DEFAULT 0, mCallStartTime INTEGER DEFAULT 0, mCallPreStartTime INTEGER DEFAULT 0, mCallOrganizer VARCHAR, channelId VARCHAR, outFlag INTEGER NOT NULL  DEFAULT 0 , micDisable INTEGER NOT NULL  DEFAULT 0 ,managerIds VARCHAR,groupClass VARCHAR,appUpdateTime VARCHAR,extendUpdateTime VARCHAR, lastMsgType INTEGER NOT NULL DEFAULT -1,lastUnReadCount INTEGER NOT NULL DEFAULT 0,classifyId VARCHAR ,preFetchStatus INTEGER NOT NULL DEFAULT 0,participantsMD5 VARCHAR,param VARCHAR,updateFlag VARCHAR,robotUpdateTime INTEGER,syncedRobotUpdateTime INTEGER,lastMsgFromUserId VARCHAR,lastMsgParamJson VARCHAR,bigInputDraft VARCHAR,smallDraftDescriptor VARCHAR,bigDraftDescriptor VARCHAR,lastReadMsgId VARCHAR,customFold INTEGER NOT NULL DEFAULT 0, needRecalculateExtOrgFlag INTEGER, isExtOrg INTEGER, orgFlagName TEXT,replyMarkBlockDescriptor VARCHAR,replyMsgInfo VARCHAR,bigDraftReplyMarkBlockDescriptor VARCHAR,textStyles VARCHAR,smallTextStyles VARCHAR,userEids VARCHAR,autoTranslateEnable INTEGER,autoTranslateTime INTEGER,pubAttribute INTEGER NOT NULL DEFAULT 0,i18nNames VARCHAR,fileAssistantUnread VARCHAR,voiceSwitch INTEGER,lastMsgJson VARCHAR)";

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE GroupCacheItem " + GROUP_TABLE_COLUMNS;
    }

    /**
     * Supplies the three index statements for this table alongside the CREATE TABLE above.
     */
    @Override
    public String[] getPostCreateSQLs() {
        return new String[]{SQL_INDEX, SQL_INDEX_LAST_CHANGE_TIME, SQL_INDEX_UNREAD_LAST_CHANGE_TIME};
    }

    /**
     * Same as the six-argument form, with both robot flags false.
     */
    public static List<Group> loadGroupsHasLimit(boolean isExluteChat, int count, String extra1, String extra2) {
        return XTMessageDataHelper.loadGroupsWithLimit(isExluteChat, count, extra1, extra2, false, false);
    }

    public static List<Group> loadGroupsHasLimit(boolean isExluteChat, int count, String extra1, String extra2, boolean isRobotGroup, boolean isSetRobot) {
        return XTMessageDataHelper.loadGroupsWithLimit(isExluteChat, count, extra1, extra2, isRobotGroup, isSetRobot);
    }

    /**
     * Returns the participant details for a group id; the overload below fills them into an
     * existing Group instead.
     */
    public static List<PersonDetail> loadPaticipant(String groupId) {
        return XTMessageDataHelper.getGroupPersonDetails(groupId);
    }

    public static void loadPaticipant(Group group) {
        XTMessageDataHelper.fillParticipants(group);
    }

    /**
     * Removes old groups through a helper built on the given context, always passing the limit
     * 300.
     */
    public static void delOldGroup(Context context) {
        XTMessageDataHelper xtMessageDataHelper = new XTMessageDataHelper(context);
        xtMessageDataHelper.deleteOldGroups(300);
    }

    public static void deleteGroup(String groupId) {
        XTMessageDataHelper.deleteGroupById(groupId);
    }

    public static String getPublicGroupIdByPersonId(String personId) {
        return XTMessageDataHelper.findChatGroupIdByPerson(personId);
    }

    public static String getSingleGroupId(String groupId) {
        return XTMessageDataHelper.findPersonGroupId(groupId);
    }

    public static Group loadGroup(String groupId, String personId) {
        return XTMessageDataHelper.findGroup(groupId, personId);
    }

    /**
     * An empty groupId returns before any database call; every other argument, including a null
     * name or header URL, goes to the helper unchanged.
     */
    public static void syncPublicGroup(String groupId, String groupName,
                                       String headerurl, int manager,
                                       int singleDirection, String publicId) {
        if (TextUtils.isEmpty(groupId))
            return;
        XTMessageDataHelper.updateGroupInfo(groupId, groupName,
                headerurl, manager, singleDirection,
                publicId);
    }

    /**
     * Uses the same empty-id guard as syncPublicGroup; i18nNames is passed through as given, null
     * included.
     */
    public static void syncUpdateGroupI18nNames(String groupId, String i18nNames){
        if (TextUtils.isEmpty(groupId))
            return;
        XTMessageDataHelper.updateI18nNames(groupId, i18nNames);
    }
}

/*
 * Defines the PublicGroupCacheItem table of cached public group records and reads a single group
 * back by groupId. loadGroupWithOutParticipant queries the readable database, turns the rows into
 * Group objects through cursor2groups, and fills lastMsg from MsgCacheItem when a lastMsgId is
 * stored. loadGroup adds participants on top through GroupCacheItem. getPostCreatSQL supplies the
 * index created after the table.
 */
package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;

import java.util.LinkedList;
import java.util.List;

public class PublicGroupCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

	@Override
	public String getCreateSQL() {
		// groupId is UNIQUE with ON CONFLICT REPLACE, so writing a row whose groupId already
		// exists replaces the stored row instead of failing.
		return "CREATE TABLE PublicGroupCacheItem ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", groupId VARCHAR UNIQUE NOT NULL ON CONFLICT REPLACE"
				+ ",publicId VARCHAR"
				+ ",groupType INTEGER NOT NULL  DEFAULT 1"
				+ ", localGroupType INTEGER DEFAULT 0"
				+ ", groupName VARCHAR"
				+ ", unreadCount INTEGER NOT NULL  DEFAULT 0"
				+ ", unreadVdCount INTEGER NOT NULL  DEFAULT 0"
				+ ", status INTEGER NOT NULL  DEFAULT 0"
				+ ", lastMsgId VARCHAR"
				+ ",lastMsgContent VARCHAR"
				+ ",lastMsgSendTime VARCHAR"
				+ ",lastUpdateTime VARCHAR"
				+ ",tag VARCHAR"
				+ ",manager INTEGER NOT NULL  DEFAULT 0"
				+ ",subTag VARCHAR"
				+ ",fold INTEGER NOT NULL  DEFAULT 0"
				+ ", menu VARCHAR"
				+ ",delFlag VARCHAR DEFAULT 0"
				+ ", paticipantCache VARCHAR"
				+ ",lastChangedTime VARCHAR"
				+", draftContent VARCHAR"
				+", notifyDesc VARCHAR"
                + ", oppoNotifyStatus VARCHAR"
				+ ", notifyType INTEGER"
				+ ", mentionUnreadCount INTEGER"
				+ ", stickFlag INTEGER DEFAULT 0"
				+", headerUrl VARCHAR"
				+ ", inputType INTEGER DEFAULT 0"
                + ",mCallStatus INTEGER DEFAULT 0"
                + ", mCallStartTime INTEGER DEFAULT 0"
                + ", mCallPreStartTime INTEGER DEFAULT 0"
                + ", mCallOrganizer VARCHAR"
                + ", channelId VARCHAR"
                + ", outFlag INTEGER NOT NULL  DEFAULT 0 "
				+", micDisable INTEGER NOT NULL  DEFAULT 0 "
				+",managerIds VARCHAR"
				+",groupClass VARCHAR"
				+ ",appUpdateTime VARCHAR"
				+ ",extendUpdateTime VARCHAR"
				+", lastMsgType INTEGER NOT NULL DEFAULT -1"
				+",lastUnReadCount INTEGER NOT NULL DEFAULT 0"
				+ ",classifyId VARCHAR "
				+ ",preFetchStatus INTEGER NOT NULL DEFAULT 0"
				+ ",participantsMD5 VARCHAR"
				+ ",param VARCHAR"
				+ ",updateFlag VARCHAR"
				+ ",robotUpdateTime INTEGER"  // 机器人更新时间
				+ ",syncedRobotUpdateTime INTEGER" // 已同步的群机器人更新时间
				+ ",lastMsgFromUserId VARCHAR"
				+ ",lastMsgParamJson VARCHAR" //最后一条msg param缓存json
				//以下属于draft相关数据
				+ ",bigInputDraft VARCHAR"
				+ ",smallDraftDescriptor VARCHAR" //小草稿文本描述
				+ ",bigDraftDescriptor VARCHAR" //大草稿文本描述
				+ ",lastReadMsgId VARCHAR" //最后阅读msgId
				+ ",customFold INTEGER NOT NULL DEFAULT 0"
				+ ", needRecalculateExtOrgFlag INTEGER"	 // 是否需要重新计算外部组织标签
				+ ", isExtOrg INTEGER"		//是否含有外部组织
				+ ", orgFlagName TEXT"		// 外部标签的名称
				+ ",replyMarkBlockDescriptor VARCHAR"
				+ ",replyMsgInfo VARCHAR"
				+ ",bigDraftReplyMarkBlockDescriptor VARCHAR"
				+ ",textStyles VARCHAR"
				+ ",smallTextStyles VARCHAR"
				+ ",userEids VARCHAR"
				+ ",autoTranslateEnable INTEGER"
				+ ",autoTranslateTime INTEGER"
				+ ",pubAttribute INTEGER NOT NULL DEFAULT 0"
				+ ",i18nNames VARCHAR"
				+ ",fileAssistantUnread VARCHAR"
				+ ",voiceSwitch INTEGER"
				+ ",lastMsgJson VARCHAR"
				+ ")";
	}

	/**
	 * Copies only groupId, groupType, groupName, status, unreadCount, lastMsgSendTime, lastMsgId,
	 * managerIds and updateFlag into each Group; all other fields keep their Group defaults. The
	 * cursor is closed in finally on every path, so callers must not touch it afterwards. No rows
	 * give an empty list, and an exception gives null.
	 */
	private static List<Group> cursor2groups(Cursor cursor) {
		List<Group> list = new LinkedList<Group>();
		try {
			// The loop runs by row count instead of testing isAfterLast; moveToFirst puts the
			// cursor on row 0 before the first read, and with a count of 0 the body never runs.
			int count = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				Group group = new Group();
				// Column positions are looked up again on every row, by name, so the mapping does
				// not depend on the column order of SELECT *.
				group.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
				group.groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
				group.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
				group.status = cursor.getInt(cursor.getColumnIndex("status"));
				group.unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
				group.lastMsgSendTime = cursor.getString(cursor.getColumnIndex("lastMsgSendTime"));
				group.lastMsgId = cursor.getString(cursor.getColumnIndex("lastMsgId"));
				group.managerIds = cursor.getString(cursor.getColumnIndex("managerIds"));
				group.updateFlag = cursor.getString(cursor.getColumnIndex("updateFlag"));
				list.add(group);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs after this return and closes the cursor.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * When no row matches, group is null and is passed to GroupCacheItem.loadPaticipant unchanged.
	 */
	public static Group loadGroup(String groupId) {
		Group group = loadGroupWithOutParticipant(groupId);
		GroupCacheItem.loadPaticipant(group);
		return group;
	}

	public static Group loadGroupWithOutParticipant(String groupId) {

		// groupId is bound as a parameter, so its text is never spliced into the SQL.
		String SQL_get_groupid = "SELECT * FROM PublicGroupCacheItem WHERE groupId=?";
		Cursor cursor = StoreManager.getInstance().getReadableDb().rawQuery(SQL_get_groupid, new String[] { groupId });
		List<Group> groups = cursor2groups(cursor);
		// groupId is unique in the table, so the list holds at most one group and get(0) takes it.
		if (groups.isEmpty()) {
			return null;
		} else {
			Group group = groups.get(0);
			// lastMsg is loaded only when a lastMsgId is stored; otherwise it keeps the Group
			// default.
			if (!StringUtils.isEmpty(group.lastMsgId)) {
				group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
			}
			return group;
		}
	
	}
	

	/**
	 * Orders index entries by publicId and then by lastMsgSendTime newest first, matching queries
	 * that filter on publicId and sort by latest message.
	 */
	@Override
	public String getPostCreatSQL() {
		return "CREATE INDEX PublicGroupCacheItemPID ON PublicGroupCacheItem(publicId, lastMsgSendTime desc);";
	}

}

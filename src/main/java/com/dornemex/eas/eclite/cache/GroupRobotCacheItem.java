/*
 * Defines the table of robots attached to groups, one row per groupId and robotId with display,
 * webhook, reply and status columns, plus two lookup indexes. The class holds schema only and runs
 * no queries.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * for store robot items
 */
public class GroupRobotCacheItem extends Store {

    /**
     * Serves lookups by group and robot together, and by group alone through its leading column.
     */
    public static final String SQL_INDEX_GROUPID_ROBOTID = "CREATE INDEX IF NOT EXISTS GroupRobotCacheItem_groupId_robotId ON GroupRobotCacheItem(groupId, robotId)";
    /**
     * Covers lookups by robotId without a group.
     */
    public static final String SQL_INDEX_ROBOTID = "CREATE INDEX IF NOT EXISTS GroupRobotCacheItem_robotId ON GroupRobotCacheItem(robotId)";

    public static final GroupRobotCacheItem DUMY = new GroupRobotCacheItem();

    /**
     * Returns Store's name unchanged.
     */
    @Override
    public String getStoreName() {
        return super.getStoreName();
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, robotId TEXT, robotName TEXT, robotImg TEXT, robotDesc TEXT, previewUrl TEXT, createTime INTEGER, lastUpdateTime INTEGER, type INTEGER, isAdd INTEGER, status INTEGER, fullWebhook TEXT, i18nNames TEXT, i18nNotes TEXT,  createUserId TEXT, softDel INTEGER, bizType INTEGER, reply INTEGER, replyPriority TEXT, replyEnable TEXT )";
    }

    @Override
    public String[] getPostCreateSQLs() {
        return new String[] {SQL_INDEX_GROUPID_ROBOTID, SQL_INDEX_ROBOTID};
    }
}

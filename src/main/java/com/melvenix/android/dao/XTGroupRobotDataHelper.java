/*
 * Caches each group's robots in GroupRobotCacheItem and tells registered listeners, on the main
 * thread, after writes. saveRobots, updateColumn and deleteRobot work on rows keyed by groupId and
 * robotId in the group's database from MelvenixDbBuilder.getGroupDatabase. refreshGroupRobots runs
 * on one background thread. It finds groups in GroupCacheItem whose robotUpdateTime is ahead of
 * syncedRobotUpdateTime, fetches their robots in one batch request, replaces their rows and
 * records the synced time in one transaction. The readers catch their errors and return null or an
 * empty result, and the list readers skip soft-deleted rows.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupRobotCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.BatchGroupRobotListRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The robots of each group, kept in the GroupRobotCacheItem table of the database that holds the
 * group (see {@link MelvenixDbBuilder#getGroupDatabase}). A robot is keyed by its group and its
 * robot id. Pages that show robots register a listener and are told which groups changed.
 */
public class XTGroupRobotDataHelper {
    private static final String TAG = "XTGroupRobotDataHelper";
    private static final String TABLE = "GroupRobotCacheItem";
    /**
     * Read and updated only by the refresh, which compares robotUpdateTime with
     * syncedRobotUpdateTime.
     */
    private static final String GROUP_TABLE = "GroupCacheItem";

    public static final class GroupRobotDBInfo implements KDBaseColumns {
        /**
         * Each column maps onto a RobotCtoModel field in toValues and fromCursor, so a column
         * added here needs both updated. softDel drives the list readers' filter, and bizType is
         * what queryBizTypeCounts groups by.
         */
        public static final SQLiteTable table = new KDSQLiteTable(TABLE)
                .addColumn("groupId", Column.DataType.TEXT)
                .addColumn("robotId", Column.DataType.TEXT)
                .addColumn("robotName", Column.DataType.TEXT)
                .addColumn("robotImg", Column.DataType.TEXT)
                .addColumn("robotDesc", Column.DataType.TEXT)
                .addColumn("previewUrl", Column.DataType.TEXT)
                .addColumn("createTime", Column.DataType.INTEGER)
                .addColumn("lastUpdateTime", Column.DataType.INTEGER)
                .addColumn("type", Column.DataType.INTEGER)
                .addColumn("isAdd", Column.DataType.INTEGER)
                .addColumn("status", Column.DataType.INTEGER)
                .addColumn("fullWebhook", Column.DataType.TEXT)
                .addColumn("i18nNames", Column.DataType.TEXT)
                .addColumn("i18nNotes", Column.DataType.TEXT)
                .addColumn("createUserId", Column.DataType.TEXT)
                .addColumn("softDel", Column.DataType.INTEGER)
                .addColumn("bizType", Column.DataType.INTEGER)
                .addColumn("reply", Column.DataType.INTEGER)
                .addColumn("replyPriority", Column.DataType.TEXT)
                .addColumn("replyEnable", Column.DataType.TEXT);
    }

    /**
     * Told after robots were written.
     */
    public interface GroupRobotCacheChangeListener {
        /**
         * @param groupIds the groups whose robots changed; null when any group may have changed
         * @param robotIds the robots that changed; null when not known
         */
        void onCacheChanged(String[] groupIds, String[] robotIds);
    }

    /**
     * Created eagerly. The static write methods reach the listeners through it, since the listener
     * map belongs to the instance.
     */
    private static final XTGroupRobotDataHelper INSTANCE = new XTGroupRobotDataHelper();
    /**
     * One thread runs refreshes one after another in submission order, so two refreshes started
     * here never overlap.
     */
    private static final ExecutorService REFRESH_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Keyed by owner, so each page can replace or remove its own listener. LinkedHashMap keeps
     * registration order, which is the order callbacks run in. Guarded by this instance's lock.
     */
    private final Map<Object, GroupRobotCacheChangeListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static XTGroupRobotDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the listener under its owner (a page); a second one for the same owner replaces
     * the first.
     */
    public synchronized void addCacheChangeListener(Object owner, GroupRobotCacheChangeListener listener) {
        listeners.put(owner, listener);
    }

    public synchronized void removeCacheChangeListener(Object owner) {
        // The map keeps owner and listener referenced until this is called, so each owner removes
        // itself when done.
        listeners.remove(owner);
    }

    private void notifyChanged(String[] groupIds, String[] robotIds) {
        final List<GroupRobotCacheChangeListener> targets;
        synchronized (this) {
            // The listeners are copied under the lock so callbacks run without holding it. A
            // listener added or removed after this point neither sees this change nor disturbs the
            // loop.
            targets = new ArrayList<>(listeners.values());
        }
        // Callbacks always run later on the main thread, even when the write happened there, so
        // listeners may update views. All listeners receive the same arrays.
        mainHandler.post(() -> {
            for (GroupRobotCacheChangeListener listener : targets) {
                listener.onCacheChanged(groupIds, robotIds);
            }
        });
    }

    /**
     * Runs the two index statements that GroupRobotCacheItem defines on the given database.
     */
    public static void createIndexes(SQLiteDatabase db) {
        db.execSQL(GroupRobotCacheItem.SQL_INDEX_GROUPID_ROBOTID);
        db.execSQL(GroupRobotCacheItem.SQL_INDEX_ROBOTID);
    }

    /**
     * The robot of the group, or null when it is not stored.
     */
    public static RobotCtoModel queryRobot(String groupId, String robotId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(robotId)) {
            return null;
        }
        // Reads in this class pass false and writes pass true as the second argument to
        // getGroupDatabase. The group id picks which database holds the rows.
        try (Cursor cursor = MelvenixDbBuilder.getGroupDatabase(groupId, false).rawQuery(
                "SELECT * FROM " + TABLE + " WHERE groupId = ? AND robotId = ? LIMIT 1",
                new String[]{groupId, robotId})) {
            // Only the first match is returned. Soft-deleted rows are not filtered here, unlike in
            // the list readers.
            return cursor.moveToNext() ? fromCursor(cursor) : null;
        } catch (Exception e) {
            YZJLog.error(TAG, "queryRobot: " + e.getMessage());
            return null;
        }
    }

    /**
     * The robots of the group that are not deleted, oldest first.
     */
    public static List<RobotCtoModel> getRobotsByGroupId(String groupId) {
        List<RobotCtoModel> robots = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return robots;
        }
        try (Cursor cursor = MelvenixDbBuilder.getGroupDatabase(groupId, false).rawQuery(
                "SELECT * FROM " + TABLE + " WHERE groupId = ? AND IFNULL(softDel, 0) = 0 ORDER BY " + KDBaseColumns._ID,
                new String[]{groupId})) {
            while (cursor.moveToNext()) {
                robots.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "getRobotsByGroupId: " + e.getMessage());
        }
        return robots;
    }

    /**
     * How many robots of each business type the group has (deleted ones left out).
     */
    public static Map<Integer, Integer> queryBizTypeCounts(String groupId) {
        Map<Integer, Integer> counts = new HashMap<>();
        if (TextUtils.isEmpty(groupId)) {
            return counts;
        }
        try (Cursor cursor = MelvenixDbBuilder.getGroupDatabase(groupId, false).rawQuery(
                "SELECT bizType, COUNT(*) FROM " + TABLE + " WHERE groupId = ? AND IFNULL(softDel, 0) = 0 GROUP BY bizType",
                new String[]{groupId})) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "queryBizTypeCounts: " + e.getMessage());
        }
        return counts;
    }

    /**
     * Stores the robots of the group, each replacing the stored one with its robot id. Robots of
     * the group that are not in the list stay.
     */
    public static void saveRobots(String groupId, List<RobotCtoModel> robots) {
        // With nothing to save there is no database access and no notification.
        if (TextUtils.isEmpty(groupId) || robots == null || robots.isEmpty()) {
            return;
        }
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        List<String> robotIds = new ArrayList<>();
        // All robots of the call are committed together. If any write throws, none is kept and the
        // exception propagates.
        db.beginTransaction();
        try {
            for (RobotCtoModel robot : robots) {
                // A robot without an id cannot be keyed. It is skipped and left out of the
                // notified ids.
                if (robot == null || TextUtils.isEmpty(robot.robotId)) {
                    continue;
                }
                ContentValues values = toValues(groupId, robot);
                // Upsert: update returns the count of changed rows, and the robot is inserted only
                // when no row has this group and robot id.
                if (db.update(TABLE, values, "groupId = ? AND robotId = ?", new String[]{groupId, robot.robotId}) == 0) {
                    db.insert(TABLE, null, values);
                }
                robotIds.add(robot.robotId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after a committed transaction. Listeners get the group and the ids actually
        // written, an empty array when every robot was skipped.
        INSTANCE.notifyChanged(new String[]{groupId}, robotIds.toArray(new String[0]));
    }

    public static void updateRobot(String groupId, RobotCtoModel robot) {
        // Goes through saveRobots, so a null robot or one with an empty id is skipped, yet the
        // group is still notified with no robot ids.
        saveRobots(groupId, Collections.singletonList(robot));
    }

    public static void updateRobotName(String groupId, String robotId, String name) {
        // Changes one column of an existing row only. If the robot is not stored, nothing is
        // inserted, yet listeners are still notified.
        updateColumn(groupId, robotId, "robotName", name);
    }

    public static void updateRobotDesc(String groupId, String robotId, String desc) {
        updateColumn(groupId, robotId, "robotDesc", desc);
    }

    public static void updateRobotImg(String groupId, String robotId, String img) {
        updateColumn(groupId, robotId, "robotImg", img);
    }

    public static void deleteRobot(String groupId, String robotId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(robotId)) {
            return;
        }
        // Removes the row outright, whereas softDel only hides a row from the list readers.
        // Listeners are notified even when no row matched.
        MelvenixDbBuilder.getGroupDatabase(groupId, true)
                .delete(TABLE, "groupId = ? AND robotId = ?", new String[]{groupId, robotId});
        INSTANCE.notifyChanged(new String[]{groupId}, new String[]{robotId});
    }

    /**
     * Fetches, in the background, the robots of the groups whose robots changed on the server
     * since they were last fetched (the group's robotUpdateTime is past its
     * syncedRobotUpdateTime), and stores them.
     *
     * @param isExt whether the groups are those with people outside the company (kept in their
     *              own database)
     */
    public static void refreshGroupRobots(final boolean isExt) {
        // Returns at once. The work is queued behind any earlier refresh, and its exceptions are
        // logged and dropped.
        REFRESH_EXECUTOR.execute(() -> {
            try {
                refreshGroupRobotsNow(isExt);
            } catch (Exception e) {
                YZJLog.error(TAG, "refreshGroupRobots: " + e.getMessage());
            }
        });
    }

    private static void refreshGroupRobotsNow(boolean isExt) {
        // For external groups the group rows live in the MelvenixDbBuilder database, otherwise in
        // the StoreManager one. Robots are written into that same database so they commit together
        // with the group's synced time.
        SQLiteDatabase db = isExt ? MelvenixDbBuilder.obtainHelper().getWritableDatabase() : StoreManager.getWritableDb();
        Map<String, Long> updateTimes = new LinkedHashMap<>();
        // Example: robotUpdateTime 200 against syncedRobotUpdateTime 150 is picked, and 150
        // against 150 is not. A group never synced, with null, is picked for any positive time.
        try (Cursor cursor = db.rawQuery("SELECT groupId, robotUpdateTime FROM " + GROUP_TABLE
                + " WHERE IFNULL(robotUpdateTime, 0) > IFNULL(syncedRobotUpdateTime, 0)", null)) {
            while (cursor.moveToNext()) {
                // The time read here, not anything from the server, is later recorded as synced. A
                // group whose time rises again during the request stays ahead and is picked up by
                // the next refresh.
                updateTimes.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        if (updateTimes.isEmpty()) {
            return;
        }
        // One synchronous request covers all stale groups. It blocks only the executor thread.
        Response<Map<String, List<RobotCtoModel>>> response = NetManager.getInstance().executeSync(
                new BatchGroupRobotListRequest(new ArrayList<>(updateTimes.keySet()), null));
        // On failure nothing is written, so the same groups stay stale and are asked for again by
        // the next refresh.
        if (!response.isSuccess() || response.getResult() == null) {
            return;
        }
        Map<String, List<RobotCtoModel>> robotsByGroup = response.getResult();
        db.beginTransaction();
        try {
            for (Map.Entry<String, Long> entry : updateTimes.entrySet()) {
                String groupId = entry.getKey();
                // A group missing from the reply keeps its rows and its old synced time, so it is
                // asked for again next time. A group present with a null list is emptied and still
                // marked synced.
                if (!robotsByGroup.containsKey(groupId)) {
                    continue;
                }
                // The reply lists all robots of the group, so the stored ones are replaced.
                db.delete(TABLE, "groupId = ?", new String[]{groupId});
                List<RobotCtoModel> robots = robotsByGroup.get(groupId);
                if (robots != null) {
                    for (RobotCtoModel robot : robots) {
                        // Robots without an id cannot be keyed by robotId and are not stored.
                        if (robot != null && !TextUtils.isEmpty(robot.robotId)) {
                            db.insert(TABLE, null, toValues(groupId, robot));
                        }
                    }
                }
                ContentValues synced = new ContentValues();
                synced.put("syncedRobotUpdateTime", entry.getValue());
                // Marks the group synced up to the time read above, inside the same transaction as
                // its robots.
                db.update(GROUP_TABLE, synced, "groupId = ?", new String[]{groupId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notifies every stale group, including any the reply left out. Robot ids are not gathered
        // here, so null is passed.
        INSTANCE.notifyChanged(updateTimes.keySet().toArray(new String[0]), null);
    }

    /**
     * Shared by the single-column setters. It changes only the named column of an existing row.
     */
    private static void updateColumn(String groupId, String robotId, String column, String value) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(robotId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        MelvenixDbBuilder.getGroupDatabase(groupId, true)
                .update(TABLE, values, "groupId = ? AND robotId = ?", new String[]{groupId, robotId});
        INSTANCE.notifyChanged(new String[]{groupId}, new String[]{robotId});
    }

    /**
     * groupId comes from the argument, not from the robot, so a row always carries the group it
     * was saved under.
     */
    private static ContentValues toValues(String groupId, RobotCtoModel robot) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("robotId", robot.robotId);
        values.put("robotName", robot.robotName);
        values.put("robotImg", robot.robotImg);
        values.put("robotDesc", robot.robotDesc);
        values.put("previewUrl", robot.previewUrl);
        values.put("createTime", robot.createTime);
        values.put("lastUpdateTime", robot.lastUpdateTime);
        values.put("type", robot.type);
        values.put("isAdd", robot.isAdd);
        values.put("status", robot.status);
        values.put("fullWebhook", robot.fullWebhook);
        values.put("i18nNames", robot.getI18nNames());
        values.put("i18nNotes", robot.getI18nNotes());
        values.put("createUserId", robot.createUserId);
        values.put("softDel", robot.softDel);
        values.put("bizType", robot.bizType);
        values.put("reply", robot.reply);
        values.put("replyPriority", robot.replyPriority);
        values.put("replyEnable", robot.replyEnable);
        return values;
    }

    /**
     * Reads every field by column name through string and integer, so a null or absent column
     * gives null or 0 instead of throwing. createTime and lastUpdateTime are INTEGER columns read
     * back as strings.
     */
    private static RobotCtoModel fromCursor(Cursor cursor) {
        RobotCtoModel robot = new RobotCtoModel();
        robot.groupId = string(cursor, "groupId");
        robot.robotId = string(cursor, "robotId");
        robot.robotName = string(cursor, "robotName");
        robot.robotImg = string(cursor, "robotImg");
        robot.robotDesc = string(cursor, "robotDesc");
        robot.previewUrl = string(cursor, "previewUrl");
        robot.createTime = string(cursor, "createTime");
        robot.lastUpdateTime = string(cursor, "lastUpdateTime");
        robot.type = integer(cursor, "type");
        robot.isAdd = integer(cursor, "isAdd");
        robot.status = integer(cursor, "status");
        robot.fullWebhook = string(cursor, "fullWebhook");
        robot.setI18nNames(string(cursor, "i18nNames"));
        robot.setI18nNotes(string(cursor, "i18nNotes"));
        robot.createUserId = string(cursor, "createUserId");
        robot.softDel = integer(cursor, "softDel");
        robot.bizType = integer(cursor, "bizType");
        robot.reply = integer(cursor, "reply");
        robot.replyPriority = string(cursor, "replyPriority");
        robot.replyEnable = string(cursor, "replyEnable");
        return robot;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // index < 0 covers a column that is not in the query's result.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static int integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Null and absent both map to 0, so a stored 0 and a missing value read the same.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }
}

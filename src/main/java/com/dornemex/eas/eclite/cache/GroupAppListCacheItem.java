/*
 * Caches one app-list string per group in a table keyed by groupId, together with an update-time
 * string. insertOrUpdate writes a group's row, getGroupAppBean and queryUpdateTime read it back,
 * and resetUpdateTime rewrites the time on every row. All four methods hold the shared DBLock and
 * use StoreManager's writable database.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.logsdk.YZJLog;

public class GroupAppListCacheItem extends Store {

    public static final String TABLE_NAME = "GroupAppListCacheItem";
    private static final long serialVersionUID = 1L;
    public static final GroupAppListCacheItem DUMY = new GroupAppListCacheItem();

    /**
     * Monitor held by every database method in this class, so one thread's read cannot interleave
     * with another thread's update-then-insert pair.
     */
    static final Object DBLock = new Object();

    @Override
    public String getCreateSQL() {
        // groupId has no uniqueness constraint, so keeping one row per group depends on
        // insertOrUpdate updating before it inserts.
        String sql = "CREATE TABLE " + TABLE_NAME +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                " groupId VARCHAR ," +
                " updateTime VARCHAR ," +
                "appList VARCHAR)";
        return sql;
    }

    /**
     * Returns null for an empty id. Any exception while querying or reading is swallowed and
     * leaves the result null, and the cursor is closed in finally either way.
     */
    public static GroupAppBean getGroupAppBean(String groupId) {

        if (TextUtils.isEmpty(groupId)) return null;
        synchronized (DBLock) {

            Cursor cursor = null;
            GroupAppBean groupAppBean = null;
            try {
                SQLiteDatabase db = StoreManager.getWritableDb();
                cursor = db.query(TABLE_NAME, null, "groupId = ?", new String[]{groupId}, null, null, null);
                cursor.moveToFirst();
                groupAppBean = getGroupAppBean(cursor);
            } catch (Exception e) {
            } finally {
                AndroidUtils.closeCursor(cursor);
            }
            return groupAppBean;
        }
    }

    /**
     * Copies only groupId and appList from the cursor's current row; updateTime is not put into
     * the bean.
     */
    private static GroupAppBean getGroupAppBean(Cursor cursor) {
        GroupAppBean groupAppBean = new GroupAppBean();
        groupAppBean.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        groupAppBean.appList = cursor.getString(cursor.getColumnIndex("appList"));
        return groupAppBean;
    }

    public static ContentValues getContentValues(GroupAppBean groupAppBean, String updateTime) {
        if (null == groupAppBean) return null;
        ContentValues values = new ContentValues();
        values.put("groupId", groupAppBean.getGroupId());
        values.put("updateTime", updateTime);
        values.put("appList", groupAppBean.getAppList());
        return values;
    }

    public static void insertOrUpdate(GroupAppBean groupAppBean, String updateTime) {
        if (null == groupAppBean) return;
        synchronized (DBLock) {
            ContentValues values = getContentValues(groupAppBean, updateTime);
            SQLiteDatabase db = StoreManager.getWritableDb();
            // Updates rows matching the bean's groupId first. A new group gives rows == 0 and one
            // insert; an existing group gives rows >= 1 and no insert.
            int rows = db.update(TABLE_NAME, values, "groupId = ? ", new String[]{(String) values.get("groupId")});
            if (rows == 0) {
                db.insert(TABLE_NAME, null, values);
            }
        }
    }

    /**
     * Returns null for an empty id, for a group without a row, or when the query throws; otherwise
     * the first row's updateTime exactly as stored.
     */
    public static String queryUpdateTime(String groupId) {
        if (TextUtils.isEmpty(groupId)) return null;
        synchronized (DBLock) {
            Cursor cursor = null;
            String updateTime = null;
            try {
                SQLiteDatabase db = StoreManager.getWritableDb();
                String querySql = "SELECT updateTime FROM " + TABLE_NAME + " WHERE groupId" + " = ?";
                cursor = db.rawQuery(querySql, new String[]{groupId});
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return updateTime;
        }
    }

    //重置所有群应用列表更新时间
    public static void resetUpdateTime() {
        synchronized (DBLock) {
            try {
                YZJLog.info("resetUpdateTime");
                SQLiteDatabase db = StoreManager.getWritableDb();
                // Sets updateTime to the literal '1' on every row and leaves appList alone; any
                // failure is silently ignored.
                db.execSQL("update " + TABLE_NAME + " set updateTime = '1'");
            } catch (Exception e) {

            }
        }
    }
}

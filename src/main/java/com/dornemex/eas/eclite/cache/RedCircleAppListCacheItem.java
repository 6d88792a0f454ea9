package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The red-dot timestamp of each chat app that the user has last seen. An app whose timestamp from
 * the server is later than the one kept here is shown as new.
 */
public class RedCircleAppListCacheItem extends Store {

    public static final String TABLE_NAME = "RedCircleAppListCacheItem";

    public static final RedCircleAppListCacheItem DUMY = new RedCircleAppListCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, groupAppFID VARCHAR UNIQUE, redTimeStamp VARCHAR)";
    }

    /**
     * Takes the server's app list: an app seen for the first time starts from its current
     * timestamp; apps no longer listed are dropped.
     *
     * @return false when the table could not be written
     */
    public static boolean syncDataFromAppList(List<ChatAppBean> apps) {
        if (apps == null) {
            return false;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        boolean ret = false;
        db.beginTransaction();
        try {
            List<String> ids = new ArrayList<>();
            for (ChatAppBean app : apps) {
                if (app == null || TextUtils.isEmpty(app.getGroupAppFID())) {
                    continue;
                }
                ids.add(app.getGroupAppFID());
                ContentValues cv = new ContentValues();
                cv.put("groupAppFID", app.getGroupAppFID());
                cv.put("redTimeStamp", app.getRedTimeStamp());
                db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }
            StringBuilder in = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                in.append(i == 0 ? "?" : ",?");
            }
            if (ids.isEmpty()) {
                db.delete(TABLE_NAME, null, null);
            } else {
                db.delete(TABLE_NAME, "groupAppFID NOT IN (" + in + ")", ids.toArray(new String[0]));
            }
            db.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TABLE_NAME, "syncDataFromAppList", e);
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * The user has seen the app: its current timestamp is kept.
     */
    public static void updateRedTimeStamp(ChatAppBean app) {
        if (app == null || TextUtils.isEmpty(app.getGroupAppFID())) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("groupAppFID", app.getGroupAppFID());
        cv.put("redTimeStamp", app.getRedTimeStamp());
        StoreManager.getWritableDb().insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the kept timestamps of these apps (groupAppFID and redTimeStamp set), or null when
     * none is kept
     */
    public static List<ChatAppBean> getRedAppListByIDs(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<ChatAppBean> ret = new ArrayList<>();
        SQLiteDatabase db = StoreManager.getInstance().getReadableDb();
        for (String id : ids) {
            try (Cursor c = db.query(TABLE_NAME, new String[]{"groupAppFID", "redTimeStamp"}, "groupAppFID = ?",
                    new String[]{id}, null, null, null)) {
                if (c.moveToFirst()) {
                    ChatAppBean bean = new ChatAppBean();
                    bean.setGroupAppFID(c.getString(0));
                    bean.setRedTimeStamp(c.getString(1));
                    ret.add(bean);
                }
            }
        }
        return ret.isEmpty() ? null : ret;
    }
}

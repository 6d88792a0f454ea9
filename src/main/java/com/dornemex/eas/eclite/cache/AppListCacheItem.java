/*
 * Caches `ChatAppBean` records in the `AppListCacheItem` table, keyed by `groupAppFID`, and reads
 * them back. Writes go through `bulkInsertDB`, which converts beans with `getContentValuesList`
 * and upserts them in one transaction, optionally after clearing the table. Reads map each cursor
 * row back to a bean with `getChatAppBean`. `DBLock` serialises `getAppListByIDs` and
 * `hasAppConfig` only.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AppListCacheItem extends Store{
    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "AppListCacheItem";

    public static final AppListCacheItem DUMY = new AppListCacheItem();

    @Override
    public String getCreateSQL(){
        // The autoincrement `id` is neither written by `getContentValues` nor read by
        // `getChatAppBean`; rows are matched by `groupAppFID`.
        return "CREATE TABLE "+TABLE_NAME+" (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "groupAppFID VARCHAR , " +
                "appName VARCHAR , " +
                "appType INTEGER ," +
                "appUrl  VARCHAR ," +
                "iconUrl  VARCHAR ," +
                "groupType INTEGER ," +
                "groupRange INTEGER ," +
                "isEnableDel INTEGER ," +
                "isGlobal INTEGER ," +
                "updateTimeStamp VARCHAR ," +
                "redTimeStamp VARCHAR)";
    }

    private static final Object DBLock=new Object();

    public static boolean bulkInsertDB(List<ChatAppBean> apps){
        return bulkInsertDB(apps,false);
    }
    /**
     * 批量存储app信息
     *
     * @param needDelete 是否先执行delete
     */
    private static boolean bulkInsertDB(List<ChatAppBean> apps, boolean needDelete){
        // A null or empty list returns false before the database is touched, so with `needDelete`
        // the table is not cleared.
        boolean ret=false;
        List<ContentValues> appsCV=getContentValuesList(apps);
        if (CollectionUtils.isEmpty(appsCV)){
            return false;
        }
        SQLiteDatabase mdb= StoreManager.getWritableDb();

        try {
            mdb.beginTransaction();
            if (needDelete) {
                // A where clause of "1" matches every row.
                mdb.delete(TABLE_NAME, "1", null);
            }
            for (ContentValues cv : appsCV) {
                // Upsert per row: updating by `groupAppFID` and inserting when no row changed.
                // E.g. with "a" stored and input ["a","b"], "a" is updated and "b" inserted; a
                // duplicate id in the input updates the row its first occurrence inserted.
                int num = mdb.update(TABLE_NAME, cv, "groupAppFID = ?", new String[]{(String) cv.get("groupAppFID")});
                if (num <= 0) {
                    mdb.insert(TABLE_NAME, null, cv);
                }
            }
            // Any exception before this line skips it, so `endTransaction` rolls back and the
            // method returns false.
            mdb.setTransactionSuccessful();
            ret = true;
        }catch (Exception e){

        }finally {
            try{
                mdb.endTransaction();
            }catch (Exception e){
                ret = false;
            }
        }
        return ret;
    }

    public static boolean deleteAllThenBulkInsertDB(List<ChatAppBean> apps){
       return bulkInsertDB(apps,true);
    }
    /**
     * Reads the cursor's current row by column name; the caller must have positioned the cursor.
     */
    private static ChatAppBean getChatAppBean(Cursor cursor){
        ChatAppBean bean =new ChatAppBean();
        bean.setAppName(  cursor.getString(cursor.getColumnIndex("appName")));
        bean.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
        bean.setAppUrl(cursor.getString(cursor.getColumnIndex("appUrl")));
        bean.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        bean.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
        bean.setGroupRange(cursor.getInt(cursor.getColumnIndex("groupRange")));
        bean.setIsEnableDel(cursor.getInt(cursor.getColumnIndex("isEnableDel")));
        bean.setGroupAppFID(cursor.getString(cursor.getColumnIndex("groupAppFID")));
        bean.setIsGlobal(cursor.getInt(cursor.getColumnIndex("isGlobal")));
        bean.setUpdateTimeStamp(  cursor.getString(cursor.getColumnIndex("updateTimeStamp")));
        bean.setRedTimeStamp(  cursor.getString(cursor.getColumnIndex("redTimeStamp")));
        return bean;
    }
    /**
     * Returns null for a null or empty id list or on any exception. Otherwise one bean per id that
     * has a row, in id order; unmatched ids are skipped, so the list can be shorter than `ids`.
     */
    public static List<ChatAppBean> getAppListByIDs(List<String> ids){
        if (ids==null||ids.size()<=0){
            return null;
        }
        synchronized (DBLock) {
            SQLiteDatabase mdb = StoreManager.getWritableDb();
            List<ChatAppBean> retList = new ArrayList<>();
            Cursor cursor = null;
            try {
                for (int i = 0; i < ids.size(); i++) {
                    cursor = mdb.query(TABLE_NAME, null, "groupAppFID = ?", new String[]{ids.get(i)}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        retList.add(getChatAppBean(cursor));
                    }
                    // Each cursor is closed inside the loop and nulled, so the `finally` closes
                    // only a cursor left open by an exception.
                    AndroidUtils.closeCursor(cursor);
                    cursor = null;
                }
            } catch (Exception e) {
                return null;
            } finally {
                AndroidUtils.closeCursor(cursor);

            }
            return retList;
        }
    }

    /**
     * Keys match the table's column names; a null bean yields null.
     */
    public static ContentValues getContentValues(ChatAppBean item) {
        if (item == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("groupAppFID", item.getGroupAppFID());
        cv.put("appName", item.getAppName());
        cv.put("appType", item.getAppType());
        cv.put("appUrl", item.getAppUrl());
        cv.put("iconUrl", item.getIconUrl());
        cv.put("groupType", item.getGroupType());
        cv.put("groupRange", item.getGroupRange());
        cv.put("isEnableDel", item.getIsEnableDel());
        cv.put("isGlobal", item.getIsGlobal());
        cv.put("updateTimeStamp", item.getUpdateTimeStamp());
        cv.put("redTimeStamp", item.getRedTimeStamp());
        return cv;
    }
    /**
     * Null input returns null; null beans are skipped, so an all-null list yields an empty list.
     */
    public static List<ContentValues> getContentValuesList(List<ChatAppBean> beans){
        if (beans==null){
            return null;
        }
        List<ContentValues> retList=new ArrayList<>();
        for(int i=0;i<beans.size();i++){
            ContentValues cv= getContentValues(beans.get(i));
            if (cv!=null) {
                retList.add(cv);
            }
        }
        return  retList;
    }

    /**
     * 检测是否存在应用配置信息
     *
     */
    public static boolean hasAppConfig() {
        boolean ret = false;
        synchronized (DBLock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase mdb = StoreManager.getWritableDb();
                cursor = mdb.query(TABLE_NAME, null,  null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = true;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Returns null both when no row has `isGlobal = 1` (the list is created lazily) and on any
     * exception, never an empty list.
     */
    public static List<ChatAppBean> queryAllGlobalGroupApps(){
        List<ChatAppBean> ret=null;
        try {
            SQLiteDatabase mdb = StoreManager.getWritableDb();
            Cursor cursor = mdb.query(AppListCacheItem.TABLE_NAME, null, "isGlobal = 1", null, null, null, null);
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    ChatAppBean chatAppBean= getChatAppBean(cursor);

                    if (ret == null) {
                        ret = new ArrayList<>();
                    }
                    ret.add(chatAppBean);
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null)
                    cursor.close();

            }
        }catch (Exception exception) {
        }
        return ret;
    }

}

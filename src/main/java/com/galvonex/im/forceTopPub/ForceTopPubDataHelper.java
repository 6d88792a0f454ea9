/*
 * Caches the server's list of force-pinned public accounts in the ForceTopPubCache table and
 * mirrors it onto group rows through a stickFlag value of 9. saveAll replaces the whole cache. It
 * resets every group flagged 9 back to 0 and empties the table. Then, for each entry, it resolves
 * a groupId (looking one up by pubId when absent), flags that group 9 and inserts a cache row.
 * loadUnexpired reads the table back, drops rows whose expireTime has passed on the server clock,
 * resets those groups' flag and returns the rest.
 */
package com.galvonex.im.forceTopPub;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.group.event.ReInitLoaderEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;

import java.util.ArrayList;
import java.util.List;

public class ForceTopPubDataHelper {

    /**
     * Created on first use by getInstance; the helper keeps no other fields, so all callers share
     * one object.
     */
    private static ForceTopPubDataHelper instance;

    private ForceTopPubDataHelper() {
    }

    /**
     * The outer null test skips the lock once the instance exists, and the inner test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static ForceTopPubDataHelper getInstance() {
        if (instance == null) {
            synchronized (ForceTopPubDataHelper.class) {
                if (instance == null) {
                    instance = new ForceTopPubDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null list returns at once and leaves cache and flags untouched, while an empty list still
     * clears both and posts the reload event. Exceptions from any step are caught and dropped, so
     * the reload event is posted only when every write got through.
     */
    public void saveAll(List<ForcePubEntity> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        try {
            XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(),
                    0, null);

            //清除原来的不强制置顶的内容,避免数据残留
            ContentValues oldValues = new ContentValues();
            // Resetting every group currently flagged 9 first means groups missing from the new
            // list lose their forced pin; only groups named in the list are flagged again below.
            oldValues.put("stickFlag", 0);
            messageDataHelper.updateGroupsAll(oldValues,
                    "stickFlag = ?",
                    new String[]{String.valueOf(9)});

            // Deleting all rows makes the table an exact copy of the incoming list rather than a
            // merge with older entries.
            db.delete("ForceTopPubCache", null, null);
            for (ForcePubEntity force : list) {
                if (force == null) {
                    continue;
                }
                // The looked-up groupId is written back onto the entity, so toContentValues stores
                // it in the cache row too.
                if (TextUtils.isEmpty(force.groupId)) {
                    //兼容没有groupId的情况，目前只能这样做
                    force.groupId = findGroupId(force.pubId);
                }
                if (!TextUtils.isEmpty(force.groupId)) {
                    //应用标记强制置顶
                    ContentValues values = new ContentValues();
                    values.put("stickFlag", 9);
                    messageDataHelper.updateGroupsAll(values,
                            "groupId = ?",
                            new String[]{force.groupId});
                }

                // The row is inserted even when no groupId could be found, so the pubId and its
                // expiry stay cached.
                ContentValues values = toContentValues(force);
                db.insert("ForceTopPubCache", null, values);
            }

            // Posted once after the loop, so loaders re-read groups with all stickFlag changes
            // already applied.
            BusProvider.getBus().post(new ReInitLoaderEvent());
        } catch (Exception e) {
        }
    }

    private ContentValues toContentValues(ForcePubEntity force) {
        ContentValues values = new ContentValues();
        values.put("pubId", force.pubId);
        values.put("expireTime", force.expireTime);
        values.put("groupId", force.groupId);
        return values;
    }

    /**
     * Finds groups whose participants include this public account id and takes only the first one
     * returned. A null or empty pubId yields null without querying.
     */
    private String findGroupId(String pubId) {
        if (TextUtils.isEmpty(pubId)) {
            return null;
        }
        List<String> pubs = new ArrayList<>();
        pubs.add(pubId);
        List<String> groups = XTParticipantDataHelper.queryGroupIdsByPersonIds(pubs);
        if (groups != null && groups.size() > 0) {
            return groups.get(0);
        }
        return null;
    }

    /**
     * Returns null when the table has no rows. Otherwise it returns the rows whose expireTime is
     * empty or not yet reached.
     */
    public List<ForcePubEntity> loadUnexpired() {

        SQLiteDatabase db = StoreManager.getWritableDb();
        Cursor cursor = null;
        List<ForcePubEntity> list = null;
        try {

            cursor = db.query(
                    "ForceTopPubCache",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            // moveToFirst returning false means the table is empty, which is reported as null
            // rather than an empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // The loop runs count times and advances with moveToNext at the end of each pass
            // instead of testing its result.
            int count = cursor.getCount();
            list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ForcePubEntity force = readEntity(cursor);
                // Example: with server time 1000, a row with expireTime "900" is deleted and its
                // group reset to stickFlag 0, while "1500" or "" is kept. A non-numeric expireTime
                // makes parseLong throw; the exception is logged and the rows gathered so far are
                // returned.
                if (!TextUtils.isEmpty(force.expireTime)
                        && NetWorkManager.getInstance().getServerTime() > Long.parseLong(force.expireTime)) {
                    //过期了，删除
                    db.delete("ForceTopPubCache",
                            "pubId = ? ",
                            new String[]{force.pubId});

                    if (TextUtils.isEmpty(force.groupId)) {
                        //兼容没有groupId的情况
                        force.groupId = findGroupId(force.pubId);
                        ContentValues values = toContentValues(force);
                        db.update("ForceTopPubCache",
                                values,
                                "pubId = ? ",
                                new String[]{force.pubId});
                    }
                    // Only this expired row's group is reset here, whereas saveAll clears every
                    // group flagged 9.
                    if (!TextUtils.isEmpty(force.groupId)) {
                        XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(),
                                0, null);
                        //清除原来的不强制置顶的内容,避免数据残留
                        ContentValues oldValues = new ContentValues();
                        oldValues.put("stickFlag", 0);
                        messageDataHelper.updateGroupsAll(oldValues,
                                "groupId = ?",
                                new String[]{force.groupId});
                    }
                } else {
                    list.add(force);
                }
                cursor.moveToNext();
            }
            return list;
        } catch (Exception e) {
            YZJLog.error("yzj-im", "ForceTopPubDataHelper#dealWithExpire#e: " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads by column name the three columns that toContentValues writes; the cursor must already
     * sit on a row.
     */
    private static ForcePubEntity readEntity(Cursor cursor) {
        ForcePubEntity force = new ForcePubEntity();
        force.pubId = cursor.getString(cursor.getColumnIndex("pubId"));
        force.expireTime = cursor.getString(cursor.getColumnIndex("expireTime"));
        force.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        return force;
    }


}

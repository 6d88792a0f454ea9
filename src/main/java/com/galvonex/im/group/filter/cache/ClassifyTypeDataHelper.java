/*
 * Keeps the conversation classifications in a local table, and each group's membership in the
 * groups' classifyId column, behind a lazily created singleton. Every read goes through
 * getClassifyList, which the lookups reuse, so each lookup reads the whole table again. Writes do
 * one of three things: replace the list in a single transaction, append one entry with the next
 * sortOrder, or set classifyId on groups through XTMessageDataHelper.updateGroupsAll. An empty
 * classifyId means the group is in no classification. Errors in the reads, updateClassifyList,
 * insert and deleteClassify are logged, not thrown.
 */
package com.galvonex.im.group.filter.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the user's conversation classifications (ClassifyTypeCache table, in display
 * order) and of which classification each group is in (the classifyId column of the groups).
 */
public class ClassifyTypeDataHelper {

    private static final String TAG = "ClassifyTypeDataHelper";
    private static final String TABLE = "ClassifyTypeCache";
    /**
     * Only this value removes a group in saveGroupClassify. Any other value, including null, puts
     * the group in a classification.
     */
    private static final String OPERATION_REMOVE = "0";

    /**
     * The field is volatile so that the double-checked creation in getInstance hands other threads
     * a fully built instance.
     */
    private static volatile ClassifyTypeDataHelper instance;

    /**
     * Called once the groups' classifications are stored; message is "" (nothing to report).
     */
    public interface InsertCallBack {
        void onResult(String message);
    }

    private ClassifyTypeDataHelper() {
    }

    public static ClassifyTypeDataHelper getInstance() {
        if (instance == null) {
            synchronized (ClassifyTypeDataHelper.class) {
                // The second check, made inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (instance == null) {
                    instance = new ClassifyTypeDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Every classification, in display order; empty when none is stored.
     */
    public List<GroupClassifyEntity> getClassifyList() {
        List<GroupClassifyEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordering by _id after sortOrder makes rows with the same sortOrder come back in
            // insertion order.
            cursor = StoreManager.getWritableDb().query(TABLE, null, null, null, null, null, "sortOrder ASC, _id ASC");
            while (cursor != null && cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } catch (Exception e) {
            // On an error partway through, the rows read before it are still returned.
            YZJLog.error(TAG, "getClassifyList: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** The classification id, or null when it is not stored. */
    public GroupClassifyEntity getClassifyById(String classifyId) {
        if (TextUtils.isEmpty(classifyId)) {
            return null;
        }
        // This is a linear scan over a fresh read of the table. If an id appears twice, the first
        // entry in display order wins.
        for (GroupClassifyEntity entity : getClassifyList()) {
            if (classifyId.equals(entity.id)) {
                return entity;
            }
        }
        return null;
    }

    /** The position of the classification in the list, or -1. */
    public Integer queryClassifyIndex(String classifyId) {
        // A null or empty id is not rejected first. TextUtils.equals matches a null id to the
        // first entry whose id is also null.
        List<GroupClassifyEntity> list = getClassifyList();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(classifyId, list.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /** The classification the group is in, or null. */
    public GroupClassifyEntity queryByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        String classifyId = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is read. A missing row, a null classifyId, or the ""
            // written by removals all turn into null through getClassifyById's empty check.
            cursor = StoreManager.getWritableDb().query("GroupCacheItem", new String[]{"classifyId"},
                    "groupId = ?", new String[]{groupId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                classifyId = cursor.getString(0);
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "queryByGroupId: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getClassifyById(classifyId);
    }

    /**
     * Replaces the stored classifications with the server's list, keeping its order.
     */
    public void updateClassifyList(List<GroupClassifyEntity> classifies) {
        SQLiteDatabase db = StoreManager.getWritableDb();
        // The delete and the inserts share one transaction. If anything fails,
        // setTransactionSuccessful is skipped and endTransaction rolls back, which keeps the old
        // list rather than a partial one.
        db.beginTransaction();
        try {
            // A null list still clears the table, which leaves no classifications.
            db.delete(TABLE, null, null);
            if (classifies != null) {
                for (int i = 0; i < classifies.size(); i++) {
                    // The position i becomes the sortOrder, so the server's order is kept: the
                    // third entry gets 2.
                    db.insert(TABLE, null, toValues(classifies.get(i), i));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.error(TAG, "updateClassifyList: " + e);
        } finally {
            db.endTransaction();
        }
    }

    /** Adds a classification the user created, after the others. */
    public void insert(GroupClassifyEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            // The sortOrder is the current row count, so with three stored entries the new one
            // gets 3 and sorts last.
            StoreManager.getWritableDb().insert(TABLE, null, toValues(entity, getClassifyList().size()));
        } catch (Exception e) {
            YZJLog.error(TAG, "insert: " + e);
        }
    }

    /** Removes the classification; its groups are then in none. */
    public void deleteClassify(String classifyId) {
        if (TextUtils.isEmpty(classifyId)) {
            return;
        }
        try {
            // The row is deleted first. Then every group pointing at it has classifyId set to "",
            // which the readers treat as no classification.
            StoreManager.getWritableDb().delete(TABLE, "id = ?", new String[]{classifyId});
            ContentValues values = new ContentValues();
            values.put("classifyId", "");
            groups().updateGroupsAll(values, "classifyId = ?", new String[]{classifyId});
        } catch (Exception e) {
            YZJLog.error(TAG, "deleteClassify: " + e);
        }
    }

    /**
     * The server's groups of one classification: each listed group (entity.groupId) is put in it.
     */
    public void saveClassifyGroups(List<GroupClassifyEntity> groups, String classifyId) {
        // A null list or an empty classifyId does nothing. Groups that are not listed keep their
        // current classifyId.
        if (groups == null || TextUtils.isEmpty(classifyId)) {
            return;
        }
        for (GroupClassifyEntity group : groups) {
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                setGroupClassify(group.groupId, classifyId);
            }
        }
    }

    /**
     * Stores the changes the user made to the groups' classifications (operation "1" puts the
     * group in bean.classifyId, "0" takes it out), then tells callBack.
     */
    public void saveGroupClassify(List<SetGroupClassifyV2Request.RequestBean> beans, InsertCallBack callBack) {
        if (beans != null) {
            for (SetGroupClassifyV2Request.RequestBean bean : beans) {
                if (bean == null || TextUtils.isEmpty(bean.groupId)) {
                    continue;
                }
                // A removal clears classifyId only while the group is still in bean.classifyId, so
                // a group already moved elsewhere keeps its new classification. A null classifyId
                // is matched as "".
                if (OPERATION_REMOVE.equals(bean.operation)) {
                    ContentValues values = new ContentValues();
                    values.put("classifyId", "");
                    groups().updateGroupsAll(values, "groupId = ? AND classifyId = ?",
                            new String[]{bean.groupId, bean.classifyId == null ? "" : bean.classifyId});
                } else {
                    // With a null bean.classifyId, setGroupClassify writes "", which takes the
                    // group out of every classification.
                    setGroupClassify(bean.groupId, bean.classifyId);
                }
            }
        }
        // callBack is told even when beans is null or every bean was skipped.
        if (callBack != null) {
            callBack.onResult("");
        }
    }

    private void setGroupClassify(String groupId, String classifyId) {
        ContentValues values = new ContentValues();
        // A null classifyId is stored as "", so readers see no classification and never a null.
        values.put("classifyId", classifyId == null ? "" : classifyId);
        groups().updateGroupsAll(values, "groupId = ?", new String[]{groupId});
    }

    private static XTMessageDataHelper groups() {
        // A new XTMessageDataHelper is made on each call, and none is kept between calls.
        return new XTMessageDataHelper(MelvenixApplication.getContext());
    }

    private static ContentValues toValues(GroupClassifyEntity entity, int order) {
        ContentValues values = new ContentValues();
        values.put("id", entity.id);
        values.put("name", entity.name);
        values.put("isCanDelete", entity.isCanDelete ? 1 : 0);
        values.put("recommend", entity.recommend ? 1 : 0);
        values.put("source", entity.source);
        values.put("count", entity.count);
        // The sortOrder comes from the order argument, not from entity.order.
        values.put("sortOrder", order);
        return values;
    }

    private static GroupClassifyEntity readEntity(Cursor cursor) {
        GroupClassifyEntity entity = new GroupClassifyEntity();
        entity.id = cursor.getString(cursor.getColumnIndex("id"));
        entity.name = cursor.getString(cursor.getColumnIndex("name"));
        entity.isCanDelete = cursor.getInt(cursor.getColumnIndex("isCanDelete")) != 0;
        entity.recommend = cursor.getInt(cursor.getColumnIndex("recommend")) != 0;
        entity.source = cursor.getString(cursor.getColumnIndex("source"));
        entity.count = cursor.getInt(cursor.getColumnIndex("count"));
        // sortOrder is read back into entity.order, so order reflects the stored position.
        entity.order = cursor.getInt(cursor.getColumnIndex("sortOrder"));
        return entity;
    }
}

/*
 * Stores nicknames per (groupId, personId) in the database that MelvenixDbBuilder returns for each
 * group id. The Group overload of upsert replaces a group's whole set, the string overload writes
 * one person, and the two getters read back one nickname or the whole map. A unique index on the
 * pair allows at most one row per person in a group.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;

/**
 * 用于存储群内人员的昵称，按不同的人分开存
 */
public class GroupNicknameStore extends Store {

    /**
     * In this class the instance is used only to reach getStoreName from static code, which names
     * the table in every query.
     */
    public static GroupNicknameStore DUMY = new GroupNicknameStore();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, personId TEXT, nickname TEXT  )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE UNIQUE INDEX GroupNicknameStore_i1 ON " + getStoreName() + " (groupId, personId) ";
    }

    /**
     * A null nicknames map leaves stored rows untouched. A non-null map, even an empty one, first
     * deletes all of the group's rows, so the table ends up matching the map minus empty person
     * ids. A passed db reuses the caller's connection; null opens the group's own.
     */
    public static void upsert(@Nullable SQLiteDatabase db, Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }

        if (db == null) {
            db = MelvenixDbBuilder.getGroupDatabase(group.groupId, true);
        }

        if (group.nicknames != null) {
            db.delete(DUMY.getStoreName(), "groupId = ?", new String[]{group.groupId});

            for (String personId : group.nicknames.keySet()) {
                if (TextUtils.isEmpty(personId)) {
                    continue;
                }

                upsert(db, group.groupId, personId, group.nicknames.get(personId));
            }
        }
    }

    public static void upsert(@Nullable SQLiteDatabase db, String groupId, String personId, @Nullable String nickname) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(personId)) {
            return;
        }

        if (db == null) {
            db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        }

        ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        cv.put("personId", personId);
        // A null nickname is saved as an empty string, so rows written here never hold SQL NULL.
        cv.put("nickname", nickname == null ? "" : nickname);

        // Because of the unique index, the update touches zero or one row, and the insert runs
        // only when it touched zero.
        int count = db.update(DUMY.getStoreName(), cv, "groupId = ? and personId = ?", new String[]{groupId, personId});
        if (count == 0) {// 没数据，执行插入操作
            db.insert(DUMY.getStoreName(), null, cv);
        }
    }

    /**
     * Returns null only for empty arguments; a missing row, an empty nickname or a failed query
     * all give "".
     */
    public static String getNicknameByGroupIdPersonId(String groupId, String personId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(personId)) {
            return null;
        }

        String result = "";
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        try (Cursor cu = db.query(DUMY.getStoreName(), null, "groupId = ? and personId = ?", new String[]{groupId, personId}, null, null, null)) {
            if (cu.moveToFirst()) {
                result = cu.getString(cu.getColumnIndex("nickname"));
            }

        } catch (Exception ex) {
        }

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        return "";
    }

    public static HashMap<String, String> getNicknamesByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // The map is created on the first row, so a group with no rows yields null rather than an
        // empty map. An exception mid-scan returns whatever was read so far.
        HashMap<String, String> nicknames = null;

        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        try (Cursor cu = db.query(DUMY.getStoreName(), null, "groupId = ?", new String[]{groupId}, null, null, null)) {
            // The cursor starts before the first row, so the first moveToNext reaches row one;
            // isAfterLast ends the loop after the last row, or at once when there are none.
            while (true) {
                cu.moveToNext();
                if (cu.isAfterLast()) {
                    break;
                }
                final String personId = cu.getString(cu.getColumnIndex("personId"));
                final String nickname = cu.getString(cu.getColumnIndex("nickname"));
                if (nicknames == null) {
                    nicknames = new HashMap<>();
                }
                nicknames.put(personId, nickname);
            }

        } catch (Exception ex) {
        }

        return nicknames;
    }
}

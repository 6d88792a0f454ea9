/*
 * Records which people belong to which chat group, one ParticipantCacheItem row per group and
 * person, and reads that data back. The static helpers delete or look up participants through the
 * database returned by MelvenixDbBuilder.getGroupDatabase, or through StoreManager's writable
 * database for the cross-group lookup. bulkUpdate rewrites each group's rows from
 * Group.newParticipantIds on a database the caller supplies, and getContentUri picks a provider
 * URI by flag.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ParticipantInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;

public class XTParticipantDataHelper extends AbstractDataHelper<PersonDetail> {

    public static final class ParticipantDBInfo implements KDBaseColumns {

        public static final SQLiteTable table = new KDSQLiteTable("ParticipantCacheItem")
                .addColumn("groupId",
                        Column.DataType.TEXT)
                .addColumn("openId", Column.DataType.TEXT)
                .addColumn("eid", Column.DataType.TEXT)
                .addColumn("personId", Column.DataType.TEXT);

        public static void createIndexes(SQLiteDatabase db) {
            db.execSQL("CREATE INDEX IF NOT EXISTS ParticipantCacheItem_groupId ON ParticipantCacheItem(groupId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS ParticipantCacheItem_personId_groupId ON ParticipantCacheItem(personId, groupId)");
        }

    }

    /**
     * False by default, so getContentUri returns XTMelvenixProvider.participantUri until
     * setUseMelvenixProvider(true) is called.
     */
    private boolean useMelvenixProvider = false;

    public XTParticipantDataHelper(Context context) {
        super(context);
    }

    /**
     * Removes the listed people from one group only. With a null or empty list, or an empty joined
     * ID string, nothing is deleted.
     */
    public static void deleteParticipants(List<String> personIds, String groupId) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        String sqlIdsStr = VerifyTools.joinQuoted(personIds);

        if (TextUtils.isEmpty(sqlIdsStr)) {
            return;
        }
        // The person IDs are placed into the SQL text as joined by VerifyTools.joinQuoted, while
        // groupId is bound as the single ? argument.
        String wheresStr = " personId in (" + sqlIdsStr + ")";
        String[] whereArgs = {groupId};
        MelvenixDbBuilder.getGroupDatabase(groupId, true).delete("ParticipantCacheItem", "groupId=? and " + wheresStr, whereArgs);
    }

    /**
     * Returns the first row matching both IDs as a ParticipantInfo, or null when the person is not
     * cached for that group. Try-with-resources closes the cursor either way.
     */
    public static ParticipantInfo queryParticipant(String participantId, String groupId) {
        ParticipantInfo p = null;
        String sql = "SELECT * FROM ParticipantCacheItem WHERE personId = ? AND groupId = ?";
        try (Cursor cur = MelvenixDbBuilder.getGroupDatabase(groupId, true).rawQuery(sql, new String[]{participantId, groupId})) {
            if (cur.moveToFirst()) {
                p = new ParticipantInfo();
                p.setEid(cur.getString(cur.getColumnIndex("eid")));
                p.setGroupId(cur.getString(cur.getColumnIndex("groupId")));
                p.setOpenId(cur.getString(cur.getColumnIndex("openId")));
                p.setPersonId(cur.getString(cur.getColumnIndex("personId")));
            }
        }
        return p;
    }

    /**
     * GROUP BY collapses repeats: for IDs a and b with rows (g1,a), (g1,b) and (g2,a), the result
     * holds g1 and g2 once each. Null rather than an empty list comes back for empty input or no
     * matches, and rows with a null groupId are skipped.
     */
    public static List<String> queryGroupIdsByPersonIds(List<String> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return null;
        }
        String sqlIdsStr = VerifyTools.joinQuoted(personIds);
        if (TextUtils.isEmpty(sqlIdsStr)) {
            return null;
        }

        List<String> strings = null;
        String sql = "SELECT groupId FROM ParticipantCacheItem WHERE  personId in (" + sqlIdsStr + ") group by groupId";
        YZJLog.infoWithTag("XTParticipantDataHelper", "queryGroupIdByPersonIds-> " + sql);
        try (Cursor cursor = StoreManager.getWritableDb().rawQuery(sql, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                strings = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    if (cursor.getString(0) != null) {
                        strings.add(cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            }
        }
        return strings;
    }

    @Override
    protected Uri getContentUri() {
        if (useMelvenixProvider) {
            return MelvenixProvider.OUT_PARTICIPANT_URI;
        }
        return XTMelvenixProvider.participantUri;
    }

    @Override
    public CursorLoader createLoader() {
        return null;
    }

    /**
     * All groups are updated in one transaction. Any exception rolls back every group's changes
     * and is only logged, not rethrown, so the caller cannot tell success from failure; a null
     * groups list ends the same way.
     */
    public void bulkUpdate(SQLiteDatabase db, List<Group> groups) {
        YZJLog.logSilent("jdoe", "XTParticipantDH, ->bulkUpdate");

        try {
            db.beginTransaction();
            try {
                for (Group group : groups) {
                    //List为空时不插入任何信息
                    if (group.newParticipantIds != null && group.newParticipantIds.isEmpty()) {
                        // A non-null but empty list keeps the group's existing rows. A null list
                        // passes this check, so the delete below clears the group and nothing is
                        // inserted.
                        continue;
                    }
                    // Old rows go first so the table mirrors the new list. Entries are not
                    // deduplicated, so a person listed twice yields two rows.
                    db.delete("ParticipantCacheItem", "groupId=?",
                            new String[]{group.groupId});

                    if (group.newParticipantIds != null) {
                        for (ComUserIds eId : group.newParticipantIds) {
                            if (eId == null)
                                continue;

                            ContentValues values = new ContentValues();
                            values.put("groupId", group.groupId);
                            values.put("personId", eId.getPersonId());
                            values.put("eid", eId.getEid());
                            values.put("openId", eId.getOpenId());
                            // When GroupUtils.hasKdSuffix is true for the group ID but false for
                            // the person ID, the entry is logged and skipped rather than inserted.
                            if (GroupUtils.hasKdSuffix(group.groupId) && !GroupUtils.hasKdSuffix(eId.getPersonId())) {
                                YZJLog.error("ParticipantCacheItem", "Helper外部组参与人不插入内部人员");
                            } else {
                                db.insert("ParticipantCacheItem", null, values);
                            }
                        }
                    }
                }
                // Marked successful only after every group has been processed, so a failure on any
                // group leaves all groups unchanged.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            YZJLog.logToChannel("yzj-im", "XTParticipantDataHelper bulkUpdate, db exception");
        }

        YZJLog.logSilent("jdoe", "XTParticipantDH, <-bulkUpdate");
    }

    public void setUseMelvenixProvider(boolean value) {
        this.useMelvenixProvider = value;
    }

}

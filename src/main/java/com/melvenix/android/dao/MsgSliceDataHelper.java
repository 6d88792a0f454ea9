/*
 * Keeps, for each group, message ranges in the MsgSlice table, each bounded by a begin and end
 * message id and time. saveSlice finds a stored slice that the new one continues through a
 * neighbouring message id, plus every stored slice whose time range touches it. It folds them into
 * one range, deletes those rows and inserts the merged row. getLatestSlice and getSliceContaining
 * read ranges back, and deleteByGroupId drops a group's ranges; each picks its database by group
 * id through MelvenixDbBuilder.getGroupDatabase. Times are TEXT and are compared as strings, so
 * their string order must match time order.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.msg.slice.MsgSlice;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class provides the access to read/write the persistent data of the
 * message slices.
 * </p>
 */
public class MsgSliceDataHelper {

    private MsgSliceDataHelper() {
        // no instance
    }

    // build a slice from the current cursor row.
    private static MsgSlice cursorToSlice(Cursor cursor) {
        MsgSlice slice = new MsgSlice();
        int index = cursor.getColumnIndex("_id");
        slice.rowId = cursor.getInt(index);
        index = cursor.getColumnIndex("groupId");
        slice.groupId = cursor.getString(index);
        index = cursor.getColumnIndex("beginMsgId");
        slice.beginMsgId = cursor.getString(index);

        index = cursor.getColumnIndex("beginMsgTime");
        slice.beginMsgTime = cursor.getString(index);

        index = cursor.getColumnIndex("endMsgId");
        slice.endMsgId = cursor.getString(index);

        index = cursor.getColumnIndex("endMsgTime");
        slice.endMsgTime = cursor.getString(index);

        return slice;
    }

    public static void deleteByGroupId(String groupId) {
        // Removes every slice of the group from whichever database the group id selects.
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        db.delete("MsgSlice",
                "groupId = ?", new String[]{groupId});
    }

    /**
     * rowId and pairKey are left out, so each insert gets a new _id.
     */
    private static ContentValues toContentValues(MsgSlice slice) {
        ContentValues values = new ContentValues();
        values.put("groupId", slice.groupId);
        values.put("beginMsgId", slice.beginMsgId);
        values.put("beginMsgTime", slice.beginMsgTime);
        values.put("endMsgId", slice.endMsgId);
        values.put("endMsgTime", slice.endMsgTime);

        return values;
    }

    public static MsgSlice getLatestSlice(String groupId) {
        // Sorting by endMsgTime descending with limit 1 returns the slice that reaches latest. No
        // row, or any error, gives null.
        try (Cursor cur = MelvenixDbBuilder.getGroupDatabase(groupId, false).query
                ("MsgSlice", null, "groupId=?", new String[]{groupId}, null, null,
                        "endMsgTime desc", "1")) {
            if (cur.moveToFirst()) {
                return cursorToSlice(cur);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static MsgSlice getSliceContaining(String msgTime, String groupId) {
        List<MsgSlice> slices = new ArrayList<MsgSlice>();
        // Bounds are inclusive: a stored slice 0100–0200 contains both 0150 and 0200. If several
        // rows match, the first in the database's order wins, and no match or an error gives null.
        try (Cursor cur = MelvenixDbBuilder.getGroupDatabase(groupId, false).query("MsgSlice", null,
                "groupId=? and beginMsgTime <= ? and endMsgTime >= ?",
                new String[]{groupId, msgTime, msgTime}, null, null, null)) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                slices.add(cursorToSlice(cur));
                cur.moveToNext();
            }
        } catch (Exception e) {
        }
        return slices.size() == 0 ? null : slices.get(0);
    }


    /**
     * A null db means the group's writable database is used. When both neighbour ids are set,
     * preMsgId wins over afterMsgId.
     */
    public static void saveSlice(SQLiteDatabase db, MsgSlice slice, @Nullable String preMsgId, @Nullable String afterMsgId) {
        YZJLog.logDebug("yzj-im", "saveSlice start, preMsgId = " + preMsgId + ", afterMsgId = " + afterMsgId + ", slice = " + slice.toString());

        // 找到参数1拼接的slice
        MsgSlice joinableSlice = null;
        List<MsgSlice> intersectingSlices = new ArrayList<MsgSlice>();
        db = db == null ? MelvenixDbBuilder.getGroupDatabase(slice.groupId, true) : db;

        String condition = "";
        String pairMsgId = null;
        if (!TextUtils.isEmpty(preMsgId)) {
            // With preMsgId, the joinable slice is the stored one that ends at that message, so
            // the new slice continues after it.
            condition = "groupId = ? and endMsgId = ?";
            pairMsgId = preMsgId;

        } else if (!TextUtils.isEmpty(afterMsgId)) {
            // With afterMsgId, the joinable slice is the stored one that begins at that message,
            // so the new slice runs up to it.
            condition = "groupId = ? and beginMsgId = ?";
            pairMsgId = afterMsgId;

        } else {
            condition = null;
        }
        if (condition != null) {
            try (Cursor cur = db.query("MsgSlice", null,
                    condition, new String[]{slice.groupId, pairMsgId}, null, null, null)) {

                if (cur.moveToFirst()) {
                    joinableSlice = cursorToSlice(cur);
                }
            } catch (Exception e) {
            }
        }

        YZJLog.logDebug("yzj-im", "saveSlice, joinableSlice is " + (joinableSlice == null ? "null" : joinableSlice.toString()));

        // 再找交叉重叠的slices
        condition = "groupId = ? and (endMsgTime >= ? and beginMsgTime <= ?)";
        // The comparison is inclusive, so a stored slice ending exactly at the new begin time
        // counts as intersecting and is folded in.
        try (Cursor cur = db.query("MsgSlice", null,
                condition, new String[]{slice.groupId, slice.beginMsgTime, slice.endMsgTime}, null, null, null)) {

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                intersectingSlices.add(cursorToSlice(cur));
                cur.moveToNext();
            }
        } catch (Exception e) {
        }

        YZJLog.logDebug("yzj-im", "saveSlice, intersectingSlices.size is " + intersectingSlices.size());

        MsgSlice mergedSlice;
        if (joinableSlice != null) {
            mergedSlice = new MsgSlice();
            // Joining keeps the stored slice's outer bound: its begin with preMsgId, otherwise its
            // end.
            if (!TextUtils.isEmpty(preMsgId)) {
                mergedSlice.groupId = slice.groupId;
                mergedSlice.beginMsgTime = joinableSlice.beginMsgTime;
                mergedSlice.beginMsgId = joinableSlice.beginMsgId;
                mergedSlice.endMsgTime = slice.endMsgTime;
                mergedSlice.endMsgId = slice.endMsgId;

            } else {
                mergedSlice.groupId = slice.groupId;
                mergedSlice.beginMsgTime = slice.beginMsgTime;
                mergedSlice.beginMsgId = slice.beginMsgId;
                mergedSlice.endMsgTime = joinableSlice.endMsgTime;
                mergedSlice.endMsgId = joinableSlice.endMsgId;

            }
        } else {
            mergedSlice = new MsgSlice(slice);
        }

        YZJLog.logDebug("yzj-im", "saveSlice, jointSlice is " + mergedSlice.toString());

        // For example, take stored A 0100–0200, stored B 0250–0400 and new 0150–0300 with no
        // neighbour ids. Both stored slices intersect, the minimum begin is A's 0100 and the
        // maximum end is B's 0400, so one 0100–0400 row replaces A and B. A null time in any of
        // these slices throws here.
        if (intersectingSlices.size() > 0) {
            MsgSlice minBeginSlice = null;
            MsgSlice maxEndSlice = null;

            List<MsgSlice> list = new ArrayList<>(intersectingSlices);
            list.add(mergedSlice);

            for (MsgSlice s : list) {
                if (minBeginSlice == null || s.beginMsgTime.compareTo(minBeginSlice.beginMsgTime) < 0) {
                    minBeginSlice = s;
                }
                if (maxEndSlice == null || s.endMsgTime.compareTo(maxEndSlice.endMsgTime) > 0) {
                    maxEndSlice = s;
                }
            }

            mergedSlice = new MsgSlice();
            mergedSlice.groupId = slice.groupId;
            mergedSlice.beginMsgTime = minBeginSlice.beginMsgTime;
            mergedSlice.beginMsgId = minBeginSlice.beginMsgId;
            mergedSlice.endMsgTime = maxEndSlice.endMsgTime;
            mergedSlice.endMsgId = maxEndSlice.endMsgId;
        }

        YZJLog.logDebug("yzj-im", "saveSlice, mergedSlice: " + mergedSlice.toString());

        // The joinable slice's id goes last. It may also be among the intersecting ids, and a
        // repeated id in the IN list deletes nothing extra.
        String[] sliceRowIds = new String[intersectingSlices.size() + (joinableSlice == null ? 0 : 1)];

        for (int i = 0; i < intersectingSlices.size(); ++i) {
            sliceRowIds[i] = String.valueOf(intersectingSlices.get(i).rowId);
        }
        if (joinableSlice != null) {
            sliceRowIds[sliceRowIds.length - 1] = String.valueOf(joinableSlice.rowId);
        }

        // Old rows are deleted before the merged row is inserted, so the range that replaces them
        // is stored as a single row.
        if (sliceRowIds.length > 0) {
            String rowIdsSql = "(" + TextUtils.join(",", sliceRowIds) + ")";
            YZJLog.logDebug("yzj-im", "saveSlice, delete _id in " + rowIdsSql);
            db.delete("MsgSlice", "_id in " + rowIdsSql, null);
        } else {
            YZJLog.logDebug("yzj-im", "saveSlice, nothing to delete");
        }

        YZJLog.logDebug("yzj-im", "saveSlice, do insertion");
        db.insert("MsgSlice", null, toContentValues(mergedSlice));
    }

    /**
     * groupId is NOT NULL, and the pairKey column exists in the schema but is never written by
     * this class.
     */
    public static final class MsgSliceDBInfo implements KDBaseColumns {
        // Table Information
        public static final SQLiteTable MSG_SLICE_TABLE = new KDSQLiteTable("MsgSlice")
                .addColumnWithDefault("groupId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("beginMsgId", Column.DataType.TEXT)
                .addColumn("beginMsgTime", Column.DataType.TEXT)
                .addColumn("endMsgId", Column.DataType.TEXT)
                .addColumn("endMsgTime", Column.DataType.TEXT)
                .addColumn("pairKey", Column.DataType.TEXT);
    }
}

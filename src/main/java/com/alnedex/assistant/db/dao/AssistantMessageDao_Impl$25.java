/*
 * Runs a Room query against the DAO's database and turns each cursor row into an
 * AssistantMessageEntity, returning the list in cursor order. The dao and query fields must be
 * assigned before call(). The query is released in the finally block, so it goes back to Room's
 * pool as soon as the first call ends, whether that call returned or threw.
 */
package com.alnedex.assistant.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.alnedex.assistant.db.entity.AssistantMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class AssistantMessageDao_Impl$25 implements Callable<List<AssistantMessageEntity>> {
    AssistantMessageDao_Impl dao;
    /**
     * The SELECT behind this query must return every one of the seventeen columns named below, or
     * the index lookup throws.
     */
    RoomSQLiteQuery query;

    AssistantMessageDao_Impl$25() {
    }

    @Override // java.util.concurrent.Callable
    public List<AssistantMessageEntity> call() throws Exception {
        Cursor query = DBUtil.query(AssistantMessageDao_Impl.getDatabase(this.dao), this.query, false, null);
        try {
            // Indices are looked up by column name once, before iterating, so each row read is a
            // plain positional access whatever order the SELECT lists its columns in.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "msgId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "taskId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "clientMsgId");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "fromUserId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "msgType");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "msgLen");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "paramJson");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "sendTime");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "direction");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "role");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "msgStreamEdit");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "msgStreamVote");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "msgEdit");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "sourceMsgId");
            // Pre-sized to the cursor's row count. An empty result returns an empty list rather
            // than null.
            ArrayList<AssistantMessageEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Each string field tests isNull first, so a NULL column becomes a null field in
                // the entity.
                String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String string4 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String string5 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                // Integer and long columns are read directly with getInt and getLong, with no null
                // test, because the entity takes primitives for these fields.
                int i = query.getInt(columnIndexOrThrow6);
                String string6 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                int i2 = query.getInt(columnIndexOrThrow8);
                String string7 = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                long j = query.getLong(columnIndexOrThrow10);
                int i3 = query.getInt(columnIndexOrThrow11);
                int i4 = query.getInt(columnIndexOrThrow12);
                String string8 = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                String string9 = query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14);
                String string10 = query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15);
                String string11 = query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16);
                // The argument positions mirror the lookup order above. A change to the entity's
                // constructor must be matched here column for column.
                arrayList.add(new AssistantMessageEntity(string, string2, string3, string4, string5, i, string6, i2, string7, j, i3, i4, string8, string9, string10, string11, query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17)));
            }
            return arrayList;
        } finally {
            // Closing first and then releasing in the same finally runs both steps even when
            // mapping throws midway.
            query.close();
            // After this release the query belongs to Room's shared pool again and must not be
            // bound or run again through this instance.
            this.query.release();
        }
    }
}

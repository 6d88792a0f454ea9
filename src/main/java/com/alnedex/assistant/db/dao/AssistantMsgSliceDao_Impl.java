/*
 * Stores and looks up message slices, where each row ties a task to a begin message and an end
 * message by id and time, so a slice spans part of that task's messages. The two writes, insert
 * and deleteByIds, run through CoroutinesRoom.execute inside an explicit transaction. Each read
 * binds its arguments before handing a Callable to CoroutinesRoom.execute along with a
 * cancellation signal. The single-row lookups share queryOne, and both queryOne and
 * findOverlapping turn cursor rows into entities through readRow.
 */
package com.alnedex.assistant.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alnedex.assistant.db.entity.AssistantMsgSliceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DAO over assistant_msg_slice. From Java each suspending method takes a Continuation and returns
 * either the result or a suspension marker.
 */
public final class AssistantMsgSliceDao_Impl implements AssistantMsgSliceDao {
    /**
     * Database used by the insertion adapter, by every query and by every transaction begun in
     * this class.
     */
    private final RoomDatabase __db;

    /**
     * Insert statement wrapper built once in the constructor; only insert uses it.
     */
    private final EntityInsertionAdapter<AssistantMsgSliceEntity> __insertionAdapterOfAssistantMsgSliceEntity;

    public AssistantMsgSliceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssistantMsgSliceEntity = new EntityInsertionAdapter<AssistantMsgSliceEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so the database can assign the key,
                // while any other id is stored as given. OR ABORT makes a constraint conflict fail
                // the statement instead of replacing a row.
                return "INSERT OR ABORT INTO `assistant_msg_slice` (`id`,`taskId`,`beginMsgId`,`beginMsgTime`,`endMsgId`,`endMsgTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssistantMsgSliceEntity entity) {
                // Positions 1 to 6 follow the column order in createQuery. The three string fields
                // are bound with no null branch.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getTaskId());
                statement.bindString(3, entity.getBeginMsgId());
                statement.bindLong(4, entity.getBeginMsgTime());
                statement.bindString(5, entity.getEndMsgId());
                statement.bindLong(6, entity.getEndMsgTime());
            }
        };
    }

    @Override
    public Object insert(final AssistantMsgSliceEntity slice, final Continuation<? super Long> continuation) {
        // The true flag tells CoroutinesRoom that this work is transactional.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfAssistantMsgSliceEntity.insertAndReturnId(slice);
                    // This is reached only if the insert returned normally. If insertAndReturnId
                    // throws, this step is skipped and endTransaction in the finally block rolls
                    // the insert back.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByIds(final List<Long> ids, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The IN list is built on each call with one placeholder per id, so the statement
                // is compiled fresh every time rather than shared. For example, ids [4, 9] give
                // "DELETE FROM assistant_msg_slice WHERE id IN (?,?)".
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM assistant_msg_slice WHERE id IN (");
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
                // SQLite argument indexes start at 1.
                int _argIndex = 1;
                for (Long _item : ids) {
                    // A null entry binds NULL, and id IN (NULL) matches no row, so null entries
                    // delete nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The statement is compiled and bound before the transaction opens; only its
                // execution runs inside the transaction.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findOverlapping(final String taskId, final long beginMsgTime, final long endMsgTime,
                                  final Continuation<? super List<AssistantMsgSliceEntity>> continuation) {
        // This is an interval overlap test that includes both endpoints: a slice matches when it
        // ends at or after beginMsgTime and begins at or before endMsgTime. For the range 100–200,
        // a slice 50–100 matches, but a slice 201–300 does not, because 201 > 200.
        final String _sql = "\n        SELECT * FROM assistant_msg_slice\n        WHERE taskId = ?\n          AND endMsgTime >= ?\n          AND beginMsgTime <= ?\n        ";
        // The query object comes from Room's shared pool and must be released; the finally block
        // inside call does this once the cursor has been read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, beginMsgTime);
        _statement.bindLong(3, endMsgTime);
        // The signal lets Room abort the running query if the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssistantMsgSliceEntity>>() {
            @Override
            public List<AssistantMsgSliceEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The list is presized to the row count; when no rows match, the result is an
                    // empty list, never null.
                    final List<AssistantMsgSliceEntity> _result = new ArrayList<AssistantMsgSliceEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readRow(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Because the query object is released here, each call of findOverlapping
                    // acquires its own.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object findCovering(final String taskId, final long sendTime,
                               final Continuation<? super AssistantMsgSliceEntity> continuation) {
        // A slice covers sendTime when sendTime lies between its begin and end times, both
        // included, which is why the same value is bound twice. LIMIT 1 has no ORDER BY, so when
        // several slices cover sendTime, which one is returned is not fixed.
        final String _sql = "\n        SELECT * FROM assistant_msg_slice\n        WHERE taskId = ?\n          AND beginMsgTime <= ?\n          AND endMsgTime >= ?\n        LIMIT 1\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, sendTime);
        _statement.bindLong(3, sendTime);
        return queryOne(_statement, continuation);
    }

    @Override
    public Object findByBeginMsgId(final String taskId, final String afterMsgId,
                                   final Continuation<? super AssistantMsgSliceEntity> continuation) {
        // Exact match on the slice's begin message id within the task; if nothing matches,
        // queryOne gives null.
        final String _sql = "\n        SELECT * FROM assistant_msg_slice\n        WHERE taskId = ? AND beginMsgId = ?\n        LIMIT 1\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, taskId);
        _statement.bindString(2, afterMsgId);
        return queryOne(_statement, continuation);
    }

    @Override
    public Object findByEndMsgId(final String taskId, final String preMsgId,
                                 final Continuation<? super AssistantMsgSliceEntity> continuation) {
        // Exact match on the slice's end message id within the task; if nothing matches, queryOne
        // gives null.
        final String _sql = "\n        SELECT * FROM assistant_msg_slice\n        WHERE taskId = ? AND endMsgId = ?\n        LIMIT 1\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, taskId);
        _statement.bindString(2, preMsgId);
        return queryOne(_statement, continuation);
    }

    @Override
    public Object findLatest(final String taskId, final Continuation<? super AssistantMsgSliceEntity> continuation) {
        // Picks the slice for the task with the greatest endMsgTime; when two slices share that
        // value, which one is returned is not fixed.
        final String _sql = "\n        SELECT * FROM assistant_msg_slice\n        WHERE taskId = ?\n        ORDER BY endMsgTime DESC\n        LIMIT 1\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, taskId);
        return queryOne(_statement, continuation);
    }

    /**
     * Runs the bound query and gives its first row, or null when it has none.
     */
    private Object queryOne(final RoomSQLiteQuery _statement,
                            final Continuation<? super AssistantMsgSliceEntity> continuation) {
        // Each call creates its own signal, so cancellation affects only this one query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssistantMsgSliceEntity>() {
            @Override
            public AssistantMsgSliceEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Only the first row is read; moveToFirst returns false on an empty result,
                    // and that gives null.
                    return _cursor.moveToFirst() ? readRow(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Column indexes are resolved by name on every call, and getColumnIndexOrThrow throws if the
     * query result lacks one of the six columns.
     */
    private static AssistantMsgSliceEntity readRow(Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
        final int _cursorIndexOfBeginMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "beginMsgId");
        final int _cursorIndexOfBeginMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginMsgTime");
        final int _cursorIndexOfEndMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "endMsgId");
        final int _cursorIndexOfEndMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endMsgTime");
        return new AssistantMsgSliceEntity(
                _cursor.getLong(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfTaskId),
                _cursor.getString(_cursorIndexOfBeginMsgId),
                _cursor.getLong(_cursorIndexOfBeginMsgTime),
                _cursor.getString(_cursorIndexOfEndMsgId),
                _cursor.getLong(_cursorIndexOfEndMsgTime));
    }

    /**
     * Reports that no type converters are needed, since each column maps directly to a long or a
     * string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

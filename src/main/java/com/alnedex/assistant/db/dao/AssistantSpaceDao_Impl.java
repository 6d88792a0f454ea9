/*
 * Keeps the list of assistant spaces: rows keyed by spaceId with a name, a status, a sort order, a
 * default flag, and created and updated times in both text and milliseconds. Inserts replace any
 * row with a conflicting key. Deletion is soft: markDeleted only sets status to 'deleted', so the
 * row remains and findBySpaceId still returns it. observeActive returns a Flow that reruns its
 * query whenever Room sees a write to assistant_space, so inserts and markDeleted show up in it;
 * every read builds entities through readRow.
 */
package com.alnedex.assistant.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alnedex.assistant.db.entity.AssistantSpaceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * DAO over assistant_space. The suspending methods take a Continuation from Java and return either
 * the result or a suspension marker; observeActive emits again after each change to the table.
 */
public final class AssistantSpaceDao_Impl implements AssistantSpaceDao {
    /**
     * Database shared by the insertion adapter, the shared UPDATE statement and every query.
     */
    private final RoomDatabase __db;

    /**
     * Insert statement wrapper built once; both insert and insertAll use it.
     */
    private final EntityInsertionAdapter<AssistantSpaceEntity> __insertionAdapterOfAssistantSpaceEntity;

    /**
     * One compiled UPDATE reused across markDeleted calls; each acquire must be paired with a
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

    public AssistantSpaceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssistantSpaceEntity = new EntityInsertionAdapter<AssistantSpaceEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts on a unique key is removed and the new row
                // written. Inserting an existing spaceId therefore overwrites the whole row rather
                // than failing.
                return "INSERT OR REPLACE INTO `assistant_space` (`spaceId`,`name`,`status`,`sortOrder`,`defaultSpace`,`createdAt`,`createdAtMs`,`updatedAt`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssistantSpaceEntity entity) {
                statement.bindString(1, entity.getSpaceId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getStatus());
                statement.bindLong(4, entity.getSortOrder());
                // The boolean is stored as 1 or 0, and readRow turns it back with != 0.
                statement.bindLong(5, entity.getDefaultSpace() ? 1 : 0);
                // createdAt and updatedAt are the only fields given a null branch, and they bind
                // NULL when absent; the millisecond fields are always bound as numbers.
                if (entity.getCreatedAt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCreatedAt());
                }
                statement.bindLong(7, entity.getCreatedAtMs());
                if (entity.getUpdatedAt() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUpdatedAt());
                }
                statement.bindLong(9, entity.getUpdatedAtMs());
            }
        };
        this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only the status changes, so findBySpaceId still finds the row, while
                // observeActive drops it because it filters on 'active'. An unknown spaceId
                // updates no row and raises nothing.
                return "\n        UPDATE assistant_space SET status = 'deleted'\n        WHERE spaceId = ?\n        ";
            }
        };
    }

    @Override
    public Object insert(final AssistantSpaceEntity space, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAssistantSpaceEntity.insert(space);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<AssistantSpaceEntity> spaces, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is written inside one transaction, so if any row fails, the
                    // rows written before it are rolled back too.
                    __insertionAdapterOfAssistantSpaceEntity.insert(spaces);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object markDeleted(final String spaceId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound outside the transaction; the outer
                // finally releases it even when the update throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
                _stmt.bindString(1, spaceId);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfMarkDeleted.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<AssistantSpaceEntity>> observeActive() {
        // Returns only active rows, highest sortOrder first, and within an equal sortOrder the
        // most recently updated first. For example, rows (sortOrder 2, updated 5), (2, 9) and (7,
        // 1) come out as (7, 1), (2, 9), (2, 5).
        final String _sql = "\n        SELECT * FROM assistant_space\n        WHERE status = 'active'\n        ORDER BY sortOrder DESC, updatedAtMs DESC\n        ";
        // The query takes no arguments, so the same statement can be rerun for every emission of
        // the flow.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room watches the table named here; any write to assistant_space reruns call and emits a
        // fresh list.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"assistant_space"}, new Callable<List<AssistantSpaceEntity>>() {
            @Override
            public List<AssistantSpaceEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<AssistantSpaceEntity> _result = new ArrayList<AssistantSpaceEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readRow(_cursor));
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the statement must outlive a single
                    // run while the flow keeps rereading it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement goes back to the pool only when this Callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public Object findBySpaceId(final String spaceId, final Continuation<? super AssistantSpaceEntity> continuation) {
        // The query ignores status, so a space marked deleted is still returned; if no row
        // matches, the result is null.
        final String _sql = "SELECT * FROM assistant_space WHERE spaceId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, spaceId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssistantSpaceEntity>() {
            @Override
            public AssistantSpaceEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readRow(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Reads the row the cursor is on; columns are looked up by name.
     */
    private static AssistantSpaceEntity readRow(Cursor _cursor) {
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
        final int _cursorIndexOfDefaultSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSpace");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
        final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
        // sortOrder is read as an int, and defaultSpace as an int compared with zero; only the two
        // text timestamps are checked for NULL.
        return new AssistantSpaceEntity(
                _cursor.getString(_cursorIndexOfSpaceId),
                _cursor.getString(_cursorIndexOfName),
                _cursor.getString(_cursorIndexOfStatus),
                _cursor.getInt(_cursorIndexOfSortOrder),
                _cursor.getInt(_cursorIndexOfDefaultSpace) != 0,
                _cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt),
                _cursor.getLong(_cursorIndexOfCreatedAtMs),
                _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt),
                _cursor.getLong(_cursorIndexOfUpdatedAtMs));
    }

    /**
     * Reports that no type converters are needed, since each field maps directly to a string, a
     * number or 0/1.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

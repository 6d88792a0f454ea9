/*
 * Maps assistant_task rows to AssistantTaskEntity and back through Room. Writes go through one
 * INSERT OR REPLACE adapter and two shared UPDATE statements, each inside its own transaction.
 * Reads run one of four row queries (active, archived, recent, by taskId) or the unread sum, and
 * funnel through readList or readCount and then readRow. readRow picks columns by name, so column
 * order in a SELECT does not matter. One-shot reads release their query once the cursor closes,
 * while observed reads keep theirs for the flow's life because each change to the table runs it
 * again.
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

import com.alnedex.assistant.db.entity.AssistantTaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * DAO over assistant_task. From Java each suspending method takes a Continuation and returns either
 * the result or a suspension marker; each observe method emits again after a change to the table.
 */
public final class AssistantTaskDao_Impl implements AssistantTaskDao {
    /**
     * The only table the observed flows watch; any write to assistant_task through this database
     * makes each live flow run its query again.
     */
    private static final String[] TABLES = new String[]{"assistant_task"};

    /**
     * Visible tasks (neither deleted nor archived): pinned first, then newest message time, with
     * updatedAtMs breaking ties. For example, an unpinned task with lastMessageAtMs 900 comes
     * after a pinned one with 100. observeActive and findActive share it, so both see the same
     * order.
     */
    private static final String SQL_ACTIVE = "\n        SELECT * FROM assistant_task\n        WHERE isDeleted = 0 AND isArchived = 0\n        ORDER BY isPinned DESC, lastMessageAtMs DESC, updatedAtMs DESC\n        ";

    /**
     * Total unread over visible tasks only. SUM over no rows yields NULL in SQLite, so COALESCE
     * turns that into 0. For example, visible tasks with 3 and 2 unread plus an archived one with
     * 5 give 5.
     */
    private static final String SQL_UNREAD = "\n        SELECT COALESCE(SUM(unreadCount), 0) FROM assistant_task\n        WHERE isDeleted = 0 AND isArchived = 0\n        ";

    /**
     * At most one row. observeByTaskId gets a list of zero or one entity from it, and findByTaskId
     * gets an entity or null.
     */
    private static final String SQL_BY_TASK_ID = "SELECT * FROM assistant_task WHERE taskId = ? LIMIT 1";

    private final RoomDatabase __db;

    /**
     * Writes whole rows; shared by upsert and insertAll.
     */
    private final EntityInsertionAdapter<AssistantTaskEntity> __insertionAdapterOfAssistantTaskEntity;

    /**
     * Compiled once and reused; each use must acquire it and then release it so the statement can
     * be shared again.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

    private final SharedSQLiteStatement __preparedStmtOfClearUnread;

    public AssistantTaskDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssistantTaskEntity = new EntityInsertionAdapter<AssistantTaskEntity>(__db) {
            @Override
            public String createQuery() {
                // The 19 placeholders follow the column list in order, and bind must fill them
                // with the same numbering. OR REPLACE removes a row that clashes on a unique key
                // and writes the new one in full, so every column is overwritten, including
                // unreadCount and the flags.
                return "INSERT OR REPLACE INTO `assistant_task` (`taskId`,`spaceId`,`title`,`status`,`unreadCount`,`defaultTask`,`pendingConfirm`,`isPinned`,`isArchived`,`isDeleted`,`lastMessageId`,`lastMessageAt`,`lastMessageAtMs`,`lastMessagePreview`,`lastReadMessageId`,`archivedAt`,`deletedAt`,`updatedAt`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssistantTaskEntity entity) {
                // Columns 1 to 4 are bound with no null check, so taskId, spaceId, title and
                // status are expected to be non-null. Booleans are stored as 1 or 0.
                statement.bindString(1, entity.getTaskId());
                statement.bindString(2, entity.getSpaceId());
                statement.bindString(3, entity.getTitle());
                statement.bindString(4, entity.getStatus());
                statement.bindLong(5, entity.getUnreadCount());
                statement.bindLong(6, entity.getDefaultTask() ? 1 : 0);
                statement.bindLong(7, entity.getPendingConfirm() ? 1 : 0);
                statement.bindLong(8, entity.isPinned() ? 1 : 0);
                statement.bindLong(9, entity.isArchived() ? 1 : 0);
                statement.bindLong(10, entity.isDeleted() ? 1 : 0);
                // Nullable text columns go through bindNullable so that a null is written as SQL
                // NULL.
                bindNullable(statement, 11, entity.getLastMessageId());
                bindNullable(statement, 12, entity.getLastMessageAt());
                // Millisecond times are plain longs; the list queries order by them.
                statement.bindLong(13, entity.getLastMessageAtMs());
                bindNullable(statement, 14, entity.getLastMessagePreview());
                bindNullable(statement, 15, entity.getLastReadMessageId());
                bindNullable(statement, 16, entity.getArchivedAt());
                bindNullable(statement, 17, entity.getDeletedAt());
                bindNullable(statement, 18, entity.getUpdatedAt());
                statement.bindLong(19, entity.getUpdatedAtMs());
            }
        };
        this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Soft delete: the row stays but drops out of every query that filters on
                // isDeleted = 0. deletedAt may be null, and an unknown taskId updates nothing.
                return "\n        UPDATE assistant_task SET isDeleted = 1, deletedAt = ?\n        WHERE taskId = ?\n        ";
            }
        };
        this.__preparedStmtOfClearUnread = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Resets one task's counter, which lowers the sum that observeUnreadCount emits.
                return "UPDATE assistant_task SET unreadCount = 0 WHERE taskId = ?";
            }
        };
    }

    /**
     * Chooses bindNull or bindString for a text value that may be null; used by the adapter and by
     * markDeleted.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public Object upsert(final AssistantTaskEntity task, final Continuation<? super Unit> continuation) {
        // The true argument makes Room run the callable as a write transaction. The explicit
        // begin, setTransactionSuccessful and end then commit the insert only if it returns
        // normally.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAssistantTaskEntity.insert(task);
                    // Without this call endTransaction rolls back. An exception from insert skips
                    // it, so nothing is written.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<AssistantTaskEntity> tasks, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // All rows go in one transaction, so a failure on any of them leaves none of
                    // the list written; an empty list writes nothing.
                    __insertionAdapterOfAssistantTaskEntity.insert(tasks);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object markDeleted(final String taskId, final String deletedAt, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Binding happens before the transaction begins. The outer finally releases the
                // shared statement on every path, including when the update throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
                // deletedAt may be null, but taskId is bound directly and must not be.
                bindNullable(_stmt, 1, deletedAt);
                _stmt.bindString(2, taskId);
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
    public Object clearUnread(final String taskId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Same order as markDeleted: acquire, bind, update inside a transaction, then
                // release in the outer finally.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearUnread.acquire();
                _stmt.bindString(1, taskId);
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
                    __preparedStmtOfClearUnread.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<AssistantTaskEntity>> observeActive() {
        // From here the flow owns the query; observeList releases it only when the flow's callable
        // is finalized.
        return observeList(RoomSQLiteQuery.acquire(SQL_ACTIVE, 0));
    }

    @Override
    public Flow<List<AssistantTaskEntity>> observeByTaskId(final String taskId) {
        // Emits a list rather than a nullable entity: it is empty while no row has this taskId and
        // holds one element otherwise.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SQL_BY_TASK_ID, 1);
        _statement.bindString(1, taskId);
        return observeList(_statement);
    }

    @Override
    public Flow<List<AssistantTaskEntity>> observeArchived() {
        // Archived but not deleted tasks, most recently archived first. archivedAt is written as
        // text, so rows compare by that text, and a null archivedAt sorts last under DESC.
        final String _sql = "\n        SELECT * FROM assistant_task\n        WHERE isDeleted = 0 AND isArchived = 1\n        ORDER BY archivedAt DESC, updatedAtMs DESC\n        ";
        return observeList(RoomSQLiteQuery.acquire(_sql, 0));
    }

    @Override
    public Object findActive(final Continuation<? super List<AssistantTaskEntity>> continuation) {
        // One-shot read with the same filter and order as observeActive.
        return findList(RoomSQLiteQuery.acquire(SQL_ACTIVE, 0), continuation);
    }

    @Override
    public Object findRecentActive(final int limit, final Continuation<? super List<AssistantTaskEntity>> continuation) {
        // Unlike SQL_ACTIVE this ignores isPinned and ranks by recency alone. With limit 2 and
        // message times 50, 30 and 10, the tasks at 50 and 30 come back. A limit of 0 returns an
        // empty list, and a negative limit means no limit in SQLite.
        final String _sql = "\n        SELECT * FROM assistant_task\n        WHERE isDeleted = 0 AND isArchived = 0\n        ORDER BY lastMessageAtMs DESC, updatedAtMs DESC\n        LIMIT ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, limit);
        return findList(_statement, continuation);
    }

    @Override
    public Object findByTaskId(final String taskId, final Continuation<? super AssistantTaskEntity> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SQL_BY_TASK_ID, 1);
        _statement.bindString(1, taskId);
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssistantTaskEntity>() {
            @Override
            public AssistantTaskEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Returns null when no row matches; only the first row is read.
                    return _cursor.moveToFirst() ? readRow(_cursor) : null;
                } finally {
                    _cursor.close();
                    // The query is used once here, so it is released together with the cursor.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<Integer> observeUnreadCount() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SQL_UNREAD, 0);
        // Unlike getUnreadCount, the statement is not released after each read, because the flow
        // runs it again after every change to the table. finalize releases it once the callable is
        // collected.
        return CoroutinesRoom.createFlow(__db, false, TABLES, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return readCount(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getUnreadCount(final Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SQL_UNREAD, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    return readCount(_statement);
                } finally {
                    _statement.release();
                }
            }
        }, continuation);
    }

    private int readCount(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A missing row gives 0, although the aggregate query always returns exactly one row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Shared by the three observe methods that return lists. It takes ownership of the statement
     * and keeps it until the callable is finalized.
     */
    private Flow<List<AssistantTaskEntity>> observeList(final RoomSQLiteQuery _statement) {
        return CoroutinesRoom.createFlow(__db, false, TABLES, new Callable<List<AssistantTaskEntity>>() {
            @Override
            public List<AssistantTaskEntity> call() throws Exception {
                return readList(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Shared by findActive and findRecentActive. It releases the statement after the single read,
     * whether the read succeeds or throws.
     */
    private Object findList(final RoomSQLiteQuery _statement,
                            final Continuation<? super List<AssistantTaskEntity>> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssistantTaskEntity>>() {
            @Override
            public List<AssistantTaskEntity> call() throws Exception {
                try {
                    return readList(_statement);
                } finally {
                    _statement.release();
                }
            }
        }, continuation);
    }

    private List<AssistantTaskEntity> readList(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized to the row count. An empty result gives an empty list, never null.
            final List<AssistantTaskEntity> _result = new ArrayList<AssistantTaskEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Looks the column up by name and maps SQL NULL to a Java null instead of reading it as text.
     */
    private static String readNullable(Cursor _cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(index) ? null : _cursor.getString(index);
    }

    /**
     * Builds an entity from the cursor's current row. Columns are found by name, so a query
     * lacking any of them throws; every query here selects all columns. Flags read as true for any
     * non-zero value, which matches the 1 or 0 the adapter writes. The argument order must match
     * the entity constructor.
     */
    private static AssistantTaskEntity readRow(Cursor _cursor) {
        return new AssistantTaskEntity(
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "taskId")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "status")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTask")) != 0,
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "pendingConfirm")) != 0,
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned")) != 0,
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived")) != 0,
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted")) != 0,
                readNullable(_cursor, "lastMessageId"),
                readNullable(_cursor, "lastMessageAt"),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageAtMs")),
                readNullable(_cursor, "lastMessagePreview"),
                readNullable(_cursor, "lastReadMessageId"),
                readNullable(_cursor, "archivedAt"),
                readNullable(_cursor, "deletedAt"),
                readNullable(_cursor, "updatedAt"),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs")));
    }

    /**
     * No type converters are needed, since every column maps directly to a string, int, long or
     * boolean.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

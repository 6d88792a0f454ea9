/*
 * Stores and reads the chat messages of assistant tasks in the assistant_message table, where
 * taskId groups the rows and sendTime orders them. Most reads bind their arguments into a pooled
 * RoomSQLiteQuery and hand it to one of three helpers: observeList for a Flow, findList for a
 * list, or findFirst for one row or null. Writes go through CoroutinesRoom.execute with
 * inTransaction true: inserts use the insertion adapter, and updates use the shared statements
 * built in the constructor, each bound and then passed to executeUpdate, which returns it to its
 * pool. The SQL text and the bind order in each method must stay in step, because arguments are
 * bound by position.
 */
package com.alnedex.assistant.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alnedex.assistant.db.entity.AssistantMessageEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * DAO over assistant_message. From Java each suspending method takes a Continuation and returns
 * either the result or a suspension marker; each observe method emits again after a change to the
 * table. The row mapping lives in AssistantMessageDao_Impl$18 (observed, query kept) and $25 (one
 * call, query released); deleteByMsgId runs through $17.
 */
public final class AssistantMessageDao_Impl implements AssistantMessageDao {
    /**
     * The table set passed to createFlow: Room re-runs an observed query when any of these tables
     * changes, so a Flow from observeList emits again after inserts, updates or deletes on
     * assistant_message.
     */
    private static final String[] TABLES = new String[]{"assistant_message"};

    /**
     * Both ends of the range are inclusive, oldest first, capped at the limit; for example, with
     * messages at 100, 150, 200 and 250, a range of 100..200 and a limit of 2 give 100 and 150.
     */
    private static final String SQL_IN_RANGE_ASC = "\n        SELECT * FROM assistant_message\n        WHERE taskId = ?\n          AND sendTime >= ?\n          AND sendTime <= ?\n        ORDER BY sendTime ASC\n        LIMIT ?\n        ";

    /**
     * Newest first, so the limit keeps the latest messages; with a limit of 20 the result is the
     * 20 most recent, in descending sendTime order.
     */
    private static final String SQL_RECENT = "\n        SELECT * FROM assistant_message\n        WHERE taskId = ?\n        ORDER BY sendTime DESC\n        LIMIT ?\n        ";

    private final RoomDatabase __db;

    /**
     * INSERT OR REPLACE: a row whose key conflicts with an existing row replaces it instead of
     * failing, so inserting the same message twice leaves one row.
     */
    private final EntityInsertionAdapter<AssistantMessageEntity> __insertionAdapterOfAssistantMessageEntity;

    /**
     * Each shared statement below holds one fixed UPDATE or DELETE; acquire() hands it out for
     * binding and it has to go back through release, which executeUpdate does for the update
     * statements.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMsgId;

    private final SharedSQLiteStatement __preparedStmtOfUpdateContent;

    private final SharedSQLiteStatement __preparedStmtOfMarkTimedOutSending;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMsgEdit;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMsgStreamVote;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByMsgId;

    /**
     * Only builds the adapter and statement holders; no SQL runs until a method is called.
     */
    public AssistantMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssistantMessageEntity = new EntityInsertionAdapter<AssistantMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // The 17 columns here must keep the order of the bind indices below, because each
                // value is placed by position.
                return "INSERT OR REPLACE INTO `assistant_message` (`msgId`,`taskId`,`clientMsgId`,`fromUserId`,`nickname`,`msgType`,`content`,`msgLen`,`paramJson`,`sendTime`,`status`,`direction`,`role`,`msgStreamEdit`,`msgStreamVote`,`msgEdit`,`sourceMsgId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssistantMessageEntity entity) {
                // msgId, taskId, content and role are bound with bindString and no null check,
                // unlike the columns that go through bindNullable.
                statement.bindString(1, entity.getMsgId());
                statement.bindString(2, entity.getTaskId());
                bindNullable(statement, 3, entity.getClientMsgId());
                bindNullable(statement, 4, entity.getFromUserId());
                bindNullable(statement, 5, entity.getNickname());
                // Int and long fields are all bound as SQLite integers through bindLong.
                statement.bindLong(6, entity.getMsgType());
                statement.bindString(7, entity.getContent());
                statement.bindLong(8, entity.getMsgLen());
                bindNullable(statement, 9, entity.getParamJson());
                statement.bindLong(10, entity.getSendTime());
                statement.bindLong(11, entity.getStatus());
                statement.bindLong(12, entity.getDirection());
                statement.bindString(13, entity.getRole());
                bindNullable(statement, 14, entity.getMsgStreamEdit());
                bindNullable(statement, 15, entity.getMsgStreamVote());
                bindNullable(statement, 16, entity.getMsgEdit());
                bindNullable(statement, 17, entity.getSourceMsgId());
            }
        };
        this.__preparedStmtOfUpdateMsgId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first argument is the new msgId and the second the old one; when no row has
                // the old id, nothing changes.
                return "UPDATE assistant_message SET msgId = ? WHERE msgId = ?";
            }
        };
        this.__preparedStmtOfUpdateContent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // COALESCE keeps the stored paramJson and msgStreamEdit when the new value is
                // bound as NULL, while content and status are always overwritten; for example,
                // updateContent with paramJson null leaves the old paramJson in place.
                return "\n        UPDATE assistant_message\n        SET content = ?,\n            paramJson = COALESCE(?, paramJson),\n            msgStreamEdit = COALESCE(?, msgStreamEdit),\n            status = ?\n        WHERE msgId = ?\n        ";
            }
        };
        this.__preparedStmtOfMarkTimedOutSending = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only the row of that task and client id that still has the sending
                // status and a sendTime at or before the cut-off, so a message that already left
                // the sending status, or that is newer, is not touched.
                return "\n        UPDATE assistant_message\n        SET status = ?\n        WHERE taskId = ?\n          AND clientMsgId = ?\n          AND status = ?\n          AND sendTime <= ?\n        ";
            }
        };
        this.__preparedStmtOfUpdateMsgEdit = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Unlike updateContent there is no COALESCE, so binding null clears msgEdit.
                return "UPDATE assistant_message SET msgEdit = ? WHERE msgId = ?";
            }
        };
        this.__preparedStmtOfUpdateMsgStreamVote = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Binding null clears msgStreamVote, as with msgEdit.
                return "UPDATE assistant_message SET msgStreamVote = ? WHERE msgId = ?";
            }
        };
        this.__preparedStmtOfDeleteByMsgId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM assistant_message WHERE msgId = ?";
            }
        };
    }

    /**
     * Static accessors let the Callables in this package use the private database and the shared
     * delete statement.
     */
    static RoomDatabase getDatabase(AssistantMessageDao_Impl dao) {
        // Static accessors give the Callables in this package the private database and a shared
        // statement.
        return dao.__db;
    }

    /**
     * Returns the delete statement only, not any of the update statements.
     */
    static SharedSQLiteStatement getPreparedStatement(AssistantMessageDao_Impl dao) {
        return dao.__preparedStmtOfDeleteByMsgId;
    }

    /**
     * Binds SQL NULL for a null value; in updateContent that NULL is what makes COALESCE keep the
     * stored column.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * The range is fixed when this is called: the Flow re-runs the same bound query after each
     * change, so messages outside minSendTime..maxSendTime never show up, even when they arrive
     * later.
     */
    @Override
    public Flow<List<AssistantMessageEntity>> observeInTimeRangeAsc(final String taskId, final long minSendTime,
                                                                    final long maxSendTime, final int limit) {
        return observeList(acquireRange(SQL_IN_RANGE_ASC, taskId, minSendTime, maxSendTime, limit));
    }

    /**
     * The one-shot form of the same inclusive range query, run once off the main thread.
     */
    @Override
    public Object findInTimeRangeAsc(final String taskId, final long beginTime, final long endTime, final int limit,
                                     final Continuation<? super List<AssistantMessageEntity>> continuation) {
        return findList(acquireRange(SQL_IN_RANGE_ASC, taskId, beginTime, endTime, limit), continuation);
    }

    @Override
    public Object findAfter(final String taskId, final long afterSendTime, final long endTime, final int limit,
                            final Continuation<? super List<AssistantMessageEntity>> continuation) {
        // The lower bound is exclusive and the upper inclusive, oldest first; for example,
        // afterSendTime 150 with rows at 150, 160 and 170 and an endTime of 170 gives 160 and 170.
        final String _sql = "\n        SELECT * FROM assistant_message\n        WHERE taskId = ?\n          AND sendTime > ?\n          AND sendTime <= ?\n        ORDER BY sendTime ASC\n        LIMIT ?\n        ";
        return findList(acquireRange(_sql, taskId, afterSendTime, endTime, limit), continuation);
    }

    @Override
    public Object findLatestBefore(final String taskId, final long beginTime, final long endTime, final int limit,
                                   final Continuation<? super List<AssistantMessageEntity>> continuation) {
        // The lower bound is inclusive and the upper exclusive, newest first; for example,
        // beginTime 0, endTime 200 and a limit of 2 over rows at 100, 150 and 200 give 150 and
        // then 100.
        final String _sql = "\n        SELECT * FROM assistant_message\n        WHERE taskId = ?\n          AND sendTime >= ?\n          AND sendTime < ?\n        ORDER BY sendTime DESC\n        LIMIT ?\n        ";
        return findList(acquireRange(_sql, taskId, beginTime, endTime, limit), continuation);
    }

    @Override
    public Object findByMsgId(final String msgId, final Continuation<? super AssistantMessageEntity> continuation) {
        // LIMIT 1 together with findFirst gives the row, or null when no message has this msgId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assistant_message WHERE msgId = ? LIMIT 1", 1);
        _statement.bindString(1, msgId);
        return findFirst(_statement, continuation);
    }

    @Override
    public Object findByClientMsgId(final String clientMsgId, final Continuation<? super AssistantMessageEntity> continuation) {
        // The same lookup by clientMsgId; when several rows share it, LIMIT 1 without an ORDER BY
        // leaves the choice of row to SQLite.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assistant_message WHERE clientMsgId = ? LIMIT 1", 1);
        _statement.bindString(1, clientMsgId);
        return findFirst(_statement, continuation);
    }

    @Override
    public Flow<List<AssistantMessageEntity>> observeRecent(final String taskId, final int limit) {
        // A Flow of the latest limit messages of the task, emitted again after each change to the
        // table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SQL_RECENT, 2);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, limit);
        return observeList(_statement);
    }

    @Override
    public Object findRecent(final String taskId, final int limit,
                             final Continuation<? super List<AssistantMessageEntity>> continuation) {
        // The one-shot form of observeRecent, with the same newest-first order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SQL_RECENT, 2);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, limit);
        return findList(_statement, continuation);
    }

    @Override
    public Object insert(final AssistantMessageEntity message, final Continuation<? super Unit> continuation) {
        // setTransactionSuccessful runs only after the insert succeeds; endTransaction in the
        // finally block then commits, or rolls back if the insert threw.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAssistantMessageEntity.insert(message);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<AssistantMessageEntity> messages, final Continuation<? super Unit> continuation) {
        // The whole list is written in one transaction, so if one row fails, none of the list is
        // kept.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAssistantMessageEntity.insert(messages);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByClientMsgIds(final Collection<String> clientMsgIds,
                                     final Continuation<? super List<AssistantMessageEntity>> continuation) {
        // One placeholder is added per id, so the argument count always matches the collection
        // size; the extra clientMsgId = msgId keeps only rows whose msgId is still equal to their
        // client id. For example, ids {a, b} give "in (?,?)" with a bound at 1 and b at 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * from assistant_message WHERE clientMsgId in (");
        StringUtil.appendPlaceholders(_stringBuilder, clientMsgIds.size());
        _stringBuilder.append(") AND clientMsgId = msgId");
        // The argument count passed to acquire must equal the number of placeholders appended
        // above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), clientMsgIds.size());
        int _argIndex = 1;
        for (String _item : clientMsgIds) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        return findList(_statement, continuation);
    }

    @Override
    public Object updateMsgId(final String fromMsgId, final String toMsgId, final Continuation<? super Unit> continuation) {
        // The order of the binds follows the SQL: the new id fills the SET placeholder (1) and the
        // old id fills the WHERE placeholder (2).
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMsgId.acquire();
                _stmt.bindString(1, toMsgId);
                _stmt.bindString(2, fromMsgId);
                executeUpdate(__preparedStmtOfUpdateMsgId, _stmt);
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    @Override
    public Object updateContent(final String msgId, final String content, final String paramJson,
                                final String msgStreamEdit, final int status, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The binds follow the placeholder order: content, paramJson, msgStreamEdit,
                // status, then msgId in the WHERE clause.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContent.acquire();
                _stmt.bindString(1, content);
                bindNullable(_stmt, 2, paramJson);
                bindNullable(_stmt, 3, msgStreamEdit);
                _stmt.bindLong(4, status);
                _stmt.bindString(5, msgId);
                executeUpdate(__preparedStmtOfUpdateContent, _stmt);
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    @Override
    public Object markTimedOutSending(final String taskId, final String clientMsgId, final long timeoutAt,
                                      final int failStatus, final int sendingStatus,
                                      final Continuation<? super Integer> continuation) {
        // Returns the number of rows changed; for example, a row in the sending status with
        // sendTime 1000 and a timeoutAt of 1500 is switched to failStatus and 1 is returned, while
        // with sendTime 2000 nothing changes and 0 is returned.
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // failStatus goes to the SET placeholder first, then taskId, clientMsgId,
                // sendingStatus and timeoutAt fill the WHERE placeholders in order.
                final SupportSQLiteStatement _stmt = __preparedStmtOfMarkTimedOutSending.acquire();
                _stmt.bindLong(1, failStatus);
                _stmt.bindString(2, taskId);
                _stmt.bindString(3, clientMsgId);
                _stmt.bindLong(4, sendingStatus);
                _stmt.bindLong(5, timeoutAt);
                return executeUpdate(__preparedStmtOfMarkTimedOutSending, _stmt);
            }
        }, continuation);
    }

    @Override
    public Object updateMsgEdit(final String msgId, final String msgEdit, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMsgEdit.acquire();
                // bindNullable lets a null msgEdit clear the column.
                bindNullable(_stmt, 1, msgEdit);
                _stmt.bindString(2, msgId);
                executeUpdate(__preparedStmtOfUpdateMsgEdit, _stmt);
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    @Override
    public Object updateMsgStreamVote(final String msgId, final String msgStreamVote,
                                      final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMsgStreamVote.acquire();
                bindNullable(_stmt, 1, msgStreamVote);
                _stmt.bindString(2, msgId);
                executeUpdate(__preparedStmtOfUpdateMsgStreamVote, _stmt);
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    @Override
    public Object deleteByMsgId(final String msgId, final Continuation<? super Unit> continuation) {
        // The callable receives this DAO and the msgId through its fields before it is handed to
        // execute.
        final AssistantMessageDao_Impl$17 _callable = new AssistantMessageDao_Impl$17();
        _callable.dao = this;
        _callable.key = msgId;
        return CoroutinesRoom.execute(__db, true, _callable, continuation);
    }

    @Override
    public Object countSince(final String taskId, final long sendTime, final Continuation<? super Integer> continuation) {
        // The lower bound is inclusive; COUNT(*) always returns one row, and the fallback of 0
        // covers a cursor with no first row.
        final String _sql = "\n        SELECT COUNT(*) FROM assistant_message\n        WHERE taskId = ? AND sendTime >= ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, sendTime);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The cursor is closed and the one-shot statement released in the finally block,
                // so both are freed even when reading fails.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object findEarliest(final String taskId, final Continuation<? super AssistantMessageEntity> continuation) {
        // The oldest message of the task, or null when the task has none.
        final String _sql = "\n        SELECT * FROM assistant_message\n        WHERE taskId = ?\n        ORDER BY sendTime ASC\n        LIMIT 1\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, taskId);
        return findFirst(_statement, continuation);
    }

    @Override
    public Object findLatestByStatus(final String taskId, final int sentStatus,
                                     final Continuation<? super AssistantMessageEntity> continuation) {
        // The newest message of the task with the given status, or null when none has it.
        final String _sql = "\n        SELECT * FROM assistant_message\n        WHERE taskId = ? AND status = ?\n        ORDER BY sendTime DESC\n        LIMIT 1\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, sentStatus);
        return findFirst(_statement, continuation);
    }

    /**
     * Runs a shared update statement in its own transaction and gives it back to the pool, on
     * failure too. Returns the number of rows changed.
     */
    private int executeUpdate(SharedSQLiteStatement _shared, SupportSQLiteStatement _stmt) {
        // release sits in the outer finally, so the statement goes back to its pool even when
        // beginTransaction or the update throws; the inner finally ends the transaction,
        // committing only after setTransactionSuccessful.
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            _shared.release(_stmt);
        }
    }

    /**
     * The time-range queries all bind taskId, two send times and a limit, in that order.
     */
    private static RoomSQLiteQuery acquireRange(String _sql, String taskId, long from, long to, int limit) {
        // The four arguments are bound by position, so every range query must have its
        // placeholders in this order: taskId, the lower send time, the upper send time, then the
        // limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        _statement.bindString(1, taskId);
        _statement.bindLong(2, from);
        _statement.bindLong(3, to);
        _statement.bindLong(4, limit);
        return _statement;
    }

    /**
     * inTransaction is false: the observed read runs without a transaction, and TABLES decides
     * which changes make the Flow emit again.
     */
    private Flow<List<AssistantMessageEntity>> observeList(final RoomSQLiteQuery _statement) {
        final AssistantMessageDao_Impl$18 _callable = new AssistantMessageDao_Impl$18();
        _callable.dao = this;
        _callable.query = _statement;
        return CoroutinesRoom.createFlow(__db, false, TABLES, _callable);
    }

    private Object findList(final RoomSQLiteQuery _statement,
                            final Continuation<? super List<AssistantMessageEntity>> continuation) {
        // The cancellation signal lets Room stop the running query when the calling coroutine is
        // cancelled.
        final AssistantMessageDao_Impl$25 _callable = new AssistantMessageDao_Impl$25();
        _callable.dao = this;
        _callable.query = _statement;
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, _callable, continuation);
    }

    /**
     * For the LIMIT 1 queries: the first mapped row, or null when there is none.
     */
    private Object findFirst(final RoomSQLiteQuery _statement,
                             final Continuation<? super AssistantMessageEntity> continuation) {
        // Reuses the list mapping of $25 by calling it directly inside a second Callable, then
        // keeps only its first element; an empty result becomes null.
        final AssistantMessageDao_Impl$25 _rows = new AssistantMessageDao_Impl$25();
        _rows.dao = this;
        _rows.query = _statement;
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssistantMessageEntity>() {
            @Override
            public AssistantMessageEntity call() throws Exception {
                final List<AssistantMessageEntity> _result = _rows.call();
                return _result.isEmpty() ? null : _result.get(0);
            }
        }, continuation);
    }

    /**
     * This DAO needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

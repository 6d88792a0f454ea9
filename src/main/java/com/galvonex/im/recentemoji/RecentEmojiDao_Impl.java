/*
 * Implements RecentEmojiDao on a RoomDatabase. The insert and update adapters and the delete-all
 * statement are built once in the constructor and reused on every call. Write methods run inside a
 * transaction that commits only if the statement finishes without throwing. Read methods bind
 * arguments into a pooled RoomSQLiteQuery and map each cursor row to a RecentEmojiEntity through
 * its setters. findRecentLiveData re-runs its query whenever recent_emojis changes; the other
 * reads run once on the calling thread and release their statement afterwards.
 */
package com.galvonex.im.recentemoji;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 最近使用 DAO
 * <p>
 * insert(RecentEmojiEntity entity)
 * <p>
 * findRecentLiveData(String pId) 最近使用列表
 */
public final class RecentEmojiDao_Impl implements RecentEmojiDao {
    /**
     * Every adapter, statement and query in this class runs against this database.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RecentEmojiEntity> __insertionAdapterOfRecentEmojiEntity;

    private final EntityDeletionOrUpdateAdapter<RecentEmojiEntity> __deletionAdapterOfRecentEmojiEntity;

    private final EntityDeletionOrUpdateAdapter<RecentEmojiEntity> __updateAdapterOfRecentEmojiEntity;

    /**
     * Holds the compiled delete-all statement, which each deleteAll call acquires and then
     * releases.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public RecentEmojiDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentEmojiEntity = new EntityInsertionAdapter<RecentEmojiEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL in place of an id of 0, so the database supplies the
                // key. For example, id 0 becomes NULL, while id 7 is written as 7 and, through OR
                // REPLACE, overwrites any conflicting row.
                return "INSERT OR REPLACE INTO `recent_emojis` (`id`,`personId`,`emojiId`,`type`,`lastUseTs`,`count`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
                // Placeholders map as 1 id, 2 personId, 3 emojiId, 4 type, 5 lastUseTs, 6 count.
                // Null strings are bound as SQL NULL.
                stmt.bindLong(1, value.getId());
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPersonId());
                }
                if (value.getEmojiId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmojiId());
                }
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getLastUseTs());
                stmt.bindLong(6, value.getCount());
            }
        };
        this.__deletionAdapterOfRecentEmojiEntity = new EntityDeletionOrUpdateAdapter<RecentEmojiEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recent_emojis` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfRecentEmojiEntity = new EntityDeletionOrUpdateAdapter<RecentEmojiEntity>(__db) {
            @Override
            public String createQuery() {
                // The id appears both in SET and in WHERE. The seventh placeholder selects the
                // row, and OR REPLACE lets the new values overwrite a row they conflict with.
                return "UPDATE OR REPLACE `recent_emojis` SET `id` = ?,`personId` = ?,`emojiId` = ?,`type` = ?,`lastUseTs` = ?,`count` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmojiEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPersonId());
                }
                if (value.getEmojiId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmojiId());
                }
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getLastUseTs());
                stmt.bindLong(6, value.getCount());
                // This is the WHERE id value, so an entity whose id matches no row updates
                // nothing.
                stmt.bindLong(7, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recent_emojis";
                return _query;
            }
        };
    }

    /**
     * The entity's columns need no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void update(final RecentEmojiEntity entity) {
        // Room's guard against running this blocking write inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfRecentEmojiEntity.handle(entity);
            // Marks the transaction for commit. If handle throws, this is skipped and
            // endTransaction in the finally block rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final RecentEmojiEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecentEmojiEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<RecentEmojiEntity>> findRecentLiveData(String pId) {
        final String _sql = "select * from recent_emojis where personId = ? order by lastUseTs desc limit 20";
        // Takes a pooled query with one argument slot.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null person binds NULL, and since "personId = NULL" is never true in SQL, the list
        // comes back empty.
        if (pId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pId);
        }
        // The Callable re-runs on Room's background executor whenever recent_emojis is invalidated
        // while the LiveData is observed. The false argument means the query is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"recent_emojis"}, false, new Callable<List<RecentEmojiEntity>>() {
            @Override
            public List<RecentEmojiEntity> call() throws Exception {
                // The same bound statement is reused on every re-run, so it is not released here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, and a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
                    final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfLastUseTs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUseTs");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
                    // The list is sized to the row count, which is at most 20 because of the
                    // LIMIT.
                    final List<RecentEmojiEntity> _result = new ArrayList<RecentEmojiEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentEmojiEntity _item;
                        _item = new RecentEmojiEntity();
                        final int _tmpId;
                        // id is read with getInt although the adapters bind it with bindLong.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpPersonId;
                        if (_cursor.isNull(_cursorIndexOfPersonId)) {
                            _tmpPersonId = null;
                        } else {
                            _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                        }
                        _item.setPersonId(_tmpPersonId);
                        final String _tmpEmojiId;
                        if (_cursor.isNull(_cursorIndexOfEmojiId)) {
                            _tmpEmojiId = null;
                        } else {
                            _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
                        }
                        _item.setEmojiId(_tmpEmojiId);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final long _tmpLastUseTs;
                        _tmpLastUseTs = _cursor.getLong(_cursorIndexOfLastUseTs);
                        _item.setLastUseTs(_tmpLastUseTs);
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        _item.setCount(_tmpCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is returned to the pool only when this Callable is
                // garbage-collected, because the LiveData may query again until then.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in the finally
        // block after it ends, so it is returned even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public RecentEmojiEntity findByPersonAndEmoji(String pId, String emojiId) {
        final String _sql = "select * from recent_emojis where personId = ? and emojiId = ?";
        // Takes a pooled query with two argument slots: personId, then emojiId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (pId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pId);
        }
        _argIndex = 2;
        if (emojiId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, emojiId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastUseTs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUseTs");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final RecentEmojiEntity _result;
            // Only the first row is mapped, and an empty cursor yields null.
            if (_cursor.moveToFirst()) {
                _result = new RecentEmojiEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPersonId;
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmpPersonId = null;
                } else {
                    _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                }
                _result.setPersonId(_tmpPersonId);
                final String _tmpEmojiId;
                if (_cursor.isNull(_cursorIndexOfEmojiId)) {
                    _tmpEmojiId = null;
                } else {
                    _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
                }
                _result.setEmojiId(_tmpEmojiId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final long _tmpLastUseTs;
                _tmpLastUseTs = _cursor.getLong(_cursorIndexOfLastUseTs);
                _result.setLastUseTs(_tmpLastUseTs);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _result.setCount(_tmpCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released on every path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RecentEmojiEntity> findByPerson(String pId) {
        // There is no ORDER BY or LIMIT, so all of the person's rows come back in whatever order
        // SQLite returns them.
        final String _sql = "select * from recent_emojis where personId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastUseTs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUseTs");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final List<RecentEmojiEntity> _result = new ArrayList<RecentEmojiEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecentEmojiEntity _item;
                _item = new RecentEmojiEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPersonId;
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmpPersonId = null;
                } else {
                    _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                }
                _item.setPersonId(_tmpPersonId);
                final String _tmpEmojiId;
                if (_cursor.isNull(_cursorIndexOfEmojiId)) {
                    _tmpEmojiId = null;
                } else {
                    _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
                }
                _item.setEmojiId(_tmpEmojiId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final long _tmpLastUseTs;
                _tmpLastUseTs = _cursor.getLong(_cursorIndexOfLastUseTs);
                _item.setLastUseTs(_tmpLastUseTs);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item.setCount(_tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

/*
 * Stores and loads Emoji rows in the emoji table, where delete and update find a row by pack
 * together with emojiId. Insert, delete and update each bind through their own adapter and wrap
 * the whole batch in one transaction, so a failure partway through rolls back every item in that
 * call. findByPack returns one pack's emojis with the most recent first. upsert runs the logic
 * inherited from EmojiDao inside a single transaction of its own.
 */
package com.galvonex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.database.entity.Emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmojiDao_Impl extends EmojiDao {
    private final RoomDatabase __db;

    /**
     * INSERT OR REPLACE adapter, so a row that clashes with an existing key replaces that row
     * whole.
     */
    private final EntityInsertionAdapter<Emoji> __insertionAdapterOfEmoji;

    /**
     * Binds only pack and emojiId, which form the WHERE clause of the delete.
     */
    private final EntityDeletionOrUpdateAdapter<Emoji> __deletionAdapterOfEmoji;

    /**
     * Binds ten parameters: the eight new column values, then pack and emojiId again to find the
     * row.
     */
    private final EntityDeletionOrUpdateAdapter<Emoji> __updateAdapterOfEmoji;

    public EmojiDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEmoji = new EntityInsertionAdapter<Emoji>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Emoji value) {
                if (value.getPack() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPack());
                }
                if (value.getEmojiId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEmojiId());
                }
                // Positions 3 to 5 bind as numbers and have no null branch.
                statement.bindLong(3, value.getEmojiType());
                statement.bindLong(4, value.getEmojiOrder());
                statement.bindLong(5, value.getLastTime());
                // The entity's staticThumbnailId and dynamicThumbnailId go to the columns named
                // sThumbnailId and dThumbnailId.
                if (value.getStaticThumbnailId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getStaticThumbnailId());
                }
                if (value.getDynamicThumbnailId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDynamicThumbnailId());
                }
                if (value.getMd5() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getMd5());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `emoji` (`pack`,`emojiId`,`emojiType`,`emojiOrder`,`lastTime`,`sThumbnailId`,`dThumbnailId`,`md5`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfEmoji = new EntityDeletionOrUpdateAdapter<Emoji>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Emoji value) {
                if (value.getPack() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPack());
                }
                if (value.getEmojiId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEmojiId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `emoji` WHERE `pack` = ? AND `emojiId` = ?";
            }
        };
        this.__updateAdapterOfEmoji = new EntityDeletionOrUpdateAdapter<Emoji>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Emoji value) {
                if (value.getPack() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPack());
                }
                if (value.getEmojiId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEmojiId());
                }
                statement.bindLong(3, value.getEmojiType());
                statement.bindLong(4, value.getEmojiOrder());
                statement.bindLong(5, value.getLastTime());
                if (value.getStaticThumbnailId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getStaticThumbnailId());
                }
                if (value.getDynamicThumbnailId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDynamicThumbnailId());
                }
                if (value.getMd5() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getMd5());
                }
                // Positions 9 and 10 repeat the key for the WHERE clause. Because the SET writes
                // the same pack and emojiId, a matched row keeps its key.
                if (value.getPack() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPack());
                }
                if (value.getEmojiId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getEmojiId());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception.
                // update then skips setTransactionSuccessful, and the whole batch rolls back.
                return "UPDATE OR ABORT `emoji` SET `pack` = ?,`emojiId` = ?,`emojiType` = ?,`emojiOrder` = ?,`lastTime` = ?,`sThumbnailId` = ?,`dThumbnailId` = ?,`md5` = ? WHERE `pack` = ? AND `emojiId` = ?";
            }
        };
    }

    @Override
    public void insert(final Emoji... emoji) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEmoji.insert(emoji);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final Emoji... emojis) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per emoji and adds up the rows affected. For
            // example, delete(a, b) when only a is stored returns 1.
            _total +=__deletionAdapterOfEmoji.handleMultiple(emojis);
            __db.setTransactionSuccessful();
            // Returning from inside try still runs endTransaction in finally after the success
            // mark, so the deletes commit.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final Emoji... emojis) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Counts only rows actually changed. An emoji whose pack and emojiId match no row adds
            // 0 and is not inserted.
            _total +=__updateAdapterOfEmoji.handleMultiple(emojis);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Emoji> findByPack(final String pack) {
        // Newest lastTime first, with ties broken by the higher emojiOrder. Rows (lastTime 5,
        // order 1), (5, 3) and (9, 0) come back as (9, 0), (5, 3), (5, 1).
        final String _sql = "SELECT * FROM emoji WHERE pack = ? ORDER BY lastTime DESC, emojiOrder DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pack binds NULL, which matches nothing, so the list comes back empty.
        if (pack == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pack);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // SELECT * gives no fixed column order, so each index is looked up by name. A missing
            // column throws instead of reading the wrong field.
            final int _cursorIndexOfPack = CursorUtil.getColumnIndexOrThrow(_cursor, "pack");
            final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
            final int _cursorIndexOfEmojiType = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiType");
            final int _cursorIndexOfEmojiOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiOrder");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
            final int _cursorIndexOfStaticThumbnailId = CursorUtil.getColumnIndexOrThrow(_cursor, "sThumbnailId");
            final int _cursorIndexOfDynamicThumbnailId = CursorUtil.getColumnIndexOrThrow(_cursor, "dThumbnailId");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final List<Emoji> _result = new ArrayList<Emoji>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Emoji _item;
                final String _tmpPack;
                if (_cursor.isNull(_cursorIndexOfPack)) {
                    _tmpPack = null;
                } else {
                    _tmpPack = _cursor.getString(_cursorIndexOfPack);
                }
                final String _tmpEmojiId;
                if (_cursor.isNull(_cursorIndexOfEmojiId)) {
                    _tmpEmojiId = null;
                } else {
                    _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
                }
                final int _tmpEmojiType;
                _tmpEmojiType = _cursor.getInt(_cursorIndexOfEmojiType);
                final int _tmpEmojiOrder;
                _tmpEmojiOrder = _cursor.getInt(_cursorIndexOfEmojiOrder);
                final long _tmpLastTime;
                _tmpLastTime = _cursor.getLong(_cursorIndexOfLastTime);
                final String _tmpStaticThumbnailId;
                if (_cursor.isNull(_cursorIndexOfStaticThumbnailId)) {
                    _tmpStaticThumbnailId = null;
                } else {
                    _tmpStaticThumbnailId = _cursor.getString(_cursorIndexOfStaticThumbnailId);
                }
                final String _tmpDynamicThumbnailId;
                if (_cursor.isNull(_cursorIndexOfDynamicThumbnailId)) {
                    _tmpDynamicThumbnailId = null;
                } else {
                    _tmpDynamicThumbnailId = _cursor.getString(_cursorIndexOfDynamicThumbnailId);
                }
                final String _tmpMd5;
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null;
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                }
                _item = new Emoji(_tmpPack,_tmpEmojiId,_tmpEmojiType,_tmpEmojiOrder,_tmpLastTime,_tmpStaticThumbnailId,_tmpDynamicThumbnailId,_tmpMd5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void upsert(final Emoji... emojis) {
        // If super.upsert calls this class's insert or update, their own begin and end calls nest
        // inside this transaction, so the upsert commits or rolls back as one unit.
        __db.beginTransaction();
        try {
            super.upsert(emojis);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns an empty list because all columns are strings or numbers bound directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

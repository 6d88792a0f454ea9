/*
 * Reads and writes rows of the bpm_card table through the RoomDatabase passed to the constructor.
 * Inserts go through one adapter that binds all nine columns. Lookups map cursor columns into
 * BpmCardMeta or BpmCardIdMeta objects, and the update methods change needUpdate or
 * interfaceVersion on matching rows. Each write runs in its own transaction begun and ended on the
 * calling thread, so a failure before setTransactionSuccessful rolls it back. The statement that
 * marks rows by message id is compiled once and shared. The statements built from lists are
 * compiled on every call because their placeholder count depends on the list size.
 */
package com.galvonex.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.database.entity.BpmCard;
import com.galvonex.database.entity.BpmCardIdMeta;
import com.galvonex.database.entity.BpmCardMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BpmCardDao_Impl implements BpmCardDao {
    private final RoomDatabase __db;

    /**
     * Binds one BpmCard to the INSERT OR REPLACE statement returned by createQuery below.
     */
    private final EntityInsertionAdapter<BpmCard> __insertionAdapterOfBpmCard;

    /**
     * Compiled on first use and reused afterwards, so every acquire must be matched by a release,
     * as markNeedUpdateByMsgId does.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkNeedUpdateByMsgId;

    public BpmCardDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBpmCard = new EntityInsertionAdapter<BpmCard>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, BpmCard value) {
                // Parameter positions 1 to 9 follow the column order in createQuery. Nullable
                // strings bind SQL NULL instead of passing null to bindString.
                if (value.getMsgId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMsgId());
                }
                if (value.getCardId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCardId());
                }
                if (value.getTemplateId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTemplateId());
                }
                if (value.getCardJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCardJson());
                }
                if (value.getExpandedJson() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getExpandedJson());
                }
                statement.bindLong(6, value.getUpdateTime());
                // needUpdate is stored as 1 or 0 because SQLite has no boolean type.
                // findMetaByMsgId reads any non-zero value back as true.
                final int _tmp;
                _tmp = value.getNeedUpdate() ? 1 : 0;
                statement.bindLong(7, _tmp);
                if (value.getInterfaceVersion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getInterfaceVersion());
                }
                if (value.getFdVersionId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFdVersionId());
                }
            }

            @Override
            public String createQuery() {
                // When the new row clashes with an existing row on a primary or unique key, SQLite
                // deletes that row and inserts this one. A repeated insert therefore overwrites
                // every column, needUpdate included.
                return "INSERT OR REPLACE INTO `bpm_card` (`msgId`,`cardId`,`templateId`,`cardJson`,`expandedJson`,`updateTime`,`needUpdate`,`interfaceVersion`,`fdVersionId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfMarkNeedUpdateByMsgId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bpm_card set needUpdate = 1 where msgId = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final BpmCard bpmCard) {
        // Room check, done before any blocking work, that the caller is not inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBpmCard.insert(bpmCard);
            // Without this mark, endTransaction rolls the insert back. An exception thrown by
            // insert skips this line, and that is how a failed insert gets rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public BpmCardMeta findMetaByMsgId(final String msgId) {
        // The column list is explicit, so the fixed cursor indices 0 to 5 below must follow its
        // order. Adding or reordering a column here means renumbering them.
        final String _sql = "select cardId, templateId, updateTime, needUpdate, interfaceVersion, fdVersionId from bpm_card where msgId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null msgId binds NULL, and msgId = NULL is never true in SQL, so the method then
        // returns null.
        if (msgId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, msgId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCardId = 0;
            final int _cursorIndexOfTemplateId = 1;
            final int _cursorIndexOfUpdateTime = 2;
            final int _cursorIndexOfNeedUpdate = 3;
            final int _cursorIndexOfInterfaceVersion = 4;
            final int _cursorIndexOfFdVersionId = 5;
            final BpmCardMeta _result;
            // Only the first row is read, so any further rows with the same msgId are ignored.
            // When nothing matches, the result is null.
            if (_cursor.moveToFirst()) {
                final String _tmpCardId;
                if (_cursor.isNull(_cursorIndexOfCardId)) {
                    _tmpCardId = null;
                } else {
                    _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                }
                final String _tmpTemplateId;
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _tmpTemplateId = null;
                } else {
                    _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final boolean _tmpNeedUpdate;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNeedUpdate);
                _tmpNeedUpdate = _tmp != 0;
                final String _tmpInterfaceVersion;
                if (_cursor.isNull(_cursorIndexOfInterfaceVersion)) {
                    _tmpInterfaceVersion = null;
                } else {
                    _tmpInterfaceVersion = _cursor.getString(_cursorIndexOfInterfaceVersion);
                }
                final String _tmpFdVersionId;
                if (_cursor.isNull(_cursorIndexOfFdVersionId)) {
                    _tmpFdVersionId = null;
                } else {
                    _tmpFdVersionId = _cursor.getString(_cursorIndexOfFdVersionId);
                }
                _result = new BpmCardMeta(_tmpCardId,_tmpTemplateId,_tmpUpdateTime,_tmpNeedUpdate,_tmpInterfaceVersion,_tmpFdVersionId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BpmCardIdMeta> findIdMetaByCardIds(final List<String> cardIds) {
        // One ? per id goes inside the IN list. For three ids the SQL ends in cardId in (?,?,?)
        // and the ids bind at positions 1, 2 and 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select msgId, cardId, interfaceVersion from bpm_card where cardId in (");
        final int _inputSize = cardIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null id binds NULL, which never matches in an IN test. Duplicate ids do not duplicate
        // rows, because IN only tests membership.
        for (String _item : cardIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMsgId = 0;
            final int _cursorIndexOfCardId = 1;
            final int _cursorIndexOfInterfaceVersion = 2;
            // Sized from the row count so the list does not grow while it fills. When nothing
            // matches, the result is an empty list, not null.
            final List<BpmCardIdMeta> _result = new ArrayList<BpmCardIdMeta>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BpmCardIdMeta _item_1;
                final String _tmpMsgId;
                if (_cursor.isNull(_cursorIndexOfMsgId)) {
                    _tmpMsgId = null;
                } else {
                    _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
                }
                final String _tmpCardId;
                if (_cursor.isNull(_cursorIndexOfCardId)) {
                    _tmpCardId = null;
                } else {
                    _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                }
                final String _tmpInterfaceVersion;
                if (_cursor.isNull(_cursorIndexOfInterfaceVersion)) {
                    _tmpInterfaceVersion = null;
                } else {
                    _tmpInterfaceVersion = _cursor.getString(_cursorIndexOfInterfaceVersion);
                }
                _item_1 = new BpmCardIdMeta(_tmpMsgId,_tmpCardId,_tmpInterfaceVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateInterfaceVersion(final List<String> cardIds,
            final String interfaceVersion) {
        __db.assertNotSuspendingTransaction();
        // Compiled fresh on each call because the placeholder count depends on the list size, so
        // this cannot be a shared statement.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update bpm_card set interfaceVersion = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where cardId in (");
        final int _inputSize = cardIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (interfaceVersion == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, interfaceVersion);
        }
        // Position 1 holds the new version, so ids start at 2. With two ids the SQL is update
        // bpm_card set interfaceVersion = ? where cardId in (?,?), and the ids bind at 2 and 3.
        _argIndex = 2;
        for (String _item : cardIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Every row whose cardId is in the list gets the same version. Rows with other cardIds
            // keep their own.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markNeedUpdateByMsgId(final String msgId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement taken here is given back in the finally block after the transaction
        // ends, so it returns to the pool even when the update fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkNeedUpdateByMsgId.acquire();
        int _argIndex = 1;
        // A null msgId binds NULL and so updates no row.
        if (msgId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, msgId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkNeedUpdateByMsgId.release(_stmt);
        }
    }

    @Override
    public void markNeedUpdateByCardIds(final List<String> cardIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Only sets the flag to 1 and never clears it. No other column changes.
        _stringBuilder.append("update bpm_card set needUpdate = 1 where cardId in (");
        final int _inputSize = cardIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : cardIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns an empty list because every column maps to a String, long or boolean converted
     * inline, so no type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

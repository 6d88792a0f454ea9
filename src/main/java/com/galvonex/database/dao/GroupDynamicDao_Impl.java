/*
 * Maps GroupDynamic objects to rows of group_dynamic and back through Room. Inserts replace any
 * row that clashes with the new one, and updates find their row by groupId and dynamicType. The
 * two finders build an IN list with one placeholder per requested type. Insert and update share
 * bindRow, so both write the same eleven columns in the same order, and queryList turns each
 * cursor row back into a GroupDynamic. Each write opens and ends its own transaction on __db, and
 * each read closes its cursor and releases its pooled query in finally.
 */
package com.galvonex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.database.entity.GroupDynamic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * DAO over group_dynamic, keyed by (groupId, dynamicType). All methods run on the calling thread.
 */
public final class GroupDynamicDao_Impl extends GroupDynamicDao {
    /**
     * Every transaction, query and adapter in this class goes through this database.
     */
    private final RoomDatabase __db;

    /**
     * Compiles the INSERT once and reuses it for each entity passed to insert.
     */
    private final EntityInsertionAdapter<GroupDynamic> __insertionAdapterOfGroupDynamic;

    /**
     * Compiles the UPDATE once; handleMultiple binds and runs it once per entity.
     */
    private final EntityDeletionOrUpdateAdapter<GroupDynamic> __updateAdapterOfGroupDynamic;

    public GroupDynamicDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroupDynamic = new EntityInsertionAdapter<GroupDynamic>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes an existing row that breaks a uniqueness rule before writing
                // the new one, so inserting a known key overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `group_dynamic` (`groupId`,`dynamicType`,`personId`,`createTime`,`modifierId`,`updateTime`,`deleted`,`closeTime`,`sourceId`,`params`,`localParams`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GroupDynamic entity) {
                // The INSERT has exactly placeholders 1 to 11, so bindRow alone fills it.
                bindRow(statement, entity);
            }
        };
        this.__updateAdapterOfGroupDynamic = new EntityDeletionOrUpdateAdapter<GroupDynamic>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint error and undoes its changes. The
                // SET list writes the key columns too, but with the same values the WHERE clause
                // matches.
                return "UPDATE OR ABORT `group_dynamic` SET `groupId` = ?,`dynamicType` = ?,`personId` = ?,`createTime` = ?,`modifierId` = ?,`updateTime` = ?,`deleted` = ?,`closeTime` = ?,`sourceId` = ?,`params` = ?,`localParams` = ? WHERE `groupId` = ? AND `dynamicType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GroupDynamic entity) {
                bindRow(statement, entity);
                // Slots 12 and 13 feed the WHERE clause from the entity's own key. An update can
                // therefore only rewrite the row that already has that key, never move it to
                // another one.
                statement.bindString(12, entity.getGroupId());
                statement.bindString(13, entity.getDynamicType());
            }
        };
    }

    /**
     * Binds the eleven columns in table order, starting at index 1.
     */
    private static void bindRow(SupportSQLiteStatement statement, GroupDynamic entity) {
        // Only params and localParams have a null branch, and every other string goes straight to
        // bindString. Callers must therefore supply non-null values for the other seven string
        // columns.
        statement.bindString(1, entity.getGroupId());
        statement.bindString(2, entity.getDynamicType());
        statement.bindString(3, entity.getPersonId());
        statement.bindLong(4, entity.getCreateTime());
        statement.bindString(5, entity.getModifierId());
        statement.bindLong(6, entity.getUpdateTime());
        // The boolean is stored as 1 or 0; queryList reads it back with getInt != 0, and
        // findActiveByGroupAndTypes filters on deleted = 0.
        statement.bindLong(7, entity.getDeleted() ? 1 : 0);
        statement.bindLong(8, entity.getCloseTime());
        statement.bindString(9, entity.getSourceId());
        if (entity.getParams() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getParams());
        }
        if (entity.getLocalParams() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.getLocalParams());
        }
    }

    @Override
    public void insert(final GroupDynamic... dynamic) {
        // Room's guard that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole varargs batch is written inside one transaction. If any row throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
            // batch.
            __insertionAdapterOfGroupDynamic.insert(dynamic);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final GroupDynamic... dynamic) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple adds up the rows each entity changed, and an entity with no stored
            // row adds 0. For example, three entities of which two exist give 2.
            _total += __updateAdapterOfGroupDynamic.handleMultiple(dynamic);
            __db.setTransactionSuccessful();
            // Returning inside try still runs finally, which commits because the transaction was
            // marked successful.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All updates and inserts of the batch run in one transaction.
     */
    @Override
    public void upsert(final GroupDynamic... dynamics) {
        __db.beginTransaction();
        try {
            // An exception escaping super.upsert skips setTransactionSuccessful, so endTransaction
            // rolls back everything written for this batch.
            super.upsert(dynamics);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<GroupDynamic> findByGroupAndTypes(final String groupId, final Collection<String> types) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM group_dynamic WHERE groupId = ? AND dynamicType IN (");
        // Writes one "?" per type, separated by commas. For example, three types give "IN
        // (?,?,?)", which queryList fills from slot 2 onward.
        StringUtil.appendPlaceholders(_stringBuilder, types.size());
        _stringBuilder.append(")");
        return queryList(_stringBuilder.toString(), groupId, types);
    }

    @Override
    public List<GroupDynamic> findActiveByGroupAndTypes(final String groupId, final Collection<String> types) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same shape as findByGroupAndTypes, but rows whose deleted flag was stored as 1 are left
        // out.
        _stringBuilder.append("SELECT * FROM group_dynamic WHERE groupId = ? AND deleted = 0 AND dynamicType IN (");
        StringUtil.appendPlaceholders(_stringBuilder, types.size());
        _stringBuilder.append(")");
        return queryList(_stringBuilder.toString(), groupId, types);
    }

    /**
     * Runs a query whose first argument is the group id and whose remaining arguments are the
     * types, in iteration order.
     */
    private List<GroupDynamic> queryList(final String _sql, final String groupId, final Collection<String> types) {
        // One slot for groupId plus one per type. For example, types {a, b} give 3 slots, matching
        // "groupId = ? ... IN (?,?)".
        final int _argCount = 1 + types.size();
        // Takes a query object from Room's pool; the finally block below gives it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindString(_argIndex, groupId);
        // Slot 1 holds groupId, so the types fill slots 2 to n+1 in the collection's iteration
        // order.
        _argIndex = 2;
        for (String _item : types) {
            // A null type is bound as SQL NULL, and an IN test against NULL never matches, so null
            // entries select no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        // false asks for a plain cursor, not a copied one, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the table has no column of that name.
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfModifierId = CursorUtil.getColumnIndexOrThrow(_cursor, "modifierId");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
            final int _cursorIndexOfLocalParams = CursorUtil.getColumnIndexOrThrow(_cursor, "localParams");
            final List<GroupDynamic> _result = new ArrayList<GroupDynamic>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // params and localParams are the only columns checked for NULL; the others are
                // read directly.
                final String _tmpParams = _cursor.isNull(_cursorIndexOfParams) ? null : _cursor.getString(_cursorIndexOfParams);
                final String _tmpLocalParams = _cursor.isNull(_cursorIndexOfLocalParams) ? null : _cursor.getString(_cursorIndexOfLocalParams);
                _result.add(new GroupDynamic(
                        _cursor.getString(_cursorIndexOfGroupId),
                        _cursor.getString(_cursorIndexOfDynamicType),
                        _cursor.getString(_cursorIndexOfPersonId),
                        _cursor.getLong(_cursorIndexOfCreateTime),
                        _cursor.getString(_cursorIndexOfModifierId),
                        _cursor.getLong(_cursorIndexOfUpdateTime),
                        _cursor.getInt(_cursorIndexOfDeleted) != 0,
                        _cursor.getLong(_cursorIndexOfCloseTime),
                        _cursor.getString(_cursorIndexOfSourceId),
                        _tmpParams,
                        _tmpLocalParams));
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool even when reading a row
            // throws; the statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Room asks which type converters this DAO needs; none are listed, since every column is read
     * and written as a string, long or boolean here.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

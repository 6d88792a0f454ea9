/*
 * Implements the client-home DAO over the mall_client_home table, turning a ClientHomeQingApp into
 * a row of id, userId, singleLine and apps and back again. The constructor builds one insertion
 * adapter and one deletion adapter, and each write runs its adapter inside its own transaction.
 * The reads bind the userId into a pooled query, read at most one row and rebuild the entity,
 * passing the apps list through ConvertersHome. The LiveData read reruns its query whenever
 * mall_client_home changes, while the blocking read runs once.
 */
package com.alnedex.mall.lbs.interfaces;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.alnedex.mall.lbs.converter.ConvertersHome;
import com.alnedex.mall.lbs.entity.ClientHomeQingApp;
import com.alnedex.mall.lbs.entity.ClientHomeQingAppItem;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClientHomeQingAppDao_Impl implements ClientHomeQingAppDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ClientHomeQingApp> __insertionAdapterOfClientHomeQingApp;

    // The insert binding and both reads share this one ConvertersHome, so the apps column is
    // written and read back by the same converter object.
    private final ConvertersHome __convertersHome = new ConvertersHome();

    private final EntityDeletionOrUpdateAdapter<ClientHomeQingApp> __deletionAdapterOfClientHomeQingApp;

    public ClientHomeQingAppDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfClientHomeQingApp = new EntityInsertionAdapter<ClientHomeQingApp>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The columns are listed in the order that bind() fills placeholders 1 to 4, and
                // both lists must change together or values land in the wrong columns. OR REPLACE
                // means that a row whose key already exists is removed and written again, instead
                // of the insert failing.
                return "INSERT OR REPLACE INTO `mall_client_home` (`id`,`userId`,`singleLine`,`apps`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final ClientHomeQingApp value) {
                // Nullable id and userId are bound as NULL when they are absent, because bindLong
                // and bindString accept only actual values.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                // The nullable Boolean is stored as an integer: true gives 1, false gives 0 and
                // null stays NULL, so the reads can tell an unset flag from false.
                final Integer _tmp3 = value.getSingleLine() == null ? null : (value.getSingleLine() ? 1 : 0);
                if (_tmp3 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp3);
                }
                // The apps list reaches the column as the text that ConvertersHome returns, and a
                // null result is stored as NULL.
                final String _tmp4 = __convertersHome.serializeHomeApps(value.getApps());
                if (_tmp4 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp4);
                }
            }
        };
        this.__deletionAdapterOfClientHomeQingApp = new EntityDeletionOrUpdateAdapter<ClientHomeQingApp>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only the id decides which row is deleted, so the other fields of the passed
                // entity are ignored. A null id binds NULL, and id = NULL matches no row, so
                // nothing is removed.
                return "DELETE FROM `mall_client_home` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final ClientHomeQingApp value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
    }

    @Override
    public void insertClientHomeQingApp(final ClientHomeQingApp app) {
        // This guard stops the blocking write from running inside the context of a suspending Room
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfClientHomeQingApp.insert(app);
            // Success is marked before endTransaction, which then commits the replace. If insert
            // throws, this line is skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteClientHomeQingApp(final ClientHomeQingApp app) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfClientHomeQingApp.handle(app);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns LiveData that queries when first observed and again after each change to
    // mall_client_home. It emits null while the user has no row.
    @Override
    public LiveData<ClientHomeQingApp> observeClientHomeQingApp(final String userId) {
        final String _sql = "select * from mall_client_home where userId = ? limit 1";
        // The pooled statement stays bound for the whole life of the LiveData, because every rerun
        // of call() reuses it. It goes back to the pool only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // The false flag runs the query outside a transaction. The table array decides which
        // writes trigger a rerun, so any insert or delete on mall_client_home refreshes observers.
        return __db.getInvalidationTracker().createLiveData(new String[] {"mall_client_home"}, false, new Callable<ClientHomeQingApp>() {
            @Override
            public ClientHomeQingApp call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfSingleLine = CursorUtil.getColumnIndexOrThrow(_cursor, "singleLine");
                    final int _cursorIndexOfApps = CursorUtil.getColumnIndexOrThrow(_cursor, "apps");
                    final ClientHomeQingApp _result;
                    // Only the first row is read. With limit 1 there is at most one row, and an
                    // empty cursor gives null.
                    if (_cursor.moveToFirst()) {
                        final ClientHomeQingApp _item;
                        final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        final Integer _tmpSingleLine_int = _cursor.isNull(_cursorIndexOfSingleLine) ? null : _cursor.getInt(_cursorIndexOfSingleLine);
                        // Any non-zero integer reads back as true. A stored 1 gives true, 0 gives
                        // false and NULL gives null, which mirrors the insert binding.
                        final Boolean _tmpSingleLine = _tmpSingleLine_int == null ? null : _tmpSingleLine_int != 0;
                        final String _tmpApps_text = _cursor.isNull(_cursorIndexOfApps) ? null : _cursor.getString(_cursorIndexOfApps);
                        // The apps text, possibly null, goes through the same converter used on
                        // insert to rebuild the item list.
                        final List<ClientHomeQingAppItem> _tmpApps = __convertersHome.deserializeHomeApps(_tmpApps_text);
                        _item = new ClientHomeQingApp(_tmpId, _tmpUserId, _tmpSingleLine, _tmpApps);
                        _result = _item;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is released only when this Callable is garbage-collected, which
            // happens after the LiveData holding it is gone.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public ClientHomeQingApp getClientHomeQingApp(final String userId) {
        final String _sql = "select * from mall_client_home where userId = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId binds NULL, and userId = NULL is never true in SQL, so a call with null
        // returns null.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfSingleLine = CursorUtil.getColumnIndexOrThrow(_cursor, "singleLine");
            final int _cursorIndexOfApps = CursorUtil.getColumnIndexOrThrow(_cursor, "apps");
            final ClientHomeQingApp _result;
            if (_cursor.moveToFirst()) {
                final ClientHomeQingApp _item;
                final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                final Integer _tmpSingleLine_int = _cursor.isNull(_cursorIndexOfSingleLine) ? null : _cursor.getInt(_cursorIndexOfSingleLine);
                final Boolean _tmpSingleLine = _tmpSingleLine_int == null ? null : _tmpSingleLine_int != 0;
                final String _tmpApps_text = _cursor.isNull(_cursorIndexOfApps) ? null : _cursor.getString(_cursorIndexOfApps);
                final List<ClientHomeQingAppItem> _tmpApps = __convertersHome.deserializeHomeApps(_tmpApps_text);
                _item = new ClientHomeQingApp(_tmpId, _tmpUserId, _tmpSingleLine, _tmpApps);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released right after its single use, together with the cursor, even
            // when reading throws; the LiveData read instead keeps its statement.
            _statement.release();
        }
    }

    // No converter has to be supplied from outside, because ConvertersHome is constructed directly
    // in this class.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Stores and reads recent search entries in the recent_searches table through Room. The
 * constructor builds one statement object per write: insert-or-replace, delete by id, update by
 * id, and delete-all. insertHistory and updateHistory each wrap one of those in a transaction. The
 * two finders bind three string filters to a pooled RoomSQLiteQuery and turn the first row into a
 * SearchHistory, or return null. searchInfo is kept as a blob written and read by one shared
 * Converters instance, which the static accessors also hand to the Callable classes in this
 * package.
 */
package com.galvonex.search.dao.history;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class SearchHistoryDao_Impl implements SearchHistoryDao{
    private final RoomDatabase __db;

    /**
     * Writes a whole row with INSERT OR REPLACE; insertHistory is its caller here.
     */
    private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

    private final EntityDeletionOrUpdateAdapter<SearchHistory> __deletionAdapterOfSearchHistory;

    private final EntityDeletionOrUpdateAdapter<SearchHistory> __updateAdapterOfSearchHistory;

    /**
     * Empties the whole table. As a SharedSQLiteStatement it reuses one compiled statement across
     * calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * One Converters instance serves both the writes (serialize) and the reads (deserialize) of
     * searchInfo, so both directions agree on the byte format.
     */
    private final Converters __converters = new Converters();
    public SearchHistoryDao_Impl(RoomDatabase db) {
        this.__db = db;
        // With INSERT OR REPLACE, an insert that collides with an existing row on a unique key
        // replaces that row instead of failing.
        this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recent_searches` (`id`,`eId`,`personId`,`keyWord`,`updateTime`,`searchType`,`searchInfoId`,`searchInfo`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getEId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEId());
                }
                if (value.getPersonId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPersonId());
                }
                if (value.getKeyWord() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getKeyWord());
                }
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getUpdateTime());
                }
                if (value.getSearchType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getSearchType());
                }
                if (value.getSearchInfoId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSearchInfoId());
                }
                // searchInfo is turned into bytes before binding; a null from serialize is stored
                // as NULL rather than an empty blob.
                final byte[] _tmp = __converters.serialize(value.getSearchInfo());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindBlob(8, _tmp);
                }
            }
        };
        // Deletes by id alone. A null id binds NULL, and id = NULL is never true in SQL, so no row
        // is deleted.
        this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recent_searches` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                // The entity's id is the only value bound, so the other fields of the passed
                // object do not affect which row goes.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // Rewrites every column of the row picked by id. The OR REPLACE clause makes a unique-key
        // clash remove the conflicting row instead of aborting the update.
        this.__updateAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `recent_searches` SET `id` = ?,`eId` = ?,`personId` = ?,`keyWord` = ?,`updateTime` = ?,`searchType` = ?,`searchInfoId` = ?,`searchInfo` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                // Placeholders 1 to 8 mirror the insert's column order exactly; placeholder 9 is
                // the WHERE id.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getEId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEId());
                }
                if (value.getPersonId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPersonId());
                }
                if (value.getKeyWord() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getKeyWord());
                }
                if (value.getUpdateTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getUpdateTime());
                }
                if (value.getSearchType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getSearchType());
                }
                if (value.getSearchInfoId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSearchInfoId());
                }
                final byte[] _tmp = __converters.serialize(value.getSearchInfo());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindBlob(8, _tmp);
                }
                // The WHERE id comes from the same getter as placeholder 1, so the update never
                // moves a row to another id. With a null id, id = NULL matches nothing and no row
                // changes.
                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getId());
                }
            }
        };
        // Unconditional DELETE with no WHERE clause; running it removes every search-history row.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recent_searches";
                return _query;
            }
        };
    }

    /**
     * Package-level access to the private converter, used by the Callable classes to decode
     * searchInfo.
     */
    static Converters getConverters(SearchHistoryDao_Impl dao) {
        return dao.__converters;
    }

    /**
     * Package-level access to the private database, so the Callable classes can run their queries
     * on it.
     */
    static RoomDatabase getDatabase(SearchHistoryDao_Impl dao) {
        return dao.__db;
    }

    @Override
    public void insertHistory(SearchHistory SearchHistory) {
        // Room's check that this thread is not inside a suspending transaction, made before
        // starting a blocking one.
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchHistory.insert(SearchHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateHistory(SearchHistory SearchHistory) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this single entity. A row that no longer exists is not an
            // error; the statement simply changes nothing.
            __updateAdapterOfSearchHistory.handle(SearchHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SearchHistory findBySearchInfo(String id, String id1, String id2) throws IOException {
        // All three filters use =, so a null for any argument binds NULL, matches no row and makes
        // the method return null. A match needs eId, personId and searchInfoId all equal.
        final String _sql = "select * from recent_searches where eId = ? and personId = ? and searchInfoId = ?";
        // Takes a query object from Room's pool, sized for three arguments; release in the finally
        // below returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (id1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id1);
        }
        _argIndex = 3;
        if (id2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id2);
        }
        // The read runs outside any explicit transaction, after the same suspending-transaction
        // check the writes make.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if the table lacks a column, so a schema that drops one
            // fails here rather than returning a partial entity.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEId = CursorUtil.getColumnIndexOrThrow(_cursor, "eId");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
            final int _cursorIndexOfSearchInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "searchInfoId");
            final int _cursorIndexOfSearchInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "searchInfo");
            final SearchHistory _result;
            // Only the first row is read. With no ORDER BY, the query does not fix which of
            // several matching rows comes first. An empty cursor gives null.
            if(_cursor.moveToFirst()) {
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    // The boxed temporaries keep SQL NULL as null; calling getInt without the
                    // isNull check would turn it into 0.
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpEId;
                if (_cursor.isNull(_cursorIndexOfEId)) {
                    _tmpEId = null;
                } else {
                    _tmpEId = _cursor.getString(_cursorIndexOfEId);
                }
                final String _tmpPersonId;
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmpPersonId = null;
                } else {
                    _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                }
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                final Long _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                final Integer _tmpSearchType;
                if (_cursor.isNull(_cursorIndexOfSearchType)) {
                    _tmpSearchType = null;
                } else {
                    _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
                }
                final String _tmpSearchInfoId;
                if (_cursor.isNull(_cursorIndexOfSearchInfoId)) {
                    _tmpSearchInfoId = null;
                } else {
                    _tmpSearchInfoId = _cursor.getString(_cursorIndexOfSearchInfoId);
                }
                final byte[] _tmpSearchInfo;
                if (_cursor.isNull(_cursorIndexOfSearchInfo)) {
                    _tmpSearchInfo = null;
                } else {
                    _tmpSearchInfo = _cursor.getBlob(_cursorIndexOfSearchInfo);
                }
                // The stored bytes, null included, go through the same Converters that wrote them
                // to rebuild the Serializable searchInfo.
                final Serializable _tmpSearchInfo_1 = __converters.deserialize(_tmpSearchInfo);
                _result = new SearchHistory(_tmpId,_tmpEId,_tmpPersonId,_tmpKeyWord,_tmpUpdateTime,_tmpSearchType,_tmpSearchInfoId,_tmpSearchInfo_1);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, both in finally, so the pooled
            // statement goes back even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchHistory findBySearchInfoLike(String id, String id1, String id2) throws IOException {
        // Same as findBySearchInfo except that searchInfoId is compared with LIKE, so id2 is the
        // pattern and any % or _ in it act as wildcards. For example, "abc%" matches every
        // searchInfoId that starts with abc, and SQLite's LIKE ignores ASCII case by default. eId
        // and personId still need exact equality, and a null id2 matches nothing.
        final String _sql = "select * from recent_searches where eId = ? and personId = ? and searchInfoId like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (id1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id1);
        }
        _argIndex = 3;
        if (id2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id2);
        }
        // Same pre-query check as the other reads and writes; the cursor is opened right after it.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEId = CursorUtil.getColumnIndexOrThrow(_cursor, "eId");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
            final int _cursorIndexOfSearchInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "searchInfoId");
            final int _cursorIndexOfSearchInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "searchInfo");
            final SearchHistory _result;
            // Only the first matching row is mapped. A pattern that matches many entries still
            // yields one, in no fixed order.
            if(_cursor.moveToFirst()) {
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpEId;
                if (_cursor.isNull(_cursorIndexOfEId)) {
                    _tmpEId = null;
                } else {
                    _tmpEId = _cursor.getString(_cursorIndexOfEId);
                }
                final String _tmpPersonId;
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmpPersonId = null;
                } else {
                    _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                }
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                final Long _tmpUpdateTime;
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _tmpUpdateTime = null;
                } else {
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                }
                final Integer _tmpSearchType;
                if (_cursor.isNull(_cursorIndexOfSearchType)) {
                    _tmpSearchType = null;
                } else {
                    _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
                }
                final String _tmpSearchInfoId;
                if (_cursor.isNull(_cursorIndexOfSearchInfoId)) {
                    _tmpSearchInfoId = null;
                } else {
                    _tmpSearchInfoId = _cursor.getString(_cursorIndexOfSearchInfoId);
                }
                final byte[] _tmpSearchInfo;
                if (_cursor.isNull(_cursorIndexOfSearchInfo)) {
                    _tmpSearchInfo = null;
                } else {
                    _tmpSearchInfo = _cursor.getBlob(_cursorIndexOfSearchInfo);
                }
                // Rebuilds searchInfo from its blob with the shared Converters, exactly as
                // findBySearchInfo does.
                final Serializable _tmpSearchInfo_1 = __converters.deserialize(_tmpSearchInfo);
                _result = new SearchHistory(_tmpId,_tmpEId,_tmpPersonId,_tmpKeyWord,_tmpUpdateTime,_tmpSearchType,_tmpSearchInfoId,_tmpSearchInfo_1);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // when deserialize throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports no converter classes that must be supplied from outside; the one Converters used is
     * created by this class in its own field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

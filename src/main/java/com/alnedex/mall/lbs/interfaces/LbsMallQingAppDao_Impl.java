/*
 * Implements the mall DAO over two tables: mall_person_common_often_app holds each user's
 * often-used apps, and mall_all_qing_app holds the full app list per user. Each column maps to and
 * from PersonCommonOftenQingApp and AllQingApp. The constructor builds one insertion adapter and
 * one deletion adapter per table, and each of the four list writes runs its adapter over a whole
 * list inside one transaction. Reads come in three shapes per table: a LiveData list that
 * requeries when its table changes, a blocking list for one userId, and a blocking single lookup
 * by userId and appId. Only the tags column of AllQingApp goes through Converters; every other
 * column is copied as it is.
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
import com.alnedex.mall.lbs.common.Converters;
import com.alnedex.mall.lbs.entity.AllQingApp;
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp;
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
public final class LbsMallQingAppDao_Impl implements LbsMallQingAppDao {
    // This database supplies the transactions, the cursors and the invalidation tracker behind the
    // LiveData reads. Every adapter and query in the class is tied to it.
    private final RoomDatabase __db;

    // Writes one PersonCommonOftenQingApp with INSERT OR REPLACE. The table is keyed by userId
    // together with appId, so writing a pair that is already stored replaces that row and does not
    // add a second one.
    private final EntityInsertionAdapter<PersonCommonOftenQingApp> __insertionAdapterOfPersonCommonOftenQingApp;

    // Writes one AllQingApp including its id column. The key is the autoGenerate id, so a row is
    // replaced only when a non-null id matches a stored one.
    private final EntityInsertionAdapter<AllQingApp> __insertionAdapterOfAllQingApp;

    // The AllQingApp insert binding and the three AllQingApp reads share this converter, so the
    // tags text is written and parsed by the same instance.
    private final Converters __converters = new Converters();

    private final EntityDeletionOrUpdateAdapter<PersonCommonOftenQingApp> __deletionAdapterOfPersonCommonOftenQingApp;

    private final EntityDeletionOrUpdateAdapter<AllQingApp> __deletionAdapterOfAllQingApp;

    public LbsMallQingAppDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPersonCommonOftenQingApp = new EntityInsertionAdapter<PersonCommonOftenQingApp>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The 24 columns follow the order of PersonCommonOftenQingApp's primary
                // constructor, and bind() below fills placeholders 1 to 24 in that same order. A
                // column added to one list must be added at the same position in the other. There
                // is no id column, because this table is keyed by userId and appId.
                return "INSERT OR REPLACE INTO `mall_person_common_often_app` (`supportDesc`,`deskShow`,`fAppAdress`,`fType`,`appName`,`fWebUrl`,`appEnName`,`fDeskUrl`,`type`,`categoryName`,`openType`,`isFree`,`applogo`,`webUrl`,`appType`,`appId`,`appDesc`,`deskUrl`,`appAdress`,`webShow`,`oauth`,`isSelf`,`categoryId`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final PersonCommonOftenQingApp value) {
                // Nullable String fields bind NULL when absent, because bindString takes only an
                // actual string. Int fields, such as fType at position 4, go straight through
                // bindLong with no null branch.
                if (value.getSupportDesc() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSupportDesc());
                }
                if (value.getDeskShow() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeskShow());
                }
                // The F-prefixed fields have their own columns, fAppAdress, fWebUrl and fDeskUrl,
                // next to the plain appAdress, webUrl and deskUrl. A copy built from an AllQingApp
                // with the secondary constructor leaves them null, so they are stored as NULL.
                if (value.getFAppAdress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFAppAdress());
                }
                stmt.bindLong(4, value.getFType());
                if (value.getAppName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAppName());
                }
                if (value.getFWebUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFWebUrl());
                }
                if (value.getAppEnName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAppEnName());
                }
                if (value.getFDeskUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFDeskUrl());
                }
                if (value.getType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getType());
                }
                if (value.getCategoryName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCategoryName());
                }
                stmt.bindLong(11, value.getOpenType());
                // isFree is read through getIsFree, the JVM name set on the property, and stored
                // as a plain integer. The copy constructor sets it to 0.
                stmt.bindLong(12, value.getIsFree());
                if (value.getApplogo() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getApplogo());
                }
                if (value.getWebUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getWebUrl());
                }
                stmt.bindLong(15, value.getAppType());
                // appId at position 16 is half of the table key. Together with userId at position
                // 24, it decides which stored row OR REPLACE overwrites.
                stmt.bindLong(16, value.getAppId());
                if (value.getAppDesc() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getAppDesc());
                }
                if (value.getDeskUrl() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeskUrl());
                }
                if (value.getAppAdress() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getAppAdress());
                }
                if (value.getWebShow() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getWebShow());
                }
                if (value.getOauth() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getOauth());
                }
                // isSelf goes through getIsSelf here, the JVM name declared on this entity; the
                // AllQingApp binding below calls isSelf() instead.
                stmt.bindLong(22, value.getIsSelf());
                stmt.bindLong(23, value.getCategoryId());
                if (value.getUserId() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getUserId());
                }
            }
        };
        this.__insertionAdapterOfAllQingApp = new EntityInsertionAdapter<AllQingApp>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The 27 columns follow the order of AllQingApp's constructor, starting with id.
                // bind() fills positions 1 to 27 in that order, so tags sits at 12 and userId at
                // 27, and both lists must change together.
                return "INSERT OR REPLACE INTO `mall_all_qing_app` (`id`,`gseq`,`appId`,`supportDesc`,`deskShow`,`fType`,`appName`,`pid`,`type`,`tagName`,`categoryName`,`tags`,`openType`,`cseq`,`applogo`,`webUrl`,`appType`,`appDesc`,`deskUrl`,`appAdress`,`webShow`,`oauth`,`isSelf`,`seq`,`categoryId`,`appEnName`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final AllQingApp value) {
                // A null id binds NULL, and SQLite then assigns the next value of the integer key.
                // A freshly built AllQingApp therefore always adds a row and never replaces one
                // with the same appId and userId.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                // gseq, appId, fType, openType, cseq, appType, isSelf, seq and categoryId are
                // non-null Int fields, so each is bound directly with bindLong.
                stmt.bindLong(2, value.getGseq());
                stmt.bindLong(3, value.getAppId());
                if (value.getSupportDesc() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSupportDesc());
                }
                if (value.getDeskShow() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeskShow());
                }
                stmt.bindLong(6, value.getFType());
                if (value.getAppName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAppName());
                }
                if (value.getPid() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPid());
                }
                if (value.getType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getType());
                }
                if (value.getTagName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTagName());
                }
                if (value.getCategoryName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCategoryName());
                }
                // Converters.serializeStringList turns the tags list into the text stored at
                // position 12, and a null result is stored as NULL. The reads reverse this with
                // deserializeStringList.
                final String _tmp12 = __converters.serializeStringList(value.getTags());
                if (_tmp12 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp12);
                }
                stmt.bindLong(13, value.getOpenType());
                stmt.bindLong(14, value.getCseq());
                if (value.getApplogo() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getApplogo());
                }
                if (value.getWebUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getWebUrl());
                }
                stmt.bindLong(17, value.getAppType());
                if (value.getAppDesc() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAppDesc());
                }
                if (value.getDeskUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getDeskUrl());
                }
                if (value.getAppAdress() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getAppAdress());
                }
                if (value.getWebShow() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getWebShow());
                }
                if (value.getOauth() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getOauth());
                }
                // isSelf is read through isSelf(), the getter Kotlin gives a property whose name
                // starts with is. The often-used entity uses getIsSelf instead, because of its
                // JvmName.
                stmt.bindLong(23, value.isSelf());
                stmt.bindLong(24, value.getSeq());
                stmt.bindLong(25, value.getCategoryId());
                if (value.getAppEnName() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getAppEnName());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getUserId());
                }
            }
        };
        this.__deletionAdapterOfPersonCommonOftenQingApp = new EntityDeletionOrUpdateAdapter<PersonCommonOftenQingApp>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only the two key columns are bound, so the other fields of each passed entity do
                // not affect which row is removed. An entity whose userId and appId pair has no
                // row deletes nothing.
                return "DELETE FROM `mall_person_common_often_app` WHERE `userId` = ? AND `appId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final PersonCommonOftenQingApp value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                stmt.bindLong(2, value.getAppId());
            }
        };
        this.__deletionAdapterOfAllQingApp = new EntityDeletionOrUpdateAdapter<AllQingApp>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Deletes by id alone. An AllQingApp read back from this table carries its id and
                // removes its own row, while one with a null id binds NULL, which matches no row.
                return "DELETE FROM `mall_all_qing_app` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, final AllQingApp value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
    }

    // The parameter named userId holds the entities to write. All of them are written inside one
    // transaction, so either every row is stored or, when one write throws, none are. An empty
    // list commits with no change.
    @Override
    public void insertPersonCommonOftenApps(final List<PersonCommonOftenQingApp> userId) {
        // This guard stops the blocking write from running inside the context of a suspending Room
        // transaction; the other blocking methods below repeat the same check.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPersonCommonOftenQingApp.insert(userId);
            // Success is marked only after every element was inserted. If insert throws partway,
            // endTransaction rolls back the rows already written.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Writes the full app list with the same all-or-nothing rule. Each element with a null id gets
    // a new row, and each element with an id already stored replaces that row.
    @Override
    public void insertAllQingApps(final List<AllQingApp> userId) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAllQingApp.insert(userId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes each listed entity by its userId and appId inside one transaction. handleMultiple
    // runs the delete once per element, and a throw partway rolls back the deletes already done.
    @Override
    public void deletePersonCommonOftenApps(final List<PersonCommonOftenQingApp> userId) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfPersonCommonOftenQingApp.handleMultiple(userId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes each listed AllQingApp by id in one transaction. Elements with a null id remove
    // nothing, and the rest of the list is still applied.
    @Override
    public void deleteAllQingApps(final List<AllQingApp> userId) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfAllQingApp.handleMultiple(userId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns LiveData of all often-used apps of a user, rerun after each change to
    // mall_person_common_often_app. A user with no rows gets an empty list, because call() always
    // returns the list it builds.
    @Override
    public LiveData<List<PersonCommonOftenQingApp>> observePersonCommonOftenApps(final String userId) {
        final String _sql = "select * from mall_person_common_often_app  where userId = ?";
        // The pooled statement stays bound for the LiveData's lifetime, because call() reruns it
        // on each table change. finalize below hands it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Only mall_person_common_often_app is watched, so writes to mall_all_qing_app never rerun
        // this query. The false flag runs the query outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"mall_person_common_often_app"}, false, new Callable<List<PersonCommonOftenQingApp>>() {
            @Override
            public List<PersonCommonOftenQingApp> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on each run. select * returns every
                    // entity column, and if one were missing, getColumnIndexOrThrow would throw
                    // rather than read the wrong column.
                    final int _cursorIndexOfSupportDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDesc");
                    final int _cursorIndexOfDeskShow = CursorUtil.getColumnIndexOrThrow(_cursor, "deskShow");
                    final int _cursorIndexOfFAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "fAppAdress");
                    final int _cursorIndexOfFType = CursorUtil.getColumnIndexOrThrow(_cursor, "fType");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
                    final int _cursorIndexOfFWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fWebUrl");
                    final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
                    final int _cursorIndexOfFDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fDeskUrl");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
                    final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
                    final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
                    final int _cursorIndexOfApplogo = CursorUtil.getColumnIndexOrThrow(_cursor, "applogo");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
                    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
                    final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
                    final int _cursorIndexOfDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deskUrl");
                    final int _cursorIndexOfAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAdress");
                    final int _cursorIndexOfWebShow = CursorUtil.getColumnIndexOrThrow(_cursor, "webShow");
                    final int _cursorIndexOfOauth = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth");
                    final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelf");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    // The list is sized to the cursor's row count, so appending never has to grow
                    // it. Rows are added in cursor order, and the query has no ORDER BY, so that
                    // order is whatever SQLite returns.
                    final List<PersonCommonOftenQingApp> _result = new ArrayList<PersonCommonOftenQingApp>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PersonCommonOftenQingApp _item;
                        // String columns are checked with isNull first, so a stored NULL becomes
                        // null. Int columns such as fType are read with getInt alone, because
                        // their fields are non-null.
                        final String _tmpSupportDesc = _cursor.isNull(_cursorIndexOfSupportDesc) ? null : _cursor.getString(_cursorIndexOfSupportDesc);
                        final String _tmpDeskShow = _cursor.isNull(_cursorIndexOfDeskShow) ? null : _cursor.getString(_cursorIndexOfDeskShow);
                        final String _tmpFAppAdress = _cursor.isNull(_cursorIndexOfFAppAdress) ? null : _cursor.getString(_cursorIndexOfFAppAdress);
                        final int _tmpFType = _cursor.getInt(_cursorIndexOfFType);
                        final String _tmpAppName = _cursor.isNull(_cursorIndexOfAppName) ? null : _cursor.getString(_cursorIndexOfAppName);
                        final String _tmpFWebUrl = _cursor.isNull(_cursorIndexOfFWebUrl) ? null : _cursor.getString(_cursorIndexOfFWebUrl);
                        final String _tmpAppEnName = _cursor.isNull(_cursorIndexOfAppEnName) ? null : _cursor.getString(_cursorIndexOfAppEnName);
                        final String _tmpFDeskUrl = _cursor.isNull(_cursorIndexOfFDeskUrl) ? null : _cursor.getString(_cursorIndexOfFDeskUrl);
                        final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                        final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                        final int _tmpOpenType = _cursor.getInt(_cursorIndexOfOpenType);
                        final int _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
                        final String _tmpApplogo = _cursor.isNull(_cursorIndexOfApplogo) ? null : _cursor.getString(_cursorIndexOfApplogo);
                        final String _tmpWebUrl = _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl);
                        final int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                        final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                        final String _tmpAppDesc = _cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc);
                        final String _tmpDeskUrl = _cursor.isNull(_cursorIndexOfDeskUrl) ? null : _cursor.getString(_cursorIndexOfDeskUrl);
                        final String _tmpAppAdress = _cursor.isNull(_cursorIndexOfAppAdress) ? null : _cursor.getString(_cursorIndexOfAppAdress);
                        final String _tmpWebShow = _cursor.isNull(_cursorIndexOfWebShow) ? null : _cursor.getString(_cursorIndexOfWebShow);
                        final String _tmpOauth = _cursor.isNull(_cursorIndexOfOauth) ? null : _cursor.getString(_cursorIndexOfOauth);
                        final int _tmpIsSelf = _cursor.getInt(_cursorIndexOfIsSelf);
                        final int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        // Arguments follow the primary constructor's order. Two neighbouring int
                        // arguments such as openType and isFree would still compile if swapped, so
                        // the order has to be matched by hand against the constructor.
                        _item = new PersonCommonOftenQingApp(_tmpSupportDesc, _tmpDeskShow, _tmpFAppAdress, _tmpFType, _tmpAppName, _tmpFWebUrl, _tmpAppEnName, _tmpFDeskUrl, _tmpType, _tmpCategoryName, _tmpOpenType, _tmpIsFree, _tmpApplogo, _tmpWebUrl, _tmpAppType, _tmpAppId, _tmpAppDesc, _tmpDeskUrl, _tmpAppAdress, _tmpWebShow, _tmpOauth, _tmpIsSelf, _tmpCategoryId, _tmpUserId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run, even when mapping throws, while the
                    // statement is kept for the next rerun.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when this Callable is garbage-collected, after
                // the LiveData that holds it is gone.
                _statement.release();
            }
        });
    }

    // The blocking counterpart of the LiveData list above: it runs one query on the calling thread
    // and returns the mapped rows directly.
    @Override
    public List<PersonCommonOftenQingApp> getPersonCommonOftenApps(final String userId) {
        final String _sql = "select * from mall_person_common_often_app  where userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId binds NULL, and userId = NULL never matches, so the result is an empty
        // list.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSupportDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDesc");
            final int _cursorIndexOfDeskShow = CursorUtil.getColumnIndexOrThrow(_cursor, "deskShow");
            final int _cursorIndexOfFAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "fAppAdress");
            final int _cursorIndexOfFType = CursorUtil.getColumnIndexOrThrow(_cursor, "fType");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
            final int _cursorIndexOfFWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fWebUrl");
            final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
            final int _cursorIndexOfFDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fDeskUrl");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            final int _cursorIndexOfApplogo = CursorUtil.getColumnIndexOrThrow(_cursor, "applogo");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
            final int _cursorIndexOfDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deskUrl");
            final int _cursorIndexOfAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAdress");
            final int _cursorIndexOfWebShow = CursorUtil.getColumnIndexOrThrow(_cursor, "webShow");
            final int _cursorIndexOfOauth = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth");
            final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelf");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // An empty list, not null, comes back when no row matches; the capacity is then 0.
            final List<PersonCommonOftenQingApp> _result = new ArrayList<PersonCommonOftenQingApp>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PersonCommonOftenQingApp _item;
                final String _tmpSupportDesc = _cursor.isNull(_cursorIndexOfSupportDesc) ? null : _cursor.getString(_cursorIndexOfSupportDesc);
                final String _tmpDeskShow = _cursor.isNull(_cursorIndexOfDeskShow) ? null : _cursor.getString(_cursorIndexOfDeskShow);
                final String _tmpFAppAdress = _cursor.isNull(_cursorIndexOfFAppAdress) ? null : _cursor.getString(_cursorIndexOfFAppAdress);
                final int _tmpFType = _cursor.getInt(_cursorIndexOfFType);
                final String _tmpAppName = _cursor.isNull(_cursorIndexOfAppName) ? null : _cursor.getString(_cursorIndexOfAppName);
                final String _tmpFWebUrl = _cursor.isNull(_cursorIndexOfFWebUrl) ? null : _cursor.getString(_cursorIndexOfFWebUrl);
                final String _tmpAppEnName = _cursor.isNull(_cursorIndexOfAppEnName) ? null : _cursor.getString(_cursorIndexOfAppEnName);
                final String _tmpFDeskUrl = _cursor.isNull(_cursorIndexOfFDeskUrl) ? null : _cursor.getString(_cursorIndexOfFDeskUrl);
                final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                final int _tmpOpenType = _cursor.getInt(_cursorIndexOfOpenType);
                final int _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
                final String _tmpApplogo = _cursor.isNull(_cursorIndexOfApplogo) ? null : _cursor.getString(_cursorIndexOfApplogo);
                final String _tmpWebUrl = _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl);
                final int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                final String _tmpAppDesc = _cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc);
                final String _tmpDeskUrl = _cursor.isNull(_cursorIndexOfDeskUrl) ? null : _cursor.getString(_cursorIndexOfDeskUrl);
                final String _tmpAppAdress = _cursor.isNull(_cursorIndexOfAppAdress) ? null : _cursor.getString(_cursorIndexOfAppAdress);
                final String _tmpWebShow = _cursor.isNull(_cursorIndexOfWebShow) ? null : _cursor.getString(_cursorIndexOfWebShow);
                final String _tmpOauth = _cursor.isNull(_cursorIndexOfOauth) ? null : _cursor.getString(_cursorIndexOfOauth);
                final int _tmpIsSelf = _cursor.getInt(_cursorIndexOfIsSelf);
                final int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                _item = new PersonCommonOftenQingApp(_tmpSupportDesc, _tmpDeskShow, _tmpFAppAdress, _tmpFType, _tmpAppName, _tmpFWebUrl, _tmpAppEnName, _tmpFDeskUrl, _tmpType, _tmpCategoryName, _tmpOpenType, _tmpIsFree, _tmpApplogo, _tmpWebUrl, _tmpAppType, _tmpAppId, _tmpAppDesc, _tmpDeskUrl, _tmpAppAdress, _tmpWebShow, _tmpOauth, _tmpIsSelf, _tmpCategoryId, _tmpUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Cursor and statement are both released here after their single use, whether or not
            // reading threw.
            _statement.release();
        }
    }

    // Looks up one often-used app by the pair that keys the table. appId arrives as a String and
    // is bound as text. SQLite applies the integer column's numeric affinity to the bound value
    // before comparing, so the text 42 matches appId 42.
    @Override
    public PersonCommonOftenQingApp getPersonCommonOftenApp(final String userId, final String appId) {
        final String _sql = "select * from mall_person_common_often_app where userId = ? and appId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // _argIndex moves to 2 so that appId fills the second placeholder. A null appId binds
        // NULL, and the lookup then finds nothing.
        _argIndex = 2;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSupportDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDesc");
            final int _cursorIndexOfDeskShow = CursorUtil.getColumnIndexOrThrow(_cursor, "deskShow");
            final int _cursorIndexOfFAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "fAppAdress");
            final int _cursorIndexOfFType = CursorUtil.getColumnIndexOrThrow(_cursor, "fType");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
            final int _cursorIndexOfFWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fWebUrl");
            final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
            final int _cursorIndexOfFDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fDeskUrl");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            final int _cursorIndexOfApplogo = CursorUtil.getColumnIndexOrThrow(_cursor, "applogo");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
            final int _cursorIndexOfDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deskUrl");
            final int _cursorIndexOfAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAdress");
            final int _cursorIndexOfWebShow = CursorUtil.getColumnIndexOrThrow(_cursor, "webShow");
            final int _cursorIndexOfOauth = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth");
            final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelf");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final PersonCommonOftenQingApp _result;
            // At most one row can match, since userId and appId together form the key. When no row
            // matches, the method returns null.
            if (_cursor.moveToFirst()) {
                final PersonCommonOftenQingApp _item;
                final String _tmpSupportDesc = _cursor.isNull(_cursorIndexOfSupportDesc) ? null : _cursor.getString(_cursorIndexOfSupportDesc);
                final String _tmpDeskShow = _cursor.isNull(_cursorIndexOfDeskShow) ? null : _cursor.getString(_cursorIndexOfDeskShow);
                final String _tmpFAppAdress = _cursor.isNull(_cursorIndexOfFAppAdress) ? null : _cursor.getString(_cursorIndexOfFAppAdress);
                final int _tmpFType = _cursor.getInt(_cursorIndexOfFType);
                final String _tmpAppName = _cursor.isNull(_cursorIndexOfAppName) ? null : _cursor.getString(_cursorIndexOfAppName);
                final String _tmpFWebUrl = _cursor.isNull(_cursorIndexOfFWebUrl) ? null : _cursor.getString(_cursorIndexOfFWebUrl);
                final String _tmpAppEnName = _cursor.isNull(_cursorIndexOfAppEnName) ? null : _cursor.getString(_cursorIndexOfAppEnName);
                final String _tmpFDeskUrl = _cursor.isNull(_cursorIndexOfFDeskUrl) ? null : _cursor.getString(_cursorIndexOfFDeskUrl);
                final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                final int _tmpOpenType = _cursor.getInt(_cursorIndexOfOpenType);
                final int _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree);
                final String _tmpApplogo = _cursor.isNull(_cursorIndexOfApplogo) ? null : _cursor.getString(_cursorIndexOfApplogo);
                final String _tmpWebUrl = _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl);
                final int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                final String _tmpAppDesc = _cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc);
                final String _tmpDeskUrl = _cursor.isNull(_cursorIndexOfDeskUrl) ? null : _cursor.getString(_cursorIndexOfDeskUrl);
                final String _tmpAppAdress = _cursor.isNull(_cursorIndexOfAppAdress) ? null : _cursor.getString(_cursorIndexOfAppAdress);
                final String _tmpWebShow = _cursor.isNull(_cursorIndexOfWebShow) ? null : _cursor.getString(_cursorIndexOfWebShow);
                final String _tmpOauth = _cursor.isNull(_cursorIndexOfOauth) ? null : _cursor.getString(_cursorIndexOfOauth);
                final int _tmpIsSelf = _cursor.getInt(_cursorIndexOfIsSelf);
                final int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                _item = new PersonCommonOftenQingApp(_tmpSupportDesc, _tmpDeskShow, _tmpFAppAdress, _tmpFType, _tmpAppName, _tmpFWebUrl, _tmpAppEnName, _tmpFDeskUrl, _tmpType, _tmpCategoryName, _tmpOpenType, _tmpIsFree, _tmpApplogo, _tmpWebUrl, _tmpAppType, _tmpAppId, _tmpAppDesc, _tmpDeskUrl, _tmpAppAdress, _tmpWebShow, _tmpOauth, _tmpIsSelf, _tmpCategoryId, _tmpUserId);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // LiveData over the full app list of a user, rerun after each change to mall_all_qing_app. It
    // emits an empty list when the user has no rows.
    @Override
    public LiveData<List<AllQingApp>> observeAllQingApps(final String userId) {
        final String _sql = "select * from mall_all_qing_app where userId = ?";
        // The statement is acquired once and bound now. It is reused on every rerun and released
        // in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Only mall_all_qing_app is watched, so writes to the often-used table do not refresh this
        // list.
        return __db.getInvalidationTracker().createLiveData(new String[] {"mall_all_qing_app"}, false, new Callable<List<AllQingApp>>() {
            @Override
            public List<AllQingApp> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfGseq = CursorUtil.getColumnIndexOrThrow(_cursor, "gseq");
                    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
                    final int _cursorIndexOfSupportDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDesc");
                    final int _cursorIndexOfDeskShow = CursorUtil.getColumnIndexOrThrow(_cursor, "deskShow");
                    final int _cursorIndexOfFType = CursorUtil.getColumnIndexOrThrow(_cursor, "fType");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
                    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
                    final int _cursorIndexOfCseq = CursorUtil.getColumnIndexOrThrow(_cursor, "cseq");
                    final int _cursorIndexOfApplogo = CursorUtil.getColumnIndexOrThrow(_cursor, "applogo");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
                    final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
                    final int _cursorIndexOfDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deskUrl");
                    final int _cursorIndexOfAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAdress");
                    final int _cursorIndexOfWebShow = CursorUtil.getColumnIndexOrThrow(_cursor, "webShow");
                    final int _cursorIndexOfOauth = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth");
                    final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelf");
                    final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final List<AllQingApp> _result = new ArrayList<AllQingApp>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AllQingApp _item;
                        // id is read as a nullable Integer because the field is Int?. A stored row
                        // always has a value here, since SQLite fills the integer key on insert.
                        final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                        final int _tmpGseq = _cursor.getInt(_cursorIndexOfGseq);
                        final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                        final String _tmpSupportDesc = _cursor.isNull(_cursorIndexOfSupportDesc) ? null : _cursor.getString(_cursorIndexOfSupportDesc);
                        final String _tmpDeskShow = _cursor.isNull(_cursorIndexOfDeskShow) ? null : _cursor.getString(_cursorIndexOfDeskShow);
                        final int _tmpFType = _cursor.getInt(_cursorIndexOfFType);
                        final String _tmpAppName = _cursor.isNull(_cursorIndexOfAppName) ? null : _cursor.getString(_cursorIndexOfAppName);
                        final String _tmpPid = _cursor.isNull(_cursorIndexOfPid) ? null : _cursor.getString(_cursorIndexOfPid);
                        final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                        final String _tmpTagName = _cursor.isNull(_cursorIndexOfTagName) ? null : _cursor.getString(_cursorIndexOfTagName);
                        final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                        // tags is read as text, possibly null, and passed to
                        // deserializeStringList, which reverses the serializeStringList call in
                        // the insert binding.
                        final String _tmpTags_text = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                        final List<String> _tmpTags = __converters.deserializeStringList(_tmpTags_text);
                        final int _tmpOpenType = _cursor.getInt(_cursorIndexOfOpenType);
                        final int _tmpCseq = _cursor.getInt(_cursorIndexOfCseq);
                        final String _tmpApplogo = _cursor.isNull(_cursorIndexOfApplogo) ? null : _cursor.getString(_cursorIndexOfApplogo);
                        final String _tmpWebUrl = _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl);
                        final int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                        final String _tmpAppDesc = _cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc);
                        final String _tmpDeskUrl = _cursor.isNull(_cursorIndexOfDeskUrl) ? null : _cursor.getString(_cursorIndexOfDeskUrl);
                        final String _tmpAppAdress = _cursor.isNull(_cursorIndexOfAppAdress) ? null : _cursor.getString(_cursorIndexOfAppAdress);
                        final String _tmpWebShow = _cursor.isNull(_cursorIndexOfWebShow) ? null : _cursor.getString(_cursorIndexOfWebShow);
                        final String _tmpOauth = _cursor.isNull(_cursorIndexOfOauth) ? null : _cursor.getString(_cursorIndexOfOauth);
                        final int _tmpIsSelf = _cursor.getInt(_cursorIndexOfIsSelf);
                        final int _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                        final int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpAppEnName = _cursor.isNull(_cursorIndexOfAppEnName) ? null : _cursor.getString(_cursorIndexOfAppEnName);
                        final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        // The 27 arguments follow the primary constructor's order, and tags goes
                        // in as the converted list rather than the raw text.
                        _item = new AllQingApp(_tmpId, _tmpGseq, _tmpAppId, _tmpSupportDesc, _tmpDeskShow, _tmpFType, _tmpAppName, _tmpPid, _tmpType, _tmpTagName, _tmpCategoryName, _tmpTags, _tmpOpenType, _tmpCseq, _tmpApplogo, _tmpWebUrl, _tmpAppType, _tmpAppDesc, _tmpDeskUrl, _tmpAppAdress, _tmpWebShow, _tmpOauth, _tmpIsSelf, _tmpSeq, _tmpCategoryId, _tmpAppEnName, _tmpUserId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor after each run keeps reruns from holding cursors open;
                    // the statement outlives this method.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Blocking read of every AllQingApp row of a user. A null userId binds NULL and returns an
    // empty list.
    @Override
    public List<AllQingApp> getAllQingApps(final String userId) {
        final String _sql = "select * from mall_all_qing_app where userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied and has no cancellation signal. The query runs on the calling
        // thread and is read fully before the method returns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGseq = CursorUtil.getColumnIndexOrThrow(_cursor, "gseq");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfSupportDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDesc");
            final int _cursorIndexOfDeskShow = CursorUtil.getColumnIndexOrThrow(_cursor, "deskShow");
            final int _cursorIndexOfFType = CursorUtil.getColumnIndexOrThrow(_cursor, "fType");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
            final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
            final int _cursorIndexOfCseq = CursorUtil.getColumnIndexOrThrow(_cursor, "cseq");
            final int _cursorIndexOfApplogo = CursorUtil.getColumnIndexOrThrow(_cursor, "applogo");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
            final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
            final int _cursorIndexOfDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deskUrl");
            final int _cursorIndexOfAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAdress");
            final int _cursorIndexOfWebShow = CursorUtil.getColumnIndexOrThrow(_cursor, "webShow");
            final int _cursorIndexOfOauth = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth");
            final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelf");
            final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // An empty list, not null, is returned when the user has no rows. The query sorts by
            // none of gseq, cseq or seq, so rows come in SQLite's order.
            final List<AllQingApp> _result = new ArrayList<AllQingApp>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AllQingApp _item;
                final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                final int _tmpGseq = _cursor.getInt(_cursorIndexOfGseq);
                final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                final String _tmpSupportDesc = _cursor.isNull(_cursorIndexOfSupportDesc) ? null : _cursor.getString(_cursorIndexOfSupportDesc);
                final String _tmpDeskShow = _cursor.isNull(_cursorIndexOfDeskShow) ? null : _cursor.getString(_cursorIndexOfDeskShow);
                final int _tmpFType = _cursor.getInt(_cursorIndexOfFType);
                final String _tmpAppName = _cursor.isNull(_cursorIndexOfAppName) ? null : _cursor.getString(_cursorIndexOfAppName);
                final String _tmpPid = _cursor.isNull(_cursorIndexOfPid) ? null : _cursor.getString(_cursorIndexOfPid);
                final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                final String _tmpTagName = _cursor.isNull(_cursorIndexOfTagName) ? null : _cursor.getString(_cursorIndexOfTagName);
                final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                final String _tmpTags_text = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                // The same converter call as in the LiveData read rebuilds the tag list for each
                // row.
                final List<String> _tmpTags = __converters.deserializeStringList(_tmpTags_text);
                final int _tmpOpenType = _cursor.getInt(_cursorIndexOfOpenType);
                final int _tmpCseq = _cursor.getInt(_cursorIndexOfCseq);
                final String _tmpApplogo = _cursor.isNull(_cursorIndexOfApplogo) ? null : _cursor.getString(_cursorIndexOfApplogo);
                final String _tmpWebUrl = _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl);
                final int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                final String _tmpAppDesc = _cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc);
                final String _tmpDeskUrl = _cursor.isNull(_cursorIndexOfDeskUrl) ? null : _cursor.getString(_cursorIndexOfDeskUrl);
                final String _tmpAppAdress = _cursor.isNull(_cursorIndexOfAppAdress) ? null : _cursor.getString(_cursorIndexOfAppAdress);
                final String _tmpWebShow = _cursor.isNull(_cursorIndexOfWebShow) ? null : _cursor.getString(_cursorIndexOfWebShow);
                final String _tmpOauth = _cursor.isNull(_cursorIndexOfOauth) ? null : _cursor.getString(_cursorIndexOfOauth);
                final int _tmpIsSelf = _cursor.getInt(_cursorIndexOfIsSelf);
                final int _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                final int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpAppEnName = _cursor.isNull(_cursorIndexOfAppEnName) ? null : _cursor.getString(_cursorIndexOfAppEnName);
                final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                _item = new AllQingApp(_tmpId, _tmpGseq, _tmpAppId, _tmpSupportDesc, _tmpDeskShow, _tmpFType, _tmpAppName, _tmpPid, _tmpType, _tmpTagName, _tmpCategoryName, _tmpTags, _tmpOpenType, _tmpCseq, _tmpApplogo, _tmpWebUrl, _tmpAppType, _tmpAppDesc, _tmpDeskUrl, _tmpAppAdress, _tmpWebShow, _tmpOauth, _tmpIsSelf, _tmpSeq, _tmpCategoryId, _tmpAppEnName, _tmpUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released here, because this blocking read uses it only once.
            _statement.release();
        }
    }

    // Looks up one AllQingApp by userId and appId. In this table the pair is not the key, so
    // several rows can match when the same app was written more than once with a null id, and only
    // the first row of the cursor is returned.
    @Override
    public AllQingApp getAllQingApp(final String userId, final String appId) {
        final String _sql = "select * from mall_all_qing_app where userId = ? and appId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // appId is bound as text and meets the integer appId column under numeric affinity, as
            // in getPersonCommonOftenApp.
            _statement.bindString(_argIndex, appId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGseq = CursorUtil.getColumnIndexOrThrow(_cursor, "gseq");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfSupportDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "supportDesc");
            final int _cursorIndexOfDeskShow = CursorUtil.getColumnIndexOrThrow(_cursor, "deskShow");
            final int _cursorIndexOfFType = CursorUtil.getColumnIndexOrThrow(_cursor, "fType");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
            final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfOpenType = CursorUtil.getColumnIndexOrThrow(_cursor, "openType");
            final int _cursorIndexOfCseq = CursorUtil.getColumnIndexOrThrow(_cursor, "cseq");
            final int _cursorIndexOfApplogo = CursorUtil.getColumnIndexOrThrow(_cursor, "applogo");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
            final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
            final int _cursorIndexOfDeskUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deskUrl");
            final int _cursorIndexOfAppAdress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAdress");
            final int _cursorIndexOfWebShow = CursorUtil.getColumnIndexOrThrow(_cursor, "webShow");
            final int _cursorIndexOfOauth = CursorUtil.getColumnIndexOrThrow(_cursor, "oauth");
            final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelf");
            final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final AllQingApp _result;
            // moveToFirst takes the first matching row. With no match, the result is null.
            if (_cursor.moveToFirst()) {
                final AllQingApp _item;
                final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                final int _tmpGseq = _cursor.getInt(_cursorIndexOfGseq);
                final int _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
                final String _tmpSupportDesc = _cursor.isNull(_cursorIndexOfSupportDesc) ? null : _cursor.getString(_cursorIndexOfSupportDesc);
                final String _tmpDeskShow = _cursor.isNull(_cursorIndexOfDeskShow) ? null : _cursor.getString(_cursorIndexOfDeskShow);
                final int _tmpFType = _cursor.getInt(_cursorIndexOfFType);
                final String _tmpAppName = _cursor.isNull(_cursorIndexOfAppName) ? null : _cursor.getString(_cursorIndexOfAppName);
                final String _tmpPid = _cursor.isNull(_cursorIndexOfPid) ? null : _cursor.getString(_cursorIndexOfPid);
                final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                final String _tmpTagName = _cursor.isNull(_cursorIndexOfTagName) ? null : _cursor.getString(_cursorIndexOfTagName);
                final String _tmpCategoryName = _cursor.isNull(_cursorIndexOfCategoryName) ? null : _cursor.getString(_cursorIndexOfCategoryName);
                final String _tmpTags_text = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                final List<String> _tmpTags = __converters.deserializeStringList(_tmpTags_text);
                final int _tmpOpenType = _cursor.getInt(_cursorIndexOfOpenType);
                final int _tmpCseq = _cursor.getInt(_cursorIndexOfCseq);
                final String _tmpApplogo = _cursor.isNull(_cursorIndexOfApplogo) ? null : _cursor.getString(_cursorIndexOfApplogo);
                final String _tmpWebUrl = _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl);
                final int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                final String _tmpAppDesc = _cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc);
                final String _tmpDeskUrl = _cursor.isNull(_cursorIndexOfDeskUrl) ? null : _cursor.getString(_cursorIndexOfDeskUrl);
                final String _tmpAppAdress = _cursor.isNull(_cursorIndexOfAppAdress) ? null : _cursor.getString(_cursorIndexOfAppAdress);
                final String _tmpWebShow = _cursor.isNull(_cursorIndexOfWebShow) ? null : _cursor.getString(_cursorIndexOfWebShow);
                final String _tmpOauth = _cursor.isNull(_cursorIndexOfOauth) ? null : _cursor.getString(_cursorIndexOfOauth);
                final int _tmpIsSelf = _cursor.getInt(_cursorIndexOfIsSelf);
                final int _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                final int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpAppEnName = _cursor.isNull(_cursorIndexOfAppEnName) ? null : _cursor.getString(_cursorIndexOfAppEnName);
                final String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                _item = new AllQingApp(_tmpId, _tmpGseq, _tmpAppId, _tmpSupportDesc, _tmpDeskShow, _tmpFType, _tmpAppName, _tmpPid, _tmpType, _tmpTagName, _tmpCategoryName, _tmpTags, _tmpOpenType, _tmpCseq, _tmpApplogo, _tmpWebUrl, _tmpAppType, _tmpAppDesc, _tmpDeskUrl, _tmpAppAdress, _tmpWebShow, _tmpOauth, _tmpIsSelf, _tmpSeq, _tmpCategoryId, _tmpAppEnName, _tmpUserId);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Cursor and statement are both released even when mapping throws.
            _statement.release();
        }
    }

    // No converter has to be supplied from outside, because Converters is constructed directly in
    // this class.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

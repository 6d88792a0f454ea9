/*
 * Maps a file id to a local path in the file_mapping table. Both methods are Kotlin suspend
 * functions, seen here as taking a Continuation and returning Object. CoroutinesRoom.execute runs
 * each Callable on a Room executor and resumes the caller with its value. insert writes one row
 * inside a transaction. findByFileId reads at most one row and gives null when none matches.
 */
package com.galvonex.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.database.entity.FileMapping;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FileMappingDao_Impl implements FileMappingDao {
    private final RoomDatabase __db;

    /**
     * Binds fileId and localPath, in that order, to an INSERT OR REPLACE, so a row that clashes on
     * a key replaces the stored one.
     */
    private final EntityInsertionAdapter<FileMapping> __insertionAdapterOfFileMapping;

    public FileMappingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFileMapping = new EntityInsertionAdapter<FileMapping>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, FileMapping value) {
                if (value.getFileId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getFileId());
                }
                if (value.getLocalPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLocalPath());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `file_mapping` (`fileId`,`localPath`) VALUES (?,?)";
            }
        };
    }

    @Override
    public Object insert(final FileMapping mapping, final Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the Callable in its transaction context. The begin and
        // end calls inside still decide whether the write commits or rolls back.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfFileMapping.insert(mapping);
                    __db.setTransactionSuccessful();
                    // Unit.INSTANCE is the value a Kotlin suspend function with no result resumes
                    // with.
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByFileId(final String fileId, final Continuation<? super FileMapping> continuation) {
        final String _sql = "select * from file_mapping where fileId = ?";
        // The query is acquired and bound on the calling thread before the Callable runs, and it
        // is released inside the Callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fileId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileId);
        }
        // The cancellation signal lets a running query be stopped when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FileMapping>() {
            @Override
            public FileMapping call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // select * gives no fixed column order, so indices are looked up by name and a
                    // missing column throws.
                    final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    final FileMapping _result;
                    // Only the first row is mapped. When there is no match, the caller resumes
                    // with null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpFileId;
                        if (_cursor.isNull(_cursorIndexOfFileId)) {
                            _tmpFileId = null;
                        } else {
                            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                        }
                        final String _tmpLocalPath;
                        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                            _tmpLocalPath = null;
                        } else {
                            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        }
                        _result = new FileMapping(_tmpFileId,_tmpLocalPath);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because both columns are plain strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Checks two person databases for the PersonCacheItem_PID index. Where it is absent, the code
 * deletes duplicate PersonCacheItem rows per personId and then creates the indexes through
 * XTPersonDataHelper. checkIndexes handles both databases in turn on a single scheduler and
 * reports to the listener on the main thread. The existence checks answer false when their query
 * throws, so a failed lookup leads to no rebuild.
 */
package com.galvonex.contact.ctutils;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.data.db.Database;
import com.galvonex.data.db.GlobalDatabase;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 检测对应的db文件中是否存在索引，如果没有则进行创建
 */
public class DBIndexUploadChecker {
    private static DBIndexUploadChecker instance;

    private DBIndexUploadChecker() {
    }

    /**
     * Callback for checkIndexes, invoked once on the main thread with the outcome.
     */
    public interface OnCheckListener {
        void onResult(boolean success);
    }

    private boolean isPersonalIndexMissing() {
        SQLiteDatabase database = PersonalDatabase.getInstance().getSQLiteDatabase();
        Cursor cursor = null;
        try {
            // sqlite_master lists schema objects; a row with type index and this name means the
            // index exists, so zero rows means it is missing.
            cursor = database.query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            int count = cursor.getCount();
            return count <= 0;
        } catch (Exception e) {
            YZJLog.infoWithTag("DBIndexUploadChecker","判断内部索引存在抛错..." + e.getMessage());
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        // Reached only when the query throws; answering not-missing skips the delete-and-rebuild
        // for this database.
        return false;
    }

    private boolean isGlobalIndexMissing() {
        Cursor cursor = null;
        try {
            cursor = GlobalDatabase.getInstance().query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            int count = cursor.getCount();
            return count <= 0;
        } catch (Exception e) {
            YZJLog.infoWithTag("DBIndexUploadChecker","判断外部索引存在抛错..." + e.getMessage());
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return false;
    }

    public static DBIndexUploadChecker getInstance() {
        if (instance == null) {
            synchronized (DBIndexUploadChecker.class) {
                instance = new DBIndexUploadChecker();
            }
        }
        return instance;
    }

    private void deleteDuplicateRows(Database db) {
        try {
            YZJLog.infoWithTag("DBIndexUploadChecker","开始更新...");
            // For each personId, keeps the row with the highest rowid and deletes the rest: rows
            // with rowid 3 and 7 for the same personId leave only rowid 7.
            String sql = "delete from PersonCacheItem"
                    + " where PersonCacheItem.rowid not in(select max(PersonCacheItem.rowid) from PersonCacheItem group by personId)";
            // Any exception from this statement is caught and dropped without logging, and the
            // caller goes on to create the indexes.
            db.execSQL(sql);
            YZJLog.infoWithTag("DBIndexUploadChecker","删除结束...");
        } catch (Exception e) {
        }
    }

    /**
     * The listener may be null; the work still runs and only the callback is skipped.
     */
    public void checkIndexes(final OnCheckListener checkListener) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                YZJLog.infoWithTag("DBIndexUploadChecker","判断内部人员表是否有索引");
                // The personal database is handled before the global one, and each check, delete
                // and create runs in that order on the same single scheduler.
                if (isPersonalIndexMissing()) {
                    YZJLog.infoWithTag("DBIndexUploadChecker","判断内部人员表是没有索引，需要更新,,,");
                    YZJLog.infoWithTag("DBIndexUploadChecker","开始清除重复人员数据");
                    // Duplicates are removed before createIndexes, so the index is built over
                    // one row per personId.
                    deleteDuplicateRows(PersonalDatabase.getInstance());
                    YZJLog.infoWithTag("DBIndexUploadChecker","清除完毕，开始创建索引");
                    XTPersonDataHelper.createIndexes(PersonalDatabase.getInstance().getSQLiteDatabase());
                    YZJLog.infoWithTag("DBIndexUploadChecker","创建索引成功");
                    YZJLog.infoWithTag("DBIndexUploadChecker","流程結束");
                }else{
                    YZJLog.infoWithTag("DBIndexUploadChecker","判断内部人员表是有索引");
                }
                if (isGlobalIndexMissing()) {
                    YZJLog.infoWithTag("DBIndexUploadChecker","判断外部人员表是没有索引，需要更新,,,");
                    YZJLog.infoWithTag("DBIndexUploadChecker","开始清除重复人员数据");
                    deleteDuplicateRows(GlobalDatabase.getInstance());
                    YZJLog.infoWithTag("DBIndexUploadChecker","清除完毕，开始创建索引");
                    XTPersonDataHelper.createIndexes(MelvenixDbBuilder.obtainHelper().getWritableDatabase());
                    YZJLog.infoWithTag("DBIndexUploadChecker","创建索引成功");
                    YZJLog.infoWithTag("DBIndexUploadChecker","流程結束");
                }else{
                    YZJLog.infoWithTag("DBIndexUploadChecker","判断外部人员表是有索引");
                }
                // Always emits true here; the listener receives false only if an error is thrown.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getSingleScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (checkListener != null) {
                    checkListener.onResult(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Exceptions thrown by createIndexes or by the database getters end up here; they
                // are logged and reported as false.
                YZJLog.infoWithTag("DBIndexUploadChecker","创建索引抛错..." + throwable.getMessage());
                if (checkListener != null) {
                    checkListener.onResult(false);
                }
            }
        });
    }

}

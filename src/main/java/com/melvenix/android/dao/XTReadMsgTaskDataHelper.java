/*
 * Keeps a per-group queue of mark-as-read tasks in a local database table and sends them to the
 * server in the background. A task row moves through status codes: saveLastReadMsgId inserts a row
 * at status 1 holding the start message id, and saveNewReadMsgId fills in the end id and raises
 * the row to status 2. consumeData then sets each status 2 or 4 row to 3 while its request runs,
 * and afterwards deletes the row or sets it to 4. setRunningToFail turns rows left at 3 into 4 so
 * that a later consumeData pass retries them. All methods use the writable database from
 * StoreManager, and only consumeData needs the singleton, whose constructor creates the executor
 * that consumeData runs on.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.ReadMsgTask;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.data.db.DBOperationUtils;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.concurrent.ExecutorService;

public class XTReadMsgTaskDataHelper {

    /**
     * This field is static but is assigned only in the private constructor, so it stays null until
     * getInstance has built the singleton. consumeData is always reached through that instance, so
     * the executor is set by the time it is used.
     */
    private static ExecutorService executor;

    private XTReadMsgTaskDataHelper() {
        executor = OCDThreadUtils.INSTANCE.getSingleIoCmdExecutorService("ReadMsgTaskDataConsumer");
    }

    /**
     * Package-visible entry point to cursorToTask. It reads the row the cursor currently points at
     * and does not move the cursor.
     */
    static ReadMsgTask readTask(Cursor cursor) {
        return cursorToTask(cursor);
    }

    /**
     * Copies the five task columns from the current row by name. The cursor must come from a query
     * that selected these columns, which the null column lists used in this class do.
     */
    private static ReadMsgTask cursorToTask(Cursor cursor) {
        ReadMsgTask task = new ReadMsgTask();
        task._id = cursor.getLong(cursor.getColumnIndex("_id"));
        task.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        task.lastReadMsgId = cursor.getString(cursor.getColumnIndex("lastReadMsgId"));
        task.newReadMsgId = cursor.getString(cursor.getColumnIndex("newReadMsgId"));
        task.status = cursor.getInt(cursor.getColumnIndex("status"));
        return task;
    }

    private volatile static XTReadMsgTaskDataHelper instance;

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * each building an instance.
     */
    public static XTReadMsgTaskDataHelper getInstance() {
        if (instance == null) {
            synchronized (XTReadMsgTaskDataHelper.class) {
                if (instance == null) {
                    instance = new XTReadMsgTaskDataHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Records where a group's unread range starts. This method never creates a second status 1 row
     * for a group: if one exists it is kept unchanged, so the earliest lastReadMsgId wins until
     * saveNewReadMsgId completes or removes that row. Errors are logged and swallowed, and no
     * upload is started here.
     */
    public static void saveLastReadMsgId(final String groupId, final String lastReadMsgId) {
        YZJLog.logToChannel("yzj-im", "ReadMsg, saveLastReadMsgId start, groupId = " + groupId + ", lastReadMsgId = " + lastReadMsgId);
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(lastReadMsgId)) {
            YZJLog.logToChannel("yzj-im", "ReadMsg, saveLastReadMsgId, groupId or lastReadMsgId is empty, return");
            return;
        }

        SQLiteDatabase db = StoreManager.getWritableDb();
        String tableName = ReadMsgTaskStore.DUMY.getStoreName();

        try (Cursor cursor = db.query(tableName, null,
                "groupId = ? and status = ?",
                new String[]{groupId, "1"},
                null, null, null)) {
            // There is no waiting row for this group yet, so one is inserted. newReadMsgId is left
            // unset until saveNewReadMsgId fills it in.
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("groupId", groupId);
                values.put("lastReadMsgId", lastReadMsgId);
                values.put("status", 1);
                long taskId = db.insert(tableName, null, values);
                YZJLog.logToChannel("yzj-im", "ReadMsg, saveLastReadMsgId, groupId = " + groupId
                        + ", lastReadMsgId = " + lastReadMsgId + ", inserted rowId = " + taskId);
            } else {
                YZJLog.logToChannel("yzj-im", "ReadMsg, saveLastReadMsgId, groupId = " + groupId + ", lastReadMsgId = " + lastReadMsgId + ", 已存在WAITING_NEW_READ_ID的记录，do nothing");
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("yzj-im", "ReadMsg, saveLastReadMsgId exception, groupId = " + groupId + ", lastReadMsgId = " + lastReadMsgId + ", error = " + e.getMessage(), e);
        }
    }


    /**
     * Completes a group's waiting status 1 row with the end id and then starts an upload pass. The
     * four cases listed in the comments below are chosen by the branches that follow.
     */
    public static void saveNewReadMsgId(String groupId, String newReadMsgId) {

        // 场景1: WAITING_NEW_READ_ID的这条记录，其中的lastReadMsgId正是newReadMsgId，此时执行的操作是，删除此记录
        // 场景2: 表里没有WAITING_NEW_READ_ID的记录，执行的操作是，do nothing
        // 场景3: 已存在groupId、lastReadMsgId、newReadMsgId全匹配的记录，删除此WAITING_NEW_READ_ID记录
        // 场景4: 已有WAITING_NEW_READ_ID的记录，于是更新此记录的这两列，其中groupId和lastReadMsgId的值保持原样

        YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId start, groupId = " + groupId
                + ", newReadMsgId = " + newReadMsgId);
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(newReadMsgId)) {
            YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId or newReadMsgId is empty, return");
            return;
        }

        SQLiteDatabase db = StoreManager.getWritableDb();
        String tableName = ReadMsgTaskStore.DUMY.getStoreName();

        try (Cursor cursor = db.query(tableName, null,
                "groupId = ? and status = ?",
                new String[]{groupId, "1"},
                null, null, null)) {
            // Only the first waiting row of the group is examined.
            if (cursor.moveToFirst()) {
                ReadMsgTask task = cursorToTask(cursor);

                // When the start and end ids are the same, the range is empty, so there is nothing
                // to send and the row is dropped.
                if (newReadMsgId.equals(task.lastReadMsgId)) {
                    long deleteRows = db.delete(tableName, "_id = ?", new String[]{task._id + ""});
                    YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId
                            + ", newReadMsgId = " + newReadMsgId
                            + ", newReadMsgId=lastReadMsgId，删除此记录，deleted rows = " + deleteRows);
                } else {
                    // Looks for any row, whatever its status, that already holds the same group
                    // and range. If one is found, the waiting row would only duplicate it.
                    try (Cursor cursor1 = db.query(tableName, null,
                            "groupId = ? and lastReadMsgId = ? and newReadMsgId = ?",
                            new String[]{groupId, task.lastReadMsgId, newReadMsgId}, null, null, null)) {
                        if (cursor1.moveToFirst()) {
                            long deleteRows = db.delete(tableName, "_id = ?", new String[]{task._id + ""});
                            YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId
                                    + ", newReadMsgId = " + newReadMsgId
                                    + ", 已存在全匹配的记录，删除此记录，deleted rows = " + deleteRows);
                        } else {
                            // taskToValues copies every column except _id, and then the end id and
                            // status 2 override the copied values. Example: a waiting row (g, last
                            // m5) with newReadMsgId m9 becomes (g, m5, m9, status 2), which is
                            // ready for consumeData.
                            ContentValues values = taskToValues(task);
                            values.put("newReadMsgId", newReadMsgId);
                            values.put("status", 2);
                            long updatedRows = db.update(tableName, values, "_id = ?", new String[]{task._id + ""});
                            YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId
                                    + ", newReadMsgId = " + newReadMsgId + ", 保存完成，updated rows = " + updatedRows);
                        }
                    } catch (Exception ex) {
                        YZJLog.errorWithThrowable("yzj-im", "ReadMsg, saveNewReadMsgId inner exception, groupId = " + groupId
                                + ", newReadMsgId = " + newReadMsgId + ", error = " + ex.getMessage(), ex);
                    }
                }
            } else {
                YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId + ", newReadMsgId = " + newReadMsgId + ", 不存在WAITING_NEW_READ_ID的记录，do nothing");
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("yzj-im", "ReadMsg, saveNewReadMsgId exception, groupId = " + groupId
                    + ", newReadMsgId = " + newReadMsgId + ", error = " + e.getMessage(), e);
        }
        YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId end, groupId = " + groupId
                + ", newReadMsgId = " + newReadMsgId + ", before consumeData");
        // This runs on every path past the empty-argument check, including when no waiting row was
        // found or an exception was logged. Earlier status 2 and 4 rows are therefore retried as
        // well.
        XTReadMsgTaskDataHelper.getInstance().consumeData();
        YZJLog.logToChannel("yzj-im", "ReadMsg, saveNewReadMsgId end, groupId = " + groupId
                + ", newReadMsgId = " + newReadMsgId + ", after consumeData");
    }

    /**
     * Moves every status 3 row to status 4 synchronously, on the caller's thread. Only consumeData
     * sets rows to 3, while it handles them, so a row still at 3 was left by a pass that did not
     * finish. At status 4 the next consumeData pass picks it up again.
     */
    public static void setRunningToFail() {
        YZJLog.logToChannel("yzj-im", "ReadMsg, setRunningToFail, start");
        SQLiteDatabase db = StoreManager.getWritableDb();
        String tableName = ReadMsgTaskStore.DUMY.getStoreName();
        ContentValues values = new ContentValues();
        values.put("status", 4);
        int updatedRows = DBOperationUtils.Companion.update(db, tableName, values, "status = ?",
                new String[]{"3"});
        YZJLog.logToChannel("yzj-im", "ReadMsg, setRunningToFail, updated rows = " + updatedRows);
    }

    /**
     * _id is left out so that the values can be passed to update without touching the row key.
     */
    private static ContentValues taskToValues(final ReadMsgTask task) {
        ContentValues values = new ContentValues();
        values.put("groupId", task.groupId);
        values.put("lastReadMsgId", task.lastReadMsgId);
        values.put("newReadMsgId", task.newReadMsgId);
        values.put("status", task.status);
        return values;
    }


    /**
     * Queues one upload pass on the executor and returns at once. The pass reads every status 2
     * and status 4 row, status 2 first because of the ascending order, and handles the rows one at
     * a time with a blocking network call for each.
     */
    public void consumeData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = StoreManager.getWritableDb();
                String tableName = ReadMsgTaskStore.DUMY.getStoreName();
                try (Cursor cursor = db.query(tableName, null,
                        "status = ? or status = ?",
                        new String[]{"2", "4"},
                        null, null, "status asc")) {
                    // When the result is empty, moveToFirst fails and isAfterLast is true, so the
                    // loop body never runs.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // 遍历（状态为SAVED或FAIL的记录，重新标为RUNNING）
                        ReadMsgTask task = readTask(cursor);

                        // 1、将记录的status置为RUNNING
                        ContentValues values = new ContentValues();
                        // The row is marked before the request is sent, so a row whose pass is cut
                        // short stays at 3, where setRunningToFail can find it.
                        values.put("status", 3);
                        db.update(tableName, values, "_id = ?", new String[]{task._id + ""});

                        // 2、向服务端发请求标已读
                        ReadMsgListRequest request = new ReadMsgListRequest(MelvenixConfiguration.openEndpoint + "/", null);
                        request.setParam(task.groupId, task.lastReadMsgId, task.newReadMsgId);
                        Response response = NetManager.getInstance().executeSync(request);
                        NetManager.logResponse(request, response);

                        if (response.isSuccess()) {
                            // 2.1  请求成功，直接删除此记录
                            long deletedItems = db.delete(tableName, "_id = ?", new String[]{task._id + ""});
                            YZJLog.logToChannel("yzj-im", "ReadMsg, consumeData, mark read success, rows deleted = " + deletedItems);
                        } else {
                            // Server error code 1303001 is treated as final, so the row is deleted
                            // instead of being kept for retry.
                            if (response.getError() instanceof ServerException
                                    && response.getError().getErrorCode() == 1303001) {
                                // 2.2 服务端返回错误码为1303001，移除此记录，本地不再重试
                                long deletedItems = db.delete(tableName, "_id = ?", new String[]{task._id + ""});
                                YZJLog.logToChannel("yzj-im", "ReadMsg, consumeData, mark read fail, errorCode = 1303001, delete task, rows deleted = " + deletedItems);
                            } else {
                                // 2.3  将记录置为FAIL
                                ContentValues values1 = new ContentValues();
                                // Any other failure, including a failure that is not a
                                // ServerException, keeps the row at status 4 so that the next pass
                                // sends the same range again.
                                values1.put("status", 4);
                                long updatedRows = db.update(tableName, values1, "_id = ?", new String[]{task._id + ""});
                                YZJLog.logToChannel("yzj-im", "ReadMsg, consumeData, mark read fail, rows updated = " + updatedRows);
                            }
                        }

                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    // An exception anywhere in the loop ends the whole pass. Later rows wait for
                    // the next consumeData call, and the current row may be left at status 3.
                    YZJLog.errorDefault(e.getMessage());
                }
            }
        });
    }
}

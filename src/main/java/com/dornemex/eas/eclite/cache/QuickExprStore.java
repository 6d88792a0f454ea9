/*
 * Keeps message reactions and stream votes in one table inside each group's own database. Each row
 * pairs a msgId, expr and person, and a dataKey of "quickExpr" or "msgStreamVote" tells the two
 * kinds apart. saveOneAction applies a single add or del from a MessageChange. swapAllByMsgId
 * replaces a message's whole set for one dataKey inside a transaction. getAndAttachToMsgList reads
 * the rows for a batch of messages and sets quickExprs and streamQuickExprs on each
 * RecMessageItem. Every method opens the database through MelvenixDbBuilder.getGroupDatabase, so
 * each one needs a non-empty groupId.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickExprStore extends Store {

    /**
     * The static methods take the table name from this instance through getStoreName().
     */
    public static final QuickExprStore DUMY = new QuickExprStore();

    /**
     * Runs one IN query for all the messages, sorts the rows by dataKey into two maps keyed by
     * msgId, then sets both lists on each message. A message with no rows gets null in both
     * fields, which overwrites any earlier value, and rows with any other dataKey are dropped.
     */
    public static void getAndAttachToMsgList(String groupId, List<RecMessageItem> msgs) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        // For ids a and b'c the loop builds ('a','b''c', and the trailing comma is then turned
        // into the closing parenthesis.
        StringBuilder s = new StringBuilder("(");
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem msg = msgs.get(i);
            if (msg != null) {
                // 单引号转义，避免msgId破坏SQL
                s.append("'").append(String.valueOf(msg.msgId).replace("'", "''")).append("'").append(",");
            }
        }
        // Overwrites the last character, which is the comma after the final id, with ")".
        s.replace(s.length() - 1, s.length(), ")");
        String querySql = "msgId in " + s.toString();
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId,  false);
        Map<String, List<MsgQuickExpr>> quickMap = new HashMap<>();
        Map<String, List<MsgQuickExpr>> streamVoteMap = new HashMap<>();
        try {
            // The cursor is closed by try-with-resources; if the query fails the error is logged
            // and the attach loop still runs with whatever the maps hold.
            try (Cursor c = db.query(DUMY.getStoreName(), null,
                                     querySql, null, null, null, null)) {
                // Column positions are resolved once, before the loop, and reused for every row.
                int exprIndex = c.getColumnIndex("expr");
                int msgIdIndex = c.getColumnIndex("msgId");
                int dataKeyIndex = c.getColumnIndex("dataKey");
                int openIdIndex = c.getColumnIndex("openId");
                int eidIndex = c.getColumnIndex("eid");
                int personIndex = c.getColumnIndex("personId");
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String msgId = c.getString(msgIdIndex);
                    String expr = c.getString(exprIndex);
                    String personId = c.getString(personIndex);
                    String openId = c.getString(openIdIndex);
                    String eid = c.getString(eidIndex);
                    String dataKey = c.getString(dataKeyIndex);

                    List<MsgQuickExpr> list = null;
                    if ("quickExpr".equals(dataKey)) {
                        // computeIfAbsent creates the list on the first row for a msgId, so each
                        // message's entries keep the cursor's row order.
                        list = quickMap.computeIfAbsent(msgId, k -> new ArrayList<>());
                    } else if ("msgStreamVote".equals(dataKey)) {
                        list = streamVoteMap.computeIfAbsent(msgId, k -> new ArrayList<>());
                    }
                    if (list != null) {
                        MsgQuickExpr quickExpr = new MsgQuickExpr(expr, personId, openId, eid);
                        list.add(quickExpr);
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            YZJLog.errorException(e);
        }

        // This loop also runs after a failed query, in which case every message is given null
        // lists.
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem msgItem = msgs.get(i);
            if (msgItem == null) {
                continue;
            }
            msgItem.quickExprs = quickMap.get(msgItem.msgId);
            msgItem.streamQuickExprs = streamVoteMap.get(msgItem.msgId);
        }
        YZJLog.logDebug("yzj-im", "QuickExprStore getAndAttachToMsgList cost: " + (System.currentTimeMillis() - start));
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT," // self id
                + " msgId TEXT," // msgId
                + " expr Text," // expr,
                + " personId VARCHAR,"
                + " eid VARCHAR DEFAULT ''"
                + ", openId VARCHAR DEFAULT ''"
                + ",  dataKey VARCHAR DEFAULT '' "
                + ")";
    }

    /**
     * The index on msgId serves the msgId IN lookup and the per-msgId queries and deletes below.
     */
    @Override
    public String getPostCreatSQL() {
        return getCreateIndexSQL();
    }

    private String getCreateIndexSQL() {
        return "create index i1 on " + getStoreName() + " (msgId)";
    }


    // 保存一次表情回应 , quickExpr为null,不做保存
    // add => insert, del=> delete, action 字段非 add/del 时,不作处理
    public static void saveOneAction(MessageChange change) {
        // A missing change, groupId or msgId ends the call without touching the database.
        if (change == null) {
            return;
        }
        if (TextUtils.isEmpty(change.groupId) || TextUtils.isEmpty(change.msgId)) {
            return;
        }

        // Stream votes arrive in streamVote; for any other dataKey the quickExpr field is used.
        MessageChange.QuickExpr quickExpr = change.quickExpr;
        if ("msgStreamVote".equals(change.dataKey)) {
            quickExpr = change.streamVote;
        }

        if (quickExpr == null) {
            return;
        }
        // action, expression and personId are all required; a change without any one of them is
        // dropped.
        if (TextUtils.isEmpty(quickExpr.action)
                || TextUtils.isEmpty(quickExpr.quickExpr)
                || TextUtils.isEmpty(quickExpr.personId)) {
            return;
        }
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(change.groupId, true);
        String querywhereClause = "msgId = ? and expr = ? and personId = ?";
        String[] whereArgs = new String[]{change.msgId, quickExpr.quickExpr, quickExpr.personId};
        // Stream votes match only stream vote rows; other keys match every row except stream votes.
        if ("msgStreamVote".equals(change.dataKey)) {
            querywhereClause += " and dataKey = ?";
            whereArgs = new String[]{change.msgId, quickExpr.quickExpr, quickExpr.personId, change.dataKey};
        } else {
            // The "is null" test is needed because != against a NULL dataKey yields NULL in SQL,
            // so rows saved without a dataKey would otherwise never match.
            querywhereClause += " and (dataKey is null or dataKey != ?)";
            whereArgs = new String[]{change.msgId, quickExpr.quickExpr, quickExpr.personId, "msgStreamVote"};
        }
        // Adding "like" by p1 on m1 twice: the first query finds 0 rows and inserts, the second
        // finds the row and inserts nothing.
        if ("add".equals(quickExpr.action)) {
            String[] columns = new String[]{"msgId"};
            // The existence check and the insert run inside one transaction, so they commit
            // together.
            db.beginTransaction();
            try {
                try {
                    try (Cursor c = db.query(DUMY.getStoreName(), columns, querywhereClause, whereArgs, null, null, null)) {
                        // 先执行SELECT , 如果没有查到数据, 再执行INSERT, 如果已经插入过了, 就不插入了
                        if (c.getCount() == 0) {
                            ContentValues values = new ContentValues();
                            values.put("msgId", change.msgId);
                            values.put("expr", quickExpr.quickExpr);
                            values.put("personId", quickExpr.personId);
                            values.put("openId", quickExpr.openId);
                            values.put("eid", quickExpr.eid);
                            values.put("dataKey", change.dataKey);
                            // dataKey is stored exactly as received; rows whose key is neither
                            // "quickExpr" nor "msgStreamVote" are never read by
                            // getAndAttachToMsgList.
                            db.insert(DUMY.getStoreName(), null, values);
                        }
                    }
                } catch (Exception e) {
                    YZJLog.errorException(e);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else if ("del".equals(quickExpr.action)) {
            // A delete removes every matching row and runs outside a transaction; any action other
            // than add or del writes nothing.
            db.delete(DUMY.getStoreName(), querywhereClause, whereArgs);
        }
    }

    // 保存一组表情回应
    public static void swapAllByMsgId(@Nullable SQLiteDatabase originDb, String groupId, String msgId,
                                      List<MsgQuickExpr> exprs, String dataKey) {
        // Deletes the message's rows for this dataKey and inserts exprs, all in one transaction,
        // so an exception leaves the old rows in place. For example, exprs holding a by p1, null,
        // and b with an empty personId leave only the a row.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        // A caller that already holds a transaction on this group database can pass it in, so this
        // work becomes part of that transaction.
        SQLiteDatabase db = originDb;
        if (originDb == null) {
            db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        }
        db.beginTransaction();
        try {
            // The match is on dataKey equality, so rows with a NULL dataKey are not removed here.
            db.delete(DUMY.getStoreName(), "msgId = ? and dataKey = ?",
                    new String[]{msgId, dataKey});
            // A null list only clears the existing rows.
            if (exprs != null) {
                for (int i = 0; i < exprs.size(); i++) {
                    MsgQuickExpr expr = exprs.get(i);
                    if (expr == null || TextUtils.isEmpty(expr.expr) || TextUtils.isEmpty(expr.personId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("msgId", msgId);
                    values.put("expr", expr.expr);
                    values.put("personId", expr.personId);
                    values.put("openId", expr.openId);
                    values.put("eid", expr.eid);
                    values.put("dataKey", dataKey);
                    db.insert(DUMY.getStoreName(), null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.error(QuickExprStore.class.getSimpleName(), e.getMessage());
        } finally {
            // An IllegalStateException from endTransaction is logged, not rethrown.
            try {
                db.endTransaction();
            } catch (IllegalStateException e) {
                YZJLog.error(QuickExprStore.class.getSimpleName(), e.getMessage());
            }
        }
    }

    public static void swapAllQuickExprsByMsgId(@Nullable SQLiteDatabase originDb, String groupId,
                                                String msgId, List<MsgQuickExpr> exprs) {
        // Fixes dataKey to "quickExpr", the key that getAndAttachToMsgList maps into quickExprs.
        swapAllByMsgId(originDb, groupId, msgId, exprs, "quickExpr");
    }

    public static void swapAllStreamQuickExprsByMsgId(@Nullable SQLiteDatabase originDb, String groupId,
                                                      String msgId, List<MsgQuickExpr> exprs) {
        // Fixes dataKey to "msgStreamVote", the key that getAndAttachToMsgList maps into
        // streamQuickExprs.
        swapAllByMsgId(originDb, groupId, msgId, exprs, "msgStreamVote");
    }
}

/*
 * Offers two ways to get a group's messages: fetchMsgsFromServer builds a FetchMsgManager for the
 * group and passes its results on to the caller's callback, while loadMsgFromDB reads one page
 * from the group's local MsgCacheItem table, runs MsgCacheItem.sideloadMsgChg over it and writes a
 * timing entry to the long-connection log. The two methods share no state.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.msg;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.msg.FetchMsgManager;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.LongConnectLogInfo;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class FetchPublicMsgManager {
    private static FetchPublicMsgManager instance;
    private static RecMessageItem emptyItem = new RecMessageItem();

    /**
     * Creates the single shared instance on first use; synchronized so two first callers cannot
     * each create one.
     */
    public static synchronized FetchPublicMsgManager getInstance() {
        if (instance == null) {
            instance = new FetchPublicMsgManager();
        }
        return instance;
    }

    public void fetchMsgsFromServer(final String groupId, String clientCreateTime, String msgCursor, int size,
                                    final FetchMsgManager.IFetchCallBack callBack) {
        // The first participant's personId becomes the oid given to FetchMsgManager; with no
        // participants it stays the empty string.
        List<ComUserIds> ccComUserIds = XTMessageDataHelper.getGroupParticipantIds(groupId);
        String oid = "";
        if (ccComUserIds.size() > 0) {
            oid = ccComUserIds.get(0).getPersonId();
        }
        // The wrapper forwards errors and loaded pages to the caller's callback with every
        // argument unchanged.
        FetchMsgManager fetchMsgManager = new FetchMsgManager(groupId, oid, "", new FetchMsgManager.IFetchCallBack() {
            @Override
            public void onError4(int statusCode, String errorMessage, int mode) {
                callBack.onError4(statusCode, errorMessage, mode);
            }

            @Override
            public void onMsgsLoaded(@NonNull @NotNull List<RecMessageItem> msgItems, String cursor, int mode, boolean rightAfter, int statusCode) {
                callBack.onMsgsLoaded(msgItems, cursor, mode, rightAfter, statusCode);
            }
        });
        fetchMsgManager.requestMsgList(clientCreateTime, msgCursor, size);
    }

    /**
     * pageNum counts from zero: pageNum 2 with pageSize 20 gives limit 20 offset 40, the 41st to
     * 60th newest messages, skipping msgType 9.
     */
    public List<RecMessageItem> loadMsgFromDB(String groupId, int pageNum, int pageSize) {
        long start = System.currentTimeMillis();
        List<RecMessageItem> msgsRet = new ArrayList<>();
        long rowId = -1;

        String sql = "select * from MsgCacheItem where groupId = ? and msgType != 9 order by sendTime desc limit " + pageSize
                + " offset " + (pageNum * pageSize);
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId,false);
        try {
            try (Cursor cursors = db.rawQuery(sql, new String[]{groupId})) {
                cursors.moveToFirst();
                while (!cursors.isAfterLast()) {
                    // Rows arrive newest first, and inserting each at index 0 reverses them, so
                    // the list runs oldest to newest. An empty result puts the cursor past the end
                    // at once, which gives an empty list.
                    msgsRet.add(0, MsgCacheItem.cursorToMsg(cursors));
                    cursors.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any query failure is rethrown unchecked with the group id attached, so the caller
            // sees an error rather than an empty page.
            throw new RuntimeException("loadMsgFromDB failed for group " + groupId, e);
        }
        // The highest ROWID of the whole table, not just this group, is only logged; if this query
        // fails, rowId stays -1 and loading goes on.
        try (Cursor c = db.rawQuery("select max(ROWID) from MsgCacheItem", null)) {
            if (c.moveToFirst()) {
                rowId = c.getLong(0);
            }
        } catch (Exception ignored) {
        }
        long subQryCostTime = System.currentTimeMillis();
        MsgCacheItem.sideloadMsgChg(groupId, msgsRet);
        long subHandleCost = System.currentTimeMillis();
        boolean isExtGroup = GroupUtils.hasKdSuffix(groupId);
        LongConnectLogInfo logInfo = new LongConnectLogInfo();
        logInfo.setTag(MsgCacheItem.class.getSimpleName());

        // useTime spans from the start through sideloading, while subQryTime covers only the
        // sideload step.
        logInfo.setMessage(String.format(Locale.US,
                "sql_%s useTime_%d isExt_%s maxRowId_%d customType_sql subQryTime_%d",
                "loadMsgFromDB", subHandleCost - start, isExtGroup, rowId, subHandleCost - subQryCostTime));
        LogManager.getInstance().writeLongConnectLog("", logInfo, 100);

        return msgsRet;
    }

}

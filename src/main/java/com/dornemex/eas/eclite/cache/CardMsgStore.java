/*
 * Keeps one row per cardId in a table of card JSON, its local update time, the latest server
 * update time and a retry count, and from these works out whether a card still needs a refresh.
 * getAndAttachToMsgList (for a batch of messages) and getCardInfo (for one card) read rows and
 * hand out the JSON, its timestamp and a needUpdate flag. updateChangedCardIds records newer
 * server times and resets the retry count. updateCardJson stores fetched JSON and counts an
 * attempt when isAutoGen is set. calcNeedUpdateByEntity joins both sides, and every call uses the
 * shared writable database from StoreManager.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.cardkit.CardInfo;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.imsdk.utils.IMSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardMsgStore extends Store {

    /**
     * Instance used by the static methods to get the table name through getStoreName.
     */
    public static CardMsgStore DUMY = new CardMsgStore();

    /**
     * Returns 1 while the stored JSON is older than the server time and fewer than MAX_TRY
     * attempts are counted. Example: cardJsonUpdateTime 100, serverUpdateTime 200 and tryCount 3
     * give 1, while tryCount 10 gives 0, so a card stops being flagged after ten counted attempts.
     */
    private static int calcNeedUpdateByEntity(@NonNull Entity entity) {
        if (entity.cardJsonUpdateTime < entity.serverUpdateTime && entity.tryCount < MAX_TRY) {
            return 1;
        }
        return 0;
    }

    public static void getAndAttachToMsgList(List<RecMessageItem> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        // Builds one IN list from the ids of interactive card messages, so the batch needs a
        // single query; messages of other types or with empty ids are left untouched.
        StringBuilder condition = new StringBuilder("(");
        List<InteractiveCardMsgEntity> cardList = new ArrayList<>();
        for (RecMessageItem msg : msgs) {
            if (msg == null || !(msg instanceof InteractiveCardMsgEntity) ) {
                continue;
            }
            InteractiveCardMsgEntity card = (InteractiveCardMsgEntity) msg;
            String cardId = card.getCardId();
            if (TextUtils.isEmpty(cardId)) {
                continue;
            }
            cardList.add(card);
            // Each id is quoted and followed by a comma, e.g. ids a and b'c give ('a','b''c',
            // before the closing step.
            condition.append("'");
            // 转义单引号，避免拼接 SQL 出错
            condition.append(cardId.replace("'", "''"));
            condition.append("'");
            condition.append(',');
        }
        // A length of 1 means only the opening bracket was written: no card had an id, so there is
        // nothing to query.
        if (condition.length() == 1) {
            return;
        }
        // Swaps the trailing comma for the closing bracket, giving ('a','b''c').
        condition.replace(condition.length() - 1, condition.length(), ")");
        String sel = "cardId in " + condition;
        final SQLiteDatabase db = StoreManager.getWritableDb();
        final Map<String, Entity> cardMap = new HashMap<>();

        // If the query throws, cardMap stays empty and every card takes the no-row branch below.
        try (Cursor c = db.query(DUMY.getStoreName(), null, sel, null, null, null, null);) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Entity item = Entity.fromCursor(c);
                cardMap.put(item.cardId, item);
                c.moveToNext();
            }
        } catch (Exception e) {

        }
        // Second pass over the cards collected above, matched to rows by cardId.
        for (InteractiveCardMsgEntity card : cardList) {
            String cardId = card.getCardId();
            Entity entity = cardMap.get(cardId);
            if (entity == null) {
                // A card with no row is flagged only when it was created within 30000 ms of the
                // first login time. Example: first login 1000000, createTime 1020000, difference
                // 20000, needUpdate 1; createTime 1040000 gives needUpdate 0.
                boolean noEntityPushtoMax = card.getCreateTime() - IMSP.getOrInitFirstLoginTime() > 30 * 1000;
                card.setCardJsonUpdateTime(0);
                card.setNeedUpdate(noEntityPushtoMax ? 0 : 1);
                continue;
            }
            // Only non-empty JSON is copied; otherwise the update time is set to 0 so the card
            // carries no cached timestamp.
            if (!TextUtils.isEmpty(entity.cardJson)) {
                card.setCardJson(entity.cardJson);
                card.setCardJsonUpdateTime(entity.cardJsonUpdateTime);
            } else {
                card.setCardJsonUpdateTime(0);
            }
            card.setNeedUpdate(calcNeedUpdateByEntity(entity));
        }

    }

    /**
     * Single-card form of the same rules; always returns a CardInfo, whose needUpdate is the only
     * value set when no row exists.
     */
    public static CardInfo getCardInfo(String cardId, long createTime) {
        CardInfo info = new CardInfo();
        Entity entity = getEntityByCardId(cardId);

        if (entity == null) {
            boolean noEntityPushtoMax = createTime - IMSP.getOrInitFirstLoginTime() > 30 * 1000;
            info.needUpdate = noEntityPushtoMax ? 0 : 1;
            return info;
        }
        int needUpdate = calcNeedUpdateByEntity(entity);
        info = new CardInfo(entity.cardJson, entity.cardJsonUpdateTime, needUpdate);
        return info;
    }


    /**
     * Returns null when no row matches or the query throws.
     */
    private static Entity getEntityByCardId(String cardId) {
        final SQLiteDatabase db = StoreManager.getWritableDb();
        Entity entity = null;
        try (Cursor c = db.query(DUMY.getStoreName(), null, "cardId = ?", new String[]{cardId}, null, null, null);) {

            if (c.moveToFirst()) {
                entity = Entity.fromCursor(c);
            }
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Inserts a new row, or overwrites the JSON and time of an existing one; a new row gets no
     * tryCount or serverUpdateTime value here.
     */
    public static void updateCardJson(String cardId, String cardJson, long cardJsonUpdateTime, boolean isAutoGen) {

        final SQLiteDatabase db = StoreManager.getWritableDb();

        ContentValues cv = new ContentValues();
        cv.put("cardId", cardId);
        cv.put("cardJson", cardJson);
        cv.put("cardJsonUpdateTime", cardJsonUpdateTime);
        Entity old = getEntityByCardId(cardId);

        if (old == null) {
            db.insert(DUMY.getStoreName(), null, cv);
        } else {
            if (isAutoGen) {
                // Adds one to the stored count, e.g. 9 becomes 10, after which
                // calcNeedUpdateByEntity returns 0 for this card.
                cv.put("tryCount", ++old.tryCount);
            }
            db.update(DUMY.getStoreName(), cv, "cardId = ?", new String[]{cardId});
        }
    }

    /**
     * Runs as one transaction: for each pair it sets serverUpdateTime and resets tryCount to 0, so
     * refresh attempts start over for cards the server changed.
     */
    public static void updateChangedCardIds(List<Pair<String, Long>> changedCardIds) {
        final SQLiteDatabase db = StoreManager.getWritableDb();
        db.beginTransaction();
        try {
            for (Pair<String, Long> item : changedCardIds) {
                ContentValues cv = new ContentValues();
                cv.put("cardId", item.first);
                cv.put("serverUpdateTime", item.second);
                cv.put("tryCount", 0);
                int affectRow = db.update(DUMY.getStoreName(), cv, "cardId = ?", new String[]{item.first});
                // No row was updated, so the card is new and is inserted without JSON.
                if (affectRow == 0) {
                    db.insert(DUMY.getStoreName(), null, cv);
                }
            }
            // Reached only when the loop finished; if the loop throws, this is skipped and
            // endTransaction rolls every change back.
            try {
                db.setTransactionSuccessful();
            } catch (Exception e) {
            }
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * In-memory copy of one row, filled by column name.
     */
    private static class Entity {
        public String cardId;
        public String cardJson;
        public long cardJsonUpdateTime;
        public long serverUpdateTime;
        public int tryCount;

        static Entity fromCursor(Cursor c) {
            Entity item = new Entity();
            item.cardId = c.getString(c.getColumnIndex("cardId"));
            item.cardJson = c.getString(c.getColumnIndex("cardJson"));
            item.cardJsonUpdateTime = c.getLong(c.getColumnIndex("cardJsonUpdateTime"));
            item.serverUpdateTime = c.getLong(c.getColumnIndex("serverUpdateTime"));
            item.tryCount = c.getInt(c.getColumnIndex("tryCount"));
            return item;
        }
    }

    /**
     * The unique index created after the table keeps cardId to one row, which the
     * update-then-insert paths depend on.
     */
    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " cardId TEXT," +
                " cardJson TEXT," +
                "  cardJsonUpdateTime INTEGER," +
                " serverUpdateTime INTEGER," +
                " tryCount INTEGER  " +
                " )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE UNIQUE INDEX CardMsgCardId ON " +
                getStoreName() + " " +
                "(cardId) ";
    }

    /**
     * Upper bound on counted attempts used by calcNeedUpdateByEntity.
     */
    private static final int MAX_TRY = 10;
}

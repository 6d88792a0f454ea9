package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The persons the user has chatted with lately, with the time of last use; the persons' data are
 * read from the person tables.
 */
public class RecentContactCacheItem extends Store {

    private static final String TAG = "RecentContactCacheItem";
    private static final int RECENT_LIMIT = 50;

    public static final RecentContactCacheItem DUMY = new RecentContactCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId VARCHAR NOT NULL, eid VARCHAR DEFAULT '', openId VARCHAR DEFAULT '', lastUseTime VARCHAR)";
    }

    @Override
    public String[] getPostCreateSQLs() {
        return new String[]{
                "CREATE UNIQUE INDEX if not exists RecentContactCacheItem_Temp ON " + getStoreName() + "(personId, eid, openId)",
                "CREATE INDEX IF NOT EXISTS RecentContactCacheItem_openId_eid ON " + getStoreName() + "(openId, eid)",
                "CREATE INDEX IF NOT EXISTS RecentContactCacheItem_lastUseTime ON " + getStoreName() + "(lastUseTime)"};
    }

    /**
     * Stores each person with its lastUseTime, replacing the row kept for the same person.
     */
    public static void insertOrUpdateByPersons(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        db.beginTransaction();
        try {
            for (PersonDetail person : persons) {
                if (person == null || TextUtils.isEmpty(person.id)) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("personId", person.id);
                cv.put("eid", person.eid == null ? "" : person.eid);
                cv.put("openId", person.getOpenId() == null ? "" : person.getOpenId());
                cv.put("lastUseTime", person.lastUseTime);
                db.insertWithOnConflict(DUMY.getStoreName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "insertOrUpdateByPersons", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param isMix true to include external (kd) persons as well as internal ones
     * @return all recent contacts, most recently used first; null when the table cannot be read
     */
    public static List<PersonDetail> getAllRecentContactPersons(boolean isMix) {
        return query(isMix, null);
    }

    /**
     * @return the 50 most recently used contacts, most recent first; null when the table cannot be
     * read
     */
    public static List<PersonDetail> getRecentContactPersons(boolean isMix) {
        return query(isMix, String.valueOf(RECENT_LIMIT));
    }

    private static List<PersonDetail> query(boolean isMix, String limit) {
        List<String> ids = new ArrayList<>();
        Map<String, String> useTimes = new HashMap<>();
        try (Cursor c = StoreManager.getInstance().getReadableDb().query(DUMY.getStoreName(),
                new String[]{"personId", "lastUseTime"}, null, null, null, null, "lastUseTime DESC", limit)) {
            while (c.moveToNext()) {
                String personId = c.getString(0);
                if (!isMix && GroupUtils.hasKdSuffix(personId)) {
                    continue;
                }
                if (!useTimes.containsKey(personId)) {
                    ids.add(personId);
                }
                useTimes.put(personId, c.getString(1));
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "query", e);
            return null;
        }
        List<String> internal = new ArrayList<>();
        List<String> external = new ArrayList<>();
        for (String id : ids) {
            (GroupUtils.hasKdSuffix(id) ? external : internal).add(id);
        }
        Map<String, PersonDetail> found = new HashMap<>();
        for (PersonDetail p : XTPersonDataHelper.getInstance().queryByPersonIds(internal, false)) {
            found.put(p.id, p);
        }
        for (PersonDetail p : XTPersonDataHelper.getInstance().queryByPersonIds(external, true)) {
            found.put(p.id, p);
        }
        List<PersonDetail> persons = new ArrayList<>();
        for (String id : ids) {
            PersonDetail p = found.get(id);
            if (p != null) {
                p.lastUseTime = useTimes.get(id);
                persons.add(p);
            }
        }
        return persons;
    }

    /**
     * Deletes the person's rows: by open id and eid when the ids carry an open id, else by person
     * id.
     *
     * @return the number of rows deleted, 0 on error
     */
    public static int deleteRecentContactCacheItem(ComUserIds ids) {
        try {
            if (ids.isUseOpenId()) {
                return StoreManager.getWritableDb().delete(DUMY.getStoreName(), "openId = ? and eid = ?",
                        new String[]{ids.getOpenId(), ids.getEid()});
            }
            return StoreManager.getWritableDb().delete(DUMY.getStoreName(), "personId = ?",
                    new String[]{ids.getPersonId()});
        } catch (Exception e) {
            YZJLog.error("im-db", "delete RecentContactCacheItem e = " + e);
            return 0;
        }
    }
}

/*
 * Keeps a local table of related people, one row per person with personId, state, priority, openId
 * and eid, behind a lazily created singleton whose table name is read once from
 * RelatedPersonCacheItem.DUMY. Each public batch method gets the writable database from
 * StoreManager, opens a transaction and loops over its input, calling the private updatePerson,
 * updatePersonByOpenId or insertPerson helpers, which fetch the writable database again and write
 * one row. Update-then-insert methods treat an update count of zero as "row absent" and fall back
 * to an insert. The query methods read rows back by state value or by a non-empty eid, and
 * resetStateTwoToOne moves every state-2 row to state 1.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XTRelatedPersonDataHelper {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees its tableName already assigned.
     */
    private volatile static XTRelatedPersonDataHelper instance;

    private String tableName;

    private XTRelatedPersonDataHelper() {
        // The store name is captured once here, so for the life of the process every query and
        // write in this class goes to this table.
        tableName = RelatedPersonCacheItem.DUMY.getStoreName();
    }

    /**
     * The first check avoids taking the class lock once the instance exists; the second check,
     * under the lock, stops two threads that both saw null from each building an instance.
     */
    public static XTRelatedPersonDataHelper getInstance() {
        if (instance == null) {
            synchronized (XTRelatedPersonDataHelper.class) {
                if (instance == null) {
                    instance = new XTRelatedPersonDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row for each non-null entry of group.newParticipantIds with per-row logging
     * turned off, after logging a summary of the group. A null group or a null or empty
     * participant list is logged and then writes nothing.
     */
    private void insertByGroup(Group group, int state, int priority) {
        String log = "insertByGroup ----> ";
        log += "group: ";
        log += group == null ? "NULL" : group.groupName;
        log += ", ";
        log += "state: ";
        log += state;
        log += ", ";
        log += "priority: ";
        log += priority;
        log += ", ";
        log += "newParticipantIds: ";
        // The value -1 means there is nothing to print, so the list is only turned into an array
        // when it is non-null and non-empty.
        int size = group == null || group.newParticipantIds == null || group.newParticipantIds.isEmpty() ? -1 : group.newParticipantIds.size();
        log += size != -1
                ? Arrays.toString(group.newParticipantIds.toArray())
                : "NULL";

        YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper " + log);
        if (group == null || group.newParticipantIds == null ||
                group.newParticipantIds.size() <= 0) {
            return;
        }
        for (int i = 0; i < group.newParticipantIds.size(); i++) {
            ComUserIds comUserIds = group.newParticipantIds.get(i);
            if (comUserIds != null) {
                insertPerson(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid(), false);
            }
        }

    }

    private void insertPersonLogged(String personId, int state, int priority, String openId, String eid){
        insertPerson(personId, state, priority, openId, eid, true);
    }

    /**
     * A row needs either a personId or both an openId and an eid; for example, an empty personId
     * with openId set but eid empty is skipped before anything is logged or written. The logged
     * flag only controls the log line; the insert itself is the same.
     */
    private void insertPerson(String personId, int state, int priority, String openId, String eid, boolean logged) {
        if (TextUtils.isEmpty(personId) && (TextUtils.isEmpty(openId) || TextUtils.isEmpty(eid))) {
            return;
        }
        
        if (logged){
            String log = "insertByPersonId ----> ";
            log += "personId: ";
            log += personId;
            log += ", ";
            log += "openId: ";
            log += openId;
            log += ", ";
            log += "state: ";
            log += state;
            log += ", ";
            log += "priority: ";
            log += priority;
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper " + log);
        }
        
        SQLiteDatabase db = StoreManager.getWritableDb();
        ContentValues values = buildValues(personId, state, priority, openId, eid);
        
        try{
            // With CONFLICT_IGNORE, an insert that breaks a table constraint is dropped and the
            // existing row keeps its values, and any other exception is swallowed, so the caller
            // gets no signal either way.
            db.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
        }catch (Exception e) {

        }
    }

    /**
     * Overwrites state, priority, openId and eid on every row whose personId matches, with null
     * openId or eid written as empty strings. The return value is the number of rows changed; an
     * empty personId returns 0 without touching the database, which callers read the same as "no
     * row found".
     */
    private int updatePerson(String personId, int state, int priority, String openId, String eid) {
        if (TextUtils.isEmpty(personId)){
            return 0;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        ContentValues values = buildValues(personId, state, priority, openId, eid);
        String where = "personId = ?";
        String[] params = {personId};

        int updated = db.update(tableName, values, where, params);
        return updated;
    }

    /**
     * Like updatePerson, but a row only matches when personId, openId and eid all equal the given
     * values, so a row with the same personId and a different openId or eid is left alone and the
     * caller falls back to an insert.
     */
    private int updatePersonByOpenId(String personId, int state, int priority, String openId, String eid) {
        if (TextUtils.isEmpty(personId)){
            return 0;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        ContentValues values = buildValues(personId, state, priority, openId, eid);
        String where = "personId = ? and openId = ? and eid = ?";
        String[] params = {personId, openId, eid};

        int updated = db.update(tableName, values, where, params);
        return updated;
    }

    /**
     * Null openId and eid are stored as empty strings, so rows written here never hold NULL in
     * those columns, and the query methods' eid != '' filter then reliably separates rows with and
     * without an eid.
     */
    private ContentValues buildValues(String personId, int state, int priority, String openId, String eid) {
        ContentValues values = new ContentValues();
        values.put("personId", personId);
        values.put("state", state);
        values.put("priority", priority);
        values.put("openId", openId == null ? "" : openId);
        values.put("eid", eid == null ? "" : eid);
        return values;
    }

    /**
     * Sets state to the given value on every row whose current state equals target, in one
     * statement and without a transaction of its own.
     */
    private void updateStateValue(int target, int state) {
        SQLiteDatabase db = StoreManager.getWritableDb();
        ContentValues values = new ContentValues();
        values.put("state", state);
        String where = "state = ?";
        String[] params = {String.valueOf(target)};

        db.update(tableName, values, where, params);
    }


    /**
     * Updates each entry with a non-empty personId and returns only the entries that matched at
     * least one row, so the caller learns which people were already stored. An exception before
     * setTransactionSuccessful makes endTransaction roll back the whole batch and is not rethrown;
     * the list is still returned and may name entries whose update was rolled back.
     */
    public List<RelatedPerson> updateByRelatedPersons(List<RelatedPerson> relatedPersonList, int state, int priority){
        List<RelatedPerson> list = new ArrayList<>();
        if (relatedPersonList != null && relatedPersonList.size() > 0){
            SQLiteDatabase db = StoreManager.getWritableDb();
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByRelatedPersons, start");
            // The total counts changed rows, not entries, so one personId stored in two rows adds
            // 2.
            int total = 0;
            try {
                db.beginTransaction();
                for (int i = 0; i < relatedPersonList.size(); i++) {
                    RelatedPerson related = relatedPersonList.get(i);
                    if (!TextUtils.isEmpty(related.personId)) {
                        int updated = updatePerson(related.personId, state, priority, related.openId, related.eid);
                        if (updated > 0){
                            list.add(related);
                        }
                        total += updated;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
                YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByRelatedPersons, total updated: " + total);
            }
        }
        return list;
    }

    /**
     * Seeds the table only when it has no rows: every participant of every group from
     * XTMessageDataHelper.loadAllInnerChatGroups is inserted, then the current user from Me. It is
     * synchronized so that on this singleton two callers cannot both see a count of zero and seed
     * twice. It returns true only when seeding ran.
     */
    public synchronized boolean initIfEmpty(int state, int priority) {

        SQLiteDatabase db = StoreManager.getWritableDb();
        long count = DatabaseUtils.queryNumEntries(db, tableName);
        boolean shouldInit = count <= 0;
        YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup initIfEmpty isEmpty " + shouldInit);
        if (shouldInit) {
            List<Group> groups = XTMessageDataHelper.loadAllInnerChatGroups();
            // An empty group list is logged as -1 instead of 0.
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup initIfEmpty allGroups " + (groups.isEmpty() ? -1 : groups.size()));
            // A null registerEid makes insertByGroupList skip its open_eid check and write
            // straight away.
            insertByGroupList(groups, state, priority, null);
            insertPersonLogged(Me.get().id, state, priority, Me.get().openId, Me.get().open_eid);
        }
        return shouldInit;
    }

    /**
     * A null or empty group list writes nothing. With a registerEid, the write only happens if the
     * current user's open_eid still equals it, checked under StoreManager.lock; otherwise db stays
     * null and the groups are dropped with no log. All groups go into one transaction, which is
     * rolled back and logged if any insert throws out of the loop.
     */
    public void insertByGroupList(List<Group> groups, int state, int priority, String registerEid) {
        if (groups == null || groups.size() <= 0) {
            return;
        }

        SQLiteDatabase db = null;
        if (TextUtils.isEmpty(registerEid)) {
            db = StoreManager.getWritableDb();
        } else {
            synchronized (StoreManager.lock) {
                if (TextUtils.equals(Me.get().open_eid, registerEid)) {
                    db = StoreManager.getWritableDb();
                }
            }
        }

        if (db != null) {
            try {
                db.beginTransaction();
                for (int i = 0; i < groups.size(); i++) {
                    Group group = groups.get(i);
                    insertByGroup(group, state, priority);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroupList, db exception 1");
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroupList, db exception 1");
                }
            }
        }
    }

    /**
     * Returns every row whose eid is not the empty string; on any query error it returns the rows
     * read so far, possibly none. The try-with-resources block closes the cursor even when reading
     * a column throws.
     */
    public List<RelatedPerson> getPersonsWithEid(){
        List<RelatedPerson> relatedPersons = new ArrayList<>();
        String where = " eid != ?";
        String[] params = {""};

        try{
            SQLiteDatabase db = StoreManager.getWritableDb();
            try (Cursor cursor = db.query(tableName, null, where, params, null, null, null)){
                while (cursor.moveToNext()) {
                    RelatedPerson person = new RelatedPerson();
                    person._id = cursor.getLong(cursor.getColumnIndex("_id"));
                    person.personId = cursor.getString(cursor.getColumnIndex("personId"));
                    person.state = cursor.getInt(cursor.getColumnIndex("state"));
                    person.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                    person.eid = cursor.getString(cursor.getColumnIndex("eid"));
                    person.openId = cursor.getString(cursor.getColumnIndex("openId"));
        
                    relatedPersons.add(person);
                }
            }
        }catch (Exception e) {

        }
        return relatedPersons;
    }

    /**
     * Returns every row with state 1, filling the same fields as getPersonsWithEid; errors yield a
     * partial or empty list.
     */
    public List<RelatedPerson> getPersonsWithStateOne(){
        List<RelatedPerson> relatedPersons = new ArrayList<>();
        String where = " state = ? ";
        String[] params = {String.valueOf(1)};
        
        try{
            SQLiteDatabase db = StoreManager.getWritableDb();
            try (Cursor cursor = db.query(tableName, null, where, params, null, null, null)){
                while (cursor.moveToNext()) {
                    RelatedPerson person = new RelatedPerson();
                    person._id = cursor.getLong(cursor.getColumnIndex("_id"));
                    person.personId = cursor.getString(cursor.getColumnIndex("personId"));
                    person.state = cursor.getInt(cursor.getColumnIndex("state"));
                    person.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                    person.eid = cursor.getString(cursor.getColumnIndex("eid"));
                    person.openId = cursor.getString(cursor.getColumnIndex("openId"));
        
                    relatedPersons.add(person);
                }
            }
        }catch (Exception e) {

        }
        return relatedPersons;
    }

    /**
     * Returns rows with state 0 and a non-empty eid as ComUserIds, carrying only personId, eid and
     * openId and not state or priority.
     */
    public List<ComUserIds> getPendingUserIds() {
        List<ComUserIds> relatedPersons = new ArrayList<>();
        String where = " state = ? and eid != ?";
        String[] params = {String.valueOf(0), ""};
        
        try{
            SQLiteDatabase db = StoreManager.getWritableDb();
            try (Cursor cursor = db.query(tableName, null, where, params, null, null, null)){
                while (cursor.moveToNext()) {

                    ComUserIds person = new ComUserIds();
                    person.setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
                    person.setEid(cursor.getString(cursor.getColumnIndex("eid")));
                    person.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
        
                    relatedPersons.add(person);
                }
            }
        }catch (Exception e) {

        }
        return relatedPersons;
    }

    /**
     * Updates by personId alone and passes empty strings for openId and eid, so matched rows lose
     * both values and then no longer appear in getPersonsWithEid or getPendingUserIds. Empty ids
     * are skipped, and an exception rolls back the whole batch without being rethrown.
     */
    public void updateByPersonIds(List<String> personIds, int state, int priority) {
        if (personIds != null && personIds.size() > 0) {
            SQLiteDatabase db = StoreManager.getWritableDb();
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, start");
            int total = 0;
            try {
                db.beginTransaction();
                for (int i = 0; i < personIds.size(); i++) {
                    String personId = personIds.get(i);
                    if (!TextUtils.isEmpty(personId)) {
                        int updated = updatePerson(personId, state, priority, "", "");
                        total += updated;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
                YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, total updated: " + total);
            }
        }
    }

    public void updateByJsonArray(JSONArray jsonArray, int state, int priority) {
        updateByJsonArrayInternal(jsonArray, state, priority, false);
    }

    /**
     * Reads openId, eid and personId from each JSON element with optString, so a missing key
     * becomes an empty string, and writes only entries that ComUserIds.isCanUpdateDb accepts. With
     * shouldInsert, an entry that updated no row is inserted and counted as 1, even if that insert
     * is ignored. A non-object element gives a null jsonObject, and the resulting exception rolls
     * back the whole batch.
     */
    public void updateByJsonArrayInternal(JSONArray jsonArray, int state, int priority, boolean shouldInsert) {
        if (jsonArray != null && jsonArray.length() > 0) {
            SQLiteDatabase db = StoreManager.getWritableDb();
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, start");
            int total = 0;
            try {
                db.beginTransaction();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String openId = jsonObject.optString("openId");
                    String eid = jsonObject.optString("eid");
                    jsonObject.optString("type");
                    String personId = jsonObject.optString("personId");

                    ComUserIds comUserIds = new ComUserIds(personId, openId, eid);
                    if (comUserIds.isCanUpdateDb()) {
                        int updated = updatePerson(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid());
                        if (updated == 0 && shouldInsert){
                            insertPersonLogged(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid());
                            updated = 1;
                        }
                        total += updated;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
                YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, total updated: " + total);
            }
        }
    }

    /**
     * Same per-entry update as updateByRelatedPersons, but it returns nothing and never inserts,
     * so entries with no stored row are dropped.
     */
    public void updateExistingByRelatedPersons(List<RelatedPerson> relatedPersonList, int state, int priority) {
        if (relatedPersonList != null && relatedPersonList.size() > 0) {
            SQLiteDatabase db = StoreManager.getWritableDb();
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByRelatedPersons, start");
            int total = 0;
            try {
                db.beginTransaction();
                for (int i = 0; i < relatedPersonList.size(); i++) {
                    RelatedPerson related = relatedPersonList.get(i);
                    if (!TextUtils.isEmpty(related.personId)) {
                        int updated = updatePerson(related.personId, state, priority, related.openId, related.eid);
                        total += updated;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
                YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper updateByRelatedPersons, total updated: " + total);
            }
        }
    }

    /**
     * Each entry accepted by isCanUpdateDb is updated only where personId, openId and eid all
     * match; when none match, a new row is inserted and logged. An entry with an existing personId
     * and a different openId or eid therefore gets a second insert attempt, which is silently
     * dropped if it breaks a table constraint.
     */
    public void insertOrUpdateByRelatedPersons(List<RelatedPerson> relatedPersonList, int state, int priority) {
        if (relatedPersonList != null && relatedPersonList.size() > 0) {
            SQLiteDatabase db = StoreManager.getWritableDb();
            try {
                db.beginTransaction();
                for (int i = 0; i < relatedPersonList.size(); i++) {
                    RelatedPerson related = relatedPersonList.get(i);
                    ComUserIds comUserIds = new ComUserIds(related.personId, related.openId, related.eid);
                    if (comUserIds.isCanUpdateDb()) {
                        int updated = updatePersonByOpenId(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid());
                        if (updated == 0) {
                            insertPersonLogged(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid());
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Builds each ComUserIds with no openId or eid, updates by personId alone, and inserts a
     * logged row when no row matched. Rows that match take whatever openId and eid the ComUserIds
     * returns, written as empty strings if those are null.
     */
    public void insertOrUpdateByPersonIds(List<String> personIds, int state, int priority) {
        if (personIds != null && personIds.size() > 0) {
            SQLiteDatabase db = StoreManager.getWritableDb();
            try {
                db.beginTransaction();
                for (int i = 0; i < personIds.size(); i++) {
                    String personId = personIds.get(i);
                    ComUserIds comUserIds = new ComUserIds(personId, null, null);
                    if (comUserIds.isCanUpdateDb()) {
                        int updated = updatePerson(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid());
                        if (updated == 0) {
                            insertPersonLogged(comUserIds.getPersonId(), state, priority, comUserIds.getOpenId(), comUserIds.getEid());
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Every row in state 2 is moved to state 1 in a single update.
     */
    public void resetStateTwoToOne() {
        updateStateValue(2, 1);
    }
}

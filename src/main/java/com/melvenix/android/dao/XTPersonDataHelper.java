/*
 * Stores and reads person records in the PersonCacheItem table, which exists in two stores: a
 * personal database for colleagues and a global database for external persons, picked by
 * getDatabase from an isExt flag. Reads turn cursor rows into PersonDetail objects through
 * cursorToDetail, and many lookups retry in the other store or with the external suffix stripped
 * when the first query finds nothing. Writes build ContentValues from a PersonDetail and try
 * updates keyed by openId and eid, then personId and eid, then personId alone, inserting only when
 * none matches. Batch writes share one transaction and post a SyncPersonEvent; getInstance hands
 * out one shared instance.
 */
package com.melvenix.android.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.ParticipantInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.inter.IParseFilterPaticipant;
import com.galvonex.cooperation.inter.IParsePaticipant;
import com.galvonex.cooperation.present.ComOpenIdAndEid;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.data.db.Database;
import com.galvonex.data.db.GlobalDatabase;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.RemarkUpdateRequest;
import com.galvonex.response.UserStatus;
import com.galvonex.utils.InternationalUtils;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no database handle of its own: each call fetches the store it needs, so the only state
 * kept between calls is the remarkUpdated flag and the lazily built singleton.
 */
public final class XTPersonDataHelper {
    /**
     * Declares the columns of PersonCacheItem for table creation. The query and write methods
     * below name these columns by literal strings, so renaming a column here means changing those
     * strings as well.
     */
    public static final class PersonListDBInfo implements KDBaseColumns {

        public static final SQLiteTable TABLE;

        static {
            Column.DataType text = Column.DataType.TEXT;
            Column.DataType integer = Column.DataType.INTEGER;
            // Columns with NOT NULL defaults take them whenever an insert omits the value, as the
            // remark-only and status-only inserts in this class do: share and subscribe start at
            // 1, while fold, reply, canUnsubscribe, manager and personType start at 0.
            // canRejectMsg and reject hold 2 for true and 1 for false, matching the writes in
            // toContentValues and insertOrUpdateDetail and the ==2 test in cursorToDetail.
            TABLE = new KDSQLiteTable("PersonCacheItem")
                    .addColumnWithDefault("personId", text, "NOT NULL").addColumn("wbUserId", text)
                    .addColumn("name", text).addColumn("pinyin", text)
                    .addColumnWithDefault("share", integer, "NOT NULL DEFAULT 1").addColumn("defaultPhone", text)
                    .addColumn("department", text).addColumn("jobTitle", text).addColumn("photoId", text)
                    .addColumn("photoUrl", text).addColumn("orgIdPath", text).addColumn("lastUseTime", text)
                    .addColumn("hasOpened", integer).addColumnWithDefault("subscribe", integer, "NOT NULL DEFAULT 1")
                    .addColumnWithDefault("fold", integer, "NOT NULL DEFAULT 0")
                    .addColumnWithDefault("reply", integer, "NOT NULL DEFAULT 0")
                    .addColumnWithDefault("canUnsubscribe", integer, "NOT NULL DEFAULT 0")
                    .addColumn("i18nNames", text).addColumn("menu", text)
                    .addColumnWithDefault("manager", integer, "NOT NULL DEFAULT 0").addColumn("note", text)
                    .addColumnWithDefault("personType", integer, "NOT NULL DEFAULT 0").addColumn("status", integer)
                    .addColumn("activeTime", text).addColumn("greeted", integer).addColumn("oid", text)
                    .addColumnWithDefault("eid", text, "DEFAULT ''").addColumnWithDefault("openId", text, "DEFAULT ''")
                    .addColumn("contact2", text).addColumn("parttimejob", text).addColumn("sychFlag", integer)
                    .addColumn("clientId", text).addColumn("extstatus", integer).addColumn("gender", integer)
                    .addColumn("friendRemarks", text).addColumn("remindRegisterTime", text)
                    .addColumn("remark_name", text).addColumn("remark_companyname", text).addColumn("remark", text)
                    .addColumn("company", text).addColumn("work_status", text).addColumn("sortLetter", text)
                    .addColumn("sortLetterSort", text).addColumn("workStatusJson", text).addColumn("orgFlagId", text)
                    .addColumn("orgFlagName", text).addColumn("jobNo", text).addColumn("pubAttribute", integer)
                    .addColumn("i18nNotes", text).addColumn("fileAssistantUnread", text).addColumn("rootOrgId", text)
                    .addColumn("signature", text).addColumn("instructor", text).addColumn("empType", text)
                    .addColumn("canRejectMsg", integer).addColumn("reject", integer);
        }
    }


    public interface IPersonCallback {
        PersonDetail getPerson(ComUserIds comUserIds);
    }

    /**
     * Reports the outcome of updateRemark: false straight away for an empty personId or a missing
     * database, then true or false once the background write succeeds or fails.
     */
    public interface RemarkCallBack {
        void onResult(boolean result);
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance whose construction it cannot yet see.
     */
    private static volatile XTPersonDataHelper instance;
    /**
     * Set to true by updateRemark after a remark write succeeds; nothing in this class clears it
     * except setRemarkUpdated, so a reader that wants to notice the next change has to reset it
     * itself.
     */
    boolean remarkUpdated;

    private XTPersonDataHelper() {
    }

    public boolean isRemarkUpdated() {
        return this.remarkUpdated;
    }

    public void setRemarkUpdated(boolean remarkUpdated) {
        this.remarkUpdated = remarkUpdated;
    }

    /**
     * Row id column name of the chosen store; findByRowId selects on it, and getPersonIdsByPhone
     * and getPersonIdsByName return it, so those numbers are row ids, not personIds.
     */
    private String getIdColumn(boolean isExt) {
        return isExt ? GlobalDatabase.getInstance().getRowIdColumn() : PersonalDatabase.getInstance().getRowIdColumn();
    }

    @Deprecated
    public PersonDetail findPersonalByOpenId(String openId) {
        // Searches the personal store only, by openId; getPersonsOrRemote calls it first and
        // reaches the global store only when asked.
        return findByOpenIdInDb(false, openId);
    }

    @Deprecated
    public PersonDetail findByIdOrExt(String personId) {
        // Three lookups in turn: the id as given as a personId (findByComUserIds already tries
        // both stores), the id with its external suffix stripped, and finally the raw string as an
        // openId, in the global store when it carries the suffix and in the personal one
        // otherwise. For an id X followed by the suffix, the second step looks up X and the third
        // looks up the full string as an openId in the global store.
        PersonDetail detail = findByComUserIds(new ComUserIds(personId, null, ""));
        if (detail == null && EcoUtils.endsWithExtSuffix(personId)) {
            detail = findByComUserIds(new ComUserIds(EcoUtils.stripExtSuffix(personId), null, ""));
        }
        if (detail == null) {
            return findByOpenIdInDb(EcoUtils.endsWithExtSuffix(personId), personId);
        }
        return detail;
    }

    @Deprecated
    public PersonDetail findByOpenIdInDb(boolean isExt, String openId) {
        Cursor c = null;
        PersonDetail result = null;
        try {
            // Only the first matching row is turned into a PersonDetail; a failing query is logged
            // and gives null, the same as no match.
            c = getDatabase(isExt, false).query("PersonCacheItem", null, "openId=?", new String[]{openId}, null, null, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                result = cursorToDetail(c);
                c.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeCursor(c);
        }
        return result;
    }

    public PersonDetail findBySelection(ComUserIds ids, boolean isEid) {
        Cursor c = null;
        PersonDetail result = null;
        try {
            // The selection string comes whole from ComUserIds.getSelection with no bound
            // arguments, and only the one store named by isEid is searched; unlike
            // findByComUserIds there is no second try in the other store.
            c = getDatabase(isEid, false).query("PersonCacheItem", null, ids.getSelection(), null, null, null, null);
            if (c.moveToFirst()) {
                result = cursorToDetail(c);
                // The stored name goes through InternationalUtils.translate before returning, as
                // in findByComUserIds; cursorToDetail alone leaves it untranslated.
                result.name = InternationalUtils.translate(result.name);
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeCursor(c);
        }
        return result;
    }

    public PersonDetail findByComUserIds(ComUserIds ids) {
        Cursor c = null;
        Cursor extCursor = null;
        PersonDetail result = null;
        try {
            // isExtPerson decides which store is searched first; the same selection is then run
            // against the other store, so a person held only in that store is still found.
            boolean isExt = ids.isExtPerson();
            c = getDatabase(isExt, false).query("PersonCacheItem", null, ids.getSelection(), null, null, null, null);
            if (c != null && c.moveToFirst()) {
                result = cursorToDetail(c);
                result.name = InternationalUtils.translate(result.name);
            }
            if (result == null) {
                // not found in the expected database, try the other one
                extCursor = getDatabase(!isExt, false).query("PersonCacheItem", null, ids.getSelection(), null, null, null, null);
                if (extCursor != null && extCursor.moveToFirst()) {
                    result = cursorToDetail(extCursor);
                    result.name = InternationalUtils.translate(result.name);
                }
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            // Each cursor is closed on its own, because the first stays open while the second
            // store is queried.
            AndroidUtils.closeCursor(c);
            AndroidUtils.closeCursor(extCursor);
        }
        return result;
    }

    /**
     * Keeps a person known only by its ids in PersonCacheItem, so that lookups by these ids find
     * it before the server's details arrive. A person already held is left as it is.
     */
    public void cacheUserIds(ComUserIds ids) {
        // Skips ids that isCanUpdateDb marks as not writable, and any ids that findByComUserIds
        // already finds in either store.
        if (!ids.isCanUpdateDb() || findByComUserIds(ids) != null) {
            return;
        }
        PersonDetail detail = new PersonDetail();
        detail.id = ids.getPersonId();
        detail.setOpenId(ids.getOpenId());
        detail.eid = ids.getEid();
        detail.oid = ids.getOid();
        // Goes through the normal write path with updateAll set: with no name or pinyin the row
        // gets sortLetter '#' and sortLetterSort 'Z#', and resolveEid fills the eid when the ids
        // carried none.
        insertOrUpdateDetail(detail, true);
    }

    public PersonDetail findByOpenIdWithFallback(String openId, boolean global) {
        // Searches only the store named by global; if the openId carries the external suffix and
        // matches nothing, the stripped openId is tried in the same store.
        PersonDetail person = queryOnePerson("openId=?", new String[]{openId}, global);
        if (person == null && EcoUtils.endsWithExtSuffix(openId)) {
            return queryOnePerson("openId=?", new String[]{EcoUtils.stripExtSuffix(openId)}, global);
        }
        return person;
    }

    public PersonDetail findByPersonIdWithFallback(String personId, boolean global) {
        // The same two-step search as findByOpenIdWithFallback, on the personId column.
        PersonDetail person = queryOnePerson("personId=?", new String[]{personId}, global);
        if (person == null && EcoUtils.endsWithExtSuffix(personId)) {
            return queryOnePerson("personId=?", new String[]{EcoUtils.stripExtSuffix(personId)}, global);
        }
        return person;
    }

    private PersonDetail queryOnePerson(String selection, String[] args, boolean isEid) {
        Cursor cursor = null;
        try {
            // Any exception during the query or the read of the first row is logged and turns into
            // null; the caller gets no other signal of a missing row.
            cursor = getDatabase(isEid, false).query("PersonCacheItem", null, selection, args, null, null, null);
            cursor.moveToFirst();
            return cursorToDetail(cursor);
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return null;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    public PersonDetail findByDefaultPhone(String phone, boolean isEid) {
        // Only rows with extstatus 1 match, so a phone held by a person with any other extstatus
        // returns null.
        return queryOnePerson("defaultPhone=? and extstatus=1", new String[]{phone}, isEid);
    }

    public PersonDetail findByKeys(String personId, String wbUserId, String eid) {
        // personId, wbUserId and eid are packed into ComUserIds, which then decides the selection
        // and the first store to search.
        return findByComUserIds(new ComUserIds(personId, wbUserId, eid));
    }

    @Deprecated
    public LinkedList<PersonDetail> findPersonsDeprecated(List<String> personIds) {
        // Ids that find no person are dropped, so the result can be shorter than personIds and its
        // positions need not line up with the input.
        LinkedList<PersonDetail> details = new LinkedList<>();
        for (String id : personIds) {
            PersonDetail detail = findByIdOrExt(id);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    public LinkedList<PersonDetail> getGroupPersons(Group group, List<String> participants) {
        LinkedList<PersonDetail> details = new LinkedList<>();
        for (String id : participants) {
            PersonDetail detail;
            // The current user is looked up by Me's own id in external groups and by the
            // participant id otherwise; with nothing stored, Me.get().getMe() fills in.
            if (Me.get().isCurrentMe(id)) {
                if (group.isExtGroup()) {
                    detail = findByIdOrExt(Me.get().id);
                } else {
                    detail = findByIdOrExt(id);
                }
                if (detail == null) {
                    detail = Me.get().getMe();
                }
            } else if (group.isExtGroup()) {
                // Other members of an external group are looked up with the participant id, its
                // suffix-stripped form as wbUserId, and the eid the group holds for them.
                detail = findByKeys(id, EcoUtils.stripExtSuffix(id), group.getEidByUserId(id));
                if (detail != null) {
                    // The found record's id is overwritten with the participant id, so the
                    // returned person carries the same id as the group's participant list.
                    detail.id = id;
                }
            } else {
                detail = findByIdOrExt(id);
            }
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    public LinkedList<PersonDetail> getPersonsOrRemote(List<String> participants, boolean isRemote) {
        LinkedList<PersonDetail> details = new LinkedList<>();
        for (String id : participants) {
            // openId lookup in the personal store first; the global store is searched only when
            // isRemote is set, and ids missing from both are skipped.
            PersonDetail detail = findPersonalByOpenId(id);
            if (detail != null) {
                details.add(detail);
            } else if (isRemote) {
                PersonDetail theDetail = findByOpenIdInDb(true, id);
                if (theDetail != null) {
                    details.add(theDetail);
                }
            }
        }
        return details;
    }

    public LinkedList<PersonDetail> getPersonsByOid(List<String> oids) {
        return getPersonsByOidList(oids, false);
    }

    /**
     * The first person stored with this oid, or null.
     */
    public PersonDetail getPersonByOid(String oid) {
        // Goes through the list version with a one-item list, so, like it, only the personal store
        // is searched.
        LinkedList<PersonDetail> details = getPersonsByOid(Collections.singletonList(oid));
        return details.isEmpty() ? null : details.getFirst();
    }

    public LinkedList<PersonDetail> getPersonsByOidList(List<String> oids, boolean isExt) {
        Cursor cursor = null;
        // A null list returns null while an empty one returns an empty list; callers have to
        // handle both.
        if (oids == null) {
            return null;
        }
        LinkedList<PersonDetail> details = new LinkedList<>();
        for (int i = 0; i < oids.size(); i++) {
            // Empty oids are skipped without a query; every other oid gets its own query, and only
            // its first matching row is kept.
            if (!StringUtils.isEmpty(oids.get(i))) {
                try {
                    cursor = getDatabase(isExt, false).query("PersonCacheItem", null, "oid=?", new String[]{oids.get(i)}, null, null, null);
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        details.add(cursorToDetail(cursor));
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    // A failing oid is logged and the loop goes on, so the result holds the
                    // persons of the oids that worked.
                    YZJLog.verboseWithThrowable("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
                } finally {
                    AndroidUtils.closeCursor(cursor);
                }
            }
        }
        return details;
    }

    public void updateRemark(Activity activity, String remark, final String personId, final RemarkCallBack callback) {
        // Early failures answer the callback on the calling thread before any background work
        // starts.
        if (TextUtils.isEmpty(personId)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Remarks are written to the personal store only.
        final Database database = getDatabase(false, true);
        if (database == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // The write runs on the shared database executor. On success the observer sets
        // remarkUpdated, posts a SyncPersonEvent and then reports true; errors from the write
        // reach onError and report false.
        RxUtils.subscribeOnExecutor(emitter -> updateRemarkInTransaction(database, personId, remark, emitter), new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                XTPersonDataHelper.this.setRemarkUpdated(true);
                BusProvider.post(new SyncPersonEvent());
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onComplete() {
            }
        }, OCDThreadUtils.INSTANCE.getDbExecutorService());
    }

    /**
     * Updates the remark on the row with this personId, or inserts a row holding only personId and
     * remark when none exists, so the other columns take their schema defaults. Any Throwable is
     * logged and passed to emitter.onError; endTransaction in finally commits only when
     * setTransactionSuccessful was reached and rolls back otherwise.
     */
    private static void updateRemarkInTransaction(Database database, String personId, String remark, ObservableEmitter<String> emitter) throws Exception {
        long updateStart = System.currentTimeMillis();
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("personId", personId);
            cv.put("remark", remark);
            // update returns the count of changed rows; 0 means no row has this personId yet.
            if (database.update("PersonCacheItem", cv, "personId=?", new String[]{personId}) == 0) {
                database.insert("PersonCacheItem", null, cv);
            }
            database.setTransactionSuccessful();
            emitter.onNext("ok");
            emitter.onComplete();
            YZJLog.verbose("XTPersonDataHelper", "update == " + (System.currentTimeMillis() - updateStart) + " ms");
        } catch (Throwable e) {
            YZJLog.error("bulkUpdateALL-->PersonDetail", e.getMessage());
            emitter.onError(e);
        } finally {
            database.endTransaction();
        }
    }

    public PersonDetail findGroupPerson(Group group, String participant) {
        // A null group gives null.
        if (group == null) {
            return null;
        }
        // Groups not ending with the external marker are resolved through the group's participant
        // table by findPersonInGroup.
        if (!group.isGroupEndWithExt()) {
            return findPersonInGroup(group.groupId, participant);
        }
        // In external groups a participant with no eid in the group's map is looked up by user id
        // alone; one with an eid goes through findByIdAndEid.
        if (group.getUserEidMap() == null || !group.getUserEidMap().containsKey(participant)) {
            return XTPersonDao.findByUserId(participant);
        }
        return findByIdAndEid(participant, group.getUserEidMap().get(participant));
    }

    public PersonDetail findPersonInGroup(String groupId, String participant) {
        PersonDetail person = null;
        // Nothing is searched when either the group id or the participant is empty.
        if (!(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(participant))) {
            try {
                // The participant's row in this group supplies its full ids; the global store is
                // searched when equalEid is false, the personal one otherwise.
                ParticipantInfo provider = XTParticipantDataHelper.queryParticipant(participant, groupId);
                if (provider != null) {
                    ComUserIds comUserIds = provider.getComUserIds();
                    person = getInstance().findBySelection(comUserIds, !comUserIds.equalEid());
                }
                // Falls back to the id-based search when the participant row is missing or its ids
                // match no person.
                if (person == null) {
                    person = getInstance().findByIdOrExt(participant);
                }
            } catch (Exception e) {
                // Failures are logged, and the method returns null or whatever person was already
                // found.
                YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
            }
        }
        return person;
    }

    public PersonDetail findByIdAndEid(String id, String eid) {
        // For an external id the suffix-stripped id doubles as wbUserId; for others wbUserId is
        // empty. With id X plus the suffix and eid e, the search uses personId X plus the suffix,
        // wbUserId X and eid e.
        return findByComUserIds(new ComUserIds(id, EcoUtils.endsWithExtSuffix(id) ? EcoUtils.stripExtSuffix(id) : "", eid));
    }

    public PersonDetail findByRowId(int rowId) {
        Cursor cursor = null;
        PersonDetail personDetail = null;
        try {
            // Personal store only; the row id is bound as text and compared with the store's row
            // id column.
            cursor = getDatabase(false, false).query("PersonCacheItem", null, getIdColumn(false) + "=?", new String[]{"" + rowId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                personDetail = cursorToDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return personDetail;
    }

    /**
     * Reads only the cursor's current row and does not move it. It also serves cursors from other
     * tables or narrower projections: other columns the cursor lacks give null or 0 through
     * getStringColumn and getIntColumn, and the id falls back to a pid and then a participantId
     * column when personId is null. Returns null only for a null cursor.
     */
    public PersonDetail cursorToDetail(Cursor c) {
        if (c == null) {
            return null;
        }
        PersonDetail detail = new PersonDetail();
        detail.id = c.getString(c.getColumnIndex("personId"));
        if (detail.id == null && c.getColumnIndex("pid") >= 0) {
            detail.id = c.getString(c.getColumnIndex("pid"));
        }
        if (detail.id == null && c.getColumnIndex("participantId") >= 0) {
            detail.id = c.getString(c.getColumnIndex("participantId"));
        }
        detail.wbUserId = getStringColumn(c, "wbUserId");
        // A null name becomes an empty string and surrounding spaces are trimmed, so name is never
        // null on the result.
        detail.name = StringUtils.nullToEmpty(getStringColumn(c, "name")).trim();
        detail.pinyin = getStringColumn(c, "pinyin");
        detail.defaultPhone = getStringColumn(c, "defaultPhone");
        detail.department = getStringColumn(c, "department");
        detail.jobTitle = getStringColumn(c, "jobTitle");
        detail.photoUrl = getStringColumn(c, "photoUrl");
        detail.orgIdPath = getStringColumn(c, "orgIdPath");
        detail.photoId = getStringColumn(c, "photoId");
        detail.hasOpened = getIntColumn(c, "hasOpened");
        detail.status = getIntColumn(c, "status");
        detail.setPersonType(getIntColumn(c, "personType"));
        detail.clientId = getStringColumn(c, "clientId");
        detail.sychFlag = getIntColumn(c, "sychFlag");
        detail.subscribe = getIntColumn(c, "subscribe");
        detail.share = getIntColumn(c, "share");
        detail.extstatus = getIntColumn(c, "extstatus");
        detail.fold = getIntColumn(c, "fold");
        detail.manager = getIntColumn(c, "manager");
        detail.reply = getIntColumn(c, "reply");
        detail.canUnsubscribe = getIntColumn(c, "canUnsubscribe");
        detail.i18nNames = getStringColumn(c, "i18nNames");
        detail.note = getStringColumn(c, "note");
        detail.menuStr = getStringColumn(c, "menu");
        detail.activeTime = getStringColumn(c, "activeTime");
        detail.greeted = getIntColumn(c, "greeted");
        detail.oid = getStringColumn(c, "oid");
        detail.eid = getStringColumn(c, "eid");
        detail.setOpenId(getStringColumn(c, "openId"));
        detail.gender = getIntColumn(c, "gender");
        detail.friendRemarks = getStringColumn(c, "friendRemarks");
        detail.remindRegisterTime = getStringColumn(c, "remindRegisterTime");
        detail.remark_name = getStringColumn(c, "remark_name");
        detail.remark_companyname = getStringColumn(c, "remark_companyname");
        detail.remark = getStringColumn(c, "remark");
        detail.company = getStringColumn(c, "company");
        detail.lastUseTime = getStringColumn(c, "lastUseTime");
        detail.workStatus = getStringColumn(c, "work_status");
        detail.sortLetter = getStringColumn(c, "sortLetter");
        detail.contactName = getStringColumn(c, "contactName");
        detail.workStatusJson = getStringColumn(c, "workStatusJson");
        detail.orgFlagId = getStringColumn(c, "orgFlagId");
        detail.orgFlagName = getStringColumn(c, "orgFlagName");
        detail.pubAttribute = getIntColumn(c, "pubAttribute");
        detail.i18nNotes = getStringColumn(c, "i18nNotes");
        // Rows without a sort letter fall into the '#' section.
        if (TextUtils.isEmpty(detail.sortLetter)) {
            detail.sortLetter = "#";
        }
        // company holds JSON; its name field becomes company_name. Bad JSON is logged and
        // company_name stays unset.
        if (!StringUtils.isBlank(detail.company)) {
            try {
                detail.company_name = new JSONObject(detail.company).optString("name");
            } catch (JSONException e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
        try {
            // menu holds a JSON array of menu items appended to detail.menu. The catch sits
            // outside the loop, so a bad item stops parsing there and the items before it are
            // kept.
            if (!(detail.menuStr == null || "".equals(detail.menuStr))) {
                JSONArray array = new JSONArray(detail.menuStr);
                for (int i = 0; i < array.length(); i++) {
                    detail.menu.add(XtMenu.parse(array.getJSONObject(i)));
                }
            }
        } catch (Exception e2) {
            YZJLog.errorDefault(e2.getMessage());
        }
        // Runs after openId and eid are read, so a blank eid is filled as resolveEid decides.
        detail.eid = resolveEid(detail);
        detail.jobNo = getStringColumn(c, "jobNo");
        detail.rootOrgId = getStringColumn(c, "rootOrgId");
        detail.signature = getStringColumn(c, "signature");
        detail.instructor = getStringColumn(c, "instructor");
        detail.empType = getStringColumn(c, "empType");
        // Only the value 2 means true; 1 or any other value reads as false.
        boolean z = getIntColumn(c, "canRejectMsg") == 2;
        detail.canRejectMsg = z;
        z = getIntColumn(c, "reject") == 2;
        detail.reject = z;
        return detail;
    }

    /**
     * A stored eid wins. Otherwise a null id or one ending in the external suffix gets an empty
     * eid, and any other id gets the current user's open_eid. With eid empty, id p1 gives Me's
     * open_eid, while p1 followed by the suffix gives an empty eid.
     */
    public static String resolveEid(PersonDetail detail) {
        if (!TextUtils.isEmpty(detail.eid)) {
            return detail.eid;
        }
        if (detail.id == null || detail.id.endsWith(YzjFoundationConstants.EXT_SUFFIX)) {
            return "";
        }
        return Me.get().open_eid;
    }

    /**
     * Overwrites the detail's fields with those of a sync record, then applies the same fixes as
     * cursorToDetail: '#' for a missing sort letter, company_name parsed from company, menu items
     * parsed from the detail's existing menuStr, and a resolved eid.
     */
    public static void copySynPerson(SynPerson synPerson, PersonDetail detail) {
        detail.id = synPerson.id;
        detail.wbUserId = synPerson.wbUserId;
        detail.name = synPerson.name;
        detail.department = synPerson.department;
        detail.photoUrl = synPerson.photoUrl;
        detail.orgIdPath = synPerson.orgIdPath;
        detail.status = synPerson.status;
        detail.extstatus = synPerson.extStatus;
        detail.defaultPhone = synPerson.defaultPhone;
        // Pinyin is trimmed but left null when absent, so toContentValues can still derive it from
        // the name later.
        detail.pinyin = trimOrNull(synPerson.fullPinyin);
        detail.manager = synPerson.isAdmin;
        detail.activeTime = synPerson.activeTime;
        detail.eid = synPerson.eid;
        detail.oid = synPerson.oid;
        detail.jobTitle = synPerson.jobTitle;
        detail.gender = synPerson.gender;
        detail.company = synPerson.company;
        detail.remark_name = synPerson.remark_name;
        detail.remark_companyname = synPerson.remark_companyname;
        detail.sortLetter = synPerson.sortLetter;
        detail.orgFlagId = synPerson.orgFlagId;
        detail.orgFlagName = synPerson.orgFlagName;
        detail.setOpenId(synPerson.getOpenId());
        detail.jobNo = synPerson.jobNo;
        detail.rootOrgId = synPerson.rootOrgId;
        detail.signature = synPerson.signature;
        detail.instructor = synPerson.instructor;
        // empType is only replaced when the sync record has one, so an earlier value survives an
        // empty one.
        if (!TextUtils.isEmpty(synPerson.empType)) {
            detail.empType = synPerson.empType;
        }
        if (TextUtils.isEmpty(detail.sortLetter)) {
            detail.sortLetter = "#";
        }
        if (!StringUtils.isBlank(detail.company)) {
            try {
                detail.company_name = new JSONObject(detail.company).optString("name");
            } catch (JSONException e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }
        try {
            if (!(detail.menuStr == null || "".equals(detail.menuStr))) {
                JSONArray array = new JSONArray(detail.menuStr);
                for (int i = 0; i < array.length(); i++) {
                    detail.menu.add(XtMenu.parse(array.getJSONObject(i)));
                }
            }
        } catch (Exception e2) {
            YZJLog.errorDefault(e2.getMessage());
        }
        detail.eid = resolveEid(detail);
    }

    private static String trimOrNull(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * Double-checked locking: the unsynchronised read keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static XTPersonDataHelper getInstance() {
        if (instance == null) {
            synchronized (XTPersonDataHelper.class) {
                if (instance == null) {
                    instance = new XTPersonDataHelper();
                }
            }
        }
        return instance;
    }

    public int countPersons(boolean isExt) {
        Cursor c = null;
        try {
            // Counts every row of one store, whatever its status or sychFlag; failures give 0.
            c = getDatabase(isExt, false).rawQuery("SELECT count(*) AS rows FROM PersonCacheItem", null);
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("rows"));
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return 0;
        } finally {
            AndroidUtils.closeCursor(c);
        }
    }

    public void insertOrUpdateList(List<PersonDetail> list, boolean isExt) {
        // Full-record mode: for each person the whole record is written, not just its keys (see
        // insertOrUpdatePersons).
        insertOrUpdatePersons(list, false, isExt);
    }

    public void insertOrUpdate(PersonDetail detail) {
        insertOrUpdateDetail(detail, true);
    }

    /**
     * Single-person write with its own ContentValues, which differ from toContentValues:
     * personType is written here, openId and rootOrgId, signature and instructor only when
     * non-empty, and work_status and pubAttribute not at all. Every exception is logged and
     * swallowed, so the caller cannot tell that a write failed.
     */
    public void insertOrUpdateDetail(PersonDetail detail, boolean updateAll) {
        try {
            String detailId = detail.id;
            ContentValues cv = new ContentValues();
            cv.put("personId", StringUtils.nullToEmpty(detail.id));
            cv.put("wbUserId", StringUtils.nullToEmpty(detail.wbUserId));
            cv.put("name", StringUtils.nullToEmpty(detail.name).trim());
            if (!StringUtils.isEmpty(detail.pinyin)) {
                cv.put("pinyin", StringUtils.nullToEmpty(detail.pinyin).trim());
            }
            cv.put("defaultPhone", StringUtils.nullToEmpty(detail.defaultPhone));
            cv.put("department", StringUtils.nullToEmpty(detail.department));
            if (!StringUtils.isEmpty(detail.jobTitle)) {
                cv.put("jobTitle", StringUtils.nullToEmpty(detail.jobTitle));
            }
            cv.put("photoId", StringUtils.nullToEmpty(detail.photoId));
            cv.put("photoUrl", StringUtils.nullToEmpty(detail.photoUrl));
            cv.put("orgIdPath", StringUtils.nullToEmpty(detail.orgIdPath));
            cv.put("hasOpened", Integer.valueOf(detail.hasOpened));
            cv.put("status", Integer.valueOf(detail.status));
            if (!StringUtils.isEmpty(detail.clientId)) {
                cv.put("clientId", detail.clientId);
            }
            cv.put("menu", StringUtils.nullToEmpty(detail.menuStr));
            cv.put("note", StringUtils.nullToEmpty(detail.note));
            cv.put("subscribe", Integer.valueOf(detail.subscribe));
            cv.put("share", Integer.valueOf(detail.share));
            cv.put("personType", Integer.valueOf(detail.getPersonType()));
            cv.put("extstatus", Integer.valueOf(detail.extstatus));
            cv.put("fold", Integer.valueOf(detail.fold));
            cv.put("manager", Integer.valueOf(detail.manager));
            cv.put("reply", Integer.valueOf(detail.reply));
            cv.put("canUnsubscribe", Integer.valueOf(detail.canUnsubscribe));
            cv.put("i18nNames", StringUtils.nullToEmpty(detail.i18nNames));
            cv.put("activeTime", detail.activeTime);
            cv.put("greeted", Integer.valueOf(detail.greeted));
            cv.put("oid", detail.oid);
            cv.put("eid", resolveEid(detail));
            cv.put("gender", Integer.valueOf(detail.gender));
            cv.put("friendRemarks", detail.friendRemarks);
            cv.put("remindRegisterTime", detail.remindRegisterTime);
            cv.put("remark_name", detail.remark_name);
            cv.put("remark_companyname", detail.remark_companyname);
            cv.put("remark", detail.remark);
            cv.put("company", detail.company);
            if (!TextUtils.isEmpty(detail.orgFlagId)) {
                cv.put("orgFlagId", detail.orgFlagId);
            }
            if (!TextUtils.isEmpty(detail.orgFlagName)) {
                cv.put("orgFlagName", detail.orgFlagName);
            }
            cv.put("workStatusJson", detail.workStatusJson);
            if (!StringUtils.isEmpty(detail.lastUseTime)) {
                cv.put("lastUseTime", detail.lastUseTime);
            }
            // The defaults put the row in the '#' section, with 'Z#' as its sort key so it orders
            // after 'Z'; the letter checks below replace both when a letter is found.
            cv.put("sortLetter", "#");
            cv.put("sortLetterSort", "Z#");
            if (!TextUtils.isEmpty(detail.pinyin)) {
                // Pinyin 'zhang san' gives 'Z' for both columns; pinyin starting with a digit
                // keeps '#' and 'Z#'.
                String letter = detail.pinyin.substring(0, 1).toUpperCase();
                if (PatternUtils.matches("[A-Z]", letter)) {
                    cv.put("sortLetter", letter);
                    cv.put("sortLetterSort", letter);
                }
            } else if (!StringUtils.isBlank(detail.name)) {
                // With no pinyin but a name, pinyin is computed from the name and stored on detail
                // itself, along with detail.sortLetter when it is a letter, so the caller's object
                // changes too.
                detail.pinyin = PinyinUtils.getPinyin(detail.name);
                cv.put("pinyin", detail.pinyin);
                String letter2 = detail.pinyin.substring(0, 1).toUpperCase();
                if (PatternUtils.matches("[A-Z]", letter2)) {
                    detail.sortLetter = letter2;
                    cv.put("sortLetter", letter2);
                    cv.put("sortLetterSort", letter2);
                }
            }
            // openId is only written when present, so an update never blanks an openId already
            // stored.
            if (!StringUtils.isEmpty(detail.getOpenId())) {
                cv.put("openId", detail.getOpenId());
            }
            cv.put("jobNo", detail.jobNo);
            cv.put("canRejectMsg", Integer.valueOf(detail.canRejectMsg ? 2 : 1));
            cv.put("reject", Integer.valueOf(detail.reject ? 2 : 1));
            if (!TextUtils.isEmpty(detail.rootOrgId)) {
                cv.put("rootOrgId", detail.rootOrgId);
            }
            if (!TextUtils.isEmpty(detail.signature)) {
                cv.put("signature", detail.signature);
            }
            if (!TextUtils.isEmpty(detail.instructor)) {
                cv.put("instructor", detail.instructor);
            }
            if (!TextUtils.isEmpty(detail.empType)) {
                cv.put("empType", detail.empType);
            }
            logPersonDetail(detail);
            // External or not is taken from the detail's own ids rather than from a parameter, and
            // the same flag is passed on to updateFromDetail.
            boolean isExt = new ComUserIds(detail).isExtPerson();
            int ret = 0;
            // First key: openId and eid, tried only when both are present.
            if (!(TextUtils.isEmpty(detail.getOpenId()) || TextUtils.isEmpty(detail.eid))) {
                ret = getDatabase(isExt, true).update("PersonCacheItem", cv, "openId=? and eid=?", new String[]{detail.getOpenId(), detail.eid});
            }
            // Second key: personId and eid, when eid is present; the eid matched is the detail's
            // own, not resolveEid's fallback that goes into cv.
            if (ret == 0 && !TextUtils.isEmpty(detail.eid)) {
                ret = getDatabase(isExt, true).update("PersonCacheItem", cv, "personId=? and eid=?", new String[]{detail.id, detail.eid});
            }
            // Last key: personId alone, which updates every row holding that personId, whatever
            // its eid.
            if (ret == 0) {
                ret = getDatabase(isExt, true).update("PersonCacheItem", cv, "personId=?", new String[]{detail.id});
            }
            if (ret == 0) {
                cv.put("personId", detail.id);
                getDatabase(isExt, true).insert("PersonCacheItem", "", cv);
            } else if (updateAll && !TextUtils.isEmpty(detail.id)) {
                // With updateAll, a matched row is written again via updateFromDetail with the
                // same isExt. That uses toContentValues and the same database's cascade.
                updateFromDetail(detail, isExt);
            }
            detail.id = detailId;
        } catch (Exception e) {
            YZJLog.error("insertOrUpdate-->PersonDetail", "" + e.getMessage());
        }
    }

    /**
     * Tries the update by openId and eid, then by personId and eid, then by personId alone.
     */
    private int updateByKeys(PersonDetail detail, boolean isExt, ContentValues cv) {
        try {
            int updatedCount = 0;
            // The keys come from the detail, while the eid that is written comes from cv, which
            // the callers set with resolveEidForWrite.
            if (!TextUtils.isEmpty(detail.getOpenId()) && !TextUtils.isEmpty(detail.eid)) {
                updatedCount = getDatabase(isExt, true).update("PersonCacheItem", cv, "openId=? and eid=?", new String[]{detail.getOpenId(), detail.eid});
            }
            if (updatedCount == 0 && !TextUtils.isEmpty(detail.eid)) {
                updatedCount = getDatabase(isExt, true).update("PersonCacheItem", cv, "personId=? and eid=?", new String[]{detail.id, detail.eid});
            }
            if (updatedCount == 0) {
                return getDatabase(isExt, true).update("PersonCacheItem", cv, "personId=?", new String[]{detail.id});
            }
            return updatedCount;
        } catch (Exception e) {
            // Any exception gives 0, which insertOrUpdatePersons reads as no match and answers
            // with an insert.
            return 0;
        }
    }

    private int updateFromDetail(PersonDetail detail, boolean isExt) {
        // Full values from toContentValues, then the three-key update; returns the number of rows
        // changed.
        ContentValues cv = toContentValues(detail, isExt);
        cv.put("eid", resolveEidForWrite(detail, isExt));
        return updateByKeys(detail, isExt, cv);
    }

    /**
     * Like resolveEid but aware of the target store: a person without an eid gets the current
     * user's open_eid only for the personal store and an id without the external suffix. With eid
     * empty and id p1, the personal store gives Me's open_eid and the global store gives an empty
     * eid.
     */
    public static String resolveEidForWrite(PersonDetail detail, boolean isExt) {
        if (!TextUtils.isEmpty(detail.eid)) {
            return detail.eid;
        }
        if (detail.id != null && !detail.id.endsWith(YzjFoundationConstants.EXT_SUFFIX) && !isExt) {
            return Me.get().open_eid;
        }
        return "";
    }

    /**
     * Public form of the full-record update; returns 0 when no row matched or the update failed,
     * and inserts nothing itself.
     */
    public int updateDetail(PersonDetail detail, boolean isExt) {
        ContentValues cv = toContentValues(detail, isExt);
        cv.put("eid", resolveEidForWrite(detail, isExt));
        return updateByKeys(detail, isExt, cv);
    }

    /**
     * Writes only personId, eid and openId, leaving every other column of the matched row as it
     * is; the sync mode of insertOrUpdatePersons uses it.
     */
    private int updateKeysOnly(PersonDetail detail, boolean isExt) {
        ContentValues cv = new ContentValues();
        cv.put("personId", StringUtils.nullToEmpty(detail.id));
        cv.put("eid", resolveEidForWrite(detail, isExt));
        cv.put("openId", StringUtils.nullToEmpty(detail.getOpenId()));
        return updateByKeys(detail, isExt, cv);
    }

    public int updateByPersonAndEid(ContentValues values, String personId, String group, String eid) {
        // The store is the personal one when eid equals the current user's open_eid and the global
        // one otherwise; a failing update returns 0.
        Database database = getDatabase(!TextUtils.equals(Me.get().open_eid, eid), true);
        try {
            return database.update("PersonCacheItem", values, "personId=? and eid=?", new String[]{personId, eid});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Two phases: each person is first updated in place, outside any transaction, and only those
     * that matched no row are converted and inserted together in one transaction. In sync mode
     * existing rows get only their keys updated, while new rows get a photo URL built from
     * wbUserId before being inserted in full. null entries are skipped, and SyncPersonEvent is
     * posted for any non-empty list, even after a failure.
     */
    public void insertOrUpdatePersons(List<PersonDetail> list, boolean isSynch, boolean isExt) {
        if (list != null && !list.isEmpty()) {
            ArrayList<ContentValues> cvs = new ArrayList<>();
            Database db = getDatabase(isExt, true);
            try {
                for (PersonDetail person : list) {
                    if (person != null) {
                        if (isSynch ? updateKeysOnly(person, isExt) == 0 : updateDetail(person, isExt) == 0) {
                            if (isSynch) {
                                person.photoUrl = MelvenixConfiguration.buildPhotoUrl(person.wbUserId);
                            }
                            cvs.add(toContentValues(person, isExt));
                        }
                    }
                }
                db.beginTransaction();
                for (ContentValues values : cvs) {
                    db.insert("PersonCacheItem", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                // endTransaction has its own guard because an exception in the update phase
                // reaches this finally before beginTransaction was called.
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            BusProvider.post(new SyncPersonEvent());
        }
    }

    /**
     * Full column set for one person. openId is always written, empty when absent, and jobNo,
     * rootOrgId, signature and instructor are written even when null, while pinyin, jobTitle,
     * clientId, the orgFlag fields, lastUseTime, work_status, workStatusJson and empType are
     * skipped when empty, so stored values survive. Like insertOrUpdateDetail, it may fill
     * detail.pinyin and detail.sortLetter on the caller's object.
     */
    private ContentValues toContentValues(PersonDetail detail, boolean isExt) {
        ContentValues cv = new ContentValues();
        cv.put("personId", StringUtils.nullToEmpty(detail.id));
        cv.put("wbUserId", StringUtils.nullToEmpty(detail.wbUserId));
        cv.put("name", StringUtils.nullToEmpty(detail.name).trim());
        if (!StringUtils.isEmpty(detail.pinyin)) {
            cv.put("pinyin", StringUtils.nullToEmpty(detail.pinyin).trim());
        }
        cv.put("defaultPhone", StringUtils.nullToEmpty(detail.defaultPhone));
        cv.put("department", StringUtils.nullToEmpty(detail.department));
        if (!StringUtils.isEmpty(detail.jobTitle)) {
            cv.put("jobTitle", StringUtils.nullToEmpty(detail.jobTitle));
        }
        cv.put("photoId", StringUtils.nullToEmpty(detail.photoId));
        cv.put("photoUrl", StringUtils.nullToEmpty(detail.photoUrl));
        cv.put("orgIdPath", StringUtils.nullToEmpty(detail.orgIdPath));
        cv.put("hasOpened", Integer.valueOf(detail.hasOpened));
        if (!StringUtils.isEmpty(detail.clientId)) {
            cv.put("clientId", detail.clientId);
        }
        cv.put("menu", StringUtils.nullToEmpty(detail.menuStr));
        cv.put("note", StringUtils.nullToEmpty(detail.note));
        cv.put("subscribe", Integer.valueOf(detail.subscribe));
        cv.put("share", Integer.valueOf(detail.share));
        if (!TextUtils.isEmpty(detail.orgFlagId)) {
            cv.put("orgFlagId", detail.orgFlagId);
        }
        if (!TextUtils.isEmpty(detail.orgFlagName)) {
            cv.put("orgFlagName", detail.orgFlagName);
        }
        cv.put("extstatus", Integer.valueOf(detail.extstatus));
        cv.put("status", Integer.valueOf(detail.status));
        cv.put("fold", Integer.valueOf(detail.fold));
        cv.put("manager", Integer.valueOf(detail.manager));
        cv.put("reply", Integer.valueOf(detail.reply));
        cv.put("canUnsubscribe", Integer.valueOf(detail.canUnsubscribe));
        cv.put("i18nNames", StringUtils.nullToEmpty(detail.i18nNames));
        cv.put("activeTime", detail.activeTime);
        cv.put("greeted", Integer.valueOf(detail.greeted));
        cv.put("oid", detail.oid);
        cv.put("eid", resolveEidForWrite(detail, isExt));
        cv.put("openId", StringUtils.nullToEmpty(detail.getOpenId()));
        cv.put("gender", Integer.valueOf(detail.gender));
        cv.put("friendRemarks", detail.friendRemarks);
        if (!StringUtils.isEmpty(detail.lastUseTime)) {
            cv.put("lastUseTime", detail.lastUseTime);
        }
        cv.put("remindRegisterTime", detail.remindRegisterTime);
        cv.put("remark_name", detail.remark_name);
        cv.put("remark_companyname", detail.remark_companyname);
        cv.put("remark", detail.remark);
        cv.put("company", detail.company);
        if (!TextUtils.isEmpty(detail.workStatus)) {
            cv.put("work_status", detail.workStatus);
        }
        if (!TextUtils.isEmpty(detail.workStatusJson)) {
            cv.put("workStatusJson", detail.workStatusJson);
        }
        // The sort letter is the upper-cased first pinyin letter when it is A to Z, else '#'; '#'
        // rows get the sort key 'Z#' so they order after 'Z'. Pinyin 'li' gives 'L' and 'L';
        // pinyin '3d' gives '#' and 'Z#'.
        String sortLetter = "#";
        if (!TextUtils.isEmpty(detail.pinyin)) {
            sortLetter = detail.pinyin.substring(0, 1).toUpperCase();
            if (!PatternUtils.matches("[A-Z]", sortLetter)) {
                sortLetter = "#";
            }
        } else if (!StringUtils.isBlank(detail.name)) {
            // Without pinyin, the name's pinyin is computed, written to cv and set on detail.
            detail.pinyin = PinyinUtils.getPinyin(detail.name);
            cv.put("pinyin", StringUtils.nullToEmpty(detail.pinyin).trim());
            sortLetter = detail.pinyin.substring(0, 1).toUpperCase();
            if (PatternUtils.matches("[A-Z]", sortLetter)) {
                detail.sortLetter = sortLetter;
            } else {
                sortLetter = "#";
            }
        }
        cv.put("sortLetter", sortLetter);
        if (sortLetter.equals("#")) {
            cv.put("sortLetterSort", "Z#");
        } else {
            cv.put("sortLetterSort", sortLetter);
        }
        cv.put("jobNo", detail.jobNo);
        cv.put("pubAttribute", Integer.valueOf(detail.pubAttribute));
        cv.put("rootOrgId", detail.rootOrgId);
        cv.put("signature", detail.signature);
        cv.put("instructor", detail.instructor);
        if (!TextUtils.isEmpty(detail.empType)) {
            cv.put("empType", detail.empType);
        }
        cv.put("canRejectMsg", Integer.valueOf(detail.canRejectMsg ? 2 : 1));
        cv.put("reject", Integer.valueOf(detail.reject ? 2 : 1));
        // Logs the person only when the switch checked by shouldLogPerson is on.
        logPersonDetail(detail);
        return cv;
    }

    public void updateSubscribe(PersonDetail detail) {
        // Personal store only; no row is created when the personId is unknown.
        getDatabase(false, true).execSQL("update PersonCacheItem set subscribe=? where personId=?", new Object[]{Integer.valueOf(detail.subscribe), detail.id});
    }

    public void clearLastUseTime(String personId) {
        updateLastUseTimeValue(personId, null);
    }

    public void updateLastUseTimeValue(String personId, String lastUseTime) {
        // The store follows the personId's external suffix; a null lastUseTime clears the column,
        // which is how clearLastUseTime works.
        getDatabase(personId != null && personId.endsWith(MelvenixConfiguration.extSuffix), true).execSQL("update PersonCacheItem set lastUseTime=? where personId=?", new Object[]{lastUseTime, personId});
    }

    /**
     * The same gate as logPersonDetail, applied to ContentValues about to be written; when on, the
     * whole value set is logged.
     */
    public static void logIfFlagged(ContentValues values) {
        if (values == null) {
            return;
        }
        String personId = values.getAsString("personId");
        String empType = values.getAsString("empType");
        if (shouldLogPerson(values.getAsString("jobNo"), personId, empType, values.getAsString("eid"), values.getAsString("openId"))) {
            YZJLog.debug("im-xt-person", values.toString());
        }
    }

    public static void logPersonDetail(PersonDetail personDetail) {
        if (personDetail == null) {
            return;
        }
        if (shouldLogPerson(personDetail.jobNo, personDetail.id, personDetail.empType, personDetail.eid, personDetail.getOpenId())) {
            YZJLog.debug("im-xt-person", "PersonDetail{id='" + personDetail.id + '\'' + ", name='" + personDetail.name + '\'' + ", mobile='" + personDetail.mobile + '\'' + ", openId='" + personDetail.getOpenId() + '\'' + ", eid='" + personDetail.eid + '\'' + ", jobNo='" + personDetail.jobNo + '\'' + ", realOrgId='" + personDetail.realOrgId + '\'' + ", empType='" + personDetail.empType + '\'' + ", status='" + personDetail.status + '\'' + ", lastUseTime='" + personDetail.lastUseTime + '\'' + ", eid='" + personDetail.eid + '\'' + ", openId='" + personDetail.getOpenId() + '\'' + '}');
        }
    }

    /**
     * Gated only by bit 1 of the control switch in UserPrefs. When that bit is set the ids are
     * logged here and true is returned for every person, so the callers then log a second, fuller
     * line; the arguments never change the answer.
     */
    public static boolean shouldLogPerson(String jobNo, String personId, String empType, String eid, String openId) {
        if (!UserPrefs.getControlSwitchParser().isBitSet(1)) {
            return false;
        }
        YZJLog.debug("im-xt-person", "empType = " + empType + ", jobNo = " + jobNo + ", eid = " + eid + ", openId = " + openId + ", personId = " + personId);
        return true;
    }

    public void bulkUpdateAllValues(List<ContentValues> list) {
        // Writes to the global store in update-or-insert mode; an empty or null list does nothing.
        if (list != null && list.size() != 0) {
            try {
                bulkUpdateSimple(list, true, true);
            } catch (Exception e) {
                YZJLog.error("bulkUpdateALL-->PersonDetail", e.getMessage());
            }
        }
    }

    private void bulkUpdateSimple(List<ContentValues> list, boolean isUpdate, boolean isExt) {
        bulkUpdatePersons(list, isUpdate, isExt, false);
    }

    /**
     * All rows go through one transaction, so a failure on any row rolls back the whole list. With
     * isUpdate each row is matched by openId and eid, then personId and eid, then personId, and
     * inserted if none matched; without it every row is inserted directly. SyncPersonEvent is
     * posted in finally, even after a failure.
     */
    public void bulkUpdatePersons(List<ContentValues> list, boolean isUpdate, boolean isExt, boolean isSyn) {
        if (list != null && list.size() != 0) {
            long updateStart = System.currentTimeMillis();
            Database db = getDatabase(isExt, true);
            try {
                db.beginTransaction();
                for (ContentValues values : list) {
                    // Each ContentValues is marked in place, so the caller's objects change;
                    // sychFlag 1 is what getPersonCount, getPersonIdsByPhone and
                    // getPersonIdsByName require before counting or listing a row.
                    values.put("sychFlag", Integer.valueOf(1));
                    String personId = values.getAsString("personId");
                    String openId = values.getAsString("openId");
                    String eid = values.getAsString("eid");
                    logIfFlagged(values);
                    if (isUpdate) {
                        long updateCount = 0;
                        if (!(TextUtils.isEmpty(openId) || TextUtils.isEmpty(eid))) {
                            updateCount = db.update("PersonCacheItem", values, "openId=? and eid=?", new String[]{openId, eid});
                        }
                        if (updateCount == 0 && !TextUtils.isEmpty(eid)) {
                            updateCount = db.update("PersonCacheItem", values, "personId=? and eid=?", new String[]{personId, eid});
                        }
                        if (updateCount == 0) {
                            updateCount = db.update("PersonCacheItem", values, "personId=?", new String[]{personId});
                        }
                        if (updateCount == 0) {
                            db.insert("PersonCacheItem", null, values);
                        }
                    } else {
                        db.insert("PersonCacheItem", null, values);
                    }
                }
                db.setTransactionSuccessful();
                YZJLog.debug("XTPersonDataHelper", "bulkUpdateALL == " + (System.currentTimeMillis() - updateStart) + " ms");
            } catch (Exception e) {
                YZJLog.error("bulkUpdateALL-->PersonDetail", e.getMessage());
            } finally {
                db.endTransaction();
                BusProvider.post(new SyncPersonEvent());
            }
        }
    }

    /**
     * Substring match on name in the personal store, ordered by pinyin, with spaces removed from
     * the key first: 'Li Ming' searches '%LiMing%'. The current user is left out. Returns null for
     * an empty key, no match or an early failure, and an empty list only when every match was the
     * current user.
     */
    public List<PersonDetail> searchByName(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        ArrayList<PersonDetail> personsBySearchKey = null;
        searchKey = searchKey.replace(" ", "");
        Cursor cursor = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", null, "name like ?", new String[]{"%" + searchKey + "%"}, null, null, "pinyin asc");
            if (cursor == null || !cursor.moveToFirst()) {
                return personsBySearchKey;
            }
            int count = cursor.getCount();
            personsBySearchKey = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                PersonDetail aPerson = cursorToDetail(cursor);
                if (!TextUtils.equals(aPerson.id, Me.get().id)) {
                    personsBySearchKey.add(aPerson);
                }
                cursor.moveToNext();
            }
            return personsBySearchKey;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return personsBySearchKey;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    /**
     * The same search as searchByName on the global store, keeping only rows whose isExtFriend is
     * true; the current user is not filtered out here.
     */
    public List<PersonDetail> searchExtFriendsByName(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        ArrayList<PersonDetail> personsBySearchKey = null;
        searchKey = searchKey.replace(" ", "");
        Cursor cursor = null;
        try {
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "name like ?", new String[]{"%" + searchKey + "%"}, null, null, "pinyin asc");
            if (cursor == null || !cursor.moveToFirst()) {
                return personsBySearchKey;
            }
            int count = cursor.getCount();
            personsBySearchKey = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                PersonDetail aPerson = cursorToDetail(cursor);
                if (aPerson.isExtFriend()) {
                    personsBySearchKey.add(aPerson);
                }
                cursor.moveToNext();
            }
            return personsBySearchKey;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return personsBySearchKey;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    /**
     * One key matches either defaultPhone or the pinyin with its spaces removed, both as
     * substrings: key 'zhangs' finds pinyin 'zhang san'. searchKey must not be null, since replace
     * runs before the try. Personal store only, current user excluded, null when nothing matches.
     */
    public List<PersonDetail> searchByPhoneOrPinyin(String searchKey) {
        String pureKeyword = searchKey.replace(" ", "");
        Cursor cursor = null;
        ArrayList<PersonDetail> personList = null;
        try {
            String likeKey = "%" + pureKeyword + "%";
            cursor = getDatabase(false, false).query("PersonCacheItem", null, "defaultPhone like ? or trim(replace(pinyin,' ','')) like ?", new String[]{likeKey, likeKey}, null, null, "pinyin asc");
            if (cursor == null || !cursor.moveToFirst()) {
                return personList;
            }
            int listCount = cursor.getCount();
            personList = new ArrayList<>(listCount);
            for (int i = 0; i < listCount; i++) {
                PersonDetail aPerson = cursorToDetail(cursor);
                if (!TextUtils.equals(aPerson.id, Me.get().id)) {
                    personList.add(aPerson);
                }
                cursor.moveToNext();
            }
            return personList;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return personList;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    /**
     * Phone or pinyin search on the global store, keeping ext friends only; key must not be null
     * for the same reason.
     */
    public List<PersonDetail> searchExtFriendsByPhone(String key) {
        String searchKey = key.replace(" ", "");
        Cursor cursor = null;
        ArrayList<PersonDetail> personList = null;
        try {
            String likeKey = "%" + searchKey + "%";
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "defaultPhone like ? or trim(replace(pinyin,' ','')) like ?", new String[]{likeKey, likeKey}, null, null, "pinyin asc");
            if (cursor == null || !cursor.moveToFirst()) {
                return personList;
            }
            int count = cursor.getCount();
            personList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                PersonDetail aPerson = cursorToDetail(cursor);
                if (aPerson.isExtFriend()) {
                    personList.add(aPerson);
                }
                cursor.moveToNext();
            }
            return personList;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return personList;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    /**
     * Ids using openId go to the openId-and-eid query, others with a personId to the personId
     * query, and ids with neither are dropped. The result lists personId matches first, then
     * openId matches, and is never null.
     */
    public List<PersonDetail> getPersonsByIdsOrOpenIds(List<ComUserIds> comUserIds, boolean isEid) {
        List<PersonDetail> personDetails = new ArrayList<>();
        if (comUserIds != null && !comUserIds.isEmpty()) {
            List<String> personIds = new ArrayList<>();
            List<ComUserIds> ecoIds = new ArrayList<>();
            for (ComUserIds userIds : comUserIds) {
                if (userIds.isUseOpenId()) {
                    ecoIds.add(userIds);
                } else if (!TextUtils.isEmpty(userIds.getPersonId())) {
                    personIds.add(userIds.getPersonId());
                }
            }
            personDetails.addAll(queryByPersonIds(personIds, isEid));
            personDetails.addAll(queryByOpenIdAndEid(ecoIds, isEid));
        }
        return personDetails;
    }

    /**
     * One IN query with a placeholder per id and no chunking, so the caller bounds the list size;
     * parsePersonsBatch passes at most 200. An empty list returns an empty list without a query,
     * and read exceptions close the cursor and are rethrown rather than swallowed.
     */
    public List<PersonDetail> queryByPersonIds(List<String> personIds, boolean isExti) {
        if (personIds.isEmpty()) {
            return new ArrayList<>();
        }
        String[] ids = personIds.toArray(new String[0]);
        // Three ids give 'personId IN (?,?,?)'.
        String queryString = "personId IN (" + String.join(",", Collections.nCopies(ids.length, "?")) + ")";
        List<PersonDetail> personDetails = new ArrayList<>();
        Cursor cursor = getDatabase(isExti, false).query("PersonCacheItem", null, queryString, ids, null, null, null);
        try {
            while (cursor.moveToNext()) {
                personDetails.add(getInstance().cursorToDetail(cursor));
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        cursor.close();
        return personDetails;
    }

    public List<PersonDetail> queryByOpenIdAndEid(List<ComUserIds> ecoUserIds, boolean isExti) {
        if (ecoUserIds.isEmpty()) {
            return new ArrayList<>();
        }
        // openId to eid map; a repeated openId keeps the eid of its last entry.
        Map<String, String> openIdEidMap = new LinkedHashMap<>();
        for (ComUserIds ecoUserId : ecoUserIds) {
            ComOpenIdAndEid openIdAndEid = ecoUserId;
            openIdEidMap.put(openIdAndEid.getOpenId(), openIdAndEid.getEid());
        }
        String[] openIds = openIdEidMap.keySet().toArray(new String[0]);
        String queryString = "openId IN (" + String.join(",", Collections.nCopies(openIds.length, "?")) + ")";
        List<PersonDetail> personDetails = new ArrayList<>();
        Cursor cursor = getDatabase(isExti, false).query("PersonCacheItem", null, queryString, openIds, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PersonDetail detail = getInstance().cursorToDetail(cursor);
                // A row is kept only when its eid equals the eid asked for its openId, compared
                // null-safely, so the same openId under other eids is filtered out. Asking for
                // (o1, e1) and (o1, e2) keeps only rows of o1 with e2.
                if (Objects.equals(openIdEidMap.get(detail.getOpenId()), detail.eid)) {
                    personDetails.add(detail);
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        cursor.close();
        return personDetails;
    }

    public boolean isPersonCountLessThan(int threshold) {
        // Also stores the count in RuntimeConfig.sessionState, which getPersonCount reads as its
        // cache.
        return (RuntimeConfig.sessionState = getPersonCount()) < threshold;
    }

    private int getPersonCount() {
        int cachedCount = RuntimeConfig.sessionState;
        // A positive cached count is returned without a query; a count of 0 is never taken as
        // cached, so an empty store is queried on every call.
        if (cachedCount > 0) {
            return cachedCount;
        }
        Cursor cursor = null;
        try {
            // Counts synced rows (sychFlag 1) in the personal store with status at least 0 whose
            // personId does not start with EXT_ or XT_.
            cursor = getDatabase(false, false).rawQuery("select count(*) from PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' and p.status>=0 and p.sychFlag=1", null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return RuntimeConfig.sessionState = cursor.getInt(0);
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return 0;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    public List<PersonDetail> getPersonsByIds(List<String> personIds) {
        return getPersonsByIdsWithEid(personIds, null);
    }

    /**
     * Splits ids by the external suffix: suffixed ids are read from the global store and the rest
     * from the personal one, both in chunks of 200, with personal results first. eidMap, keyed by
     * personId, overrides eid on the returned objects only, not in the database. A null or empty
     * list gives null.
     */
    public List<PersonDetail> getPersonsByIdsWithEid(List<String> personIds, HashMap eidMap) {
        if (personIds == null || personIds.isEmpty()) {
            return null;
        }
        List<PersonDetail> resultPersonList = new ArrayList<>();
        List<String> extList = new ArrayList<>();
        List<String> notExtList = new ArrayList<>();
        for (int i = 0; i < personIds.size(); i++) {
            if (!TextUtils.isEmpty(personIds.get(i))) {
                if (personIds.get(i).endsWith(MelvenixConfiguration.extSuffix)) {
                    extList.add(personIds.get(i));
                } else {
                    notExtList.add(personIds.get(i));
                }
            }
        }
        List<PersonDetail> extPersonList = queryPersonsByIds(extList, true, false);
        List<PersonDetail> notExtPersonList = queryPersonsByIds(notExtList, false, false);
        if (notExtPersonList != null) {
            resultPersonList.addAll(notExtPersonList);
        }
        if (extPersonList != null) {
            resultPersonList.addAll(extPersonList);
        }
        if (eidMap != null && eidMap.size() > 0) {
            for (PersonDetail person : resultPersonList) {
                if (eidMap.containsKey(person.id)) {
                    person.eid = (String) eidMap.get(person.id);
                }
            }
        }
        return resultPersonList;
    }

    public List<PersonDetail> getPersonsByComUserIds(List<ComUserIds> comUserIds) {
        return getPersonsByComUserIdsWithEid(comUserIds, null);
    }

    /**
     * Like getPersonsByIdsWithEid, but split by ComUserIds.isExtPerson and resolved through
     * getPersonsFiltered, so openId-based ids are matched too; null entries and ids whose isNull
     * is true are skipped.
     */
    public List<PersonDetail> getPersonsByComUserIdsWithEid(List<ComUserIds> comUserIds, HashMap eidMap) {
        if (comUserIds == null || comUserIds.isEmpty()) {
            return null;
        }
        List<PersonDetail> resultPersonList = new ArrayList<>();
        List<ComUserIds> extList = new ArrayList<>();
        List<ComUserIds> notExtList = new ArrayList<>();
        for (ComUserIds ids : comUserIds) {
            if (!(ids == null || ids.isNull())) {
                if (ids.isExtPerson()) {
                    extList.add(ids);
                } else {
                    notExtList.add(ids);
                }
            }
        }
        List<PersonDetail> extPersonList = getPersonsFiltered(extList, true, false);
        List<PersonDetail> notExtPersonList = getPersonsFiltered(notExtList, false, false);
        if (notExtPersonList != null) {
            resultPersonList.addAll(notExtPersonList);
        }
        if (extPersonList != null) {
            resultPersonList.addAll(extPersonList);
        }
        if (eidMap != null && eidMap.size() > 0) {
            for (PersonDetail person : resultPersonList) {
                if (eidMap.containsKey(person.id)) {
                    person.eid = (String) eidMap.get(person.id);
                }
            }
        }
        return resultPersonList;
    }

    /**
     * With isActive only persons whose isAcitived is true are accepted; otherwise all are.
     * onParsed does nothing, so only the returned list reaches callers of this method.
     */
    public List<PersonDetail> getPersonsFiltered(final List<ComUserIds> personIds, final boolean isExt, final boolean isActive) {
        return parsePersons(personIds, isExt, new IParseFilterPaticipant() {
            @Override
            public boolean accept(PersonDetail detail) {
                if (isActive) {
                    return detail != null && detail.isAcitived();
                } else {
                    return true;
                }
            }

            @Override
            public void onParsed(List<String> listIds, List<PersonDetail> details, List<ComUserIds> list) {
            }

            @Override
            public String getGroupId() {
                return null;
            }
        });
    }

    /**
     * personId-based and openId-based ids are processed in separate batches because
     * parsePersonsBatch picks its key kind from the first element. The result lists personId
     * matches first; participant.onParsed is called once per batch, the first possibly with empty
     * lists, and null or empty input gives null without calling it.
     */
    public static List<PersonDetail> parsePersons(List<ComUserIds> personIds, boolean isExt, IParsePaticipant participant) {
        if (personIds == null || personIds.size() == 0) {
            return null;
        }
        List<ComUserIds> ecoIds = new ArrayList<>();
        List<ComUserIds> extIds = new ArrayList<>();
        for (ComUserIds ids : personIds) {
            if (ids != null) {
                if (ids.isUseOpenId()) {
                    ecoIds.add(ids);
                } else {
                    extIds.add(ids);
                }
            }
        }
        List<PersonDetail> resultPersonList = parsePersonsBatch(extIds, isExt, participant);
        resultPersonList.addAll(parsePersonsBatch(ecoIds, isExt, participant));
        return resultPersonList;
    }

    /**
     * Queries in chunks of 200 and de-duplicates across chunks by personId, or by
     * buildUserKey(openId, eid) for openId batches. The returned list holds only persons found and
     * accepted; onParsed also receives ids and ComUserIds for requested ids that found nothing, so
     * its id lists can be longer than the person list.
     */
    private static List<PersonDetail> parsePersonsBatch(List<ComUserIds> personIds, boolean isExt, IParsePaticipant participant) {
        List<String> resultIds = new ArrayList<>();
        List<ComUserIds> resultUserIds = new ArrayList<>();
        List<PersonDetail> resultPersonList = new ArrayList<>();
        int size = personIds.size();
        int count = (int) Math.ceil(size * 1.0 / 200);
        Set<String> idsSet = new HashSet<>();
        boolean isPersonId = true;
        if (personIds.size() > 0) {
            isPersonId = !personIds.get(0).isUseOpenId();
        }
        for (int i = 0; i < count; i++) {
            int start = i * 200;
            // Chunk bounds: size 450 gives 3 chunks, [0,200), [200,400) and [400,450), since the
            // last end is 450 % 200 = 50 plus 400; size 400 gives 2 chunks, the last ending at 200
            // + 200. An empty list gives no chunk, and onParsed then receives empty lists.
            int end = (i == count - 1) ? ((size % 200 != 0 ? size % 200 : 200) + start) : (i + 1) * 200;
            List<ComUserIds> ids = new ArrayList<>(personIds.subList(start, end));
            Set<String> openIds = new HashSet<>();
            for (ComUserIds userIds : personIds) {
                if (userIds != null && userIds.isUseOpenId()) {
                    openIds.add(userIds.getValue());
                }
            }
            // Each chunk goes through getPersonsByIdsOrOpenIds, so one chunk can mix a personId
            // query and an openId query.
            List<PersonDetail> personDetails = getInstance().getPersonsByIdsOrOpenIds(ids, isExt);
            Set<String> idSet = new HashSet<>();
            if (personDetails != null) {
                for (PersonDetail person : personDetails) {
                    String key = isPersonId ? person.id : CooperationHelper.buildUserKey(person.getOpenId(), person.eid);
                    // The filter applies only when participant is an IParseFilterPaticipant; a
                    // person it rejects is not added to idSet, so it is treated below as not found
                    // and gets a bare entry.
                    if (!idsSet.contains(key) && (!(participant instanceof IParseFilterPaticipant) || ((IParseFilterPaticipant) participant).accept(person))) {
                        idsSet.add(key);
                        resultIds.add(person.id);
                        idSet.add(key);
                        resultPersonList.add(person);
                        resultUserIds.add(isPersonId ? new ComUserIds(key) : new ComUserIds(person));
                    }
                }
            }
            openIds.removeAll(idSet);
            // Removes the requested ids that were found, walking backwards so removals do not
            // shift the indices still to be visited.
            for (int j = ids.size() - 1; j >= 0; j--) {
                ComUserIds comUserIds = ids.get(j);
                if (idSet.contains(isPersonId ? comUserIds.getPersonId() : CooperationHelper.buildUserKey(comUserIds.getOpenId(), comUserIds.getEid()))) {
                    ids.remove(comUserIds);
                }
            }
            // ids not found in the database still get a placeholder entry
            for (ComUserIds id : ids) {
                // Each leftover id gets a PersonDetail carrying only its keys, used for onParsed's
                // id lists; it is not added to the returned list.
                idsSet.add(id.getValue());
                PersonDetail person2 = new PersonDetail();
                person2.id = id.getPersonId();
                resultIds.add(person2.id);
                if (!isPersonId) {
                    person2.setOpenId(id.getOpenId());
                    person2.eid = id.getEid();
                }
                resultUserIds.add(isPersonId ? new ComUserIds(person2.id) : new ComUserIds(person2));
            }
        }
        participant.onParsed(resultIds, resultPersonList, resultUserIds);
        return resultPersonList;
    }

    public List<PersonDetail> queryPersonsByIds(List<String> personIds, boolean isExt, boolean isActived) {
        return queryPersonsByColumn("personId", personIds, isExt, isActived);
    }

    /**
     * Same as queryPersonsByIds, matched on wbUserId.
     */
    public List<PersonDetail> queryPersonsByWbUserIds(List<String> wbUserIds, boolean isExt, boolean isActived) {
        return queryPersonsByColumn("wbUserId", wbUserIds, isExt, isActived);
    }

    /**
     * column is one of the two fixed names passed by the methods above and is joined into the SQL,
     * while the ids are bound. Each chunk of up to 200 ids is one query, and persons already
     * returned are skipped by id, so a person listed twice appears once. A failing chunk is logged
     * and the rest still run; null or empty input gives null.
     */
    private List<PersonDetail> queryPersonsByColumn(String column, List<String> personIds, boolean isExt, boolean isActived) {
        if (personIds == null || personIds.isEmpty()) {
            return null;
        }
        List<PersonDetail> resultPersonList = new LinkedList<>();
        int size = personIds.size();
        int times = (int) Math.ceil(size * 1.0 / 200);
        Set<String> idSet = new HashSet<>();
        Cursor c = null;
        for (int i = 0; i < times; i++) {
            int start = i * 200;
            int end = (i == times - 1) ? ((size % 200 != 0 ? size % 200 : 200) + start) : (i + 1) * 200;
            List<String> ids = new ArrayList<>(personIds.subList(start, end));
            StringBuilder sb = new StringBuilder("(");
            String[] args = new String[ids.size()];
            for (int j = 0; j < ids.size(); j++) {
                sb.append("?,");
                args[j] = ids.get(j);
            }
            // Drops the trailing comma: three ids give '(?,?,?)'.
            sb.deleteCharAt(sb.length() - 1).append(")");
            try {
                // The store instance is taken directly here rather than through getDatabase, with
                // the same choice: global for isExt.
                c = (isExt ? GlobalDatabase.getInstance() : PersonalDatabase.getInstance()).rawQuery("select * from PersonCacheItem where " + column + " in " + sb.toString(), args);
                while (c.moveToNext()) {
                    PersonDetail detail = getInstance().cursorToDetail(c);
                    if (!idSet.contains(detail.id)) {
                        if (isActived) {
                            if (detail.isAcitived()) {
                                resultPersonList.add(detail);
                                idSet.add(detail.id);
                            }
                        } else {
                            resultPersonList.add(detail);
                            idSet.add(detail.id);
                        }
                    }
                }
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            } finally {
                AndroidUtils.closeCursor(c);
            }
        }
        return resultPersonList;
    }

    /**
     * The same chunked IN query on openId, but without de-duplication: an openId stored under
     * several eids, or repeated across chunks, yields one entry per row returned.
     */
    public List<PersonDetail> getPersonsByOpenIds(List<String> openIds, boolean isExt, boolean isActived) {
        if (openIds == null || openIds.isEmpty()) {
            return null;
        }
        List<PersonDetail> resultPersonList = new LinkedList<>();
        int size = openIds.size();
        int times = (int) Math.ceil(size * 1.0 / 200);
        Cursor c = null;
        for (int i = 0; i < times; i++) {
            int start = i * 200;
            int end = (i == times - 1) ? ((size % 200 != 0 ? size % 200 : 200) + start) : (i + 1) * 200;
            List<String> openIdList = new ArrayList<>(openIds.subList(start, end));
            StringBuilder sb = new StringBuilder("(");
            String[] args = new String[openIdList.size()];
            for (int j = 0; j < openIdList.size(); j++) {
                sb.append("?,");
                args[j] = openIdList.get(j);
            }
            sb.deleteCharAt(sb.length() - 1).append(")");
            try {
                c = (isExt ? GlobalDatabase.getInstance() : PersonalDatabase.getInstance()).rawQuery("select * from PersonCacheItem where openId in " + sb, args);
                while (c.moveToNext()) {
                    PersonDetail detail = getInstance().cursorToDetail(c);
                    if (isActived) {
                        if (detail != null && detail.isAcitived()) {
                            resultPersonList.add(detail);
                        }
                    } else if (detail != null) {
                        resultPersonList.add(detail);
                    }
                }
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            } finally {
                AndroidUtils.closeCursor(c);
            }
        }
        return resultPersonList;
    }

    public List<String> getPersonIdsByRowIds(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<String> resultList = new ArrayList<>();
        for (Integer rowId : list) {
            // Reads the in-memory Cache, not the database; row ids it does not hold are skipped.
            PersonDetail personDetail = Cache.getCachedPersonDetail(rowId);
            if (personDetail != null) {
                resultList.add(personDetail.id);
            }
        }
        return resultList;
    }

    @Deprecated
    public void updateUserStatus(List<UserStatus> userStatuses) {
        // Personal store, one transaction, and the current user's in-memory work status is updated
        // too. Rows are matched by personId and eid; when none matches, a row holding only
        // personId and work_status is inserted, so its eid takes the column default. Any exception
        // rolls back the whole list silently.
        if (userStatuses != null && userStatuses.size() > 0) {
            Database db = getDatabase(false, true);
            try {
                db.beginTransaction();
                for (UserStatus status : userStatuses) {
                    if (TextUtils.equals(status.personId, Me.get().id)) {
                        Me.get().setWorkStatus(status.status);
                    }
                    ContentValues values = new ContentValues();
                    values.put("personId", status.personId);
                    values.put("work_status", status.status);
                    if (db.update("PersonCacheItem", values, "personId = ? and eid=?", new String[]{status.personId, status.eid}) == 0) {
                        db.insert("PersonCacheItem", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    public List<String> findMissingIdsBatched(List<String> ids, boolean isExt) {
        List<String> missingIds = new ArrayList<>();
        if (ids != null && ids.size() >= 1) {
            // Below 500 ids one query is enough.
            if (ids.size() < 500) {
                return findMissingPersonIds(ids, isExt);
            }
            try {
                // Otherwise full chunks of 500 and then the remainder: 1234 ids give [0,500),
                // [500,1000) and [1000,1234). A failure stops the loop and returns what earlier
                // chunks found.
                int count = ids.size() / 500;
                int remainder = ids.size() % 500;
                YZJLog.debug("yzj-im", "count =  " + count + ", remainder = " + remainder);
                for (int i = 0; i < count; i++) {
                    int startIndex = i * 500;
                    missingIds.addAll(findMissingPersonIds(ids.subList(startIndex, startIndex + 500), isExt));
                }
                if (remainder > 0) {
                    int startIndex = count * 500;
                    missingIds.addAll(findMissingPersonIds(ids.subList(startIndex, startIndex + remainder), isExt));
                }
            } catch (Throwable e) {
                YZJLog.error("yzj-im", "e = " + e.getMessage());
            }
        }
        return missingIds;
    }

    /**
     * Reads only the personId column for the ids present in the store, then walks the input in
     * order and keeps the ids not returned; a duplicated missing id is reported as often as it
     * appears. A failure is logged and the list built so far is returned.
     */
    private List<String> findMissingPersonIds(List<String> personIds, boolean isExt) {
        List<String> missingIds = new ArrayList<>();
        if (personIds != null && personIds.size() > 0) {
            String[] columns = new String[]{"personId"};
            String selection = "personId IN (" + buildPlaceholders("?", personIds.size()) + ")";
            String[] selectionArgs = personIds.toArray(new String[0]);
            Cursor cursor = null;
            try {
                cursor = getDatabase(isExt, false).query("PersonCacheItem", columns, selection, selectionArgs, null, null, null);
                Map<String, Boolean> existingIdsMap = new HashMap<>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        existingIdsMap.put(getStringColumn(cursor, "personId"), Boolean.TRUE);
                    } while (cursor.moveToNext());
                }
                for (String pid : personIds) {
                    if (!existingIdsMap.containsKey(pid)) {
                        missingIds.add(pid);
                    }
                }
                YZJLog.debug("yzj-im", "不存的人员列表人数 " + missingIds.size());
            } catch (Throwable e) {
                YZJLog.error("yzj-im", "e.msg = " + e.getMessage());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return missingIds;
    }

    /**
     * Returns null for an empty name or a column the cursor lacks, so narrower projections can be
     * read without errors.
     */
    public String getStringColumn(Cursor cursor, String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            return null;
        }
        int index = cursor.getColumnIndex(columnName);
        if (-1 != index) {
            return cursor.getString(index);
        }
        return null;
    }

    /**
     * As getStringColumn, with 0 for an empty name or a missing column.
     */
    private int getIntColumn(Cursor cursor, String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            return 0;
        }
        int index = cursor.getColumnIndex(columnName);
        if (-1 != index) {
            return cursor.getInt(index);
        }
        return 0;
    }

    /**
     * Joins count copies with commas: ('?', 3) gives '?,?,?' and count 0 gives an empty string.
     */
    private String buildPlaceholders(String placeholder, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(placeholder);
        }
        return sb.toString();
    }

    public List<PersonDetail> loadRecentExtFriends(int top) {
        List<PersonDetail> extFriends = null;
        Cursor cursor = null;
        try {
            // Global store rows with a lastUseTime, newest first by the text order of lastUseTime.
            // The limit applies before the isExtFriend filter, so fewer than top persons can come
            // back; null when no row has a lastUseTime.
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "lastUseTime is not null", null, null, null, "lastUseTime DESC limit " + String.valueOf(top));
            if (cursor == null || !cursor.moveToFirst()) {
                return extFriends;
            }
            int count = cursor.getCount();
            extFriends = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                PersonDetail aPerson = cursorToDetail(cursor);
                if (aPerson.isExtFriend()) {
                    extFriends.add(aPerson);
                }
                cursor.moveToNext();
            }
            return extFriends;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return extFriends;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    public Set<String> getXtPersonIds() {
        Cursor cursor = null;
        HashSet<String> personIds = null;
        try {
            // personIds starting with 'XT-' from the personal store. The set is created on the
            // first row, so when no such row exists the result is null rather than an empty set.
            cursor = PersonalDatabase.getInstance().query("PersonCacheItem", new String[]{"personId"}, "personId like 'XT-%'", null, null, null, null);
            while (cursor.moveToNext()) {
                if (personIds == null) {
                    personIds = new HashSet<>();
                }
                personIds.add(cursor.getString(cursor.getColumnIndex("personId")));
            }
        } catch (Exception e) {
            // return what was collected so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return personIds;
    }

    /**
     * Maps wbUserId to a small summary (personId, work status, name as teamName, department) for
     * the group's participants that are active in the personal store, with status bit 0 set.
     * Participants are loaded first when the group has none, and one failing batch makes the whole
     * result null.
     */
    public HashMap<String, ExtFlagBean> getExtFlagMap(Group group) {
        if (group == null) {
            return null;
        }
        HashMap<String, ExtFlagBean> flagMap = new HashMap<>();
        if (group.paticipant == null || group.paticipant.isEmpty()) {
            XTMessageDataHelper.fillParticipants(group);
        }
        List<String> wbUserIdList = buildWbUserIdInClauses(group.paticipant);
        if (wbUserIdList == null) {
            return null;
        }
        Cursor cursor = null;
        for (String openIdInClause : wbUserIdList) {
            try {
                // Each clause is a ready list of quoted literals; a null clause reads as 'in
                // (null)' and matches no row.
                cursor = getDatabase(false, false).rawQuery("select wbUserId, personId, work_status,name,department from  PersonCacheItem where (status&1)==1 and wbUserId in (" + openIdInClause + ")", null);
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    // Rows missing wbUserId or personId are skipped; a repeated wbUserId keeps the
                    // last row.
                    if (!(cursor.getString(0) == null || cursor.getString(1) == null)) {
                        ExtFlagBean flag = new ExtFlagBean();
                        flag.wbUserId = cursor.getString(0);
                        flag.personId = cursor.getString(1);
                        flag.workStatus = cursor.getString(2);
                        flag.teamName = cursor.getString(3);
                        flag.department = cursor.getString(4);
                        flagMap.put(cursor.getString(0), flag);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
                return null;
            } finally {
                AndroidUtils.closeCursor(cursor);
            }
        }
        return flagMap;
    }

    /**
     * Builds comma separated, quoted wbUserId lists, in batches of up to 50 when the list is longer than 50.
     */
    private static List<String> buildWbUserIdInClauses(List<PersonDetail> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String clause = null;
        List<String> whereClauses = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        String entity;
        if (list.size() > 50) {
            int count = 0;
            for (int index = 0; index < list.size(); index++) {
                count++;
                PersonDetail user = list.get(index);
                if (user != null) {
                    entity = user.wbUserId;
                    // A blank wbUserId on an external person is replaced by getExtPersonWbUserId;
                    // ids still blank are left out.
                    if (VerifyTools.isBlank(entity) && user.getComUserIds().isExtPerson()) {
                        entity = user.getExtPersonWbUserId();
                    }
                    if (!VerifyTools.isBlank(entity)) {
                        // Single quotes are doubled so each id stays one SQL string literal: a'b
                        // becomes 'a''b'.
                        sb.append("'" + entity.replace("'", "''") + "'");
                        sb.append(",");
                    }
                    // count grows with every visited index; at 50 the batch is flushed and
                    // restarted, and the last index flushes whatever remains. 120 users give
                    // batches of 50, 50 and 20.
                    if (count < 50) {
                        if (index == list.size() - 1) {
                            if (sb.length() > 0) {
                                clause = sb.substring(0, sb.length() - 1);
                            }
                            whereClauses.add(clause);
                        }
                    } else {
                        if (sb.length() > 0) {
                            clause = sb.substring(0, sb.length() - 1);
                        }
                        whereClauses.add(clause);
                        sb = new StringBuffer();
                        count = 0;
                    }
                }
            }
        } else {
            for (int index = 0; index < list.size(); index++) {
                PersonDetail user = list.get(index);
                if (user != null) {
                    entity = user.wbUserId;
                    if (VerifyTools.isBlank(entity) && user.getComUserIds().isExtPerson()) {
                        entity = user.getExtPersonWbUserId();
                    }
                    if (!VerifyTools.isBlank(entity)) {
                        sb.append("'" + entity.replace("'", "''") + "'");
                        sb.append(",");
                    }
                }
            }
            // Up to 50 users give a single clause, or null when none had a usable id.
            whereClauses.add(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : clause);
        }
        return whereClauses;
    }

    public void updatePersonRemarks(List<RemarkUpdateRequest.Resp> remarks) {
        // Personal store, one transaction: each remark updates its personId's row or inserts a row
        // with just personId and remark. Any exception rolls back the whole list, and unlike
        // updateRemark no SyncPersonEvent is posted.
        if (remarks != null && remarks.size() != 0) {
            long updateStart = System.currentTimeMillis();
            Database db = getDatabase(false, true);
            try {
                db.beginTransaction();
                for (RemarkUpdateRequest.Resp remark : remarks) {
                    ContentValues cv = new ContentValues();
                    cv.put("personId", remark.personId);
                    cv.put("remark", remark.remark);
                    if (db.update("PersonCacheItem", cv, "personId=?", new String[]{remark.personId}) == 0) {
                        db.insert("PersonCacheItem", null, cv);
                    }
                }
                db.setTransactionSuccessful();
                YZJLog.verbose("XTPersonDataHelper", "bulkUpdateALL == " + (System.currentTimeMillis() - updateStart) + " ms");
            } catch (Exception e) {
                YZJLog.error("bulkUpdateALL-->PersonDetail", e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    public List<PersonDetail> getExtPersonsSorted() {
        Cursor cursor = null;
        List<PersonDetail> extPersonList = null;
        try {
            // Ext friends (extstatus 1) in the global store, ordered by sortLetterSort so the 'Z#'
            // section comes after 'Z', then by pinyin; null when there are none.
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "extstatus is not null and extstatus = 1", null, null, null, "sortLetterSort ASC,pinyin ASC");
            if (cursor == null || !cursor.moveToFirst()) {
                return extPersonList;
            }
            int count = cursor.getCount();
            extPersonList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                PersonDetail aPerson = cursorToDetail(cursor);
                if (aPerson != null) {
                    extPersonList.add(aPerson);
                }
                cursor.moveToNext();
            }
            return extPersonList;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return extPersonList;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    public List<PersonDetail> getPersonsBySelection(String selection, String selectionArgs) {
        Cursor cursor = null;
        List<PersonDetail> personList = new LinkedList<>();
        try {
            // selection must hold exactly one '?', since selectionArgs is bound as a single
            // argument; personal store only, and a failure returns the rows read so far.
            cursor = getDatabase(false, false).query("PersonCacheItem", null, selection, new String[]{selectionArgs}, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                personList.add(cursorToDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return personList;
    }

    public List<Integer> getPersonIdsByPhone(String phone) {
        List<Integer> personList = new LinkedList<>();
        Cursor cursor = null;
        try {
            // Returns row ids, not personIds: synced, active persons whose default phone contains
            // phone.
            cursor = getDatabase(false, false).query("PersonCacheItem", new String[]{getIdColumn(false)}, "sychFlag=1 and (status&1)==1 and defaultPhone like ?", new String[]{"%" + phone + "%"}, null, null, null);
            cursor.moveToFirst();
            int rowCount = cursor.getCount();
            for (int i = 0; i < rowCount; i++) {
                personList.add(Integer.valueOf(cursor.getInt(0)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return personList;
    }

    public List<Integer> getPersonIdsByName(String name) {
        List<Integer> personList = new LinkedList<>();
        Cursor cursor = null;
        try {
            // Row ids of synced, active colleagues whose name contains name, excluding ids
            // starting with 'XT-' or 'EXT_', ordered by name.
            cursor = getDatabase(false, false).query("PersonCacheItem", new String[]{getIdColumn(false)}, "sychFlag=1 and (status&1)==1 and personId not like 'XT-%' and personId not like 'EXT_%' and name like ?", new String[]{"%" + name + "%"}, null, null, "name asc");
            cursor.moveToFirst();
            int rowCount = cursor.getCount();
            for (int i = 0; i < rowCount; i++) {
                personList.add(Integer.valueOf(cursor.getInt(0)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.verboseWithThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return personList;
    }

    public void deleteExtPersons(List<String> extPers, boolean isExt) {
        if (extPers != null && !extPers.isEmpty()) {
            // Only rows whose extstatus is not 1 are deleted, so ext friends stay; a NULL
            // extstatus also fails the test and stays. The ids are inlined as quoted literals by
            // VerifyTools.joinQuoted rather than bound.
            getDatabase(isExt, true).delete("PersonCacheItem", "extstatus<> 1 and personId in (" + VerifyTools.joinQuoted(extPers) + ")", null);
        }
    }

    public void deleteExtPersonsBatched(List<String> extPersonIds) {
        try {
            if (extPersonIds != null && extPersonIds.size() > 0) {
                // Deletes from the global store in batches of 50: 120 ids give [0,50), [50,100)
                // and [100,120). Batches are separate statements with no shared transaction, so a
                // failure leaves earlier batches deleted, and exceptions are swallowed.
                if (extPersonIds.size() <= 50) {
                    deleteExtPersons(extPersonIds, true);
                } else {
                    int offset = 0;
                    while (offset < extPersonIds.size()) {
                        int end = offset + 50;
                        deleteExtPersons(extPersonIds.subList(offset, end > extPersonIds.size() ? extPersonIds.size() : end), true);
                        offset = end;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The sort letters of the stored persons, each once, in list order: ext friends (extstatus 1)
     * for isExt, active colleagues otherwise. An empty string when none are stored.
     */
    public String getSections(boolean isExt) {
        StringBuilder sections = new StringBuilder();
        Cursor cursor = null;
        try {
            // External persons count when their extstatus is 1, colleagues when bit 0 of status is
            // set.
            String selection = isExt ? "extstatus=1" : "(status&1)==1";
            cursor = getDatabase(isExt, false).rawQuery("select sortLetter from PersonCacheItem where " + selection + " order by sortLetterSort ASC", null);
            appendSections(cursor, sections);
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return sections.toString();
    }

    /**
     * Appends each sort letter of the cursor's first column once, in cursor order.
     */
    static void appendSections(Cursor cursor, StringBuilder sections) {
        while (cursor.moveToNext()) {
            String letter = cursor.getString(0);
            // Uniqueness is tested with indexOf on the text built so far: rows A, A, B, # give
            // 'AB#', and since the rows come sorted by sortLetterSort, '#' lands last.
            if (!TextUtils.isEmpty(letter) && sections.indexOf(letter) < 0) {
                sections.append(letter);
            }
        }
    }

    /**
     * Whether any stored colleague has the given status bit set (see PersonDetail.status).
     */
    public boolean hasPersonWithStatus(int bit) {
        Cursor cursor = null;
        try {
            // The bit number is bound as an argument: bit 2 with status 5 (binary 101) gives (5 >>
            // 2) & 1 = 1, so true. One matching row settles it, hence limit 1.
            cursor = getDatabase(false, false).rawQuery("select personId from PersonCacheItem where ((status >> ?) & 1) = 1 limit 1", new String[]{String.valueOf(bit)});
            return cursor.moveToFirst();
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return false;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    public int countExtPersons() {
        int count = -1;
        Cursor cursor = null;
        try {
            // Counts ext friends by loading their rows and reading the cursor's count; no row or a
            // failure gives -1, not 0.
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "extstatus=1", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return count;
    }

    private Database getDatabase(boolean isExt, boolean write) {
        // isExt alone picks the store, global for external persons and personal otherwise; reads
        // and writes go through the same instance.
        if (isExt) {
            return GlobalDatabase.getInstance();
        }
        return PersonalDatabase.getInstance();
    }

    public static void createIndexes(SQLiteDatabase db) {
        try {
            // Drops and recreates the unique index on (personId, eid, openId), so the database
            // rejects a second row with the same three values. The (openId, eid) index serves the
            // openId-and-eid match tried first by the update paths; a failure is logged and not
            // rethrown.
            db.execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");
            db.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid, openId);");
            db.execSQL("CREATE INDEX IF NOT EXISTS PersonCacheItem_openId_eid ON PersonCacheItem(openId, eid);");
        } catch (Exception e) {
            YZJLog.infoWithTag("DB_Operate_Utils", "创建索引失败" + e.getMessage());
        }
    }
}

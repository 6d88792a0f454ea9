package com.dornemex.eas.eclite.t9;

import android.content.ContentValues;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The local person table that contact search (T9 and name search) reads, filled from the
 * downloaded person data.
 */
public class T9 {

    private static final T9 INSTANCE = new T9();

    public static T9 getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a batch of persons (PersonCacheItem rows) in one transaction; a person already stored
     * is replaced. Null or empty values store nothing.
     *
     * @param isFirstInsert true while the table is being filled for the first time (it holds none
     *                      of these persons, so rows are only inserted)
     */
    public void insertPersons(List<ContentValues> values, boolean isFirstInsert) {
        if (values == null || values.isEmpty()) {
            return;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        String table = PersonCacheItem.DUMY.getStoreName();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (isFirstInsert) {
                    db.insert(table, null, value);
                } else {
                    db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.errorWithThrowable("dalvikvm-T9", "insertPersons", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Searches the local persons. A keyword with multi-byte characters matches names (byName);
     * any other keyword matches pinyin (byPinyin) or phone numbers (byPhone). Colleagues come
     * first as contact rows, then external friends as external-person rows.
     *
     * @param recentOnly the table holds no contact times, so recent contacts are not told apart
     * @param source     the page that searches; every page gets the same rows
     */
    public List<SearchInfo> search(String keyword, boolean byName, boolean byPinyin, boolean byPhone,
                                   boolean colleagues, boolean extFriends, boolean recentOnly, int source) {
        List<SearchInfo> result = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) {
            return result;
        }
        XTPersonDataHelper helper = XTPersonDataHelper.getInstance();
        boolean multiByte = keyword.length() != keyword.getBytes().length;
        if (multiByte ? !byName : !(byPinyin || byPhone)) {
            return result;
        }
        if (colleagues) {
            addPersons(result, multiByte ? helper.searchByName(keyword) : helper.searchByPhoneOrPinyin(keyword),
                    SearchInfo.SEARCHTYPE_CONTACT);
        }
        if (extFriends) {
            addPersons(result, multiByte ? helper.searchExtFriendsByName(keyword) : helper.searchExtFriendsByPhone(keyword),
                    SearchInfo.SEARCHTYPE_EXT_PERSON);
        }
        return result;
    }

    private static void addPersons(List<SearchInfo> result, List<PersonDetail> persons, int searchType) {
        if (persons == null) {
            return;
        }
        for (PersonDetail person : persons) {
            SearchInfo info = new SearchInfo();
            info.person = person;
            info.searchType = searchType;
            result.add(info);
        }
    }
}

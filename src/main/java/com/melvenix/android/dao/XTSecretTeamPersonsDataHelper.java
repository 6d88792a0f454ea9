package com.melvenix.android.dao;

import android.database.Cursor;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.logsdk.YZJLog;

/**
 * The small-team members: the synced, active colleagues of the person table, without the system
 * account and the ext/xt accounts; the same rows the team contact list reads through
 * YZJkdweiboProvider.personUri.
 */
public class XTSecretTeamPersonsDataHelper {

    private static final String TEAM_PERSONS = "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%'";

    private static volatile XTSecretTeamPersonsDataHelper instance;

    public static XTSecretTeamPersonsDataHelper getInstance() {
        if (instance == null) {
            synchronized (XTSecretTeamPersonsDataHelper.class) {
                if (instance == null) {
                    instance = new XTSecretTeamPersonsDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 0 when none are stored or the query fails.
     */
    public int getCount() {
        Cursor cursor = null;
        try {
            cursor = PersonalDatabase.getInstance().rawQuery("select count(*) from PersonCacheItem where " + TEAM_PERSONS, null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
            return 0;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    /**
     * The sort letters of the members, each once, in list order (e.g. "ABZ#").
     */
    public String getSections() {
        StringBuilder sections = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = PersonalDatabase.getInstance().rawQuery("select sortLetter from PersonCacheItem where " + TEAM_PERSONS + " order by sortLetterSort ASC,pinyin ASC", null);
            XTPersonDataHelper.appendSections(cursor, sections);
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return sections.toString();
    }
}

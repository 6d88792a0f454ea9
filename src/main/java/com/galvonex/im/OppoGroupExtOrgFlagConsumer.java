/*
 * Computes and stores a per-group external-organisation flag by comparing members' org flag ids
 * with an inner org id set kept in user prefs. A Group object passed to consumeGroup is judged on
 * the user executor from its in-memory participants. Group ids read from the message store are
 * handled by scheduleConsume, which runs at most once per 10 seconds through a shared handler and
 * then hands the work to a slow-db RxTask. For ids, member person ids are looked up, their org
 * flags are aggregated from PersonCacheItem, and computeExtOrgFlagResult decides the flag.
 * saveResultAndPost writes the flag back and announces it on EventBus.
 */
package com.galvonex.im;

import android.os.Handler;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.events.GroupExtOrgFlagChangeEvent;
import com.galvonex.logsdk.YZJLog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 计算群是否外部群，仅用于群ID Set的消费
 */
public class OppoGroupExtOrgFlagConsumer {
    /**
     * Lazily created singleton; volatile for the double-checked locking in getInstance.
     */
    private static volatile OppoGroupExtOrgFlagConsumer sInstance;
    private final Runnable consumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stamped on the handler thread before the database work is queued, so the 10-second
            // window counts from when a run starts, not when it ends.
            lastConsumeTime = System.currentTimeMillis();
            RxTask.ofSlowDb().fromAction(OppoGroupExtOrgFlagConsumer.this::doConsume).subscribe();
        }
    };
    /**
     * Zero means no run has happened yet, which lets the first schedule run at once.
     */
    private long lastConsumeTime = 0;
    private final Handler handler = HandlerUtil.getHandler();

    private OppoGroupExtOrgFlagConsumer() {

    }


    /**
     * 拼personId in ('personId','personId','personId')
     */
    private String buildPersonIdWhereClause(Set<ComUserIds> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            return "";
        }
        // For ids a and b'c this builds personId in ('a','b''c'); members with an empty person id
        // are skipped.
        StringBuilder stringBuilder = new StringBuilder("personId in (");
        boolean hasPersonId = false;
        for (ComUserIds userId : groupIds) {
            if (!TextUtils.isEmpty(userId.getPersonId())) {
                stringBuilder.append("'");
                // escape quotes so the id stays a single SQL literal
                stringBuilder.append(userId.getPersonId().replace("'", "''"));
                stringBuilder.append("'");
                stringBuilder.append(",");
                hasPersonId = true;
            }
        }
        // If every id was empty, the empty string tells the caller to skip the query instead of
        // running an empty IN list.
        if (!hasPersonId) {
            return "";
        }
        // Drops the trailing comma left after the last appended id.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    private ExtOrgFlagResult computeExtOrgFlagResult(Set<String> orgFlagIds, Set<String> innerOrgs, int countOrgFlagByPersonIdList, int groupMemCount) {
        ExtOrgFlagResult result;
        // Works on a copy so removing inner ids leaves the caller's set unchanged.
        Set<String> orgs = new HashSet<>(orgFlagIds);
        orgs.removeAll(innerOrgs);
        int isExtOrg;
        // Any id outside the inner set gives 1, including the empty id recorded for a member
        // without an org flag; e.g. ids {A, ""} with inner {A} leave {""}, so 1.
        if (!orgs.isEmpty()) {
            isExtOrg = 1;
        } else {
            // With every id inner, 2 needs the matched count to equal the member count; e.g. 2
            // cached members out of 3 gives 0.
            isExtOrg = countOrgFlagByPersonIdList == groupMemCount ? 2 : 0;

        }
        // The recalculation field is always set to 2 here.
        result = new ExtOrgFlagResult(isExtOrg, 2);
        return result;
    }

    private boolean shouldConsumeNow() {
        // True on first use or once more than 10000 ms have passed since the last run start; abs
        // keeps a backwards clock step from producing a negative gap.
        return lastConsumeTime == 0 || Math.abs(System.currentTimeMillis() - lastConsumeTime) > 10000;
    }

    private void doConsume() {
        YZJLog.logToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer doConsume");
        consumeGroupIds(XTMessageDataHelper.getNeedRecalcExtOrgGroupIds());
    }

    private void calculateGroupExtOrgFlag(Group group, Set<String> innerOrgs) {
        // Without participants nothing is computed or saved.
        if (group.paticipant == null) {
            return;
        }
        Set<String> orgFlagIds = new HashSet<>();
        String orgFlagName = "";
        ExtOrgFlagResult result;
        for (PersonDetail personDetail : group.paticipant) {
            if (StringUtils.isEmpty(personDetail.orgFlagId)) {
                // Members lacking an org flag are recorded as the empty id, which then counts as
                // non-inner unless the inner set holds it.
                orgFlagIds.add("");
            } else {
                orgFlagIds.add(personDetail.orgFlagId);
            }
            // For a single chat, the name of the last participant iterated is kept and saved.
            if (group.isSingleChat()) {
                orgFlagName = personDetail.orgFlagName;
            }
        }
        // Size is passed as both the count and the member total, so the result here is only ever 1
        // or 2.
        result = computeExtOrgFlagResult(orgFlagIds, innerOrgs, group.paticipant.size(), group.paticipant.size());
        // Writes and posts only when either stored value differs, avoiding a redundant update and
        // event.
        if (result.extOrgFlag != group.isExtOrg || result.needRecalculateExtOrgFlag != group.needRecalculateExtOrgFlag) {
            saveResultAndPost(group.groupId, result.extOrgFlag, result.needRecalculateExtOrgFlag, orgFlagName, group.paticipant.size(), group.paticipant.size());
        }
    }

    private void calculateGroupIdExtOrgFlag(String groupId, Set<String> innerOrgs) {
        //group:user db,get user ids
        ExtOrgFlagResult result;
        Set<ComUserIds> group_users = getPersonIdsByGroupId(groupId);
        // Groups with no stored members, or whose members all lack a person id, are left
        // untouched.
        if (group_users.isEmpty()) {
            return;
        }
        String where = buildPersonIdWhereClause(group_users);
        if (TextUtils.isEmpty(where)) {
            return;
        }
        OrgFlagQueryResult orgFlagQueryResult = queryOrgFlagInfo(where, group_users.size());
        result = computeExtOrgFlagResult(orgFlagQueryResult.orgFlagIds, innerOrgs, orgFlagQueryResult.count, group_users.size());
        // Unlike the Group path, this always saves and posts, even when the flag is unchanged.
        saveResultAndPost(groupId, result.extOrgFlag, result.needRecalculateExtOrgFlag, orgFlagQueryResult.orgFlagName, group_users.size(), orgFlagQueryResult.count);
    }

    private Set<String> loadInnerOrgFlagIds() {
        // Missing prefs yield an empty set, which makes consumeGroupIds return early.
        return GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<>());
    }

    public static OppoGroupExtOrgFlagConsumer getInstance() {
        if (sInstance == null) {
            synchronized (OppoGroupExtOrgFlagConsumer.class) {
                if (sInstance == null) {
                    sInstance = new OppoGroupExtOrgFlagConsumer();
                }
            }
        }

        return sInstance;
    }

    private Set<ComUserIds> getPersonIdsByGroupId(String groupId) {
        Set<ComUserIds> group_users;
        // Copied into a HashSet so the where clause and the member size come from a set.
        group_users = new HashSet<>(XTMessageDataHelper.getGroupUserIds(groupId));
        return group_users;
    }

    private OrgFlagQueryResult queryOrgFlagInfo(String where, int groupMemSize) {
        int countOrgFlagByPersonIdList = 0;
        String orgFlagName = null;
        Set<String> orgFlagIds = new HashSet<>();
        // Groups cached person rows by orgFlagId; members absent from PersonCacheItem add nothing,
        // so the summed count can fall below the member total.
        try (Cursor cursor = PersonalDatabase.getInstance().getDatabase().rawQuery("SELECT count(personId), " +
                "orgFlagId, orgFlagName FROM PersonCacheItem WHERE " +
                where + " GROUP BY orgFlagId", null)) {
            // On an empty result the cursor is already after the last row, so the loop is skipped
            // and zero counts are returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int thisCount = cursor.getInt(0);
                String orgFlagId = cursor.getString(cursor.getColumnIndex
                        ("orgFlagId"));
                // The org name is taken only for a one-member group; otherwise it stays null.
                if (groupMemSize == 1) {
                    orgFlagName = cursor.getString(cursor.getColumnIndex
                            ("orgFlagName"));
                }
                countOrgFlagByPersonIdList += thisCount;
                if (StringUtils.isEmpty(orgFlagId)) {
                    orgFlagId = "";
                }
                orgFlagIds.add(orgFlagId);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failed query is logged, and whatever was gathered so far is still returned.
            YZJLog.errorWithThrowable("yzj-im", "OppoGroupExtOrgFlagConsumer queryOrgFlagInfo exception, error = " + e.getMessage(), e);
        }
        return new OrgFlagQueryResult(countOrgFlagByPersonIdList, orgFlagName, orgFlagIds);
    }

    private void saveResultAndPost(String groupId, int isExtOrg, int needRecalculate, String orgFlagName, int size, int countOrgFlagByPersonIdList) {
        XTMessageDataHelper.updateExtOrgFlags(groupId, isExtOrg, needRecalculate, orgFlagName);
        EventBus.getDefault().post(new GroupExtOrgFlagChangeEvent(groupId, isExtOrg, orgFlagName));
        // size and countOrgFlagByPersonIdList are used only in this log line.
        YZJLog.logToChannel("yzj-im", String.format(Locale.US,
                "CALC RESULT of %s: isExtOrg=%d, needRecalculateExtOrgFlag=%d, participantIds" +
                        ".size=%d, totalHits=%d", groupId, isExtOrg, needRecalculate,
                size, countOrgFlagByPersonIdList));
    }

    public void scheduleConsume(String reason) {
        YZJLog.logToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer consume, reason = " +
                reason);
        // Any pending run is cancelled first so repeated requests collapse into one.
        handler.removeCallbacks(consumeRunnable);
        if (shouldConsumeNow()) {
            handler.post(consumeRunnable);
        } else {
            // Waits out the rest of the 10-second window; e.g. a run that started 4000 ms ago
            // gives a 6000 ms delay.
            handler.postDelayed(consumeRunnable, 10000 - Math.abs(System.currentTimeMillis() - lastConsumeTime));
        }
    }

    public void consumeGroup(final Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            YZJLog.logToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer " +
                    "consumeGroup, group is null or groupId is empty");
            return;
        }
        YZJLog.logToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer consumeGroup");
        OCDThreadUtils.INSTANCE.getUserExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike consumeGroupIds, an empty inner set does not stop the calculation here.
                Set<String> innerOrgs = loadInnerOrgFlagIds();
                calculateGroupExtOrgFlag(group, innerOrgs);
            }
        });
    }

    /**
     * Runs on the caller's thread; when reached from doConsume that is the slow-db RxTask.
     */
    public void consumeGroupIds(Set<String> needGroups) {
        YZJLog.logToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer doConsume, needGroups = " + needGroups);

        Set<String> innerOrgs = loadInnerOrgFlagIds();
        // With no inner org ids, nothing is computed and no change is notified.
        if (innerOrgs.isEmpty()) {
            YZJLog.logToChannel("yzj-im", "OppoGroupExtOrgFlagConsumer doConsume return, " +
                    "innerOrgs.size() == 0");
            return;
        }
        // calculate the flag of each group that needs it
        for (String groupId : needGroups) {
            calculateGroupIdExtOrgFlag(groupId, innerOrgs);
        }
        // One change notification on the message URI after the whole batch, not one per group.
        if (!needGroups.isEmpty()) {
            MelvenixApplication.getContext().getContentResolver() .notifyChange (XTMelvenixProvider.messageUri,null);
        }
    }

    /**
     * Query output: summed row count, a one-member group's org name, and the distinct org ids.
     */
    private static class OrgFlagQueryResult {
        int count;
        String orgFlagName;
        Set<String> orgFlagIds;

        OrgFlagQueryResult(int count, String orgFlagName, Set<String> orgFlagIds) {
            this.count = count;
            this.orgFlagName = orgFlagName;
            this.orgFlagIds = orgFlagIds;
        }
    }

    /**
     * Flag pair compared against the stored group values before saving in
     * calculateGroupExtOrgFlag.
     */
    private static class ExtOrgFlagResult {
        int extOrgFlag;
        int needRecalculateExtOrgFlag;

        ExtOrgFlagResult(int extOrgFlag, int needRecalculateExtOrgFlag) {
            this.extOrgFlag = extOrgFlag;
            this.needRecalculateExtOrgFlag = needRecalculateExtOrgFlag;
        }

    }
}

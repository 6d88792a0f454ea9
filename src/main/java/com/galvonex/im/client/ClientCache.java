/*
 * Writes fetched group lists into the local message database through two XTMessageDataHelper
 * instances, and keeps the fetch timestamps the group list requests rely on. The update flag
 * chooses between two paths. When false, groups are written to the current user's writable store
 * and the time is kept in Cache under cust3gNo. When true, both helpers are updated and the
 * ext-group times are kept in UserPrefs. saveLastFetchTime only seeds a time that is not yet
 * stored, and updateLastFetchTime moves it forward.
 */
package com.galvonex.im.client;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

public class ClientCache {
    private XTMessageDataHelper messageHelper;
    private XTMessageDataHelper secondaryMessageHelper;

    public ClientCache() {
        messageHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        secondaryMessageHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
    }

    /**
     * The open_eid check and the database fetch happen together under StoreManager.lock. If
     * openEid no longer matches the signed-in user, the page is discarded.
     */
    private void persistGroupsForUser(final List<Group> groups, final String openEid) {
        if (null == groups || 0 == groups.size()) {
            return;
        }
        SQLiteDatabase db = null;
        synchronized (StoreManager.lock) {
            if (TextUtils.equals(Me.get().open_eid, openEid)) {
                db = StoreManager.getInstance().getWritableDbInstance();
            }
        }
        if (null != db) {
            // Both upserts run on the same database handle, one after the other.
            messageHelper.directBulkUpsert(db, groups);
            messageHelper.bulkUpsert(db, groups, true);
        }
    }

    /**
     * Null or empty lists are ignored. Otherwise the list is bulk-updated through both helpers,
     * and the secondary helper also upserts the groups.
     */
    private void persistGroups(final List<Group> groups) {
        if (null == groups || 0 == groups.size()) {
            return;
        }
        messageHelper.bulkUpdate(groups);
        secondaryMessageHelper.bulkUpdate(groups);
        secondaryMessageHelper.bulkUpsertGroups(groups, true);
    }

    /**
     * @param groups    群列表
     * @param openEid    仅在update为false时有意义
     * @param pageIndex 仅在update为false时有意义
     */
    protected void onGroupListFetched(boolean update, List<Group> groups, String openEid, int pageIndex) {
        if (update) {
            persistGroups(groups);
        } else {
            persistGroupsForUser(groups, openEid);
            // Only the first page is checked. If any non-null group with groupType 2 has a
            // non-empty newParticipantIds, one consume pass tagged "incGroupList" is scheduled and
            // the scan stops.
            if (pageIndex == 0 && null != groups) {
                for (int i = 0; i < groups.size(); i++) {
                    Group g = groups.get(i);
                    if (null == g) {
                        continue;
                    }
                    if (g.groupType == 2) {
                        List<ComUserIds> newParticipantIds = g.newParticipantIds;
                        if (null != newParticipantIds && newParticipantIds.size() > 0) {
                            OppoGroupExtOrgFlagConsumer.getInstance().scheduleConsume("incGroupList");
                            break;
                        }
                    }
                }
            }
        }
    }

    public void flushCache() {
        messageHelper.resetGroupLastMsgContent();
    }

    /**
     * 记录本次取得最新时间
     *
     * @param update
     * @param last
     */
    protected void saveLastFetchTime(boolean update, String last, boolean isUnionLogin) {
        // Only seeds values: a non-empty last is stored only when no time exists yet, and the
        // exit-groups time gets the same value only if it is empty too. The fetched flag is set on
        // every call unless this is a union login, even when last is empty.
        if (!update) {
            String cust3gNo = ShellContextParamsModule.getInstance().getCust3gNo();
            if (TextUtils.isEmpty(Cache.getGroupLastFetchTime(cust3gNo)) && !TextUtils.isEmpty(last)) {
                YZJLog.error("remoteGetGroupList", "saveGroupLastFetchTime = " + last);
                Cache.saveGroupLastFetchTimeForCurrentUser(last);
                if (TextUtils.isEmpty(UserPrefs.getExitGroupsLastUpdateTime())) {
                    UserPrefs.setExitGroupsLastUpdateTime(last);
                }
            }
            if (!isUnionLogin) {
                UserPrefs.setGroupListFetched(true);
            }
        } else {
            if (TextUtils.isEmpty(UserPrefs.getExtGroupLastUpdateTime()) && !TextUtils.isEmpty(last)) {
                UserPrefs.setExtGroupLastUpdateTime(last);
                if (TextUtils.isEmpty(UserPrefs.getExitExtGroupsLastUpdateTime())) {
                    UserPrefs.setExitExtGroupsLastUpdateTime(last);
                }
            }
            if (!isUnionLogin) {
                UserPrefs.setExtGroupListFetched(true);
            }
        }
    }

    /**
     * 更新群组版本记录时间
     *
     * @param updateGroup
     * @param last
     */
    protected void updateLastFetchTime(boolean updateGroup, String last) {
        // A null or empty last leaves every stored time unchanged.
        if (TextUtils.isEmpty(last)) {
            return;
        }
        //保存最新的时间戳
        if (!updateGroup) {
            String cust3gNo = ShellContextParamsModule.getInstance().getCust3gNo();
            String preTime = Cache.getGroupLastFetchTime(cust3gNo);
            // The comparison is lexicographic on strings. The stored value therefore only moves
            // forward in string order, and a missing previous value is always replaced.
            if (preTime == null || last.compareTo(preTime) > 0) {
                Cache.saveGroupLastFetchTimeForCurrentUser(last);
            }
        } else {
            String preTime = UserPrefs.getExtGroupLastUpdateTime();
            if (preTime == null || last.compareTo(preTime) > 0) {
                UserPrefs.setExtGroupLastUpdateTime(last);
            }
        }
    }

    /**
     * Null or empty lists are ignored. Otherwise messageHelper refreshes the last-message content
     * of the given groups.
     */
    public void refreshGroups(List<Group> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        messageHelper.refreshLastMsgContents(groups);
    }
}

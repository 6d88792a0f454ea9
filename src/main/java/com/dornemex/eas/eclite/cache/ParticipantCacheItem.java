package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;

import java.util.Collections;

/**
 * The members of each group (group id with the member's person id, open id and eid).
 */
public class ParticipantCacheItem extends Store {

    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, openId TEXT, eid TEXT, personId TEXT)";
    }

    @Override
    public String[] getPostCreateSQLs() {
        return new String[]{
                "CREATE INDEX IF NOT EXISTS ParticipantCacheItemGI ON " + getStoreName() + "(groupId, openId, eid)",
                "CREATE INDEX IF NOT EXISTS ParticipantCacheItem_personId_groupId ON " + getStoreName() + "(personId, groupId)"};
    }

    /**
     * Replaces the stored members of the group with its newParticipantIds, in the group's database.
     */
    public static void updateGroupParticipantByGroup(Group group) {
        if (group == null || group.groupId == null) {
            return;
        }
        new XTParticipantDataHelper(AndroidUtils.getAppContext()).bulkUpdate(
                MelvenixDbBuilder.getGroupDatabase(group.groupId, true), Collections.singletonList(group));
    }
}

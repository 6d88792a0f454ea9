/*
 * Handles a successful group-creation response by building a local Group from the response model,
 * filling in its participants and saving it. Participant ids come from the response, or from
 * pendingParticipantIds when the response has none, and ids that are null or belong to the current
 * user are skipped. The group is upserted into the table chosen by whether it is external, then
 * the in-memory participant cache is refreshed. For external groups the person details looked up
 * while adding participants are also written to the person store. Participants are added before
 * the database write, so the stored group already holds its members.
 */
package com.galvonex.group.request;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.group.request.model.CreateGroupCtoModel;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class DefaultCreateGroupListener extends DefaultListener<CreateGroupCtoModel> {
    private Group group;
    private Collection<String> pendingParticipantIds;

    /**
     * For an external group each id is looked up through Cache and the result is appended to
     * group.paticipant; for any other group person stays null, so EcoUtils.addPersonOrId receives
     * only the id.
     */
    private void addParticipants(Collection<String> participantIds) {
        for (String item : participantIds) {
            if (item == null || Me.get().isCurrentMe(item)) {
                continue;
            }
            PersonDetail person = null;
            // 外部群组需要先查询此人的详细信息
            if (group.isExtGroup()) {
                person = Cache.getPersonDetailByPersonId(item);
                group.paticipant.add(person);
            }
            EcoUtils.addPersonOrId(group.newParticipantIds, person, item);
        }
    }

    @Override
    protected void onSuccess(CreateGroupCtoModel ctoModel) {
        super.onSuccess(ctoModel);
        group = new Group();
        group.groupId = ctoModel.getGroupId();
        group.groupType = ctoModel.getGroupType();
        group.groupName = ctoModel.getGroupName();
        group.status = ctoModel.getStatus();
        if(ctoModel.getParam() != null){
            group.groupClass = ctoModel.getParam().getGroupClass();
        }
        // Ids in the response take precedence; pendingParticipantIds is used only when the
        // response list is null or empty.
        if (CollectionUtils.isNotEmpty(ctoModel.getParticipantIds())) {
            addParticipants(ctoModel.getParticipantIds());
        } else if (CollectionUtils.isNotEmpty(pendingParticipantIds)) {
            addParticipants(pendingParticipantIds);
        }
        group.lastMsg = null;
        // 存储至db
        final XTMessageDataHelper dataBase = new XTMessageDataHelper(AndroidUtils.getAppContext());
        // The table switch has to come before the upsert so the row lands in the external or the
        // internal group table.
        dataBase.switchToGroupTable(group.isExtGroup());
        dataBase.upsertGroup(group);
        // 更新内存
        ParticipantCacheItem.updateGroupParticipantByGroup(group);
        // 外部群组，更新参与人的信息
        if (group.isExtGroup()) {
            // Only external groups had person details fetched in addParticipants, so only then is
            // there anything to write.
            XTPersonDataHelper.getInstance().insertOrUpdatePersons(group.paticipant, true, true);
        }
    }

}

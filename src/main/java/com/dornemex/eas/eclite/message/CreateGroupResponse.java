/*
 * Decodes the created group into a Group, picks its participants, and saves the result.
 * Participants come from the first source found: full participant objects, then participant ids,
 * then the ids given through addUserId before decoding. The current user is left out in each case.
 * The group is then upserted into the message store and the participant cache is updated; for ext
 * groups the participant persons are also stored.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.cooperation.present.EcoUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupResponse extends Response {
    /**
     * Fallback participants, used only when the reply has neither participant nor participantIds.
     */
    private List<String> userIds = new LinkedList<String>();

    private Group group;

    public void addUserId(String userId) {
        if (userIds == null) {
            userIds = new LinkedList<String>();
        }
        userIds.add(userId);
    }

    public Group getGroup() {
        return group;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONObject throws when data is missing, so nothing is saved in that case.
        JSONObject data = json.getJSONObject("data");
        group = new Group();
        group.groupId = data.optString("groupId");
        group.groupType = data.optInt("groupType");
        group.groupName = data.optString("groupName");
        // The base class getInt reads the status; a reply without status gets 3.
        if(data.has("status")){
            group.status = getInt(data, "status");
        }
        else {
            group.status = 3;
        }
        // Full person objects are parsed, and the current user is skipped by comparing ids.
        if (data.has("participant") && !data.isNull("participant")) {
            JSONArray array = data.getJSONArray("participant");
            for (int j = 0; j < array.length(); j++) {
                JSONObject personObj = array.getJSONObject(j);
                PersonDetail person = PersonDetailTransformer.json2PersonDetail(personObj);
                if (!Me.get().id.equals(person.id)) {
                    group.paticipant.add(person);

                    EcoUtils.addPerson(group.newParticipantIds, person);
                }
            }
        } else if (data.has("participantIds") && !data.isNull("participantIds")) {
            JSONArray participantIdsArray = data.getJSONArray("participantIds");
            for (int i = 0; i < participantIdsArray.length(); i++) {
                String participantId = participantIdsArray.optString(i);
                // Empty ids and the current user, checked with isCurrentMe, are skipped.
                if (!TextUtils.isEmpty(participantId) && !Me.get().isCurrentMe(participantId)) {
                    PersonDetail person = null;
                    // Only ext groups look up a cached PersonDetail; in other groups person stays
                    // null and only the id is recorded.
                    if (group.isExtGroup()) {
                        person = Cache.getPersonDetailByPersonId(participantId);
                        group.paticipant.add(person);
                    }
                    EcoUtils.addPersonOrId(group.newParticipantIds, person, participantId);
                }
            }
        } else {
            // Same rule as above, but the current user is matched by comparing Me.get().id.
            for (String id : userIds) {
                if (Me.get().id.equals(id)) {
                    continue;
                }

                PersonDetail person = null;
                if (group.isExtGroup()) {
                    person = Cache.getPersonDetailByPersonId(id);
                    group.paticipant.add(person);
                }
                EcoUtils.addPersonOrId(group.newParticipantIds, person, id);
            }
        }

        JSONObject jsonObject = data.optJSONObject("param");
        if (jsonObject != null) {
            String groupClass = jsonObject.optString("groupClass");
            if (!TextUtils.isEmpty(groupClass)) {
                group.groupClass = groupClass;
            }
        }
        // lastMsg is cleared before the upsert, so the saved group has no last message.
        group.lastMsg = null;
        XTMessageDataHelper helper = new XTMessageDataHelper(AndroidUtils.getAppContext());
        // The table is chosen by the ext flag before upsertGroup, so ext and normal groups are
        // stored apart.
        helper.switchToGroupTable(group.isExtGroup());
        helper.upsertGroup(group);
        ParticipantCacheItem.updateGroupParticipantByGroup(group);
        if(group.isExtGroup()){
        	// This is always true here, because the branch runs only for ext groups.
        	boolean isDealWithGroupInviteState= group.isExtGroup();
        	XTPersonDataHelper.getInstance().insertOrUpdatePersons(group.paticipant, true,isDealWithGroupInviteState);
        }
    }
}

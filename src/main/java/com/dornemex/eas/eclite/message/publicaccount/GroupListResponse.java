/*
 * Decodes the "data" object of a group-list reply into counters (unread total, count, update time,
 * a more flag) and one Group per entry of "list". Each Group gets its ids, name, counts and
 * status, plus optional notify settings, last message and participants.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.cooperation.present.ComUserIds;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListResponse extends Response{
	private int unreadTotal;
	private int count;
    private String updateTime;

	private List<Group> groups = new LinkedList<Group>();
	
	private String description = "";
	
	private boolean hasMore = false;
	
    
    @Override
	protected void decodeBody(JSONObject json) throws Exception {
		// getJSONObject throws when "data" is absent or not an object, so decoding stops with no
		// groups.
		json = json.getJSONObject("data");
		unreadTotal = getInt(json,"unreadTotal");
		count = getInt(json,"count");
		updateTime = getString(json, "updateTime");
		// A missing "more" key counts as no further pages.
		hasMore = json.optBoolean("more",false);
		JSONArray array =json.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			Group g = new Group();
			g.groupId = getString(jo, "groupId");
			g.groupType = getInt(jo, "groupType");
			g.groupName = getString(jo, "groupName");
			g.unreadCount = getInt(jo, "unreadCount");
			// Negative unread counts are clamped, so -3 becomes 0.
			if (g.unreadCount < 0) g.unreadCount = 0;
			// "param" is optional; without it the notify fields keep the values Group starts with.
			JSONObject jsonObject = jo.optJSONObject("param");
			if (jsonObject != null) {
				g.notifyDesc = jsonObject.optString("notifyDesc");
				g.oppoNotifyStatus = jsonObject.optString("oppoNotifyStatus");
				g.notifyType = jsonObject.optInt("notifyType");
			}
			g.status = getInt(jo, "status");
			// fold and manager default to 0 when absent.
			g.fold = jo.optInt("fold", 0);
			g.manager = jo.optInt("manager", 0);
			// Both checks are needed because a key present with JSON null would make getJSONObject
			// throw.
			if (jo.has("lastMsg") && !jo.isNull("lastMsg")) {
				g.lastMsg = RecMessageItem.parse(jo.getJSONObject("lastMsg"));
			}
			if (jo.has("participant") && !jo.isNull("participant")) {
				JSONArray participants = jo.getJSONArray("participant");
				for (int j = 0; j < participants.length(); j++) {
					JSONObject participant = participants.getJSONObject(j);
					PersonDetail p = PersonDetailTransformer.json2PersonDetail(participant);
					// Each participant adds one PersonDetail and one ComUserIds built from its id,
					// wbUserId and eid, so both lists keep the same order and length.
					g.paticipant.add(p);
					g.newParticipantIds.add(new ComUserIds(p.id, p.wbUserId,p.eid));
				}
			}
			g.updateFlag = jo.optString("updateFlag");
			groups.add(g);
		}
	}
    
    
}

/*
 * Turns a message's read-detail reply into read and unread PersonDetail lists looked up in the
 * local person store, plus an unread count and two notify flags. Ids from each array are collected
 * first and then resolved with one XTPersonDataHelper call per list. For an external group, each
 * participant id is first mapped to ComUserIds through the Group passed to the constructor, which
 * may be null.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.cooperation.present.ComUserIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageReadDetailResponse extends Response {

	/**
	 * Both lists start empty and are replaced only when the reply lists at least one id for them.
	 */
	private List<PersonDetail> unreadPersons = new ArrayList<PersonDetail>();
	private List<PersonDetail> readPersons = new ArrayList<PersonDetail>();

	private int unreadCount = 0;
	private final Group group;
	public boolean phoneNotify = true;

	public boolean smsNotify = true;

	public MessageReadDetailResponse(Group group) {
		this.group = group;
	}

	public List<PersonDetail> getReadPersons() {
		return readPersons;
	}


	public int getUnreadCount() {
			return unreadCount;
		}

	@Override
	protected void decodeBody(JSONObject jso) throws Exception {
		if (jso.has("data") && !jso.isNull("data")) {
			JSONObject data = jso.getJSONObject("data");
			unreadCount = data.optInt("unreadUserCount");
			// optBoolean defaults to false, so a reply without these keys turns the initial true
			// values into false.
			phoneNotify = data.optBoolean("phoneNotify");
			smsNotify = data.optBoolean("smsNotify");
			// With no unread users and no readUsers array, neither list is parsed. Otherwise both
			// arrays must be present.
			if ( unreadCount > 0 || data.has("readUsers")) {
				JSONArray unReadArray = data.getJSONArray("unreadUsers");
				JSONArray readArray = data.getJSONArray("readUsers");
				List<String> unpersonListIds = new ArrayList<>();
				List<ComUserIds> unpersonListUserIds = new ArrayList<>();
				for (int j = 0; j < unReadArray.length(); j++) {
					// This is checked for each id. With a null group, every id is treated as a
					// plain person id.
					if (group != null && group.isExtGroup()) {
						String personid = unReadArray.getString(j);
						ComUserIds userIds = group.getComUserIdsByParticipantId(personid);
						unpersonListUserIds.add(userIds);
					} else {
						unpersonListIds.add(unReadArray.getString(j));
					}
				}

				// The lookup runs only when at least one id was collected, so an empty array keeps
				// the initial empty list. For example, unreadUsers ["a","b"] in a non-external
				// group collects two ids and makes one getPersonsByIds call.
				if (unpersonListIds.size() > 0 || unpersonListUserIds.size() > 0) {
					if (group != null && group.isExtGroup()) {
						unreadPersons = XTPersonDataHelper.getInstance().getPersonsByComUserIds(unpersonListUserIds);
					} else {
						unreadPersons = XTPersonDataHelper.getInstance().getPersonsByIds(unpersonListIds);
					}
				}

				List<String> personListIds = new ArrayList<>();
				List<ComUserIds> personListUserIds = new ArrayList<>();

				for (int i = 0; i < readArray.length(); i++) {
					if (group != null && group.isExtGroup()) {
						String personid = readArray.getString(i);
						ComUserIds userIds = group.getComUserIdsByParticipantId(personid);
						personListUserIds.add(userIds);
					} else {
						personListIds.add(readArray.getString(i));
					}
				}


				if ( personListIds.size() > 0 || personListUserIds.size() > 0) {
					if (group != null && group.isExtGroup()) {
						readPersons = XTPersonDataHelper.getInstance().getPersonsByComUserIds(personListUserIds);
					} else {
						readPersons = XTPersonDataHelper.getInstance().getPersonsByIds(personListIds);
					}
				}

			}
		}
	}

	public List<PersonDetail> getUnreadPersons() {
		return unreadPersons;
	}
}

/*
 * Turns the server's group-list reply into a count, an update time, an unread total, a more flag
 * and a list of Group objects. decode rejects a reply that the transport flagged as an exception.
 * It then parses the whole UTF-8 body with the Gson from GsonBuilders.getGroupInfoGson() into a
 * fresh instance and copies every field into this one. GroupListResponseDeserializerFromJson is a
 * Gson deserializer for this type, and it hands each list entry to the context as Group.class.
 * decodeBody is a separate org.json path over the same data object that builds each group with
 * parseGroup.
 */
package com.dornemex.eas.eclite.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.desrializer.JsonObjectUtils;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.GsonBuilders;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListResponse extends Response {

	private int count;

	private String updateTime;

	private int unreadTotal;

	private boolean more = false;

	/**
	 * Starts as an empty LinkedList. decodeBody appends to it, while decode and the deserializer
	 * replace it with another list.
	 */
	private List<Group> groups = new LinkedList<Group>();

	public boolean external = false;

	public GroupListResponse(boolean external) {
		this.external = external;
	}

	public GroupListResponse() {
	}

	/**
	 * Throws the localized error text plus error before any body is read. Otherwise every field,
	 * including error, errorCode and success, is overwritten from the Gson result, so nothing set
	 * earlier on this object survives.
	 */
	@Override
	public void decode(byte[] respBody) throws Exception {

		if (isException())
			throw new MessageException(AndroidUtils.getStringRes(R.string.search_response_msg_error) + error);
		String json = new String(respBody, StandardCharsets.UTF_8);

		YZJLog.infoWithTag("HttpRemoter", "返回消息(" + getClass().getSimpleName() + "):" + json);

		GroupListResponse res = GsonBuilders.getGroupInfoGson().fromJson(json, GroupListResponse.class);

		this.count = res.count;
		this.updateTime = res.updateTime;
		this.unreadTotal = res.unreadTotal;
		this.more = res.more;
		this.groups = res.groups;
		this.error = res.error;
		this.errorCode = res.errorCode;
		this.success = res.success;

	}

	/**
	 * Requires a data object holding a list array, because getJSONObject and getJSONArray throw
	 * when either is missing. more and unreadTotal fall back to false and 0 when absent, and a
	 * negative unreadTotal is kept as sent.
	 */
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONObject response = json.getJSONObject("data");

		count = getInt(response, "count");

		updateTime = getString(response, "updateTime");

		more = response.optBoolean("more", false);

		unreadTotal = response.optInt("unreadTotal", 0);

		JSONArray groupList = response.getJSONArray("list");
		for (int i = 0; i < groupList.length(); i++) {
			JSONObject jgroup = groupList.getJSONObject(i);
			YZJLog.infoWithTag("groupInfo", jgroup.toString());
			Group group = parseGroup(jgroup);
			// Groups already in the list are kept, so entries from this reply are added after
			// them.
			groups.add(group);
		}

	}

	/**
	 * Reads one group of the server's group list (also used for single groups read with Gson).
	 */
	public static Group parseGroup(JSONObject jgroup) throws Exception {
		// Reads the top-level fields first. A non-null lastMsg then overrides lastMsgId and
		// lastMsgSendTime with the embedded message's msgId and sendTime. The keys read only when
		// present (fold, fileAssistantUnread, appUpdateTime, extendUpdateTime, participantIds)
		// otherwise leave the Group's own defaults.
		Group group = new Group();
		group.groupId = getString(jgroup, "groupId");
		group.groupType = getInt(jgroup, "groupType");
		group.groupName = getString(jgroup, "groupName");
		group.unreadCount = getInt(jgroup, "unreadCount");
		group.headerUrl = jgroup.optString("headerUrl");
		// A negative unread count from the server is stored as 0, so -3 becomes 0.
		if (group.unreadCount < 0)
			group.unreadCount = 0;
		JSONObject jParam = jgroup.optJSONObject("param");
		if (jParam != null) {
			group.notifyDesc = jParam.optString("notifyDesc");
			group.oppoNotifyStatus = jParam.optString("oppoNotifyStatus");
			group.notifyType = jParam.optInt("notifyType");
			// Only a present, non-null value is copied, and a JSON null leaves the field
			// untouched.
			if (!jParam.isNull("fileAssistantUnread")) {
				group.fileAssistantUnread = jParam.optString("fileAssistantUnread","0");
			}
		}
		group.status = getInt(jgroup, "status");
		group.lastMsgId = getString(jgroup, "lastMsgId");
		group.lastMsgSendTime = getString(jgroup, "lastMsgSendTime");
		group.tag = getString(jgroup, "tag");
		group.subTag = getString(jgroup, "subTag");
		group.menuStr = getString(jgroup, "menu");// 群内快捷应用菜单

		if (jgroup.has("fold")) {
			// The boolean is stored as an int: true becomes 1 and false becomes 0.
			group.fold = getBoolean(jgroup, "fold") ? 1 : 0;
		}

		group.manager = jgroup.optInt("manager", 0);
		// The isNull check is needed because getJSONObject throws on a JSON null value.
		if (jgroup.has("lastMsg") && !jgroup.isNull("lastMsg")) {
			group.lastMsg = RecMessageItem.parse(jgroup.getJSONObject("lastMsg"));
			group.lastMsgId = group.lastMsg.msgId;
			group.lastMsgSendTime = group.lastMsg.sendTime;
		}
		group.groupClass = jgroup.optString("groupClass");
		if (jgroup.has("appUpdateTime") && !jgroup.isNull("appUpdateTime")) {
			group.appUpdateTime = getString(jgroup, "appUpdateTime");
		}
		// 用于存储服务器最新群成员信息时间戳
		if (jgroup.has("extendUpdateTime")&&!jgroup.isNull("extendUpdateTime")) {
			group.extendUpdateTime = getString(jgroup, "extendUpdateTime");
		}

		if (jgroup.has("participantIds") && !jgroup.isNull("participantIds")) {
			JSONArray array = jgroup.getJSONArray("participantIds");
			for (int j = 0; j < array.length(); j++) {
				// Each id goes through EcoUtils.addPersonId into newParticipantIds instead of a
				// plain add.
				EcoUtils.addPersonId(group.newParticipantIds, array.getString(j));
			}
		}
		group.managerIds = getString(jgroup, "managerIds");
		return group;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isMore() {
		return more;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public void setUnreadTotal(int unreadTotal) {
		this.unreadTotal = unreadTotal;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	//解析所有群组
	public static class GroupListResponseDeserializerFromJson implements JsonDeserializer<GroupListResponse> {
		/**
		 * success and errorCode must be present, because get returns null for a missing key and
		 * the getAs call then fails; error is optional. A failed reply with no error text gets the
		 * localized ext_server_return_error message. The data key must exist as well. When its
		 * value is JSON null, more stays false and the groups list stays empty.
		 */
		@Override
		public GroupListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			final GroupListResponse reqResp = new GroupListResponse();

			final JsonObject jsonObj = json.getAsJsonObject();
			/** 公共头部信息的解析 **/
			reqResp.success = jsonObj.get("success").getAsBoolean();
			if (jsonObj.has("error") && !jsonObj.get("error").isJsonNull()) {
				reqResp.error = jsonObj.get("error").getAsString();
			}
			reqResp.errorCode = jsonObj.get("errorCode").getAsInt();


			if (!reqResp.success && reqResp.error == null) {
				reqResp.error = FlutterMultiLangModel.getFormattedText("ext_server_return_error" , null);
			}
			
			/** 请求真实回来的数据的解析 **/
			final JsonElement data = jsonObj.get("data");
			if(!data.isJsonNull()){
				JsonObject response = data.getAsJsonObject();
				setCount(reqResp, response.get("count").getAsInt());
				setUpdateTime(reqResp, response.get("updateTime").getAsString());
				setUnreadTotal(reqResp, response.get("unreadTotal").getAsInt());
				// A negative unread total is clamped here, so -1 becomes 0.
				if(unreadTotalOf(reqResp) < 0){
					setUnreadTotal(reqResp, 0);
				}
				setMore(reqResp, response.get("more").getAsBoolean());

				// Each reply gets a fresh list, and a JSON null list leaves it empty.
				setGroups(reqResp, new LinkedList<Group>());
				JsonElement json1 = response.get("list");
				if(!json1.isJsonNull()){
					JsonArray array = response.get("list").getAsJsonArray();
					if (!array.isJsonNull()) {
						for (int i = 0; i< array.size(); i++) {
							// Each entry is deserialized as Group.class, so the Group adapter of
							// the calling Gson decides its fields.
							groupsOf(reqResp).add(context.deserialize(array.get(i), Group.class));
						}
					}
				}
				
				// Side effect during parsing: the listed person ids are handed to
				// XTPersonDataHelper.deleteExtPersonsBatched.
				if(JsonObjectUtils.isValueNotNull(response, "updatePerson")){
					JsonArray array = response.getAsJsonArray("updatePerson");
					List<String> personIds = new ArrayList<String>();
					for(int i = 0; i < array.size(); i++){
						personIds.add(array.get(i).getAsString());
					}
					XTPersonDataHelper.getInstance().deleteExtPersonsBatched(personIds);
				}
			}
			return reqResp;
		}
	}
	/**
	 * These package-level accessors let the nested deserializer read and write the private fields
	 * of a response.
	 */
	static List groupsOf(GroupListResponse groupListResponse) {
		return groupListResponse.groups;
	}
	static int unreadTotalOf(GroupListResponse groupListResponse) {
		return groupListResponse.unreadTotal;
	}
	static void setCount(GroupListResponse groupListResponse, int i) {
		groupListResponse.count = i;
	}
	static void setGroups(GroupListResponse groupListResponse, List list) {
		groupListResponse.groups = list;
	}
	static void setMore(GroupListResponse groupListResponse, boolean flag) {
		groupListResponse.more = flag;
	}
	static void setUnreadTotal(GroupListResponse groupListResponse, int i) {
		groupListResponse.unreadTotal = i;
	}
	static void setUpdateTime(GroupListResponse groupListResponse, String s) {
		groupListResponse.updateTime = s;
	}


}

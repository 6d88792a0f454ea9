/*
 * Creates a meeting by posting a JSON body to the create path on the normal server, with the open
 * token added to the headers. The reply is parsed into a BreenoStartModel. Callers must fill the
 * fields through the setters before the body is built, because getPureJSON reads them then.
 * Building the body for a single invitee also writes a UserInfo and the caller oid into the meet
 * manager singleton, so it has effects beyond the request.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oppo.video.entity.BreenoStartModel;
import com.oppo.video.util.BreenoMeetManager;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateBreenoMeetRequest extends PureJSONRequest<BreenoStartModel> {

    private String name;
    private String startTime;
    private String startTimeZone;
    private String groupId;
    private boolean sendCard;
    private int groupType;
    private PersonDetail personDetail;
    private String receiverId;

    public CreateBreenoMeetRequest(Response.Listener listener) {
        super(UrlUtils.getNormalServerUrl("/oppomeeting/breenomeet/create"), listener);
    }

    @Override
    protected BreenoStartModel parse(String result) throws ParseException {
        // The raw reply is logged before Gson parsing, so it is visible even if mapping then
        // fails.
        YZJLog.debugDefault("CreateBreenoMeetRequest#breenoStartModel:" + result);
        return GsonUtils.fromJson(result, BreenoStartModel.class);
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the open token to the base headers and returns the same map.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    public String getName() {
        return name;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("startTime", startTime);
        jsonObject.put("startTimeZone", startTimeZone);
        jsonObject.put("groupId", groupId);
        jsonObject.put("sendCard", sendCard);
        // groupType goes out as a string, so 3 becomes "3", while sendCard stays a JSON boolean.
        // Null strings drop their key, because org.json's put removes the mapping for a null
        // value.
        jsonObject.put("groupType", String.valueOf(groupType));
        // receiverId is sent only together with a person detail. If it is set without one, it is
        // left out.
        if (personDetail != null) {
            jsonObject.put("receiverId", receiverId);
            UserInfo userInfo = BreenoMeetManager.getInstance()
                    .buildUserInfo(personDetail.jobNo, personDetail.name, personDetail.getOpenId(), personDetail.eid);
            // The inviter is the current user's job number from Me.get().
            userInfo.inviter = Me.get().jobNo;
            YZJLog.debugDefault("createSingleBreenoMeet#" + personDetail.jobNo +
                    ",name:" + personDetail.name +
                    ",oid:" + personDetail.getOpenId() +
                    ",eid:" + personDetail.eid);
            // These writes happen every time the body is built, so building it again replaces the
            // stored user and caller oid.
            BreenoMeetManager.getInstance().setUserInfo(userInfo);
            BreenoMeetManager.getInstance().setCallerOid(personDetail.oid);
        }

        return jsonObject.toString();
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeZone() {
        return startTimeZone;
    }

    public boolean isSendCard() {
        return sendCard;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setSendCard(boolean sendCard) {
        this.sendCard = sendCard;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeZone(String startTimeZone) {
        this.startTimeZone = startTimeZone;
    }
}

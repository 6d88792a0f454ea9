/*
 * Builds an invite body and posts it to the inviteJoin path on the default server, handing the
 * reply to the listener.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.oppo.video.entity.BreenoInviteBean;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class BreenoMeetRequestUtils {

    public static void sendInviteRequest(String roomId, List<String> openIds,
                                         String password, String webLink,
                                         String openId, String meetTitle,
                                         Response.Listener<String> listener) {
        // Fields are copied one to one. The openIds list goes in as userIds and roomId goes in as
        // meetingId.
        BreenoInviteBean data = new BreenoInviteBean();
        data.setMeetingId(roomId);
        data.setPassWord(password);
        data.setWebLink(webLink);
        data.setFromOpenId(openId);
        data.setUserIds(openIds);
        data.setMeetingName(meetTitle);

        ObjectJsonRequest<String> objectJsonRequest = ObjectJsonRequest.newEmptyRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/breenomeet/inviteJoin"),
                listener, data);
        // send() dispatches the request, and the listener receives the reply.
        objectJsonRequest.send();
    }
}

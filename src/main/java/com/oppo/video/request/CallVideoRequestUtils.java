/*
 * Static helpers for the call room lifecycle. Each builds a request body, wraps it in an
 * ObjectJsonRequest for one newroom path on the default server and sends it at once, so replies
 * arrive only through the listener given. Most bodies are a MeetingCtoInfo keyed by room id.
 * rejectCall uses a CallVideoInfo, and fetchCallRoomStatus sends no body. sendMeetingFeedBack
 * sends nothing to the server and passes the feedback to a tracking call instead. No helper keeps
 * state, so callers carry the room id between steps.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.oppo.video.entity.CallVideoInfo;
import com.oppo.video.entity.RoomStatusModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoInfo;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;

import java.util.List;

public class CallVideoRequestUtils {

  public static void fetchCallRoomStatus(Response.Listener<RoomStatusModel> listener) {
    // Passes null as the body, so unlike fetchRoomStatus no room id is sent.
    ObjectJsonRequest<RoomStatusModel> objectJsonRequest = ObjectJsonRequest
        .newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/callRoomStatus"),
            listener, RoomStatusModel.class, null);
    objectJsonRequest.send();
  }

  public static void destroyRoom(String roomId, String action,
      Response.Listener<MeetingDestroyCtoModel> listener) {
    // action is set after construction because this constructor takes only the room id.
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(roomId);
    meetingCtoInfo.action = action;

    ObjectJsonRequest<MeetingDestroyCtoModel> objectJsonRequest =
        ObjectJsonRequest.newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/destroy"),
            listener, MeetingDestroyCtoModel.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void establishRoom(String roomId, boolean accept,
      Response.Listener<JoinCtoModel> listener) {
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(roomId, accept);
    ObjectJsonRequest<JoinCtoModel> objectJsonRequest =
        ObjectJsonRequest.newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/establish"),
            listener, JoinCtoModel.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void sendHeartbeat(String roomId, String uid, int mikeStatus,
                                   int cameraStatus,
                                   Response.Listener<MeetingStateBean> listener) {
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(roomId);
    // The time is taken in milliseconds since the epoch when the heartbeat is built, so each call
    // reports a fresh timestamp along with the current mic and camera status.
    meetingCtoInfo.setUpdateTime(System.currentTimeMillis());
    meetingCtoInfo.setMikeStatus(mikeStatus);
    meetingCtoInfo.setCameraStatus(cameraStatus);
    meetingCtoInfo.setUid(uid);
    ObjectJsonRequest<MeetingStateBean> objectJsonRequest =
            ObjectJsonRequest.newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/heartbeat"),
                    listener, MeetingStateBean.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void joinRoom(String roomId, boolean accept,
      Response.Listener<JoinCtoModel> listener) {
    // Builds the same body as establishRoom, the room id plus the accept flag; only the path
    // differs.
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(roomId, accept);
    ObjectJsonRequest<JoinCtoModel> objectJsonRequest =
        ObjectJsonRequest.newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/join"),
            listener, JoinCtoModel.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void preEstablishRoom(int model, List<String> idList, boolean muteRing,
                                      String groupId,
                                      boolean sameCircle, VideoCallResponse listener) {
    // Uses the no-argument constructor because no room id is sent here. The invitee ids, ring
    // muting, meeting type and group id go in instead.
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo();
    meetingCtoInfo.setInviteeIds(idList);
    meetingCtoInfo.setMuteRing(muteRing);
    meetingCtoInfo.setMeetingType(model);
    // The support value "2" is set here and in preJoinRoom alike.
    meetingCtoInfo.setSupport("2");
    meetingCtoInfo.setGroupId(groupId);
    meetingCtoInfo.setDifferentCircle(sameCircle);
    ObjectJsonRequest<MeetingCtoModel> objectJsonRequest =
        ObjectJsonRequest
            .newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/preEstablish"),
                listener, MeetingCtoModel.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void preJoinRoom(String roomId, Response.Listener<MeetingCtoModel> listener) {
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(roomId);
    meetingCtoInfo.setSupport("2");
    ObjectJsonRequest<MeetingCtoModel> objectJsonRequest =
        ObjectJsonRequest
            .newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/preJoin"), listener,
                MeetingCtoModel.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void rejectCall(String roomId, Response.Listener<String> listener) {
    // Uses a CallVideoInfo body holding only the room id, and newEmptyRequest with a String
    // listener instead of a typed reply class.
    CallVideoInfo callVideoInfo = new CallVideoInfo();
    callVideoInfo.setRoomId(roomId);
    ObjectJsonRequest<String> objectJsonRequest =
        ObjectJsonRequest.newEmptyRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/reject"),
            listener, callVideoInfo);
    objectJsonRequest.send();
  }

  public static void fetchRoomStatus(String roomId, Response.Listener<RoomStatusModel> listener) {
    MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(roomId);
    ObjectJsonRequest<RoomStatusModel> objectJsonRequest =
        ObjectJsonRequest
            .newRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/roomStatus"), listener,
                RoomStatusModel.class, meetingCtoInfo);
    objectJsonRequest.send();
  }

  public static void sendMeetingFeedBack(FeedBackBean feedBackBean, String type, String roomId){
      if (feedBackBean != null) {
          // Only a rating of exactly 0 is reported as 好, and every other rating as 差. Each issue
          // flag becomes true only when its value is exactly 1, so 2 counts as false. A null bean
          // sends nothing.
          SensorsManager.MeetingFeedBack.trackMeetingFeedback(feedBackBean.getRating() == 0? "好":"差",
                  type, roomId, feedBackBean.getCameraIssue() == 1, feedBackBean.getMicIssue() == 1,
                  feedBackBean.getEchoIssue() == 1, feedBackBean.getNoiseIssue() == 1, feedBackBean.getFreezeIssue() == 1,
                  feedBackBean.getLagIssue() == 1, feedBackBean.getComment());
      }
  }

  public static void submitQuestionnaire(FeedBackBean data, Response.Listener<String> listener) {
    // The whole FeedBackBean is the body, including its feedbackId, which sendMeetingFeedBack does
    // not pass on.
    ObjectJsonRequest<String> objectJsonRequest = ObjectJsonRequest.newEmptyRequest(UrlUtils.getDefaultServerUrl("/oppomeeting/newroom/submitQuestionnaire"),
            listener, data);
    objectJsonRequest.send();
  }
}

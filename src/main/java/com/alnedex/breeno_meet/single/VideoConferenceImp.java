/*
 * Receives callbacks from the ORTC conference created in SingleChatManager.init and forwards three
 * of them to Flutter: errors, users joining, and poor network. Each of these builds a small map
 * and calls SingleChatManager.sendEvent, which posts the event to the main thread, so no Flutter
 * call is made on the SDK's callback thread. The remaining callbacks have empty bodies, so room
 * and media state, remote video, messages and statistics reach no code in these files.
 */
package com.alnedex.breeno_meet.single;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.videoconference.VideoConferenceListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class VideoConferenceImp implements VideoConferenceListener {
    
    @Override
    public void onCamReady() {
        
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Only the numeric error code is forwarded, under "errorCode".
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", errorInfo.mErrCode);
        SingleChatManager.getInstance().sendEvent("onError", result);
    }

    @Override
    public void onNativeCrash(String stackTrace, String crashInfo) {

    }

    @Override
    public void onRoomConnectStateChanged(RoomConnectState roomConnectState) {

    }

    @Override
    public void onMediaConnectStateChanged(MediaConnectState mediaConnectState) {

    }

    @Override
    public void onUserJoined(UserInfo userInfo) {
        // Only the user id is forwarded; the name in UserInfo is not sent.
        Map<String, Object> result = new HashMap<>();
        result.put("userId", userInfo.mUserId);
        SingleChatManager.getInstance().sendEvent("onUserJoined", result);
    }

    @Override
    public void onUserOffline(UserInfo userInfo) {

    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {

    }

    @Override
    public void onSystemAudioRecordUnsupported(int i) {

    }

    @Override
    public void onLocalAudioPlayMuteDone(boolean b, String s, boolean b1) {

    }

    @Override
    public void onRemoteVideoOpened(UserInfo userInfo, String s, String s1, int i, int i1) {

    }

    @Override
    public void onRemoteVideoClosed(String s, String s1) {

    }

    @Override
    public void onActiveSpeakerChanged(String s) {

    }

    @Override
    public void onRoomStorageDataReceived(RoomStorageMessage roomStorageMessage) {

    }

    @Override
    public void onRoomStorageQueried(JSONArray jsonArray) {

    }

    @Override
    public void onRoomTextMsgReceived(ChatMessage chatMessage) {

    }

    @Override
    public void onRoomCustomBroadcastReceived(String s) {

    }

    @Override
    public void onPoorNetwork() {
        // The map is empty, so Flutter receives just the event name.
        HashMap<String, Object> result = new HashMap<>();
        SingleChatManager.getInstance().sendEvent("onPoorNetwork", result);

    }

    @Override
    public void onPeerNeedLeave() {

    }

    @Override
    public void onNetworkTypeChanged(String s) {

    }

    @Override
    public void onRtcStats(MediaStatusReport mediaStatusReport) {

    }

    @Override
    public void onWhiteBoardOpen(boolean b) {

    }
}

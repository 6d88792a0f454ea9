/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.videoconference;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;

import org.json.JSONArray;

public interface VideoConferenceListener {
    void onCamReady();

    void onError(ErrorInfo errorInfo);

    void onNativeCrash(String stackTrace, String crashInfo);

    void onRoomConnectStateChanged(RoomConnectState state);

    void onMediaConnectStateChanged(MediaConnectState state);

    void onUserJoined(UserInfo userInfo);

    void onUserOffline(UserInfo userInfo);

    void onUserInfoChanged(UserInfo userInfo);

    void onSystemAudioRecordUnsupported(int reason);

    void onLocalAudioPlayMuteDone(boolean mute, String userId, boolean success);

    void onRemoteVideoOpened(UserInfo userInfo, String streamId, String trackId, int width, int height);

    void onRemoteVideoClosed(String streamId, String trackId);

    void onActiveSpeakerChanged(String userId);

    void onRoomStorageDataReceived(RoomStorageMessage message);

    void onRoomStorageQueried(JSONArray data);

    void onRoomTextMsgReceived(ChatMessage chatMessage);

    void onRoomCustomBroadcastReceived(String content);

    void onPoorNetwork();

    void onPeerNeedLeave();

    void onNetworkTypeChanged(String desc);

    void onRtcStats(MediaStatusReport report);

    void onWhiteBoardOpen(boolean open);
}

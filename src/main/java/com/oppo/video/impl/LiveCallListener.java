/*
 * Bridges ORTC VideoConferenceListener callbacks to CallVideoLifeCycleHelper. User joins, poor
 * network and errors are passed on; room text messages and active-speaker changes are only logged,
 * and the other callbacks do nothing. The constructor fetches a LiveCallDateModel scoped to the
 * given activity.
 */
package com.oppo.video.impl;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.videoconference.VideoConferenceListener;
import com.oppo.video.R;
import com.oppo.video.model.LiveCallDateModel;
import com.oppo.video.util.CallVideoLifeCycleHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONArray;

public class LiveCallListener implements VideoConferenceListener {
    private LiveCallDateModel dataModel;

    /**
     * ViewModelProviders returns the activity's existing LiveCallDateModel or creates one, so this
     * listener shares the same instance as other code asking that activity for it.
     */
    public LiveCallListener(FragmentActivity appManager) {
        dataModel = ViewModelProviders.of(appManager).get(LiveCallDateModel.class);
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {

    }

    @Override
    public void onRtcStats(MediaStatusReport mediaStatusReport) {

    }

    @Override
    public void onRoomConnectStateChanged(RoomConnectState roomConnectState) {

    }

    @Override
    public void onMediaConnectStateChanged(MediaConnectState mediaConnectState) {

    }

    @Override
    public void onUserJoined(UserInfo userInfo) {
        // Reads mUserName directly, so a null userInfo would throw here before the join is passed
        // on.
        YZJLog.error("LiveCallListener", "onUserJoined userInfo:" + userInfo.mUserName);
        CallVideoLifeCycleHelper.getInstance().notifyOtherJoin(userInfo);
    }
    
    @Override
    public void onPoorNetwork() {
        YZJLog.error("LiveCallListener", "onPoorNetwork:");
        // The warning text comes from the network_poor string resolved through the Application, so
        // no activity is needed to build it.
        CallVideoLifeCycleHelper.getInstance().notifyPoorNetWork(YzjFoundationEnv.getApplication().getResources().getString(R.string.network_poor));
    }

    /**
     * Offline users are not passed on; among user presence callbacks, only joins reach
     * CallVideoLifeCycleHelper.
     */
    @Override
    public void onUserOffline(UserInfo userInfo) {

    }

    @Override
    public void onRemoteVideoOpened(UserInfo userInfo, String streamId, String trackId, int width, int height) {

    }

    @Override
    public void onRemoteVideoClosed(String s, String s1) {

    }

    @Override
    public void onLocalAudioPlayMuteDone(boolean b, String s, boolean b1) {

    }

    @Override
    public void onRoomTextMsgReceived(ChatMessage chatMessage) {
        YZJLog.error("LiveCallListener", "onRoomTextMsgReceived:" + chatMessage.toString());
    }

    @Override
    public void onRoomCustomBroadcastReceived(String s) {

    }

    @Override
    public void onRoomStorageDataReceived(RoomStorageMessage roomStorageMessage) {

    }

    @Override
    public void onRoomStorageQueried(JSONArray jsonArray) {

    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // The description is only logged; listeners receive just the numeric error code, turned
        // into a String.
        YZJLog.error("LiveCallListener", "errorInfo:" + errorInfo.mDescription + "，error:" + errorInfo.mErrCode);
        CallVideoLifeCycleHelper.getInstance().notifyError(String.valueOf(errorInfo.mErrCode));
    }

    @Override
    public void onWhiteBoardOpen(boolean b) {

    }

    @Override
    public void onCamReady() {

    }

    @Override
    public void onNativeCrash(String s, String s1) {

    }

    @Override
    public void onSystemAudioRecordUnsupported(int i) {

    }

    @Override
    public void onActiveSpeakerChanged(String uid) {
        // Only logged; speaker changes are not passed to CallVideoLifeCycleHelper.
        YZJLog.error("LiveCallListener", "onActiveSpeakerChanged:" + uid);
    }

    @Override
    public void onNetworkTypeChanged(String desc) {
        
    }

    /**
     * A peer's request to leave has no effect here and is not passed on to the lifecycle helper.
     */
    @Override
    public void onPeerNeedLeave() {
        
    }

}

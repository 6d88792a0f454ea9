/*
 * Methods a host implements to receive call actions for a given call id: generic events with
 * extras, mute, hang-up, reject, answer (plain or with a type) and audio-route changes.
 */
package com.dalromex.service;

import android.os.Bundle;

public interface CallKitCallBack {

    void onCallKitEvent(int event, Bundle extras);

    void setMute(String callId, boolean isMuted);

    void disconnectCall(String callId);

    void rejectCall(String callId);

    void answerCall(String callId);

    /**
     * 带类型接听通话
     * @param callId 通话 id
     * @param type 类型
     */
    void answerCallWithType(String callId, int type);

    /**
     * 声音路由
     */
    void changeAudioRoute(String callId, int type);
}

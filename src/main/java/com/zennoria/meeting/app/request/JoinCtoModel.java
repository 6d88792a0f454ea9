package com.zennoria.meeting.app.request;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's answer to establishing or joining a call room; with the TRTC engine it carries the
 * engine's app id and the user's signature.
 */
public class JoinCtoModel implements IProguardKeeper, Serializable {

    private String roomId;
    private String title;
    private String meetingName;
    private boolean creator;
    private String sdkAppId;
    private String userSig;

    public String getRoomId() {
        return roomId;
    }

    public String getMeetingName() {
        return TextUtils.isEmpty(meetingName) ? title : meetingName;
    }

    public boolean isCreator() {
        return creator;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getUserSig() {
        return userSig;
    }
}

/*
 * Wraps an engine user for the gallery by copying its fields into a new subclass instance and
 * adding the video view data. Later field assignments on the copy or on the source are not seen by
 * the other.
 */
package com.oplus.ortc.meeting.bean;

import com.oplus.ortc.engine.def.UserInfo;

/**
 * A member in the camera gallery: the engine's user with its video (if any) and whether it is
 * still being called.
 */
public class UserInfoPeerData extends UserInfo {
    public PeerViewData peerViewData;
    public boolean isInCall;

    public static UserInfoPeerData from(UserInfo user, PeerViewData peerViewData) {
        // isInCall is not copied and stays false; peerViewData is stored as given, null included.
        UserInfoPeerData data = new UserInfoPeerData();
        data.mUserId = user.mUserId;
        data.mUserName = user.mUserName;
        data.mAppUserId = user.mAppUserId;
        data.mPlatform = user.mPlatform;
        data.mMetaDataStr = user.mMetaDataStr;
        data.mIsMySelf = user.mIsMySelf;
        data.mSipIsPause = user.mSipIsPause;
        data.mRole = user.mRole;
        data.mVideoConnectState = user.mVideoConnectState;
        data.mProducingVideoCount = user.mProducingVideoCount;
        data.mProducingScreenCount = user.mProducingScreenCount;
        data.mProducingAudioCount = user.mProducingAudioCount;
        data.mCreateTime = user.mCreateTime;
        data.peerViewData = peerViewData;
        return data;
    }

    @Override
    public String toString() {
        return "UserInfoPeerData{" + mUserId + ", " + mUserName + ", video=" + mProducingVideoCount
            + ", screen=" + mProducingScreenCount + ", inCall=" + isInCall + '}';
    }
}

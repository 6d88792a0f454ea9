package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The parts of a meeting room that the server sends in its room answers: the media SDK and its
 * token, the current user in the room, and the users on the large and small screens.
 */
public class InnerMeetingCtoModel implements IProguardKeeper, Serializable {

    protected SdkBean sdk;
    protected SdkTokenBean sdkToken;
    protected UserInfoBean userInfo;
    protected LargeScreenBean largeScreen;
    protected SmallScreenBean smallScreen;

    public SdkBean getSdk() {
        return sdk;
    }

    public SdkTokenBean getSdkToken() {
        return sdkToken;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public LargeScreenBean getLargeScreen() {
        return largeScreen;
    }

    public SmallScreenBean getSmallScreen() {
        return smallScreen;
    }

    /** The media SDK the room runs on. */
    public static class SdkBean implements IProguardKeeper, Serializable {
    }

    /** The token for the media SDK. */
    public static class SdkTokenBean implements IProguardKeeper, Serializable {
    }

    /** The current user in the room; uid is the user's id in the media engine. */
    public static class UserInfoBean implements IProguardKeeper, Serializable {
        private String uid;

        public String getUid() {
            return uid;
        }
    }

    /** The user shown on the large screen. */
    public static class LargeScreenBean implements IProguardKeeper, Serializable {
    }

    /** The user shown on the small screen. */
    public static class SmallScreenBean implements IProguardKeeper, Serializable {
    }
}

/*
 * Describes a call room as a serializable value: ids of the room, creator and host, create time
 * and duration, status and type codes, screen sizes, user info and SDK connection data. Most
 * fields are exposed through getters only; host id, mode and sign are the three that setters can
 * change. The nested beans define their own serializable shapes for token, SDK, user and screen
 * data, separate from the InnerMeetingCtoModel types the fields hold.
 */
package com.oppo.video.entity;

import com.galvonex.request.IProguardKeeper;
import com.zennoria.meeting.app.request.InnerMeetingCtoModel;

import java.io.Serializable;

/**
 * Because it implements Serializable, Java serialization of an instance only succeeds if every
 * non-transient field's runtime value is serializable too.
 */
public class CallRoomInfo implements IProguardKeeper, Serializable {
    private String id;
    private String creatorUserId;
    private long createTime;
    private long duration;
    String title;
    /**
     * Typed as Object, so it can hold any value; if that value is not serializable, writing this
     * object with Java serialization throws NotSerializableException.
     */
    private Object sdkParams;
    /**
     * Typed with InnerMeetingCtoModel's nested bean, a different class from the SdkBean declared
     * inside this class, so the two are not interchangeable.
     */
    private InnerMeetingCtoModel.SdkBean sdk;
    private InnerMeetingCtoModel.SdkTokenBean sdkToken;
    private boolean shortHandSwitch;
    private String shortHandInfoUrl;
    private String pushUrl;
    private String sign;
    private int privacy;
    private int mode;

    private InnerMeetingCtoModel.UserInfoBean userInfo;

    private InnerMeetingCtoModel.LargeScreenBean largeScreen;
    private InnerMeetingCtoModel.SmallScreenBean smallScreen;
    private int meetingType;

    private boolean upgradeRemind;
    private String hostUserId;
    private int status;

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public long getDuration() {
        return duration;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public String getId() {
        return id;
    }

    public InnerMeetingCtoModel.LargeScreenBean getLargeScreen() {
        return largeScreen;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public int getMode() {
        return mode;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public InnerMeetingCtoModel.SdkBean getSdk() {
        return sdk;
    }

    public Object getSdkParams() {
        return sdkParams;
    }

    public InnerMeetingCtoModel.SdkTokenBean getSdkToken() {
        return sdkToken;
    }

    public String getShortHandInfoUrl() {
        return shortHandInfoUrl;
    }

    public String getSign() {
        return sign;
    }

    public InnerMeetingCtoModel.SmallScreenBean getSmallScreen() {
        return smallScreen;
    }

    public int getStatus() {
        return status;
    }

    public InnerMeetingCtoModel.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public boolean isShortHandSwitch() {
        return shortHandSwitch;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    /**
     * Host id, mode and sign are the only fields with setters; the others can't be changed through
     * methods of this class.
     */
    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Wraps a single token string, exposed through a getter only.
     */
    public static class SdkTokenBean implements IProguardKeeper, Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Groups the SDK connection values: provider room id, app id, a long rate and an int provider
     * type, all read-only through getters.
     */
    public static class SdkBean implements IProguardKeeper, Serializable {
        private String providerRoomId;
        private String appId;
        private long rate;
        private int providerType;

        public String getAppId() {
            return appId;
        }

        public String getProviderRoomId() {
            return providerRoomId;
        }

        public int getProviderType() {
            return providerType;
        }

        public long getRate() {
            return rate;
        }
    }

    /**
     * Keeps userId and uid as two separate fields; of all its fields, only department and photo
     * URL have setters.
     */
    public static class UserInfoBean implements IProguardKeeper, Serializable {

        private int userType;
        private String photoUrl;
        private String name;
        private String userId;
        private String department;

        private String uid;

        public String getDepartment() {
            return department;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
    
    /**
     * Same shape as LargeScreenBean, but a distinct type, so a value of one can't be assigned to
     * the other.
     */
    public static class SmallScreenBean implements IProguardKeeper, Serializable {
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
    
    /**
     * Holds a width and height pair, read-only through getters.
     */
    public static class LargeScreenBean implements IProguardKeeper, Serializable {
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

}

/*
 * Describes a meeting participant on the app side: account name, display names, contact and
 * organisation data, identifiers, and a meetStatus taken from the MEET_STATE constants. It can
 * move between processes as a Parcelable, and convert builds one from the engine's UserInfo by
 * reading that object's JSON metadata. The two classes share a simple name, so the engine type is
 * written fully qualified in this file.
 */
package com.oplus.ortc.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.oplus.ortc.meeting.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseEntity implements Parcelable {

    /**
     * 当前在会的会议状态
     */
    public static final int MEET_STATE_JOINED = 0;

    /**
     * 呼叫中
     */
    public static final int MEET_STATE_CALLING = 1;

    /**
     * 呼叫拒绝
     */
    public static final int MEET_STATE_REFUSE = 2;

    /**
     * 呼叫取消
     */
    public static final int MEET_STATE_CALLING_OFF = 3;

    /**
     * 对方占线
     */
    public static final int MEET_STATE_BUSY = 4;

    public String userName;
    public String displayName;
    /**
     * openid, eid and inviter start as empty strings rather than null, so constructors that don't
     * set them still leave non-null values.
     */
    public String openid = "";
    public String eid = "";
    public String displayNameEn;
    public String departmentNumber;
    public String email;
    public String gender;
    public String mobile;
    public String org;
    public int passwordStatus;
    public String sessionKey;
    public int status;
    public int type;
    public String inviter = "";
    /**
     * New objects count as joined until a caller changes meetStatus.
     */
    public int meetStatus = MEET_STATE_JOINED;

    public UserInfo() {
    }

    public UserInfo(String userName, String displayName) {
        this.userName = userName;
        this.displayName = displayName;
    }

    public UserInfo(String userName, String displayName, String openid, String eid, String inviter) {
        this.userName = userName;
        this.displayName = displayName;
        this.openid = openid;
        this.eid = eid;
        this.inviter = inviter;
    }

    /**
     * Parcel order here differs from the declaration order: it starts with departmentNumber and
     * ends with openid, eid and inviter. It must match writeToParcel exactly, or later fields read
     * the wrong data.
     */
    protected UserInfo(Parcel in) {
        this.departmentNumber = in.readString();
        this.displayName = in.readString();
        this.displayNameEn = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.mobile = in.readString();
        this.org = in.readString();
        this.passwordStatus = in.readInt();
        this.sessionKey = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.userName = in.readString();
        this.meetStatus = in.readInt();
        this.openid = in.readString();
        this.eid = in.readString();
        this.inviter = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departmentNumber);
        dest.writeString(displayName);
        dest.writeString(displayNameEn);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(mobile);
        dest.writeString(org);
        dest.writeInt(passwordStatus);
        dest.writeString(sessionKey);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(userName);
        dest.writeInt(meetStatus);
        dest.writeString(openid);
        dest.writeString(eid);
        dest.writeString(inviter);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists identity and profile fields for logging; meetStatus is not included.
        return "UserInfo{"
                + "userName='" + userName + '\''
                + ", displayName='" + displayName + '\''
                + ", openid='" + openid + '\''
                + ", eid='" + eid + '\''
                + ", displayNameEn='" + displayNameEn + '\''
                + ", departmentNumber='" + departmentNumber + '\''
                + ", email='" + email + '\''
                + ", gender='" + gender + '\''
                + ", mobile='" + mobile + '\''
                + ", org='" + org + '\''
                + ", passwordStatus=" + passwordStatus
                + ", sessionKey='" + sessionKey + '\''
                + ", status=" + status
                + ", type=" + type
                + ", inviter=" + inviter
                + '}';
    }

    /**
     * Returns null when the input is null or carries no metadata. Otherwise it returns a new
     * object filled from up to four metadata keys, and any field whose key is absent keeps its
     * default.
     */
    public static UserInfo convert(com.oplus.ortc.engine.def.UserInfo userInfo) {
        if (null == userInfo) {
            return null;
        }

        JSONObject metaData = userInfo.getMetaData();
        UserInfo user = null;
        if (null != metaData) {
            user = new UserInfo();
            // Key names cross over: metadata userCode becomes userName, and metadata userName
            // becomes displayName. For metadata {"userCode":"u1","userName":"Guest"} the result
            // has userName u1 and displayName Guest, while openid and eid stay empty strings.
            if (metaData.has("userCode")) {
                // has() is checked first, so a missing key never reaches getString; any
                // JSONException is caught and ignored, leaving the field as it was.
                try {
                    user.userName = metaData.getString("userCode");
                } catch (JSONException e) {
                }
            }

            if (metaData.has("userName")) {
                try {
                    user.displayName = metaData.getString("userName");
                } catch (JSONException e) {
                }
            }

            if (metaData.has("openid")) {
                try {
                    user.openid = metaData.getString("openid");
                } catch (JSONException e) {
                }
            }

            if (metaData.has("eid")) {
                try {
                    user.eid = metaData.getString("eid");
                } catch (JSONException e) {
                }
            }
        }

        // user stays null only on the no-metadata path; metadata with none of the keys still
        // yields a non-null UserInfo with default fields.
        return user;
    }
}

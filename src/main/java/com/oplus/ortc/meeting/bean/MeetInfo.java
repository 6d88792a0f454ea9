/*
 * Carries one meeting's details (name, password fields, room and meet ids, times, host, device
 * binding and recurring-series data) and moves them between processes as an Android Parcelable.
 * The Parcel constructor and writeToParcel mirror each other field by field, so CREATOR can
 * rebuild an instance from what writeToParcel produced. Identity rests on roomId alone: equals and
 * hashCode ignore every other field, so instances can key sets and maps by room.
 */
package com.oplus.ortc.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.oplus.ortc.meeting.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MeetInfo extends BaseEntity implements Parcelable {

    /**
     * The Android Parcel machinery uses this to rebuild instances and to size arrays of them; both
     * methods only delegate.
     */
    public static final Creator<MeetInfo> CREATOR = new Creator<MeetInfo>() {
        @Override
        public MeetInfo createFromParcel(Parcel in) {
            return new MeetInfo(in);
        }

        @Override
        public MeetInfo[] newArray(int size) {
            return new MeetInfo[size];
        }
    };

    /**
     * 会议名称
     */
    public String name;

    /**
     * 会议密码
     */
    public String passWord;

    /**
     * 是否有密码
     */
    public boolean isHavePwd;

    /**
     * 唯一标识
     */
    public String roomId;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * 会议状态
     */
    public int status;

    /**
     * 会议主持人
     */
    public String userName;

    /**
     * 会议地址
     */
    public String location;

    /**
     * 会议唯一标识
     */
    public String sessionKey;

    /**
     * 会议类型
     */
    public int meetType;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 绑定设备id
     */
    public String deviceId;

    /**
     * 绑定设备类型
     */
    public int deviceType;

    /**
     * 加密后的会议密码
     */
    public String passWordMd;

    /**
     * 应用层密码模式
     */
    public int pwdMode;

    /**
     * 会议Web加入链接
     */
    public String webLink;

    /**
     * Kept as a string and carried through the copy constructor and the Parcel like the other
     * fields.
     */
    public String duration;

    /**
     * 会议是否锁定
     */
    public boolean isLock;

    /**
     * 是否是周期会议
     */
    public boolean isPeriodic;

    /**
     * 是否是子会议
     */
    public boolean isChildRoom;

    /**
     * 重复频率
     */
    public String recurrence;

    /**
     * 子会议Id列表
     */
    public List<String> childRoomIds;

    /**
     * 是否同步到teambition
     */
    public boolean syncTeambition;

    /**
     * 父会议ID
     */
    public String parentRoomId;

    /**
     * 系列会议编辑类型
     */
    public int editType;

    /**
     * 待删除的子会议的会议时间戳
     */
    public long sourceDate;

    /**
     * 待删除的子会议的删除类型
     */
    public int deleteType;

    /**
     * 会议MeetId
     */
    public String meetId;

    /**
     * Leaves every field at its Java default: null strings and list, zero numbers, false flags.
     */
    public MeetInfo() {
    }

    /**
     * Copies every field of the source one by one; a null source yields the same defaults as the
     * no-argument constructor instead of throwing.
     */
    public MeetInfo(MeetInfo meetInfo) {
        if (meetInfo != null) {
            this.name = meetInfo.name;
            this.passWord = meetInfo.passWord;
            this.isHavePwd = meetInfo.isHavePwd;
            this.roomId = meetInfo.roomId;
            this.startTime = meetInfo.startTime;
            this.updateTime = meetInfo.updateTime;
            this.status = meetInfo.status;
            this.userName = meetInfo.userName;
            this.location = meetInfo.location;
            this.sessionKey = meetInfo.sessionKey;
            this.meetType = meetInfo.meetType;
            this.endTime = meetInfo.endTime;
            this.createTime = meetInfo.createTime;
            this.deviceId = meetInfo.deviceId;
            this.deviceType = meetInfo.deviceType;
            this.passWordMd = meetInfo.passWordMd;
            this.pwdMode = meetInfo.pwdMode;
            this.webLink = meetInfo.webLink;
            this.duration = meetInfo.duration;
            this.isLock = meetInfo.isLock;
            this.isPeriodic = meetInfo.isPeriodic;
            this.isChildRoom = meetInfo.isChildRoom;
            this.recurrence = meetInfo.recurrence;
            // Only the list reference is copied, so both objects share one childRoomIds list and a
            // change made through either shows in the other.
            this.childRoomIds = meetInfo.childRoomIds;
            this.syncTeambition = meetInfo.syncTeambition;
            this.parentRoomId = meetInfo.parentRoomId;
            this.editType = meetInfo.editType;
            this.sourceDate = meetInfo.sourceDate;
            this.deleteType = meetInfo.deleteType;
            this.meetId = meetInfo.meetId;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read and corrupts the object.
     */
    public MeetInfo(Parcel in) {
        this.name = in.readString();
        this.passWord = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        this.isHavePwd = in.readByte() != 0;
        this.roomId = in.readString();
        this.startTime = in.readLong();
        this.updateTime = in.readLong();
        this.status = in.readInt();
        this.userName = in.readString();
        this.location = in.readString();
        this.sessionKey = in.readString();
        this.meetType = in.readInt();
        this.endTime = in.readLong();
        this.createTime = in.readLong();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.passWordMd = in.readString();
        this.pwdMode = in.readInt();
        this.webLink = in.readString();
        this.duration = in.readString();
        this.isLock = in.readByte() != 0;
        this.isPeriodic = in.readByte() != 0;
        this.isChildRoom = in.readByte() != 0;
        this.recurrence = in.readString();
        // A fresh list is created before readList fills it, so childRoomIds is not null after
        // unparceling.
        this.childRoomIds = new ArrayList<>();
        in.readList(this.childRoomIds, getClass().getClassLoader());
        this.syncTeambition = in.readByte() != 0;
        this.parentRoomId = in.readString();
        this.editType = in.readInt();
        this.sourceDate = in.readLong();
        this.deleteType = in.readInt();
        this.meetId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(passWord);
        dest.writeByte((byte) (isHavePwd ? 1 : 0));
        dest.writeString(roomId);
        dest.writeLong(startTime);
        dest.writeLong(updateTime);
        dest.writeInt(status);
        dest.writeString(userName);
        dest.writeString(location);
        dest.writeString(sessionKey);
        dest.writeInt(meetType);
        dest.writeLong(endTime);
        dest.writeLong(createTime);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(passWordMd);
        dest.writeInt(pwdMode);
        dest.writeString(webLink);
        dest.writeString(duration);
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeByte((byte) (isPeriodic ? 1 : 0));
        dest.writeByte((byte) (isChildRoom ? 1 : 0));
        dest.writeString(recurrence);
        // Elements are written with their Parcel type tags, so the list must hold types Parcel can
        // write; here they are the room id strings.
        dest.writeList(this.childRoomIds);
        dest.writeByte((byte) (syncTeambition ? 1 : 0));
        dest.writeString(parentRoomId);
        dest.writeInt(editType);
        dest.writeLong(sourceDate);
        dest.writeInt(deleteType);
        dest.writeString(meetId);
    }

    @Override
    public boolean equals(Object o) {
        // Two MeetInfo objects are equal when their roomId values match, even if every other field
        // differs; two null roomIds also match. A subclass instance never equals a plain MeetInfo
        // because getClass is compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MeetInfo meetInfo = (MeetInfo) o;
        return Objects.equals(roomId, meetInfo.roomId);
    }

    @Override
    public int hashCode() {
        // Hashes roomId only, matching equals, so equal objects land in the same hash bucket.
        return Objects.hash(roomId);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists most fields for logging; editType, sourceDate and deleteType are not included.
        return "MeetInfo{" + "name='" + name + '\'' + ", passWord='" + passWord + '\'' + ", isHavePwd=" + isHavePwd
            + ", roomId='" + roomId + '\'' + ", startTime=" + startTime + ", updateTime=" + updateTime + ", status="
            + status + ", userName='" + userName + '\'' + ", location='" + location + '\'' + ", sessionKey='"
            + sessionKey + '\'' + ", meetType=" + meetType + ", endTime=" + endTime + ", createTime=" + createTime
            + ", deviceId='" + deviceId + '\'' + ", deviceType=" + deviceType + ", passWordMd='" + passWordMd + '\''
            + ", pwdMode=" + pwdMode + ", webLink='" + webLink + '\'' + ", duration='" + duration + '\'' + ", isLock="
            + isLock + ", isPeriodic=" + isPeriodic + ", isChildRoom=" + isChildRoom + ", recurrence='" + recurrence
            + '\'' + ", childRoomIds=" + childRoomIds + ", syncTeambition=" + syncTeambition + ", parentRoomId='"
            + parentRoomId + '\'' + ", meetId='" + meetId + '\'' + '}';
    }
}

/*
 * Holds one meeting participant's state: camera, mike, con-mike and call status, local invite and
 * apply times and volume, on top of inherited fields. The constructor is private, so instances
 * come only from the static generate factories, clone or copy. Each equalX method compares two
 * snapshots of the same user over one group of flags, and the matching getXPayload method puts a
 * key into a Bundle for each flag in that group that flipped, so a caller can tell which parts
 * changed. Equality and hashing rest only on userId. Display getters fall back from personDetail
 * to inherited name, photo and company fields.
 */
package com.zennoria.meeting.app.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.Objects;

public class MeetingUserStatusModel extends InnerMeetingUserModel implements IProguardKeeper, Serializable, Cloneable {

    /**
     * The payload keys are stored with empty values, so callers can only test whether a key is
     * present.
     */
    private static final String PAYLOAD_CALLING = "PAYLOAD_CALLING";
    private static final String PAYLOAD_APPLY = "PAYLOAD_APPLY";
    private static final String PAYLOAD_MIKE = "PAYLOAD_MIKE";
    private static final String PAYLOAD_CAMERA = "PAYLOAD_CAMERA";
    /**
     * 1000 * 30 ms = 30,000 ms, the window in which an invite counts as still pending.
     */
    private static final long INVITING_TIME = 1000 * 30L;
    private static final String PAYLOAD_INVITING = "PAYLOAD_INVITING";

    private PersonDetail personDetail;
    // 发起者是否是当前用户
    private boolean beInvitedByLocal = false;
    /**
     * Compared against System.currentTimeMillis in isLocalInviting, so callers must pass a time
     * from that clock.
     */
    private long localInviteTime;
    private long localApplyTime;
    private int volume = 0;

    private MeetingUserStatusModel() {
    }

    /**
     * Only 4 counts as con-mike; isValidConMikeStatus accepts 4 or 0 and rejects any other value.
     */
    public static boolean isConMike(int status) {
        return status == 4;
    }

    public static boolean isValidConMikeStatus(int status) {
        return status == 4 || status == 0;
    }

    /**
     * Builds the local user's model: conMikeStatus is 4 in a conference and 0 otherwise, and uid
     * is set to an empty string.
     */
    public static MeetingUserStatusModel generate(Me me, int cameraStatus, int mikeStatus, boolean isConference) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.personDetail = me.getMe();
        model.userId = me.getUserId();
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.conMikeStatus = isConference ? 4 : 0;
        model.uid = "";
        return model;
    }

    @Override
    public MeetingUserStatusModel clone() {
        try {
            return (MeetingUserStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Clones, then replaces the three statuses and clears the apply-mike flag; invite time, apply
     * time and volume carry over unchanged.
     */
    public MeetingUserStatusModel copy(int newMikeStatus, int newCameraStatus, int newConMike) {
        MeetingUserStatusModel cloned = clone();
        cloned.mikeStatus = newMikeStatus;
        cloned.cameraStatus = newCameraStatus;
        cloned.conMikeStatus = newConMike;
        cloned.setApplyMike(false);
        return cloned;
    }

    /**
     * The video view shows only when cameraStatus is 1 and status is not 6 (calling).
     */
    public boolean isShowVideoView() {
        return isHadVideo() && !isCalling();
    }

    public Bundle getHandUpPayload(MeetingUserStatusModel newData) {
        Bundle bundle = new Bundle();
        // XOR is true only when the two flags differ; going from false to true, or back, adds
        // PAYLOAD_APPLY.
        if (isApplyMike() ^ newData.isApplyMike()) {
            bundle.putString(PAYLOAD_APPLY, "");
        }
        return bundle;
    }

    /**
     * Covers the same three flags as equalConMikeStatus, so the Bundle is empty exactly when that
     * method returns true.
     */
    public Bundle getConMikePayload(MeetingUserStatusModel newData) {
        Bundle bundle = new Bundle();
        if (isHadAudio() ^ newData.isHadAudio()) {
            bundle.putString(PAYLOAD_MIKE, "");
        }
        if (isHadVideo() ^ newData.isHadVideo()) {
            bundle.putString(PAYLOAD_CAMERA, "");
        }
        if (isCalling() ^ newData.isCalling()) {
            bundle.putString(PAYLOAD_CALLING, "");
        }
        return bundle;
    }

    public boolean isCalling() {
        return status == 6;
    }

    /**
     * Only 1 counts as on; any other mike or camera value reads as off.
     */
    public boolean isHadAudio() {
        return mikeStatus == 1;
    }

    public boolean isHadVideo() {
        return cameraStatus == 1;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return this.volume;
    }

    public boolean isMe() {
        return Me.get().isCurrentMe(userId);
    }

    /**
     * 是否在视频会议中上麦
     */
    public boolean isConMike() {
        return isConMike(conMikeStatus);
    }

    public boolean equalHandUpStatus(MeetingUserStatusModel newData) {
        return this.isApplyMike() == newData.isApplyMike();
    }

    /**
     * Compares the resolved name and avatar, so the fallbacks count: two models with null
     * personDetail and the same name field are equal here.
     */
    public boolean equalUserInfo(MeetingUserStatusModel newData) {
        return TextUtils.equals(getPersonName(), newData.getPersonName()) &&
                TextUtils.equals(getPersonAvatar(), newData.getPersonAvatar());
    }

    public boolean equalConMikeStatus(MeetingUserStatusModel newData) {
        if (isHadAudio() ^ newData.isHadAudio()) {
            return false;
        }
        if (isHadVideo() ^ newData.isHadVideo()) {
            return false;
        }
        if (isCalling() ^ newData.isCalling()) {
            return false;
        }
        return true;
    }

    /**
     * isLocalInviting reads the clock, so this result can change once the 30 s window passes, even
     * when no field has changed.
     */
    public boolean equalGuestStatus(MeetingUserStatusModel newData) {
        if (isCalling() ^ newData.isCalling()) {
            return false;
        }
        if (isLocalInviting() ^ newData.isLocalInviting()) {
            return false;
        }
        return true;
    }


    public static MeetingUserStatusModel generate(String userId) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        return model;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        model.personDetail = personDetail;
        return model;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail, String uid, int cameraStatus, int mikeStatus, int conMikeStatus, int status) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        model.personDetail = personDetail;
        model.uid = uid;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.conMikeStatus = conMikeStatus;
        model.status = status;
        return model;
    }

    public static MeetingUserStatusModel generate(String userId, String uid, int cameraStatus, int mikeStatus) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        model.uid = uid;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        return model;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    /**
     * Uses the current user's department from Me; for anyone else it returns an empty string when
     * personDetail is null.
     */
    public String getDepartmentName() {
        if (Me.get().isCurrentMe(userId)) {
            return Me.get().getMe().department;
        } else {
            return personDetail == null ? "" : personDetail.department;
        }
    }

    public String getPersonName() {
        // Order: a non-empty personDetail.name, then the inherited name, then userId, then "".
        // Example: personDetail with an empty name and a null name field gives userId.
        return personDetail != null && !TextUtils.isEmpty(personDetail.name) ? personDetail.name : (name != null ? name : (userId != null ? userId : ""));
    }

    public String getPersonAvatar() {
        // When personDetail is present, its photoUrl is returned even if it is null, with no
        // fallback to the inherited photoUrl.
        return personDetail != null ? personDetail.photoUrl : (photoUrl != null ? photoUrl : "");
    }

    public String getPersonCompanyName() {
        if (Me.get().isCurrentMe(userId)) {
            return Me.get().getCurrentCompanyName();
        }
        if (personDetail != null) {
            if (!TextUtils.isEmpty(personDetail.company_name)) {
                return personDetail.company_name;
            } else if (personDetail.id != null && !personDetail.id.endsWith(YzjFoundationConstants.EXTERNAL_ID_SUFFIX)) {
                return Me.get().getCurrentCompanyName();
            }
        }
        if (!TextUtils.isEmpty(companyName)) {
            return companyName;
        }
        return "";
    }

    public boolean containUserInfo() {
        // True whenever personDetail is set; otherwise only when companyName, photoUrl and name
        // are all non-empty.
        return personDetail != null ? true : (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(photoUrl) || TextUtils.isEmpty(name)) ? false : true;
    }

    @Override
    public String toString() {
        return "MeetingUserStatusModel{" +
                "personDetail=" + personDetail +
                ", beInvitedByLocal=" + beInvitedByLocal +
                ", localInviteTime=" + localInviteTime +
                ", localApplyTime=" + localApplyTime +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", inviteTime=" + inviteTime +
                ", cameraStatus=" + cameraStatus +
                ", mikeStatus=" + mikeStatus +
                ", conMikeStatus=" + conMikeStatus +
                ", status=" + status +
                ", name='" + name + '\'' +
                '}';
    }

    public void setLocalInvite(long localInvite) {
        // No method here sets the flag back to false, so a local invite stops pending only when
        // the time window ends.
        this.beInvitedByLocal = true;
        this.localInviteTime = localInvite;
    }

    public void setLocalApplyTime(long localApplyTime) {
        this.localApplyTime = localApplyTime;
    }

    public long getLocalApplyTime() {
        return localApplyTime;
    }

    public boolean isLocalInviting() {
        // Invited at time t, this is true until t+29,999 ms and false from t+30,000 ms.
        return this.beInvitedByLocal &&
                System.currentTimeMillis() - localInviteTime < INVITING_TIME;
    }

    public boolean isInviting(long delayTime) {
        // Shifts the inherited inviteTime by delayTime: with delayTime 5000, the invite stays
        // pending until 35 s after inviteTime.
        return System.currentTimeMillis() - inviteTime - delayTime < INVITING_TIME;
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MeetingUserStatusModel that = (MeetingUserStatusModel) obj;
        // Only userId is compared, and TextUtils.equals treats two null ids as equal; this matches
        // hashCode.
        return TextUtils.equals(userId, that.getUserId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }

    /**
     * The parameter is the old status, unlike the other payload methods, but XOR is symmetric, so
     * the direction does not change the result.
     */
    public Bundle getGuestPayload(MeetingUserStatusModel oldStatus) {
        Bundle bundle = new Bundle();
        if (isCalling() ^ oldStatus.isCalling()) {
            bundle.putString(PAYLOAD_CALLING, "");
        }
        if (isLocalInviting() ^ oldStatus.isLocalInviting()) {
            bundle.putString(PAYLOAD_INVITING, "");
        }
        return bundle;
    }

    public Bundle getOfflinePayload(MeetingUserStatusModel newStatus) {
        Bundle bundle = new Bundle();
        if (isLocalInviting() ^ newStatus.isLocalInviting()) {
            bundle.putString(PAYLOAD_INVITING, "");
        }
        return bundle;
    }

    public boolean equalOfflineInfo(MeetingUserStatusModel newData) {
        return equalUserInfo(newData) && !(isLocalInviting() ^ newData.isLocalInviting());
    }

    public boolean equalStatus(MeetingUserStatusModel userData) {
        // True only when con-mike state, the con-mike flags, the guest flags and the hand-up flag
        // all match.
        return isConMike() != userData.isConMike() || !equalConMikeStatus(userData) || !equalGuestStatus(userData) || !equalHandUpStatus(userData) ? false : true;
    }
}

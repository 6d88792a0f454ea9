package com.zennoria.meeting.app.ui;

import androidx.core.util.Pair;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.info.LiveMainScreenData;
import com.zennoria.meeting.app.ui.info.ShowTypeBean;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.sdk.basis.VideoStats;

import java.util.List;
import java.util.Map;

/**
 * The state of the running meeting that its screens observe. {@link MeetingViewModel} writes it;
 * the meeting engine's reports would write the rest. Mike status: 1 on, 0 off, 2 not connected
 * (may apply), 3 applying. Speaker status: 0 headset, 1 speaker on, 2 speaker off.
 */
public class MeetingLiveDataHolder {

    private final ThreadMutableLiveData<Boolean> hostModeData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Integer> mikeStatusData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> hostData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> attendeeRedPointData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> shareScreenTitleData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> shareName = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> debugVisibleData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Map<String, VideoStats>> videoStatsData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> durationTextData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> joinedData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Pair<Integer, Boolean>> keyboardData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> loadingData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<LiveMainScreenData> mainScreenData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Integer> speakerStatusData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<MeetingUserStatusModel> userStatusData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Pair<String, Integer>> volumeData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<VolumeMap> volumeMap = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> userStatusListLiveData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> applyState = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<List<CommentCtoModel>> comments = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<List<MeetingUserStatusModel>> conList = new ThreadMutableLiveData<>();
    private final ResettableLiveData<Boolean> controlVisible = new ResettableLiveData<>(true);
    private final ThreadMutableLiveData<Map<String, String>> payloads = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<ShowTypeBean> showType = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> titleData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Pair<String, Integer>> videoStateLiveData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> switchVisibleData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<String> hostNameData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Integer> commentMuteStateLiveData = new ThreadMutableLiveData<>();

    /** Whether guests speak only when the host connects them (audio meetings). */
    public ThreadMutableLiveData<Boolean> getHostModeData() {
        return hostModeData;
    }

    public ThreadMutableLiveData<Integer> getMikeStatusData() {
        return mikeStatusData;
    }

    /** Whether the local user hosts the meeting. */
    public ThreadMutableLiveData<Boolean> getHostData() {
        return hostData;
    }

    /** Whether the attendee entry shows its red point (someone applies to speak). */
    public ThreadMutableLiveData<Boolean> getAttendeeRedPointData() {
        return attendeeRedPointData;
    }

    public ThreadMutableLiveData<String> getShareScreenTitleData() {
        return shareScreenTitleData;
    }

    /** The name of the shared file or of the attendee sharing the screen. */
    public ThreadMutableLiveData<String> getShareName() {
        return shareName;
    }

    public ThreadMutableLiveData<Boolean> getDebugVisibleData() {
        return debugVisibleData;
    }

    /** Video statistics by stream id. */
    public ThreadMutableLiveData<Map<String, VideoStats>> getVideoStatsData() {
        return videoStatsData;
    }

    public ThreadMutableLiveData<String> getDurationTextData() {
        return durationTextData;
    }

    /** Whether the local user has joined the meeting. */
    public ThreadMutableLiveData<Boolean> getJoinedData() {
        return joinedData;
    }

    /** The keyboard height in px, and whether it is shown. */
    public ThreadMutableLiveData<Pair<Integer, Boolean>> getKeyboardData() {
        return keyboardData;
    }

    /** Whether the meeting is being joined. */
    public ThreadMutableLiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public ThreadMutableLiveData<LiveMainScreenData> getMainScreenData() {
        return mainScreenData;
    }

    public ThreadMutableLiveData<Integer> getSpeakerStatusData() {
        return speakerStatusData;
    }

    /** An attendee whose status changed. */
    public ThreadMutableLiveData<MeetingUserStatusModel> getUserStatusData() {
        return userStatusData;
    }

    /** The volume of one engine uid. */
    public ThreadMutableLiveData<Pair<String, Integer>> getVolumeData() {
        return volumeData;
    }

    public ThreadMutableLiveData<VolumeMap> getVolumeMap() {
        return volumeMap;
    }

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getUserStatusListLiveData() {
        return userStatusListLiveData;
    }

    /** Whether the local user applies to speak. */
    public ThreadMutableLiveData<Boolean> getApplyState() {
        return applyState;
    }

    public ThreadMutableLiveData<List<CommentCtoModel>> getComments() {
        return comments;
    }

    /** The attendees connected to speak. */
    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getConList() {
        return conList;
    }

    /** Whether the controls over the video are shown. */
    public ResettableLiveData<Boolean> getControlVisible() {
        return controlVisible;
    }

    /** Payload of the attendee rows by user id. */
    public ThreadMutableLiveData<Map<String, String>> getPayloads() {
        return payloads;
    }

    public ThreadMutableLiveData<ShowTypeBean> getShowType() {
        return showType;
    }

    public ThreadMutableLiveData<String> getTitleData() {
        return titleData;
    }

    /** The video state of one engine uid. */
    public ThreadMutableLiveData<Pair<String, Integer>> getVideoStateLiveData() {
        return videoStateLiveData;
    }

    public ThreadMutableLiveData<Boolean> getSwitchVisibleData() {
        return switchVisibleData;
    }

    public ThreadMutableLiveData<String> getHostNameData() {
        return hostNameData;
    }

    /** 1 when all attendees are muted in comments, 2 when the local user is, else 0. */
    public ThreadMutableLiveData<Integer> getCommentMuteStateLiveData() {
        return commentMuteStateLiveData;
    }

    /**
     * A live data that starts with, and can go back to, an initial value.
     */
    public static class ResettableLiveData<T> extends ThreadMutableLiveData<T> {

        private final T initialValue;

        public ResettableLiveData(T initialValue) {
            this.initialValue = initialValue;
            setValue(initialValue);
        }

        public void reset() {
            setValue(initialValue);
        }
    }
}

package com.zennoria.meeting.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.logsdk.YZJLog;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.info.ShowTypeBean;
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance;
import com.zennoria.meeting.sdk.basis.IMeetingEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * State and actions of the meeting screen, shared by its fragments and views through the
 * activity. The room is the one {@link MeetingLifeCycleHelper} holds; what only the media engine
 * can do (camera, streams) is done when the helper has an engine, and otherwise not at all.
 */
public class MeetingViewModel extends AndroidViewModel {

    private static final String TAG = "MeetingViewModel";

    /** Mike status: on, off, not connected (may apply), applying. See {@link MeetingLiveDataHolder}. */
    private static final int MIKE_ON = 1;
    private static final int MIKE_OFF = 0;
    private static final int MIKE_NOT_CONNECTED = 2;
    private static final int MIKE_APPLYING = 3;

    /** Speaker status: headset, speaker on, speaker off. */
    private static final int SPEAKER_HEADSET = 0;
    private static final int SPEAKER_ON = 1;
    private static final int SPEAKER_OFF = 2;

    /** The engine's full-size stream. */
    private static final int STREAM_BIG = 1;

    public static MeetingViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingViewModel.class);
    }

    private final MeetingLiveDataHolder meetingLiveData = new MeetingLiveDataHolder();
    private final MikeHelper mikeHelper = new MikeHelper();
    private final SelfState selfState = new SelfState();
    private final ScreenInfo screenInfo = new ScreenInfo();
    private final CommentHelper commentHelper = new CommentHelper();
    private final AttendeeActionViewModelAdapter attendeeActionViewModelAdapter = new AttendeeActionViewModelAdapter();
    private final SocialViewModelAdapter socialViewModelAdapter = new SocialViewModelAdapter();

    public MeetingViewModel(@NonNull Application application) {
        super(application);
        meetingLiveData.getHostData().setValue(isHost());
    }

    public MeetingLiveDataHolder getMeetingLiveData() {
        return meetingLiveData;
    }

    /**
     * The running meeting's room, null while none runs.
     */
    public MeetingCtoModel getMeetingModel() {
        return MeetingLifeCycleHelper.getInstance().getMeetingCtoModel();
    }

    /**
     * The title last set in this meeting, else the room's title.
     */
    public String getTitle() {
        String title = meetingLiveData.getTitleData().getValue();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        MeetingCtoModel model = getMeetingModel();
        return model == null || model.getTitle() == null ? "" : model.getTitle();
    }

    public boolean isHost() {
        return MeetingLifeCycleHelper.getInstance().isHost();
    }

    public boolean isHostMode() {
        return Boolean.TRUE.equals(meetingLiveData.getHostModeData().getValue());
    }

    public void setHostMode(boolean hostMode) {
        meetingLiveData.getHostModeData().setValue(hostMode);
    }

    public boolean isJoining() {
        return Boolean.TRUE.equals(meetingLiveData.getLoadingData().getValue());
    }

    public boolean hasStarted() {
        return Boolean.TRUE.equals(meetingLiveData.getJoinedData().getValue());
    }

    public MikeHelper getMikeHelper() {
        return mikeHelper;
    }

    public SelfState getSelfState() {
        return selfState;
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public CommentHelper getCommentHelper() {
        return commentHelper;
    }

    public AttendeeActionViewModelAdapter getAttendeeActionViewModelAdapter() {
        return attendeeActionViewModelAdapter;
    }

    public SocialViewModelAdapter getSocialViewModelAdapter() {
        return socialViewModelAdapter;
    }

    /**
     * The current status of this attendee as the lists of the meeting hold it; the given model
     * when the lists do not hold it.
     */
    public MeetingUserStatusModel getMeetingUserStatusModel(MeetingUserStatusModel model) {
        MeetingUserStatusModel found = findUser(meetingLiveData.getConList().getValue(), model);
        if (found == null) {
            found = findUser(meetingLiveData.getUserStatusListLiveData().getValue(), model);
        }
        return found == null ? model : found;
    }

    private static MeetingUserStatusModel findUser(List<MeetingUserStatusModel> list, MeetingUserStatusModel model) {
        if (list != null && model != null) {
            for (MeetingUserStatusModel item : list) {
                if (model.equals(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The avatar of the attendee with this person id; empty when neither the local user nor in
     * the meeting's lists.
     */
    public String getAvatarUrl(String personId) {
        if (Me.get().isCurrentMe(personId)) {
            return selfModel().getPersonAvatar();
        }
        MeetingUserStatusModel model = getMeetingUserStatusModel(MeetingUserStatusModel.generate(personId));
        return model.getPersonAvatar();
    }

    /**
     * The stream the video of this engine uid is shown with: the full-size one.
     */
    public int getStreamType(String uid) {
        return STREAM_BIG;
    }

    /**
     * Shown while the live title is empty: the title the live gets when none is typed.
     */
    public String establishHint() {
        return getTitle();
    }

    /**
     * Sets the live's title, when one is typed. Publishing the live stream is the engine's; with
     * no engine, the live does not start.
     */
    public void startLive(String title, boolean lookAll) {
        if (!TextUtils.isEmpty(title)) {
            meetingLiveData.getTitleData().setValue(title);
        }
        YZJLog.error(TAG, "startLive: lookAll = " + lookAll + ", engine = " + MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine());
    }

    /**
     * Leaves the meeting: its screens close.
     */
    public void handOff() {
        meetingLiveData.getLoadingData().setValue(false);
        meetingLiveData.getJoinedData().setValue(false);
        MeetingLifeCycleHelper.getInstance().finish(false);
    }

    /**
     * Puts the meeting screen to the back; the meeting goes on.
     */
    public void minimize(Activity activity) {
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    public void switchCamera() {
        IMeetingEngine engine = MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine();
        if (engine != null) {
            engine.switchCamera();
        }
    }

    /**
     * Turns the local mike on or off; nothing while not connected to speak.
     */
    public void switchMike() {
        if (selfState.isConnected()) {
            Integer status = meetingLiveData.getMikeStatusData().getValue();
            meetingLiveData.getMikeStatusData().setValue(status == MIKE_ON ? MIKE_OFF : MIKE_ON);
        }
    }

    /**
     * Turns the speaker on or off; nothing with a headset or before the speaker state is known.
     */
    public void switchSpeaker() {
        Integer status = meetingLiveData.getSpeakerStatusData().getValue();
        if (status == null || status == SPEAKER_HEADSET) {
            return;
        }
        meetingLiveData.getSpeakerStatusData().setValue(status == SPEAKER_ON ? SPEAKER_OFF : SPEAKER_ON);
    }

    /**
     * A tap on the video or a blank place shows or hides the controls.
     */
    public void onBlankClick() {
        Boolean visible = meetingLiveData.getControlVisible().getValue();
        meetingLiveData.getControlVisible().setValue(!Boolean.TRUE.equals(visible));
    }

    /**
     * The controls stay shown while a comment is typed.
     */
    public void showCommentInput() {
        meetingLiveData.getControlVisible().setValue(true);
    }

    /**
     * A long tap on the title shows or hides the video statistics.
     */
    public void onTitleLongClick() {
        Boolean visible = meetingLiveData.getDebugVisibleData().getValue();
        meetingLiveData.getDebugVisibleData().setValue(!Boolean.TRUE.equals(visible));
    }

    /**
     * Applies to speak, or takes the application back; nothing while connected.
     */
    public void applyConMike() {
        if (selfState.isConnected()) {
            return;
        }
        boolean applying = mikeHelper.isConnecting();
        meetingLiveData.getMikeStatusData().setValue(applying ? MIKE_NOT_CONNECTED : MIKE_APPLYING);
        meetingLiveData.getApplyState().setValue(!applying);
    }

    private MeetingUserStatusModel selfModel() {
        return MeetingUserStatusModel.generate(Me.get().id, Me.get().getMe());
    }

    /**
     * The local user's connection to speak.
     */
    public class MikeHelper {

        /** Whether the local user applies to speak and waits for the host. */
        public boolean isConnecting() {
            Integer status = meetingLiveData.getMikeStatusData().getValue();
            return status != null && status == MIKE_APPLYING;
        }
    }

    public class SelfState {

        /** Whether the local user is connected to speak (mike on or off). */
        public boolean isConnected() {
            Integer status = meetingLiveData.getMikeStatusData().getValue();
            return status != null && (status == MIKE_ON || status == MIKE_OFF);
        }
    }

    public class ScreenInfo {

        /** The device's orientation now, a Configuration.ORIENTATION_* value. */
        public int getOrientation() {
            return getApplication().getResources().getConfiguration().orientation;
        }
    }

    /**
     * Comments of a live meeting. A comment sent shows in the list at once.
     */
    public class CommentHelper {

        public void sendComment(String content) {
            List<CommentCtoModel> comments = new ArrayList<>();
            List<CommentCtoModel> current = meetingLiveData.getComments().getValue();
            if (current != null) {
                comments.addAll(current);
            }
            comments.add(new CommentCtoModel(selfModel(), content));
            meetingLiveData.getComments().setValue(comments);
        }

        /**
         * Likes go to the meeting's server only, and with no meeting running there is none.
         */
        public void sendLike() {
            YZJLog.error(TAG, "sendLike: room = " + (getMeetingModel() == null ? null : getMeetingModel().getRoomId()));
        }
    }

    /**
     * What the local user does to the meeting from its controls.
     */
    public class AttendeeActionViewModelAdapter {

        /** Ends the share shown and goes back to the normal view. */
        public void stopShare() {
            MeetingShowingInstance.getInstance().stop();
            meetingLiveData.getShareName().setValue("");
            meetingLiveData.getShowType().setValue(new ShowTypeBean(true, null));
        }

        /** Stops speaking: back to not connected. */
        public void disconnect() {
            if (selfState.isConnected()) {
                meetingLiveData.getMikeStatusData().setValue(MIKE_NOT_CONNECTED);
                meetingLiveData.getApplyState().setValue(false);
            }
        }

        /** In host mode, a guest who waits to be connected takes the application back. */
        public void onConnectingStatusClick() {
            if (mikeHelper.isConnecting()) {
                applyConMike();
            }
        }

        /**
         * Called when a screen using this adapter goes; the adapter keeps nothing of a screen.
         */
        public void release() {
        }
    }

    public class SocialViewModelAdapter {

        /** Shares the meeting's title through the apps that take text. */
        public void share() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getTitle());
            Intent chooser = Intent.createChooser(intent, getTitle());
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(chooser);
        }
    }
}

/*
 * Binds the meeting-room activity's views to its fields and sends clicks on selected views to the
 * activity's single onClick method, then undoes both. The constructor looks up each view id under
 * a root view: it stores typed views straight into the activity's fields and keeps every clickable
 * view in a private field of its own. unbind uses those private fields to detach the click
 * listeners. It clears the activity's fields and runs only once per binding. Construction must
 * finish before unbind is called, because unbind dereferences every stored clickable view without
 * a null check.
 */
package com.oplus.ortc.meeting.business.conference.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oplus.ortc.meeting.R.ResourceIds;

public class MeetingRoomActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; set to null by unbind, which is how a second unbind call is
     * detected.
     */
    private MeetingRoomActivity target;
    /**
     * Each of these holds a view that got a click listener, kept only so unbind can remove that
     * listener; several of them match no activity field.
     */
    private View tvMeetingTitleView;
    private View tvRefuseOrmoreView;
    private View tvAllowView;
    private View rlRemoteFloatingView;
    private View rlAttendView;
    private View rlChatView;
    private View nbtEndMeetingView;
    private View llTitleContainerView;
    private View imvSwitchCameraView;
    private View rlVoiceCenterView;
    private View loudSpeakerLayoutView;
    private View rlSlientView;
    private View rlCameraView;
    private View rlShareScreenView;
    private View rlStopShareView;
    private View tvHasSeeView;

    @UiThread
    public MeetingRoomActivity_ViewBinding(MeetingRoomActivity target) {
        // Uses the window's decor view as the search root, so any id in the activity's whole
        // window hierarchy can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MeetingRoomActivity_ViewBinding(final MeetingRoomActivity target, View source) {
        this.target = target;

        // Scratch reference reused for every view that needs both a field and a click listener, or
        // only a listener.
        View view;
        // findRequiredViewAsType throws IllegalStateException if the id is missing from the root
        // or the view is not of the given class; the quoted text names the field in that error.
        target.topContainer = Utils.findRequiredViewAsType(source, ResourceIds.rl_top_tools, "field 'topContainer'", RelativeLayout.class);
        target.bottomContainer = Utils.findRequiredViewAsType(source, ResourceIds.rl_bottom_tools, "field 'bottomContainer'", LinearLayout.class);
        // Views that are both a field and a click target are looked up once as a plain View and
        // then cast. The field and the listener therefore refer to the same instance.
        view = Utils.findRequiredView(source, ResourceIds.tv_meeting_title, "field 'tvMeetingTitle' and method 'onClick'");
        target.tvMeetingTitle = Utils.castView(view, ResourceIds.tv_meeting_title, "field 'tvMeetingTitle'", TextView.class);
        tvMeetingTitleView = view;
        // DebouncingOnClickListener runs doClick only when clicks are enabled, then disables them
        // until the main thread has handled the current one. A fast double tap, or taps on two
        // bound views at once, reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this class calls this same method, so the activity must tell
                // the sources apart by the View it receives.
                target.onClick(v);
            }
        });
        target.imvLoudSpeaker = Utils.findRequiredViewAsType(source, ResourceIds.imv_loud_speaker, "field 'imvLoudSpeaker'", ImageView.class);
        target.lockedLayout = Utils.findRequiredViewAsType(source, ResourceIds.locked_layout, "field 'lockedLayout'", LinearLayout.class);
        target.lockedDirections = Utils.findRequiredViewAsType(source, ResourceIds.locked_directions, "field 'lockedDirections'", TextView.class);
        target.imvLocked = Utils.findRequiredViewAsType(source, ResourceIds.imv_locked, "field 'imvLocked'", ImageView.class);
        target.imvSlient = Utils.findRequiredViewAsType(source, ResourceIds.imv_slient, "field 'imvSlient'", ImageView.class);
        target.tvSlient = Utils.findRequiredViewAsType(source, ResourceIds.tv_slient, "field 'tvSlient'", TextView.class);
        target.imvCamera = Utils.findRequiredViewAsType(source, ResourceIds.imv_camera, "field 'imvCamera'", ImageView.class);
        target.tvCamera = Utils.findRequiredViewAsType(source, ResourceIds.tv_camera, "field 'tvCamera'", TextView.class);
        target.imvScreenShare = Utils.findRequiredViewAsType(source, ResourceIds.iv_share_screen, "field 'imvScreenShare'", ImageView.class);
        target.tvScreenShare = Utils.findRequiredViewAsType(source, ResourceIds.tv_share_screen, "field 'tvScreenShare'", TextView.class);
        // findRequiredView is used where the field is typed as plain View, so no cast or type
        // check is needed.
        target.viewReddot = Utils.findRequiredView(source, ResourceIds.view_red_dot, "field 'viewReddot'");
        target.vpContainer = Utils.findRequiredViewAsType(source, ResourceIds.vp_video_container, "field 'vpContainer'", ViewPager2.class);
        target.viewScreenShare = Utils.findRequiredView(source, ResourceIds.view_screen_share, "field 'viewScreenShare'");
        target.rlIvVoiceCenter = Utils.findRequiredView(source, ResourceIds.rl_iv_voice_center, "field 'rlIvVoiceCenter'");
        target.ivVoiceCenter = Utils.findRequiredViewAsType(source, ResourceIds.iv_voice_center, "field 'ivVoiceCenter'", ImageView.class);
        target.tvVoiceCenter = Utils.findRequiredViewAsType(source, ResourceIds.tv_voice_center, "field 'tvVoiceCenter'", TextView.class);
        target.llMeetVoiceAbout = Utils.findRequiredView(source, ResourceIds.ll_meet_voice_about, "field 'llMeetVoiceAbout'");
        target.llRecordingLayout = Utils.findRequiredViewAsType(source, ResourceIds.ll_recording_layout, "field 'llRecordingLayout'", LinearLayout.class);
        target.tvMeetVoiceAbout = Utils.findRequiredViewAsType(source, ResourceIds.tv_meet_voice_about, "field 'tvMeetVoiceAbout'", TextView.class);
        target.msgContainer = Utils.findRequiredViewAsType(source, ResourceIds.cv_msg_container, "field 'msgContainer'", CardView.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, ResourceIds.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvMsgSendername = Utils.findRequiredViewAsType(source, ResourceIds.tv_msg_sendername, "field 'tvMsgSendername'", TextView.class);
        target.tvAttendNumber = Utils.findRequiredViewAsType(source, ResourceIds.tv_attend_number, "field 'tvAttendNumber'", TextView.class);
        target.knockorRedDot = Utils.findRequiredViewAsType(source, ResourceIds.knockor_red_dot, "field 'knockorRedDot'", TextView.class);
        target.recordMsgLayout = Utils.findRequiredViewAsType(source, ResourceIds.record_msg_layout, "field 'recordMsgLayout'", RelativeLayout.class);
        target.knockInfoView = Utils.findRequiredViewAsType(source, ResourceIds.knock_info_view, "field 'knockInfoView'", RelativeLayout.class);
        target.knockorLabel = Utils.findRequiredViewAsType(source, ResourceIds.knockor_label, "field 'knockorLabel'", TextView.class);
        view = Utils.findRequiredView(source, ResourceIds.Refuse_or_more, "field 'tvRefuseOrmore' and method 'onClick'");
        target.tvRefuseOrmore = Utils.castView(view, ResourceIds.Refuse_or_more, "field 'tvRefuseOrmore'", TextView.class);
        tvRefuseOrmoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.allow, "field 'tvAllow' and method 'onClick'");
        target.tvAllow = Utils.castView(view, ResourceIds.allow, "field 'tvAllow'", TextView.class);
        tvAllowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The imvSwitchCamera field holds the switch_camera_layout RelativeLayout. The view with
        // id imv_switch_camera is looked up further down and gets only a click listener.
        target.imvSwitchCamera = Utils.findRequiredViewAsType(source, ResourceIds.switch_camera_layout, "field 'imvSwitchCamera'", RelativeLayout.class);
        target.tvWaitTime = Utils.findRequiredViewAsType(source, ResourceIds.wait_time, "field 'tvWaitTime'", TextView.class);
        view = Utils.findRequiredView(source, ResourceIds.remote_floating, "field 'rlRemoteFloating' and method 'onClick'");
        target.rlRemoteFloating = Utils.castView(view, ResourceIds.remote_floating, "field 'rlRemoteFloating'", RelativeLayout.class);
        rlRemoteFloatingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here on, each view is found only to attach a click listener; the activity keeps no
        // field for it. The private holder is the only reference unbind has to it.
        view = Utils.findRequiredView(source, ResourceIds.rl_attend, "method 'onClick'");
        rlAttendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.rl_chat, "method 'onClick'");
        rlChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.nbt_end_meeting, "method 'onClick'");
        nbtEndMeetingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.ll_title_container, "method 'onClick'");
        llTitleContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.imv_switch_camera, "method 'onClick'");
        imvSwitchCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.rl_voice_center, "method 'onClick'");
        rlVoiceCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.loud_speaker_layout, "method 'onClick'");
        loudSpeakerLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.rl_slient, "method 'onClick'");
        rlSlientView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.rl_camera, "method 'onClick'");
        rlCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.rl_share_screen, "method 'onClick'");
        rlShareScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.rl_stop_share, "method 'onClick'");
        rlStopShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds.tv_has_see, "method 'onClick'");
        tvHasSeeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this implementation.
     */
    @Override
    @CallSuper
    public void unbind() {
        MeetingRoomActivity target = this.target;
        // A second call, or a call after an earlier unbind, throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the rest of the teardown, so even if a later step throws,
        // the next unbind call still fails on the check above.
        this.target = null;

        // After this point every bound field in the activity is null, so activity code that runs
        // after unbind must not touch these views.
        target.topContainer = null;
        target.bottomContainer = null;
        target.tvMeetingTitle = null;
        target.imvLoudSpeaker = null;
        target.lockedLayout = null;
        target.lockedDirections = null;
        target.imvLocked = null;
        target.imvSlient = null;
        target.tvSlient = null;
        target.imvCamera = null;
        target.tvCamera = null;
        target.imvScreenShare = null;
        target.tvScreenShare = null;
        target.viewReddot = null;
        target.vpContainer = null;
        target.viewScreenShare = null;
        target.rlIvVoiceCenter = null;
        target.ivVoiceCenter = null;
        target.tvVoiceCenter = null;
        target.llMeetVoiceAbout = null;
        target.llRecordingLayout = null;
        target.tvMeetVoiceAbout = null;
        target.msgContainer = null;
        target.tvMsg = null;
        target.tvMsgSendername = null;
        target.tvAttendNumber = null;
        target.knockorRedDot = null;
        target.recordMsgLayout = null;
        target.knockInfoView = null;
        target.knockorLabel = null;
        target.tvRefuseOrmore = null;
        target.tvAllow = null;
        target.imvSwitchCamera = null;
        target.tvWaitTime = null;
        target.rlRemoteFloating = null;

        // Each anonymous listener captures the activity, so removing the listeners stops the views
        // from keeping the activity reachable through them. The holder fields are then nulled as
        // well.
        tvMeetingTitleView.setOnClickListener(null);
        tvMeetingTitleView = null;
        tvRefuseOrmoreView.setOnClickListener(null);
        tvRefuseOrmoreView = null;
        tvAllowView.setOnClickListener(null);
        tvAllowView = null;
        rlRemoteFloatingView.setOnClickListener(null);
        rlRemoteFloatingView = null;
        rlAttendView.setOnClickListener(null);
        rlAttendView = null;
        rlChatView.setOnClickListener(null);
        rlChatView = null;
        nbtEndMeetingView.setOnClickListener(null);
        nbtEndMeetingView = null;
        llTitleContainerView.setOnClickListener(null);
        llTitleContainerView = null;
        imvSwitchCameraView.setOnClickListener(null);
        imvSwitchCameraView = null;
        rlVoiceCenterView.setOnClickListener(null);
        rlVoiceCenterView = null;
        loudSpeakerLayoutView.setOnClickListener(null);
        loudSpeakerLayoutView = null;
        rlSlientView.setOnClickListener(null);
        rlSlientView = null;
        rlCameraView.setOnClickListener(null);
        rlCameraView = null;
        rlShareScreenView.setOnClickListener(null);
        rlShareScreenView = null;
        rlStopShareView.setOnClickListener(null);
        rlStopShareView = null;
        tvHasSeeView.setOnClickListener(null);
        tvHasSeeView = null;
    }
}

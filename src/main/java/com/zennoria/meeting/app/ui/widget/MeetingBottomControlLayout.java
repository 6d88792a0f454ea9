/*
 * Bottom bar of meeting controls inflated from a layout; it only gains behavior once bind is
 * called with the view model and a lifecycle owner. bind hands the speaker, camera and mike
 * buttons to ActionClickHelper and wires the user and file buttons to open their activities. Only
 * for audio meetings does it hide the camera and call initModeControls. That method inflates a
 * mode panel from a ViewStub and observes host-mode, mike-status, host and attendee red-point live
 * data, and the first three all feed updateModeViews. The mode fields stay null unless that audio
 * path has run.
 */
package com.zennoria.meeting.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ShakeViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.ActionClickHelper;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.file.ShareFileListActivity;
import com.zennoria.meeting.app.ui.main.audio.ModeDialogFragment;

public class MeetingBottomControlLayout extends LinearLayout {

    private static final String TAG = MeetingBottomControlLayout.class.getSimpleName();
    private MeetingViewModel viewModel;
    private ViewGroup modeHostLayout;
    private TextView modeHostText;
    private ViewGroup modeGuestLayout;
    private TextView modeGuestText;
    private TextView guestStatusText;

    public MeetingBottomControlLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.meeting_ly_bottom_control, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);

        // 消费点击事件
        setOnClickListener(new OnClickListener() {
            // Empty handler: registering it makes the bar clickable, so taps on blank parts of the
            // bar are consumed here and do not reach views behind it.
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Call once per view: in audio meetings the mode ViewStub can be inflated only a single time.
     * The view model is stored because updateModeViews reads it later.
     */
    public void bind(MeetingViewModel viewModel, LifecycleOwner owner) {
        this.viewModel = viewModel;
        MeetingBottomFunctionView cameraView = findViewById(R.id.meeting_ly_bottom_mcf_camera);
        MeetingBottomFunctionView mikeView = findViewById(R.id.meeting_ly_bottom_mcf_mike);

        // The mike button also hands over its rect progress view and action frame for the helper
        // to use.
        ActionClickHelper.bindActions(
                viewModel,
                owner,
                (MeetingBottomFunctionView) findViewById(R.id.meeting_ly_bottom_mcf_speaker),
                cameraView,
                mikeView,
                mikeView.getRectProgressView(),
                mikeView.getLyAction()
        );

        MeetingBottomFunctionView fileView = findViewById(R.id.meeting_ly_bottom_mcf_file);
        MeetingBottomFunctionView userView = findViewById(R.id.meeting_ly_bottom_mcf_user);

        // Audio-only meetings hide the camera button and its spacer and get the mode panel; other
        // meetings keep the camera and never touch the mode views.
        if (MeetingLifeCycleHelper.getInstance().isAudioMeeting()) {
            findViewById(R.id.meeting_ly_bottom_space_camera).setVisibility(View.GONE);
            cameraView.setVisibility(View.GONE);

            // 模式
            initModeControls(owner, userView, mikeView);
        }

        // Anti-shake clicks filter rapid repeats. The casts require the view to sit in a
        // FragmentActivity for the user list and in an Activity for the file list.
        ShakeViewUtils.setAntiShakeClick(userView, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                NoLiveAttendeeActivity.Companion.start((FragmentActivity) getContext());
            }
        });
        ShakeViewUtils.setAntiShakeClick(fileView, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                ShareFileListActivity.Companion.start((Activity) getContext());
            }
        });
    }


    private void initModeControls(LifecycleOwner owner, MeetingBottomFunctionView userView, MeetingBottomFunctionView mikeView) {
        findViewById(R.id.meeting_ly_bottom_space_camera).setVisibility(View.GONE);
        // Inflating replaces the stub with the mode layout, so the lookups below find the mode
        // views only after this call.
        ViewStub viewStub = findViewById(R.id.meeting_ly_bottom_control_vs);
        viewStub.setLayoutResource(R.layout.meeting_vs_bottom_mode);
        viewStub.inflate();
        modeHostLayout = findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_host);
        modeHostText = findViewById(R.id.meeting_ly_bottom_control_host_mode);
        modeGuestLayout = findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_guest);
        modeGuestText = findViewById(R.id.meeting_ly_bottom_control_guest_mode);
        guestStatusText = findViewById(R.id.meeting_ly_bottom_control_guest_status);
        // Host mode, mike status and host role can each change which panel and text apply, so all
        // three simply rerun updateModeViews.
        viewModel.getMeetingLiveData().getHostModeData().observeEntity(owner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onEntityChanged(@NonNull Boolean aBoolean) {
                // 修改ui
                updateModeViews();
            }
        });
        viewModel.getMeetingLiveData().getMikeStatusData().observe(owner, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onEntityChanged(@NonNull Integer integer) {
                // 修改麦克风状态
                updateModeViews();

                // Status 3 and status 2 each get their own label; any other value shows the plain
                // mike label.
                if (integer == 3) {
                    mikeView.setText(R.string.meeting_audio_bottom_cancel_apply);
                } else if (integer == 2) {
                    mikeView.setText(R.string.meeting_audio_bottom_apply);
                } else {
                    mikeView.setText(R.string.meeting_function_mike);
                }
            }
        });
        viewModel.getMeetingLiveData().getHostData().observeNotNull(owner, new ThreadMutableLiveData.NotNullObserver<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean aBoolean) {
                updateModeViews();
            }
        });
        // Only the host panel opens the mode dialog; for guests the status text forwards taps to
        // the attendee action adapter.
        ShakeViewUtils.setAntiShakeClick(modeHostLayout, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                ModeDialogFragment.newInstance().show(((FragmentActivity) getContext()).getSupportFragmentManager(), ModeDialogFragment.TAG);
            }
        });
        ShakeViewUtils.setAntiShakeClick(guestStatusText, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                viewModel.getAttendeeActionViewModelAdapter().onConnectingStatusClick();
            }
        });

        viewModel.getMeetingLiveData().getAttendeeRedPointData().observe(owner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onEntityChanged(@NonNull Boolean show) {
                // INVISIBLE rather than GONE keeps the dot's space, so the button layout does not
                // shift when it toggles.
                userView.getPointView().setVisibility(show ? VISIBLE : INVISIBLE);
            }
        });
    }

    /**
     * Hosts see the host panel, labelled host mode or auto mode. Guests see the guest panel, and
     * the status text shows only in host mode while the mike helper is connecting; for example a
     * guest in host mode who is connecting gets the connecting text and a visible status link.
     */
    private void updateModeViews() {
        if (MeetingLifeCycleHelper.getInstance().isHost()) {
            modeHostLayout.setVisibility(View.VISIBLE);
            modeGuestLayout.setVisibility(View.GONE);

            modeHostText.setText(viewModel.isHostMode() ? R.string.meeting_audio_host_mode : R.string.meeting_audio_auto_mode);
        } else {
            modeHostLayout.setVisibility(View.GONE);
            modeGuestLayout.setVisibility(View.VISIBLE);

            if (viewModel.isHostMode()) {
                if (viewModel.getMikeHelper().isConnecting()) {
                    modeGuestText.setText(R.string.meeting_audio_connecting);
                    guestStatusText.setVisibility(View.VISIBLE);
                } else {
                    modeGuestText.setText(R.string.meeting_audio_host_mode);
                    guestStatusText.setVisibility(View.GONE);
                }
            } else {
                modeGuestText.setText(R.string.meeting_audio_auto_mode);
                guestStatusText.setVisibility(View.GONE);
            }
        }
    }
}

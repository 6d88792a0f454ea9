package com.zennoria.meeting.app.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.ShakeViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

/**
 * Wires the speaker, camera and mike buttons of a meeting screen to its view model: a tap acts,
 * and the buttons follow the speaker and mike status.
 */
public class ActionClickHelper {

    private ActionClickHelper() {
    }

    /**
     * @param speakerView      null on screens without a speaker button
     * @param mikeProgressView shows the local user's volume while the mike is on
     * @param mikeActionView   the part of the mike button that takes the tap
     */
    public static void bindActions(final MeetingViewModel viewModel, LifecycleOwner owner,
                                   @Nullable final MeetingBottomFunctionView speakerView,
                                   MeetingBottomFunctionView cameraView,
                                   final MeetingBottomFunctionView mikeView,
                                   final RectProgressView mikeProgressView,
                                   View mikeActionView) {
        if (speakerView != null) {
            ShakeViewUtils.setAntiShakeClick(speakerView, new ShakeViewUtils.OnAntiShakeClickListener() {
                @Override
                public void onClick() {
                    viewModel.switchSpeaker();
                }
            });
            viewModel.getMeetingLiveData().getSpeakerStatusData().observeNotNull(owner, new ThreadMutableLiveData.NotNullObserver<Integer>() {
                @Override
                public void onChanged(@NonNull Integer status) {
                    // 0 headset, 1 speaker on, else speaker off
                    if (status == 0) {
                        speakerView.setFunctionDisable();
                        speakerView.setText(R.string.meeting_function_headset);
                    } else {
                        speakerView.setFunctionActivated(status == 1);
                        speakerView.setText(status == 1 ? R.string.meeting_function_speaker_on : R.string.meeting_function_speaker_off);
                    }
                }
            });
        }

        ShakeViewUtils.setAntiShakeClick(cameraView, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                viewModel.switchCamera();
            }
        });

        // Connected: the mike goes on or off. Not connected: the tap applies to speak, or takes
        // the application back.
        ShakeViewUtils.setAntiShakeClick(mikeActionView, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                if (viewModel.getSelfState().isConnected()) {
                    viewModel.switchMike();
                } else {
                    viewModel.applyConMike();
                }
            }
        });
        viewModel.getMeetingLiveData().getMikeStatusData().observeNotNull(owner, new ThreadMutableLiveData.NotNullObserver<Integer>() {
            @Override
            public void onChanged(@NonNull Integer status) {
                mikeView.setFunctionActivated(status == 1);
                if (status != 1) {
                    mikeProgressView.reset();
                }
            }
        });
        viewModel.getMeetingLiveData().getVolumeData().observeNotNull(owner, new ThreadMutableLiveData.NotNullObserver<Pair<String, Integer>>() {
            @Override
            public void onChanged(@NonNull Pair<String, Integer> volume) {
                Integer status = viewModel.getMeetingLiveData().getMikeStatusData().getValue();
                if (MeetingLifeCycleHelper.getInstance().isSelf(volume.first) && status != null && status == 1
                        && volume.second != null) {
                    mikeProgressView.setProgressSmooth(volume.second, true);
                }
            }
        });
    }
}

/*
 * Displays a remote shared screen inside a share page. setupViews attaches the video view to the
 * meeting engine for the screen's uid, then follows meeting live data for the title, host status,
 * debug visibility and per-stream video stats. It relies on the base class for findView, setTitle,
 * onHostChanged and onContentClick, and on the ShareScreenModel given at construction for the uid.
 * destroy runs the base cleanup and then releases the view model's attendee action adapter.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logsdk.YZJLog;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.info.ShowTypeBean;
import com.zennoria.meeting.app.ui.share.common.AbsShareViewAssist;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.VideoStats;

import java.util.Map;

class ScreenViewAssist extends AbsShareViewAssist {

    private static final String TAG = "ScreenViewAssist";
    private ShareScreenModel screenModel;
    private VideoViewContainer videoContainer;
    private TextView debugView;

    ScreenViewAssist(MeetingViewModel viewModel, LifecycleOwner fragment, View itemView, boolean isLandscape, ShareScreenModel screenModel) {
        super(viewModel, fragment, itemView, isLandscape);
        this.screenModel = screenModel;
    }

    @Override
    public ShowTypeBean getShowTypeBean() {
        // Passes the opposite of isLandscape together with the screen model.
        return new ShowTypeBean(!isLandscape, screenModel);
    }

    void setupViews() {
        onHostChanged(MeetingLifeCycleHelper.getInstance().isHost());

        // 调试
        debugView = (TextView) findView(R.id.meeting_fra_share_screen_debug);

        videoContainer = (VideoViewContainer) findView(R.id.meeting_fra_share_screen_vvc);
        // getVideoView(false) is the same view handed to the engine below, so taps on the shared
        // video go to the base content-click handling.
        videoContainer.getVideoView(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(); // 处理点击事件
            }
        });

        // 显示共享的视频流
        MeetingLifeCycleHelper.getInstance().getDefaultMeetingEngine().setupRemoteVideo(videoContainer.getVideoView(false),
                screenModel.getScreenUid(),
                2,
                true);

        YZJLog.error(TAG, "linked log assist: ");

        /******* Observers *******/
        viewModel.getMeetingLiveData().getShareScreenTitleData().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                // 显示标题
                setTitle(AndroidUtils.getFormattedString(R.string.meeting_share_screen_format_title,
                        title));
            }
        });

        // Host changes reach the base class through the same onHostChanged call used once at the
        // start of setup.
        viewModel.getMeetingLiveData().getHostData().observeEntity(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onEntityChanged(@NonNull Boolean aBoolean) {
                onHostChanged(aBoolean);
            }
        });

        viewModel.getMeetingLiveData().getDebugVisibleData().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // 处理debug视图显示和隐藏
                debugView.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });

        // Stats arrive as a map keyed by stream uid. An update is dropped while the debug view is
        // hidden, and a missing entry for this screen leaves the previous text in place.
        viewModel.getMeetingLiveData().getVideoStatsData().observe(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Map<String, VideoStats>>() {
            @Override
            protected void onEntityChanged(@NonNull Map<String, VideoStats> statsMap) {
                if (debugView.getVisibility() == View.GONE) {
                    return;
                }
                VideoStats stats = statsMap.get(screenModel.getScreenUid());
                if (stats != null) {
                    debugView.setText(stats.getInfo());
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The base cleanup runs first; the attendee adapter released afterwards belongs to the
        // shared view model.
        super.destroy();
        viewModel.getAttendeeActionViewModelAdapter().release();
    }
}

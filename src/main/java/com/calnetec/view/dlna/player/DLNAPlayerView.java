/*
 * Drives playback on a remote DLNA renderer through `manager.getPlayer2()`, and mirrors the
 * renderer's state in the inflated controls. Button clicks, seek bar drags and volume keys go out
 * to the player, while the listener installed by `startPlayTimer` brings back position and play
 * status, which are posted to the UI thread. `setDLNAManager` must be called before `startPlay`,
 * `resetView`, any click or any key, because each of them dereferences `manager`. `startPlay`
 * sends the start position and records the start time. `resetView` fills in device info and
 * installs the listener, and `onPlayCompleted` removes it. `position` and `duration` are kept in
 * seconds and are shared by the seek bar, the listener callbacks and the reports sent on exit or
 * device change.
 */
package com.calnetec.view.dlna.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.view.R;
import com.calnetec.view.VideoReporter;
import com.calnetec.view.dlna.DLNAManager;
import com.calnetec.view.dlna.bean.DLNASource;
import com.heytap.heymediadlna.api.IHMDlnaPlayerListener;
import com.heytap.heymediadlna.api.IResultCallback;
import com.heytap.heymediadlna.bean.HMPositionInfo;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class DLNAPlayerView extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = DLNAPlayerView.class.getSimpleName();
    private DLNAManager manager;
    private View startButton;
    private TextView deviceNameView;
    TextView currentTimeView;
    TextView durationView;
    private TextView statusView;
    SeekBar seekBar;
    private TextView titleView;
    /**
     * Playback position in seconds; `startPlay` divides the millisecond input by 1000, and the
     * seek and position callbacks overwrite it.
     */
    long position;
    /**
     * Total length in seconds; 0 means unknown, and the first position callback fills it in only
     * while it is still 0.
     */
    long duration;
    /**
     * Wall-clock milliseconds taken in `startPlay`; the click handlers subtract it from the
     * current time to report how long casting lasted.
     */
    private long startTime;
    /**
     * True from the end of a seek bar drag until `seekTo` answers; while set, incoming position
     * updates are ignored so the thumb does not jump back to the old position.
     */
    boolean seeking = false;
    private boolean playing = false;
    private OnEventListener eventListener;

    static String getLogTag() {
        return TAG;
    }

    public DLNAPlayerView(@NonNull @NotNull Context context) {
        super(context);
        initView(context);
    }

    public DLNAPlayerView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void updateConnectionStatus() {
        // Maps `connectState` 1, 2 and -1 to status text; any other value leaves the current text
        // as it is.
        int iConnectState = manager.getPlayer2().getDeviceInfo().connectState;
        switch (iConnectState) {
            case 1:
                statusView.setText(R.string.dlna_view_connecting);
                LogEx.debug(TAG, "dlna_connecting");
                break;
            case 2:
                statusView.setText(R.string.dlna_view_connected);
                LogEx.debug(TAG, "dlna_connect_success");
                break;
            case -1:
                statusView.setText(R.string.dlna_view_connected_failed);
                LogEx.debug(TAG, "dlna_connect_failed");
                break;
        }
    }

    /**
     * 更新为暂停UI
     */
    final void showPausedState(){
        playing = false;
        startButton.setSelected(false);

        LogEx.debug(TAG, "changeToPauseState()");
    }

    /**
     * 更新为播放UI
     */
    final void showPlayingState() {
        playing = true;
        startButton.setSelected(true);
        LogEx.debug(TAG, "changeToPlayState()");
    }

    private void initView(Context context) {
        setBackgroundColor(0xFF000000);
        //子view布局
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        startButton = this.findViewById(R.id.video_start);
        deviceNameView = findViewById(R.id.device_name);
        currentTimeView = findViewById(R.id.current_time);
        durationView = findViewById(R.id.video_duration);
        statusView = findViewById(R.id.dlna_status);
        seekBar = findViewById(R.id.seek_progress);
        titleView = findViewById(R.id.full_title);
        startButton.setOnClickListener(this);
        findViewById(R.id.dlna_exit).setOnClickListener(this);
        findViewById(R.id.dlna_change_device).setOnClickListener(this);
        // These ids may be missing from the inflated layout, so the helper attaches the listener
        // only when the view is found; the ids above it must exist or the calls fail with a null
        // pointer.
        setOnClickListenerById(R.id.fullscreen);
        setOnClickListenerById(R.id.full_exit);
        setOnClickListenerById(R.id.full_back);
        setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private boolean tracking = false;
            private long targetPosition = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tracking) {
                    // Progress is treated as a percentage of `duration`, e.g. progress 40 with a
                    // 300 s duration gives 40 * 300 / 100 = 120 s, which is shown as 120000 ms.
                    targetPosition = progress * duration / 100;
                    currentTimeView.setText(StringUtils.formatDuration((int) targetPosition * 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                // Seeds the target with the thumb's current spot, so a touch released without
                // moving still seeks to a valid position.
                targetPosition = seekBar.getProgress() * duration / 100;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                LogEx.debug(TAG, "seekTo:" + targetPosition);
                // `position` is set at once and `seeking` blocks renderer updates; both `seekTo`
                // outcomes clear the flag, so a failed seek does not freeze the time display.
                seeking = true;
                position = targetPosition;
                manager.getPlayer2().seekTo(targetPosition, new IResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        seeking = false;
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        seeking = false;
                    }
                });
            }
        });
    }

    /**
     * 处理播放结束逻辑
     */
    final void onPlayCompleted() {
        playing = false;
        startButton.setSelected(false);
        // Removes the player listener, so no position or status updates arrive until `resetView`
        // installs it again.
        stopPlayTimer();
        try{
            // Any exception from setting the text is only logged, so completion handling still
            // reaches the final log line.
            statusView.setText(R.string.dlna_view_connected_failed);
        }catch (Exception e){
            LogEx.debug(TAG ,e.toString());
        }
        LogEx.debug(TAG, "onPlayCompleted");
    }

    private void setOnClickListenerById(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    private void startPlayTimer(){
        // Replaces whatever listener the player had; the updates are posted to this view so they
        // touch widgets on the UI thread.
        manager.getPlayer2().setPlayListener(new IHMDlnaPlayerListener(){


            @Override
            public void getPositionInfo(@NotNull List<HMPositionInfo> list) {
                if(list==null || list.size()==0){
                  return;
                }

                // Only the first entry is used; a null or empty list is dropped without any UI
                // change.
                HMPositionInfo hmPositionInfo = list.get(0);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (duration == 0) {
                            duration = hmPositionInfo.getDuration();
                            durationView.setText(StringUtils.formatDuration((int) duration * 1000));
                        }
                        // The time text and the seek bar are updated only when no seek is pending
                        // and the reported position does not exceed `duration`; the bar takes the
                        // renderer's own percent rather than computing one.
                        if (!seeking) {
                            position = hmPositionInfo.getPosition();
                            if (position <= duration) {
                                currentTimeView.setText(StringUtils.formatDuration((int) position * 1000));
                                seekBar.setProgress(hmPositionInfo.getPercent());
                            }
                        }
                        LogEx.debug(getLogTag(), "HMPositionInfo" + hmPositionInfo.toString());
                    }
                });
            }

            @Override
            public void getPlayStatus(@NotNull List<Integer> list) {
                if(list==null || list.size()==0){
                    return;
                }

                // Only the first status is used; codes not listed in the switch are only logged.
                int status = list.get(0);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 0, 2: paused; 1, 4: playing; 3, 5, 6, 8: playback finished
                        switch (status) {
                            case 0:
                            case 2:
                                showPausedState();
                                break;
                            case 1:
                            case 4:
                                showPlayingState();
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                                onPlayCompleted();
                                break;
                        }
                        LogEx.debug(getLogTag(), "getPlayStatus:" + status);
                    }
                });

            }


        });

        LogEx.debug(TAG, "startPlayTimer");
    }

    private void stopPlayTimer(){
        // Passing null detaches the listener that `startPlayTimer` set.
        manager.getPlayer2().setPlayListener(null);
        LogEx.debug(TAG, "stopPlayTimer");
    }


    /**
     * Subclasses can override this to inflate another layout that has the same control ids.
     */
    protected int getLayoutId() {
        return R.layout.dlna_player_view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dlna_change_device) {
            if (manager.getPlayer2() == null) {
                return;
            }
            // Requires the view's context to be a `FragmentActivity`, because the dialog needs its
            // support fragment manager.
            manager.showDialog(((FragmentActivity)getContext()).getSupportFragmentManager());
            long playDuration = System.currentTimeMillis() - startTime;
            DLNASource dlnaSource = manager.getPlayer2().getSource();
            VideoReporter
                    .create(20084219)
                    .setTitle(dlnaSource.getTitle())
                    .setUrl(dlnaSource.getUrl())
                    .setContentType(dlnaSource.getContentType())
                    .setContentId(String.valueOf(dlnaSource.getContentId()))
                    .put("totalTime", String.valueOf(1000 * duration))
                    .put("dlanTime", String.valueOf(playDuration))
                    .setViewMode(this instanceof DLNAFullscreenPlayerView ? "fullscreen" : "element")
                    .put("playType", dlnaSource.getPlayType())
                    .report();
            LogEx.debug(TAG, "onclick: change device");
        } else if (view.getId() == R.id.dlna_exit) {
            long playDuration = System.currentTimeMillis() - startTime;
            if (manager.getPlayer2() == null) {
                return;
            }
            DLNASource dlnaSource = manager.getPlayer2().getSource();
            VideoReporter.create(20084219)
                    .setTitle(dlnaSource.getTitle())
                    .setUrl(dlnaSource.getUrl())
                    .setContentType(dlnaSource.getContentType())
                    .setContentId(String.valueOf(dlnaSource.getContentId()))
                    .put("totalTime", String.valueOf(1000 * duration))
                    .put("dlanTime", String.valueOf(playDuration))
                    .setViewMode(this instanceof DLNAFullscreenPlayerView ? "fullscreen" : "element")
                    .put("playType", dlnaSource.getPlayType())
                    .report();
            // Stop is sent after the report is built; its callback ignores both outcomes.
            manager.getPlayer2().stop(new PlayerControlCallBack() {
                @Override
                public void OnSuccess() {
                }

                @Override
                public void onError(String error) {
                }
            });
            LogEx.debug(TAG, "onclick: exit");
        } else if (view.getId() == R.id.fullscreen) {
            if (eventListener != null) {
                eventListener.onEnterFullscreen();
            }
        } else if (view.getId() == R.id.video_start) {
            if (manager.getPlayer2() == null) {
                return;
            }
            // A selected button means playing, so a click pauses; otherwise it resumes. The button
            // flips at once without waiting for the callback, and later status callbacks set it
            // again from the renderer's state.
            if (startButton.isSelected()) {
                manager.getPlayer2().pause(new PlayerControlCallBack() {
                    @Override
                    public void OnSuccess() {
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                startButton.setSelected(false);
            } else {
                manager.getPlayer2().resume(new PlayerControlCallBack() {
                    @Override
                    public void OnSuccess() {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                startButton.setSelected(true);
            }
        } else if (view.getId() == R.id.full_exit || view.getId() == R.id.full_back) {
            if (eventListener != null) {
                eventListener.onExitFullscreen();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogEx.debug(TAG, "onDetachedFromWindow()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are consumed by returning true, so they adjust the renderer's volume
        // rather than being passed on; they reach this method once `resetView` has given the view
        // focus.
        switch (keyCode) {
            // 音量增大
            case KeyEvent.KEYCODE_VOLUME_UP:
                manager.getPlayer2().volumeUp();
                return true;
            // 音量减小
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                manager.getPlayer2().volumeDown();
                return true;
            // 音量静音
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                manager.getPlayer2().toggleMute();;
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setDLNAManager(DLNAManager manager) {
        this.manager = manager;
    }

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * @param position 播放进度， 精确到毫秒
     * @param duration 视频总时长， 精确到毫秒
     */
    public void startPlay(long position, long duration) {
        // Both inputs are in milliseconds and are stored as whole seconds, e.g. 90500 ms becomes
        // 90 s, since the fraction is dropped by integer division.
        this.position = position / 1000;
        this.duration = duration / 1000;
        durationView.setText(StringUtils.formatDuration((int) this.duration * 1000));
        currentTimeView.setText(StringUtils.formatDuration((int) this.position * 1000));
        startTime = System.currentTimeMillis();
        // Playback is requested from the second-based position; both callback outcomes are
        // ignored.
        manager.getPlayer2().play(this.position, new IResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFailure(int code, String errorMessage) {
            }
        });
        LogEx.debug(TAG,"startPlay: " + this.position);
    }

    public void resetView() {
        LogEx.debug(TAG, "resetView");
        seeking = false;
        // Shows the playing state up front; the status listener installed at the end corrects it
        // once the renderer reports.
        startButton.setSelected(true);
        deviceNameView.setText(manager.getPlayer2().getDeviceInfo().device.getName());;
        // The title view may be missing from the layout in use, so it is filled only when present.
        if (titleView != null) {
            titleView.setText(manager.getPlayer2().getSource().getTitle());
        }
        updateConnectionStatus();
        manager.getPlayer2().queryMuteStatus();
        // Taking focus lets `onKeyDown` receive the volume keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        startPlayTimer();
    }

    /**
     * Receives requests to enter or leave fullscreen from the fullscreen, exit and back controls;
     * clicks are ignored while no listener is set.
     */
    public interface OnEventListener {
        void onEnterFullscreen();
        void onExitFullscreen();
    }
}

/*
 * Implements the fullscreen player view. enterFullscreen wraps the view in a black container on
 * the activity's content view, and exitFullscreen restores the saved system UI flags and removes
 * it. Touches on the view go through onTouch to a FixedGestureDetector, whose callbacks seek,
 * change volume or brightness, cycle the screen type, pinch-scale, rotate, drag and boost speed;
 * screenLocked, recordingGif and the mobile-connection tips block most of them. GIF recording runs
 * a Timer task every 100 ms that posts progress and finish messages to gifHandler, ending in
 * finishGifRecord. A DLNA overlay is attached or detached as casting starts and stops, while
 * handler messages keep the clock, network icon and title marquee current.
 */
package com.calnetec.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.calnetec.common.data.PlaybackData;
import com.calnetec.common.log.LogEx;
import com.calnetec.common.utils.CommonUtils;
import com.calnetec.common.utils.NetworkUtils;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.controller.external.CompatManager;
import com.calnetec.view.controller.external.ConfigureManager;
import com.calnetec.view.dlna.DLNAManager;
import com.calnetec.view.dlna.bean.DLNASource;
import com.calnetec.view.dlna.player.DLNAFullscreenPlayerView;
import com.calnetec.view.dlna.player.DLNAPlayerView;
import com.calnetec.view.listener.FullscreenMoreViewClickListener;
import com.calnetec.view.listener.MultipleSpeedSelectViewClickListener;
import com.calnetec.view.utils.AllUtils;
import com.calnetec.view.utils.DimenUtils;
import com.calnetec.view.views.BatteryView;
import com.calnetec.view.views.FullscreenMoreView;
import com.calnetec.view.views.FullscreenSeekTipsView;
import com.calnetec.view.views.MobileConnectTipsView;
import com.calnetec.view.views.MultipleSpeedSelectView;
import com.calnetec.view.views.ProgressSeekBar;
import com.calnetec.view.views.RecordGifButton;
import com.calnetec.view.views.ShareGifView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Hey5FullVideoView extends Hey5VideoView {

    private static final String logTag = StringUtils.viewTag + "Full";

    /**
     * Decor view system UI flags captured in enterFullscreen and written back in exitFullscreen.
     */
    protected int savedSystemUiVisibility;

    //下一次收集可点击控件时跳过锁屏按钮
    private boolean skipLockButton = false;

    //全屏模式，是否是竖屏，default 横屏
    private boolean portraitMode = false;

    //全屏模式下,上下滑动动手势滑动
    //全屏滑动调节亮度，音量flag
    private boolean verticalGestureActive = false;
    //全屏滑动模式 0 未确定 1 左右滑动seek 2 上下滑动调整音量亮度
    private int gestureMode = 0;
    /**
     * Percent from 0 to 100 for the current vertical drag. A value of 0 means the level has not
     * yet been read, so adjustVolumeOrBrightness samples the real level on first use.
     * endGestureAdjust resets both levels to 0 after each gesture.
     */
    private float volumeLevel = 0.0f;
    private float brightnessLevel = 0.0f;
    /**
     * Seek bar percent built up during a horizontal drag. setPlayProgressBar seeds it from
     * bottomProgressBar when a drag begins and clamps it to 0..100.
     */
    private float progressLevel = 0.0f;
    //是否禁用顶部gesture
    private boolean topGestureBlocked = false;
    /**
     * Distance in pixels that one scroll event must exceed to count as a scroll. onScroll compares
     * each event's distances with it, and onTouch clears scrolled on ACTION_DOWN.
     */
    private int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    //本次触摸是否已超过滑动阈值
    private boolean scrolled = false;

    //全屏容器
    private FrameLayout fullscreenContainer;


    private View rotationButton;
    private View dlnaButton;
    private View miniMaskView;
    private ImageView networkIcon;
    private BatteryView batteryView;
    private ImageView chargingIcon;
    private TextView timeView;

    private FullscreenMoreView moreView;
    private MultipleSpeedSelectView speedSelectView;

    //dlna view
    private DLNAFullscreenPlayerView dlnaFullscreenPlayer;
    //Icons and Other Views
    private ImageView exitButton;
    private ImageView backButton;
    //视频标题
    private TextView titleView;
    //音量亮度等调节
    private SeekBar adjustProgressBar;
    private ImageView adjustProgressIcon;
    private ImageView lockButton;
    private View screenSizeButton;
    //gif
    private ImageView shotScreenButton;
    private ImageView screenshotCloseButton;
    //gif
    private RecordGifButton recordGifButton;
    private ShareGifView shareGifView;
    private TextView gifTipsView;
    private ImageView gifRedPoint;


    //gif录制开始时的播放位置
    private int gifStartPosition;
    //gif定时器任务
    Timer gifTimer;
    GifRecordTask gifRecordTask;
    //gif record's duration
    private int gifElapsed;
    //控制gif compose操作start/stop
    private boolean gifEnabled = false;
    //标记当前是否正在录制gif
    private boolean recordingGif = false;
    //是否显示gif
    private boolean showGifShot = ConfigureManager.getInstance().isGifShotEnabled();
    //var for record
    private int lastBlinkMillis;
    /**
     * Tracks whether gifRedPoint is shown. updateGifProgress flips it and stores in
     * lastBlinkMillis the elapsed time of that flip, so the dot toggles about once per second of
     * recorded time.
     */
    private boolean redPointVisible;
    //capture screenshot bitmap
    private Bitmap gifPreviewBitmap;


    private FullscreenSeekTipsView seekTipsView;


    //手势检测
    protected FixedGestureDetector gestureDetector = new FixedGestureDetector(getContext().getApplicationContext(), new FixedGestureDetector.FixedGestureListener() {


        @Override
        public boolean onSwitchScreenType() {
            // While the mobile-data tips overlay is showing, this and most other gesture callbacks
            // consume the event and do nothing.
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return true;
            }
            if (screenLocked || recordingGif) {
                return true;
            }
            // Cycles the screen type through 0, 1, 2 and back to 0; for example, type 2 becomes (2
            // + 1) % 3 = 0.
            setScreenType((screenType + 1) % 3);
            return true;
        }

        @Override
        public boolean onTogglePlayback() {
            togglePlayPause();
            return true;
        }


        @Override
        public boolean onPinchScale(float scaleFactor) {
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return true;
            }
            if (screenLocked || recordingGif) {
                return true;
            }
            // Pinch output is scaled down heavily: a scaleFactor of 200 adds 200 / 2000 = 0.1 to
            // the current screenSize.
            setScreenSize(screenSize + (scaleFactor / 2000));
            return true;
        }

        @Override
        public boolean onRotate(float angleDelta) {
            if (screenLocked || recordingGif) {
                return true;
            }
            // Rotation accumulates, because each callback adds its delta to the stored
            // screenRotation.
            setScreenRotation(screenRotation + angleDelta);

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return true;
            }
            if (!screenLocked && !recordingGif) {
                // Outside lock and GIF recording, a double tap is reported. When playState is 5
                // and the controls are hidden, it also restarts playback through replay().
                reportAction((byte) 12, 2);
                if (playState == 5 && !controlsShown) {
                    replay();
                }
            }
            return super.onDoubleTap(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return;
            }
            if (!screenLocked && !recordingGif) {
                //长按触发3倍速播放
                if (!live && playState == 4) {
                    // 记录当前播放速率
                    savedRate = playbackRate;
                    // The rate, position and press time are stored before the 3x boost.
                    // rateBoosted, set below, keeps onScroll from starting a seek or volume drag
                    // while it stays true.
                    savedPosition = getCurrentPosition();
                    longPressTime = System.currentTimeMillis();
                    //设置3倍速
                    setPlaybackRateBind(3.0f);
                    rateBoosted = true;
                    //开始快进
                    startFastForward();
                    //更新UI
                    speedTipsView.setVisibility(VISIBLE);
                    tripleSpeedView.setVisibility(VISIBLE);
                    //动态指示
                    tripleSpeedView.playAnimation();
                    //显示快进动画
                    if (isRightSide(event)) {
                        // The fast-forward badge appears on the side of the screen where the press
                        // happened.
                        rightBadgeView.setVisibility(VISIBLE);
                        rightBadgeView.playAnimation();
                    } else {
                        leftBadgeView.setVisibility(VISIBLE);
                        leftBadgeView.playAnimation();
                    }
                }
            }
            super.onLongPress(event);
        }

        @Override
        public boolean onDrag(float dragX, float dragY) {
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return true;
            }
            if (screenLocked || recordingGif) {
                return true;
            }
            // Dragging moves the video content by translation only; its layout bounds stay
            // unchanged.
            contentView.setTranslationX(dragX);
            contentView.setTranslationY(dragY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return true;
            }
            // A single tap is not blocked by screenLocked, so the controls can still be toggled on
            // a locked screen; only GIF recording and the tips overlay ignore it.
            if (recordingGif) {
                return true;
            }
            toggleControls();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent eventStart, MotionEvent eventCurrent, float distanceX, float distanceY) {
            if (MobileConnectTipsView.getInstance(Hey5FullVideoView.this.context).isShowing()) {
                return true;
            }
            // scrolled latches to true once any single event moves farther than touchSlop. It
            // stays true until the next ACTION_DOWN in onTouch.
            if (Math.abs(distanceX) > touchSlop || Math.abs(distanceY) > touchSlop) {
                scrolled = true;
            }
            if (scrolled && !screenLocked && !recordingGif && !rateBoosted) {
                //确立方向，只处理一次
                if (gestureMode == 0) {
                    // The first qualifying scroll of a touch fixes the direction, and it is kept
                    // until endGestureAdjust resets gestureMode to 0. A drag that starts
                    // horizontal therefore stays a seek even if it later turns vertical.
                    if (isHorizontalScroll(eventStart, eventCurrent)) {
                        gestureMode = 1;
                    } else {
                        gestureMode = 2;
                    }
                }
                if (gestureMode == 1) {
                    if (!live) {
                        // Seeking is skipped for live streams. The negated horizontal distance
                        // goes through toProgressStep, so a -distanceX of 40 pixels becomes 2
                        // percentage points.
                        setPlayProgressBar(toProgressStep(-distanceX));
                    }
                } else if (gestureMode == 2) {
                    // The side is judged from where the drag began. The right side drives type 1,
                    // window brightness, and the left side drives type 0, the music stream volume.
                    // toVolumeStep turns 10 pixels into a step of 2 points.
                    if (isRightSide(eventStart)) {
                        verticalGestureActive = true;
                        adjustVolumeOrBrightness(1, toVolumeStep(distanceY));
                    } else {
                        verticalGestureActive = true;
                        adjustVolumeOrBrightness(0, toVolumeStep(distanceY));
                    }
                }
            }
            return super.onScroll(eventStart, eventCurrent, distanceX, distanceY);
        }

    });
    /**
     * 全屏更多面板点击事件处理
     */
    private FullscreenMoreViewClickListener moreViewClickListener = new FullscreenMoreViewClickListener() {
        @Override
        public void onDownloadClick(String url, String title) {
            startDownload(title, url);
        }

        @Override
        public void onShareClick(Map<String, Object> event) {
            reportEvent(event);
        }

        @Override
        public void onScreenSizeClick(float value) {
            // The chosen size is applied and also stored in screenSize. The more panel reads that
            // value back through setScreenSize the next time it opens.
            setScreenSize(value);
            screenSize = value;
        }

        @Override
        public void onCollectClick(boolean landscape) {
            // Collect clicks are reported with different action codes for landscape and portrait.
            if (landscape) {
                reportAction((byte) 107);
            } else {
                reportAction((byte) 106);
            }
        }

        @Override
        public void onScreenRatioClick(int value) {
            setScreenType(value);
        }

        @Override
        public String getPageUrl() {
            return getWebUrl();
        }

        @Override
        public void onMiniClick() {
            reportAction((byte) 13);
        }
    };


    //倍速selection listener
    private MultipleSpeedSelectViewClickListener speedClickListener = new MultipleSpeedSelectViewClickListener() {
        @Override
        public void onSpeedSelected(String label, float rate) {
            // Applies the picked rate through setPlaybackRateBind and reports the choice; the
            // label argument is not used.
            setPlaybackRateBind(rate);
            reportAction((byte) 103);
        }
    };

    public Hey5FullVideoView(@NonNull Context context) {
        super(context);
    }

    public Hey5FullVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Hey5FullVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies one step of a vertical drag to volume (type 0) or window brightness (type 1) and
     * shows the level on adjustProgressBar. Example for volume: a max of 15 and a current value of
     * 9 give a start level of (int)(9 * 100 / 15) = 60. A step of 2 makes 62, the bar shows 62,
     * and the stream is set to (int)(15 * 62 / 100) = 9. Levels are clamped to 0..100 first.
     */
    private void adjustVolumeOrBrightness(int type, float step) {
        if (adjustProgressBar == null || adjustProgressIcon == null) {
            return;
        }
        adjustProgressBar.setVisibility(VISIBLE);
        adjustProgressIcon.setVisibility(VISIBLE);
        if (type == 0) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) return;
            int mMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A level of exactly 0 counts as not yet sampled, so the stream volume is read again;
            // this also happens after a drag has pushed the level down to 0.
            if (this.volumeLevel == 0) {
                int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                this.volumeLevel = (int) (currentVolume * 100f / mMaxVolume);
            }
            this.volumeLevel += step;
            if (this.volumeLevel < 0) {
                this.volumeLevel = 0;
            } else if (this.volumeLevel > 100) {
                this.volumeLevel = 100;
            }
            adjustProgressBar.setProgress((int) volumeLevel);
            // The percent is mapped back to the stream's integer scale and truncated, so a small
            // step may leave the real volume unchanged until it crosses the next index. Flags of 0
            // request no system volume UI.
            int volume = (int) (mMaxVolume * volumeLevel / 100f);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (this.volumeLevel <= 0) {
                adjustProgressIcon.setImageResource(R.drawable.ic_icon_adjust_mute);
            } else {
                adjustProgressIcon.setImageResource(R.drawable.ic_icon_adjust_volume);
            }
        } else if (type == 1) {
            // Brightness changes only the activity window's override, not the system setting, and
            // is stored as a fraction; level 45 becomes 0.45. If the context is not an Activity,
            // only the icon is updated.
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (this.brightnessLevel == 0) {
                    // getAppBrightness returns a fraction from 0 to 1, so it is scaled to percent
                    // and truncated to a whole number.
                    this.brightnessLevel = (int) (getAppBrightness() * 100);
                }
                this.brightnessLevel += step;
                if (this.brightnessLevel < 0) {
                    this.brightnessLevel = 0;
                } else if (this.brightnessLevel > 100) {
                    this.brightnessLevel = 100;
                }
                adjustProgressBar.setProgress((int) this.brightnessLevel);
                float screenBrightness = this.brightnessLevel / 100f;
                attributes.screenBrightness = screenBrightness;
                window.setAttributes(attributes);
            }
            adjustProgressIcon.setImageResource(R.drawable.ic_icon_adjust_brightness);
        }
    }

    /**
     * 显示倍速选择面板
     */
    private void showSpeedSelectDialog() {
        // Each call builds a new MultipleSpeedSelectView from the dialog dimensions, the player's
        // size and its position on screen. portraitMode chooses the portrait or landscape layout,
        // and the current playbackRate is passed in as the selected ratio.
        int dialogWidth = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_dialog_width_for_full);
        int dialogHeight = context.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_dialog_height_for_full);
        int playerWidth = getWidth();
        int playerHeight = getHeight();
        int[] location = new int[2];
        getLocationOnScreen(location);

        speedSelectView = new MultipleSpeedSelectView(
                context,
                portraitMode ? R.layout.video_multiple_speed_select_dialog_for_full_portrait : R.layout.video_multiple_speed_select_dialog_for_full
        );
        speedSelectView.setOnMoreViewClickListener(speedClickListener);
        showControls();
        speedSelectView.setSpeedRatio(playbackRate);
        speedSelectView.show(
                this,
                dialogWidth, dialogHeight, playerWidth, playerHeight, location[0], location[1],
                true,
                portraitMode
        );
    }


    private void showShareGif(boolean showAsPortrait) {
        // A new ShareGifView is created each time and shows gifPreviewBitmap, the frame captured
        // when recording began. The action is reported only when playState is not 5.
        shareGifView = new ShareGifView(getContext(), showAsPortrait);
        shareGifView.setGifPreview(gifPreviewBitmap);
        shareGifView.show(this);
        if (playState != 5) {
            reportAction((byte) 12, 3);
        }
        showControls();
    }


    private void showGifRecordUi() {
        int width = getWidth();
        // Limits the tips text to 29/54 of the view width; a view 1080 pixels wide gives 1080 * 29
        // / 54 = 580 pixels.
        gifTipsView.setMaxWidth(width * 29 / 54);
        ViewUtils.setVisibilityIfChanged(screenshotCloseButton, VISIBLE);
        ViewUtils.setVisibilityIfChanged(recordGifButton, VISIBLE);
        ViewUtils.setVisibilityIfChanged(gifTipsView, VISIBLE);
        ViewUtils.setVisibilityIfChanged(gifRedPoint, VISIBLE);
        redPointVisible = true;
    }


    private void startGifRecording() {
        // recordingGif is set before preparing, so the gesture callbacks and control updates that
        // check it are blocked at once. It is cleared again and nothing is recorded when no
        // texture view exists.
        recordingGif = true;
        TranseCoderManager.getInstance().prepare(context, this);
        if (getHey5TextureView() == null) {
            recordingGif = false;
            return;
        }
        // The current frame is grabbed as the share preview. Recording then starts at the current
        // position times 1000, using the video's size and the current playback rate.
        gifPreviewBitmap = getHey5TextureView().getBitmap();
        TranseCoderManager.getInstance().startRecord(
                getUrl(),
                getCurrentPosition() * 1000, 0L,
                getHey5TextureView().getCurrentVideoWidth(),
                getHey5TextureView().getCurrentVideoHeight(),
                playbackRate);
        // update GIF record UI
        showGifRecordUi();

        // schedule screenshot timer
        if (gifTimer == null) {
            // stopGifRecording cancels and clears gifTimer, so each recording creates a new Timer;
            // a cancelled Timer cannot accept tasks.
            gifTimer = new Timer();
        }
        if (gifRecordTask != null) {
            gifRecordTask = null;
        }
        // A fresh task is needed because a cancelled TimerTask cannot be scheduled again. It runs
        // at once and then every 100 ms on the Timer's thread.
        gifRecordTask = new GifRecordTask();
        // The start position is taken after the transcoder has started, and GifRecordTask measures
        // elapsed time from it.
        gifStartPosition = getCurrentPosition();
        gifTimer.schedule(gifRecordTask, 0L, 100);
        reportAction((byte) 109);
    }


    /**
     * Cancels the timer thread and its task and clears both, so the next startGifRecording builds
     * new ones. Messages already posted to gifHandler stay queued here; finishGifRecord removes
     * them afterward.
     */
    private void stopGifRecording() {
        if (gifTimer != null) {
            gifTimer.cancel();
            gifTimer = null;
        }
        if (gifRecordTask != null) {
            gifRecordTask.cancel();
            gifRecordTask = null;
        }
    }

    /**
     * onTouch calls this on ACTION_UP and ACTION_CANCEL to close whatever gesture ran. It hides
     * the volume or brightness bar and forgets the sampled levels, or it commits a pending seek.
     * It then clears gestureMode so the next touch picks its direction again.
     */
    private void endGestureAdjust() {
        if (bottomProgressBar == null || seekProgressBar == null) return;
        // dismiss volume and brightness dialog
        if (verticalGestureActive) {
            hideVolumeBrightnessBar();
            volumeLevel = 0f;
            brightnessLevel = 0f;
            verticalGestureActive = false;
        }
        if (gestureSeeking) {
            // The target time comes from the seek bar percent: 40 percent of a 200000 duration
            // gives 80000. If the bar is not a ProgressSeekBar, the target stays 0.
            int timePosition = 0;
            if (seekProgressBar instanceof ProgressSeekBar) {
                //停止滑动进度条时，再保存新的进度
                timePosition = (int) (((ProgressSeekBar) seekProgressBar).getProgress() * getDuration() / 100);
                ((ProgressSeekBar) seekProgressBar).setFromAndToProgress(0, 0);
            }
            // The report carries the start and final progress percent and is sent before the seek.
            // The seek state is then cleared, and the bottom progress bar replaces the seek bar
            // again.
            reportAction((byte) 101, "gesture", seekStartProgress, seekProgressBar.getProgress());
            seekToPosition(timePosition);

            resetSeekState();
            gestureSeeking = false;
            resumeAfterSeek();
            seekProgressBar.setVisibility(GONE);
            bottomProgressBar.setVisibility(VISIBLE);
        }
        gestureMode = 0;
    }

    /**
     * Runs on gifHandler's thread with the recorded milliseconds. progress is the fraction of the
     * rate-scaled cap, so 2500 ms at 1.0x gives 0.25. Below 0.1, which is 1000 ms at 1.0x or 2000
     * ms at 2.0x, gifEnabled stays false and onClick ignores the record button.
     */
    private void updateGifProgress(int ms) {
        double progress = ms / (10000.0 * playbackRate);
        // control the gif compose process
        if(progress < 0.1){
            gifEnabled = false;
            gifTipsView.setText(R.string.gif_record_unable_tips);
        }else {
            gifEnabled = true;
            gifTipsView.setText(R.string.gif_record_enable_tips);
        }
        // 红点每秒闪烁一次
        if (ms - lastBlinkMillis > 1000) {
            if (redPointVisible) {
                ViewUtils.setVisibilityIfChanged(gifRedPoint, INVISIBLE);
                redPointVisible = false;
            } else {
                ViewUtils.setVisibilityIfChanged(gifRedPoint, VISIBLE);
                redPointVisible = true;
            }
            lastBlinkMillis = ms;
        }
        recordGifButton.setProgress(progress);
    }

    /**
     * 更新网络信号
     */
    private void updateNetworkSignal() {
        // Sets the drawable level of the network icon. The level is 0 when disconnected, 1 with
        // the mobile drawable for a connection that is not Wi-Fi, and 2 to 6 on Wi-Fi (a 0..4
        // signal level plus 2). For example, the strongest Wi-Fi level, 4, becomes 6.
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo3(getContext());
        int network_state = 0;
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                int rssi = wifiInfo.getRssi();

                int count = 5;
                // calculateSignalLevel splits the RSSI into 5 buckets numbered 0 to 4.
                int level = WifiManager.calculateSignalLevel(rssi, count);

                network_state = level + 2;

                networkIcon.setImageDrawable(getContext().getDrawable(R.drawable.video_player_network_state));
            } else {
                //移动蜂窝
                networkIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_video_player_network_state_moblie));
                network_state = 1;
            }
        } else {
            networkIcon.setImageDrawable(getContext().getDrawable(R.drawable.video_player_network_state));
        }
        LogEx.debug(logTag, "updateTopSysInfo() called " + network_state);
        // The level is set after a drawable has been chosen, because each branch replaces the
        // drawable.
        networkIcon.getDrawable().setLevel(network_state);

        // If the DLNA overlay exists, it refreshes its own network display too.
        if (null != dlnaFullscreenPlayer) {
            dlnaFullscreenPlayer.updateNetworkState();
        }
    }

    /**
     * Creates the fullscreen DLNA view once and reuses it. It is first removed from any earlier
     * parent, because addView throws when the child already has one. Each attach sets the current
     * dlnaManager and resets the view. Leaving its fullscreen is reported with the same action
     * code as the exit and back buttons.
     */
    private void attachDlnaPlayer() {
        if (dlnaFullscreenPlayer == null) {
            dlnaFullscreenPlayer = new DLNAFullscreenPlayerView(getContext());
        }
        if (dlnaFullscreenPlayer.getParent() != null) {
            ((ViewGroup) (dlnaFullscreenPlayer.getParent())).removeView(dlnaFullscreenPlayer);
        }

        dlnaFullscreenPlayer.setDLNAManager(dlnaManager);
        dlnaFullscreenPlayer.resetView();
        dlnaFullscreenPlayer.setOnEventListener(new DLNAPlayerView.OnEventListener() {
            @Override
            public void onExitFullscreen() {
                reportAction((byte) 16);
            }

            @Override
            public void onEnterFullscreen() {

            }
        });
        addView(dlnaFullscreenPlayer);
    }

    /**
     * Download is offered only when the configuration allows it, looping is off and the stream is
     * not live.
     */
    private boolean isDownloadEnabled() {
        if (!ConfigureManager.getInstance().isDownloadEnabled()) { //有配置文件决定
            return false;
        }
        if (isLoopEnabled()) {
            return false;
        }
        return !live;
    }

    /**
     * Mini mode needs the configuration switch and is refused during auto play.
     */
    private boolean isMiniEnabled() {
        if (!ConfigureManager.getInstance().isMiniEnabled()) return false;
        return !isAutoPlay();
    }


    /**
     * 通过手势水平滑动来获取一次滑动后，改变进度条的多少个百分点
     *
     * @param offset
     * @return
     */
    private float toProgressStep(float offset) {
        // One percentage point per 20 pixels: a 40-pixel scroll moves the bar by 2 points, and a
        // negative offset moves it back.
        float ratio = offset / (20);
        return ratio;
    }

    /**
     * Repositions the fullscreen controls for portrait or landscape. Margins on existing layout
     * params are changed in place and take effect on the next layout pass. The GIF button, GIF
     * tips and screenshot close button get new LayoutParams with different gravity:
     * bottom-centered in portrait, and end-centered, top-centered or top-start in landscape.
     */
    private void applyOrientationLayout(boolean portrait) {

        View controlSeek = findViewById(R.id.control_seek);
        View controlBottom = findViewById(R.id.bottom_control);
        View controlTop = findViewById(R.id.top_control);
        View controlSystem = findViewById(R.id.fullscreen_sys_info);
        View gestureWidge = findViewById(R.id.gesture_widge);
        View gestureTripleSpeed = findViewById(R.id.gesture_triple_play_speed_tips);
        View recordGifView = findViewById(R.id.record_gif_button);
        View gifRecordTipsView = findViewById(R.id.gif_record);

        ConstraintLayout.LayoutParams seekLayoutParams = (ConstraintLayout.LayoutParams) controlSeek.getLayoutParams();
        ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) controlBottom.getLayoutParams();
        ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) controlTop.getLayoutParams();
        ConstraintLayout.LayoutParams systemLayoutParams = (ConstraintLayout.LayoutParams) controlSystem.getLayoutParams();
        FrameLayout.LayoutParams gestureWidgeLayoutParams = (FrameLayout.LayoutParams) gestureWidge.getLayoutParams();
        FrameLayout.LayoutParams gestureTripleSpeedLayoutParams = (FrameLayout.LayoutParams) gestureTripleSpeed.getLayoutParams();
        FrameLayout.LayoutParams lockScreenParams = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
        FrameLayout.LayoutParams shotScreenParams = (FrameLayout.LayoutParams) shotScreenButton.getLayoutParams();
        FrameLayout.LayoutParams recordGifButtonParams = (FrameLayout.LayoutParams) recordGifView.getLayoutParams();
        FrameLayout.LayoutParams recordGifTipsParams = (FrameLayout.LayoutParams) gifRecordTipsView.getLayoutParams();

        if (portrait) {
            seekLayoutParams.leftMargin = DimenUtils.dpToPx(24);
            seekLayoutParams.rightMargin = DimenUtils.dpToPx(24);

            bottomLayoutParams.leftMargin = DimenUtils.dpToPx(11);
            bottomLayoutParams.rightMargin = DimenUtils.dpToPx(11);

            topLayoutParams.leftMargin = DimenUtils.dpToPx(3);
            topLayoutParams.rightMargin = DimenUtils.dpToPx(11);

            systemLayoutParams.leftMargin = DimenUtils.dpToPx(30);
            systemLayoutParams.rightMargin = DimenUtils.dpToPx(26);
            gestureWidgeLayoutParams.topMargin = DimenUtils.dpToPx(106);
            gestureTripleSpeedLayoutParams.topMargin = DimenUtils.dpToPx(106);
            lockScreenParams.leftMargin = DimenUtils.dpToPx(16);
            shotScreenParams.rightMargin = DimenUtils.dpToPx(16);
            //update gif record view's position
            FrameLayout.LayoutParams newRecordGifButtonParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(62), DimenUtils.dpToPx(62));
            newRecordGifButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            newRecordGifButtonParams.bottomMargin = DimenUtils.dpToPx(115);
            newRecordGifButtonParams.setMarginEnd(DimenUtils.dpToPx(0));
            recordGifView.setLayoutParams(newRecordGifButtonParams);
            //update gif record tips's position
            FrameLayout.LayoutParams newRecordGifTipsParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            newRecordGifTipsParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            newRecordGifTipsParams.bottomMargin = DimenUtils.dpToPx(197);
            newRecordGifTipsParams.topMargin = DimenUtils.dpToPx(0);
            gifRecordTipsView.setLayoutParams(newRecordGifTipsParams);

            recordGifButtonParams.bottomMargin = DimenUtils.dpToPx(100);
            recordGifTipsParams.bottomMargin = DimenUtils.dpToPx(170);

            // update init position of icon
            FrameLayout.LayoutParams shotScreenCloseParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            shotScreenCloseParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            shotScreenCloseParams.bottomMargin = DimenUtils.dpToPx(41);
            screenshotCloseButton.setLayoutParams(shotScreenCloseParams);

            // The clock's start margin is 27 dp in portrait and 0 in landscape. setLayoutParams is
            // called so the change triggers a new layout.
            ConstraintLayout.LayoutParams sysTimeParams = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
            sysTimeParams.setMarginStart(DimenUtils.dpToPx(27));
            timeView.setLayoutParams(sysTimeParams);
        } else {
            seekLayoutParams.leftMargin = DimenUtils.dpToPx(44);
            seekLayoutParams.rightMargin = DimenUtils.dpToPx(44);

            bottomLayoutParams.leftMargin = DimenUtils.dpToPx(35);
            bottomLayoutParams.rightMargin = DimenUtils.dpToPx(35);

            topLayoutParams.leftMargin = DimenUtils.dpToPx(35);
            topLayoutParams.rightMargin = DimenUtils.dpToPx(35);

            systemLayoutParams.leftMargin = DimenUtils.dpToPx(54);
            systemLayoutParams.rightMargin = DimenUtils.dpToPx(50);

            gestureWidgeLayoutParams.topMargin = DimenUtils.dpToPx(106);
            gestureTripleSpeedLayoutParams.topMargin = DimenUtils.dpToPx(106);
            lockScreenParams.leftMargin = DimenUtils.dpToPx(36);
            shotScreenParams.rightMargin = DimenUtils.dpToPx(36);
            FrameLayout.LayoutParams newRecordGifButtonParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(62), DimenUtils.dpToPx(62));
            newRecordGifButtonParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL; // 设置为垂直居中对齐
            newRecordGifButtonParams.bottomMargin = DimenUtils.dpToPx(0); // 设置底部边距为0
            newRecordGifButtonParams.setMarginEnd(DimenUtils.dpToPx(25));
            recordGifView.setLayoutParams(newRecordGifButtonParams);

            // update record tips and temp layout height
            FrameLayout.LayoutParams newRecordGifTipsParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            newRecordGifTipsParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            newRecordGifTipsParams.bottomMargin = DimenUtils.dpToPx(0);
            newRecordGifTipsParams.topMargin = DimenUtils.dpToPx(44);
            gifRecordTipsView.setLayoutParams(newRecordGifTipsParams);

            recordGifButtonParams.bottomMargin = DimenUtils.dpToPx(0);
            recordGifTipsParams.bottomMargin = DimenUtils.dpToPx(0);

            // update record screenshot close icon position
            FrameLayout.LayoutParams shotScreenCloseParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            shotScreenCloseParams.gravity = Gravity.START;
            shotScreenCloseParams.leftMargin = DimenUtils.dpToPx(53);
            shotScreenCloseParams.topMargin = DimenUtils.dpToPx(45);
            screenshotCloseButton.setLayoutParams(shotScreenCloseParams);

            ConstraintLayout.LayoutParams sysTimeParams = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
            sysTimeParams.setMarginStart(DimenUtils.dpToPx(0));
            timeView.setLayoutParams(sysTimeParams);

        }
    }

    /**
     * 设置屏幕锁定
     *
     * @param locked
     */
    private void setScreenLocked(boolean locked) {
        // Both branches set skipLockButton, so the next touchable-view collection leaves out the
        // lock button. Locking clears screenLocked while showControls runs, marks the controls
        // shown, and only then sets the lock. Unlocking clears the lock and calls replay(). Each
        // branch reports its own action code.
        if (locked) {
            skipLockButton = true;
            screenLocked = false;
            showControls();
            controlsShown = true;
            screenLocked = true;
            lockButton.setSelected(true);
            reportAction((byte) 104);
        } else {
            skipLockButton = true;
            screenLocked = false;
            lockButton.setSelected(false);
            replay();
            reportAction((byte) 105);
        }
    }

    /**
     * 通过手势竖直滑动来获取一次滑动后，改变音量或亮度加或减多少百分点
     *
     * @param offset
     * @return
     */
    private float toVolumeStep(float offset) {
        // Five pixels per percentage point: a 10-pixel vertical scroll changes volume or
        // brightness by 2 points.
        float ratio = offset / (5);
        return ratio;
    }


    /**
     * Used by the back key. While the screen is locked it shows a toast and returns true, so the
     * key is consumed without leaving fullscreen.
     */
    private boolean checkScreenLocked() {
        if (screenLocked) {
            Toast.makeText(context, R.string.screen_has_locked, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * The more panel is created once, on first need, and keeps its listener for the life of the
     * view.
     */
    private void ensureMoreView() {
        if (moreView == null) {
            moreView = new FullscreenMoreView(context);
            moreView.setOnMoreViewClickListener(moreViewClickListener);
        }
    }

    /**
     * Remove the view from its parent. if you have a view and don't know whether its parent is null or not, you can consider using this method.
     *
     * @param view The view you want to remove. It can be null, and doesn't matter whether its parent is null or not.
     * @return Return true if its parent is not null and can be removed. Return false if its parent is null.
     */
    public static boolean removeFromParent(View view) {
        if (view == null) return false;
        // A parent that is not a ViewGroup is treated like no parent, and false is returned.
        ViewGroup parent = (view.getParent() instanceof ViewGroup) ? (ViewGroup) view.getParent() : null;
        if (parent != null) {
            parent.removeView(view);
            return true;
        } else {
            return false;
        }
    }

    private boolean showSeekTipsOnce() {
        // The shown flag is written before the overlay is added. The tips therefore appear at most
        // once per app data, even if fullscreen is left before they are dismissed.
        SharedPreferences sp = context.getSharedPreferences("video_seek_tips_showed", Context.MODE_PRIVATE);
        boolean shown = sp.getBoolean("video_seek_tips_showed", false);

        if (shown)
            return false;

        sp.edit().putBoolean("video_seek_tips_showed", true).apply();

        // The overlay is created once. It gets the id that onClick matches to remove it, and a
        // semi-transparent black background.
        if (seekTipsView == null) {
            seekTipsView = new FullscreenSeekTipsView(getContext());
            seekTipsView.setId(R.id.video_feature_tips_seek);
            seekTipsView.setBackgroundColor(0xB3000000);// 70% black
            seekTipsView.setOnClickListener(this);
        }
        seekTipsView.setIsPortrait(portraitMode);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) seekTipsView.getLayoutParams();
        if (param == null) {
            param = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
        }
        // On later calls the existing params are reused, and the overlay is added only if it is
        // detached.
        if (seekTipsView.getParent() == null) {
            addView(seekTipsView, param);
        } else {
            seekTipsView.setLayoutParams(param);
        }
        return true;
    }


    private void hideVolumeBrightnessBar() {
        if (adjustProgressBar != null) {
            adjustProgressBar.setVisibility(GONE);
        }
        if (adjustProgressIcon != null) {
            adjustProgressIcon.setVisibility(GONE);
        }
    }

    /**
     * Hides all recording widgets and clears the blink state. clearAnimation stops the fade-in
     * that onTouch started on the record button.
     */
    private void resetGifRecordUi() {
        // restore UI: record GIF button, tips, Red point
        ViewUtils.setVisibilityIfChanged(screenshotCloseButton, GONE);
        recordGifButton.clearAnimation();

        ViewUtils.setVisibilityIfChanged(recordGifButton, GONE);
        ViewUtils.setVisibilityIfChanged(gifTipsView, GONE);
        ViewUtils.setVisibilityIfChanged(gifRedPoint, GONE);

        redPointVisible = false;
        lastBlinkMillis = 0;
    }

    // 隐藏系统栏并进入沉浸式全屏（IMMERSIVE_STICKY | FULLSCREEN | HIDE_NAVIGATION）
    private void requestLandscape() {
        CommonUtils.setSystemUiVisibility(context, 4102);
    }


    //滑动改变seekBar进度
    private void setPlayProgressBar(float changePercent) {
        // Both progress bars must exist; otherwise the drag step is ignored.
        if (bottomProgressBar == null || seekProgressBar == null) return;

        // On the first step of a drag, the start time and percent are captured and the seek bar
        // replaces the bottom bar. Later steps only add to progressLevel. gestureSeeking stays
        // true until endGestureAdjust commits the seek.
        if (!gestureSeeking) {
            //手动滑动seekBar时，记录开始的时间
            int position = getCurrentPositionWhenPlaying();
            if (position >= 0) {
                positionView.setText(Hey5VideoView.formatTime(position));
            }
            seekStartPosition = getCurrentPositionWhenPlaying();

            //记录本次进度
            this.seekStartProgress = (int) (progressLevel = bottomProgressBar.getProgress());
            gestureSeeking = true;
            seekTracking = false;
            onGestureSeekStart();

            seekProgressBar.setVisibility(VISIBLE);
            bottomProgressBar.setVisibility(GONE);
        }

        // Add, then clamp: starting at 98, a step of 5 gives 103, which is held at 100.
        progressLevel += changePercent;
        if (this.progressLevel < 0)
            this.progressLevel = 0;
        else if (this.progressLevel > 100) {
            this.progressLevel = 100;
        }

        int pos_percent = 0;

        if (getTotalDuration() != 0) {
            // pos_percent is where playback actually is; for example, 50000 of 200000 gives 25.
            // The ProgressSeekBar receives it as the start of the range ending at the dragged
            // target. It stays 0 when the total duration is 0.
            pos_percent = (int) (100 * getCurrentPositionWhenPlaying() / getTotalDuration());

        }

        bottomProgressBar.setProgress((int) progressLevel);

        if (seekProgressBar instanceof ProgressSeekBar) {
            ((ProgressSeekBar) seekProgressBar).setFromAndToProgress(pos_percent, (int) progressLevel);
        }

        seekProgressBar.setProgress((int) progressLevel);
        seekProgressBar.requestLayout();

        //更新手势选中关键点的进度文字
        updateSeekTips(true, (int) progressLevel);
    }

    /**
     * 调节当前窗口亮度
     *
     * @param b
     */
    private void setWindowBright(float b) {

        // Sets the activity window's brightness override. The -1 that exitFullscreen passes is the
        // platform value that removes the override, so the system brightness applies again.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.screenBrightness = b;
                    window.setAttributes(lp);
                }
            }
        }
    }


    private void detachDlnaPlayer() {
        // Only removes the view; the instance is kept so attachDlnaPlayer can reuse it.
        if (dlnaFullscreenPlayer == null) return;
        if (dlnaFullscreenPlayer.getParent() != null) {
            ((ViewGroup) (dlnaFullscreenPlayer.getParent())).removeView(dlnaFullscreenPlayer);
        }
    }

    private void sendGifMessage(int what) {
        // obtainMessage takes a pooled Message bound to gifHandler. These helpers are called from
        // the Timer thread, so the UI work runs on gifHandler's looper.
        Message msg = gifHandler.obtainMessage();
        msg.what = what;
        gifHandler.sendMessage(msg);
    }

    private void sendGifMessageWithArg(int what, int arg) {
        Message msg = gifHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        gifHandler.sendMessage(msg);
    }

    @Override
    protected void onPauseState() {
        // Stops the clock chain driven by message 2 before the base pause handling runs.
        setState(4);
        handler.removeMessages(2);

        super.onPauseState();
    }

    @Override
    protected void onResumeState() {
        setState(5);

        // Restarts the clock chain: any pending tick is dropped and message 2 runs at once.
        // handleMessage then reschedules it for the next minute boundary.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3); // 同步更新网络信息
        // 1. 确保移除所有之前的滚动任务
        handler.removeMessages(6);
        // 2. 立即停止滚动
        titleView.setEllipsize(null);
        titleView.setSelected(false);
        // 3. 延迟启动新的滚动
        handler.sendEmptyMessageDelayed(6, 500);

        super.onResumeState();
    }

    /**
     * Ends GIF recording. With cancel set, the recording is discarded. Otherwise it stops at the
     * current position, and the share view appears only when that position differs from the
     * recorded start. The flag, UI, timer and queued gifHandler messages are then cleared, so a
     * progress or finish message the timer already posted cannot run after the end.
     */
    public void finishGifRecord(boolean cancel, String reason) {
        if (cancel) {
            //cancel record and delete temp dir
            TranseCoderManager.getInstance().cancelRecord();
        } else {
            TranseCoderManager.getInstance().stopRecord(getCurrentPosition() * 1000, reason);
            if(TranseCoderManager.getInstance().getRecordStartTime() != getCurrentPosition()*1000){//show when compose gif finish
                showShareGif(portraitMode);
                TranseCoderManager.getInstance().setShareGifView(shareGifView);
            }
        }
        recordingGif = false;
        resetGifRecordUi();
        stopGifRecording();
        if (gifHandler != null){
            gifHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Finishes a running recording the same way the timer's auto finish does, and does nothing
     * when no recording is active.
     */
    public void finishGifRecordIfActive() {
        if (recordingGif) {
            finishGifRecord(false, "auto");
        }
    }

    /**
     * 更新系统时间
     */
    public void updateClock() {
        // DateFormat.getTimeFormat follows the user's 12- or 24-hour setting.
        String time = DateFormat.getTimeFormat(getContext()).format(Calendar.getInstance().getTime());
        timeView.setText(time);
        if (null != dlnaFullscreenPlayer) {
            dlnaFullscreenPlayer.updateTime();
        }
    }

    @Override
    public void onPlayerStateChanged(int newState) {
        super.onPlayerStateChanged(newState);

        // Any boosted or chosen speed is dropped, back to 1.0, when the player reports state 2.
        if (newState == 2) {
            setPlaybackRateBind(1.0f);
        }
    }

    @Override
    protected void resetTopPanel() {
        super.resetTopPanel();
        // Restores the top panel to fully opaque and visible but hides its optional buttons. An
        // active GIF recording is finished and kept, with reason auto.
        View topPanel = findViewById(R.id.layout_top_panel);
        if (topPanel != null) {
            topPanel.setAlpha(1f);
            ViewUtils.setVisibilityIfChanged(topPanel, VISIBLE);
            ViewUtils.setVisibilityIfChanged(downloadView, GONE);
            ViewUtils.setVisibilityIfChanged(miniButtonView, GONE);
            ViewUtils.setVisibilityIfChanged(infoView, GONE);
            ViewUtils.setVisibilityIfChanged(dlnaButton, GONE);
        }

        if (recordingGif) {
            finishGifRecord(false, "auto");
        }
    }

    @Override
    protected void onOtherPause() {
        // A pause from another source finishes the recording with reason other and keeps it, while
        // onSuspendDlna discards it.
        super.onOtherPause();
        if (recordingGif) {
            finishGifRecord(false, "other");
        }
    }

    public boolean isDlnaEnabled() {
        if (!ConfigureManager.getInstance().isDlnaEnabled()) {
            return false;
        }
        // Casting is hidden whenever an ad is enabled, even if the configuration allows it.
        return !isAdEnabled();
    }

    @Override
    protected void onSuspendDlna() {
        super.onSuspendDlna();
        if (recordingGif) {
            finishGifRecord(true, "other");
        }
    }

    //是否显示GIF截图按钮
    public boolean isGifShotEnabled() {
        // Both the global configuration and the per-view flag from setShowGifShot must allow it;
        // the flag starts from the same configuration value.
        if (!ConfigureManager.getInstance().isGifShotEnabled()) {
            return false;
        }
        return showGifShot;
    }

    @Override
    public void updateSysInfo() {
        super.updateSysInfo();
        updateNetworkSignal();
        updateClock();
    }

    @Override
    protected void onPlaybackStart() {
        super.onPlaybackStart();
        if (dlnaManager.isCasting()) {
            play();
        }
    }

    /**
     * 获取app当前的bright
     */
    public float getAppBrightness() {
        // 获取当前Activity的窗口属性
        float brightness = -1;
        // Reads the window's override first. A value of -1 means no override, so the system
        // setting (0..255) is turned into a fraction; 128 gives about 0.5. With a context that is
        // not an Activity, the fallback returns 0.
        if (context instanceof Activity) {
            brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
        }

        if (brightness == -1) {
            int systemBrightness = getSystemBrightness();
            brightness = systemBrightness / 255f;
        }

        return brightness;
    }

    /**
     * 获取系统的screen_brightness值（0~255）
     **/
    public int getSystemBrightness() {
        int systemBrightness = 0;
        if (context instanceof Activity) {
            // 255 is the default when the setting is missing, and a context that is not an
            // Activity yields 0.
            systemBrightness = Settings.System.getInt(((Activity) context).getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
        }
        return systemBrightness;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hey5_layout_full_video_view;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // The base class gets first refusal, and only messages it leaves unhandled reach the cases
        // here. onResumeState posts codes 2, 3 and 6.
        boolean result = super.handleMessage(message);

        if (result) return result;

        int what = message.what;
        switch (what) {
            case 2:
                // update system clock every minute aligned to minute boundary
                if (controlsShown && !screenLocked && !recordingGif && getVisibility() == VISIBLE) {
                    updateClock();
                    long now = System.currentTimeMillis();
                    // Schedules the next tick on the minute boundary; at 45000 ms into a minute
                    // the delay is 15000. The chain stops while controls are hidden, the screen is
                    // locked, a GIF is recording or the view is not visible, and onResumeState
                    // restarts it.
                    long delay = 60000L - (now % 60000L);
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, delay);
                }
                result = true;
                break;
            case 3:
                // 同步网络状态
                updateNetworkSignal();
                result = true;
                break;
            case 4:
                // 隐藏系统栏
                CommonUtils.hideSystemBars(context, true, true);
                CommonUtils.applyImmersive(context);
                break;
            case 5:
                break;
            case 6:
                // Start Marquee
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setSelected(true);
                break;
            default:
                // Unknown codes return false so the caller can handle them.
                return false;
        }
        return result;
    }


    @Override
    public void bindPlayer(Hey5VideoView player) {
        super.bindPlayer(player);

        // Only an element player supplies the visibility rules for the download, mini and DLNA
        // buttons. In that case this view also takes over the player's dlnaManager. If casting is
        // already active, the DLNA overlay is attached and cast changes are watched; otherwise the
        // overlay is detached.
        if (player instanceof Hey5ElementVideoView) {
            ensureMoreView();
            ViewUtils.setVisibilityIfChanged(downloadView, ((Hey5ElementVideoView) player).canShowDownload() ? VISIBLE : GONE);
            ViewUtils.setVisibilityIfChanged(miniButtonView, ((Hey5ElementVideoView) player).canShowMini() ? VISIBLE : GONE);
            ViewUtils.setVisibilityIfChanged(dlnaButton, ((Hey5ElementVideoView) player).canShowDlna() ? VISIBLE : GONE);

            moreView.onPortraitChanged(basePortrait);
            dlnaManager = player.dlnaManager;
            if (dlnaManager.isCasting()) {
                attachDlnaPlayer();
                dlnaManager.setCastingChangeListener(castingChangeListener);
            } else {
                detachDlnaPlayer();
            }
        }
    }

    @Override
    protected void collectTouchableViews(List<View> views) {
        // skipLockButton works once: the collection right after setScreenLocked leaves out the
        // lock button and clears the flag, so later collections include it again.
        if (skipLockButton) {
            //intercept invoke, set false
            skipLockButton = false;
        } else {
            views.add(lockButton);
        }
        //锁屏或GIF录制期间不处理其他控件
        if (screenLocked || recordingGif) {
            return;
        }
        View topPanel = findViewById(R.id.layout_top_panel);
        if (topPanel != null && !topPanelEnabled) {
            views.add(topPanel);
        }
        View bottomPanel = findViewById(R.id.layout_bottom);
        if (null != bottomPanel) {
            views.add(bottomPanel);
        }
        // The GIF shot button counts as touchable only when GIF shots are allowed and the stream
        // is not live.
        if (isGifShotEnabled() && !live) {
            views.add(shotScreenButton);
        }
    }

    @Override
    public void updateControlsVisibility() {
        // 在GIF录制期间禁止程序自动的button状态更新
        if (isGifBlocked()) {
            return;
        }
        // When the top panel is enabled, it follows controlsShown and each optional button follows
        // its own rule. The early return above also skips the base update while a GIF is recording
        // or its share view is visible.
        if (topPanelEnabled) {
            View topPanel = findViewById(R.id.layout_top_panel);
            if (topPanel != null) {
                topPanel.setVisibility(controlsShown ? VISIBLE : GONE);
                ViewUtils.setVisibilityIfChanged(downloadView, isDownloadEnabled() ? VISIBLE : GONE);
                ViewUtils.setVisibilityIfChanged(dlnaButton, isDlnaEnabled() ? VISIBLE : GONE);
                ViewUtils.setVisibilityIfChanged(miniButtonView, isMiniEnabled() ? VISIBLE : GONE);
                ViewUtils.setVisibilityIfChanged(infoView, VISIBLE);
            }
        }
        super.updateControlsVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        // While the mobile-data tips are showing, clicks are dropped before the base class sees
        // them.
        if (MobileConnectTipsView.getInstance(context).isShowing()) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.video_speed) {//变速播放
            showSpeedSelectDialog();
            reportAction((byte) 102);
        } else if (id == R.id.video_more) {
            ensureMoreView();

            // The panel is refreshed before it shows. Share is offered only when the controls are
            // not shown. The web page, screen size and ratio are passed in, so the panel starts
            // from the view's current state.
            moreView.setDownloadShow(isDownloadEnabled());
            moreView.setShareShow(!isControlsShown());

            moreView.setMiniShow(isMiniEnabled());

            showControls();
            moreView.setWebPageInfo(getWebUrl(), getTitle(), getUrl());
            moreView.setScreenSize(screenSize);
            moreView.setScreenRatio(screenType);
            moreView.show3(this, portraitMode);
            moreView.onPortraitChanged(basePortrait);
        } else if (id == R.id.full_exit || id == R.id.full_back) {//退出全屏
            reportAction((byte) 16);
            // The seek tips overlay is removed on exit so it does not stay attached.
            removeFromParent(seekTipsView);
        } else if (id == R.id.lock_screen) {
            if (screenLocked) {
                setScreenLocked(false);
                Toast.makeText(context, R.string.unlock_success, Toast.LENGTH_SHORT).show();
            } else {
                setScreenLocked(true);
                Toast.makeText(context, R.string.lock_success, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_replay) {
            setPlaybackRateBind(1.0f);
            replay();
        } else if (id == R.id.video_feature_tips_seek) {
            removeFromParent(seekTipsView);
        } else if (id == R.id.screen_size_returned) {
            resetScreenSize();
        } else if (id == R.id.video_rotation) {
            // Requests the opposite sensor orientation, lays out the controls for it and flips
            // portraitMode, then resets any pinch scale.
            if (portraitMode) {
                CompatManager.setRequestedOrientation(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, true);
                applyOrientationLayout(false);
                portraitMode = false;
            } else {
                CompatManager.setRequestedOrientation(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, true);
                applyOrientationLayout(true);
                portraitMode = true;
            }
            resetScreenSize();
        } else if (id == R.id.record_gif_button) {
            // The record button finishes only after at least a tenth of the cap has been recorded,
            // as updateGifProgress decides.
            if (gifEnabled) {
                finishGifRecord(false, "click");
            }
        } else if (id == R.id.screenshot_close) {
            finishGifRecord(true, "cancel");
        } else if (id == R.id.video_dlna) {
            // The cast source takes format, referrer, subtitle and start buffer from the current
            // playback data, plus the current rate. The device picker needs the context to be a
            // FragmentActivity.
            PlaybackData params = playerController.getPlaybackData();
            dlnaManager.getCastController()
                    .setSource(new DLNASource()
                            .setFormat(params.format)
                            .setReferrer(params.referrer)
                            .setSubtitleUrl(params.subtitleUrl)
                            .setSourceType(3)
                            .setSpeed(playbackRate)
                            .setStartBuffer(params.startBuffer)
                    );
            dlnaManager.showDevicePicker((FragmentActivity) context, true);
            dlnaManager.setCastingChangeListener(castingChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the cast listener so the manager no longer calls back into a detached view.
        dlnaManager.setCastingChangeListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent key) {
        // Back always consumes the key. On a locked screen it only shows a toast; otherwise the
        // exit is reported and the seek tips overlay is removed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkScreenLocked()) {
                return true;
            }
            reportAction((byte) 16);
            removeFromParent(seekTipsView);
            return true;
        }

        // While casting, the DLNA overlay gets the key first, and the base class handles it only
        // if the overlay does not.
        if (dlnaManager.isCasting()) {
            if (dlnaFullscreenPlayer.onKeyDown(keyCode, key)) {
                return true;
            }
            return super.onKeyDown(keyCode, key);
        } else {
            return super.onKeyDown(keyCode, key);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches on the view itself drive the gestures and are always consumed. The GIF shot
        // button has its own press handling, and touches on other views go to the base class.
        if (view == this) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press within 100 pixels of the screen top keeps the gesture detector off
                    // for the whole touch.
                    if (motionEvent.getRawY() < 100f) {
                        this.topGestureBlocked = true;
                    }
                    scrolled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a move the parent is told not to intercept, so scrolling containers
                    // cannot take over the drag.
                    requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // ACTION_UP falls through to the ACTION_CANCEL case, so both end any hold and
                    // finish the gesture before the detector sees the event.
                    requestDisallowInterceptTouchEvent(false);
                case MotionEvent.ACTION_CANCEL:
                    cancelTouchHold();
                    endGestureAdjust();
                    break;
            }
            // 从屏幕顶部开始的手势不处理
            if (!topGestureBlocked) {
                gestureDetector.onTouchEvent(motionEvent);
            }
            // The top block is lifted only after the final event has been skipped, so the next
            // touch starts unblocked.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                topGestureBlocked = false;
            }
            return true;
        } else if (view.getId() == R.id.shot_screen) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing plays a scale animation; release or cancel starts recording and
                    // fades in the record button.
                    Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.gif_start_button_click);
                    shotScreenButton.startAnimation(scaleAnimation);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //01. show gif button
                    //02. init gif module
                    showControls();
                    if (playState != 4) {
                        reportAction((byte) 12, 3);
                    }
                    startGifRecording();
                    Animation fadeInScale = AnimationUtils.loadAnimation(context, R.anim.gif_record_button_fade_in);
                    recordGifButton.startAnimation(fadeInScale);
                    break;
            }
            return true;
        }
        return super.onTouch(view, motionEvent);

    }

    @Override
    protected void initViews(Context context) {
        // mode is set before super.initViews, so it already holds 1 while the base setup runs.
        mode = 1;
        super.initViews(context);
        exitButton = (ImageView) findViewById(R.id.full_exit);
        exitButton.setOnClickListener(this);
        backButton = findViewById(R.id.full_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.full_title);
        adjustProgressBar = (SeekBar) findViewById(R.id.adjust_progress);
        adjustProgressIcon = (ImageView) findViewById(R.id.adjust_progress_icon);
        lockButton = (ImageView) findViewById(R.id.lock_screen);
        lockButton.setOnClickListener(this);
        miniMaskView = findViewById(R.id.tv_mini_mask);
        dlnaButton = findViewById(R.id.video_dlna);

        networkIcon = (ImageView) findViewById(R.id.fullscreen_sys_network);
        batteryView = (BatteryView) findViewById(R.id.fullscreen_sys_battery);
        chargingIcon = (ImageView) findViewById(R.id.fullscreen_sys_battery_charging);
        batteryView.setChargingView(chargingIcon);
        timeView = (TextView) findViewById(R.id.fullscreen_sys_time);

        screenSizeButton = findViewById(R.id.screen_size_returned);
        rotationButton = findViewById(R.id.video_rotation);
        // When the configuration disables rotation, the rotation button is hidden but still gets
        // its listener.
        if (ConfigureManager.getInstance().isRotationDisabled(context)){
            rotationButton.setVisibility(GONE);
        }
        rotationButton.setOnClickListener(this);
        screenSizeButton.setOnClickListener(this);
        //gif Icons and View
        shotScreenButton = findViewById(R.id.shot_screen);
        // The GIF shot button uses a touch listener, not a click listener; onTouch starts
        // recording when it is released.
        shotScreenButton.setOnTouchListener(this);
        screenshotCloseButton = findViewById(R.id.screenshot_close);
        screenshotCloseButton.setOnClickListener(this);
        recordGifButton = findViewById(R.id.record_gif_button);
        recordGifButton.setOnClickListener(this);
        dlnaButton.setOnClickListener(this);
        gifTipsView = findViewById(R.id.gif_record_tips);
        gifRedPoint = findViewById(R.id.gif_record_red_point);

        // Registers this view with the TranseCoderManager singleton.
        TranseCoderManager.getInstance().setVideoView(this);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // portraitMode is restored only when the key written by onSaveState exists; the layout is
        // not applied again here.
        if (bundle.containsKey("mShowAsPortrait")) {
            portraitMode = bundle.getBoolean("mShowAsPortrait");
        }
    }

    /**
     * True while recording or while the share view is on screen. updateControlsVisibility uses it
     * to freeze automatic button updates.
     */
    public boolean isGifBlocked() {
        if (recordingGif) {
            return true;
        }
        return shareGifView != null && shareGifView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onScreenScaleChanged(float scaleFactor) {
        // The restore-size button appears only when the scale is not exactly 1.
        ViewUtils.setVisibilityIfChanged(screenSizeButton, scaleFactor == 1f ? GONE : VISIBLE);
    }

    @Override
    public Bundle onSaveState() {
        Bundle bundle = super.onSaveState();
        bundle.putBoolean("mShowAsPortrait", portraitMode);
        return bundle;
    }

    /**
     * Updates the flag and the control layout but requests no screen orientation, unlike the
     * rotation button.
     */
    public void setShowAsPortrait(boolean showAsPortrait) {
        this.portraitMode = showAsPortrait;
        applyOrientationLayout(showAsPortrait);
    }

    public void setShowGifShot(boolean showGifView) {
        this.showGifShot = showGifView;
    }

    @Override
    public void setUiPlaybackRate(float rate) {
        super.setUiPlaybackRate(rate);
        // Shows the rate on the speed label with the shared formatter.
        if (speedView != null) {
            speedView.setText(AllUtils.formatSpeed(rate, context));
        }
    }

    public void setVideoTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onReleaseView() {
        super.onReleaseView();
    }

    /**
     * Requires an Activity context. The decor's current system UI flags are saved, then this view
     * goes into a new black FrameLayout that is added to the activity content view, both filling
     * their parents. This view must have no parent yet, or addView throws. Focus is requested so
     * key events such as back reach onKeyDown.
     */
    public void enterFullscreen() {
        showSeekTipsOnce();
        applyLiveControls();

        //保存当前系统UI状态，退出全屏时恢复
        savedSystemUiVisibility = ((Activity) (context)).getWindow().getDecorView().getSystemUiVisibility();
        updateClock();
        updateNetworkSignal();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenContainer = new FrameLayout(context);
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(Window.ID_ANDROID_CONTENT);
        fullscreenContainer.addView(this, params);
        decor.addView(fullscreenContainer, params);
        requestLandscape();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void exitFullscreen() {
        // System bars are shown and the saved flags written back before the container is taken off
        // the content view.
        CommonUtils.showSystemBars(context, true, true);//显示 ActionBar、状态栏
        CommonUtils.setSystemUiVisibility(context, savedSystemUiVisibility);
        if (fullscreenContainer != null) {
            fullscreenContainer.removeView(this);
        }

        if (fullscreenContainer != null && fullscreenContainer.getParent() != null) {
            ((ViewGroup) fullscreenContainer.getParent()).removeView(fullscreenContainer);
        }

        // Open panels are closed, the view gives up focus, and the window brightness override left
        // by vertical drags is cleared.
        if (moreView != null) {
            moreView.hideAll();
        }

        if (shareGifView != null && shareGifView.getVisibility() == VISIBLE) {
            shareGifView.dismiss();
        }
        //fullVideoView不获取焦点
        setFocusable(false);
        //恢复默认亮度
        setWindowBright(-1);
    }

    public void resumeIfNeeded() {
        if (playState != 4 && playState != 6) {
            pause();
        }
    }

    public void applyLiveControls() {
        // Live streams hide the seek bar, speed button, divider and GIF shot button and show the
        // live marker. setScreenLocked is run again with the current lock state, which also
        // reports the lock action and, when unlocked, calls replay().
        findViewById(R.id.control_seek).setVisibility(this.live ? GONE : VISIBLE);
        findViewById(R.id.video_speed).setVisibility(this.live ? GONE : VISIBLE);
        findViewById(R.id.bottom_divider).setVisibility(this.live ? GONE : VISIBLE);
        findViewById(R.id.shot_screen).setVisibility(this.live ? GONE : VISIBLE);//直播中禁用gif
        findViewById(R.id.live).setVisibility(this.live ? VISIBLE : GONE);
        setScreenLocked(screenLocked);
        ViewUtils.setVisibilityIfChanged(shotScreenButton, (isGifShotEnabled() && !live) ? VISIBLE : GONE);
    }

    private class GifRecordTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread about every 100 ms. Elapsed time is the current position
            // minus the start position, and results go to gifHandler instead of touching views
            // here.
            gifElapsed = getCurrentPosition() - gifStartPosition;
            // The cap scales with the playback rate: 10000 at 1.0x, 20000 at 2.0x. Once reached,
            // the finish message is posted and this task is cancelled; the timer itself is
            // cancelled on the UI thread by finishGifRecord. The progress message below
            // is still sent for this last tick.
            if (gifElapsed >= 10000.0 * playbackRate) {
                sendGifMessage(2);
                cancel();
            }
            sendGifMessageWithArg(1, gifElapsed);
        }
    }

    /**
     * GIF录制进度与超时处理
     */
    private final Handler gifHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes come from GifRecordTask: 1 carries the elapsed milliseconds in arg1, and 2
            // means the rate-scaled cap was reached.
            switch (msg.what) {
                //定时器控制UI的显示，在handler中实现，修改相关的UI
                case 1:
                    updateGifProgress(msg.arg1);
                    break;
                case 2:
                    finishGifRecord(false, "auto");
                    break;
            }
        }
    };


    /**
     * When casting starts, the overlay is attached and the remote player starts at the local
     * position and duration. When it stops, the overlay is removed, local playback pauses, and it
     * seeks to the remote position narrowed from long to int.
     */
    private DLNAManager.OnCastingChangeListener castingChangeListener = new DLNAManager.OnCastingChangeListener() {
        @Override
        public void onCastingStarted() {
            attachDlnaPlayer();
            dlnaFullscreenPlayer.startPlay(getCurrentPosition(), getTotalDuration());
            play();
        }

        @Override
        public void onCastingStopped(long remotePosition) {
            detachDlnaPlayer();
            pause();
            seekToPosition((int) remotePosition);
        }
    };
}

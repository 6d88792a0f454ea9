/*
 * Drives the on-screen controls of an abstract video player view: it wires buttons and seek bars
 * in initViews, turns player status codes from onStatusChanged into loading, paused, playing,
 * replay and error layouts, and keeps the seek bar, bottom bar and time labels in step with the
 * player position. A Handler created over this view runs three delayed messages: 103 hides the
 * controls, 101 shows the loading panel, and 102 repeats the buffering-text refresh every 200 ms
 * while buffering is true. The status, controlsShown, animating, seeking and progressUpdatable
 * fields are shared by the touch, seek, message and animation paths, so each path checks them
 * before it changes what is visible. Subclasses supply the set of views to fade through
 * collectControls, and they may hook onShowStart and onHideStart.
 */
package com.calnetec.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.calnetec.common.contracts.ExternalContract;
import com.calnetec.common.contracts.VideoContract;
import com.calnetec.common.log.LogEx;
import com.calnetec.common.thread.MessageLoopDelegate;
import com.calnetec.common.utils.NetworkUtils;
import com.calnetec.common.utils.ObjectUtils;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.dlna.DLNAManager;
import com.calnetec.view.listener.AgreeUseMobileConnectionListener;
import com.calnetec.view.utils.MediaFile;
import com.calnetec.view.utils.ToastUtils;
import com.calnetec.view.videor.listener.Hey5VideoProgressListener;
import com.calnetec.view.views.BottomProgressBar;
import com.calnetec.view.views.DownloadStatusView;
import com.calnetec.view.views.ENDownloadView;
import com.calnetec.view.views.MobileConnectTipsView;
import com.calnetec.view.views.ProgressSeekBar;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Abstract control layer over Hey5BaseView. It is its own click, touch and seek-bar listener and
 * its own Handler callback, so every input and every timer reaches the methods below.
 */
public abstract class Hey5VideoView extends Hey5BaseView implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        Handler.Callback {

    /**
     * Log tag used by onStatusChanged; it is built from the shared view tag prefix.
     */
    private static final String TAG = StringUtils.viewTag + "VideoView";
    /**
     * Large centered "target/duration" label that showSeekText fills while the user drags the seek
     * bar.
     */
    TextView seekText;
    protected SeekBar seekProgress;
    /**
     * Overlay bar shown in place of seekProgress while a finger is on it; onTouch swaps the two
     * and copies progress between them.
     */
    protected SeekBar seekingProgress;
    protected BottomProgressBar bottomProgressBar;
    protected TextView currentTimeText;
    protected TextView durationText;
    protected FrameLayout surfaceContainer;
    protected FrameLayout adContainer;
    protected View miniButton;
    protected View moreButton;
    protected ViewGroup loadingPanel;
    protected ENDownloadView loadingView;
    protected TextView loadingTip;
    protected View replayLayout;
    protected View retryLayout;
    protected View retryButton;
    protected TextView errorTips;
    protected TextView speedButton;
    protected DownloadStatusView downloadStatusView;
    protected Handler handler;
    private ImageView playIcon;

    Vibrator vibrator;
    protected DLNAManager dlnaManager;
    /**
     * Playback positions in milliseconds at the start of a drag and at the dragged-to point.
     * onSeekProgressChanged updates seekTarget and onStopTrackingTouch copies it back into
     * seekStart.
     */
    protected int seekStart;
    protected int seekTarget;
    protected TextView triplePlaySpeedTips;
    protected LottieAnimationView triangleAnim;
    protected LottieAnimationView leftCircleAnim;
    protected LottieAnimationView rightCircleAnim;
    protected View gestureTipsView;

    protected View playButton;

    protected Hey5VideoProgressListener progressListener;

    protected boolean buffering = false;

    /**
     * Last position and last positive duration read from the player. getCurrentPositionWhenPlaying
     * and getDuration refresh them, and copyStateFrom and getDuration fall back on them when the
     * player returns nothing usable.
     */
    int lastPosition;
    int lastDuration = 0;


    /**
     * Last status below 10 passed to onStatusChanged; higher codes are handled there as one-off
     * events and never stored.
     */
    protected int status = 0;
    protected boolean interactionLocked = false;
    protected boolean prepared = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; updateProgressUi then shows the
     * drag instead of the playback position.
     */
    protected boolean seeking = false;
    /**
     * When false, routine progress updates leave the seek bar alone unless fromRefresh is set;
     * resetProgressUpdate sets it back to true.
     */
    protected boolean progressUpdatable = true;
    /**
     * 锁屏状态
     */
    protected boolean lockScreen = false;
    protected boolean replayShown = false;
    protected boolean isLive = false;
    protected float uiPlaybackRate = 1f;

    /**
     * Milliseconds between scheduleAutoHide and the message-103 hide.
     */
    public final int controlsHideDelay = 5000;
    protected boolean controlsShown = true;


    /**
     * Set while a show or hide fade runs. While it is set, hideControls returns early and
     * isTouchBlocked reports true.
     */
    private boolean animating = false;
    /**
     * Cleared by status 5 so that a paused player keeps its controls; any status below 10 sets it
     * again.
     */
    protected boolean autoHideAllowed = true;
    /**
     * Reused buffer that collectControls fills before each fade; it is cleared first so views from
     * an earlier fade are not animated twice.
     */
    private List<View> animatedViews = new ArrayList<>();
    protected int secondaryProgress;
    protected boolean pendingSpeedUp = false;
    /**
     * Seek-bar progress (0 to 100) when a drag began, reported with the final progress in event
     * 101.
     */
    protected int seekStartProgress = 0;
    private boolean touchActive = false;
    protected float normalPlaybackRate = 1;
    /**
     * Used with loadingStartTime by endTriplePlaySpeed to report the stall count and the
     * milliseconds elapsed since loadingStartTime.
     */
    protected int stallCount = 0;
    protected long loadingStartTime = 0;
    protected boolean triplePlaySpeedActive = false;

    ExternalContract.IDownloadStatusListener downloadStatusListener = new ExternalContract.IDownloadStatusListener() {
    };

    public Hey5VideoView(@NonNull Context context) {
        super(context);
    }

    public Hey5VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Hey5VideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs only when the active network is connected, available and the player is prepared. On a
     * mobile connection it either pauses and shows the mobile-data tips view or shows a short
     * toast. On other networks, or when disconnected, it removes a tips view that is still
     * attached and restores the paused controls.
     */
    @Override
    public void checkMobileNetwork() {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo3(getContext());
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable() && isPrepared()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // A tips view that is already attached means the prompt is on screen, so nothing
                // more is done.
                if (MobileConnectTipsView.getInstance(context).isAttached()) {
                    return;
                }
                if (!MobileConnectTipsView.getInstance(context).isShowDialog()) {
                    VideoContract.WebControllerCallback callback = webControllerCallback;
                    // The prompt needs all of the following: no web callback or one that allows
                    // it, full screen disabled, and a URL that is null or whose file type
                    // MediaFile does not treat as playable.
                    if ((callback == null || callback.isAllowed()) && !isFullScreenEnabled()
                            && (getUrl() == null || !MediaFile.isPlayableFile(MediaFile.getFileType(getUrl())))) {
                        // The agree listener resumes playback through event 12 once the user
                        // accepts mobile data.
                        MobileConnectTipsView.getInstance(context).setAgreeUseMobileConnectionListener(agreeUseMobileListener);
                        // pause() is skipped when status is 5 (already paused).
                        if (status != 5) {
                            pause();
                        }
                        hideControls();
                        MobileConnectTipsView.getInstance(context).show(this);
                        ViewUtils.setVisibilityIfChanged(playIcon, View.GONE);
                        return;
                    }
                }
                // Reached when the prompt is not shown; ToastUtils decides from the web URL and
                // full-screen state whether the lighter toast is shown.
                if (ToastUtils.shouldShowNetworkTips(getWebUrl(), isFullScreenEnabled())) {
                    Toast.makeText(context, R.string.use_network_tips, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (MobileConnectTipsView.getInstance(context).isAttached()) {
            MobileConnectTipsView.getInstance(context).hide();
            showPaused();
            if (isTouchBlocked()) {
                showPlayIcon();
            } else {
                showControls();
                removeHideMessage();
            }
        }
    }

    /**
     * Subclasses add the views that showControls and hideControls fade together; they are called
     * again before every fade, so the set may change between fades.
     */
    protected abstract void collectControls(List<View> animatedViews);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets and then attaches the player each time the view enters a window, so a re-attached
        // view starts from a fresh player.
        resetPlayer();
        attachPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player, then passes the cached position and duration to setVideoSize and
        // reloads before the view is gone.
        releasePlayer();
        setVideoSize(lastPosition, lastDuration);
        reloadVideo();
    }

    @Override
    protected void initViews(Context context) {
        // Optional layout parts are looked up and, where present, get this view as click, touch or
        // seek listener; any id missing from a subclass layout leaves its field null.
        super.initViews(context);
        playButton = findViewById(R.id.video_start);
        seekProgress = findViewById(R.id.seek_progress);
        seekingProgress = findViewById(R.id.seeking_progress);
        bottomProgressBar = findViewById(R.id.bottom_progressbar);
        currentTimeText = findViewById(R.id.current_time);
        durationText = findViewById(R.id.video_duration);
        downloadStatusView = findViewById(R.id.video_download);
        miniButton = findViewById(R.id.video_mini);
        moreButton = findViewById(R.id.video_more);
        speedButton = findViewById(R.id.video_speed);
        seekText = findViewById(R.id.seek_text);
        loadingPanel = findViewById(R.id.loading_panel);
        loadingView = findViewById(R.id.loading);
        loadingTip = findViewById(R.id.loading_tip);
        replayLayout = findViewById(R.id.layout_replay);
        adContainer = findViewById(R.id.ad_container);
        retryLayout = findViewById(R.id.layout_retry);
        errorTips = findViewById(R.id.error_tips);
        retryButton = findViewById(R.id.btn_retry);
        if (retryButton != null) {
            retryButton.setOnClickListener(this);
        }
        // The replay layout starts hidden and its button routes through onClick.
        if (replayLayout != null) {
            hideReplay();
            View replay = findViewById(R.id.btn_replay);
            if (replay != null)
                replay.setOnClickListener(this);
        }
        surfaceContainer = findViewById(R.id.surface_container);

        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (seekProgress != null) {
            seekProgress.setOnSeekBarChangeListener(this);
        }
        // The seek bar also gets the touch listener so onTouch can swap in the seeking overlay
        // before the SeekBar handles the drag.
        if (seekProgress != null) {
            seekProgress.setOnTouchListener(this);
        }
        if (miniButton != null) {
            miniButton.setOnClickListener(this);
        }
        if (speedButton != null) {
            speedButton.setOnClickListener(this);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }
        if (downloadStatusView != null) {
            downloadStatusView.setOnClickListener(this);
        }
        // Touches on the whole view also go through onTouch, which reacts only to the seek bar id
        // and returns false for everything else.
        setOnTouchListener(this);//在触屏中更加需要处理
        scheduleAutoHide();
        // MessageLoopDelegate wraps this view, and the handler delivers messages 101, 102 and 103
        // to handleMessage.
        handler = new Handler(new MessageLoopDelegate(this));
        triplePlaySpeedTips = findViewById(R.id.triple_play_speed_tips);
        gestureTipsView = findViewById(R.id.gesture_triple_play_speed_tips);
        triangleAnim = findViewById(R.id.lottie_triangle_anim);
        leftCircleAnim = findViewById(R.id.lottie_left_circle_anim);
        rightCircleAnim = findViewById(R.id.lottie_right_circle_anim);
    }

    /**
     * Takes over the playback and control state of another instance of this view. The controls are
     * shown or hidden only when the visibility differs, and the progress bars are redrawn from the
     * other view's cached position and duration.
     */
    public void copyStateFrom(Hey5VideoView other) {
        videoState = other.videoState;
        videoInfo = other.videoInfo;
        isLive = other.isLive;
        progressUpdatable = other.progressUpdatable;
        if (controlsShown != other.controlsShown) {
            if (other.controlsShown) {
                showControls();
            } else {
                hideControls();
            }
            controlsShown = other.controlsShown;
        }

        setUiPlaybackRate(other.uiPlaybackRate);
        this.lastDuration = other.lastDuration;
        this.lastPosition = other.lastPosition;
        // The divisor falls back to 1 for a zero duration. For example, 30000 ms of 120000 ms
        // gives 25, and a zero duration with a zero position gives 0 instead of a division error.
        int progress = this.lastPosition * 100 / (this.lastDuration == 0 ? 1 : this.lastDuration);
        updateProgressUi(progress, 0, this.lastPosition, this.lastDuration, false, true);

        this.secondaryProgress = other.secondaryProgress;
        setSecondaryProgress(other.secondaryProgress);
        // A pending hide on the other view is moved here as a fresh 5 s timer so the controls
        // still disappear after the hand-over.
        if (other.handler.hasMessages(103)) {
            other.handler.removeMessages(103);
            scheduleAutoHide();
        }
        this.buffering = other.buffering;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While a finger is down the auto-hide timer is cancelled and the seeking
                    // overlay replaces the normal bar at the same progress.
                    removeHideMessage();
                    if (seekingProgress != null) {
                        if (seekProgress != null)
                            seekingProgress.setProgress(seekProgress.getProgress());
                        seekingProgress.setVisibility(View.VISIBLE);
                    }
                    if (seekProgress != null) {
                        seekProgress.setVisibility(View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    ViewParent parent1 = getParent();
                    // Every ancestor is told not to intercept, so a scrolling parent cannot take
                    // over a horizontal drag.
                    while (parent1 != null) {
                        parent1.requestDisallowInterceptTouchEvent(true);
                        parent1 = parent1.getParent();
                    }
                    refreshProgress();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    /*
                    当手指触摸到屏幕,Disable auto-hide.
                    当手指离开屏幕,将从此刻算起 5 秒后自动隐藏控制栏
                    */
                    scheduleAutoHide();
                    // Interception is allowed again all the way up, and the overlay's progress is
                    // copied back so the normal bar shows where the drag ended.
                    ViewParent parent = getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                        parent = parent.getParent();
                    }
                    if (seekingProgress != null) {
                        seekingProgress.setVisibility(View.GONE);
                    }
                    if (seekProgress != null) {
                        if (seekingProgress != null)
                            seekProgress.setProgress(seekingProgress.getProgress());
                        seekProgress.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
        onSeekProgressChanged(fromUser, progress);
        if (seekBar instanceof ProgressSeekBar && fromUser) {
            int percent = (getTotalDuration()) == 0 ? 0 : getCurrentPositionWhenPlaying() * 100 / getTotalDuration();
            if (seekingProgress != null && seekingProgress instanceof ProgressSeekBar) {
                ((ProgressSeekBar) seekingProgress).setFromAndToProgress(percent, progress);
            }
        }
        super.applyPlayerOption(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
        seekStartProgress = seekBar.getProgress();
        seekStart = getCurrentPositionWhenPlaying();//正在播放进度
        seekTarget = seekStart;
        seeking = true;
        progressUpdatable = false;
    }

    @Override
    public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
        try {
            // Progress is a percentage of the duration; for example, 25 on a 120000 ms video seeks
            // to 30000 ms.
            int position = (seekBar.getProgress() * getDuration()) / 100;
            sendEvent((byte) 101, "processbar", seekStartProgress, seekBar.getProgress());
            seekToPosition(position);
            hideSeekText();
            seekStart = seekTarget;
            lastPosition = seekStart;
        } catch (Exception e) {
        }
        seeking = false;
        // Clearing the from/to range to 0,0 removes the drag highlight from the overlay and the
        // bottom bar.
        if (seekingProgress != null && seekingProgress instanceof ProgressSeekBar) {
            ((ProgressSeekBar) seekingProgress).setFromAndToProgress(0, 0);
        }
        if (bottomProgressBar != null) {
            bottomProgressBar.setFromAndToProgress(0, 0);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_start) {//播放按钮
            sendEvent((byte) 12, 1);
        } else if (id == R.id.video_mini) {//小屏切换按钮
            sendEvent((byte) 13);
        } else if (id == R.id.btn_replay) {
            hideReplay();
            sendEvent((byte) 17);
            resetPlayer();
        } else if (id == R.id.video_download) {//下载
            startDownload(getUrl(), getTitle());
        } else if (id == R.id.btn_retry) {
            sendEvent((byte) 20);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 103:
                hideControls();
                break;
            case 101:
                showLoading();
                break;
            case 102:
                refreshBuffering();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 同步处理一条指定 what 的消息
     */
    protected void handleMessageNow(int what) {
        // A pooled Message is used only to carry the what code into handleMessage on the caller's
        // thread, and is returned to the pool once handled.
        Message message = Message.obtain();
        message.what = what;
        handleMessage(message);
        message.recycle();
    }

    /**
     * Self-rescheduling poll. The pending 102 is removed first so that two callers cannot start
     * two parallel 200 ms chains, and the chain stops once buffering is false.
     */
    private void refreshBuffering() {

        handler.removeMessages(102);
        updateBufferingText();
        if (buffering) {
            handler.sendEmptyMessageDelayed(102, 200);
        }
    }

    /**
     * Shows the loading panel and starts the buffering poll. Only player type 4 gets the speed
     * tip, seeded with a 0 percent, 0KB/s placeholder until the first poll replaces it.
     */
    protected void showLoading() {

        ViewUtils.setVisibilityIfChanged(loadingPanel, View.VISIBLE);

        hideReplay();
        int playerType = getPlayerType();
        if (playerType == 4) {
            ViewUtils.setVisibilityIfChanged(loadingTip, View.VISIBLE);
            loadingTip.setText(context.getString(R.string.loading_net_buffer_show, 0, "0KB/s"));
        } else {
            ViewUtils.setVisibilityIfChanged(loadingTip, View.GONE);
        }
        loadingView.start();
        buffering = true;
        refreshBuffering();
    }

    /**
     * Reads the live position and duration and turns them into a 0 to 100 percentage. A zero
     * duration is replaced by 1 as the divisor.
     */
    protected void updateProgress(int secondaryProgress, boolean showAd, boolean fromRefresh) {
        int position = getCurrentPositionWhenPlaying();//获取播放位置
        int duration = getTotalDuration();//获取该视频的总播放时间
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        updateProgressUi(progress, secondaryProgress, position, duration, showAd, fromRefresh);

    }

    /**
     * Formats the network speed in binary units. For example, 512 gives 512B/s, 1536 gives 1KB/s
     * after integer division, 3145728 gives 3MB/s, and a negative value is shown as 0B/s. The tip
     * is rewritten only when the buffer percent is not negative.
     */
    protected void updateBufferingText() {
        if (buffering) {
            ViewUtils.setVisibilityIfChanged(loadingPanel, View.VISIBLE);
            loadingView.start();
            int progress = getLoadingBufferPercent();
            long netSpeed = getNetSpeed();
            String suffix;
            if (netSpeed < Math.pow(2, 10)) {
                if (netSpeed <= 0) {
                    netSpeed = 0;
                }
                suffix = "B/s";
            } else if (netSpeed < Math.pow(2, 20)) {
                netSpeed = netSpeed / 1024;
                suffix = "KB/s";
            } else {
                netSpeed = netSpeed / (1024 * 1024);
                suffix = "MB/s";
            }
            if (netSpeed >= 0 && progress >= 0)
                loadingTip.setText(context.getString(R.string.loading_net_buffer_show, progress, "" + netSpeed + suffix));
        }
    }

    /**
     * Adds a centered play icon to this view, built once and reused. It is removed from any
     * current parent first because a view can have only one parent. A tap sends event 12 and
     * removes the icon.
     */
    public void showPlayIcon() {
        if (playIcon == null) {
            playIcon = new ImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            playIcon.setLayoutParams(layoutParams);

            playIcon.setImageResource(R.drawable.play_pause_ef_selector);
            playIcon.setSelected(false);
            playIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent((byte) 12, 1);
                    removeView(playIcon);
                }
            });
        }

        if (playIcon != null) {
            ViewGroup parent = ((ViewGroup) playIcon.getParent());
            if (parent != null)
                parent.removeView(playIcon);

        }
        addView(playIcon);

    }

    @Override
    public void onStatusChanged(int newStatus) {
        LogEx.debug(TAG, "UiChange_MyFlow statusChangeUi() called with: status = [" + newStatus + "] view=" + ObjectUtils.toIdentityString(this));
        if (newStatus < 10) {
            status = newStatus;
            autoHideAllowed = true;
        }
        switch (newStatus) {
            case 5:
                // Status 5 keeps the controls up with no hide timer by clearing autoHideAllowed
                // after it was set above.
                showPaused();
                removeHideMessage();
                autoHideAllowed = false;
                break;
            case 4:
                showPlaying();
                scheduleAutoHide();
                break;
            case 1:
                showNetBuffering();
                removeHideMessage();
                break;
            case 12:
                updateBufferingText();
                break;
            case 11:
                // Loading is shown with a 100 ms delay, and a new 11 restarts the delay. A 13
                // arriving within that window cancels it, so short stalls never flash the panel.
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 100);
                break;
            case 13:
                handler.removeMessages(101);
                hideLoading();
                break;
            case 3:
                showStopped();
                removeHideMessage();
                break;
            case 6:
                // Triple speed is ended before the replay layout appears, so its stats event is
                // sent and the normal rate is restored when playback finishes.
                endTriplePlaySpeed();
                showReplay();
                removeHideMessage();
                showFinalProgress();
                break;
            case -999:
                showPlaybackError();
                break;
            case 14:
                showNetSpeedPlaceholder();
                break;
            case 15:
                resetProgressUpdate();
                break;
            case 0:
                hideLoadingAndControls();
                removeHideMessage();
                break;
            default:
                break;
        }
    }

    protected void resetProgressUpdate() {
        // Lets routine updates drive the bar again and redraws it at once.
        progressUpdatable = true;
        refreshProgress();
    }

    protected void showNetSpeedPlaceholder() {
        loadingTip.setText(context.getString(R.string.loading_net_buffer_show, 0, "0KB/s"));
    }

    /**
     * Pins both bars to 100 and the current time to the full duration, because the last position
     * the player reported may fall short of the end.
     */
    private void showFinalProgress() {
        if (seekProgress != null) {
            seekProgress.setProgress(100);
        }
        if (bottomProgressBar != null) {
            bottomProgressBar.setProgress(100);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(getTotalDuration()));
        }
    }

    @Override
    public void refreshProgress() {
        if (status == 13 || status == 5 || status == 4) {
            updateProgress(0, false, false);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The update is posted to the view's message queue, so it may arrive from another thread.
        // It is dropped while status is 0 or 1, and a 0 percent is ignored so it cannot clear the
        // buffered mark.
        post(new Runnable() {
            @Override
            public void run() {
                if (status == 0 || status == 1) {
                    return;
                }
                if (percent != 0) {
                    updateProgress(percent, true, false);
                }
            }
        });
    }

    @Override
    public void onPlayerReset() {
    }

    /**
     * Switches to the replay layout. It sets replayShown, hides the controls, loading, retry panel
     * and play icon, and shows the play button as not playing.
     */
    protected void showReplay() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        ViewUtils.setVisibilityIfChanged(replayLayout, VISIBLE);
        replayShown = true;
        loadingView.reset();
        hideControls();
        playButton.setSelected(false);
        ViewUtils.setVisibilityIfChanged(retryLayout, GONE);
        ViewUtils.setVisibilityIfChanged(playIcon, GONE);
    }

    /**
     * Paused layout: loading, replay and retry are cleared and the controls are brought back if
     * hidden; no hide timer is set here.
     */
    protected void showPaused() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        hideReplay();
        loadingView.reset();
        playButton.setSelected(false);
        ViewUtils.setVisibilityIfChanged(retryLayout, GONE);
        if (!controlsShown) {
            showControls();
        }
    }

    /**
     * Buffering layout: the spinner runs without the speed tip, which stays invisible until a
     * later update shows it.
     */
    protected void showNetBuffering() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.VISIBLE);
        hideReplay();
        loadingView.start();
        ViewUtils.setVisibilityIfChanged(loadingTip, View.INVISIBLE);
        playButton.setSelected(false);
        ViewUtils.setVisibilityIfChanged(retryLayout, GONE);
        ViewUtils.setVisibilityIfChanged(playIcon, GONE);
    }

    protected void showPlaying() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        hideReplay();
        loadingView.reset();
        playButton.setSelected(true);
        ViewUtils.setVisibilityIfChanged(retryLayout, GONE);
        ViewUtils.setVisibilityIfChanged(playIcon, GONE);
    }

    protected void showStopped() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        loadingView.reset();
        playButton.setSelected(false);
        ViewUtils.setVisibilityIfChanged(retryLayout, GONE);
        ViewUtils.setVisibilityIfChanged(playIcon, GONE);
    }

    /**
     * Error layout: the retry panel shows the player's error code and extra value in the media
     * error format string.
     */
    protected void showPlaybackError() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        hideReplay();
        ViewUtils.setVisibilityIfChanged(retryLayout, VISIBLE);
        errorTips.setText(context.getString(R.string.media_error_format, getErrorCode(),
                getErrorExtra()));
        loadingView.reset();
        playButton.setSelected(false);
        ViewUtils.setVisibilityIfChanged(playIcon, GONE);
    }

    protected void hideLoadingAndControls() {
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        hideReplay();
        loadingView.reset();
        playButton.setSelected(false);
        ViewUtils.setVisibilityIfChanged(retryLayout, GONE);
        if (!controlsShown) {
            showControls();
        }
    }

    /**
     * Clearing buffering also ends the 200 ms buffering poll at its next run, and hideSeekText
     * will no longer bring the panel back.
     */
    protected void hideLoading() {//等我们把当前视频进行下一步处理时，应该取消加载，loading
        buffering = false;
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
        loadingView.reset();
    }

    public void hideReplay() {
        replayShown = false;
        ViewUtils.setVisibilityIfChanged(replayLayout, GONE);
    }

    public void setIsLive(boolean live) {
        isLive = live;
    }

    /**
     * A zero value is stored but not drawn, so a 0 cannot wipe the buffered mark. The bottom bar
     * is left alone during a drag.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (seekProgress != null && secondaryProgress != 0) {
            seekProgress.setSecondaryProgress(secondaryProgress);
        }
        if (bottomProgressBar != null && secondaryProgress != 0 && !seeking) {
            bottomProgressBar.setSecondaryProgress(secondaryProgress);
        }
        this.secondaryProgress = secondaryProgress;
    }

    @Override
    public void setUiPlaybackRate(float uiPlaybackRate) {
        this.uiPlaybackRate = uiPlaybackRate;
    }

    @Override
    public float getUiPlaybackRate() {
        return uiPlaybackRate;
    }

    public void releaseDownloadView() {
        if (null != loadingView) {
            loadingView.release();
        }
    }

    /**
     * Text size scales with the shorter side, at 24 per 360 px, with a cap of 60. For example, a
     * 720 px short side gives 48, and 1080 px would give 72, capped to 60. The loading panel is
     * hidden so it does not cover the label.
     */
    protected void showSeekText(int currentPosition, int targetPosition) {

        String string = formatTime(targetPosition) + "/" + formatTime(getDuration());

        seekText.setText(string);

        int textSize = Math.min(getWidth(), getHeight()) * 24 / 360;
        if (textSize > 60)
            textSize = 60;
        seekText.setTextSize(textSize);
        seekText.setVisibility(View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(loadingPanel, View.INVISIBLE);
    }

    /**
     * If still buffering, the loading panel hidden by showSeekText is shown again.
     */
    protected void hideSeekText() {
        seekText.setVisibility(GONE);
        if (buffering)
            ViewUtils.setVisibilityIfChanged(loadingPanel, View.VISIBLE);
    }

    @Override
    protected int getDuration() {
        int duration = super.getDuration();
        if (duration > 0) {
            lastDuration = duration;
        } else {
            duration = lastDuration;
        }
        return duration;
    }

    /**
     * Wraps getDuration and returns 0 for any exception.
     */
    public int getTotalDuration() {
        int duration;
        try {
            duration = getDuration();//获取该视频的总播放时间
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        return duration;
    }

    /**
     * Returns 0 when the player throws and leaves lastPosition unchanged; a good reading updates
     * the cache.
     */
    public int getCurrentPositionWhenPlaying() {
        int positionWhenPlaying;
        try {
            positionWhenPlaying = getCurrentPosition();//获取播放位置
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        lastPosition = positionWhenPlaying;
        return positionWhenPlaying;
    }

    /**
     * Restarts the 5 s hide timer, so each call pushes the hide back. It does nothing while the
     * controls are hidden or auto-hide is disabled.
     */
    public void scheduleAutoHide() {
        if (controlsShown && autoHideAllowed) {
            removeHideMessage();
            handler.sendEmptyMessageDelayed(103, controlsHideDelay);
        }

    }

    protected void removeHideMessage() {
        handler.removeMessages(103);
    }

    /**
     * Fades the subclass controls from alpha 0 to 1 over 200 ms and hides the thin bottom bar when
     * the fade ends. A hide timer is scheduled unless status is 5.
     */
    public void showControls() {
        if (isTouchBlocked()) {
            return;
        }
        animatedViews.clear();
        collectControls(animatedViews);
        animating = true;
        controlsShown = true;
        onShowStart();
        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1.0f)
                .setDuration(200);
        // Views are made visible at alpha 0 before the animator starts, so the first frame does
        // not show them at full opacity.
        for (View view : animatedViews) {
            view.setVisibility(VISIBLE);
            view.setAlpha(0f);
        }
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                for (View view : animatedViews) {
                    if (value == 0f) {
                        animating = false;
                    } else {
                        view.setAlpha(value);
                    }
                }
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibilityIfChanged(bottomProgressBar, View.INVISIBLE);
            }
        });
        animation.start();

        if (status != 5) {//手动 暂停点
            scheduleAutoHide();
        }
    }

    protected void onShowStart() {

    }

    /**
     * Fades the controls from 1 to 0 over 200 ms, sets them GONE on the zero frame and shows the
     * bottom bar instead. It is ignored while another fade runs.
     */
    public void hideControls() {
        if (animating) {
            return;
        }
        animatedViews.clear();
        collectControls(animatedViews);
        animating = true;
        controlsShown = false;
        onHideStart();
        ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0f)
                .setDuration(200);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                for (View view : animatedViews) {
                    // The zero frame is the last value of a 1-to-0 animator; visibility and the
                    // animating flag are changed there so a hidden control no longer takes
                    // touches.
                    if (value == 0f) {
                        view.setVisibility(GONE);
                        animating = false;
                    } else {
                        view.setAlpha(value);
                    }
                }
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibilityIfChanged(bottomProgressBar, View.VISIBLE);
            }
        });
        animation.start();
    }

    protected void onHideStart() {

    }

    @Override
    public FrameLayout getAdContainer() {
        return adContainer;
    }

    /**
     * Flips the control visibility unless a fade is running.
     */
    public void toggleControls() {
        if (!isFullScreenAllowed()) {
            return;
        }
        if (controlsShown) {
            hideControls();
        } else {
            showControls();
        }
    }

    protected boolean isFullScreenAllowed() {
        return !animating;
    }

    protected void vibrate() {
        // The system Vibrator is fetched once and then reused for each 100 ms pulse.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(100);
    }

    /**
     * Ends triple speed at most once: it reports the stall count and the milliseconds elapsed
     * since loadingStartTime as event 108, restores normalPlaybackRate, and hides and cancels the
     * tips and the three Lottie animations.
     */
    protected void endTriplePlaySpeed() {
        if (triplePlaySpeedActive) {
            triplePlaySpeedActive = false;
            long totalBufferMs = System.currentTimeMillis() - loadingStartTime;
            sendEvent((byte) 108, stallCount, totalBufferMs);

            float playbackRate = normalPlaybackRate;
            setPlaybackRateBind(playbackRate);
            triplePlaySpeedTips.setVisibility(View.GONE);
            triangleAnim.setVisibility(View.GONE);
            triangleAnim.cancelAnimation();
            leftCircleAnim.setVisibility(View.GONE);
            leftCircleAnim.cancelAnimation();
            rightCircleAnim.setVisibility(View.GONE);
            rightCircleAnim.cancelAnimation();
        }
    }

    /**
     * 当前宽度相对初始宽度的缩放比例
     */
    protected float getResizeRatio() {
        // Full screen is always 1. Otherwise the current width is divided by the mini or normal
        // initial width from resources; for example, 540 px on a 360 px initial width gives 1.5.
        if (isFullscreen()) return 1.0f;
        int initialWidth;
        if (isMiniScreen()) {//当前为小屏
            initialWidth = context.getResources().getDimensionPixelOffset(R.dimen.initial_mini_video_screen_width);
        } else {//当前为普通屏幕
            initialWidth = context.getResources().getDimensionPixelOffset(R.dimen.initial_normal_video_screen_width);//普通屏幕下，宽度
        }
        return getWidth() / (float) initialWidth;
    }

    protected boolean isHorizontalSwipe(MotionEvent down, MotionEvent move) {
        // A move is horizontal when the raw X distance from the down event is larger than the Y
        // distance; either event being null gives false.
        return down != null && move != null && Math.abs((int) (down.getRawX() - move.getRawX())) > Math.abs((int) (down.getRawY() - move.getRawY()));
    }

    protected boolean isLeftSide(MotionEvent down) {
        if (down == null) {
            return false;
        }
        // The raw screen X is compared with the view's screen left plus half its width, so the
        // result holds wherever the view sits on screen.
        int x = (int) down.getRawX();
        int w = getWidth();
        int[] location = new int[2];
        getLocationOnScreen(location);
        return x < (w / 2 + location[0]);
    }

    protected boolean isTouchBlocked() {
        return animating || !isFullScreenAllowed();
    }

    /**
     * The lock-screen flag goes through a Bundle under the key "mLockScreen" and defaults to false
     * when that key is missing.
     */
    public void restoreState(Bundle in) {
        lockScreen = in.getBoolean("mLockScreen", false);
    }

    public Bundle saveState() {
        final Bundle b = new Bundle();
        b.putBoolean("mLockScreen", lockScreen);
        return b;
    }

    protected boolean isBottomBarVisible() {
        return bottomProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Progress listeners see every update, even when the seek bar, overlay or time labels are
     * missing. An ad update changes only the buffered mark; otherwise a drag is shown, or routine
     * progress when allowed, and the time labels are refreshed.
     */
    protected void updateProgressUi(final int progress, final int secondaryProgress,
                                    final int position, final int duration, final boolean showAd, final boolean fromRefresh) {
        // The listener is notified before the view null checks, so it still fires when the bars
        // are missing.
        if (progressListener != null) {
            progressListener.onProgress(progress, secondaryProgress, position, duration);
        }
        if (seekProgress == null || seekingProgress == null || durationText == null
                || currentTimeText == null) {
            return;
        }
        if (showAd) {
            // A buffered value above 94 is snapped to 100, so the mark reaches the end even when
            // the player never reports the last few percent.
            if (secondaryProgress > 94) {
                setSecondaryProgress(100);
            } else {
                setSecondaryProgress(secondaryProgress);
            }
        } else {
            if (seeking) {
                // During a drag, the thumb stays at the user's progress and the overlay and
                // visible bottom bar show the stretch from the played percent to it.
                showSeekText(getCurrentPositionWhenPlaying(), seekTarget);
                int percent = getTotalDuration() == 0 ? 0 : getCurrentPositionWhenPlaying() * 100 / getTotalDuration();
                int seekingProgressProgress = seekProgress.getProgress();
                seekProgress.setProgress(seekingProgressProgress);

                ((ProgressSeekBar) seekingProgress).setFromAndToProgress(percent, seekingProgressProgress);
                seekingProgress.setProgress(seekingProgressProgress);
                seekingProgress.requestLayout();
                if (bottomProgressBar != null && isBottomBarVisible()) {
                    bottomProgressBar.setFromAndToProgress(percent, seekingProgressProgress);
                    bottomProgressBar.setProgress(seekingProgressProgress);
                    bottomProgressBar.requestLayout();
                }
            } else if ((progressUpdatable || fromRefresh) && progress >= 0) {
                seekProgress.setProgress(progress);
                if (bottomProgressBar != null) {
                    bottomProgressBar.setProgress(progress);
                }
            }
            if (duration >= 0) {
                durationText.setText(formatTime(duration));
            }
            if (position >= 0) {
                currentTimeText.setText(formatTime(position));
            }
        }
    }

    /**
     * For user changes only, turns the 0 to 100 progress into a target time; for example, 40 on
     * 90000 ms gives 36000 ms, shown as 00:36. The result becomes seekTarget and is shown in the
     * seek label.
     */
    protected void onSeekProgressChanged(boolean fromUser, int progress) {
        if (fromUser) {//系统的用户更改
            int duration = getDuration();//获取该视频的全部播放时间
            if (currentTimeText != null) {
                int newPosition = (duration * progress) / 100;//progress 为 0~100 的进度值，换算成对应的播放时间
                currentTimeText.setText(formatTime(newPosition));
                seekTarget = newPosition;

                showSeekText(getCurrentPositionWhenPlaying(), seekTarget);
            } //设置当前text的播放时间

        }
    }

    /**
     * 将总的毫秒数转换成真正的 格式  分:秒
     */
    public static String formatTime(int milliseconds) {
        // Zero, negative and values of 24 hours or more all give "00:00". For example, 3790000 ms
        // is 1 hour, 3 minutes and 10 seconds, shown as "1:03:10", and 65000 ms is "01:05".
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        //总毫秒-->总秒
        long totalSeconds = milliseconds / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder sb = new StringBuilder();
        Formatter mFormatter = new Formatter(sb, Locale.getDefault());
        if (hours > 0) {
            //拼接时分秒 如   1:03:10      显示就是1:03:10     若用00:00:00显示就是01:03:10
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Keeps the value read back by getUiPlaybackRate in step with the rate applied to the player.
     */
    protected void setPlaybackRateBind(final float ratio) {
        this.setUiPlaybackRate(ratio);
        applyPlaybackRate(ratio);
    }

    /**
     * Set on the mobile-data tips view by checkMobileNetwork; agreeing resumes playback with the
     * same event the play button sends.
     */
    AgreeUseMobileConnectionListener agreeUseMobileListener = new AgreeUseMobileConnectionListener() {
        @Override
        public void onAgree() {
            sendEvent((byte) 12, 1);
        }
    };

}

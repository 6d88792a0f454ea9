/*
 * An in-page video player view that adapts its controls to its measured width, turns touches into
 * playback gestures, passes page scrolls on to a host WebView, and casts over DLNA. onMeasure
 * gives the width to AdaptiveViewModel, whose size-mode callback picks one of the applyXxxLayout
 * methods. onTouch feeds every event to the GestureDetector: taps toggle the controls, long
 * presses speed playback up, horizontal drags drive setPlayProgressBar, and finishSeekGesture
 * commits the seek on release, while vertical drags are translated by toWebViewEvent and replayed
 * to the WebView. castingChangeListener attaches or detaches a DLNAPlayerView as casting starts or
 * stops. initViews must run before the first measure, because it creates adaptiveViewModel and
 * dlnaManager.
 */
package com.calnetec.view.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.calnetec.common.data.PlaybackData;
import com.calnetec.common.log.LogEx;
import com.calnetec.common.utils.StringUtils;
import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.controller.external.ConfigureManager;
import com.calnetec.view.dlna.DLNAManager;
import com.calnetec.view.dlna.bean.DLNASource;
import com.calnetec.view.dlna.player.DLNAPlayerView;
import com.calnetec.view.listener.MoreViewClickListener;
import com.calnetec.view.listener.MultipleSpeedSelectViewClickListener;
import com.calnetec.view.utils.AllUtils;
import com.calnetec.view.views.ElementMoreView;
import com.calnetec.view.views.MobileConnectTipsView;
import com.calnetec.view.views.MultipleSpeedSelectView;
import com.calnetec.view.views.ProgressSeekBar;

import java.util.List;
import java.util.Map;

public class Hey5ElementVideoView extends Hey5VideoView {
    private static final String TAG = StringUtils.viewTag + "Element";

    private final int minWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.adaptive_width_min);

    /**
     * Created in initViews; onMeasure reports each width to it, its size-mode callback drives
     * applyLayoutForSize, and the isXxxVisible checks read its large/max mode.
     */
    protected AdaptiveViewModel adaptiveViewModel;

    /**
     * Overlay text view over the player; showMiniMask makes it visible and sets interceptTouches,
     * so child views stop getting touches until hideMiniMask.
     */
    private View miniModeMask;
    /** control view,use for element's control */
    private View bottomControl;
    private View topModeCloseView;
    private View dlnaButton;
    private ImageView fullscreenButton;
    private ViewGroup webView;
    private ElementMoreView moreView;
    /**
     * Stays true until the first onPrepared; while it is true, isControlsEnabled reports false.
     */
    private boolean firstLoad = true;

    /**
     * Picks which webView offsets toWebViewEvent subtracts (position in top mode, scroll offset
     * otherwise) and, through setIsTopMode, whether the close button shows.
     */
    private boolean topMode = false;
    private boolean interceptTouches = false;

    /** progressBar ratio*/
    private float seekProgress = 0;
    /**
     * Set by onScroll once a horizontal move passes the touch slop and reset on each ACTION_DOWN,
     * so one gesture is either a seek or a page scroll, not both.
     */
    private boolean horizontalScrolling = false;
    /**
     * Overwritten in onLongPress with the host configuration's orientation captured when the press
     * starts.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Turns the more-menu actions into a download, a reported share, or event codes; the collect
     * toggle sends 107 when isFavorite is true and 106 when it is false.
     */
    private MoreViewClickListener moreViewClickListener = new MoreViewClickListener() {

        @Override
        public void onDownloadClick(String url, String title) {
            startDownload(title, url);
        }

        @Override
        public void onShare(Map<String, Object> data) {
            reportEvent(data);
        }

        @Override
        public void onCollectClick(boolean isFavorite) {
            if (isFavorite) {
                sendEvent((byte) 107);
            } else {
                sendEvent((byte) 106);
            }
        }

        @Override
        public String getPageUrl() {
            return getWebUrl();
        }

        @Override
        public void onMiniClick() {
            sendEvent((byte) 13);
        }
    };
    /**
     * Created lazily on the first speed-button click and reused after that.
     */
    private MultipleSpeedSelectView speedSelectView;

    public Hey5ElementVideoView(@NonNull Context context) {
        super(context);
    }

    public Hey5ElementVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Hey5ElementVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Size mode 3: times and progress are shown and the speed text is hidden; download, mini and
     * DLNA buttons are only made visible when allowed, and this method never hides them.
     */
    private void applyMediumLayout() {
        currentTimeText.setVisibility(VISIBLE);
        totalTimeText.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        speedText.setVisibility(GONE);
        if (isDownloadVisible()) {
            downloadButton.setVisibility(VISIBLE);
        }
        if (canShowMini()) {
            miniButton.setVisibility(VISIBLE);
        }
        if (canShowDlna()) {
            dlnaButton.setVisibility(VISIBLE);
        }
        moreButton.setVisibility(VISIBLE);
        setCenteredLayout(false);
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
        }
    }

    /**
     * Size mode 4: the same as mode 3 except that the speed text is shown.
     */
    private void applySmallLayout() {
        currentTimeText.setVisibility(VISIBLE);
        totalTimeText.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        speedText.setVisibility(VISIBLE);
        if (isDownloadVisible()) {
            downloadButton.setVisibility(VISIBLE);
        }
        if (canShowMini()) {
            miniButton.setVisibility(VISIBLE);
        }
        if (canShowDlna()) {
            dlnaButton.setVisibility(VISIBLE);
        }
        moreButton.setVisibility(VISIBLE);
        setCenteredLayout(false);
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
        }
    }

    /**
     * Size mode 2: only the progress bar and the more button stay; every optional button is hidden
     * whatever its permission.
     */
    private void applyCompactLayout() {
        currentTimeText.setVisibility(GONE);
        totalTimeText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        speedText.setVisibility(GONE);
        downloadButton.setVisibility(GONE);
        miniButton.setVisibility(GONE);
        moreButton.setVisibility(VISIBLE);
        dlnaButton.setVisibility(View.GONE);
        setCenteredLayout(false);
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
        }
    }

    /**
     * Size mode 1: hides the whole bottom row and centres the control panel in the view instead of
     * docking it to the bottom.
     */
    private void applyMinimalLayout() {
        currentTimeText.setVisibility(GONE);
        totalTimeText.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        speedText.setVisibility(GONE);
        downloadButton.setVisibility(GONE);
        miniButton.setVisibility(GONE);
        moreButton.setVisibility(GONE);
        dlnaButton.setVisibility(View.GONE);
        setCenteredLayout(true);
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
        }
    }

    /**
     * Any value outside 1 to 4 matches no case and leaves the layout as it was, but it is still
     * logged.
     */
    private void applyLayoutForSize(int sizeMode) {
        switch (sizeMode) {
            case 1:
                applyMinimalLayout();
                break;
            case 2:
                applyCompactLayout();
                break;
            case 3:
                applyMediumLayout();
                break;
            case 4:
                applySmallLayout();
                break;
        }
        LogEx.info(TAG, "adaptiveViewBySize:" + sizeMode);
    }

    /**
     * Created on the first cast and reused; its touches come back to this view's onTouch, which
     * forwards them to the WebView.
     */
    private DLNAPlayerView dlnaPlayerView;

    /**
     * Builds the cast player once, then rebinds it on every call to whichever dlnaManager is
     * current, because onBindFullView can swap the manager.
     */
    private void attachDlnaPlayer() {
        if (dlnaPlayerView == null) {
            dlnaPlayerView = new DLNAPlayerView(getContext());
            dlnaPlayerView.setOnTouchListener(this);
        }

        // Takes the view off any earlier parent first, since addView throws for a view that
        // already has a parent.
        if (dlnaPlayerView.getParent() != null) {
            ((ViewGroup) dlnaPlayerView.getParent()).removeView(dlnaPlayerView);
        }

        dlnaPlayerView.setDLNAManager(dlnaManager);
        dlnaPlayerView.resetView();
        // Entering fullscreen from the cast player sends the same event, 15 with 1, as the
        // fullscreen button.
        dlnaPlayerView.setOnEventListener(new DLNAPlayerView.OnEventListener() {
            @Override
            public void onExitFullscreen() {}

            @Override
            public void onEnterFullscreen() {
                sendEvent((byte) 15, 1);
            }
        });
        addView(dlnaPlayerView);
    }

    /**
     * Turns a pixel drag into progress percent points: a 50 px drag becomes 10 points, so crossing
     * the full 0 to 100 range needs a 500 px drag.
     */
    private float scaleScrollDistance(float scaled) {
        scaled /= 5;
        return scaled;
    }

    /**
     * Changes the control panel's existing layout params in place; addRule with 0 removes a rule,
     * so exactly one of centring and bottom alignment is active.
     */
    private void setCenteredLayout(boolean centered) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
        if (centered) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    /**
     * Builds the more menu on first need with hostContext and the shared click listener; onClick
     * and onStopPlayback both call this before using moreView.
     */
    private void ensureMoreView() {
        if (moreView == null) {
            moreView = new ElementMoreView(hostContext);
            moreView.setOnMoreViewClickListener(moreViewClickListener);
        }
    }

    /** convert MotionEvent from Video's coordinate system to WebView's. */
    private MotionEvent toWebViewEvent(MotionEvent ev) {
        // The offset is this view's position in its parent minus the WebView's position (top mode)
        // or its scroll offset; e.g. y=400 with scrollY=150 shifts the event down by 250.
        float x0 = getX();
        float y0 = getY();

        if (webView != null) {
            float dx;
            float dy;
            if (topMode) {
                dx = webView.getX();
                dy = webView.getY();
            } else {
                dx = webView.getScrollX();
                dy = webView.getScrollY();
            }
            x0 = x0 - dx;
            y0 = y0 - dy;
        }

        // obtain makes a new event, so the caller's event, which the gesture detector also reads,
        // keeps its own coordinates.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.offsetLocation(x0, y0);
        return copy;
    }

    /**
     * Only removes the cast player from its parent; the instance is kept for the next
     * attachDlnaPlayer.
     */
    private void detachDlnaPlayer() {
        if (dlnaPlayerView == null) {
            return;
        }

        if (dlnaPlayerView.getParent() != null) {
            ((ViewGroup) dlnaPlayerView.getParent()).removeView(dlnaPlayerView);
        }
    }

    /**
     * The translated ACTION_DOWN of the current gesture, held back until a vertical scroll is
     * recognised, so the WebView receives a gesture that begins with a down event.
     */
    private MotionEvent pendingTouchEvent;
    /**
     * Fed by onTouch for every event on this view; each callback below does nothing, or returns
     * early, while the mobile-connection tips view is attached.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (MobileConnectTipsView.getInstance(hostContext).isAttached()) {
                return true;
            }
            // A double tap always sends event 12 with 2, and resumes playback only when playState
            // is 5 and pauseLocked is false.
            sendEvent((byte) 12, 2);
            if (playState == 5 && !pauseLocked) {
                resumePlay();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (MobileConnectTipsView.getInstance(hostContext).isAttached()) {
                return;
            }
            // Only for non-live content in playState 4 when longPressBlocked is not set; the rate,
            // position and time are saved first, so endLongPress (called on UP and CANCEL) has
            // what the temporary 3.0x rate replaced.
            if (!longPressBlocked && !isLive && playState == 4) {
                rateBeforeLongPress = playbackRate;
                longPressStartPosition = getCurrentPosition();
                longPressStartTime = System.currentTimeMillis();
                setPlaybackRateBind(3.0F);
                hideControls();
                int oldOrientation = hostContext.getResources().getConfiguration().orientation;
                isLongPressing = true;
                longPressMask.setVisibility(VISIBLE);
                longPressAnimView.setVisibility(View.VISIBLE);
                longPressAnimView.playAnimation();
                // Animation size is the dimension resource scaled by getResizeRatio; e.g. a 200 px
                // width with a ratio of 0.5 gives 100 px.
                int w = (int) (hostContext.getResources().getDimensionPixelOffset(R.dimen.element_video_longpress_animation_width) * getResizeRatio());
                int h = (int) (hostContext.getResources().getDimensionPixelOffset(R.dimen.element_video_longpress_animation_height) * getResizeRatio());
                if (isOnLeftSide(e)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftLongPressAnim.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    leftLongPressAnim.setLayoutParams(layoutParams);
                    leftLongPressAnim.setScale(getResizeRatio());
                    leftLongPressAnim.setVisibility(View.VISIBLE);
                    leftLongPressAnim.playAnimation();
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLongPressAnim.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    // Pins the right-side animation to the right edge: a 600 px wide view with
                    // w=120 gives a left margin of 480.
                    layoutParams.leftMargin = getWidth() - w;
                    rightLongPressAnim.setLayoutParams(layoutParams);
                    rightLongPressAnim.setScale(getResizeRatio());
                    rightLongPressAnim.setVisibility(View.VISIBLE);
                    rightLongPressAnim.playAnimation();
                }
                orientation = oldOrientation;
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (MobileConnectTipsView.getInstance(hostContext).isAttached()) {
                horizontalScrolling = false;
            } else {
                // While the tips view is attached the flag is forced off; otherwise it is only
                // ever set here, so a gesture that turns horizontal stays a seek until the next
                // down.
                if (Math.abs(distanceX) > touchSlop) {
                    horizontalScrolling = true;
                }
            }
            // scrolled is what makes onTouch start forwarding to the WebView; a gesture that went
            // horizontal first never sets it.
            if (!horizontalScrolling && Math.abs(distanceY) > touchSlop) {
                scrolled = true;
            }

            // distanceX is the previous x minus the current x, so it is negative for a rightward
            // drag; negating it makes a rightward drag move progress forward.
            if (horizontalScrolling && !isLive) {
                setPlayProgressBar(scaleScrollDistance(-distanceX));
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (MobileConnectTipsView.getInstance(hostContext).isAttached()) {
                return true;
            }
            // Fires only after the double-tap timeout passes, so a double tap never toggles the
            // controls as well.
            toggleControls();

            return true;
        }
    });
    /**
     * Minimum movement in pixels before onScroll treats a drag as horizontal or vertical.
     */
    private int touchSlop = ViewConfiguration.get(hostContext).getScaledTouchSlop();
    /**
     * Applies the picked rate through setPlaybackRateBind and then reports event 103.
     */
    private MultipleSpeedSelectViewClickListener speedClickListener = new MultipleSpeedSelectViewClickListener() {
        @Override
        public void onSpeedSelected(String speedText, float speedRateInPercent) {
            setPlaybackRateBind(speedRateInPercent);
            sendEvent((byte) 103);
        }
    };

    /**
     * The popup is placed from its dimension-based size plus this view's size and on-screen
     * position; keepControlsShown stops the controls from auto-hiding behind the open popup.
     */
    private void showSpeedSelectView() {
        int popWidth = hostContext.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_dialog_width_for_element);
        int popHeight = hostContext.getResources().getDimensionPixelOffset(R.dimen.multiple_speed_select_dialog_height_for_element);
        int width = getWidth();
        int height = getHeight();
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (speedSelectView == null) {
            speedSelectView = new MultipleSpeedSelectView(hostContext, R.layout.video_multiple_speed_select_dialog_for_element);
            speedSelectView.setOnMoreViewClickListener(speedClickListener);
        }
        keepControlsShown();
        speedSelectView.setSpeedRatio(playbackRate);
        speedSelectView.showPopup(this, popWidth, popHeight, width, height, location[0], location[1], false, false);
    }

    public void dismissSpeedSelectView() {
        if (speedSelectView != null) {
            speedSelectView.dismissPopup();
        }
    }

    /**
     * Until the first onPrepared clears firstLoad, the controls cannot be enabled whatever the
     * superclass decides.
     */
    @Override
    protected boolean isControlsEnabled() {
        if (firstLoad) {
            return false;
        }
        return super.isControlsEnabled();
    }

    /**
     * These three checks need both the feature permission and a large or max size mode;
     * updateControlVisibility uses them to show or hide the buttons.
     */
    public boolean isDlnaVisible() {
        return canShowDlna() && (adaptiveViewModel.isLargeMode() || adaptiveViewModel.isMaxMode());
    }

    public boolean isDownloadVisible() {
        return canShowDownload() && (adaptiveViewModel.isLargeMode() || adaptiveViewModel.isMaxMode());
    }

    public boolean isMiniVisible() {
        return canShowMini() && (adaptiveViewModel.isLargeMode() || adaptiveViewModel.isMaxMode());
    }

    /**
     * The global ConfigureManager switch is checked before the player's own flag; both must allow
     * DLNA, and each outcome is logged.
     */
    public boolean canShowDlna() {
        if (!ConfigureManager.getInstance().isDlnaEnabled()) {
            LogEx.info(TAG, "can show DLNA, config: false");
            return false;
        }
        if (isDlnaDisabled()) {
            LogEx.info(TAG, "can show DLNA, player config: false");
            return false;
        }
        LogEx.info(TAG, "can show DLNA, true");
        return true;
    }

    @Override
    public void applyUiSize(int sizeMode) {
        super.applyUiSize(sizeMode);
    }

    /**
     * Download is also refused for live streams, on top of the global and player switches.
     */
    public boolean canShowDownload() {
        if (!ConfigureManager.getInstance().isDownloadEnabled()) {
            LogEx.info(TAG, "can show download, config: false");
            return false;
        }

        if (isDownloadDisabled() || isLive) {
            LogEx.info(TAG, "can show download, player config: false, isLive:" + isLive);
            return false;
        }
        LogEx.info(TAG, "can show mini: true");
        return true;
    }

    /**
     * Mini mode needs both the global switch and the player's own flag to allow it.
     */
    public boolean canShowMini() {
        if (!ConfigureManager.getInstance().isMiniEnabled()) {
            LogEx.info(TAG, "can show mini, config: false");
            return false;
        }

        if (isMiniDisabled()) {
            LogEx.info(TAG, "can show mini, player config: false");
            return false;
        }
        LogEx.info(TAG, "can show download: true");
        return true;
    }

    /**
     * Only the first prepare clears firstLoad and pauseLocked; every prepare refreshes isLive
     * before updateControlVisibility, because the live and seek rows depend on it.
     */
    @Override
    protected void onPrepared() {
        super.onPrepared();

        if (firstLoad) {
            firstLoad = false;

            pauseLocked = false;
        }
        isLive = getIsLive();
        updateControlVisibility();

        // play immediately if casting
        if (dlnaManager.isCasting()) {
            play();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hey5_layout_element_video_view;
    }

    /**
     * ensureMoreView comes first so removeSelf always has a menu; casting stops (with -1) only
     * when this view has a URL and it differs from the one being cast, so a null URL leaves
     * casting running.
     */
    @Override
    protected void onStopPlayback() {
        ensureMoreView();
        moreView.removeSelf();
        super.onStopPlayback();

        // cancel casting video if url is different
        if (dlnaManager.isCasting() && getUrl() != null && !getUrl().equals(dlnaManager.getCurrentUrl())) {
            dlnaManager.stopCasting(-1L);
        }
    }

    /**
     * Takes over the full view's DLNAManager, so both views share one casting state, then shows or
     * removes the cast player to match it.
     */
    @Override
    public void onBindFullView(Hey5VideoView fullView) {
        super.onBindFullView(fullView);
        if (fullView instanceof Hey5FullVideoView) {
            dlnaManager = fullView.dlnaManager;

            if (dlnaManager.isCasting()) {
                attachDlnaPlayer();
                dlnaManager.setCastingChangeListener(castingChangeListener);
            } else {
                detachDlnaPlayer();
            }
        }
    }

    /**
     * Sets only the mask's text, colour and background; showMiniMask and hideMiniMask control
     * whether it shows. The cast requires tv_mini_mask to be a TextView in the layout.
     */
    public void showAudioModeUi() {
        ((TextView) miniModeMask).setText(R.string.audio_mode_description);
        ((TextView) miniModeMask).setTextColor(getResources().getColor(R.color.audio_mode_bg_text_color));
        miniModeMask.setBackgroundResource((R.drawable.ic_audio_mode_bg));
    }

    /**
     * Touches are intercepted from this point, so the controls underneath cannot be used while the
     * mask shows.
     */
    public void showMiniMask() {
        interceptTouches = true;
        miniModeMask.setVisibility(VISIBLE);
    }

    /**
     * Mini-mode variant of the mask: different text, text colour and a plain colour background.
     */
    public void showMiniModeUi() {
        ((TextView) miniModeMask).setText(R.string.mini_video_mode_description);
        ((TextView) miniModeMask).setTextColor(getResources().getColor(R.color.mini_mode_bg_text_color));
        miniModeMask.setBackgroundColor(getResources().getColor(R.color.mini_mode_bg_color));
    }

    /**
     * The top panel is added only when the layout contains one.
     */
    @Override
    protected void addTouchableViews(List<View> touchableViews) {
        touchableViews.add(controlPanel);
        touchableViews.add(fullscreenButton);
        touchableViews.add(bottomControl);
        View topPanel = findViewById(R.id.layout_top_panel);
        if (topPanel != null) {
            touchableViews.add(topPanel);
        }
    }

    /**
     * Undoes showMiniMask: touches reach the child views again.
     */
    public void hideMiniMask() {
        interceptTouches = false;
        miniModeMask.setVisibility(GONE);
    }

    /**
     * setVisibilityIfChanged skips views already in the wanted state; a live stream shows the live
     * badge and hides the bottom seek row, and anything else does the reverse.
     */
    public void updateControlVisibility() {
        ViewUtils.setVisibilityIfChanged(downloadButton, isDownloadVisible() ? VISIBLE : GONE);
        ViewUtils.setVisibilityIfChanged(findViewById(R.id.bottom_seek_layout), isLive ? GONE : VISIBLE);
        ViewUtils.setVisibilityIfChanged(findViewById(R.id.live), isLive ? VISIBLE : GONE);
        ViewUtils.setVisibilityIfChanged(miniButton, isMiniVisible() ? VISIBLE : GONE);
        ViewUtils.setVisibilityIfChanged(dlnaButton, isDlnaVisible() ? VISIBLE : GONE);
    }

    /**
     * While the tips view is attached every click is dropped, including the superclass handling.
     */
    @Override
    public void onClick(View v) {
        if (MobileConnectTipsView.getInstance(hostContext).isAttached()) {
            return;
        }
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.video_speed) {
            showSpeedSelectView();
            sendEvent((byte) 102);
        } else if (id == R.id.video_more) {
            ensureMoreView();
            // Share visibility is taken before keepControlsShown runs, so it reflects whether the
            // controls were showing at the moment of the click.
            moreView.setDownloadShow(canShowDownload());
            moreView.setShareShow(!isControlsShown());
            moreView.setMiniShow(canShowMini());
            keepControlsShown();
            moreView.setWebPageInfo(getWebUrl(), getTitle(), getUrl());
            moreView.show2(this, adaptiveViewModel.sizeMode);
            moreView.setCollectShow(collected);
        } else if (id == R.id.fullscreen) {
            sendEvent((byte) 15, 1);
        } else if (id == R.id.btn_replay) {
            setPlaybackRateBind(1.0F);
        } else if (id == R.id.video_top_mode_close) {
            sendEvent((byte) 21);
        } else if (id == R.id.video_dlna) {
            // Builds the cast source from the page's playback data and the current rate, opens the
            // DLNA dialog (hostContext must be a FragmentActivity), and registers
            // castingChangeListener so start and stop come back here.
            if (webControllerCallback != null) {
                PlaybackData data = webControllerCallback.getPlaybackData();
                DLNASource source = new DLNASource()
                        .setFormat(data.format)
                        .setReferrer(data.referrer)
                        .setSubtitleUrl(data.subtitleUrl)
                        .setMediaType(3)
                        .setSpeed(playbackRate)
                        .setStartBuffer(data.startBuffer);
                dlnaManager.getPlayer2().setDataSource(source);
                dlnaManager.showFullscreenDialog((FragmentActivity) hostContext, false);
                dlnaManager.setCastingChangeListener(castingChangeListener);
            }
        }
    }

    /**
     * On start, the cast player begins at the local position and duration, and this view's play is
     * called; on stop, the player is removed, local playback pauses, and it seeks to the cast
     * position, narrowed to an int.
     */
    private DLNAManager.OnCastingChangeListener castingChangeListener = new DLNAManager.OnCastingChangeListener() {

        @Override
        public void onCastingStarted() {
            attachDlnaPlayer();
            dlnaPlayerView.startPlay(getCurrentPosition(), getTotalDuration());
            Hey5ElementVideoView.this.play();
        }

        @Override
        public void onCastingStopped(long currentPosition) {
            detachDlnaPlayer();
            Hey5ElementVideoView.this.pause();
            seekToPosition((int) currentPosition);
        }
    };

    /**
     * The manager may be shared with the full view, so the listener is cleared to stop callbacks
     * into a view that is off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        dlnaManager.setCastingChangeListener(null);
    }

    /**
     * While the mini mask shows, this view takes every touch before any child sees it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouches) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The width goes to the model before super.onMeasure, so a size-mode change can alter child
     * visibility before this measure pass runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        adaptiveViewModel.onWidthChanged(widthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * scrolled marks a gesture recognised as a vertical page scroll; touchDownPending says the
     * held down event has not yet been replayed to the WebView.
     */
    private boolean scrolled = false;
    private boolean touchDownPending = false;

    /**
     * Events on this view are always consumed; on DOWN the flags are reset and a translated copy
     * of the down is held back.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == this) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // let GestureDetector parse it
                    scrolled = false;
                    touchDownPending = true;
                    horizontalScrolling = false;
                    gestureDetector.onTouchEvent(event);
                    pendingTouchEvent = toWebViewEvent(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // let GestureDetector parse it
                    gestureDetector.onTouchEvent(event);
                    // After a scroll is recognised, the held down is replayed once, then each move
                    // follows it, so the WebView gets down before any move.
                    if (scrolled && webView != null) {
                        if (touchDownPending) {
                            touchDownPending = false;
                            webView.onTouchEvent(pendingTouchEvent);
                        }
                        // convert event coordinate
                        webView.onTouchEvent(toWebViewEvent(event));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // let GestureDetector parse it
                    gestureDetector.onTouchEvent(event);
                    if (webView != null) {
                        event = toWebViewEvent(event);
                        if (!scrolled) {
                            // A gesture that never scrolled reaches the WebView as a cancel rather
                            // than an up, so the page does not treat a tap on the video as its own
                            // click.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        webView.onTouchEvent(event);
                    }
                    pendingTouchEvent = null;
                    // Any long-press speed-up and any seek in progress end on both UP and CANCEL.
                    endLongPress();
                    finishSeekGesture();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    gestureDetector.onTouchEvent(event);
                    if (scrolled && webView != null) {
                        webView.onTouchEvent(toWebViewEvent(event));
                    }
                    pendingTouchEvent = null;
                    endLongPress();
                    finishSeekGesture();
                    break;
            }

            return true;
        } else if (view == dlnaPlayerView) {
            // pass touch to WebView
            if (webView != null) {
                // convert event coordinate
                event = toWebViewEvent(event);
                // Touches on the cast player go straight through to the WebView, so the page can
                // still scroll over it.
                webView.onTouchEvent(event);
            }

            return true;
        }

        // Touches on any other view fall back to the superclass handling.
        return super.onTouch(view, event);
    }

    /**
     * Does nothing unless a drag seek is running; seek bar progress is a percentage, e.g. 40 with
     * a 120000 ms duration gives a seek to 48000 ms.
     */
    private void finishSeekGesture() {
        if (progressBar == null || seekBar == null) {
            return;
        }

        if (!isSeeking) {
            return;
        }

        int seekMsec = 0;
        if (seekBar instanceof ProgressSeekBar) {
            seekMsec = seekBar.getProgress() * getDuration() / 100;
            ((ProgressSeekBar) seekBar).setFromAndToProgress(0, 0);
        }

        if (bottomProgressBar != null) {
            bottomProgressBar.setFromAndToProgress(0, 0);
            bottomProgressBar.setProgress((int) seekProgress);
            bottomProgressBar.invalidate();
        }

        // Event 101 reports the gesture's start and end progress.
        sendEvent((byte) 101, "gesture", seekStartProgress, seekBar.getProgress());

        seekToPosition(seekMsec);

        onSeekFinished();

        // Clearing isSeeking lets the next drag take a fresh snapshot in setPlayProgressBar; the
        // thin progress bar replaces the seek bar again.
        isSeeking = false;
        scheduleHideControls();
        seekBar.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * The first call of a drag records the start position and progress and swaps the thin bar for
     * the seek bar; later calls add their delta, clamped to 0..100, e.g. 30, then +10 gives 40,
     * then +70 gives 100.
     */
    private void setPlayProgressBar(float distanceX) {
        if (progressBar == null || seekBar == null) {
            return;
        }

        if (!isSeeking) {
            int currentPosition = getCurrentPositionWhenPlaying();
            if (currentPosition >= 0) {
                currentTimeText.setText(formatTime(currentPosition));
            }
            seekStartPosition = getCurrentPositionWhenPlaying();
            seekProgress = progressBar.getProgress();
            seekStartProgress = (int) seekProgress;

            isSeeking = true;
            seekCommitted = false;
            cancelHideControls();
            seekBar.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
        seekProgress += distanceX;
        if (seekProgress < 0) {
            seekProgress = 0;
        } else if (seekProgress > 100) {
            seekProgress = 100;
        }
        int progress;
        // Playback position as a percent for the from marker; a zero duration gives 0 instead of
        // dividing by zero.
        if (getTotalDuration() == 0) {
            progress = 0;
        } else progress = getCurrentPositionWhenPlaying() * 100 / getTotalDuration();
        progressBar.setProgress((int) seekProgress);
        if (seekBar instanceof ProgressSeekBar) {
            ((ProgressSeekBar) seekBar).setFromAndToProgress(progress, (int) seekProgress);
        }

        if (bottomProgressBar != null) {
            bottomProgressBar.setFromAndToProgress(progress, (int) seekProgress);
            bottomProgressBar.setProgress((int) seekProgress);
            bottomProgressBar.setSecondaryProgress(0);
            bottomProgressBar.invalidate();
        }
        seekBar.setProgress((int) seekProgress);
        seekBar.requestLayout();
        updateSeekTip(true, (int) seekProgress);
    }

    /**
     * viewType is set before super.initViews; this view gets its own DLNAManager here, which
     * onBindFullView may later replace with the full view's.
     */
    @Override
    protected void initViews(Context context) {
        viewType = 0;
        super.initViews(context);

        adaptiveViewModel = new AdaptiveViewModel(context);
        adaptiveViewModel.setSizeChangeListener(new AdaptiveViewModel.OnSizeChangeListener() {
            @Override
            public void onSizeModeChanged(int newSizeMode) {
                applyLayoutForSize(newSizeMode);
            }
        });

        dlnaManager = new DLNAManager();
        fullscreenButton = findViewById(R.id.fullscreen);
        miniModeMask = findViewById(R.id.tv_mini_mask);
        bottomControl = findViewById(R.id.bottom_control);
        topModeCloseView = findViewById(R.id.video_top_mode_close);
        dlnaButton = findViewById(R.id.video_dlna);

        fullscreenButton.setOnClickListener(this);
        topModeCloseView.setOnClickListener(this);
        dlnaButton.setOnClickListener(this);
    }

    /**
     * The close button shows only in top mode and only when it is not asked to be hidden.
     */
    public void setIsTopMode(boolean isTopMode, boolean mIsHideTopCloseView) {
        topMode = isTopMode;
        ViewUtils.setVisibilityIfChanged(topModeCloseView, (topMode && !mIsHideTopCloseView) ? VISIBLE : GONE);
    }

    /**
     * Size is width minus x and height minus y, e.g. x=20 and width=380 give 360 px; the view is
     * then placed with translation rather than margins.
     */
    @Override
    public void setSelfViewLayout(int x, int y, int width, int height) {
        super.setSelfViewLayout(x, y, width, height);
        ViewGroup.LayoutParams layoutParams1 = getLayoutParams();
        layoutParams1.width = width - x;
        layoutParams1.height = height - y;

        setLayoutParams(layoutParams1);
        setTranslationY(y);
        setTranslationX(x);
    }

    @Override
    public void setUiPlaybackRate(float playbackRate) {
        super.setUiPlaybackRate(playbackRate);
        // speedText can be null, so the formatted rate is written only when it exists.
        if (speedText != null) {
            speedText.setText(AllUtils.formatSpeed(playbackRate, hostContext));
        }
    }

    @Override
    public void setVisibleByType(int type, int visibility) {
        // Type 0 is the whole view and type 3 the overlay; any other type is ignored.
        if (type == 0) {
            ViewUtils.setVisibilityIfChanged(this, visibility);
        }
        if (type == 3) {
            ViewUtils.setVisibilityIfChanged(overlayView, visibility);
        }
    }

    /**
     * Target of the forwarded page-scroll touches and the reference for toWebViewEvent; with null,
     * nothing is forwarded.
     */
    public void setWebView(ViewGroup webView) {
        this.webView = webView;
    }

    @Override
    public void onReset() {
        super.onReset();
    }
}

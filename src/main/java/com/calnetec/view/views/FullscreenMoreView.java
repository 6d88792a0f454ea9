/*
 * Builds the More panel for a fullscreen video and shows it in a PopupWindow anchored to the
 * player container passed to show3. The download, share, collect, mini, audio and gesture buttons
 * go through onClick. The ratio and size radio buttons go through sizeClickListener, which is
 * attached each time the view is attached to a window. Both routes report to the
 * FullscreenMoreViewClickListener set by setOnMoreViewClickListener. The URLs and title from
 * setWebPageInfo feed download, share and collect, and show3 reapplies the visibility flags stored
 * by the setters; share, audio and gesture read the container that show3 stores.
 */
package com.calnetec.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.utils.PhoneUtils;
import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.controller.external.CollectManager;
import com.calnetec.view.controller.external.ConfigureManager;
import com.calnetec.view.controller.external.ShareManager;
import com.calnetec.view.listener.FullscreenMoreViewClickListener;
import com.calnetec.view.utils.DimenUtils;
import com.calnetec.view.video.Hey5VideoView;

/**
 * Full screen mode More View
 *
 */
public class FullscreenMoreView extends LinearLayout implements View.OnClickListener {
    private RadioGroup ratioGroup;
    private ScreenTileRadioButton ratioFillButton;
    private ScreenTileRadioButton ratioWrapButton;
    private ScreenTileRadioButton ratioCropButton;
    private RadioGroup sizeGroup;
    private ScreenSizeRadioButton size50Button;
    private ScreenSizeRadioButton size100Button;
    private ScreenSizeRadioButton size150Button;
    private ScreenSizeRadioButton size200Button;
    private MoreViewButton downloadButton;
    private MoreViewButton shareButton;
    private MoreViewButton collectButton;
    private MoreViewButton miniButton;
    private MoreViewButton audioButton;
    private MoreViewButton gestureButton;
    private FullscreenMoreViewClickListener clickListener;
    /**
     * Holds the last non-empty URL given to setWebPageInfo, or the one ensurePageUrl gets from the
     * listener when none is stored.
     */
    private String pageUrl;
    private String pageTitle;
    private String downloadUrl;
    private PopupWindow popupWindow;

    /**
     * Player container from the latest show3: it anchors the popup and the gesture guide, and
     * shareView takes the frame from it.
     */
    private ViewGroup videoContainer;
    private boolean portrait;
    /**
     * The visibility flags are remembered so each show3 call can apply them again after the
     * setters have run.
     */
    private boolean downloadShown = true;
    private boolean shareShown = true;
    private boolean collectShown = true;
    private boolean miniShown = true;
    /**
     * Guards against reentry: while one of these is true, collectPage, cancelCollect or shareView
     * returns at once without acting.
     */
    private boolean collecting = false;
    private boolean sharing = false;
    /**
     * Set for 400 ms after a handled click, so further taps are ignored until the delayed action
     * and the dismissal have run.
     */
    private boolean clickLocked = false;
    private Context context;
    private CollectManager collectManager;

    private FullscreenGestureGuideView gestureGuideView;


    public FullscreenMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FullscreenMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.more_view_fullscreen, this);
        setBackgroundResource(R.drawable.more_view_fullscreen_bg);
        setOrientation(LinearLayout.VERTICAL);

        // The collect button starts hidden when the collect manager reports collecting as
        // disabled.
        collectManager = new CollectManager();
        collectShown = collectManager.isCollectEnabled();

        downloadButton = findViewById(R.id.more_download);
        miniButton = findViewById(R.id.more_mini);
        collectButton = findViewById(R.id.more_collect);
        shareButton = findViewById(R.id.more_share);
        audioButton = findViewById(R.id.more_audio);
        gestureButton = findViewById(R.id.more_gesture);

        downloadButton.setVisibility(downloadShown ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(shareShown ? View.VISIBLE : View.GONE);
        collectButton.setVisibility(collectShown ? View.VISIBLE : View.GONE);
        miniButton.setVisibility(miniShown ? View.VISIBLE : View.GONE);
        audioButton.setVisibility(miniShown ? View.VISIBLE : View.GONE);

        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
        }
        if (collectButton != null) {
            collectButton.setOnClickListener(this);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
        if (miniButton != null) {
            miniButton.setOnClickListener(this);
        }
        if (gestureButton != null) {
            gestureButton.setOnClickListener(this);
        }
        // Taps on the panel background also reach onClick. They match no button id, so they only
        // lock clicks and close the popup after 400 ms.
        setOnClickListener(this);

        ratioGroup = findViewById(R.id.group_ratio);
        sizeGroup = findViewById(R.id.group_size);

        ratioWrapButton = findViewById(R.id.screen_ratio1);
        ratioFillButton = findViewById(R.id.screen_ratio2);
        ratioCropButton = findViewById(R.id.screen_ratio3);

        size50Button = findViewById(R.id.screen_size_50);
        size100Button = findViewById(R.id.screen_size_100);
        size150Button = findViewById(R.id.screen_size_150);
        size200Button = findViewById(R.id.screen_size_200);

        setDefaultChecks();
    }

    private void setDefaultChecks() {
        uncheckSizeButtons();
        uncheckRatioButtons();
        // ScreenSizeRadioButton keeps its own checked look through setChecked and setUnchecked, so
        // every size button is cleared before the 100% one is marked.
        size100Button.setChecked();
    }

    /**
     * 展示画面比例和窗口size选择
     *
     * @param container 播放器
     */
    public void show3(ViewGroup container, boolean isPortrait) {
        // The container and orientation are kept for the gesture guide, share and audio actions,
        // which run after the popup is already shown.
        this.videoContainer = container;
        this.portrait = isPortrait;

        // A PopupWindow needs a content view with no parent, so any earlier popup is closed and
        // this view is detached before a new PopupWindow wraps it.
        dismiss();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        int popWinWidth;
        int popWinHeight;
        Context context = container.getContext();

        // In portrait the panel spans the full width, is 396 dp tall and sits at the bottom. In
        // landscape it is a 264 dp wide column at the end edge, with its height taken from the
        // screen height minus 28 dp and then capped.
        if (isPortrait) {
            popWinHeight = DimenUtils.dp2px(396);
            popWinWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            setBackgroundResource(R.drawable.video_multiple_speed_bg_for_full_portrait);
            popupWindow = new PopupWindow(this, popWinWidth, popWinHeight);
            popWinHeight = PhoneUtils.getScreenWidth(context);
            DimenUtils.dp2px(40);
        } else {
            popWinWidth = DimenUtils.dp2px(264);
            popWinHeight = PhoneUtils.getScreenHeight(getContext()) - DimenUtils.dp2px(28);
            if (popWinHeight > DimenUtils.dp2px(350)) {
                popWinHeight = DimenUtils.dp2px(338);
            }

            setBackgroundResource(R.drawable.video_multiple_speed_bg_for_full);
            popupWindow = new PopupWindow(this, popWinWidth, popWinHeight);
            DimenUtils.dp2px(40);
        }

        // Icons and padding depend on the portrait field, so this call runs after the field is
        // set. In the visibility updates below, share needs both the global configuration and its
        // own flag, and audio needs the configuration and the mini flag.
        updateIconsForOrientation();

        //如果有下载,则显示下载按钮
        downloadButton.setVisibility(downloadShown ? VISIBLE : GONE);
        //显示分享按钮
        ViewUtils.setVisibilityIfChanged(shareButton, ConfigureManager.getInstance().isShareEnabled() && shareShown ? VISIBLE : GONE);
        //显示收藏按钮
        ViewUtils.setVisibilityIfChanged(collectButton, collectShown ? VISIBLE : GONE);
        //显示音频按钮
        ViewUtils.setVisibilityIfChanged(audioButton, ConfigureManager.getInstance().isAudioEnabled() && miniShown ? VISIBLE : GONE);

        // Runs after all the visibility changes, so the grid is laid out with only the buttons
        // that are still visible.
        GridLayout gridLayout = findViewById(R.id.grid_layout);
        ViewUtils.relayoutGridWeighted(gridLayout);

        // With a background drawable set and outside touches enabled, a tap outside closes the
        // popup. Because it is not focusable, focus stays with the player window.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(isPortrait ?
                R.style.anim_multiple_speed_select_portrait : R.style.anim_multiple_speed_select);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The 20 dp x offset is applied relative to the chosen gravity: bottom in portrait, end
        // and vertically centered in landscape.
        int x = DimenUtils.dp2px(20);
        int y = 0;

        popupWindow.showAtLocation(container, isPortrait ?
                Gravity.BOTTOM : Gravity.END | Gravity.CENTER_VERTICAL, x, y);

        //设置收藏按钮的状态
        if (collectManager != null && collectManager.isCollected(pageUrl)) {
            // The collect state is read from the manager again on every show, so the button
            // reflects a change made while the panel was closed.
            collectButton.setSelected(true);
            collectButton.setText(R.string.collected);
        } else if (collectManager != null && !collectManager.isCollected(pageUrl)) {
            collectButton.setSelected(false);
            collectButton.setText(R.string.collection);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach gives the ratio and size children sizeClickListener, replacing any listener
        // set before.
        for (int i = 0; i < ratioGroup.getChildCount(); i++) {
            View child = ratioGroup.getChildAt(i);
            child.setOnClickListener(sizeClickListener);
        }

        for (int i = 0; i < sizeGroup.getChildCount(); i++) {
            View child = sizeGroup.getChildAt(i);
            child.setOnClickListener(sizeClickListener);
        }
    }


    public void onPortraitChanged(boolean landscape) {
    }

    private void updateIconsForOrientation() {
        // Landscape uses no padding and the default ratio icons. Portrait adds 10 dp padding on
        // the left, top and right and uses the portrait icon set.
        if (!portrait) {
            setPadding(0, 0, 0, 0);
            ratioWrapButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_screen_ratio_wrap, 0, 0);
            ratioFillButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_screen_ratio_fill, 0, 0);
            ratioCropButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_screen_ratio_crop, 0, 0);
        } else {
            int padding = DimenUtils.dp2px(10);
            setPadding(padding, padding, padding, 0);
            ratioWrapButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_screen_ratio_wrap_portrait, 0, 0);
            ratioFillButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_screen_ratio_fill_portrait, 0, 0);
            ratioCropButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_screen_ratio_crop_portrait, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while an earlier click is still inside its 400 ms lock window.
        if (clickLocked) {
            return;
        }

        int id = v.getId();
        // Download reports the stored download URL and title, then returns early, so it neither
        // locks clicks nor closes the popup.
        if (id == R.id.more_download) {
            downloadButton.animateClick();
            if (clickListener != null) {
                clickListener.onDownloadClick(downloadUrl, pageTitle);
            }
            return;
        }else if(id == R.id.more_collect){
            collectButton.animateClick();
            if(clickListener != null){
                // The listener gets the selected state from before the toggle: true means the page
                // was collected and is now being removed.
                clickListener.onCollectClick(collectButton.isSelected());
            }
            // The button changes state and label only when the manager reports success. A skipped
            // or failed call leaves it as it was.
            if(collectButton.isSelected()){
                boolean success = cancelCollect();
                if(success){
                    collectButton.setSelected(false);
                    collectButton.setText(R.string.collection);
                }
            }else{
                boolean success = collectPage();
                if(success){
                    collectButton.setSelected(true);
                    collectButton.setText(R.string.collected);
                }
            }
        }
        else if(id == R.id.more_share){
            shareButton.animateClick();
            shareView();
        }
        else if(id == R.id.more_mini){
            miniButton.animateClick();
            // The mini, audio and gesture actions run 400 ms later, the same delay used by the
            // unlock-and-dismiss step below.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(clickListener != null){
                        clickListener.onMiniClick();
                    }
                }
            },400);
        }
        else if(id == R.id.more_audio){
            audioButton.animateClick();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The event goes to the player only if the panel still has a parent when the
                    // delayed task runs.
                    if(getParent() != null){
                        ((Hey5VideoView)videoContainer).sendEvent((byte) 23, 1);
                    }
                }
            },400);
        }
        else if(id == R.id.more_gesture){
            gestureButton.animateClick();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGestureGuide();
                }
            },400);
        }

        // Every branch except download reaches this point, and so do taps on the panel itself.
        // Clicks are locked, and after 400 ms the lock clears and the popup closes.
        clickLocked = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
                dismiss();
            }
        },400);
    }

    /**
     * Adds the page to the collection. It returns false without acting when a collect call is
     * running, when the URL is still empty after ensurePageUrl, or when the page is already
     * collected.
     */
    private boolean collectPage(){
        boolean success = false;
        if(collecting || ensurePageUrl()){
            return success;
        }
        if(collectManager != null && !collectManager.isCollected(pageUrl)){
            // The collecting flag wraps the synchronous manager call and is cleared right after
            // it, whether or not the call succeeds.
            collecting = true;
            success = collectManager.addCollection(pageUrl, pageTitle);
            if(success){
                Toast.makeText(context, R.string.collected_success, Toast.LENGTH_SHORT).show();
            }
            collecting = false;

            return success;
        }
        return success;
    }

    /**
     * Works like collectPage in reverse: it removes the page and returns false when busy, when no
     * URL is found, or when the page is not collected.
     */
    private boolean cancelCollect(){
        boolean success = false;
        if(collecting || ensurePageUrl()){
            return success;
        }
        if(collectManager != null && collectManager.isCollected(pageUrl)){
            collecting = true;
            success = collectManager.removeCollection(pageUrl);
            if(success){
                Toast.makeText(context, R.string.collected_cancel, Toast.LENGTH_SHORT).show();
            }

            collecting = false;
            return success;
        }
        return success;
    }

    /**
     * 分享当前视频画面截图
     */
    private void shareView(){
        // Returns at once if a share is already running or no page URL can be found.
        if(sharing || ensurePageUrl()){
            return;
        }
        sharing = true;

        // Shares only when the container is a Hey5VideoView whose texture view gives a frame
        // bitmap. In every other case the method ends without notice.
        if(videoContainer != null && videoContainer instanceof Hey5VideoView){
            Hey5VideoView videoView = (Hey5VideoView)videoContainer;
            if(videoView != null){
                TextureView textureView = videoView.getHey5TextureView();
                if(textureView != null){
                    Bitmap bitmap = textureView.getBitmap();
                    if(bitmap != null){
                        if(clickListener != null) {
                            // The share data holds the page URL, the download URL, the captured
                            // frame, the title and the player's mode as text.
                            clickListener.onShareClick(ShareManager.createShareData(context, pageUrl, downloadUrl, bitmap, pageTitle, String.valueOf(videoView.getMode())));
                        }
                    }
                }
            }
        }

        // The body runs synchronously, so the flag is cleared on every path that gets past the
        // first check.
        sharing = false;
    }

    /**
     * Closes only the popup, whereas hideAll also closes the gesture guide.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void hideAll() {
        if (gestureGuideView != null) {
            gestureGuideView.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes the visibility right away but stores no flag, so the next show3 works out audio
     * visibility again from the configuration and the mini flag.
     */
    public void setAudioShow(boolean isShow) {
        if(audioButton != null){
            ViewUtils.setVisibilityIfChanged(audioButton, isShow ? VISIBLE : GONE);
        }
    }

    public void setDownloadShow(boolean isShow) {
        // The flag is stored for the next show3 and also applied now if the button exists.
        downloadShown = isShow;
        if (downloadButton != null) {
            ViewUtils.setVisibilityIfChanged(downloadButton, isShow ? VISIBLE : GONE);
        }
    }

    public void setMiniShow(boolean isShow) {
        miniShown = isShow;
        if (miniButton != null) {
            ViewUtils.setVisibilityIfChanged(miniButton, isShow ? VISIBLE : GONE);
        }
        // The audio button's visibility follows the mini setting.
        setAudioShow(isShow);
    }

    public void setOnMoreViewClickListener(FullscreenMoreViewClickListener listener
    ) {
        this.clickListener = listener;
    }

    /**
     * Maps the ratio code to a radio id: 1 to screen_ratio2 (fill), 2 to screen_ratio3 (crop), and
     * any other value to screen_ratio1 (wrap). These are the same codes sizeClickListener reports.
     */
    public void setScreenRatio(int videoRatio) {
        if (videoRatio == 1) {
            ratioGroup.check(R.id.screen_ratio2);
        } else if (videoRatio == 2) {
            ratioGroup.check(R.id.screen_ratio3);
        } else {
            ratioGroup.check(R.id.screen_ratio1);
        }
    }

    /**
     * 设置显示比例大小
     *
     * @param size
     */
    public void setScreenSize(float size) {
        // Only the exact floats 0.5, 1.0, 1.5 and 2.0 match a button. Any other value, such as
        // 0.75, clears the group and every button's checked look.
        int checkId = -1;
        if (size == 0.5F) {
            checkId = R.id.screen_size_50;
        } else if (size == 1.0F) {
            checkId = R.id.screen_size_100;
        } else if (size == 1.5F) {
            checkId = R.id.screen_size_150;
        } else if (size == 2.0F) {
            checkId = R.id.screen_size_200;
        }
        if (checkId == -1) {
            sizeGroup.clearCheck();
            uncheckSizeButtons();
        } else {
           // Both the RadioGroup check and the button's own checked look are set, since each is
           // kept separately.
           sizeGroup.check(checkId);
           selectSizeButton(checkId);
        }
    }

    /**
     * checkId must be one of the size button ids, because the view found for it is cast to
     * ScreenSizeRadioButton.
     */
    private void selectSizeButton(int checkId){
        uncheckSizeButtons();
        ScreenSizeRadioButton screenSizeRadioButton = (ScreenSizeRadioButton)findViewById(checkId);
        screenSizeRadioButton.setChecked();
    }

    public void setShareShow(boolean isShow) {
        shareShown = isShow;
        if (shareButton != null) {
            ViewUtils.setVisibilityIfChanged(shareButton, isShow ? VISIBLE : GONE);
        }
    }

    public void setWebPageInfo(String pageUrl, String pageTitle, String downloadUrl) {
        // An empty URL keeps the previous one, while the title and download URL are always
        // replaced, null included.
        if (!TextUtils.isEmpty(pageUrl)) {
            this.pageUrl = pageUrl;
        }
        this.pageTitle = pageTitle;
        this.downloadUrl = downloadUrl;
    }


    /**
     * For a tapped button, clears its group's checked look, plays its press animation and reports
     * either the size factor or the ratio code (0 wrap, 1 fill, 2 crop) to the listener.
     */
    private View.OnClickListener sizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each id belongs to at most one group, so only the tapped button's own group is
            // cleared.
            onSizeOrRatioClicked(id);

            if (id == R.id.screen_size_50) {
                size50Button.playPressAnimation();
                clickListener.onScreenSizeClick(0.5F);
            } else if (id == R.id.screen_size_100) {
                size100Button.playPressAnimation();
                clickListener.onScreenSizeClick(1.0F);
            } else if (id == R.id.screen_size_150) {
                size150Button.playPressAnimation();
                clickListener.onScreenSizeClick(1.5F);
            } else if (id == R.id.screen_size_200) {
                size200Button.playPressAnimation();
                clickListener.onScreenSizeClick(2.0F);
            } else if (id == R.id.screen_ratio1) {
                ratioWrapButton.playPressAnimation();
                clickListener.onScreenRatioClick(0);
            } else if (id == R.id.screen_ratio2) {
                ratioFillButton.playPressAnimation();
                clickListener.onScreenRatioClick(1);
            } else if (id == R.id.screen_ratio3) {
                ratioCropButton.playPressAnimation();
                clickListener.onScreenRatioClick(2);
            }
        }
    };

    /**
     * The guide is created once and reused, and is shown over the stored container in the stored
     * orientation.
     */
    private void showGestureGuide() {
        if (gestureGuideView == null) {
            gestureGuideView = new FullscreenGestureGuideView(getContext());
        }
        gestureGuideView.show(videoContainer, portrait);
    }

    /**
     * 点击尺寸或比例按钮时，先取消同组按钮的选中
     *
     * @param id
     */
    private void onSizeOrRatioClicked(int id) {
        // Each handler checks the id against its own group first, so passing any id to both is
        // harmless.
        handleSizeClick(id);
        handleRatioSelection(id);
    }

    private void handleSizeClick(int id) {
        if (id == R.id.screen_size_50 || id == R.id.screen_size_100
                || id == R.id.screen_size_150 || id == R.id.screen_size_200) {
            uncheckSizeButtons();
        }
    }

    private void handleRatioSelection(int id) {
        if (id == R.id.screen_ratio1 || id == R.id.screen_ratio2
                || id == R.id.screen_ratio3) {
            uncheckRatioButtons();
        }
    }

    private void uncheckRatioButtons() {
        ratioWrapButton.setUnchecked();
        ratioFillButton.setUnchecked();
        ratioCropButton.setUnchecked();
    }

    private void uncheckSizeButtons() {
        size50Button.setUnchecked();
        size100Button.setUnchecked();
        size150Button.setUnchecked();
        size200Button.setUnchecked();
    }

    /**
     * 如果pageUrl为空，获取一下
     *
     * @return 获取pageUrl后，仍为空，return true
     */
    private boolean ensurePageUrl(){
        // The listener is asked for a URL only when none is stored, and its answer is kept for
        // later calls.
        if(TextUtils.isEmpty(pageUrl)){
            pageUrl = clickListener.getPageUrl();
        }

        return TextUtils.isEmpty(pageUrl);
    }
}

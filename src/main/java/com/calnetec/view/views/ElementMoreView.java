/*
 * Shows a dimmed overlay of action buttons over a video or web page: download, mini mode, audio,
 * favourite, share and a gesture guide. show2 picks and inflates one of three grid layouts,
 * applies visibility from the show flags and ConfigureManager, attaches the overlay to the given
 * parent and fades it in. onClick routes each button: favourites go to CollectManager; share grabs
 * the current video frame; the rest are forwarded to MoreViewClickListener or to the parent video
 * view. Most actions also close the overlay 400 ms later. The page URL comes from setWebPageInfo,
 * or from the listener on first need.
 */
package com.calnetec.view.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.controller.external.CollectManager;
import com.calnetec.view.controller.external.ConfigureManager;
import com.calnetec.view.controller.external.ShareManager;
import com.calnetec.view.listener.MoreViewClickListener;
import com.calnetec.view.video.Hey5VideoView;

/**
 * The overlay itself is its own click listener, so a tap on the backdrop also goes through
 * onClick.
 */
public class ElementMoreView extends FrameLayout implements View.OnClickListener{
    /**
     * Root of the inflated button layout; null until the first show2, which forces the first
     * build.
     */
    private View rootView;

    private CollectManager collectManager;
    private Context context;

    // 2:small,3:large,其他:max
    private int layoutType = -1;

    private MoreViewButton downloadButton;
    private MoreViewButton miniButton;
    private MoreViewButton audioButton;
    private MoreViewButton collectButton;
    private MoreViewButton shareButton;
    private MoreViewButton gestureButton;

    private String pageTitle;
    private String pageUrl;
    private String pageImage;
    private MoreViewClickListener clickListener;

    private boolean downloadShow = true;
    private boolean shareShow = true;
    private boolean collectShow = true;
    private boolean miniShow = true;

    /**
     * Re-entry guards held only for the length of a synchronous collect, cancel or share call.
     */
    private boolean collecting = false;
    private boolean sharing = false;

    public ElementMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ElementMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 收藏
     * @return boolean
     */
    private boolean collect() {
        // Returns false when a favourite change is already running or no page URL can be found.
        // Otherwise adds the page only if it is not yet collected, so a page already in favourites
        // also yields false.
        if (collecting || resolvePageUrl()) {
            return false;
        }

        if (collectManager != null && !collectManager.isCollected(pageUrl)) {
            collecting = true;
            boolean result = collectManager.addCollection(pageUrl, pageTitle);
            if (result) {
                Toast.makeText(context, R.string.collected_success, Toast.LENGTH_SHORT).show();
            }
            collecting = false;
            return result;
        }
        return false;
    }

    /**
     * 解析页面地址
     * @return 地址仍为空时为 true
     */
    private boolean resolvePageUrl() {
        // Fills a missing URL from the listener once, and keeps it for later calls. The listener
        // must be set before any favourite or share action.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = clickListener.getPageUrl();
        }
        return TextUtils.isEmpty(pageUrl);
    }

    /**
     * 初始化
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;

        // Translucent black backdrop laid over the content underneath.
        setBackgroundColor(Color.parseColor("#b3000000"));
        setOnClickListener(this);

        collectManager = new CollectManager();
        // Whether favourites appear at all is fixed here from CollectManager; show2 applies it on
        // every showing.
        collectShow = collectManager.isCollectEnabled();
    }

    private void rebuildButtons() {
        int layoutId = R.layout.more_view_element_max;
        if (layoutType == 2) {
            layoutId = R.layout.more_view_element_small;
        } else if (layoutType == 3) {
            layoutId = R.layout.more_view_element_large;
        }


        // Clears the previous layout so a change of layout type does not leave stale buttons
        // behind.
        removeAllViews();

        rootView = inflate(getContext(), layoutId, this);

        downloadButton = rootView.findViewById(R.id.more_download);
        miniButton = rootView.findViewById(R.id.more_mini);
        collectButton = rootView.findViewById(R.id.more_collect);
        shareButton = rootView.findViewById(R.id.more_share);
        audioButton = rootView.findViewById(R.id.more_audio);
        gestureButton = rootView.findViewById(R.id.more_gesture);


        // Applies the stored flags to the fresh buttons; the audio button follows miniShow, so
        // hiding mini mode also hides audio.
        downloadButton.setVisibility(downloadShow ? VISIBLE : GONE);
        miniButton.setVisibility(miniShow ? VISIBLE : GONE);
        audioButton.setVisibility(miniShow ? VISIBLE : GONE);

        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
        }
        if (collectButton != null) {
            collectButton.setOnClickListener(this);
        }
        if (miniButton != null) {
            miniButton.setOnClickListener(this);
        }
        if (gestureButton != null) {
            gestureButton.setOnClickListener(this);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
    }

    /**
     * 取消收藏
     * @return boolean
     */
    private boolean cancelCollect() {
        // Mirror of collect: removes the page only if it is currently collected, and returns true
        // only when the removal succeeded.
        if (collecting || resolvePageUrl()) {
            return false;
        }

        if (collectManager != null && collectManager.isCollected(pageUrl)) {
            collecting = true;
            boolean result = collectManager.removeCollection(pageUrl);
            if (result) {
                Toast.makeText(context, R.string.collected_cancel, Toast.LENGTH_SHORT).show();
            }
            collecting = false;
            return result;
        }
        return false;
    }

    public void removeSelf() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Sharing needs the parent to be a Hey5VideoView with a texture that can give a frame
        // bitmap. If any of these is missing, nothing is sent and sharing is still reset.
        if (sharing || resolvePageUrl()) {
            return;
        }

        sharing = true;
        if (getParent() != null) {
            if (getParent() instanceof Hey5VideoView) {
                Hey5VideoView videoView = (Hey5VideoView)getParent();
                if (videoView != null) {
                    TextureView textureView = videoView.getHey5TextureView();
                    if (textureView != null) {
                        Bitmap curFrame = textureView.getBitmap();
                        if (curFrame != null) {
                            if (clickListener != null) {
                                // The share data combines the page URL, image and title with the
                                // captured frame and the video view's mode as a string.
                                clickListener.onShare(ShareManager.createShareData(context, pageUrl,
                                        pageImage, curFrame, pageTitle,
                                        String.valueOf(videoView.getMode())));
                            }
                        }
                    }
                }
            }
        }
        sharing = false;
    }

    /**
     * Layouts are rebuilt only when none exists yet or the type differs from the last call.
     * Otherwise the existing buttons are reused and only their visibility is refreshed.
     */
    public void show2(ViewGroup parent, int layoutType) {
        if (rootView == null || this.layoutType != layoutType) {
            this.layoutType = layoutType;
            rebuildButtons();
        }

        // Share and audio need both the global config switch and the local flag; for example, a
        // disabled share config hides the button even when shareShow is true.
        ViewUtils.setVisibilityIfChanged(shareButton, ConfigureManager.getInstance().isShareEnabled() && shareShow ? VISIBLE : GONE);
        ViewUtils.setVisibilityIfChanged(collectButton, collectShow ? VISIBLE : GONE);
        ViewUtils.setVisibilityIfChanged(audioButton, ConfigureManager.getInstance().isAudioEnabled() && miniShow ? VISIBLE : GONE);

        // Re-flows the grid after buttons were hidden or shown, so that gone buttons leave no
        // gaps.
        ViewUtils.relayoutGrid((GridLayout) findViewById(R.id.grid_layout));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Detaches from any earlier parent first, because a view can have only one parent; this
        // lets show2 move the overlay between containers.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, params);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha",
                0f, 1f);
        animator.setDuration(200);
        animator.start();

        // Syncs the favourite button's selected state and label with the stored favourites each
        // time the overlay opens.
        if (collectManager != null && collectManager.isCollected(pageUrl)) {
            collectButton.setSelected(true);
            collectButton.setText(R.string.collected);
        } else if (collectManager != null && !collectManager.isCollected(pageUrl)) {
            collectButton.setSelected(false);
            collectButton.setText(R.string.collection);
        }
    }

    /**
     * Set while the overlay waits to close, so that taps in that 400 ms window are ignored.
     */
    private boolean busy = false;

    @Override
    public void onClick(View view) {
        if (busy) {
            return;
        }

        int id = view.getId();
        if (id == R.id.more_mini) {
            miniButton.animateClick();

            // The 400 ms delay lets the click animation play before the action. These runnables
            // are posted before the close runnable with the same delay, so they run while the
            // overlay still has a parent, which showGestureGuide and the audio event rely on.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null) {
                        clickListener.onMiniClick();
                    }
                }
            }, 400);
        } else if (id == R.id.more_gesture) {
            gestureButton.animateClick();

            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGestureGuide();
                }
            }, 400);
        } else if (id == R.id.more_collect) {
            collectButton.animateClick();
            if (clickListener != null) {
                // The listener gets the state from before the toggle: true means the tap removes
                // the favourite.
                clickListener.onCollectClick(collectButton.isSelected());
            }

            if (collectButton.isSelected()) {
                if (cancelCollect()) {
                    collectButton.setSelected(false);
                    collectButton.setText(R.string.collection);
                }
            } else {
                if (collect()) {
                    collectButton.setSelected(true);
                    collectButton.setText(R.string.collected);
                }
            }
            // Favourite and download return early, so the overlay stays open after these taps;
            // every other click falls through to the delayed close.
            return;
        } else if (id == R.id.more_download) {
            downloadButton.animateClick();
            if (clickListener != null) {
                clickListener.onDownloadClick(pageImage, pageTitle);
            }
            return;
        } else if (id == R.id.more_share) {
            shareButton.animateClick();
            share();
        } else if (id == R.id.more_audio) {
            audioButton.animateClick();

            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getParent() != null) {
                        ((Hey5VideoView)getParent()).sendEvent((byte)23, 0);
                    }
                }
            }, 400);
        }

        // Reached by the share, mini, gesture and audio buttons and by any other click, such as on
        // the backdrop. These close the overlay after 400 ms.
        busy = true;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                busy = false;
                removeSelf();
            }
        }, 400);
    }

    private void showGestureGuide() {
        // Opens the guide over this overlay's parent, in the portrait variant when the current
        // orientation is portrait.
        FullscreenGestureGuideView elementGestureGuideView = new FullscreenGestureGuideView(getContext());
        elementGestureGuideView.show((ViewGroup)getParent(),
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Removes the overlay when the configuration changes, for example on rotation; it appears
        // again only on the next show2.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Changes only the current button and stores no flag, so the next show2 recomputes audio
     * visibility from config and miniShow.
     */
    public void setAudioShow(boolean show) {
        if (audioButton != null) {
            ViewUtils.setVisibilityIfChanged(audioButton, show ? VISIBLE : GONE);
        }
    }


    public void setCollectShow(boolean show) {
    }

    public void setDownloadShow(boolean show) {
        downloadShow = show;
        if (downloadButton != null) {
            ViewUtils.setVisibilityIfChanged(downloadButton, show ? VISIBLE : GONE);
        }
    }

    public void setMiniShow(boolean show) {
        miniShow = show;
        if (miniButton != null) {
            ViewUtils.setVisibilityIfChanged(miniButton, show ? VISIBLE : GONE);
        }
        setAudioShow(show);
    }

    public void setOnMoreViewClickListener(MoreViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setShareShow(boolean show) {
        shareShow = show;
        if (shareButton != null) {
            ViewUtils.setVisibilityIfChanged(shareButton, show ? VISIBLE : GONE);
        }
    }

    /**
     * An empty URL is ignored, so an earlier or resolved URL is kept. Title and image are always
     * overwritten, even with null.
     */
    public void setWebPageInfo(String pageUrl, String pageTitle, String pageImage) {
        if (!TextUtils.isEmpty(pageUrl)) {
            this.pageUrl = pageUrl;
        }
        this.pageTitle = pageTitle;
        this.pageImage = pageImage;
    }

}

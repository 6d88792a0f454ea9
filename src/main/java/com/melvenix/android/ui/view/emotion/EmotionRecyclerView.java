/*
 * Shows a grid of emotion items that reports taps and long presses and, when preview is on, pops
 * up an enlarged image of the item under the finger. Every touch goes first to onTouchEvent, which
 * records the child under the finger in pressedView and then feeds the event to gestureDetector,
 * whose callbacks act on that view. A long press takes a snapshot of each visible child's window
 * bounds into childRects, paired with the gifUrls entry at the same index, and shows the popup
 * above the pressed child. Later move events test the touch point against that snapshot to move
 * the highlight and the popup, and up or cancel closes the preview. setGifUrls must be called
 * before a long press in preview mode, since gifUrls is read there without a null check.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionRecyclerView extends RecyclerView {
    private OnItemClickListener itemClickListener;
    private OnEmotionPreViewListener preViewListener;
    /**
     * Image address per item, indexed with the same number used for childRects and getChildAt.
     */
    private List<String> gifUrls;
    private View pressedView;
    private PopupWindow popupWindow;
    private ImageView previewImage;
    private boolean longPressing = false;
    /**
     * Index of the highlighted item, or -1 once the finger has left every item or the gesture has
     * ended; previousPosition keeps the index it had before the last change so that child's
     * pressed state can be cleared.
     */
    private int currentPosition = 0;
    private int previousPosition = 0;
    /**
     * Window coordinates of this view's top-left corner, filled on long press; move events add
     * them to the view-relative touch point so it can be compared with childRects, which are in
     * window coordinates.
     */
    private int[] location = new int[2];
    /**
     * Window bounds of each visible child with its image address, rebuilt on every long press and
     * added in child order.
     */
    private List<Pair<RectF, String>> childRects = new ArrayList<>();
    /**
     * These sizes are set only once, when the popup is first built; popupWidth and popupHeight
     * centre the popup over an item and place it directly above the item's top edge.
     */
    int pressedWidth = 0;
    int pressedHeight = 0;
    int popupWidth = 0;
    int popupHeight = 0;
    /**
     * False by default; while false, touches only toggle pressed states and a long press does
     * nothing.
     */
    private boolean showPreView = false;
    /**
     * Passed with every preview image load that is not an asset; both constructors fill it through
     * initRequestParams.
     */
    private Map<String, String> requestParams = new HashMap<>();

    /**
     * Created in a field initializer, so it exists before either constructor body runs; its
     * callbacks read pressedView, which onTouchEvent sets before forwarding each event.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            // With preview off, a long press is ignored entirely, including the onLongItemClick
            // callback below.
            if (!showPreView) {
                return;
            }
            if(pressedView == null){
                return;
            }
            if (pressedView != null && itemClickListener != null) {
                itemClickListener.onLongItemClick(pressedView, getChildAdapterPosition(pressedView));
            }

            int position = getChildAdapterPosition(pressedView);

            // The snapshot is taken once per long press; move events for the rest of the gesture
            // rely on these coordinates and rectangles.
            getLocationInWindow(location);
            childRects.clear();
            currentPosition = position;
            previousPosition = currentPosition;
            if(preViewListener!=null){
                preViewListener.onPreViewChanged(true);
            }

            // For example, a 100×100 child at window position (40, 600) yields RectF(40, 600, 140,
            // 700), paired with gifUrls.get(i).
            for (int i = 0; i < getChildCount(); i++) {
                int[] locationInWindow = new int[2];
                View childView = getChildAt(i);
                if(childView != null){
                    getChildAt(i).getLocationInWindow(locationInWindow);
                    RectF childRect = new RectF(locationInWindow[0], locationInWindow[1], locationInWindow[0] + childView.getWidth(), locationInWindow[1] + childView.getHeight());
                    Pair<RectF, String> childRectPair = new Pair<>(childRect, gifUrls.get(i));
                    childRects.add(childRectPair);
                }
            }

            // The popup is built on the first long press and reused; it accepts neither touches
            // nor focus, so this view keeps receiving the move events that drive the preview.
            if (popupWindow == null) {
                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_popup_layout, null);
                popupWindow = new PopupWindow(popupView, DensityUtil.dip2px(getContext(), 160), DensityUtil.dip2px(getContext(), 146), true);
                popupWindow.setTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                previewImage = (ImageView) popupView.findViewById(R.id.imageview);
                pressedWidth = pressedView.getWidth();
                pressedHeight = pressedView.getHeight();
                popupWidth = popupWindow.getWidth();
                popupHeight = popupWindow.getHeight();
            }

            pressedView.setPressed(true);
            // Asset addresses load through Glide with a data-only disk cache; any other address
            // goes through ImageLoaderUtils with requestParams and a placeholder image.
            if (gifUrls.get(currentPosition) != null && gifUrls.get(currentPosition).startsWith("file:///android_asset")) {
                Glide.with(getContext()).load(UrlUtils.toGlideUrl(gifUrls.get(currentPosition))).apply(new
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(previewImage);
            } else {
                ImageLoaderUtils.loadWithHeaders(getContext(), gifUrls.get(currentPosition),null,previewImage,R.drawable.common_img_place_pic,requestParams,null);
            }
            Pair<RectF, String> currentRectPair = childRects.get(currentPosition);
            RectF currentRect = currentRectPair.first;
            // The popup is centred over the item and sits just above it: for an item spanning x
            // 40–140 with top 600 and a 320×292 px popup, it is shown at (90 − 160, 600 − 292) =
            // (−70, 308). An empty or null address skips the popup, although the load above has
            // already been started.
            if (!TextUtils.isEmpty(gifUrls.get(currentPosition))) {
                popupWindow.showAtLocation(EmotionRecyclerView.this, Gravity.NO_GRAVITY, (int) (currentRect.centerX() - popupWidth / 2), (int) (currentRect.top - popupHeight));
            }
            // From here on, move events swap the popup between items instead of only moving the
            // highlight.
            longPressing = true;
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Runs in preview mode too, because the detector receives every event before the mode
            // check.
            if (pressedView != null && itemClickListener != null) {
                itemClickListener.onItemClick(pressedView, getChildAdapterPosition(pressedView));
            }
            if (pressedView != null) {
                pressedView.setPressed(false);
            }
            return true;
        }
    });

    public EmotionRecyclerView(Context context) {
        super(context);
        initRequestParams();
    }

    public EmotionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Double-tap handling is removed only in this constructor; the one-argument constructor
        // keeps it.
        gestureDetector.setOnDoubleTapListener(null);
        initRequestParams();
    }

    //设置请求的参数
    private void initRequestParams(){
        // The token is read once at construction, so a token that changes later is not seen by
        // this view.
        requestParams.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
    }

    /**
     * The list is stored as passed, so later changes by the caller show up in previews.
     */
    public void setGifUrls(List<String> gifUrls) {
        this.gifUrls = gifUrls;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        YZJLog.debug("atto", "onTouchEvent event:" + ev.toString());
        // Set on every event before the detector sees it, so gesture callbacks act on the child
        // under the latest touch point; it is null over empty space.
        pressedView = findChildViewUnder(ev.getX(), ev.getY());
        gestureDetector.onTouchEvent(ev);
        // Without preview, only the pressed highlight is handled here; taps come from the
        // detector.
        if (!showPreView) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (pressedView != null) {
                        pressedView.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    for (int i = 0; i < getChildCount(); i++) {//清除所有的点击态
                        getChildAt(i).setPressed(false);
                    }
                    break;
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pressedView != null) {
                    pressedView.setPressed(true);
                    // This stores an adapter position; onLongPress later sets the index again.
                    currentPosition = getChildAdapterPosition(pressedView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before any long press, location is still (0, 0) and childRects is empty, so no
                // item matches.
                float x = location[0] + ev.getX();
                float y = location[1] + ev.getY();
                int selectPosition = -1;
                // If rectangles overlap, the last match wins; a point outside all of them leaves
                // -1.
                for (int i = 0; i < childRects.size(); i++) {
                    Pair<RectF, String> rectPair = childRects.get(i);
                    RectF rect = rectPair.first;
                    if (rect.contains(x, y)) {
                        selectPosition = i;
                    }
                }
                // Before the long press fires, moving onto another item only clears the old item's
                // pressed state and records the new index.
                if (!longPressing) {
                    if (selectPosition != -1) {
                        if (currentPosition != selectPosition) {
                            previousPosition = currentPosition;
                            currentPosition = selectPosition;
                            if (previousPosition >= 0) {
                                getChildAt(previousPosition).setPressed(false);
                            }
                        }
                    }
                } else {
                    // During preview, entering a different item dismisses the popup, loads that
                    // item's image and shows the popup again above the new item; staying on the
                    // same item changes nothing.
                    if (selectPosition != -1) {
                        Pair<RectF, String> selectRectPair = childRects.get(selectPosition);
                        if (currentPosition != selectPosition) {
                            previousPosition = currentPosition;
                            currentPosition = selectPosition;
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                if (gifUrls.get(currentPosition) != null && gifUrls.get(currentPosition).startsWith("file:///android_asset")) {
                                    Glide.with(getContext()).load(UrlUtils.toGlideUrl(gifUrls.get(currentPosition))).apply(new
                                            RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(previewImage);
                                } else {
                                    ImageLoaderUtils.loadWithHeaders(getContext(), gifUrls.get(currentPosition),null,previewImage,R.drawable.common_img_place_pic,requestParams,null);
                                }

                                float selectX = selectRectPair.first.centerX() - popupWidth / 2;
                                float selectY = selectRectPair.first.top - popupHeight;
                                if (previousPosition >= 0) {
                                    getChildAt(previousPosition).setPressed(false);
                                }
                                getChildAt(currentPosition).setPressed(true);
                                if (!TextUtils.isEmpty(gifUrls.get(currentPosition))) {
                                    popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, (int) selectX, (int) selectY);
                                }
                            }
                        }
                    } else {
                        // Setting -1 makes the next item entered count as a change, so its popup
                        // is shown.
                        previousPosition = currentPosition;
                        currentPosition = -1;
                        popupWindow.dismiss();
                        if (previousPosition >= 0) {
                            getChildAt(previousPosition).setPressed(false);
                        }
                    }
                }
                break;
            // In preview mode every up reports onPreViewChanged(false), even when no long press
            // happened during the gesture.
            case MotionEvent.ACTION_UP:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if(preViewListener!=null){
                    preViewListener.onPreViewChanged(false);
                }
                longPressing = false;
                previousPosition = currentPosition;
                if(previousPosition != -1){
                    getChildAt(previousPosition).setPressed(false);
                }
                currentPosition = -1;
                if (previousPosition >= 0) {
                    getChildAt(previousPosition).setPressed(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends preview mode, closes the popup and clears the highlight and
                // positions.
                if (longPressing) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if(preViewListener!=null){
                        preViewListener.onPreViewChanged(false);
                    }
                    longPressing = false;
                }
                if (pressedView != null) {
                    pressedView.setPressed(false);
                }
                previousPosition = currentPosition;
                if(previousPosition != -1){
                    getChildAt(previousPosition).setPressed(false);
                }
                currentPosition = -1;
                if(previousPosition != -1){
                    getChildAt(previousPosition).setPressed(false);
                }
                break;
        }
        return true;
    }

    /**
     * position comes from getChildAdapterPosition on the pressed child.
     */
    public interface OnItemClickListener {
        void onLongItemClick(View v, int position);

        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPreViewListener(OnEmotionPreViewListener preViewListener){
        this.preViewListener = preViewListener;
    }

    /**
     * Takes effect from the next touch event, which picks either the highlight-only path or the
     * preview path.
     */
    public void setShowPreView(boolean showPreView) {
        this.showPreView = showPreView;
    }
}

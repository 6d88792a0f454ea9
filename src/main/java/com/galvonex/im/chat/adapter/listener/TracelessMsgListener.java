/*
 * Reveals a traceless chat message only while the user holds it down. A touch-down starts a
 * one-second hold timer; when it fires, the message content is fetched from the server and shown
 * in the activity's full-screen overlay, as text or as a zoomable image. A release or cancel
 * closes the overlay. The touch callback and the timers share pressTime and requestTaskId. Both
 * timers live as view tags: the hold timer on the bubble, the countdown on the overlay. For
 * left-side messages a countdown also closes the overlay, and closing slides the bubble away
 * before calling the chat fragment's onTracelessMsgRead.
 */
package com.galvonex.im.chat.adapter.listener;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AnimationUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.MsgInfoRequest;
import com.dornemex.eas.eclite.message.MsgInfoResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

public class TracelessMsgListener {
    /**
     * Supplies the activity that hosts the overlay, the group id used in the fetch, and the chat
     * fragment told about read messages.
     */
    private MsgListenerManager listenerManager;

    /**
     * These factors multiply the fit-to-width scale computed in onReady rather than being absolute
     * scales.
     */
    private final float maxScale = 4f;
    private final float minScale = 0.5f;
    private final float doubleTapZoomOutScale = 1f;
    private final float doubleTapZoomInScale = 2f;
    /**
     * Set on touch-down and set to zero only when the hold timer finishes, so a zero value at
     * release means the overlay was requested. Its initial zero also sends a bare release into the
     * hide path, which returns early if the overlay is hidden.
     */
    private long pressTime = 0;
    /**
     * Starts at -1 before any fetch; holds the id of the latest fetch so a release or a new fetch
     * can cancel it.
     */
    private int requestTaskId = -1;

    public TracelessMsgListener(MsgListenerManager listenerManager) {
        this.listenerManager = listenerManager;
    }

    /**
     * Returning true from onTouch consumes the event, so the bubble keeps receiving the rest of
     * the gesture, including the release.
     */
    public TracelessMsgCallBack callBack = new TracelessMsgCallBack() {
        @Override
        public boolean onTouch(final View view, MotionEvent event, TracelessMsgEntity entity) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both sides swap to a pressed background on touch-down and restore the normal
                    // one on release.
                    view.setBackgroundResource(entity.isLeftShow() ?
                                    R.drawable.message_bg_traceless_left_press :
                                    R.drawable.message_bg_traceless_right_press);
                    ActivityUtils.hideSoftInput(listenerManager.activity);
                    pressTime = System.currentTimeMillis();
                    // For status 3 or 5 no hold timer starts, so holding such a message only
                    // changes its background.
                    if (entity.status != 3 && entity.status != 5)
                        startTracelessTimer(view, entity);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancelling first means a release before one second never starts a fetch.
                    stopTracelessTimer(view);
                    view.setBackgroundResource(entity.isLeftShow() ?
                            R.drawable.message_bg_traceless_left_normal:
                            R.drawable.message_bg_traceless_right_normal);
                    // Undoes the intercept block set when the hold completed, so the parent can
                    // scroll again.
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // pressTime is reset once the long press has opened the message
                    if (pressTime == 0) {
                        // A fetch that is still running is cancelled, so its onSuccess cannot show
                        // the overlay after the finger has lifted.
                        TaskManager.getInstance().getExecutor().cancel(requestTaskId, true);
                        LoadingDialog.getInstance().dismissLoading();
                        hideTracelessView(view, entity);
                    }
                    break;
            }
            return true;
        }
    };

    // Holding the message for one second loads and shows its content
    private void startTracelessTimer(final View view, final TracelessMsgEntity entity) {
        // Keeping the timer as a tag lets repeated presses reuse one instance and lets
        // stopTracelessTimer find it.
        TimerUtils timerUtils = (TimerUtils) view.getTag(R.id.traceless_item_touch);
        if (timerUtils == null) {
            timerUtils = new TimerUtils();
            view.setTag(R.id.traceless_item_touch, timerUtils);
        }
        timerUtils.startTimer(1000, new TimerUtils.TimerListener() {
            @Override
            public void onTick2(long futureMillis) {
            }

            @Override
            public void onFinish2() {
                // Zeroing pressTime here tells the release handler that the hold completed and the
                // overlay must be closed.
                pressTime = 0;
                if (view.getParent() != null) {
                    // Stops the parent view from intercepting further moves, so the gesture stays
                    // with this bubble until the finger lifts.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                loadTracelessMsg(view, entity);
            }
        });
    }

    private void stopTracelessTimer(View view) {
        TimerUtils timerUtils = (TimerUtils) view.getTag(R.id.traceless_item_touch);
        if (timerUtils != null) {
            timerUtils.cancelTimer();
        }
    }

    private void loadTracelessMsg(final View view, final RecMessageItem msgItem) {
        if (msgItem == null)
            return;
        LoadingDialog.getInstance().showLoading(listenerManager.activity, listenerManager.activity.getString(R.string.loading_traceless_msg_im));
        // Any earlier fetch is cancelled before the new task id replaces the stored one.
        TaskManager.getInstance().getExecutor().cancel(requestTaskId, true);
        // run executes the request, and its outcome is read in onSuccess or onFail; the response
        // field carries the result between them.
        requestTaskId = TaskManager.runTask(msgItem, new TaskManager.TaskRunnable<RecMessageItem>() {
            MsgInfoResponse response = null;

            @Override
            public void run(RecMessageItem recMessageItem) throws AbsException {
                MsgInfoRequest msgInfoRequest = new MsgInfoRequest();
                msgInfoRequest.groupId = listenerManager.referenceData.groupId;
                msgInfoRequest.msgId = recMessageItem.msgId;
                response = new MsgInfoResponse();
                HttpRemoter.request(msgInfoRequest, response);
            }

            @Override
            public void onSuccess(RecMessageItem recMessageItem) {
                LoadingDialog.getInstance().dismissLoading();
                // On an error reply the server's message is shown, or a generic failure text when
                // that message is empty.
                if (response.isOk()) {
                    bindTracelessView(view, msgItem, response.fileMsgEntity);
                } else {
                    String errorMsg = response.getError();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = listenerManager.activity.getString(R.string.loading_traceless_failed_im);
                    }
                    ToastUtils.showShortToastText(listenerManager.activity, errorMsg);
                }
            }

            @Override
            public void onFail(RecMessageItem recMessageItem, AbsException e) {
                // A failed request only closes the loading dialog; no overlay or toast is shown.
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    private void bindTracelessView(final View view, final RecMessageItem item, final FileMsgEntity fileMsgEntity) {
        // The overlay is part of the activity layout; if the layout lacks it, nothing is bound.
        View tracelessView = listenerManager.activity.findViewById(R.id.message_traceless);
        if (tracelessView == null)
            return;

        final SubsamplingScaleImageView photoView = tracelessView.findViewById(R.id.message_traceless_photo);
        photoView.setMinimumScaleType(3);
        photoView.setDoubleTapZoomStyle(1);
        photoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                // Scales are set relative to fit-to-width. Example: view width 1080 and image
                // width 2160 give a base scale of 0.5, double-tap zoom 1.0, maximum 2.0 and
                // minimum 0.25.
                int sourceW = photoView.getSWidth();
                int sourceH = photoView.getSHeight();
                int w = photoView.getWidth();
                int h = photoView.getHeight();
                PointF sCenter = photoView.getCenter();
                photoView.setScaleAndCenter((w * 1.0f) / sourceW, new PointF(0, 0));
                photoView.setDoubleTapZoomScale((w * doubleTapZoomInScale) / sourceW);
                photoView.setMaxScale((w * maxScale) / sourceW);
                photoView.setMinScale((w * minScale) / sourceW);
            }
        });
        final TextView contentView = tracelessView.findViewById(R.id.message_traceless_content);
        View contentParentView = tracelessView.findViewById(R.id.message_traceless_content_parent);
        // Resetting the flag right away means this hint popup appears only once, then hides after
        // one second.
        if (AppPrefs.isFlagEnabled("chat_popup_traceless")) {
            AppPrefs.resetFlag("chat_popup_traceless");
            final View popupView = tracelessView.findViewById(R.id.message_traceless_popup);
            popupView.setVisibility(View.VISIBLE);
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.GONE);
                }
            }, 1000);
        }
        final TextView timeView = tracelessView.findViewById(R.id.message_traceless_time);
        final TextView tipsView = tracelessView.findViewById(R.id.message_traceless_tips);
        // Only left-side messages get the countdown and tips; right-side ones hide both and stay
        // open until release.
        if (item.isLeftShow()) {
            timeView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            timeView.setText(fileMsgEntity.effectiveDuration + "s");
            // The countdown timer is stored on the overlay so hideTracelessView can cancel it when
            // the finger lifts first.
            TimerUtils timerUtils = (TimerUtils) tracelessView.getTag();
            if (timerUtils == null) {
                timerUtils = new TimerUtils();
                tracelessView.setTag(timerUtils);
            }
            // Example: an effectiveDuration of 10 gives a 10000 ms timer, and when it finishes the
            // overlay closes as a release would.
            timerUtils.startTimer(fileMsgEntity.effectiveDuration * 1000, new TimerUtils.TimerListener() {
                @Override
                public void onTick2(long futureMillis) {
                    timeView.setText(futureMillis + "s");
                }

                @Override
                public void onFinish2() {
                    hideTracelessView(view, item);
                }
            });
        } else {
            timeView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        }
        // msgType 2 shows text; 8 or 4 show an image. For any other type neither branch runs, so
        // the content views keep the visibility left by the previous binding.
        if (fileMsgEntity.msgType == 2) {
            tracelessView.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));
            contentParentView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            // Expression markup and markBlockRecs are turned into spans first, then text matching
            // ActivityUtils.maskRegex is highlighted in green.
            SpannableString spanStr = ImExpressionUtilCore.makeExpressionText(listenerManager.activity,
                    null, fileMsgEntity.content,
                    fileMsgEntity.markBlockRecs,
                    false, null, null);
            ActivityUtils.setHighlightTextWithColor(listenerManager.activity,
                    contentView, spanStr,
                    ActivityUtils.maskRegex, null, SkinManager.INSTANCE.resolveResourceId(R.color.green_common_2));
        } else if (fileMsgEntity.msgType == 8 || fileMsgEntity.msgType == 4) {
            tracelessView.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            contentParentView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // The image is requested through the BIG download URL built from the message's file
            // id.
            final String imageUrl = YzjRemoteUrlAssembler.buildDownloadUrl(fileMsgEntity.fileId, YzjRemoteUrlAssembler.DownloadType.BIG);
            ImageLoaderUtils.loadWithProgress(listenerManager.activity, imageUrl, R.drawable.no_photo, new ImageLoaderUtils.SimpleLoadProgressListener() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The image is shown from Glide's cache file path rather than from the loaded
                    // bitmap. Without a cache file the placeholder is shown. The flag passed to tiling
                    // is false only for the "gif" extension.
                    if(GlideImageLoader.getCacheFileForUrl(listenerManager.activity, imageUrl) != null) {
                        photoView.setImage(ImageSource.uri(GlideImageLoader.getCacheFileForUrl(listenerManager.activity, imageUrl).getAbsolutePath())
                                .tiling(!TextUtils.equals(fileMsgEntity.ext, "gif")));
                    } else {
                        photoView.setImage(ImageSource.resource(R.drawable.no_photo));
                    }
                }
            });
        }
        // The overlay is made visible only after its content, timers and background are set.
        tracelessView.setVisibility(View.VISIBLE);
    }

    private void hideTracelessView(final View view, final RecMessageItem item) {
        View tracelessView = listenerManager.activity.findViewById(R.id.message_traceless);
        if (tracelessView == null)
            return;
        // This guard makes hiding run at most once per display, so a release after the countdown
        // already closed the overlay does nothing.
        if (tracelessView.getVisibility() != View.VISIBLE) {
            return;
        }
        tracelessView.setVisibility(View.GONE);
        SubsamplingScaleImageView photoView = tracelessView.findViewById(R.id.message_traceless_photo);
        // Recycling releases the decoded image so the next binding starts empty.
        photoView.recycle();
        // Cancelling the countdown keeps it from firing a second hide after a manual release.
        TimerUtils timerUtils = (TimerUtils) tracelessView.getTag();
        if (timerUtils != null) {
            timerUtils.cancelTimer();
        }
        // Left-side bubbles are disabled and, after 500 ms, slide right by their own width. When
        // the animation ends they are re-enabled, and onTracelessMsgRead is called only if the
        // activity is a ChatActivity.
        if (item.isLeftShow()) {
            view.setEnabled(false);
            tracelessView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtil.startTranslateAnimation(view, 0, view.getWidth(), 0, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setEnabled(true);
                            if (listenerManager.activity instanceof ChatActivity) {
                                listenerManager.chatFragment.onTracelessMsgRead(item);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * The adapter passes each traceless bubble's touch events and entity through this single
     * method.
     */
    public interface TracelessMsgCallBack {
        boolean onTouch(View view, MotionEvent motionEvent, TracelessMsgEntity entity);
    }
}

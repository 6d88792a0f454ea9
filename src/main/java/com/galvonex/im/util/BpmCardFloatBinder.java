/*
 * Shows, hides and handles the smart-recognition bubble on a chat message item. bind checks the
 * position, the chat type, the recognition type and the expiry time to decide whether the bubble
 * is shown. If it is, bind inflates the bubble's stub on first use, sets its label and wires the
 * close and toggle clicks. Closing hides the bubble, sends a delete request and tracks an
 * analytics event. Toggling opens or dismisses a popup card, and a static set of message ids,
 * shared by all holders, records which popups are open. At position -1, three recognition types
 * also get a touch delegate on the content view, which forwards touches inside the bubble's exact
 * rectangle to the bubble.
 */
package com.galvonex.im.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonEvent;
import com.galvonex.logsdk.YZJLog;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息列表智能识别气泡浮层显示、隐藏、交互与扩展区域规则处理。
 */
public final class BpmCardFloatBinder {
    /**
     * Message ids whose popup is open. An id is added when its popup is shown and removed by a
     * second toggle or by the popup's dismiss callback. Two items with the same msgId share one
     * entry.
     */
    private static final Set<String> expandedMsgIds = new HashSet<>();

    private BpmCardFloatBinder() {
    }

    /**
     * Returns the live set itself, not a copy, so any change a caller makes alters the open or
     * closed state that onToggleClicked reads.
     */
    static Set getExpandedMsgIds() {
        return expandedMsgIds;
    }

    /**
     * A null holder or content view does nothing. Otherwise, removing the delegate stops the
     * content view from forwarding touches to a bubble that is no longer shown.
     */
    private static void clearTouchDelegate(@Nullable MsgProvider.FrameHolder holder) {
        if (holder != null && holder.contentView != null) {
            holder.contentView.setTouchDelegate(null);
        }
    }

    /**
     * 隐藏智能识别气泡浮层。
     */
    public static void hideFloatLayout(@Nullable MsgProvider.FrameHolder holder) {
        // Passes false so hiding never inflates the stub; a bubble that was never inflated only
        // has its delegate cleared.
        hideLayout(holder, findFloatLayout(holder, false));
    }

    /**
     * Both branches clear the delegate, so hiding leaves no touch forwarding behind even when no
     * layout was found.
     */
    private static void hideLayout(@Nullable MsgProvider.FrameHolder holder, @Nullable LinearLayout layout) {
        if (layout == null) {
            clearTouchDelegate(holder);
            return;
        }
        layout.setVisibility(View.GONE);
        clearTouchDelegate(holder);
    }

    /**
     * An expiry time of zero or less means the recognition never expires. A positive value is
     * compared with the current wall-clock milliseconds.
     */
    private static boolean isExpired(long expiryTime) {
        return expiryTime > 0 && System.currentTimeMillis() > expiryTime;
    }

    /**
     * The bubble is hidden and its delegate cleared before the delete request for this msgId and
     * group is sent, so it disappears whatever that request does.
     */
    private static void onCloseClicked(LinearLayout layout, MsgProvider.FrameHolder holder,
                                       SmartRecognizeData data, RecMessageItem item,
                                       String msgId, Group group, View v) {
        layout.setVisibility(View.GONE);
        clearTouchDelegate(holder);
        BpmCardHelper.INSTANCE.sendSmartRecognizeDelRequest(data, item.groupId, msgId);
        SensorsManager.VoiceAssistantModule.trackSmartRecognition("关闭气泡", data.getType(), group.groupType,
                group.groupId, group.groupName);
    }

    /**
     * Membership of msgId in expandedMsgIds picks the branch. On the first tap the id is added and
     * the popup is shown anchored to the bubble. On the next tap the id is removed and the popup
     * dismissed. If the popup is dismissed some other way, onDismiss removes the id, so the next
     * tap opens it again.
     */
    private static void onToggleClicked(String msgId, Activity activity, LinearLayout layout,
                                        SmartRecognizeData data, RecMessageItem item,
                                        Group group, View v) {
        if (!expandedMsgIds.contains(msgId)) {
            expandedMsgIds.add(msgId);
            BpmCardFloatingView.INSTANCE
                    .showPopupWindow(activity, layout, data.getCardId(), data, item.groupId, msgId,
                            new BpmCardFloatingView.onCardEventInter() {
                                @Override
                                public void onButtonEvent(BpmCardButtonEvent event) {
                                    YZJLog.debug("BpmCardFloatBinder", "[BPM按钮点击] actionName=" + event.getActionName()
                                            + "actionType=" + event.getActionType() + ",templateName" + "=" + event.getTemplateName());
                                    // Only the action names listed here produce a tracking event,
                                    // each under its own name as the label. Any other action is
                                    // only logged.
                                    if ("编辑".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("编辑", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    } else if ("创建".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("创建", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    } else if ("转发".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("转发", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    } else if ("引用".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("引用", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    } else if ("直接发送".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("直接发送", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    } else if ("查看详情".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("查看详情", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    } else if ("提交".equals(event.getActionName())) {
                                        SensorsManager.VoiceAssistantModule.trackSmartRecognition("提交", data.getType(),
                                                group.groupType, group.groupId, group.groupName);
                                    }
                                }

                                @Override
                                public void onDismiss() {
                                    // Keeps the set in step with a popup closed from outside the
                                    // toggle, so that msgId's next toggle tap shows the popup
                                    // again.
                                    getExpandedMsgIds().remove(msgId);
                                    SensorsManager.VoiceAssistantModule.trackSmartRecognition("收起气泡", data.getType(),
                                            group.groupType, group.groupId, group.groupName);
                                }
                            });
            // The expansion is tracked after showPopupWindow has been called.
            SensorsManager.VoiceAssistantModule.trackSmartRecognition("展开气泡", data.getType(), group.groupType,
                    group.groupId, group.groupName);
        } else {
            expandedMsgIds.remove(msgId);
            BpmCardFloatingView.INSTANCE.dismissPopup();
            SensorsManager.VoiceAssistantModule.trackSmartRecognition("收起气泡", data.getType(), group.groupType,
                    group.groupId, group.groupName);
        }
    }

    /**
     * Converts the bubble's on-screen position into content-view coordinates. Example: bubble at
     * screen (100, 400), content view at (80, 350), bubble 200x60, gives Rect(20, 50, 220, 110). A
     * null or non-visible bubble clears the delegate instead.
     */
    private static void updateTouchDelegate(LinearLayout layout, View contentView) {
        if (layout == null || layout.getVisibility() != View.VISIBLE) {
            contentView.setTouchDelegate(null);
            return;
        }
        int[] floatLayoutLocation = new int[2];
        int[] contentViewLocation = new int[2];
        layout.getLocationOnScreen(floatLayoutLocation);
        contentView.getLocationOnScreen(contentViewLocation);
        Rect touchArea = new Rect(
                floatLayoutLocation[0] - contentViewLocation[0],
                floatLayoutLocation[1] - contentViewLocation[1],
                floatLayoutLocation[0] - contentViewLocation[0] + layout.getWidth(),
                floatLayoutLocation[1] - contentViewLocation[1] + layout.getHeight());
        TouchDelegate touchDelegate = new ExactBoundsTouchDelegate(touchArea, layout);
        contentView.setTouchDelegate(touchDelegate);
    }

    /**
     * Restores the default 12dp top padding. A null holder or content view does nothing.
     */
    public static void resetContentPadding(Activity activity, MsgProvider.FrameHolder holder) {
        if (holder == null || holder.contentView == null) {
            return;
        }
        RelativeLayout contentLayout = holder.contentView.findViewById(R.id.chatting_msg_item_content);
        applyContentPadding(activity, contentLayout, false);
    }

    /**
     * Looks under rootView when it is set, otherwise under contentView. While the bubble is still
     * a ViewStub, it is inflated only when inflateIfStub is true. Any view that is not a
     * LinearLayout yields null.
     */
    @Nullable
    private static LinearLayout findFloatLayout(@Nullable MsgProvider.FrameHolder holder, boolean inflateIfStub) {
        if (holder == null) {
            return null;
        }
        View root = holder.rootView != null ? holder.rootView : holder.contentView;
        if (root == null) {
            return null;
        }

        View floatLayout = root.findViewById(R.id.bmp_card_floating_layout);
        if (floatLayout instanceof ViewStub) {
            if (!inflateIfStub) {
                return null;
            }
            View inflatedView = ((ViewStub) floatLayout).inflate();
            return inflatedView instanceof LinearLayout ? (LinearLayout) inflatedView : null;
        }
        return floatLayout instanceof LinearLayout ? (LinearLayout) floatLayout : null;
    }

    /**
     * The top padding is 32dp while the bubble is shown and 12dp otherwise. Left and right padding
     * are kept, and bottom padding is always set to 0.
     */
    private static void applyContentPadding(Activity activity, RelativeLayout contentLayout, boolean showFloatLayout) {
        int defaultTopPadding = (int) activity.getResources().getDimension(R.dimen.dimen_12_dp);
        int topPadding = showFloatLayout ? (int) activity.getResources().getDimension(R.dimen.dimen_32_dp) : defaultTopPadding;
        contentLayout.setPadding(contentLayout.getPaddingLeft(), topPadding, contentLayout.getPaddingRight(), 0);
    }

    public static void bind(Activity activity, int position, MsgProvider.FrameHolder holder,
                            RecMessageItem item, SmartRecognizeData data, Group group) {
        // A null group, item or data returns at once without hiding anything or clearing the
        // delegate.
        if (group == null || item == null || data == null) {
            return;
        }
        RelativeLayout contentLayout = null;
        if (holder != null && holder.contentView != null) {
            contentLayout = holder.contentView.findViewById(R.id.chatting_msg_item_content);
        }
        // Position -1 and other positions filter different recognition types. At -1, schedule and
        // create-group recognitions are never shown.
        if (position == -1) {
            if (group.isSingleChat()) {
                // In a single chat, padding is reset to the default first, and it is raised to
                // 32dp only further down, once the bubble is sure to be shown.
                applyContentPadding(activity, contentLayout, false);
            }
            if ("SCHEDULE".equals(data.getType()) || "CREATE_GROUP".equals(data.getType())) {
                hideFloatLayout(holder);
                return;
            }
        } else if ("MSG_FORWARD".equals(data.getType()) || "APPROVAL".equals(data.getType()) || "REPLY_ADVICE".equals(data.getType())) {
            // At any position other than -1, forward, approval and reply-advice recognitions are
            // hidden. At -1 they are shown, and they are the only types that get the touch
            // delegate.
            hideFloatLayout(holder);
            return;
        }

        // Checked after the type rules, so an expired recognition is hidden whatever its type.
        if (isExpired(data.getExpiryTime())) {
            hideFloatLayout(holder);
            return;
        }

        // Passes true, so the first binding that shows a bubble inflates the stub.
        LinearLayout floatLayout = findFloatLayout(holder, true);
        if (floatLayout == null) {
            clearTouchDelegate(holder);
            return;
        }

        TextView customName = floatLayout.findViewById(R.id.bmp_card_name);
        ImageView customClose = floatLayout.findViewById(R.id.bmp_card_close);
        // If the inflated layout lacks the label or the close icon, nothing is shown and only the
        // delegate is cleared.
        if (customName == null || customClose == null) {
            clearTouchDelegate(holder);
            return;
        }

        if (position == -1 && group.isSingleChat()) {
            applyContentPadding(activity, contentLayout, true);
        }

        floatLayout.setVisibility(View.VISIBLE);
        // The label comes from a key built from the type; for example, type SCHEDULE reads key
        // ai_smart_recognize_type_SCHEDULE.
        customName.setText(FlutterMultiLangModel.getTextByKey("ai_smart_recognize_type_" + data.getType()));
        String msgId = item.msgId;
        customClose.setOnClickListener(v -> onCloseClicked(floatLayout, holder, data, item, msgId, group, v));
        // The same listener goes on both the label and the whole bubble, so a tap on either
        // toggles the popup.
        View.OnClickListener toggleListener = v -> onToggleClicked(msgId, activity, floatLayout, data, item, group, v);
        customName.setOnClickListener(toggleListener);
        floatLayout.setOnClickListener(toggleListener);
        postTouchDelegate(position, holder, floatLayout, data.getType());
    }

    /**
     * Runs only for position -1 together with one of the three types that other positions hide.
     * The measurement is posted to the content view's queue so it runs after bind returns, when
     * the bubble just made VISIBLE can have been laid out.
     */
    private static void postTouchDelegate(int position, MsgProvider.FrameHolder holder, LinearLayout floatLayout, String dataType) {
        if (position != -1 || !("MSG_FORWARD".equals(dataType) || "APPROVAL".equals(dataType) || "REPLY_ADVICE".equals(dataType))) {
            return;
        }
        if (holder == null || holder.contentView == null || floatLayout == null) {
            return;
        }
        View contentView = holder.contentView;
        contentView.post(() -> updateTouchDelegate(floatLayout, contentView));
    }

    /**
     * Forwards a gesture to the target only when its DOWN lands exactly inside bounds, with no
     * extra margin. MOVE, UP and CANCEL follow only for a gesture that began inside, with
     * coordinates shifted into the target's own space.
     */
    private static final class ExactBoundsTouchDelegate extends TouchDelegate {
        private final Rect bounds;
        private final View target;
        /**
         * True from a DOWN inside bounds until the next UP or CANCEL. It routes the rest of that
         * gesture to the target.
         */
        private boolean pressedInside;

        ExactBoundsTouchDelegate(Rect bounds, View target) {
            super(bounds, target);
            // Keeps its own copy, so later changes to the caller's Rect do not move the touch
            // area.
            this.bounds = new Rect(bounds);
            this.target = target;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Nothing is forwarded while the target is null or not shown, and the content view
            // handles the event itself.
            if (target == null || !target.isShown()) {
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getActionMasked();
            boolean shouldDispatchAsTarget;
            boolean insideBounds = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    shouldDispatchAsTarget = bounds.contains(x, y);
                    pressedInside = shouldDispatchAsTarget;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    shouldDispatchAsTarget = pressedInside;
                    // Only matters while forwarding. A point that has moved outside bounds is
                    // reported below at (-1, -1) instead of being translated.
                    insideBounds = !shouldDispatchAsTarget || bounds.contains(x, y);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        pressedInside = false;
                    }
                    break;
                // A cancel is forwarded for a gesture that began inside, and insideBounds stays
                // true, so it keeps its translated location.
                case MotionEvent.ACTION_CANCEL:
                    shouldDispatchAsTarget = pressedInside;
                    pressedInside = false;
                    break;
                // Pointer-down and other actions are never forwarded.
                default:
                    shouldDispatchAsTarget = false;
                    break;
            }
            if (!shouldDispatchAsTarget) {
                return false;
            }

            // A copy is changed and dispatched, so the content view's own event keeps its
            // coordinates, and the copy is recycled after dispatch.
            MotionEvent targetEvent = MotionEvent.obtain(event);
            if (insideBounds) {
                // Example: a touch at (50, 70) in the content view with bounds starting at (20,
                // 50) reaches the target at (30, 20).
                targetEvent.setLocation(x - bounds.left, y - bounds.top);
            } else {
                // Outside the bounds: hand the target a location outside itself so it drops the press
                targetEvent.setLocation(-1.0F, -1.0F);
            }
            boolean handled = target.dispatchTouchEvent(targetEvent);
            targetEvent.recycle();
            return handled;
        }
    }
}

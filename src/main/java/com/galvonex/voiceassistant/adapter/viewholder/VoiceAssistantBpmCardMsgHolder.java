/*
 * Renders a workflow card message inside a chat item. The constructor resolves a
 * ChatShareViewModel once, and bindBpmCard styles the item container and bubble for the current
 * theme and message side. It then asks that ViewModel's bpmCardViewModel for a card view and
 * installs it as the item's only child. If no ViewModel could be resolved, the card view is null
 * and binding leaves the item empty. Styling runs on every bind, so a recycled holder has its
 * width, background and padding set again before the new card goes in.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.BpmCardMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

/**
 * 语音助手任务页：工作流卡片消息（BpmCardMsg）ViewHolder。
 * <p>
 * 通过聊天共享的 {@link ChatShareViewModel} 创建卡片视图，并动态放入 itemView。
 */
public class VoiceAssistantBpmCardMsgHolder extends ContentHolder {

    private final Activity activity;
    /**
     * May be null; it serves both as the ViewModel scope and as an argument to getCardView.
     */
    private final VoiceAssistantTaskFragment fragment;
    /** 消息方向，-1 为左侧 */
    private final int msgSide;
    /** 聊天共享 ViewModel，用于创建卡片视图 */
    private ChatShareViewModel chatShareViewModel;

    public VoiceAssistantBpmCardMsgHolder(Activity activity, VoiceAssistantTaskFragment fragment,
                                          View contentView, int msgSide) {
        super(contentView);
        this.activity = activity;
        this.fragment = fragment;
        this.msgSide = msgSide;
        // The scope is fixed here, so whether the fragment was already added when the holder was
        // built decides which ViewModel instance it uses for its whole life.
        initChatShareViewModel();
    }

    /**
     * 按 Fragment/Activity 作用域获取 {@link ChatShareViewModel}。
     */
    private void initChatShareViewModel() {
        // Falls back to the activity scope when the fragment is null or not added. A
        // fragment-scoped provider and an activity-scoped provider give separate instances. When
        // neither branch applies, chatShareViewModel stays null.
        if (fragment != null && fragment.isAdded()) {
            chatShareViewModel = new ViewModelProvider(fragment).get(ChatShareViewModel.class);
        } else if (activity instanceof FragmentActivity) {
            chatShareViewModel = new ViewModelProvider((FragmentActivity) activity).get(ChatShareViewModel.class);
        }
    }

    /**
     * 将动态创建的卡片视图塞入 itemView 并填充满。
     */
    private void setContentView(@Nullable View contentView) {
        if (itemView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) itemView;
            // Children are removed even when contentView is null, so a failed card creation still
            // clears the previous card.
            parent.removeAllViews();
            if (contentView != null) {
                // A view can have only one parent, and addView throws if the child already has
                // one, so the card is detached from any earlier container first.
                ViewGroup oldParent = (ViewGroup) (contentView.getParent() instanceof ViewGroup
                        ? contentView.getParent() : null);
                if (oldParent != null) {
                    oldParent.removeView(contentView);
                }
                parent.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void bindBpmCard(BpmCardMsgEntity entity, @Nullable ReferenceData data, int position) {
        if (entity == null) {
            return;
        }
        itemView.setTag(entity);
        // Runs before the entity is handed to getCardView at the end of this method, so the parsed
        // parameters exist by then.
        entity.parseParam();

        // 1. 卡片填满气泡宽度
        android.view.ViewGroup.LayoutParams containerParams = itemView.getLayoutParams();
        // Null layout params leave the width as it was.
        if (containerParams != null) {
            containerParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(containerParams);
        }

        SkinManager skinManager = SkinManager.INSTANCE;
        if (skinManager.isLightTheme()) {
            // 2. 按消息方向使用左/右气泡背景
            if (msgSide == -1) {
                itemView.setBackgroundResource(
                        skinManager.resolveResourceId(R.drawable.selector_msg_bubble_left_text));
            } else {
                itemView.setBackgroundResource(
                        skinManager.resolveResourceId(R.drawable.selector_msg_bubble_right_text));
            }
        } else {
            // 3. 使用 12dp 圆角背景色，并去掉外层气泡背景
            float radius = 12 * itemView.getContext().getResources().getDisplayMetrics().density;
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            bg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            bg.setCornerRadius(radius);
            bg.setColor(skinManager.getColor(R.color.bpm_card_bg));
            itemView.setBackground(bg);
            MsgProvider.FrameHolder frameHolder = getFrameHolder();
            // Clears the outer bubble's background so that only the rounded card drawable shows.
            if (frameHolder != null && frameHolder.bubbleView != null) {
                frameHolder.bubbleView.setBackgroundResource(0);
            }
        }
        // 去掉 itemView 内边距
        itemView.setPadding(0, 0, 0, 0);
        // 去掉气泡区底部内边距
        MsgProvider.FrameHolder frameHolder = getFrameHolder();
        // Only the bottom padding is zeroed; the left, top and right padding are kept.
        if (frameHolder != null && frameHolder.rootView != null) {
            View rootView = frameHolder.rootView;
            rootView.setPadding(
                    rootView.getPaddingLeft(), rootView.getPaddingTop(),
                    rootView.getPaddingRight(), 0);
        }

        // With null data, any long-click listener already on itemView stays in place.
        if (data != null) {
            itemView.setOnLongClickListener(data.longClickListener);
        }

        // 4. 通过聊天共享 ViewModel 创建卡片视图并塞入气泡
        View cardView = chatShareViewModel != null
                ? chatShareViewModel.bpmCardViewModel.getCardView(
                entity, activity, fragment, position, false)
                : null;
        // A null card view leaves itemView with no children.
        setContentView(cardView);
    }
}

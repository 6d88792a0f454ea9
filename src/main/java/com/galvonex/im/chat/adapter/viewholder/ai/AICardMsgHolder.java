/*
 * Renders an AI card message in a chat row: the card view comes from the card model of the shared
 * ChatShareViewModel and is placed in the fl_card container, while an AIFeedBackLayoutHolder
 * drives the feedback area. The view model is scoped to the fragment when one is given, otherwise
 * to the activity if it is a FragmentActivity. bindTextContent runs the base stream binding, asks
 * the card model for a view built at cardWidth and passes it to addCardView. addCardView rebinds
 * feedback, detaches the view from any old parent and sizes it from the frame holder's maximum
 * bubble width. Long-press menus go through MsgListenerManager.
 */
package com.galvonex.im.chat.adapter.viewholder.ai;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.SubjectRepliesActivity;

/**
 * <p>
 * Description : AI卡片消息的ViewHolder
 */
public class AICardMsgHolder extends AIStreamBaseMsgHolder {
    /**
     * Holds the card view for this row; addCardView empties it before adding a new one.
     */
    private final ViewGroup cardContainer;
    /**
     * 220dp in pixels, used as the minimum height of the blank placeholder when no card view is
     * given and the frame holder has no positive maximum bubble width.
     */
    private final int minCardHeight;
    /**
     * 375dp in pixels, the width the card model is asked to build the card at; the width used when
     * adding it to the container is computed separately in addCardView.
     */
    private final int cardWidth;
    ChatShareViewModel chatShareViewModel;
    MsgListenerManager msgListenerManager;
    private AIFeedBackLayoutHolder feedBackLayoutHolder;

    public AICardMsgHolder(Activity activity, BaseFragment fragment, View view, TextMsgListener.TextMsgCallBack callBack, int viewType, MsgListenerManager msgListenerManager) {
        super(activity, fragment, view, callBack, viewType);
        if (fragment != null) {
            chatShareViewModel = new ViewModelProvider(fragment).get(ChatShareViewModel.class);
        } else {
            // With no fragment and an activity that is not a FragmentActivity, chatShareViewModel
            // stays null.
            if (activity instanceof FragmentActivity) {
                chatShareViewModel = new ViewModelProvider((FragmentActivity) activity).get(ChatShareViewModel.class);
            }
        }
        this.msgListenerManager = msgListenerManager;
        cardContainer = itemView.findViewById(R.ViewId.fl_card);
        //卡片默认高度
        minCardHeight = DensityUtil.dip2px(((Activity) itemView.getContext()), 220);
        //卡片默认宽度
        cardWidth = DensityUtil.dip2px(((Activity) itemView.getContext()), 375);
        feedBackLayoutHolder = new AIFeedBackLayoutHolder(view);
    }

    @Override
    public void openSelectMenu(RecMessageItem msg, int finalIntPosition, Group group, View itemView) {
        // After a copy from the popup menu, the partial text selection helper, if present, is
        // asked to schedule a reset.
        msgListenerManager.showPopupMenu(msg, group, false, false, finalIntPosition, itemView, new PartSelectableTextHelper.PartSelectCopyCallBack() {
            @Override
            public void onCopied() {
                YZJLog.debug("im-chat-md", "dismissSelectView");
                if (partSelectHelper != null) {
                    partSelectHelper.scheduleReset();
                }
            }
        });
    }

    @Override
    public void bindTextContent(TextMsgHolder holder, TextMsgEntity msg, ReferenceData reference, int position, int finalIntPosition, boolean firstInGroup) {
        super.bindTextContent(holder, msg, reference, position, finalIntPosition, firstInGroup);
        // The container width is set to MATCH_PARENT on every bind, whatever value it held before.
        final ViewGroup.LayoutParams layoutParams = cardContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cardContainer.setLayoutParams(layoutParams);
        if (msg instanceof AICardMsgEntity) {
            AICardMsgEntity aiCardMsgEntity = (AICardMsgEntity) msg;
            // A missing card id logs an error and ends the bind, so the container keeps whatever
            // it held.
            if (TextUtils.isEmpty(aiCardMsgEntity.getCardId())) {
                YZJLog.error("im-ai-card", "aiCardMsgEntity.getCardId() is null");
                return;
            }
            // Only a ChatFragment is passed to the card model; any other fragment type gives null.
            ChatFragment chatFragment = null;
            if (fragment instanceof ChatFragment) {
                chatFragment = (ChatFragment) fragment;
            }
            // The card model may return null, in which case nothing is added to the container.
            View cardView = chatShareViewModel.getCardModel().getCardView(aiCardMsgEntity, cardWidth, activity, chatFragment, reference.longClickListener, itemPosition);
            // Feedback views are hidden first; addCardView then rebinds them through
            // onReferenceChanged.
            feedBackLayoutHolder.hideAllViews();
            if (cardView != null) {
                addCardView(aiCardMsgEntity, reference, cardView, "");
            }
        }
    }

    @Override
    public void bindTranslationStatus(TextMsgEntity msg, ReferenceData reference, int position) {

    }

    /**
     * Feedback is not bound on the subject replies screen.
     */
    @Override
    public void onReferenceChanged(ReferenceData reference, TextMsgEntity msg) {
        if (!(activity instanceof SubjectRepliesActivity)) {
            feedBackLayoutHolder.bindFeedback(reference, msg, chatShareViewModel);
        }
    }

    /**
     * Typed entry point that forwards straight to the base bindView.
     */
    public void bindWithHolder(AICardMsgHolder textMsgHolder, AICardMsgEntity msg, ReferenceData referenceData, boolean firstInGroup, int position) {
        super.bindView(textMsgHolder, msg, referenceData, firstInGroup, position);
    }

    public void addCardView(AICardMsgEntity aiCardMsgEntity, ReferenceData reference, View cardView, String tag) {
        onReferenceChanged(reference, aiCardMsgEntity);
        // Clearing first keeps one card in the container when the row is rebound.
        cardContainer.removeAllViews();
        if (cardView != null) {
            // A View can have only one parent and addView throws IllegalStateException for a child
            // that is still attached, so the card is detached from its old parent first.
            ViewGroup cardViewParent = (ViewGroup) cardView.getParent();
            if (cardViewParent != null) {
                cardViewParent.removeView(cardView);
            }
        }
        if (getFrameHolder() != null && getFrameHolder().maxBubbleWidth > 0) {
            // Width is the maximum bubble width minus 1dp on each side, and minus 12dp more on
            // each side with inner padding; with 1dp = 3px and maxBubbleWidth 900, that is 900 - 6
            // - 72 = 822.
            int result = getFrameHolder().maxBubbleWidth - DensityUtil.dip2px(cardContainer.getContext(), (float) 1) * 2;
            if (getFrameHolder().hasInnerPadding()) {
                result -= DensityUtil.dip2px(cardContainer.getContext(), (float) 12) * 2;
            }
            if (cardView == null) {
                cardView = new View(activity);
                // The placeholder is 80% as tall as it is wide: 822 gives (int) 657.6 = 657.
                cardView.setMinimumHeight((int) (result * 0.8f));
            }
            cardContainer.addView(cardView, result, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Without a usable maximum bubble width the card fills the container width, and a
            // placeholder gets the fixed minimum height.
            if (cardView == null) {
                cardView = new View(activity);
                cardView.setMinimumHeight(minCardHeight);
            }
            cardContainer.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

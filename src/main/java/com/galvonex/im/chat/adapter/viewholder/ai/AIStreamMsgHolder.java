/*
 * Concrete holder for streamed AI replies that adds an inline thinking-process section to the base
 * AI holder. The thinking view model is scoped to the fragment when there is one, otherwise to the
 * hosting FragmentActivity. ThinkingInlineController reads that view model, a markdown parser
 * factory and the frame holder through suppliers. Each bindTextContent first runs the base
 * binding, which refreshes the status holder. It then rebinds the thinking section, stretches the
 * text to full width and, while the stream has no final status, removes the click and long-click
 * listeners.
 */
package com.galvonex.im.chat.adapter.viewholder.ai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.base.BaseFragment;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.thinking.ThinkingInlineController;
import com.galvonex.im.chat.thinking.ThinkingProcessViewModel;
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser;

public class AIStreamMsgHolder extends AIStreamBaseMsgHolder {

    /**
     * Background layout of the plain text bubble; it is hidden on every bind.
     */
    private View layoutView;
    private ThinkingInlineController thinkingController;
    private ThinkingProcessViewModel thinkingViewModel;

    public AIStreamMsgHolder(Activity activity, BaseFragment fragment, View view, TextMsgListener.TextMsgCallBack callBack, int viewType) {
        super(activity, fragment, view, callBack, viewType);
        layoutView = view.findViewById(R.id.chatting_msg_item_tv_layout);

        if (fragment != null) {
            thinkingViewModel = new ViewModelProvider(fragment).get(ThinkingProcessViewModel.class);
        } else if (activity instanceof FragmentActivity) {
            thinkingViewModel = new ViewModelProvider((FragmentActivity) activity).get(ThinkingProcessViewModel.class);
        }

        // The controller exists only when the layout holds a thinking root; without it,
        // updateThinkingState does nothing.
        View thinkingRoot = view.findViewById(R.id.thinking_inline_root);
        if (thinkingRoot != null) {
            // Passes suppliers rather than values, so the controller reads the current view model
            // and frame holder each time it needs them.
            thinkingController = new ThinkingInlineController(
                    thinkingRoot,
                    AssistantMarkdownParser::createDefault,
                    this::getThinkingViewModel,
                    this::getFrameHolder,
                    null
            );
        }
    }


    private void updateThinkingState(TextMsgEntity entity) {
        if (thinkingController == null || !(entity instanceof AIStreamMsgEntity)) {
            return;
        }
        // Merged chat-record screens always bind the thinking section with no entity and no
        // thinking, whatever the message holds.
        if(activity instanceof MergeMsgChatRecordActivity){
            thinkingController.bind(null, false, 0, false);
            return;
        }
        AIStreamMsgEntity aiEntity = (AIStreamMsgEntity) entity;
        // Thinking counts as present if the entity carries it or the view model already knows
        // thinking for this msgId. A missing stream status is passed as -1.
        boolean hasThinking = aiEntity.hasThinking() || (thinkingViewModel != null && thinkingViewModel.hasKnownThinking(aiEntity.msgId));
        AIStreamStatus status = aiEntity.getStreamStatus();
        int statusValue = status != null ? status.getValue() : -1;
        thinkingController.bind(aiEntity, hasThinking, statusValue, false);
    }

    /**
     * 供 ThinkingInlineController 使用的 getter
     */
    private ThinkingProcessViewModel getThinkingViewModel() {
        return thinkingViewModel;
    }

    @Override
    public void bindTextContent(TextMsgHolder textHolder, TextMsgEntity msgEntity, ReferenceData referenceData, int blackbgRes, int firstMessageType, boolean needHighlight) {
        // Must run first, because it updates statusHolder, and hasFinalStatus is read below.
        super.bindTextContent(textHolder, msgEntity, referenceData, blackbgRes, firstMessageType, needHighlight);
        updateThinkingState(msgEntity);
        if (layoutView != null) {//隐藏掉tv的背景
            layoutView.setVisibility(View.GONE);
        }
        // Forces the text to full width; this requires contentText and its layout params to exist.
        ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentText.setLayoutParams(layoutParams);

        // 未到最终态的消息不响应长按与点击
        if (!statusHolder.hasFinalStatus) {
            // Clears, for this bind, the listeners the base binding set; replyView and jumpIcon
            // may be absent.
            contentText.setOnLongClickListener(null);
            bubbleView.setOnClickListener(null);
            if (replyView != null) replyView.setOnClickListener(null);
            if (jumpIcon != null) jumpIcon.setOnClickListener(null);
        }
    }


    @Override
    public void bindView(TextMsgHolder holder, TextMsgEntity msgEntity, ReferenceData referenceData, boolean blackBg, int blackNumber) {
        super.bindView(holder, msgEntity, referenceData, blackBg, blackNumber);
    }

    /**
     * Left empty, so this holder binds no translation status.
     */
    @Override
    public void bindTranslationStatus(TextMsgEntity msgEntity, ReferenceData referenceData, int position) {

    }


}

/*
 * Binds a streaming AI reply to a chat row. It renders the reply text with its mark blocks, or
 * hides the text bubble while no text has arrived, and passes the stream state to
 * AIStreamStatusHolder. When the layout has a thinking root, it also drives an inline thinking
 * panel through ThinkingInlineController. The long-press action popup is wired only after the
 * status holder reports a final status. The popup is placed at the last raw touch position that a
 * touch listener on the text recorded.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamStatusHolder;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.thinking.ThinkingInlineController;
import com.galvonex.im.chat.thinking.ThinkingProcessViewModel;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser;

import java.util.List;

/**
 * AI 流式消息 ViewHolder。
 */
public class VoiceAssistantAIStreamMsgViewHolder extends ContentHolder {

    private Activity activity;
    private VoiceAssistantTaskFragment fragment;
    /**
     * Passed to the status holder and written to the debug log on each bind.
     */
    private int direction;

    private View textLayout;
    private YZJTextView contentText;
    private AIStreamStatusHolder statusHolder;
    private ThinkingInlineController thinkingController;
    /**
     * Obtained from the fragment's ViewModelProvider, so every holder created with the same
     * fragment shares one instance. It stays null when no fragment is given, and thinking
     * detection then relies on the entity alone.
     */
    private ThinkingProcessViewModel thinkingViewModel;

    /**
     * Raw screen coordinates of the latest down or move event on the text, or -1 before any such
     * event. They are handed to the action popup on long-press.
     */
    private float touchRawX = -1f;
    private float touchRawY = -1f;

    public VoiceAssistantAIStreamMsgViewHolder(Activity activity,
                                               VoiceAssistantTaskFragment fragment,
                                               View itemView,
                                               int direction) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
        this.direction = direction;
        textLayout = itemView.findViewById(R.id.chatting_msg_item_tv_layout);
        contentText = itemView.findViewById(R.id.chatting_msg_item_tv_content);
        statusHolder = new AIStreamStatusHolder(itemView, direction);
        if (fragment != null) {
            thinkingViewModel = new ViewModelProvider(fragment).get(ThinkingProcessViewModel.class);
        }
        View thinkingRoot = itemView.findViewById(R.id.thinking_inline_root);
        if (thinkingRoot != null) {
            // The controller is created only when the layout contains the thinking root. It gets
            // suppliers rather than values, so it reads the view model and frame holder at the
            // moment it needs them.
            thinkingController = new ThinkingInlineController(
                thinkingRoot,
                AssistantMarkdownParser::createDefault,
                this::getThinkingViewModel,
                this::getFrameHolder,
                null);
        }
    }

    /**
     * Returns false so the touch is not consumed and the view's own long-press detection still
     * fires after the coordinates are stored.
     */
    private boolean recordTouch(View v, MotionEvent event) {
        if (event != null && (event.getAction() == MotionEvent.ACTION_DOWN
            || event.getAction() == MotionEvent.ACTION_MOVE)) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }
        return false;
    }

    /**
     * Returning true consumes the long click once the popup has been requested.
     */
    private boolean onEntityLongClick(AIStreamMsgEntity entity, View view) {
        fragment.showActionPopup(view, entity, touchRawX, touchRawY);
        return true;
    }

    private ThinkingProcessViewModel getThinkingViewModel() {
        return thinkingViewModel;
    }

    public void bindEntity(AIStreamMsgEntity entity, ReferenceData referData, int position) {
        if (entity == null) {
            return;
        }

        if (contentText == null) {
            return;
        }

        // Empty or null content counts as no output, which both clears the text and collapses the
        // bubble below.
        boolean hasStreamingOutput = !TextUtils.isEmpty(entity.content);
        if (hasStreamingOutput) {
            List<MarkBlock> markBlocks = entity.markBlocks;
            SpannableString spannable = ImExpressionUtilCore.makeExpressionText(
                activity, contentText, entity.content, markBlocks, true, null, null);
            contentText.setText(spannable);
        } else {
            // Cleared explicitly so a recycled row never keeps the previous message's text.
            contentText.setText("");
        }
        contentText.setTextColor(activity.getColor(R.color.v10_text_common_base_1));

        if (textLayout != null) {
            textLayout.setVisibility(hasStreamingOutput ? View.VISIBLE : View.GONE);
        }
        // Unbounded height and full width are set on every bind, so a recycled view always starts
        // from these values.
        contentText.setMaxHeight(Integer.MAX_VALUE);
        ViewGroup.LayoutParams params = contentText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentText.setLayoutParams(params);
        // Sender details are looked up only for senders without the bot prefix and only when
        // reference data exists. Otherwise the status holder receives null.
        PersonDetail personDetail = null;
        if (!MessageConstantCopy.isBotPrefixed(entity.fromUserId)
            && referData != null) {
            personDetail = referData.getPersonDetail(entity.fromUserId);
        }
        YZJLog.debug("VoiceAssistantAIStreamMsgViewHolder",
            "bindData before statusHolder: msgId=" + entity.msgId
                + ", streamStatus=" + entity.getStreamStatus()
                + ", streamType=" + entity.getStreamType()
                + ", contentLen=" + (entity.content == null ? 0 : entity.content.length())
                + ", hasStreamingOutput=" + hasStreamingOutput
                + ", pos=" + position
                + ", direction=" + direction);
        statusHolder.refreshStatus(entity, personDetail, hasStreamingOutput);
        if (thinkingController != null) {
            // Thinking counts as present if the entity carries it or the shared view model already
            // knows it for this msgId.
            boolean hasThinking = entity.hasThinking();
            if (!hasThinking && thinkingViewModel != null) {
                hasThinking = thinkingViewModel.hasKnownThinking(entity.msgId);
            }
            // The stream status value serves as the bind generation, with -1 when the status is
            // null.
            int bindGeneration = entity.getStreamStatus() != null
                ? entity.getStreamStatus().getValue() : -1;
            thinkingController.bind(entity, hasThinking, bindGeneration, true);
        }
        YZJLog.debug("VoiceAssistantAIStreamMsgViewHolder",
            "bindData after statusHolder: msgId=" + entity.msgId + ", canClick=" + statusHolder.hasFinalStatus);

        // Until the status is final, the long-click and item-click listeners are removed and the
        // method returns before any new listener is set.
        if (!statusHolder.hasFinalStatus) {
            contentText.setOnLongClickListener(null);
            if (itemView != null) {
                itemView.setOnClickListener(null);
            }
            return;
        }
        // The touch listener is installed together with the long-click listener, so coordinates
        // are recorded before a long-press opens the popup.
        if (fragment != null) {
            contentText.setOnTouchListener(this::recordTouch);
            contentText.setOnLongClickListener(v -> onEntityLongClick(entity, v));
        }
    }
}

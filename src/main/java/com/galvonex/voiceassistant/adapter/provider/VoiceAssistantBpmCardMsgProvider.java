/*
 * Renders BPM card messages inside a LinearLayout built in code rather than inflated, with a
 * custom onMeasure that lets the card's height follow its visible children. bindItem styles the
 * bubble by side, binds the frame and forward-check state, then fills the card through
 * VoiceAssistantBpmCardMsgHolder after setting its minimum width to the display width. It finally
 * zeroes the content view's bottom padding. Payloads are ignored, so every change needs a full
 * bind.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.BpmCardMsgEntity;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantBpmCardMsgHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

import org.jetbrains.annotations.NotNull;

public class VoiceAssistantBpmCardMsgProvider
        extends AssistantMsgProvider<BpmCardMsgEntity, VoiceAssistantBpmCardMsgHolder> {

    protected Activity activity;
    protected VoiceAssistantTaskFragment fragment6;

    public VoiceAssistantBpmCardMsgProvider(VoiceAssistantTaskFragment f) {
        super(f);
        // activity and fragment6 stay null when the fragment has no activity yet, and the holder
        // is then built with nulls.
        if (f.getActivity() != null) {
            this.activity = f.getActivity();
            this.fragment6 = f;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup container, int direction) {
        LinearLayout wrapper = new LinearLayout(container.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                // EXACTLY 的高度改为 AT_MOST，由内容决定高度
                boolean isConstrained = heightMode == MeasureSpec.EXACTLY;
                // Example: an EXACTLY 800 px spec is passed to the children as AT_MOST 800, so
                // they may be measured shorter than 800 instead of being held to it.
                if (isConstrained) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            heightSize, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // 按可见子元素的高度与外边距收缩测量高度
                int contentHeight = getPaddingTop() + getPaddingBottom();
                // GONE children add nothing, while INVISIBLE ones still count because they keep
                // their space.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == View.GONE) continue;
                    contentHeight += child.getMeasuredHeight();
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        contentHeight += mlp.topMargin + mlp.bottomMargin;
                    }
                }
                // The height can only shrink. With padding 8 + 8 and one visible child 200 tall
                // with margins 4 + 4, contentHeight is 224: a measured 300 becomes 224, but a
                // measured 200 is kept.
                if (contentHeight < getMeasuredHeight()) {
                    setMeasuredDimension(getMeasuredWidth(), contentHeight);
                }
            }
        };
        // Full width and wrap-content height for the wrapper, whatever the direction.
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wrapper.setOrientation(LinearLayout.VERTICAL);

        return new VoiceAssistantBpmCardMsgHolder(activity, fragment6,
                wrapper, direction);
    }

    protected void bindBpmCardContent(
            @NonNull VoiceAssistantBpmCardMsgHolder holder,
            @NonNull BpmCardMsgEntity entity,
            ReferenceData referenceData,
            int position) {
        // 最小宽度设为屏幕宽度
        View root = holder.itemView;
        // The minimum width is read from the display metrics on each bind, before bindBpmCard
        // fills the card.
        root.setMinimumWidth(root.getContext().getResources().getDisplayMetrics().widthPixels);
        holder.bindBpmCard(entity, referenceData, position);
    }

    @Override
    protected void bindItem(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull BpmCardMsgEntity entity,
            ReferenceData referenceData) {
        super.bindItem(frameHolder, entity, referenceData);

        int position = getPosition(frameHolder);
        if (frameHolder.extraView != null) {
            frameHolder.resetExtraView();
        }

        // Unlike the AI providers, side -1 gets the left bubble drawable rather than a transparent
        // color; other sides keep their background, and visibility is not touched.
        if (frameHolder.bubbleView != null) {
            if (frameHolder.side == -1) {
                frameHolder.bubbleView.setBackgroundResource(R.drawable.message_bubble_left);
            } else if (frameHolder.side == 1) {
                frameHolder.bubbleView.setBackgroundResource(R.drawable.assistant_message_bubble_right);
            }
        }
        bindMessageFrame(frameHolder, entity, referenceData, position);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, entity, referenceData);
        bindBpmCardContent(
                (VoiceAssistantBpmCardMsgHolder) frameHolder.contentHolder,
                entity, referenceData, position);

        // 去掉内容区底部 padding
        View contentRoot = frameHolder.contentView;
        // Bottom padding is forced to 0 on every bind, while left, top and right are kept.
        // contentView is used without a null check, so the frame must supply one.
        contentRoot.setPadding(contentRoot.getPaddingLeft(), contentRoot.getPaddingTop(),
                contentRoot.getPaddingRight(), 0);
    }

    /**
     * Left empty: no payload updates the card.
     */
    @Override
    protected void bindPayload(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull BpmCardMsgEntity messageItem, int position, Object payload) {
    }
}

/*
 * Binds an AI FAQ reply, streaming or finished, as rich text in a chat row. getDisplayContent
 * picks the text from the stream status, using the live markdown buffer in ChatShareViewModel
 * while creating, or the stored FAQ JSON once finished. bindFaqContent hands that text to the FAQ
 * view model to render into contentText. measureFaqHeight then caps the text at 401dp and, when
 * the unconstrained height is over 400dp, shows an overlay with a show-more action. The expanded
 * or over-limit state is kept per message id in the markdown model, so rebinding a row reuses it
 * instead of measuring again. Feedback, copy and selection go through AIFeedBackLayoutHolder and
 * the base holder.
 */
package com.galvonex.im.chat.adapter.viewholder.ai;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.MarkdownLiveDataModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.chat.view.GlideImageSpan;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.SubjectRepliesActivity;

/**
 * <p>
 * Description : AI FAQ消息的ViewHolder
 */
public class AIFaqMsgHolder extends AIStreamBaseMsgHolder {
    /**
     * Null when there is no fragment and the activity is not a FragmentActivity.
     */
    ChatShareViewModel chatShareViewModel;
    MsgListenerManager msgListenerManager;
    /**
     * Shows the reply quote built by TextMsgHolder.buildReplySpan.
     */
    private YZJTextView markdownTextView;
    private AIFeedBackLayoutHolder feedBackLayoutHolder;

    public AIFaqMsgHolder(Activity activity, BaseFragment fragment, View itemView, TextMsgListener.TextMsgCallBack callBack, int viewType, MsgListenerManager msgListenerManager) {
        super(activity, fragment, itemView, callBack, viewType);
        if (fragment != null) {
            chatShareViewModel = new ViewModelProvider(fragment).get(ChatShareViewModel.class);
        } else {
            if (activity instanceof FragmentActivity) {
                chatShareViewModel = new ViewModelProvider((FragmentActivity) activity).get(ChatShareViewModel.class);
            }
        }
        this.markdownTextView = itemView.findViewById(R.ViewId.mark_down_reply_tv);
        feedBackLayoutHolder = new AIFeedBackLayoutHolder(itemView);
        this.msgListenerManager = msgListenerManager;
    }

    /**
     * With no view model, a non-stream message or a null stream status, the raw content is
     * returned. While creating, the live markdown buffer for the message id is used if one is
     * registered. Finished states prefer a non-empty faqJson on an FAQ message. Any other status
     * yields an empty string.
     */
    public static String getDisplayContent(ChatShareViewModel model, TextMsgEntity msg, boolean isInit) {
        if (model == null) {
            return msg.content;
        }
        String content = msg.content;
        if (msg instanceof AIStreamMsgEntity) {
            AIStreamStatus streamStatus = ((AIStreamMsgEntity) msg).getStreamStatus();
            if (streamStatus == null) {
                return msg.content;
            }
            switch (streamStatus) {
                case creating:
                    MarkdownLiveDataModel markdownLiveDataModel = model.getMarkdownModel().getModels().get(msg.msgId);
                    if (markdownLiveDataModel != null) {
                        content = markdownLiveDataModel.getMarkdownStream().toString();
                    }
                    break;
                case end:
                case error:
                case endByPeople:
                case charsTooLong:
                    if (msg instanceof AIFaqMsgEntity) {
                        AIFaqMsgEntity faqMsg = (AIFaqMsgEntity) msg;
                        if (!TextUtils.isEmpty(faqMsg.getAiStreamStatusMsgEntity().faqJson)) {
                            content = faqMsg.getAiStreamStatusMsgEntity().faqJson;
                        } else {
                            content = msg.content;
                        }
                    } else {
                        content = msg.content;
                    }
                    break;
                default:
                    content = "";
                    break;
            }
            return content;
        } else {
            return msg.content;
        }
    }

    /**
     * 应用指定的最大高度，并重新设置LocalLinkMovementMethod
     */
    private void applyMaxHeight(TextMsgHolder holder, int maxHeight) {
        holder.contentText.setMaxHeight(maxHeight);
        // The movement method is set again together with the height cap so links keep working
        // after each rebind.
        holder.contentText.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
    }

    /**
     * 应用展开/收起后的高度（收起时为401dp）
     */
    private void applyExpandState(TextMsgHolder holder, boolean expanded) {
        if (expanded) {
            holder.contentText.setMaxHeight(Integer.MAX_VALUE);
        } else {
            holder.contentText.setMaxHeight(DensityUtil.dip2px(holder.contentText.getContext(), 401));
        }
    }

    /**
     * 隐藏遮罩区域
     */
    private void hideOverlay() {
        if (contentBgView != null) {
            contentBgView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示遮罩区域和"点击展开"按钮
     */
    private void showOverlay(TextMsgHolder holder, TextMsgEntity msg) {
        feedBackLayoutHolder.setActionsVisibility(View.VISIBLE);
        // A viewType of -1 selects the plain overlay background; every other value selects the
        // green one.
        int bgRes = (viewType == -1)
                ? R.drawable.bg_markdown_overlay : R.drawable.bg_markdown_overlay_green;
        setOverlayBackground(bgRes);
        // The listener captures this message and holder, so a click expands the row as bound at
        // that time.
        feedBackLayoutHolder.setShowMoreClickListener(v -> onExpandClick(msg, holder, v));
    }

    /**
     * 设置遮罩背景并显示
     */
    private void setOverlayBackground(int resId) {
        // Nothing is shown if the feature views cannot be set up or the overlay view is missing.
        if (!ensureFeatureViews() || contentBgView == null) return;
        showFeatureView();
        contentBgView.setBackgroundResource(resId);
        contentBgView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击"显示更多"：记录展开状态 → 取消列表从底部堆叠 → 取消最大高度 → 关闭遮罩layout
     */
    private void onExpandClick(TextMsgEntity msg, TextMsgHolder holder, View v) {
        if (chatShareViewModel != null) {
            // Storing TRUE makes later binds of this message take the expanded path in
            // measureFaqHeight without measuring again.
            chatShareViewModel.getMarkdownModel().getExpandStates().put(msg.msgId, true);
        }
        if (fragment instanceof ChatFragment) {
            ChatAdapterWrapper adapterWrapper = ((ChatFragment) fragment).adapterWrapper;
            if (adapterWrapper != null) {
                adapterWrapper.silentSetStackFromEnd(false);
            }
        }
        applyExpandState(holder, true);
        feedBackLayoutHolder.setActionsVisibility(View.GONE);
        hideOverlay();
    }

    /**
     * FAQ高度测量：通过ChatShareViewModel缓存展开/收起状态
     *
     * <ul>
     *   <li>话题回复页 → maxHeight=MAX_VALUE，无遮罩，无layout</li>
     *   <li>已展开 → maxHeight=MAX_VALUE，无遮罩，无layout</li>
     *   <li>未展开且未超限 → maxHeight=高度Px，无layout，隐藏遮罩</li>
     *   <li>未展开且超限 → maxHeight=高度Px，显示遮罩layout</li>
     * </ul>
     */
    private void measureFaqHeight(TextMsgHolder holder, TextMsgEntity msg) {
        // Tri-state per message id: null means not yet measured, TRUE expanded by the user, FALSE
        // measured over the limit and still collapsed.
        Boolean isExpanded = null;
        if (chatShareViewModel != null) {
            isExpanded = chatShareViewModel.getMarkdownModel().getExpandStates().get(msg.msgId);
        }

        // 话题回复页 或 已展开
        if (activity instanceof SubjectRepliesActivity || Boolean.TRUE.equals(isExpanded)) {
            applyMaxHeight(holder, Integer.MAX_VALUE);
            feedBackLayoutHolder.setActionsVisibility(View.GONE);
            hideOverlay();
            return;
        }

        // The cap is 401dp while the overflow test uses 400dp; at 3px per dp that is a 1203px cap
        // and a 1200px threshold.
        int targetHeight = DensityUtil.dip2px(holder.contentText.getContext(), 401);

        // 已知超限且未展开：直接限制高度并显示遮罩
        if (Boolean.FALSE.equals(isExpanded)) {
            applyMaxHeight(holder, targetHeight);
            showOverlay(holder, msg);
            return;
        }

        // 测量路径（首次进入）：高度测量 + 超限判断
        int measuredHeight = measureContentHeight();
        YZJLog.logDebug("im-chat-md", "faq measure unconstrained height: " + measuredHeight);
        // 无论超限与否都设置最大高度
        applyMaxHeight(holder, targetHeight);
        int threshold = DensityUtil.dip2px(holder.contentText.getContext(), 400);
        // Only the over-limit case is stored, so a short message is measured again on every bind.
        if (measuredHeight > threshold) {
            if (chatShareViewModel != null) {
                chatShareViewModel.getMarkdownModel().getExpandStates().put(msg.msgId, false);
            }
            showOverlay(holder, msg);
        } else {
            // 未超限：隐藏操作区和遮罩
            feedBackLayoutHolder.setActionsVisibility(View.GONE);
            hideOverlay();
        }
    }

    public void bindFaqContent(TextMsgHolder holder, TextMsgEntity msg, ReferenceData reference) {
        String content = getDisplayContent(chatShareViewModel, msg, false);
        renderMarkdown(msg, reference);
        // When no maximum bubble width is set and the row has been measured, the bubble width
        // falls back to the row's measured width.
        if (getFrameHolder().maxBubbleWidth == 0 && itemView.getMeasuredWidth() > 0) {
            getFrameHolder().bubbleWidth = itemView.getMeasuredWidth();
        }
        // Render width is the bubble width minus 12dp on each side; 900px at 3px per dp gives 900
        // - 72 = 828.
        chatShareViewModel.getFaqViewModel().bindFaqView(activity, contentText, chatShareViewModel, msg, content, getFrameHolder().bubbleWidth - DensityUtil.dip2px(activity, 12) * 2,
                itemPosition);
        holder.contentText.setTag(msg);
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
        // Image spans from the previous bind are released before new content is rendered into the
        // same view.
        GlideImageSpan.releaseSpans(contentText);
        final ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentText.setLayoutParams(layoutParams);
        // FAQ内容渲染
        bindFaqContent(holder, msg, reference);
        SpannableString replySpannableString = TextMsgHolder.buildReplySpan(markdownTextView, msg, finalIntPosition, callBack);
        // The reply quote view is hidden when the span is empty and shown otherwise.
        markdownTextView.setVisibility(TextUtils.isEmpty(replySpannableString) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(replySpannableString)) {
            markdownTextView.setText(replySpannableString);
        }
        markdownTextView.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());

        // 交互事件设置
        contentText.setTag(msg);
        // CONTROL and ASSIST messages get no long-press; with a null reference the listener is
        // left as it was.
        if (TextUtils.equals(msg.remoteType, "CONTROL") || TextUtils.equals(msg.remoteType, "ASSIST")) {
            contentText.setOnLongClickListener(null);
        } else if (reference != null) {
            contentText.setOnLongClickListener(reference.longClickListener);
        }
        contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
            @Override
            public void onDoubleClick(View v) {
                TextMsgHolder.reportLinkClick(activity, MessageConstant.getSendTypeText(msg.msgType,
                        msg.ftype), "");

                TextMsgEntity curMsg = (TextMsgEntity) v.getTag();
                callBack.onRecMsgClick(curMsg);
            }
        });
        feedBackLayoutHolder.bindCopyAction(reference, msg, activity, chatShareViewModel, fragment);
        feedBackLayoutHolder.updateTooLongTipVisibility(msg);
        // Feedback views are hidden first; onReferenceChanged and measureFaqHeight then turn on
        // only the parts that apply, so this order matters.
        feedBackLayoutHolder.hideAllViews();

        // 状态更新（反馈按钮）
        onReferenceChanged(reference, msg);
        measureFaqHeight(holder, msg);

        // 选择设置
        if (!(activity instanceof SubjectRepliesActivity)) {
            setupSelection(msg, reference);
        }

        // Until the stream has a final status, long-press and click handlers on the text, bubble,
        // reply and jump icon are cleared, overriding those set above.
        if (!statusHolder.hasFinalStatus) {
            contentText.setOnLongClickListener(null);
            bubbleView.setOnClickListener(null);
            if (replyView != null) {
                replyView.setOnClickListener(null);
            }
            if (jumpIcon != null) {
                jumpIcon.setOnClickListener(null);
            }
        }
    }

    @Override
    public void bindTranslationStatus(TextMsgEntity msg, ReferenceData reference, int position) {

    }

    @Override
    public void onReferenceChanged(ReferenceData reference, TextMsgEntity msg) {
        if (!(activity instanceof SubjectRepliesActivity)) {
            feedBackLayoutHolder.bindFeedback(reference, msg, chatShareViewModel);
        }
    }

    /**
     * Forwards to the base bindView without extra work.
     */
    @Override
    public void bindView(TextMsgHolder textMsgHolder, TextMsgEntity msg, ReferenceData referenceData, boolean firstInGroup, int position) {
        super.bindView(textMsgHolder, msg, referenceData, firstInGroup, position);
    }

}

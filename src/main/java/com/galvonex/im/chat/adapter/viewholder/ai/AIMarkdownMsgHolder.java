/*
 * Renders streamed AI replies in a chat list, either as parsed markdown text or as an interactive
 * form card, together with an inline thinking view, feedback actions and overlays for embedded web
 * content. Each bind resolves the text from the live stream buffer or the stored message, picks
 * the form path or the markdown path, and then caps the bubble height with a fading overlay and a
 * show-more action. Expand states, live stream buffers and cached spans live in a shared view
 * model keyed by message id, so they outlive recycled holders. Web overlays are recycled before
 * each bind and refreshed after layout.
 */
package com.galvonex.im.chat.adapter.viewholder.ai;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.ocrm.im.R;
import com.alnedex.im.markdown.MarkdownParser;
import com.alnedex.im.markdown.embed.MarkdownWebViewModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.MarkdownLiveDataModel;
import com.galvonex.im.chat.thinking.ThinkingInlineController;
import com.galvonex.im.chat.thinking.ThinkingProcessViewModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatMarkdownRenderHelper;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormActionController;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormButtonConfig;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormFieldValidator;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormSubmitPayloadBuilder;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormProtocolParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * AI Markdown 消息的气泡布局
 */
public class AIMarkdownMsgHolder extends AIStreamBaseMsgHolder {

    /**
     * Shared with the fragment or activity scope; supplies per-message expand states, live stream
     * buffers and a cache of parsed spans, all keyed by msgId. It can stay null when the host is
     * neither a fragment nor a FragmentActivity, which is why readers null-check it.
     */
    ChatShareViewModel shareViewModel;
    private MarkdownWebViewModel webViewModel;
    private ThinkingProcessViewModel thinkingViewModel;

    private YZJTextView markdownReplyText;
    private AIFeedBackLayoutHolder feedbackHolder;

    private ThinkingInlineController thinkingController;
    private AssistantMarkdownParser assistantParser;
    /**
     * Used both to detect form markup and to build the form render model or its markdown-only
     * fallback.
     */
    private final MarkdownFormProtocolParser protocolParser = new MarkdownFormProtocolParser();
    private FormActionController formController;
    /**
     * Set on the first ensureFormCard attempt even when no controller is built, so the fragment
     * check is never retried for this holder.
     */
    private boolean formInitialized;
    /**
     * Cached overlay height in px; zero or negative means not yet resolved.
     */
    private int overlayHeight;

    MsgListenerManager listenerManager;

    public AIMarkdownMsgHolder(Activity activity, BaseFragment fragment, View view,
                               TextMsgListener.TextMsgCallBack textMsgCallBack, int viewType, MsgListenerManager listenerManager) {
        super(activity, fragment, view, textMsgCallBack, viewType);
        // The fragment scope wins over the activity scope; when neither applies, all three view
        // models stay null.
        if (fragment != null) {
            shareViewModel = new ViewModelProvider(fragment).get(ChatShareViewModel.class);
            webViewModel = new ViewModelProvider(fragment).get(MarkdownWebViewModel.class);
            thinkingViewModel = new ViewModelProvider(fragment).get(ThinkingProcessViewModel.class);
        } else if (activity instanceof FragmentActivity) {
            FragmentActivity f = (FragmentActivity) activity;
            shareViewModel = new ViewModelProvider(f).get(ChatShareViewModel.class);
            webViewModel = new ViewModelProvider(f).get(MarkdownWebViewModel.class);
            thinkingViewModel = new ViewModelProvider(f).get(ThinkingProcessViewModel.class);
        }
        markdownReplyText = view.findViewById(R.id.mark_down_reply_tv);
        feedbackHolder = new AIFeedBackLayoutHolder(view);

        View thinkingRoot = view.findViewById(R.id.thinking_inline_root);
        // The thinking controller is created only when the layout has the inline thinking root,
        // and gets suppliers rather than values so it always reads the current parser, model and
        // frame.
        if (thinkingRoot != null) {
            thinkingController = new ThinkingInlineController(
                    thinkingRoot,
                    this::currentAssistantParser,
                    this::getThinkingModel,
                    this::getFrameHolder,
                    null
            );
        }
        this.listenerManager = listenerManager;
    }

    /**
     * Picks the bubble height policy. An explicit TRUE expand state, or the replies screen,
     * removes the cap; a generating message uses the five-line rule; an explicit FALSE applies the
     * 401dp cap with overlay and show-more. With no recorded state the text is measured once: if
     * it exceeds 400dp the state becomes FALSE, so later binds take the FALSE branch without
     * measuring again. On a 3x screen the cap is about 1203 px and the threshold about 1200 px.
     */
    private void applyMaxHeightRule(TextMsgHolder holder, TextMsgEntity msg, boolean isGenerating) {
        Boolean msgIsExpanded = shareViewModel != null ? shareViewModel.getMarkdownModel().getExpandStates().get(msg.msgId) : null;
        if (activity instanceof SubjectRepliesActivity || Boolean.TRUE.equals(msgIsExpanded)) {
            setMaxHeightValue(holder, Integer.MAX_VALUE);
            feedbackHolder.setActionsVisibility(View.GONE);
            hideContentBg();
            return;
        } else if (isGenerating) {
            applyLongTextBranch(holder, msg);
            return;
        }
        int maxHeight = DensityUtil.dip2px(holder.contentText.getContext(), 401);
       if (Boolean.FALSE.equals(msgIsExpanded)) {
            setMaxHeightValue(holder, maxHeight);
            showFullContent(holder, msg);
            return;
        }
        // Measuring happens before the cap is set so the reading is the unconstrained height.
        int measuredTextHeight = measureContentHeight();
        YZJLog.logDebug("im-chat-md", "tv measure unconstrained height: " + measuredTextHeight);
        setMaxHeightValue(holder, maxHeight);
        int overflowThreshold = DensityUtil.dip2px(holder.contentText.getContext(), 400);
        if (measuredTextHeight > overflowThreshold) {
            if (shareViewModel != null) {
                shareViewModel.getMarkdownModel().getExpandStates().put(msg.msgId, false);
            }
            showFullContent(holder, msg);
            return;
        }
        feedbackHolder.setActionsVisibility(View.GONE);
        hideContentBg();
    }

    /**
     * Same as resolveContentWithOptions with the flag set to true.
     */
    public static String resolveContent(ChatShareViewModel model, TextMsgEntity msg) {
        return resolveContentWithOptions(model, msg, true);
    }

    /**
     * Used while streaming: a text reply is clipped to five lines with an end ellipsis and gets
     * the full overlay once it reaches five lines; an image markdown reply is never clipped or
     * ellipsized and always gets an overlay two thirds as tall.
     */
    private void applyLongTextBranch(TextMsgHolder holder, TextMsgEntity msg) {
        measureContentHeight();
        boolean isImageMarkdownMessage = RecMessageItemTransformer.isAiMarkdownImageParseParam(msg.paramJson);
        // The line count is read after measureContentHeight so that it reflects the current text
        // before the clip is applied.
        boolean showOverlayEffect = holder.contentText.getLineCount() >= 5;
        setMaxHeightValue(holder, measureLineBasedHeight(holder, isImageMarkdownMessage));
        holder.contentText.setEllipsize(isImageMarkdownMessage ? null : TextUtils.TruncateAt.END);
        feedbackHolder.setActionsVisibility(View.GONE);
        feedbackHolder.hideAllViews();
        if (!showOverlayEffect && !isImageMarkdownMessage) {
            hideContentBg();
            return;
        }
        showOverlay(
                R.drawable.bg_markdown_overlay,
                isImageMarkdownMessage ? getHalfOverlayHeight() : getOverlayHeight()
        );
    }

    /**
     * Deferred with post so the web placeholders are checked after the text has been laid out.
     */
    private void postRefreshAfterLayout(YZJTextView contentText) {
        if (contentText == null) {
            return;
        }
        contentText.post(() -> runWebRefresh(contentText));
    }

    /**
     * When no placeholder is missing the overlay is recycled; otherwise the feature views are
     * created if possible and the web views are bound over the text's placeholders.
     */
    private void refreshWebViews(YZJTextView contentText) {
        if (webViewModel == null || contentText == null) {
            return;
        }
        if (!webViewModel.isPlaceholderMissing(contentText)) {
            webViewModel.recycleOverlay(this.chartOverlayLayout);
            return;
        }
        if (!ensureFeatureViews()) {
            return;
        }
        if (this.chartOverlayLayout == null) {
            return;
        }
        showFeatureView();
        webViewModel.bindWebViews(contentText, this.chartOverlayLayout);
    }

    /**
     * The form card mirrors the text view's long-press rule: CONTROL and ASSIST messages and binds
     * without reference data get no long-press handler.
     */
    private void bindLongClick(ReferenceData referenceData, TextMsgEntity msg) {
        if (formCardView == null) {
            return;
        }
        formCardView.setTag(msg);
        if (TextUtils.equals(msg.remoteType, "CONTROL") || TextUtils.equals(msg.remoteType, "ASSIST")) {
            formCardView.setOnLongClickListener(null);
        } else if (referenceData != null) {
            formCardView.setOnLongClickListener(referenceData.longClickListener);
        } else {
            formCardView.setOnLongClickListener(null);
        }
    }

    /**
     * In the merged chat record screen the thinking view is bound empty. Otherwise thinking is
     * shown if the message carries it or the view model already knows of it for this msgId, and a
     * null stream status is passed as -1.
     */
    private void syncThinkingView(TextMsgEntity entity) {
        if (thinkingController == null || !(entity instanceof AIStreamMsgEntity)) {
            return;
        }
        if (activity instanceof MergeMsgChatRecordActivity) {
            thinkingController.bind(null, false, 0, false);
            return;
        }
        AIStreamMsgEntity aiMessage = (AIStreamMsgEntity) entity;
        boolean hasThinkingProcess = aiMessage.hasThinking()
                || (thinkingViewModel != null && thinkingViewModel.hasKnownThinking(aiMessage.msgId));
        AIStreamStatus status = aiMessage.getStreamStatus();
        int streamStatusValue = status != null ? status.getValue() : -1;
        thinkingController.bind(aiMessage, hasThinkingProcess, streamStatusValue, false);
    }

    /**
     * Resolves the overlay height lazily: first from the placeholder's layout height, then 150dp
     * when that is zero or a negative constant such as WRAP_CONTENT. Once positive it stays
     * cached, so it keeps the layout's original height even after applyContentHeight changes the
     * params.
     */
    private void ensureBottomHeight() {
        if (overlayHeight <= 0) {
            overlayHeight = readPlaceholderHeight();
        }
        if (overlayHeight <= 0 && activity != null) {
            overlayHeight = DensityUtil.dip2px(activity, 150);
        }
    }

    private void hideContentBg() {
        if (contentBgView != null) {
            contentBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the form controller at most once per holder and only under a ChatFragment; other
     * hosts leave formController null and the card gets no action listener.
     */
    private void ensureFormCard() {
        if (formInitialized || formCardView == null) {
            return;
        }
        formInitialized = true;
        if (!(fragment instanceof ChatFragment)) {
            return;
        }
        formController = new FormActionController(
                fragment,
                protocolParser,
                formCardView,
                new FormFieldValidator(),
                new FormSubmitPayloadBuilder()
        );
        formController.setCallback(new FormActionController.Callback() {
            @Override
            public void onText(String content) {
                YZJLog.debug("im-chat-md", "[markdown-form] onSendTextMessage text: " + content);
                // Blank form text is dropped; other text is sent as an ordinary chat message
                // through the fragment.
                if (!StringUtils.isBlank(content)) {
                   AIMarkdownMsgHolder.this.sendMarkdownText(content);
                }
            }

            @Override
            public void onErrors(Map<String, String> errors) {
                YZJLog.debug("im-chat-md", "[markdown-form] validation failed: " + errors);
            }

            @Override
            public void onPayloadReady(FormButtonConfig button, JSONObject data) {
                YZJLog.debug("im-chat-md", "[markdown-form] payload prepared: " + data);
            }
        });
    }

    private int getOverlayHeight() {
        ensureBottomHeight();
        return overlayHeight;
    }

    /**
     * Integer two thirds of the overlay height, e.g. 450 px gives 300 px.
     */
    private int getHalfOverlayHeight() {
        return getOverlayHeight() * 2 / 3;
    }

    private void runWebRefresh(YZJTextView contentText) {
        refreshWebViews(contentText);
    }

    /**
     * Returns a new default parser when none is cached and does not store it; ensureParser is the
     * variant that caches.
     */
    private AssistantMarkdownParser currentAssistantParser() {
        return assistantParser != null ? assistantParser : AssistantMarkdownParser.createDefault();
    }

    private ThinkingProcessViewModel getThinkingModel() {
        return thinkingViewModel;
    }

    private AssistantMarkdownParser ensureParser() {
        if (assistantParser == null) {
            assistantParser = AssistantMarkdownParser.createDefault();
        }
        return assistantParser;
    }

    /**
     * A null model or a non-stream message yields the stored content, as does a null status. While
     * creating, the live stream buffer for this msgId is used if present, else the stored content;
     * the terminal statuses return the stored content; any other status yields an empty string.
     */
    public static String resolveContentWithOptions(ChatShareViewModel model, TextMsgEntity msg, boolean fallbackToMergedContentWhenProcessing) {
        if (model == null || !(msg instanceof AIStreamMsgEntity)) {
            return msg.content;
        }
        AIStreamMsgEntity aiMsg = (AIStreamMsgEntity) msg;
        AIStreamStatus status = aiMsg.getStreamStatus();
        if (status == null) {
            return msg.content;
        }
        switch (status) {
            case creating:
                MarkdownLiveDataModel liveDataModel = model.getMarkdownModel().getModels().get(msg.msgId);
                return liveDataModel != null ? liveDataModel.getMarkdownStream().toString() : msg.content;
            case error:
            case endByPeople:
            case end:
            case charsTooLong:
                if (fallbackToMergedContentWhenProcessing) {
                    return msg.content;
                }
                return msg.content;
            default:
                return "";
        }
    }

    /**
     * Five lines plus vertical compound padding, e.g. line height 48 px with 12 px top and bottom
     * padding gives 264 px. Image messages get no limit.
     */
    private int measureLineBasedHeight(TextMsgHolder holder, boolean isImageMarkdownMessage) {
        if (isImageMarkdownMessage) {
            return Integer.MAX_VALUE;
        }
        return holder.contentText.getLineHeight() * 5
                + holder.contentText.getCompoundPaddingTop()
                + holder.contentText.getCompoundPaddingBottom();
    }

    /**
     * Returns false when the feature views or the form card are unavailable, letting the caller
     * fall back to markdown. On success the text view is hidden, which later makes bindTextContent
     * skip the height rule.
     */
    private boolean bindFormContent(TextMsgEntity msg, String content) {
        if (!ensureFeatureViews()) {
            return false;
        }
        ensureFormCard();
        if (formCardView == null) {
            return false;
        }
        contentText.setVisibility(View.GONE);
        showFeatureView();
        formCardView.setVisibility(View.VISIBLE);
        formCardView.setMarkdownParser(ensureParser());
        if (formController != null) {
            formController.setCurrentMessage(msg);
        } else {
            formCardView.setActionListener(null);
        }
        // The render model is built from the full content, msgId and a zero third argument.
        formCardView.renderModel(protocolParser.buildRenderModel(content, msg.msgId, 0L));
        formCardView.setTag(msg);
        feedbackHolder.setActionsVisibility(View.GONE);
        hideContentBg();
        return true;
    }

    /**
     * Restores the text view and detaches the message from any form card left over from a previous
     * bind of this recycled holder.
     */
    private void showPlainContent(TextMsgEntity msg) {
        contentText.setVisibility(View.VISIBLE);
        if (formCardView != null) {
            formCardView.setVisibility(View.GONE);
            formCardView.setTag(null);
        }
    }

    /**
     * Finished messages are parsed with code block options at the current content width and cached
     * by msgId, so later binds reuse the cached span without reparsing. Streaming messages,
     * non-stream messages and a null status are parsed fresh on every bind because their text can
     * still change.
     */
    private Spanned buildSpanned(TextMsgEntity msg, String content) {
        MarkdownParser markdownParser = getMarkdownParser();
        if (shareViewModel == null || !(msg instanceof AIStreamMsgEntity)) {
            return markdownParser.parseMarkdown(MarkdownParser.normalizeTable(content));
        }
        AIStreamMsgEntity aiMsg = (AIStreamMsgEntity) msg;
        AIStreamStatus status = aiMsg.getStreamStatus();
        if (status == null) {
            return markdownParser.parseMarkdown(MarkdownParser.normalizeTable(content));
        }
        switch (status) {
            case error:
            case endByPeople:
            case end:
            case charsTooLong:
                if (shareViewModel.getMarkdownModel().getSpannedCache().containsKey(msg.msgId)) {
                    return shareViewModel.getMarkdownModel().getSpannedCache().get(msg.msgId);
                }
                Spanned spanned = markdownParser.parseMarkdownWithCodeBlockOptions(
                        MarkdownParser.normalizeTable(content),
                        true,
                        getContentWidth()
                );
                shareViewModel.getMarkdownModel().getSpannedCache().put(msg.msgId, spanned);
                return spanned;
            default:
                return markdownParser.parseMarkdown(MarkdownParser.normalizeTable(content));
        }
    }

    private void sendMarkdownText(String content) {
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).sendTextMessage(content);
        }
    }

    /**
     * Silently does nothing unless reference data, its robot presenter and a cached robot for the
     * sender are all present.
     */
    public static void reportFeedback(ReferenceData referenceData, TextMsgEntity msg, String operateType) {
        if (referenceData == null || referenceData.robotPresenter == null) {
            return;
        }
        RobotCtoModel robot = referenceData.robotPresenter.getCachedRobot(referenceData.groupId, msg.fromUserId);
        if (robot == null) {
            return;
        }
        SensorsManager.MessageMarkdownFeedBack.trackMarkdownFeedback(
                robot.robotName,
                robot.robotId,
                referenceData.group.getGroupTypeZhValue(),
                referenceData.groupId,
                msg.msgId,
                operateType
        );
    }

    /**
     * Layout params are reassigned only when the height actually changes, avoiding a redundant
     * layout request.
     */
    private void applyContentHeight(int height) {
        if (contentBgView == null) {
            return;
        }
        ViewGroup.LayoutParams params = contentBgView.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.height != height) {
            params.height = height;
            contentBgView.setLayoutParams(params);
        }
    }

    /**
     * True only when the content has form markup and the message is finished; messages that are
     * not stream entities count as finished.
     */
    private boolean hasFinalMarkdown(TextMsgEntity msg, String content) {
        if (TextUtils.isEmpty(content) || !protocolParser.hasFormMarkup(content)) {
            return false;
        }
        if (!(msg instanceof AIStreamMsgEntity)) {
            return true;
        }
        AIStreamMsgEntity aiMsg = (AIStreamMsgEntity) msg;
        AIStreamStatus status = aiMsg.getStreamStatus();
        return status == AIStreamStatus.end
                || status == AIStreamStatus.error
                || status == AIStreamStatus.endByPeople
                || status == AIStreamStatus.charsTooLong;
    }

    /**
     * The overlay uses the plain background for viewType -1 and the green one otherwise; show-more
     * expands this message.
     */
    private void showFullContent(TextMsgHolder holder, TextMsgEntity msg) {
        feedbackHolder.setActionsVisibility(View.VISIBLE);
        showOverlay(
                viewType == -1 ? R.drawable.bg_markdown_overlay : R.drawable.bg_markdown_overlay_green,
                getOverlayHeight()
        );
        feedbackHolder.setShowMoreClickListener(view -> expandContent(msg, holder, view));
    }

    /**
     * Records the expanded state so rebinding keeps it, turns off stack-from-end on the adapter
     * wrapper through its silent setter, lifts the height cap and hides the overlay. Relayout and
     * web refresh are posted so they run after the new height takes effect.
     */
    private void expandContent(TextMsgEntity msg, TextMsgHolder holder, View view) {
        if (shareViewModel != null) {
            shareViewModel.getMarkdownModel().getExpandStates().put(msg.msgId, true);
        }
        if (fragment instanceof ChatFragment) {
            ChatAdapterWrapper adapterWrapper = ((ChatFragment) fragment).adapterWrapper;
            if (adapterWrapper != null) {
                adapterWrapper.silentSetStackFromEnd(false);
            }
        }
        setMaxHeightMode(holder, true);
        feedbackHolder.setActionsVisibility(View.GONE);
        hideContentBg();
        holder.contentText.post(() -> relayoutContent(holder));
    }

    /**
     * Does nothing when the feature views or the overlay view cannot be obtained.
     * ensureBottomHeight runs before applyContentHeight so the original placeholder height is
     * cached before it is overwritten.
     */
    private void showOverlay(int backgroundResId, int targetOverlayHeight) {
        if (!ensureFeatureViews() || contentBgView == null) {
            return;
        }
        showFeatureView();
        ensureBottomHeight();
        applyContentHeight(targetOverlayHeight);
        contentBgView.setBackgroundResource(backgroundResId);
        contentBgView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the raw layout height, which can be a negative layout constant; callers treat
     * anything not positive as unknown.
     */
    private int readPlaceholderHeight() {
        if (contentBgView != null && contentBgView.getLayoutParams() != null) {
            return contentBgView.getLayoutParams().height;
        }
        return 0;
    }

    /**
     * The limited height matches the 401dp cap used in applyMaxHeightRule.
     */
    private void setMaxHeightMode(TextMsgHolder holder, boolean noLimit) {
        if (noLimit) {
            holder.contentText.setMaxHeight(Integer.MAX_VALUE);
            return;
        }
        holder.contentText.setMaxHeight(DensityUtil.dip2px(holder.contentText.getContext(), 401));
    }

    private void setMaxHeightValue(TextMsgHolder holder, int maxHeight) {
        holder.contentText.setMaxHeight(maxHeight);
    }

    @Override
    public void openSelectMenu(RecMessageItem recMessageItem, int position, Group group, View v) {
        // After copying, any partial text selection is scheduled for reset.
        listenerManager.showPopupMenu(recMessageItem, group, false, false, position, v, new PartSelectableTextHelper.PartSelectCopyCallBack() {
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
    public void bindTextContent(final TextMsgHolder holder, final TextMsgEntity msg, final ReferenceData referenceData, int position, int when, boolean isGenerating) {
        super.bindTextContent(holder, msg, referenceData, position, when, isGenerating);
        // The text view is forced to full width for markdown, replacing whatever width the base
        // bind left.
        ViewGroup.LayoutParams params = contentText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentText.setLayoutParams(params);
        bindMarkdownContent(holder, msg, referenceData, isGenerating);

        SpannableString replyText = TextMsgHolder.buildReplySpan(markdownReplyText, msg, when, callBack);
        markdownReplyText.setVisibility(TextUtils.isEmpty(replyText) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(replyText)) {
            markdownReplyText.setText(replyText);
        }

        markdownReplyText.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
        contentText.setTag(msg);
        // CONTROL and ASSIST messages never get a long-press handler; other messages get it only
        // when reference data is present.
        if (TextUtils.equals(msg.remoteType, "CONTROL") || TextUtils.equals(msg.remoteType, "ASSIST")) {
            contentText.setOnLongClickListener(null);
        } else if (referenceData != null) {
            contentText.setOnLongClickListener(referenceData.longClickListener);
        }
        bindLongClick(referenceData, msg);
        contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
            @Override
            public void onDoubleClick(View view) {
                TextMsgHolder.reportLinkClick(activity, MessageConstant.getSendTypeText(msg.msgType, msg.ftype), "");
                // The message is read from the view's tag, which bindMarkdownContent and this
                // method set to the bound message.
                TextMsgEntity tag = (TextMsgEntity) view.getTag();
                callBack.onRecMsgClick(tag);
            }
        });
        feedbackHolder.bindCopyAction(referenceData, msg, activity, shareViewModel, fragment);
        // hideAllViews runs after the too-long tip update and before the generate tip, so only
        // what updateGenerateTip shows afterwards remains of those views.
        feedbackHolder.updateTooLongTipVisibility(msg);
        feedbackHolder.hideAllViews();
        feedbackHolder.updateGenerateTip(referenceData, msg, fragment);

        onReferenceChanged(referenceData, msg);
        // When the form card path hid the text view, the height rule and overlay are skipped.
        if (contentText.getVisibility() != View.GONE) {
            applyMaxHeightRule(holder, msg, isGenerating);
        }
        //text can selectable
        if (!(activity instanceof SubjectRepliesActivity)) {
            setupSelection(msg, referenceData);
        }
        // Runs last so that, while the message has no final status, it clears every click and
        // long-press handler set earlier in this bind.
        if (!statusHolder.hasFinalStatus) {
            contentText.setOnLongClickListener(null);
            if (formCardView != null) {
                formCardView.setOnLongClickListener(null);
            }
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
    public void reset() {
        super.reset();
        if (webViewModel != null) {
            // Web overlays bound for the previous message are released when the holder is reset.
            webViewModel.recycleOverlay(chartOverlayLayout);
        }
    }

    @Override
    public void bindTranslationStatus(TextMsgEntity msg, ReferenceData referenceData, int when) {

    }

    public void bindMarkdownContent(TextMsgHolder holder, TextMsgEntity msg, ReferenceData referenceData, boolean isGenerating) {
        // Content is resolved with the flag false. When finished content carries form markup it
        // goes to the form card; if the card cannot be shown, only its markdown part is rendered
        // as text.
        String content = resolveContentWithOptions(shareViewModel, msg, false);
        if (hasFinalMarkdown(msg, content)) {
            if (bindFormContent(msg, content)) {
                holder.contentText.setTag(msg);
                return;
            }
            content = protocolParser.buildRenderModel(content, msg.msgId, 0L).getMdOnly();
        }

        showPlainContent(msg);
        YZJLog.logDebug("im-chat-md", "tv line count 1: " + holder.contentText.getLineCount());
        // parseMarkdown runs before buildSpanned, and the web refresh is posted last so it sees
        // the newly rendered text.
        parseMarkdown(msg, referenceData, isGenerating);
        Spanned markdownSpanned = buildSpanned(msg, content);
        ChatMarkdownRenderHelper.setRenderedText(holder.contentText, getMarkdownParser(), markdownSpanned, msg, callBack);
        postRefreshAfterLayout(holder.contentText);
        holder.contentText.setTag(msg);
    }

    @Override
    public void onReferenceChanged(ReferenceData referenceData, TextMsgEntity msg) {
        // Merged chat records show no feedback views at all; the replies screen skips feedback
        // binding, and hosts other than ChatFragment hide the feedback icons.
        if (activity instanceof MergeMsgChatRecordActivity) {
            feedbackHolder.hideAllViews();
            return;
        }

        if (!(activity instanceof SubjectRepliesActivity)) {
            feedbackHolder.bindFeedback(referenceData, msg, shareViewModel);
        }

        if (!(fragment instanceof ChatFragment)) {
            feedbackHolder.setIconsVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(TextMsgHolder holder, TextMsgEntity entity, ReferenceData referenceData, boolean isGenerating, int mPosition) {
        // Overlays from the previous message are recycled before the base bind so stale web views
        // never sit over the new content.
        if (webViewModel != null) {
            webViewModel.recycleOverlay(chartOverlayLayout);
        }
        super.bindView(holder, entity, referenceData, isGenerating, mPosition);
        syncThinkingView(entity);
    }

    /**
     * Requests layout for the uncapped text, then rebinds web views against the new placeholder
     * positions.
     */
    private void relayoutContent(TextMsgHolder holder) {
        holder.contentText.requestLayout();
        refreshWebViews(holder.contentText);
    }

}

/*
 * Renders one AI assistant markdown message as a row in the voice-assistant chat list. bindEntity
 * first refreshes the stream status indicator, the row's minimum height and the inline thinking
 * section. It then either hides the text, while a reply is in progress with nothing streamed yet,
 * or goes through bindContent. bindContent picks one of three renderings: a form card for finished
 * replies that contain form markup, the fragment's live spanned text while typing, or rendered
 * markdown that can collapse behind an expand overlay. State is shared across rows through
 * fragment- or activity-scoped view models keyed by msgId (live streams, rendered-span cache,
 * expand flags) and through the fragment's per-message progress heights.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.markdown.MarkdownAct;
import com.alnedex.im.markdown.MarkdownActType;
import com.alnedex.im.markdown.MarkdownConfig;
import com.alnedex.im.markdown.embed.MarkdownWebViewModel;
import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamStatusHolder;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.MarkdownLiveDataModel;
import com.galvonex.im.chat.thinking.ThinkingInlineController;
import com.galvonex.im.chat.thinking.ThinkingProcessViewModel;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ViewUtils;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormActionController;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormButtonConfig;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormFieldValidator;
import com.galvonex.voiceassistant.wigdet.markdwonform.FormSubmitPayloadBuilder;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormCardView;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormProtocolParser;

import io.noties.markwon.scroll.NewLinkMovementMethod;

import java.util.Map;

import org.json.JSONObject;

/**
 * touchX, touchY, itemView, getFrameHolder, bindTextMessage and updateForwardHeader are not
 * declared here, so they come from the base holder.
 */
public class VoiceAssistantAIMarkdownMsgViewHolder extends VoiceAssistantBaseViewHolder {

    public YZJTextView contentView;
    /**
     * May be null when the inflated layout has no form card, so every use is null-checked.
     */
    private MarkdownFormCardView formCardView;
    /**
     * Container handed to the web view model for chart web views. It is recycled at the start of
     * every bind and on reset, so a reused row never keeps another message's charts.
     */
    private final FrameLayout chartOverlay;
    /**
     * Tap target laid over collapsed text; its background is recolored on every visibility change
     * so it blends with the surrounding bubble or list.
     */
    private final View expandOverlay;
    private ChatShareViewModel chatShareModel;
    private ThinkingProcessViewModel thinkingModel;
    /**
     * Decides whether a status counts as in progress and exposes hasFinalStatus, which gates the
     * touch and long-press handlers.
     */
    private AIStreamStatusHolder streamStatusHolder;
    private ThinkingInlineController thinkingController;
    private final MarkdownFormProtocolParser protocolParser = new MarkdownFormProtocolParser();
    /**
     * Rebuilt for each content bind by createParser; getMarkdownParser falls back to a default
     * instance when no bind has built one yet.
     */
    private AssistantMarkdownParser markdownParser;
    private MarkdownWebViewModel webViewModel;
    private FormActionController formController;
    private VoiceAssistantTaskFragment taskFragment;
    private Activity hostActivity;
    /**
     * Value 1 selects the assistant bubble background for the expand overlay; it is also passed to
     * the status holder.
     */
    private int sourceType;
    /**
     * Key of the last logged in-progress state; it starts empty so the first in-progress bind
     * always logs.
     */
    private String bindKey = "";

    public VoiceAssistantAIMarkdownMsgViewHolder(
            Activity activity,
            VoiceAssistantTaskFragment taskFragment,
            View view,
            int sourceType,
            TextMsgListener.TextMsgCallBack textMsgCallBack) {
        super(activity, taskFragment, view, textMsgCallBack);
        this.hostActivity = activity;
        this.taskFragment = taskFragment;
        this.sourceType = sourceType;
        contentView = view.findViewById(R.ViewId.chatting_msg_item_tv_content);
        formCardView = view.findViewById(R.ViewId.mark_down_form_card_view);
        chartOverlay = view.findViewById(R.ViewId.markdown_chart_overlay);

        expandOverlay = view.findViewById(R.ViewId.mark_down_expand_overlay);
        updateOverlayBackground();
        // View models come from the fragment if given, otherwise from a FragmentActivity, so all
        // rows under the same owner share one instance and its maps. With neither, they stay null
        // and the features that use them are skipped.
        if (taskFragment != null) {
            chatShareModel = new ViewModelProvider(taskFragment).get(ChatShareViewModel.class);
            webViewModel = new ViewModelProvider(taskFragment).get(MarkdownWebViewModel.class);
            thinkingModel = new ViewModelProvider(taskFragment).get(ThinkingProcessViewModel.class);
        } else if (activity instanceof FragmentActivity) {
            chatShareModel = new ViewModelProvider((FragmentActivity) activity).get(ChatShareViewModel.class);
            webViewModel = new ViewModelProvider((FragmentActivity) activity).get(MarkdownWebViewModel.class);
            thinkingModel = new ViewModelProvider((FragmentActivity) activity).get(ThinkingProcessViewModel.class);
        }
        streamStatusHolder = new AIStreamStatusHolder(view, sourceType);
        View inlineRoot = view.findViewById(R.ViewId.thinking_inline_root);
        if (inlineRoot != null) {
            // The parser and view model are passed as suppliers, so the controller reads the
            // parser that the latest createParser built rather than the one that existed at
            // construction.
            thinkingController = new ThinkingInlineController(
                    inlineRoot,
                    () -> getMarkdownParser(),
                    () -> getThinkingModel(),
                    () -> getFrameHolder(),
                    entity -> updateStreamHeight(entity)
            );
        }
        if (formCardView != null) {
            formController = new FormActionController(
                    taskFragment,
                    protocolParser,
                    formCardView,
                    new FormFieldValidator(),
                    new FormSubmitPayloadBuilder()
            );
            // Only onText acts, forwarding non-blank text through sendText to the fragment;
            // validation errors and prepared payloads are only logged.
            formController.setCallback(new FormActionController.Callback() {
                @Override
                public void onText(String text) {
                    YZJLog.error("VA_AIMarkdownVH", "[markdown-form] onSendTextMessage text: " + text);
                    if (!StringUtils.isBlank(text)) {
                        sendText(text);
                    }
                }

                @Override
                public void onErrors(Map<String, String> errors) {
                    YZJLog.error("VA_AIMarkdownVH", "[markdown-form] validation failed: " + errors);
                }

                @Override
                public void onPayloadReady(
                        FormButtonConfig button,
                        JSONObject payload
                ) {
                    YZJLog.error("VA_AIMarkdownVH", "[markdown-form] payload prepared: " + payload);
                }
            });
        }

    }

    /**
     * Picks the overlay color: sourceType 1 uses the assistant bubble color; otherwise the
     * unread-sheet task color when the fragment reports an unread sheet task, else the list
     * background. Because setExpandVisible calls this each time, the color follows the fragment's
     * current unread-sheet state.
     */
    private void updateOverlayBackground() {
        if (expandOverlay == null) {
            return;
        }
        Context context = expandOverlay.getContext();
        int backgroundColor;
        if (sourceType == 1) {
            backgroundColor = ContextCompat.getColor(context, R.color.v10_background_chat_bubble_assistant);
        } else {
            boolean isInUnreadSheet = taskFragment != null && taskFragment.isUnreadSheetTask();
            if (isInUnreadSheet) {
                backgroundColor = ContextCompat.getColor(context, R.color.v10_assistant_unread_sheet_task_bg);
            } else {
                backgroundColor = ContextCompat.getColor(context, R.color.assistant_background_list);
            }
        }
        expandOverlay.setBackgroundColor(backgroundColor);
    }

    public void bindEntity(
            AIMarkdownMsgEntity aiMarkdownMsgEntity,
            ReferenceData referenceData,
            int position
    ) {
        // Recycling runs before the null checks, so even a bind with a null entity clears the
        // previous message's overlays.
        if (webViewModel != null) {
            webViewModel.recycleOverlay(chartOverlay);
        }
        if (aiMarkdownMsgEntity == null)
            return;
        if (contentView == null)
            return;

        updateForwardHeader(aiMarkdownMsgEntity);

        contentView.setTextColor(hostActivity.getColor(R.color.v10_text_common_base_1));
        bindTextMessage(null, aiMarkdownMsgEntity, referenceData, 0, R.color.v10_blue_common_3);
        // Width is forced back to MATCH_PARENT after the shared text binding so markdown lays out
        // across the full bubble.
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(lp);

        PersonDetail personDetail;
        // A bot-prefixed sender or missing reference data gives no person detail to the status
        // holder.
        if (MessageConstantCopy.isBotPrefixed(aiMarkdownMsgEntity.fromUserId) || referenceData == null) {
            personDetail = null;
        } else {
            personDetail = referenceData.getPersonDetail(aiMarkdownMsgEntity.fromUserId);
        }
        // Computed once and used both for the status refresh and for the decision below to hide
        // the content.
        boolean hasStreamingOutput = hasStreamingOutput(aiMarkdownMsgEntity);

        streamStatusHolder.refreshStatus(aiMarkdownMsgEntity, personDetail, hasStreamingOutput);
        updateStreamHeight(aiMarkdownMsgEntity);
        bindThinking(aiMarkdownMsgEntity);

        AIStreamStatus status = aiMarkdownMsgEntity.getStreamStatus();
        boolean isInProgress = streamStatusHolder.isInProgress(status);
        // Example: status connecting, empty content, fragment not typing and no live stream gives
        // in progress with no output, so the text layout is hidden and cleared.
        boolean shouldHideContent = isInProgress && !hasStreamingOutput;
        if (isInProgress) {
            // Log only when the bind state changes
            String key = aiMarkdownMsgEntity.msgId + "|" + status + "|hso=" + hasStreamingOutput + "|hideContent=" + shouldHideContent;
            if (!TextUtils.equals(bindKey, key)) {
                bindKey = key;
                MarkdownLiveDataModel model = chatShareModel == null ? null
                        : chatShareModel.getMarkdownModel().getModels().get(aiMarkdownMsgEntity.msgId);
                int streamLen = model == null || model.getMarkdownStream() == null ? -1 : model.getMarkdownStream().length();
                YZJLog.error("VA_AIMarkdownVH",
                        "[dots-trace] markdown thinking bind: msgId=" + aiMarkdownMsgEntity.msgId
                                + ", status=" + status
                                + ", hasStreamingOutput=" + hasStreamingOutput
                                + ", shouldHideContent=" + shouldHideContent
                                + ", streamMapLen=" + streamLen
                                + ", rawContentLen=" + (aiMarkdownMsgEntity.content == null ? 0 : aiMarkdownMsgEntity.content.length()));
            }
        }
        // Optional wrapper around the text; every use is null-checked.
        View layoutView = itemView.findViewById(R.ViewId.chatting_msg_item_tv_layout);
        if (shouldHideContent) {
            setExpandVisible(false);
            if (layoutView != null) {
                layoutView.setVisibility(View.GONE);
            }
            contentView.setText("");
        } else {
            if (layoutView != null) {
                layoutView.setVisibility(View.VISIBLE);
            }
            bindContent(aiMarkdownMsgEntity, referenceData);

            // Until the status holder reports a final status, long-press and click handlers are
            // cleared so no action popup opens on partial output. Once final, and only with a
            // fragment, touch tracking, part selection and form long-press are installed.
            if (!streamStatusHolder.hasFinalStatus) {
                contentView.setOnLongClickListener(null);
                if (formCardView != null) {
                    formCardView.setOnLongClickListener(null);
                    formCardView.setOnTouchListener(null);
                }
                if (itemView != null) {
                    itemView.setOnClickListener(null);
                }
            } else if (taskFragment != null) {
                // Both touch handlers only record raw screen coordinates on down and move and
                // return false, so links, scrolling and long-press still receive the event. The
                // popup is later anchored at these coordinates.
                contentView.setOnTouchListener((v, event) -> onContentTouch(v, event));
                if (formCardView != null) {
                    formCardView.setOnTouchListener((v, event) -> onFormTouch(v, event));
                }
                setupPartSelection(contentView, aiMarkdownMsgEntity, referenceData);
                bindFormLongClick(aiMarkdownMsgEntity);
            }
        }
    }

    /**
     * Also recycles chart overlays when the row is reset, matching the recycle at the start of
     * bindEntity.
     */
    @Override
    public void reset() {
        super.reset();
        if (webViewModel != null) {
            webViewModel.recycleOverlay(chartOverlay);
        }
    }

    private boolean onContentTouch(View view, MotionEvent event) {
        if (event != null && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE)) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        return false;
    }

    private boolean onFormTouch(View view, MotionEvent event) {
        if (event != null && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE)) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        return false;
    }

    /**
     * Tags the form with the entity and opens the fragment's action popup on long press at the
     * last recorded touch point; returning true consumes the long press.
     */
    private void bindFormLongClick(AIMarkdownMsgEntity aiMarkdownMsgEntity) {
        if (formCardView == null || taskFragment == null || aiMarkdownMsgEntity == null) {
            return;
        }
        formCardView.setTag(aiMarkdownMsgEntity);
        formCardView.setOnLongClickListener(view -> onFormLongClick(aiMarkdownMsgEntity, view));
    }

    private boolean onFormLongClick(
            AIMarkdownMsgEntity aiMarkdownMsgEntity,
            View view
    ) {
        taskFragment.showActionPopup(view, aiMarkdownMsgEntity, touchX, touchY);
        return true;
    }

    /**
     * Applies the fragment's stored progress height at once, so a rebinding row does not shrink,
     * then re-evaluates after layout in refreshStreamHeight. Without an entity, fragment or msgId
     * the minimum height drops to 0.
     */
    private void updateStreamHeight(AIStreamMsgEntity aiStreamMsgEntity) {
        if (aiStreamMsgEntity == null || taskFragment == null
                || TextUtils.isEmpty(aiStreamMsgEntity.msgId)) {
            applyMinHeight(0);
            return;
        }
        ViewUtils.postOnLayout(itemView, () -> refreshStreamHeight(aiStreamMsgEntity));
        int currentHeight = taskFragment.getMessageProgress(aiStreamMsgEntity.msgId);
        applyMinHeight(currentHeight);
    }

    /**
     * Negative values clamp to 0, and the view is only touched when the value changes, because
     * setMinimumHeight requests a new layout.
     */
    private void applyMinHeight(int minHeight) {
        int safeMinHeight = Math.max(0, minHeight);
        if (itemView.getMinimumHeight() != safeMinHeight) {
            itemView.setMinimumHeight(safeMinHeight);
        }
    }

    /**
     * While connecting, the measured height is stored as the message's progress height. The floor
     * is held only while the fragment reports typing or the status is creating. Example: a
     * connecting row measured at 240px stores 240; during creating the row keeps at least 240px;
     * after end with typing stopped it drops to 0.
     */
    private void refreshStreamHeight(AIStreamMsgEntity streamData) {
        int height = itemView.getHeight();
        AIStreamStatus status = streamData.getStreamStatus();
        if (status == AIStreamStatus.connecting && height > 0) {
            taskFragment.updateMessageProgress(streamData.msgId, height);
        }
        boolean isInProgress = taskFragment.isTyping(streamData.msgId)
                || status == AIStreamStatus.creating;
        int minHeight = isInProgress ? taskFragment.getMessageProgress(streamData.msgId) : 0;
        applyMinHeight(minHeight);
    }

    /**
     * The thinking section shows if the entity carries thinking or the thinking view model already
     * knows of it for this msgId; a null status is passed as -1.
     */
    private void bindThinking(AIMarkdownMsgEntity entity) {
        if (thinkingController == null || entity == null) {
            return;
        }
        boolean hasThinkingProcess = entity.hasThinking()
                || (thinkingModel != null && thinkingModel.hasKnownThinking(entity.msgId));
        AIStreamStatus status = entity.getStreamStatus();
        int streamStatusValue = status != null ? status.getValue() : -1;
        thinkingController.bind(entity, hasThinkingProcess, streamStatusValue, true);
    }

    /**
     * Public entry that repeats the status, height and thinking refresh before rendering, so
     * callers outside bindEntity get the same state. createParser must run before any rendering
     * branch, since those all read the parser through getMarkdownParser.
     */
    public void bindContent(
            AIMarkdownMsgEntity entity,
            ReferenceData referenceData
    ) {
        PersonDetail personDetail;
        if (MessageConstantCopy.isBotPrefixed(entity.fromUserId) || referenceData == null) {
            personDetail = null;
        } else {
            personDetail = referenceData.getPersonDetail(entity.fromUserId);
        }
        boolean hasStreamingOutput = hasStreamingOutput(entity);

        streamStatusHolder.refreshStatus(entity, personDetail, hasStreamingOutput);
        updateStreamHeight(entity);
        bindThinking(entity);
        // Raw text depends on status: stored content for finished replies, live stream text while
        // creating, empty otherwise.
        String rawContent = resolveContent(entity, false);
        if (!TextUtils.isEmpty(rawContent)) {
            protocolParser.hasFormMarkup(rawContent);
        }
        createParser(entity, referenceData);
        if (shouldShowForm(entity, rawContent)) {
            bindFormContent(entity, rawContent);
        } else {
            // The cache path is taken only while the fragment reports the message as typing; it
            // returns true and the markdown render below is skipped.
            if (bindFromCache(entity)) return;
            bindTextContent(entity, rawContent);
        }
    }

    /**
     * The group id falls back to an empty string when no reference data is given; the parser is
     * built for this entity with the skin and body text colors.
     */
    private void createParser(
            AIMarkdownMsgEntity entity,
            ReferenceData referenceData
    ) {
        MarkdownAct markdownAct = new MarkdownAct(
                MarkdownActType.CHAT_FRAGMENT,
                (referenceData == null) ? "" : referenceData.groupId
        );
        markdownParser = AssistantMarkdownParser.create(
                contentView.getContext(),
                entity,
                SkinManager.INSTANCE.getColor(R.color.text_chat_1),
                MarkdownConfig.INSTANCE.getBodyTextColor(),
                markdownAct,
                "chat",
                2
        );
    }

    /**
     * A form is shown only when the content has form markup and the stream has ended in one of the
     * four terminal statuses; partial streams with markup still render as text.
     */
    private boolean shouldShowForm(
            AIMarkdownMsgEntity entity,
            String rawContent
    ) {
        if (TextUtils.isEmpty(rawContent) || !protocolParser.hasFormMarkup(rawContent)) {
            return false;
        }
        AIStreamStatus status = entity.getStreamStatus();
        return status == AIStreamStatus.end
                || status == AIStreamStatus.error
                || status == AIStreamStatus.endByPeople
                || status == AIStreamStatus.charsTooLong;
    }

    /**
     * Falls back to the text rendering when the layout lacks the form card or its controller. The
     * form never collapses, so the expand overlay is hidden.
     */
    private void bindFormContent(
            AIMarkdownMsgEntity entity,
            String rawContent
    ) {
        if (formCardView == null || formController == null) {
            bindTextContent(entity, rawContent);
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        formCardView.setVisibility(View.VISIBLE);
        formCardView.setMarkdownParser(getMarkdownParser());
        formController.setCurrentMessage(entity);
        formCardView.bindModel(
                protocolParser.buildRenderModel(
                        rawContent,
                        entity.msgId,
                        0L
                )
        );
        formCardView.setTag(entity);
        setExpandVisible(false);
    }

    /**
     * Statuses creating, connecting and queue count as streaming: no chart overlay is rendered and
     * the text is never collapsed.
     */
    private void bindTextContent(
            AIMarkdownMsgEntity entity,
            String rawContent
    ) {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (formCardView != null) {
            formCardView.setVisibility(View.GONE);
        }

        AIStreamStatus status = entity.getStreamStatus();
        boolean isStreamingOrWaiting =
                status == AIStreamStatus.creating
                        || status == AIStreamStatus.connecting
                        || status == AIStreamStatus.queue;
        Spanned spanned = buildSpanned(entity, rawContent);
        getMarkdownParser().setSpannedMarkdown(contentView, spanned);
        if (!isStreamingOrWaiting) {
            // Posted so the web views are bound on a later pass of the UI thread, after the new
            // spans are set.
            contentView.post(() -> renderWebOverlay());
        }
        // The table scrolling method wraps the link movement method so the text handles both.
        contentView.setMovementMethod(
                new TableScrollingMovementMethod(contentView.getContext(), NewLinkMovementMethod.getInstance())
        );
        // The tag lets the delayed clip check detect that the row was rebound to another message.
        contentView.setTag(entity);
        // Three states per msgId: null means not yet measured, FALSE means known to be clipped,
        // TRUE means the user expanded it.
        Boolean expandedState = chatShareModel != null
                ? chatShareModel.getMarkdownModel().getExpandStates().get(entity.msgId) : null;
        boolean shouldCollapse = !isStreamingOrWaiting && !Boolean.TRUE.equals(expandedState);

        if (shouldCollapse) {
            // Collapsed height until the user expands the message
            setContentMaxHeight(
                    DensityUtil.dip2px(contentView.getContext(), 401) +
                            DensityUtil.dip2px(contentView.getContext(), 36)
            );
            bindExpandClick(entity);
            // A known-clipped message shows the overlay at once; an unmeasured one hides it and
            // checks for clipping after layout.
            if (Boolean.FALSE.equals(expandedState)) {
                setExpandVisible(true);
            } else {
                setExpandVisible(false);
                // The msgId is captured so a check that runs after the row is rebound can be
                // discarded.
                final String expectedMsgId = entity.msgId;
                ViewUtils.postOnLayout(contentView, () -> checkClippedExpand(expectedMsgId));
            }
        } else {
            setContentMaxHeight(Integer.MAX_VALUE);
            setExpandVisible(false);
        }
    }

    /**
     * Finished replies are rendered once with the width-aware renderer and cached by msgId in the
     * shared model; later binds reuse the cached spans. Other statuses, or no shared model,
     * re-render with plain renderMarkdown on each bind.
     */
    private Spanned buildSpanned(AIMarkdownMsgEntity entity, String rawContent) {
        AssistantMarkdownParser parser = getMarkdownParser();
        if (chatShareModel != null) {
            AIStreamStatus status = entity.getStreamStatus();
            if (status != null) {
                switch (status) {
                    case end:
                    case error:
                    case endByPeople:
                    case charsTooLong:
                        if (chatShareModel.getMarkdownModel().getSpannedCache().containsKey(entity.msgId)) {
                            return chatShareModel.getMarkdownModel().getSpannedCache().get(entity.msgId);
                        } else {
                            // The bubble width minus 12dp on each side. For example, maxBubbleWidth
                            // 900px at density 3 gives 900 − 72 = 828px.
                            int markdownWidth = (getFrameHolder().maxBubbleWidth)
                                    - 2 * DensityUtil.dip2px(hostActivity, 12);
                            Spanned spanned = parser.renderMarkdownWithOptions(rawContent, true, markdownWidth);
                            chatShareModel.getMarkdownModel().getSpannedCache().put(entity.msgId, spanned);
                            return spanned;
                        }
                }
            }
        }
        return parser.renderMarkdown(rawContent);
    }

    private void renderWebOverlay() {
        if (webViewModel != null) {
            webViewModel.bindWebViews(contentView, chartOverlay);
        }
    }

    /**
     * The listener captures this bind's entity, so a tap records the expand state for the message
     * the row showed when it was bound.
     */
    private void bindExpandClick(AIMarkdownMsgEntity entity) {
        View.OnClickListener onExpandClickListener = (view) -> onExpandClick(entity, view);
        if (expandOverlay != null) {
            expandOverlay.setOnClickListener(onExpandClickListener);
        }
    }

    /**
     * Storing TRUE makes later binds skip collapsing. The adapter refreshes its follow state after
     * layout, and the posted relayout rebinds chart web views because the content height changed.
     */
    private void onExpandClick(AIMarkdownMsgEntity entity, View view) {
        if (chatShareModel != null) {
            chatShareModel.getMarkdownModel().getExpandStates().put(entity.msgId, true);
        }
        setContentMaxHeight(Integer.MAX_VALUE);
        setExpandVisible(false);
        if (taskFragment != null && taskFragment.chatAdapter != null) {
            taskFragment.chatAdapter.refreshFollowStateOnLayout();
        }
        contentView.post(() -> relayoutContent());
    }

    /**
     * Stops if the row now shows a different message or the user has already expanded it. A
     * clipped result is stored as FALSE so later binds show the overlay without measuring; an
     * unclipped one leaves the state unset, so it is measured again on the next bind.
     */
    private void checkClippedExpand(String expectedMsgId) {
        Object tag = contentView.getTag();
        if (!(tag instanceof AIMarkdownMsgEntity)
                || !TextUtils.equals(((AIMarkdownMsgEntity) tag).msgId, expectedMsgId)) {
            return;
        }
        Boolean expandedState = chatShareModel != null
                ? chatShareModel.getMarkdownModel().getExpandStates().get(expectedMsgId) : null;
        if (Boolean.TRUE.equals(expandedState)) {
            return;
        }
        boolean shouldShow = isTextClipped();
        if (shouldShow && chatShareModel != null) {
            chatShareModel.getMarkdownModel().getExpandStates().put(expectedMsgId, false);
        }
        setExpandVisible(shouldShow);
    }

    /**
     * Compares the bottom of the last text line with the visible bottom inside the padding,
     * allowing 1px. Example: last line bottom 1500, height 1311, bottom padding 0 gives 1500 >
     * 1312, so clipped.
     */
    private boolean isTextClipped() {
        if (contentView == null) {
            return false;
        }
        Layout layout = contentView.getLayout();
        if (layout == null || layout.getLineCount() <= 0) {
            return false;
        }
        int lastLineBottom = layout.getLineBottom(layout.getLineCount() - 1);
        int visibleBottom = contentView.getHeight() - contentView.getPaddingBottom();
        System.out.println("TextViewTest isTextContentClipped: " + contentView.getHeight());
        return lastLineBottom > visibleBottom + 1;
    }

    private void setContentMaxHeight(int maxHeight) {
        contentView.setMaxHeight(maxHeight);
    }

    /**
     * INVISIBLE rather than GONE keeps the overlay's layout space when hidden; the background is
     * refreshed on every call.
     */
    private void setExpandVisible(boolean visible) {
        if (expandOverlay != null) {
            updateOverlayBackground();
            expandOverlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void relayoutContent() {
        contentView.requestLayout();
        if (webViewModel != null) {
            webViewModel.bindWebViews(contentView, chartOverlay);
        }
    }

    /**
     * Used only while the fragment reports typing: shows the fragment's current spanned markdown
     * instead of rendering the entity, and tags the view for the clip check.
     */
    private boolean bindFromCache(
            AIMarkdownMsgEntity aiMarkdownMsgEntity
    ) {
        if (taskFragment == null || aiMarkdownMsgEntity == null
                || TextUtils.isEmpty(aiMarkdownMsgEntity.msgId)) {
            return false;
        }
        if (!taskFragment.isTyping(aiMarkdownMsgEntity.msgId)) {
            return false;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (formCardView != null) {
            formCardView.setVisibility(View.GONE);
        }
        bindSpanned(
                taskFragment.getSpannedMarkdown(aiMarkdownMsgEntity.msgId),
                aiMarkdownMsgEntity.msgId
        );
        if (contentView != null) {
            contentView.setTag(aiMarkdownMsgEntity);
        }
        return true;
    }

    /**
     * Public so streamed spans can be pushed straight into the row. Null content becomes an empty
     * string; streamed text is never capped or collapsed, and the row keeps the fragment's
     * progress height as its floor.
     */
    public void bindSpanned(Spanned content, String msgId) {
        if (contentView == null) {
            return;
        }
        View layout = itemView.findViewById(R.ViewId.chatting_msg_item_tv_layout);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        if (formCardView != null) {
            formCardView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.VISIBLE);
        Spanned spanned = content == null ? new SpannableString("") : content;
        getMarkdownParser().setSpannedMarkdown(contentView, spanned);
        contentView.setMovementMethod(
                new TableScrollingMovementMethod(contentView.getContext(), NewLinkMovementMethod.getInstance())
        );
        setContentMaxHeight(Integer.MAX_VALUE);
        int minHeight = taskFragment != null ? taskFragment.getMessageProgress(msgId) : 0;
        applyMinHeight(minHeight);
        setExpandVisible(false);
    }

    /**
     * Without the shared model or a status, the stored content is used. Terminal statuses use the
     * stored content; creating prefers the live stream text and falls back to the stored content.
     * Every other status yields an empty string.
     */
    private String resolveContent(
            AIMarkdownMsgEntity entity,
            boolean useSafeContent
    ) {
        if (chatShareModel == null) {
            return entity.content;
        }
        AIStreamStatus status = entity.getStreamStatus();
        if (status == null) {
            return entity.content;
        }
        switch (status) {
            case end:
            case error:
            case endByPeople:
            case charsTooLong:
                return useSafeContent ? entity.content : entity.content;
            case creating:
                MarkdownLiveDataModel liveModel = chatShareModel.getMarkdownModel()
                        .getModels().get(entity.msgId);
                return liveModel != null ? liveModel.getMarkdownStream().toString()
                        : entity.content;
            default:
                return "";
        }
    }

    /**
     * True when any one holds: the stored content is non-empty, the fragment reports typing, or
     * the live stream for the msgId has at least one character.
     */
    private boolean hasStreamingOutput(AIMarkdownMsgEntity entity) {
        if (entity == null) {
            return false;
        }
        if (!TextUtils.isEmpty(entity.content)) {
            return true;
        }
        if (taskFragment != null && taskFragment.isTyping(entity.msgId)) {
            return true;
        }
        if (chatShareModel == null || TextUtils.isEmpty(entity.msgId)) {
            return false;
        }
        MarkdownLiveDataModel liveModel = chatShareModel.getMarkdownModel().getModels().get(entity.msgId);
        return liveModel != null
                && liveModel.getMarkdownStream() != null
                && liveModel.getMarkdownStream().length() > 0;
    }

    /**
     * Empty text or a missing fragment sends nothing.
     */
    private void sendText(String text) {
        if (!TextUtils.isEmpty(text) && taskFragment != null) {
            taskFragment.sendMarkdownForm(text);
        }
    }

    /**
     * Covers calls that arrive before any createParser, such as bindSpanned on a fresh row or the
     * thinking controller's supplier.
     */
    private AssistantMarkdownParser getMarkdownParser() {
        if (markdownParser == null) {
            markdownParser = AssistantMarkdownParser.createDefault();
        }
        return markdownParser;
    }

    /**
     * Supplier target for the thinking controller; returns null when the holder had neither a
     * fragment nor a FragmentActivity.
     */
    private ThinkingProcessViewModel getThinkingModel() {
        return thinkingModel;
    }

}

/*
 * Runs the message list of a voice-assistant task screen. It owns msgList, hands it to a
 * ChatAdapter wrapped in a header/footer adapter, and shifts every adapter notification by the
 * header count. Incoming messages are first normalized into entity types the adapter can draw.
 * Fetch results are then prepended, merged and re-sorted, or replaced in place, and each change
 * that flips between empty and non-empty is reported to the fragment. A followBottom flag and an
 * optional pinned message id decide whether new content scrolls the list: dragging away, a history
 * gap or an oversized streaming message turns following off, and coming to rest at the bottom
 * turns it back on. Multi-select mode, held in referenceData.isMuted, swaps the input container
 * for an action bar, hides the host footer menu and re-anchors the list above whichever bottom
 * view is showing.
 */
package com.galvonex.voiceassistant.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.assistant.model.AssistantTask;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.im.chat.adapter.ChatAdapter;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ForwardCheckHolder;
import com.galvonex.im.chat.entity.BpmCardMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.MarkdownModel;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.ViewUtils;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantAIMarkdownMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantAIStreamMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantAiMultiFileMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantAiMultiImageMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantBpmCardMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantFileMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantImageMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantMergeMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantTextMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantUnKnowMsgProvider;
import com.galvonex.voiceassistant.adapter.provider.VoiceAssistantVideoMsgProvider;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAIMarkdownMsgViewHolder;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantBaseViewHolder;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore;
import com.galvonex.voiceassistant.utils.AssistantProcessCollectionStateStore;
import com.galvonex.voiceassistant.utils.VoiceAssistantImagePreviewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Must be constructed after the fragment's view exists, because the constructor finds every view
 * through fragment.getView() and casts some of them without null checks.
 */
public class VoiceAssistantChatAdapterWrapper {

    private static final String TAG = "VoiceAssistantChatAdapterWrapper";

    private final VoiceAssistantTaskFragment taskFragment;
    private final Activity activity;
    private final View rootView;
    private String groupId;

    /**
     * The same list instance is given to ChatAdapter. Every mutation below is paired with a
     * wrapperAdapter notify call whose position is the msgList index plus getHeadersCount().
     */
    public final List<RecMessageItem> msgList = new ArrayList<>();
    private Group group;
    private Runnable loadOlderCallback;
    private AssistantTask assistantTask;
    private boolean processCollectionShown;
    /**
     * When true, older pages are requested through loadOlderCallback, and the list's first
     * non-zero height is reported through fragment.onListFirstShown.
     */
    private boolean externalDataSource;
    private final VoiceAssistantForwardManager forwardManager = new VoiceAssistantForwardManager();
    private final ChatAdapter chatAdapter;
    private final LinearLayoutManager layoutManager;
    private final HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Shared with the adapter and the providers. It carries groupId, the multi-select flag
     * isMuted, the selected-message lists, the check click listener and the id that
     * scrollToMsgAndHighlight writes into draftText.
     */
    public final ReferenceData referenceData;
    private MsgListenerManager msgListenerManager;
    /**
     * Only ever reset to 0 here and passed to updateUnreadJumpButton.
     */
    private int pageNo;
    private LoadingHeader loadingHeader;
    private boolean hideFixedHeader;

    public CusRecyclerView recyclerView;
    /**
     * Cleared in onFetchMsgSucceeded when a fetch result arrives.
     */
    public AtomicBoolean fetching = new AtomicBoolean(false);

    private View disclaimerHeader;
    // 聊天页固定顶部内容，独立于 RecyclerView 的消息列表之外。
    private View fixedHeaderContainer;
    private NestedScrollView fixedHeaderScroll;
    private View headerWhatButton;
    private View headerReplyButton;
    private View headerEfficientReplyButton;
    private FrameLayout cancelMultiSelectView;
    private FrameLayout mergeMsgView;
    private FrameLayout addLibMsgView;
    // 多选态底部操作条，默认隐藏。
    private View multiActionBar;
    // multiActionBar 底部的占位，高度跟随 navigationBars() 的底部 inset。
    private View navBarSpacer;
    // 普通输入态下的底部输入容器，多选时需要整体隐藏。
    private View bottomContainer;
    // 列表容器，根据当前底部 UI 调整其 ABOVE 约束。
    private View listContainer;
    /**
     * Together with footerVisibilitySaved, keeps the host footer menu's visibility from the first
     * hide, so a second hide cannot overwrite the saved value with GONE.
     */
    private int savedFooterVisibility = 0;
    private boolean footerVisibilitySaved = false;

    /**
     * Never below 0 because decrementPendingLoad clamps it. While it is positive, reaching the top
     * of the list does not call loadOlderMsgs.
     */
    private int pendingLoadCount = 0;
    private boolean pendingAutoScroll = true;
    private boolean lastHasMessages = false;
    // followBottom 表示“当前是否应继续自动跟随最新消息”。
    private boolean followBottom = true;
    /**
     * Run every time a scroll comes to rest at the bottom, whether or not following is then
     * re-enabled.
     */
    private Runnable reachBottomCallback;
    // 当前保留的本地列表是否不是连续的尾部消息。
    private boolean historyGap;
    /**
     * Id of the last message whose streamed content grew taller than the viewport. While that
     * message is still last, canAutoFollow refuses to scroll, and clearStalePin drops the id once
     * another message becomes last.
     */
    private String pinnedMsgId;

    /**
     * Turns scroll gestures into changes of followBottom and, at the top of the list, into
     * requests for older messages.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Starting a drag away from the bottom stops following. Coming to rest at the bottom
            // runs the callback and then turns following back on, unless the list holds a history
            // gap.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !isAtBottom()) {
                setFollowBottom(false, "user_dragging_away_from_bottom");
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom()) {
                if (reachBottomCallback != null) {
                    reachBottomCallback.run();
                }
                if (historyGap) {
                    // historyGap 下滚到的只是当前列表底部，并非最新消息，因此不恢复自动跟随。
                    setFollowBottom(false, "history_gap_at_bottom");
                } else {
                    setFollowBottom(true, "reached_bottom_on_idle");
                }
            }
            // Position 0 is the disclaimer header, since it is the first header added, so this
            // fires when the very top is visible. Older messages load only if nothing is pending,
            // following is off, the list is not also at the bottom (a short list) and the loading
            // header is not busy.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                if (pendingLoadCount <= 0 && !followBottom && !isAtBottom() && !isLoadingOlder()) {
                    /* 到顶、不在追底、且没有正在进行的加载时，才触发加载更早的消息。 */
                    loadOlderMsgs();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only upward movement during a finger drag stops following; flings and programmatic
            // scrolls do not. The jump-to-bottom button is refreshed on every scroll event.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (dy < 0) {
                    setFollowBottom(false, "user_scroll_up_interrupt_follow");
                }
            }
            notifyFollowState();
        }
    };

    /**
     * The order of steps matters. toGroup must run before ReferenceData is built.
     * initMultiActionBar reads referenceData.isMuted. initHeaders must come after wrapperAdapter
     * exists and before setAdapter. The final forced dispatch reports the empty state even though
     * lastHasMessages already equals false.
     */
    public VoiceAssistantChatAdapterWrapper(VoiceAssistantTaskFragment fragment, String groupId, String personId,
            PersonDetail detail, AssistantTask task, boolean externalDataSource) {
        taskFragment = fragment;
        rootView = fragment.getView();
        activity = fragment.getActivity();
        this.groupId = groupId;
        assistantTask = task;
        this.externalDataSource = externalDataSource;
        group = toGroup(task);
        referenceData = new ReferenceData(this.groupId, group, null, personId, detail);
        // In multi-select mode, taps on a row's check area reach onItemClick through this
        // listener.
        referenceData.checkClickListener = this::onItemClick;
        initMultiActionBar();
        recyclerView = (CusRecyclerView) rootView.findViewById(com.ocrm.im.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setOnSizeChangeListener(new CusRecyclerView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Fires only in external-data mode, and only when the height goes from zero to
                // positive. For example, 0 to 1200 fires, while a later resize from 1200 to 900
                // does not.
                if (externalDataSource && h > 0 && oldh <= 0) {
                    fragment.onListFirstShown();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                // Cached spanned markdown may depend on the old configuration, so the cache is
                // emptied and a full refresh is posted to rebind every row.
                new ViewModelProvider(fragment).get(ChatShareViewModel.class).getMarkdownModel().getSpannedCache().clear();
                recyclerView.post(VoiceAssistantChatAdapterWrapper.this::notifyDataChanged);
            }
        });
        chatAdapter = new ChatAdapter(msgList);
        chatAdapter.setReferenceData(referenceData);
        registerProviders();
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 触摸列表时收起软键盘
                if (activity != null && KeyboardUtil.isKeyboardShowing(activity)) {
                    ActivityUtils.hideSoftInput(activity);
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally after the keyboard is hidden.
                return false;
            }
        };
        wrapperAdapter = new HeaderAndFooterWrapper<>(chatAdapter);
        wrapperAdapter.setHasStableIds(false);
        initHeaders();
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addOnScrollListener(onScrollListener);
        dispatchMessageState(true);
    }

    /**
     * msgListenerManager must exist before the providers that take its callbacks. The classes
     * registered here are the same eleven that isSupportedMsg accepts. A class registered here but
     * missing there is wrapped as UnKnowMsgEntitiy by normalizeMessage and never reaches its own
     * provider.
     */
    private void registerProviders() {
        msgListenerManager = new MsgListenerManager(taskFragment, activity, referenceData);
        chatAdapter.register(TextMsgEntity.class,
                new VoiceAssistantTextMsgProvider(taskFragment, msgListenerManager.textMsgListener.callBack));
        chatAdapter.register(VoiceAssistantAiMultiImageMsgEntity.class, new VoiceAssistantAiMultiImageMsgProvider(taskFragment));
        chatAdapter.register(VoiceAssistantAiMultiFileMsgEntity.class, new VoiceAssistantAiMultiFileMsgProvider(taskFragment));
        chatAdapter.register(ImageMsgEntity.class, new VoiceAssistantImageMsgProvider(taskFragment, this::previewImage));
        chatAdapter.register(FileMsgEntity.class, new VoiceAssistantFileMsgProvider(taskFragment, groupId));
        chatAdapter.register(MergeMsgEntitiy.class,
                new VoiceAssistantMergeMsgProvider(taskFragment, msgListenerManager.mergeMsgListener.msgCallBack));
        chatAdapter.register(VideoMsgEntity.class,
                new VoiceAssistantVideoMsgProvider(taskFragment, msgListenerManager.videoMsgListener.getVideoMsgCallBack()));
        chatAdapter.register(AIStreamMsgEntity.class, new VoiceAssistantAIStreamMsgProvider(taskFragment));
        chatAdapter.register(AIMarkdownMsgEntity.class,
                new VoiceAssistantAIMarkdownMsgProvider(taskFragment, msgListenerManager.textMsgListener.callBack));
        chatAdapter.register(UnKnowMsgEntitiy.class, new VoiceAssistantUnKnowMsgProvider(taskFragment));
        chatAdapter.register(BpmCardMsgEntity.class, new VoiceAssistantBpmCardMsgProvider(taskFragment));
    }

    /**
     * Any of these views may be missing from the layout, so each use is null-checked. Merge and
     * add-to-library start disabled at 0.4 alpha until a selection enables them. The closing call
     * shows the input container, leaves the footer menu alone because nothing was saved yet, and
     * sets the list's bottom anchor.
     */
    private void initMultiActionBar() {
        multiActionBar = rootView.findViewById(com.ocrm.im.R.id.assistant_multi_action_bar);
        navBarSpacer = rootView.findViewById(com.ocrm.im.R.id.assistant_multi_action_nav_bar_spacer);
        bottomContainer = rootView.findViewById(com.ocrm.im.R.id.relayout_bottom_container);
        listContainer = rootView.findViewById(com.ocrm.im.R.id.assistant_list_container);
        cancelMultiSelectView = (FrameLayout) rootView.findViewById(com.ocrm.im.R.id.assistant_cancel_multi_select);
        mergeMsgView = (FrameLayout) rootView.findViewById(com.ocrm.im.R.id.assistant_merge_msg);
        addLibMsgView = (FrameLayout) rootView.findViewById(com.ocrm.im.R.id.assistant_add_lib_msg);
        bindActionBarInsets();
        if (cancelMultiSelectView != null) {
            cancelMultiSelectView.setOnClickListener(this::onCancelMultiSelectClick);
        }
        if (mergeMsgView != null) {
            mergeMsgView.setOnClickListener(this::onMergeClick);
            mergeMsgView.setEnabled(false);
            mergeMsgView.setAlpha(0.4F);
        }
        if (addLibMsgView != null) {
            addLibMsgView.setOnClickListener(this::onAddLibClick);
            addLibMsgView.setEnabled(false);
            addLibMsgView.setAlpha(0.4F);
        }
        setMultiSelectBarVisible(false);
    }

    /**
     * The fixed header sits outside the RecyclerView, so it adds nothing to the adapter's header
     * count. Its scroll wrapper, when present, is the view whose visibility is toggled.
     */
    private void initFixedHeader() {
        fixedHeaderScroll = (NestedScrollView) rootView.findViewById(com.ocrm.im.R.id.assistant_fixed_header_scroll);
        fixedHeaderContainer = rootView.findViewById(com.ocrm.im.R.id.layoutAssistantFixedHeaderContainer);
        if (fixedHeaderContainer != null) {
            fixedHeaderContainer.setClickable(true);
            fixedHeaderContainer.setFocusable(true);
        }
        headerWhatButton = fixedHeaderContainer.findViewById(com.ocrm.im.R.id.btnAssistantHeaderActionWhat);
        headerReplyButton = fixedHeaderContainer.findViewById(com.ocrm.im.R.id.btnAssistantHeaderActionReply);
        headerEfficientReplyButton = fixedHeaderContainer.findViewById(com.ocrm.im.R.id.btnAssistantHeaderActionEfficientReply);
        if (headerWhatButton != null) {
            headerWhatButton.setOnClickListener(this::onHeaderWhatClick);
        }
        if (headerReplyButton != null) {
            headerReplyButton.setOnClickListener(this::onHeaderTaskClick);
        }
        if (headerEfficientReplyButton != null) {
            headerEfficientReplyButton.setOnClickListener(this::onHeaderReplyClick);
        }
        updateFixedHeaderVisibility();
    }

    /**
     * Each header action sends a localized preset text through the input controller, tagged with
     * the source "headerQuickAction", as if the user had typed it.
     */
    private void onHeaderWhatClick(View v) {
        taskFragment.getInputController().sendMessage(FlutterMultiLangModel.getTextByKey("ai_assistant_chat_header_action_what"), "headerQuickAction", null);
    }

    private void onHeaderReplyClick(View v) {
        taskFragment.getInputController().sendMessage(FlutterMultiLangModel.getTextByKey("ai_assistant_chat_header_action_reply"), "headerQuickAction", null);
    }

    private void onHeaderTaskClick(View v) {
        taskFragment.getInputController().sendMessage(FlutterMultiLangModel.getTextByKey("ai_assistant_chat_header_action_task"), "headerQuickAction", null);
    }

    /**
     * keepAtBottom is passed as true. Whether the list scrolls still depends on insertMessage's
     * own bottom and gap checks.
     */
    public void appendMessage(RecMessageItem msg, boolean dedupe) {
        insertMessage(msg, dedupe, true);
    }

    /**
     * Items whose normalization gives null, or that already equal an item in msgList, are skipped.
     * Because the check runs against the growing list, duplicates inside the batch are dropped
     * too. For example, with 1 header, 5 messages and 3 incoming of which 1 is already present,
     * the call is notifyItemRangeInserted(6, 2). Nothing scrolls here; only the jump button is
     * refreshed.
     */
    public void appendNewMsgs(List<RecMessageItem> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        final int oldCount = msgList.size();
        int appendedCount = 0;
        for (RecMessageItem msg : msgs) {
            final RecMessageItem normalizedMsg = normalizeMessage(msg);
            if (normalizedMsg == null) {
                continue;
            }
            if (indexOfMsg(normalizedMsg, null) >= 0) {
                continue;
            }
            msgList.add(normalizedMsg);
            appendedCount++;
        }
        if (appendedCount == 0) {
            return;
        }
        wrapperAdapter.notifyItemRangeInserted(wrapperAdapter.getHeadersCount() + oldCount, appendedCount);
        dispatchMessageState(false);
        notifyFollowState();
    }

    /**
     * Adds one message at the tail. Without dedupe, an equal message can be added a second time.
     */
    public void insertMessage(RecMessageItem msg, boolean dedupe, boolean keepAtBottom) {
        final RecMessageItem normalizedMsg = normalizeMessage(msg);
        if (normalizedMsg == null) {
            return;
        }
        // Read before the insert, so the answer describes where the user was before the list grew.
        final boolean wasAtBottom = isAtBottom();
        // 末尾追加：需要去重时，已在列表中的消息不再重复添加。
        if (dedupe && indexOfMsg(normalizedMsg, null) >= 0) {
            return;
        }
        msgList.add(normalizedMsg);
        int position = msgList.size() - 1;
        wrapperAdapter.notifyItemInserted(wrapperAdapter.getHeadersCount() + position);
        dispatchMessageState(false);
        // Follows the new tail only if the user was at the bottom and the list is a contiguous
        // tail. The scroll is posted so it runs after the insert is laid out, and canAutoFollow
        // still applies.
        if (wasAtBottom && !historyGap) {
            postScrollToLatestIfAllowed("append_to_tail_follow_bottom");
        }
    }

    /**
     * Both helpers are gated by canAutoFollow. This one scrolls at once, while the posted variant
     * waits for the next frame, after pending adapter changes are laid out.
     */
    private void scrollToLatestIfAllowed(String reason) {
        if (!canAutoFollow(reason)) {
            return;
        }
        scrollToLatestIfNotEmpty();
    }

    private void postScrollToLatestIfAllowed(String reason) {
        if (!canAutoFollow(reason)) {
            return;
        }
        postScrollToLatest();
    }

    /**
     * The disclaimer is inflated with recyclerView only for its layout params and is not attached.
     * It becomes an adapter header and starts GONE. Only its visibility changes later, so the
     * header count used by every position offset stays the same.
     */
    protected void initHeaders() {
        initFixedHeader();
        disclaimerHeader = LayoutInflater.from(activity).inflate(com.ocrm.im.R.layout.voice_assistant_ai_generate_disclaimer_header, recyclerView, false);
        wrapperAdapter.addHeaderView(disclaimerHeader);
        disclaimerHeader.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it re-applies the session and hide rule
     * to the fixed header.
     */
    public void setHideFixedHeader(boolean hide) {
        if (hideFixedHeader == hide) {
            return;
        }
        hideFixedHeader = hide;
        updateFixedHeaderVisibility();
    }

    // 固定消息头只在任务会话有效且未被要求隐藏时展示。
    private void updateFixedHeaderVisibility() {
        View target = fixedHeaderScroll != null ? fixedHeaderScroll : fixedHeaderContainer;
        if (target == null) {
            return;
        }
        boolean show = isTaskSessionActive() && !hideFixedHeader;
        target.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            target.bringToFront();
        }
    }

    /**
     * Also clears the unread jump button by passing count 0 and an empty id.
     */
    public void resetMsgPage() {
        pageNo = 0;
        taskFragment.updateUnreadJumpButton(0, "");
    }

    /**
     * Only writes the flag; it never scrolls. Callers that want to move the list do so themselves.
     */
    private void setFollowBottom(boolean enabled, String reason) {
        if (followBottom == enabled) {
            return;
        }
        followBottom = enabled;
    }

    public void stopFollowBottom(String reason) {
        setFollowBottom(false, reason);
    }

    /**
     * stopScroll comes first, so a running fling cannot carry the list away after the jump. The
     * scroll skips canAutoFollow, so it moves even while a message is pinned. pinnedMsgId is not
     * cleared, though, so later gated follows still stop while that message is last.
     */
    public void enableFollowBottom(String reason) {
        setFollowBottom(true, reason);
        stopListScroll();
        scrollToLatestIfNotEmpty();
    }

    /**
     * Without an external data source this method does nothing. The callback is read into a local
     * before it is null-checked and run.
     */
    public void loadOlderMsgs() {
        if (externalDataSource) {
            YZJLog.error(TAG, "loadPrePageMsg: externalDataSource -> loadOlderCallback");
            Runnable callback = loadOlderCallback;
            if (callback != null) {
                callback.run();
            }
        }
    }

    public void setReachBottomCallback(Runnable r) {
        reachBottomCallback = r;
    }

    public void setLoadOlderCallback(Runnable r) {
        loadOlderCallback = r;
    }

    /**
     * False while loadingHeader is null. Otherwise true only in the Loading state, which is what
     * blocks repeat top-of-list loads.
     */
    public boolean isLoadingOlder() {
        return loadingHeader != null && loadingHeader.getState() == LoadingHeader.State.Loading;
    }

    public void setLoadingState(LoadingHeader.State state) {
        if (loadingHeader != null) {
            loadingHeader.setState(state);
        }
    }

    /**
     * Clamped at zero, so an unmatched decrement, for example from 0, leaves the count at 0
     * instead of going to -1.
     */
    public void decrementPendingLoad() {
        pendingLoadCount = Math.max(0, pendingLoadCount - 1);
    }

    public void incrementPendingLoad() {
        pendingLoadCount++;
    }

    /**
     * An empty id is ignored. The new id is copied into referenceData, and the fixed header is
     * re-evaluated because the task-session check reads groupId.
     */
    public void setGroupId(String newGroupId) {
        if (TextUtils.isEmpty(newGroupId)) {
            return;
        }
        groupId = newGroupId;
        if (referenceData != null) {
            referenceData.groupId = newGroupId;
        }
        updateFixedHeaderVisibility();
    }

    /* historyGap 表示当前保留的不是连续的尾部消息，此时关闭自动追底。 */
    public void setHistoryGap(boolean gap) {
        // Clearing the gap does not turn following back on. That happens only on the next idle
        // stop at the bottom or through enableFollowBottom.
        if (historyGap == gap) return;
        historyGap = gap;
        if (gap) {
            setFollowBottom(false, "history_gap");
        }
        notifyFollowState();
    }

    /**
     * The list is re-anchored at once. When the collection view appears, enableFollowBottom is
     * posted so the jump to the latest message happens after the layout change caused by the new
     * anchor.
     */
    public void setProcessCollectionShown(boolean shown) {
        if (processCollectionShown == shown) {
            return;
        }
        processCollectionShown = shown;
        updateListBottomRule();
        if (shown) {
            View rv = recyclerView;
            if (rv != null) {
                rv.post(this::followAfterProcessCollectionShow);
            }
        }
    }

    /**
     * Anchor precedence is the process-collection view first, then the multi-select action bar
     * while isMuted is true, then the normal input container. addRule with ABOVE replaces the
     * previous anchor, since RelativeLayout keeps one anchor per rule. Layouts whose params are
     * not RelativeLayout params are left untouched.
     */
    public void updateListBottomRule() {
        if (listContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = listContainer.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        int anchorViewId;
        if (processCollectionShown) {
            anchorViewId = com.ocrm.im.R.id.assistant_process_collection_bottom_view;
        } else if (referenceData.isMuted) {
            anchorViewId = com.ocrm.im.R.id.assistant_multi_action_bar;
        } else {
            anchorViewId = com.ocrm.im.R.id.relayout_bottom_container;
        }
        lp.addRule(RelativeLayout.ABOVE, anchorViewId);
        listContainer.setLayoutParams(lp);
    }

    /**
     * Only re-shows the bar while multi-select is already on; the selection is not touched.
     */
    public void showMultiSelectBar() {
        if (!referenceData.isMuted) {
            return;
        }
        setMultiSelectBarVisible(true);
    }

    /**
     * The given item becomes the first selected row if it may show a checkbox in multi-select
     * mode.
     */
    public void enterMultiSelect(RecMessageItem data) {
        setMultiSelectState(true, data);
    }

    /**
     * Returns early outside multi-select, which avoids a pointless selection clear and full list
     * refresh.
     */
    public void exitMultiSelect() {
        if (!referenceData.isMuted) {
            return;
        }
        setMultiSelectState(false, null);
    }

    /**
     * Answer of the forward picker (request 201, started by the multi-select forward): a
     * completed forward leaves multi-select mode.
     */
    public void handleActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK && isMultiSelectMode()) {
            exitMultiSelect();
        }
    }

    /**
     * referenceData.isMuted is the single flag for multi-select mode here.
     */
    public boolean isMultiSelectMode() {
        return referenceData.isMuted;
    }

    /**
     * index is a msgList index and is shifted past the headers. With 1 header, index 3 refreshes
     * adapter position 4. Out-of-range indexes are ignored.
     */
    public void notifyItemUpdated(int index) {
        if (index < 0 || index >= msgList.size()) {
            return;
        }
        wrapperAdapter.notifyItemChanged(wrapperAdapter.getHeadersCount() + index);
    }

    /**
     * Same shift and range check as notifyItemUpdated, but the payload lets the provider do a
     * partial rebind.
     */
    public void notifyItemPayload(int index, Object payload) {
        if (index < 0 || index >= msgList.size()) {
            return;
        }
        wrapperAdapter.notifyItemChanged(wrapperAdapter.getHeadersCount() + index, payload);
    }

    /**
     * Matching uses RecMessageItem.equals, and the first match wins. output[0] receives the stored
     * instance, which can be a different object from msg.
     */
    public int indexOfMsg(RecMessageItem msg, RecMessageItem[] output) {
        if (msg == null) {
            return -1;
        }
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem item = msgList.get(i);
            if (item != null && msg.equals(item)) {
                if (output != null && output.length > 0) {
                    output[0] = item;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the tail item is read, because the list is kept in send-time order. If it parses to a
     * time T later than now, the result is T plus 1 ms. A missing or unparsable sendTime is logged
     * and gives the current time.
     */
    public Date getLastMsgDate() {
        // 取当前时间与“最后一条消息时间 + 1ms”中较晚的一个。
        Date endTime = new Date();
        if (!msgList.isEmpty()) {
            try {
                RecMessageItem lastMsg = msgList.get(msgList.size() - 1);
                if (lastMsg != null && !TextUtils.isEmpty(lastMsg.sendTime)) {
                    String formatted = TimeUtil.normalizeTimeString(lastMsg.sendTime);
                    long ts = DateUtilsFollowLocale.getPreciseDateTimeFormat().parse(formatted).getTime() + 1L;
                    Date lastMsgTime = new Date(ts);
                    if (lastMsgTime.after(endTime)) {
                        endTime = lastMsgTime;
                    }
                }
            } catch (Exception e) {
                YZJLog.errorWithThrowable(TAG, "getLastMessageSendTimeDate error", e);
            }
        }
        return endTime;
    }

    /**
     * Null for an empty list or a null tail entry.
     */
    private String getLastMsgId() {
        if (msgList.isEmpty()) {
            return null;
        }
        RecMessageItem last = msgList.get(msgList.size() - 1);
        return last != null ? last.msgId : null;
    }

    /**
     * A null list clears everything. Items whose normalization gives null are dropped, and no
     * dedupe is done. checkProcessCollection returns early on an empty list, so clearing does not
     * dismiss a collection view that is already showing.
     */
    public void setMessages(List<RecMessageItem> newMsgs, boolean atBottom) {
        List<RecMessageItem> source = newMsgs != null ? newMsgs : new ArrayList<>();
        msgList.clear();
        for (RecMessageItem item : source) {
            RecMessageItem normalizedItem = normalizeMessage(item);
            if (normalizedItem != null) {
                msgList.add(normalizedItem);
            }
        }
        notifyDataChanged();
        if (atBottom) {
            scrollToLatestIfAllowed("set_cur_msg");
        }
        checkProcessCollection(msgList);
    }

    /**
     * The header stays in the adapter; only its visibility changes.
     */
    public void setDisclaimerVisible(boolean visible) {
        if (disclaimerHeader == null || wrapperAdapter == null) return;
        disclaimerHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showItemMenu(View view, final RecMessageItem item) {
        // Same popup as a long press, with no touch position.
        taskFragment.showActionPopup(view, item, -1f, -1f);
    }

    /**
     * The footer menu is restored first, so leaving the screen in multi-select mode does not leave
     * the host menu hidden. The listener and adapter are detached so no more callbacks reach this
     * object.
     */
    public void release() {
        setFooterMenuHidden(false);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Waits for the next layout, because the scroll range used by isAtBottom is only correct once
     * new content has been measured.
     */
    public void refreshFollowStateOnLayout() {
        CusRecyclerView finalRv = recyclerView;
        if (null == finalRv) return;
        ViewUtils.postOnLayout(finalRv, this::notifyFollowState);
    }

    /**
     * A full refresh rebinds every row, including the headers.
     */
    public void notifyDataChanged() {
        wrapperAdapter.notifyDataSetChanged();
        dispatchMessageState(false);
    }

    // 只在“是否有消息”发生变化（或强制）时通知 Fragment。
    private void dispatchMessageState(boolean force) {
        final boolean hasMessages = !msgList.isEmpty();
        if (!force && lastHasMessages == hasMessages) {
            return;
        }
        YZJLog.error(TAG, "dispatchMessageStateIfNeed: force=" + force + ", hasMessages=" + hasMessages + ", lastHasMessages=" + lastHasMessages + ", msgCount=" + msgList.size());
        lastHasMessages = hasMessages;
        if (taskFragment != null) {
            taskFragment.onHasMessagesChanged(hasMessages);
        }
        updateFixedHeaderVisibility();
    }

    /**
     * Removes the item with this msgId; an unknown or empty id changes nothing.
     */
    public void removeMessage(String msgId) {
        // Matched by msgId, not by equals; only the first match is removed.
        int index = indexOfMsgId(msgId, null);
        if (index < 0) {
            return;
        }
        msgList.remove(index);
        wrapperAdapter.notifyItemRemoved(wrapperAdapter.getHeadersCount() + index);
        dispatchMessageState(false);
    }

    /**
     * index is a msgList index; the headers are skipped.
     */
    public void scrollToPosition(int index) {
        if (layoutManager == null || wrapperAdapter == null || index < 0 || index >= msgList.size()) {
            return;
        }
        // Offset 0 puts the top of the item at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(wrapperAdapter.getHeadersCount() + index, 0);
    }

    /**
     * Opens the part-selection of a text message's content, as a long press on its text does. A
     * message that is not on screen is left alone.
     */
    public void showTextSelection(View anchor, RecMessageItem message) {
        // message must not be null. Nothing happens when the row is not currently bound to a view
        // holder, or is bound to a different message.
        int index = indexOfMsgId(message.msgId, null);
        if (index < 0) {
            return;
        }
        VoiceAssistantBaseViewHolder holder = findTextMsgViewHolder(index, message);
        if (holder != null && holder.contentTextView != null) {
            holder.contentTextView.performLongClick();
        }
    }

    /**
     * An empty or null id returns -1 at once. Otherwise it works like indexOfMsg but compares
     * msgId.
     */
    public int indexOfMsgId(String msgId, RecMessageItem[] output) {
        if (TextUtils.isEmpty(msgId)) {
            return -1;
        }
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem item = msgList.get(i);
            if (item != null && msgId.equals(item.msgId)) {
                if (output != null && output.length > 0) {
                    output[0] = item;
                }
                return i;
            }
        }
        return -1;
    }

    // 去重合并：已存在的消息原位替换（保留已有的 localPath），不存在的追加到末尾。
    private void mergeMsgs(List<RecMessageItem> baseMsgs, List<RecMessageItem> incomingMsgs) {
        for (RecMessageItem msg : incomingMsgs) {
            if (msg == null) {
                continue;
            }
            int foundIndex = baseMsgs.lastIndexOf(msg);
            if (foundIndex == -1) {
                baseMsgs.add(msg);
            } else {
                RecMessageItem old = baseMsgs.get(foundIndex);
                if (!TextUtils.isEmpty(old.localPath)) {
                    msg.localPath = old.localPath;
                }
                baseMsgs.set(foundIndex, msg);
            }
        }
    }

    /**
     * Returns the live list from referenceData, not a copy. The forward helpers copy it before
     * use.
     */
    public List<RecMessageItem> getSelectedMsgs() {
        return referenceData.atMessages;
    }

    /**
     * Builds a minimal Group with groupType 1. Its id is the task id with a fixed suffix appended,
     * and its name is the task title. A null task gives a null group, which ReferenceData and the
     * forward manager then receive.
     */
    private Group toGroup(AssistantTask task) {
        if (task == null) {
            return null;
        }
        Group group = new Group();
        group.groupId = task.getTaskId() + "_BOT-13885";
        group.groupType = 1;
        group.groupName = task.getTitle();
        return group;
    }

    /**
     * Shown again (or back online while shown): a list that follows the bottom but stands off it
     * returns to the latest message, which may have come while it was hidden or offline.
     */
    public void onFragmentVisibility(boolean nowIsHidden) {
        // Only the transition to visible matters. The posted scroll is still subject to
        // canAutoFollow.
        if (!nowIsHidden && !isAtBottom()) {
            postScrollToLatestIfAllowed("fragment_visible");
        }
    }

    /**
     * Only hosts that implement IHomeMain have the menu. For example, a VISIBLE menu hidden twice
     * still has VISIBLE saved. Showing it restores VISIBLE and clears the saved state. A show with
     * nothing saved changes nothing.
     */
    private void setFooterMenuHidden(boolean hide) {
        if (!(activity instanceof IHomeMain)) {
            return;
        }
        View menu = findFooterMenuView();
        if (menu == null) {
            return;
        }
        if (hide) {
            // 只在第一次隐藏时记录原可见性，恢复时还原。
            if (!footerVisibilitySaved) {
                savedFooterVisibility = menu.getVisibility();
                footerVisibilitySaved = true;
            }
            menu.setVisibility(View.GONE);
        } else if (footerVisibilitySaved) {
            menu.setVisibility(savedFooterVisibility);
            savedFooterVisibility = 0;
            footerVisibilitySaved = false;
        }
    }

    /**
     * True only while the pinned id is still the id of the last message.
     */
    private boolean isLastMsgPinned() {
        String lastMsgId = getLastMsgId();
        return !TextUtils.isEmpty(lastMsgId) && lastMsgId.equals(pinnedMsgId);
    }

    /**
     * Pins the current tail and stops following, so later stream updates do not drag the reader
     * away from the top of a long message.
     */
    private void pinLastMsg() {
        String lastMsgId = getLastMsgId();
        if (TextUtils.isEmpty(lastMsgId)) {
            return;
        }
        pinnedMsgId = lastMsgId;
        setFollowBottom(false, "stream_overflow_pin");
    }

    /**
     * The pin is dropped once the list is empty or another message is last, so a newer reply can
     * be followed again.
     */
    private void clearStalePin() {
        String lastMsgId = getLastMsgId();
        if (pinnedMsgId == null) {
            return;
        }
        if (TextUtils.isEmpty(lastMsgId) || !pinnedMsgId.equals(lastMsgId)) {
            pinnedMsgId = null;
        }
    }

    /**
     * Public entry that applies the follow and pin rules before scrolling at once.
     */
    public void requestScrollToLatest(String reason) {
        scrollToLatestIfAllowed(reason);
    }

    /**
     * Deferred to after the next layout, so the tail row's height reflects the latest streamed
     * content.
     */
    public void requestScrollToStreamTail(String reason) {
        final CusRecyclerView rv = recyclerView;
        if (rv == null || layoutManager == null || wrapperAdapter == null) {
            return;
        }
        ViewUtils.postOnLayout(rv, () -> scrollToStreamTail(reason));
    }

    // 流式消息超出可视高度时，把消息顶部固定在距顶部 pinTop 处，而不是滚到底部。
    private void scrollToStreamTail(String reason) {
        // Once the tail is pinned or following is off, this only refreshes the jump button.
        if (!canAutoFollow(reason)) {
            notifyFollowState();
            return;
        }

        final int count = wrapperAdapter.getItemCount();
        final int targetPosition = count - 1;
        if (targetPosition < 0) {
            return;
        }

        // If the tail row is not laid out, nothing happens and no retry is scheduled.
        final View tailView = layoutManager.findViewByPosition(targetPosition);
        if (tailView == null) {
            return;
        }

        // Example: 1000 px of padded height and a pinTop of 100 give 900 px available. A 1200 px
        // tail is pinned, and scrolled so its top sits 100 px down if its top is currently more
        // than dp8 plus 100 below the top padding. A 600 px tail is simply scrolled to the bottom.
        final int pinTopOffset = activity.getResources().getDimensionPixelSize(com.ocrm.im.R.dimen.assistant_stream_msg_pin_top);
        final int viewportHeight = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
        final int availableHeight = viewportHeight - pinTopOffset;
        if (tailView.getHeight() > availableHeight) {
            if (tailView.getTop() - recyclerView.getPaddingTop() > activity.getResources().getDimensionPixelSize(com.ocrm.im.R.dimen.dp8) + pinTopOffset)
                layoutManager.scrollToPositionWithOffset(targetPosition, pinTopOffset);
            pinLastMsg();
            notifyFollowState();
            return;
        }

        scrollToLatestIfNotEmpty();
        notifyFollowState();
    }

    /**
     * clearStalePin runs first, so an old pin cannot block following a newer last message.
     */
    private boolean canAutoFollow(String reason) {
        clearStalePin();
        return !isLastMsgPinned() && followBottom;
    }

    /**
     * Posted from setProcessCollectionShown so it runs after the list is re-anchored.
     */
    private void followAfterProcessCollectionShow() {
        enableFollowBottom("process_collection_show");
    }

    /**
     * The jump-to-bottom button is shown exactly when isAtBottom is false.
     */
    private void notifyFollowState() {
        taskFragment.updateJumpBottomButton(!isAtBottom());
    }

    /**
     * This path ignores followBottom and the pin; callers that must respect them go through
     * canAutoFollow first.
     */
    private void scrollToLatestIfNotEmpty() {
        if (recyclerView == null) {
            return;
        }
        if (msgList.isEmpty() || wrapperAdapter == null) {
            return;
        }
        scrollToBottom();
    }

    /**
     * The empty check happens now, not when the posted scroll runs.
     */
    private void postScrollToLatest() {
        if (msgList.isEmpty()) {
            return;
        }
        recyclerView.post(this::scrollToBottom);
    }

    private void stopListScroll() {
        final CusRecyclerView rv = recyclerView;
        if (rv == null) {
            return;
        }
        rv.stopScroll();
    }

    /**
     * Posted so the scroll range it reads is taken after pending layout.
     */
    public void postScrollRemainingToBottom() {
        final CusRecyclerView rv = recyclerView;
        if (rv == null) {
            return;
        }
        rv.post(this::scrollRemainingToBottom);
    }

    /**
     * Example: a 1000 px padded viewport and a 300 px last row give offset 700, which puts the
     * row's bottom at the viewport's bottom. A 1400 px row gives -400, so its top sits above the
     * view. Two correction passes then absorb any leftover overshoot or remaining range.
     */
    public void scrollToBottom() {
        final CusRecyclerView rv = recyclerView;
        if (rv == null || wrapperAdapter == null || layoutManager == null) return;

        int lastItemPosition = wrapperAdapter.getItemCount() - 1;
        if (lastItemPosition < 0) {
            return;
        }

        View lastItemView = layoutManager.findViewByPosition(lastItemPosition);
        if (lastItemView != null && lastItemView.getHeight() > 0) {
            int itemHeight = lastItemView.getHeight();
            int viewportHeight = rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
            int offset = viewportHeight - itemHeight;
            layoutManager.scrollToPositionWithOffset(lastItemPosition, offset);
            alignLastItemBottom();
            scrollRemainingToBottom();
        } else {
            // 末项尚未布局，先滚到该位置，布局完成后再重试
            layoutManager.scrollToPositionWithOffset(lastItemPosition, 0);
            // Retries once layout has run; each retry repeats the measured path or, again, this
            // fallback.
            ViewUtils.postOnLayout(rv, this::scrollToBottom);
        }
    }

    /**
     * Range minus offset minus extent is the number of pixels still below the visible area. For
     * example, 5000 - 3900 - 1000 = 100. It returns -1 only when there is no RecyclerView.
     */
    private int getRemainingScrollRange() {
        final CusRecyclerView rv = recyclerView;
        if (rv == null) {
            return -1;
        }
        return rv.computeVerticalScrollRange() - rv.computeVerticalScrollOffset() - rv.computeVerticalScrollExtent();
    }

    /**
     * Same computation as getRemainingScrollRange. Only a positive remainder scrolls, so a list
     * already at the end is not moved.
     */
    private void scrollRemainingToBottom() {
        final CusRecyclerView rv = recyclerView;
        if (rv == null) {
            return;
        }
        int remaining = rv.computeVerticalScrollRange() - rv.computeVerticalScrollOffset() - rv.computeVerticalScrollExtent();
        if (remaining > 0) {
            rv.scrollBy(0, remaining);
        }
    }

    /**
     * Compares the last row's bottom with the full RecyclerView height, bottom padding included,
     * and scrolls down only by a positive overshoot. An unlaid row falls back to a plain
     * scrollToPosition.
     */
    private void alignLastItemBottom() {
        if (recyclerView == null || wrapperAdapter == null || layoutManager == null) {
            return;
        }
        int lastPosition = wrapperAdapter.getItemCount() - 1;
        if (lastPosition < 0) {
            return;
        }
        View last = layoutManager.findViewByPosition(lastPosition);
        if (last == null) {
            layoutManager.scrollToPosition(lastPosition);
            return;
        }
        int delta = last.getBottom() - recyclerView.getHeight();
        if (delta > 0) {
            recyclerView.scrollBy(0, delta);
        }
    }

    /**
     * A plain null check; any non-null item counts.
     */
    private boolean hasItem(RecMessageItem data) {
        return data != null;
    }

    /**
     * The fixed header is tied to this answer for the current groupId.
     */
    private boolean isTaskSessionActive() {
        return AssistantTaskSessionStore.INSTANCE.isDraftTaskId(groupId);
    }

    /**
     * 是否在底部：优先用剩余可滚动像素与阈值比较，无法计算时按最后可见项判断。
     */
    public boolean isAtBottom() {
        final CusRecyclerView rv = recyclerView;
        if (rv != null && activity != null) {
            int remainingScroll = getRemainingScrollRange();
            if (remainingScroll >= 0) {
                int jumpBottomGapPx = activity.getResources().getDimensionPixelSize(com.ocrm.im.R.dimen.assistant_jump_bottom_gap);
                return remainingScroll <= jumpBottomGapPx;
            }
        }
        if (msgList.isEmpty() || wrapperAdapter == null || layoutManager == null) {
            return true;
        }
        final int lastPos = wrapperAdapter.getItemCount() - 1;
        if (lastPos < 0) {
            return true;
        }
        return layoutManager.findLastVisibleItemPosition() >= lastPos;
    }

    /**
     * 是否接近底部：通过剩余可滚动像素判断。
     *
     * @param thresholdDp 与底部的最大距离（dp）
     */
    public boolean isNearBottom(int thresholdDp) {
        // thresholdDp is converted with Utils.dp2px before being compared with the remaining
        // range. With no RecyclerView or activity the answer is always true.
        final CusRecyclerView rv = recyclerView;
        if (rv != null && activity != null) {
            int remaining = getRemainingScrollRange();
            if (remaining < 0) {
                return isAtBottom();
            }
            int thresholdPx = Utils.dp2px(activity, thresholdDp);
            return remaining <= thresholdPx;
        }
        return true;
    }

    /**
     * 滚动到指定消息并高亮：msgId 不在本地列表时返回 false。
     */
    public boolean scrollToMsgById(String msgId) {
        // Returns true as soon as the id is found, before the posted scroll has run. The index is
        // captured now, when the lookup is done.
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        final int index = indexOfMsgId(msgId, null);
        if (index < 0) {
            return false;
        }
        recyclerView.post(() -> scrollToMsgAndHighlight(index, msgId));
        return true;
    }

    // 滚动到指定位置，随后登记高亮消息并刷新该项。
    private void scrollToMsgAndHighlight(int idx, String msgId) {
        // Puts the message 20 dp below the list's top edge. The rebind is posted again so it
        // happens after the scroll has been laid out and the row can be bound.
        final int itemIndex = wrapperAdapter.getHeadersCount() + idx;
        layoutManager.scrollToPositionWithOffset(itemIndex, Utils.dp2px(activity, 20.0F));
        recyclerView.post(() -> updateMsgStateAt(msgId, itemIndex));
    }

    /**
     * Stores msgId in referenceData.draftText and refreshes that adapter position so its provider
     * rebinds it. idx here is already an adapter position, not a msgList index.
     */
    private void updateMsgStateAt(String msgId, int idx) {
        referenceData.draftText = msgId;
        wrapperAdapter.notifyItemChanged(idx);
    }

    public void onSelectionChanged(int msgCount) {
        // Only -1 ends multi-select; other counts are ignored.
        if (msgCount == -1) {
            exitMultiSelect();
        }
    }

    /**
     * Nothing changes unless multi-select is on and the item may show a checkbox. Membership uses
     * contains and equals. A deselect removes the item from both lists, while a select adds it to
     * imageMessages only if it counts as displayable. The action buttons are refreshed after each
     * toggle.
     */
    private void toggleMultiSelect(RecMessageItem data) {
        if (data == null) {
            return;
        }
        if (!hasItem(data)) {
            return;
        }
        if (!referenceData.isMuted) {
            return;
        }
        if (!RecMessageItemTransformer.showCheckboxInMultiSelMode(data)) {
            return;
        }
        if (referenceData.atMessages.contains(data)) {
            referenceData.atMessages.remove(data);
            referenceData.imageMessages.remove(data);
        } else {
            referenceData.atMessages.add(data);
            if (ImUtils.isDisplayableMessage(data, false)) {
                referenceData.imageMessages.add(data);
            }
        }
        updateMultiSelectButtons();
    }

    /**
     * The row's tag must carry its RecMessageItem. After the toggle, the row's checkbox is updated
     * from whether the item is now selected.
     */
    private void onItemClick(View v) {
        if (v == null) {
            return;
        }

        Object tag = v.getTag();
        if (!(tag instanceof RecMessageItem)) {
            return;
        }

        final RecMessageItem item = (RecMessageItem) tag;
        toggleMultiSelect(item);
        int index = msgList.indexOf(item);
        if (index >= 0) {
            updateCheckState(index, referenceData.atMessages.contains(item));
        }
    }

    private void previewImage(ImageMsgEntity msg) {
        VoiceAssistantImagePreviewHelper.openPreview(activity, msg, groupId);
    }

    /**
     * Merge needs at least one displayable message among the selected ones. Add-to-library needs a
     * non-empty selection with at least one rememberable item. Disabled buttons are dimmed to 0.4
     * alpha.
     */
    private void updateMultiSelectButtons() {
        boolean canMerge = !referenceData.imageMessages.isEmpty();
        boolean canAddLib = !referenceData.atMessages.isEmpty() && AssistantZhijiRememberHelper.hasRememberableItem(referenceData.atMessages);
        if (mergeMsgView != null) {
            mergeMsgView.setEnabled(canMerge);
            mergeMsgView.setAlpha(canMerge ? 1f : 0.4f);
        }
        if (addLibMsgView != null) {
            addLibMsgView.setEnabled(canAddLib);
            addLibMsgView.setAlpha(canAddLib ? 1f : 0.4f);
        }
    }

    // 勾选框可见时直接更新图标，否则通过 payload 刷新该项。
    private void updateCheckState(int index, boolean checked) {
        if (recyclerView != null && wrapperAdapter != null) {
            int position = wrapperAdapter.getHeadersCount() + index;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof MsgProvider.FrameHolder) {
                ForwardCheckHolder forwardHolder = ((MsgProvider.FrameHolder) holder).forwardHolder;
                if (forwardHolder != null && forwardHolder.checkBox != null && forwardHolder.checkBox.getVisibility() == View.VISIBLE) {
                    forwardHolder.checkBox.setImageResource(checked ? com.ocrm.im.R.drawable.common_select_check : com.ocrm.im.R.drawable.common_select_uncheck);
                    forwardHolder.checkBox.setTag(checked);
                    return;
                }
            }
        }
        notifyItemPayload(index, "payload_multi_check");
    }

    /**
     * A copy is passed, so clearing the selection later cannot change what is forwarded.
     * Multi-select stays on here; handleActivityResult ends it after a successful forward.
     */
    private void forwardSelected() {
        ArrayList<RecMessageItem> selectedMsgs = new ArrayList<>(getSelectedMsgs());
        forwardManager.forwardMerged(activity, group, selectedMsgs);
    }

    /**
     * A copy is passed, and exitMultiSelect is handed over as the callback.
     */
    private void forwardSelectedAndExit() {
        ArrayList<RecMessageItem> selectedMsgs = new ArrayList<>(getSelectedMsgs());
        forwardManager.addMessagesToLibrary(activity, group, selectedMsgs, this::exitMultiSelect);
    }

    /**
     * 切换多选状态，并重置已选消息。
     */
    public void setMultiSelectState(boolean checkBoxVisible, RecMessageItem initialCheckedItem) {
        // The flag is set first, because setMultiSelectBarVisible then re-anchors the list from
        // it. The selection is cleared before the first item is toggled. The final full refresh
        // lets every row show or hide its checkbox.
        referenceData.isMuted = checkBoxVisible;
        setMultiSelectBarVisible(checkBoxVisible);
        clearSelection();
        if (checkBoxVisible) {
            toggleMultiSelect(initialCheckedItem);
        } else {
            updateMultiSelectButtons();
        }
        notifyDataChanged();
    }

    /**
     * Empties all four selection lists that referenceData keeps.
     */
    private void clearSelection() {
        referenceData.atMessages.clear();
        referenceData.imageMessages.clear();
        referenceData.fileMessages.clear();
        referenceData.linkMessages.clear();
    }

    private void setMultiSelectBarVisible(boolean visible) {
        // 普通输入态与多选态互斥：进入多选时只显示 multiActionBar，退出时恢复 bottomContainer。
        if (bottomContainer != null) {
            // Shows or hides the bottom input container opposite to the action bar.
            bottomContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (multiActionBar != null) {
            multiActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                multiActionBar.bringToFront();
                // 可见时重新请求 inset，使 spacer 高度得到更新。
                ViewCompat.requestApplyInsets(multiActionBar);
            }
        }
        // The host footer menu follows the bar, and the list is re-anchored above whichever bottom
        // view is now showing.
        setFooterMenuHidden(visible);
        updateListBottomRule();
    }

    private void bindActionBarInsets() {
        // 监听 navigationBars() 的底部 inset，动态设置 multiActionBar 底部 spacer 的高度。
        if (multiActionBar == null || navBarSpacer == null) {
            return;
        }
        // The spacer height tracks the bottom navigation-bar inset. Nothing is bound when either
        // view is missing from the layout.
        ViewCompat.setOnApplyWindowInsetsListener(multiActionBar, this::onNavBarInsets);
        ViewCompat.requestApplyInsets(multiActionBar);
    }

    /**
     * Layout params are rewritten only when the height differs, which avoids an extra layout pass.
     * The insets are returned unchanged to the caller.
     */
    private WindowInsetsCompat onNavBarInsets(View v, @NonNull WindowInsetsCompat insets) {
        int insetBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        ViewGroup.LayoutParams lp = navBarSpacer.getLayoutParams();
        if (lp != null && lp.height != insetBottom) {
            lp.height = insetBottom;
            navBarSpacer.setLayoutParams(lp);
        }
        return insets;
    }

    // 优先返回底部菜单的父容器（rl_footer_grid_menu），否则返回菜单本身。
    private View findFooterMenuView() {
        if (!(activity instanceof IHomeMain)) {
            return null;
        }
        View footerMenu = ((IHomeMain) activity).getMFooterGridMenu();
        if (footerMenu == null) {
            return null;
        }
        ViewParent parent = footerMenu.getParent();
        if (parent instanceof View) {
            View rootMenu = (View) parent;
            if (rootMenu.getId() == com.ocrm.im.R.id.rl_footer_grid_menu) {
                return rootMenu;
            }
        }
        return footerMenu;
    }

    // 转换为适配器支持的消息类型，无法转换或不支持的一律按未知消息展示。
    private RecMessageItem normalizeMessage(RecMessageItem msg) {
        if (msg == null) {
            return null;
        }
        final RecMessageItem transformedMsg;
        try {
            transformedMsg = RecMessageItemTransformer.transMsg(msg);
        } catch (Throwable e) {
            YZJLog.errorWithThrowable(TAG, "normalizeMessageForAdapter transMsg error, fallback unknown", e);
            return new UnKnowMsgEntitiy(msg);
        }
        if (isSupportedMsg(transformedMsg)) {
            return transformedMsg;
        }
        return new UnKnowMsgEntitiy(transformedMsg);
    }

    private boolean isSupportedMsg(RecMessageItem msg) {
        return msg instanceof TextMsgEntity
                || msg instanceof ImageMsgEntity
                || msg instanceof VideoMsgEntity
                || msg instanceof FileMsgEntity
                || msg instanceof MergeMsgEntitiy
                || msg instanceof VoiceAssistantAiMultiImageMsgEntity
                || msg instanceof VoiceAssistantAiMultiFileMsgEntity
                || msg instanceof AIStreamMsgEntity
                || msg instanceof AIMarkdownMsgEntity
                || msg instanceof BpmCardMsgEntity
                || msg instanceof UnKnowMsgEntitiy;
    }

    /**
     * Builds a short state string for logging. Stream entities add their status and type; every
     * message reports its content length, 0 for null content.
     */
    private String describeMsgState(RecMessageItem msg) {
        if (msg == null) {
            return "null";
        }
        if (msg instanceof AIStreamMsgEntity) {
            AIStreamMsgEntity entity = (AIStreamMsgEntity) msg;
            return "streamStatus=" + entity.getStreamStatus() + ",streamType=" + entity.getStreamType()
                    + ",contentLen=" + (entity.content != null ? entity.content.length() : 0);
        }
        return "contentLen=" + (msg.content != null ? msg.content.length() : 0);
    }

    /**
     * Add-to-library forwards a copy of the selection and leaves multi-select through the
     * callback.
     */
    private void onAddLibClick(View view) {
        forwardSelectedAndExit();
    }

    /**
     * Merge-forward sends the selection as one merged forward.
     */
    private void onMergeClick(View view) {
        forwardSelected();
    }

    /**
     * Cancel leaves multi-select, which clears the selection and restores the input container.
     */
    private void onCancelMultiSelectClick(View view) {
        exitMultiSelect();
    }

    /**
     * Never returns null. Null inputs and null results are dropped, and msgList is not touched.
     */
    @NonNull
    public List<RecMessageItem> normalizeMessages(@Nullable List<RecMessageItem> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return new ArrayList<>();
        }
        final List<RecMessageItem> normalizedMsgs = new ArrayList<>(msgs.size());
        for (RecMessageItem msg : msgs) {
            RecMessageItem normalizedMsg = normalizeMessage(msg);
            if (normalizedMsg != null) {
                normalizedMsgs.add(normalizedMsg);
            }
        }
        return normalizedMsgs;
    }

    /**
     * Checks every row with this msgId, not only the first, and returns the first bound markdown
     * holder. It returns null when the row is off screen or bound to another holder type.
     */
    public @Nullable
    VoiceAssistantAIMarkdownMsgViewHolder findMarkdownHolder(String msgId) {
        if (recyclerView == null || wrapperAdapter == null) {
            return null;
        }
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem item = msgList.get(i);
            if (item == null || !msgId.equals(item.msgId)) {
                continue;
            }
            int position = wrapperAdapter.getHeadersCount() + i;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof MsgProvider.FrameHolder) {
                ContentHolder contentHolder = ((MsgProvider.FrameHolder) holder).contentHolder;
                if (contentHolder instanceof VoiceAssistantAIMarkdownMsgViewHolder) {
                    return (VoiceAssistantAIMarkdownMsgViewHolder) contentHolder;
                }
            }
        }
        return null;
    }

    // 仅当该位置上是同一条文本消息时返回其 ViewHolder。
    public VoiceAssistantBaseViewHolder findTextMsgViewHolder(int index, RecMessageItem item) {
        int position = wrapperAdapter.getHeadersCount() + index;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof MsgProvider.FrameHolder) {
            ContentHolder contentHolder = ((MsgProvider.FrameHolder) holder).contentHolder;
            if (contentHolder instanceof VoiceAssistantBaseViewHolder) {
                VoiceAssistantBaseViewHolder baseHolder = (VoiceAssistantBaseViewHolder) contentHolder;
                Object tag = baseHolder.contentTextView.getTag();
                if (tag instanceof TextMsgEntity) {
                    String msgId = ((TextMsgEntity) tag).msgId;
                    if (msgId != null && msgId.equals(item.msgId)) {
                        return baseHolder;
                    }
                }
            }
        }
        return null;
    }

    public boolean getFollowBottom() {
        return followBottom;
    }

    /**
     * Getting a ViewModel through the fragment needs it attached, so ViewModel callers check this
     * first and still catch IllegalStateException.
     */
    private boolean isFragmentAttached() {
        return taskFragment != null
                && taskFragment.isAdded()
                && !taskFragment.isDetached()
                && taskFragment.getActivity() != null;
    }

    /**
     * The scroll is posted so it runs after the header has been measured, and visibility is
     * checked again when it runs.
     */
    public void scrollFixedHeader(boolean isBottom) {
        if (fixedHeaderScroll == null || fixedHeaderScroll.getVisibility() != View.VISIBLE) {
            return;
        }
        fixedHeaderScroll.post(() -> doScrollFixedHeader(isBottom));
    }

    /**
     * Example: an 800 px child in a 300 px scroll view scrolls to 500, while a shorter child gives
     * 0. With no child, fullScroll is used instead.
     */
    private void doScrollFixedHeader(boolean isBottom) {
        if (fixedHeaderScroll == null || fixedHeaderScroll.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isBottom) {
            final View child = fixedHeaderScroll.getChildAt(0);
            if (child != null) {
                int targetY = Math.max(0, child.getHeight() - fixedHeaderScroll.getHeight());
                fixedHeaderScroll.scrollTo(0, targetY);
            } else {
                fixedHeaderScroll.fullScroll(View.FOCUS_DOWN);
            }
            return;
        }
        fixedHeaderScroll.scrollTo(0, 0);
    }

    /**
     * True only for a stream entity whose status is end and which is the last item in msgList.
     */
    private boolean isStreamDoneAtTail(RecMessageItem msg) {
        if (!(msg instanceof AIStreamMsgEntity)) {
            return false;
        }
        final AIStreamMsgEntity entity = (AIStreamMsgEntity) msg;
        if (entity.getStreamStatus() != AIStreamStatus.end) {
            return false;
        }
        int index = indexOfMsg(msg, null);
        return index >= 0 && index == msgList.size() - 1;
    }

    /**
     * Inserting at index 0 while walking backwards keeps the input order, so [A, B, C] ends up as
     * A, B, C before the old messages. Ids already present are skipped. The old first message gets
     * forceShowSendTime even when nothing is inserted, and it is rebound when something is.
     */
    private void prependOlderMsgs(List<RecMessageItem> olderItems) {
        if (olderItems == null || olderItems.isEmpty()) {
            return;
        }

        if (!msgList.isEmpty()) {
            msgList.get(0).forceShowSendTime = true;
        }

        int insertedCount = 0;
        for (int i = olderItems.size() - 1; i >= 0; i--) {
            RecMessageItem item = olderItems.get(i);
            if (item == null) {
                continue;
            }
            if (indexOfMsgId(item.msgId, null) >= 0) {
                continue;
            }
            msgList.add(0, item);
            insertedCount++;
        }
        if (insertedCount == 0) {
            return;
        }

        wrapperAdapter.notifyItemRangeInserted(wrapperAdapter.getHeadersCount(), insertedCount);
        wrapperAdapter.notifyItemChanged(wrapperAdapter.getHeadersCount() + insertedCount);
        // Keeps the message that used to be first 20 dp below the top, so prepending does not move
        // what the user was reading.
        layoutManager.scrollToPositionWithOffset(insertedCount + wrapperAdapter.getHeadersCount(), Utils.dp2px(activity, 20.0F));
        dispatchMessageState(false);
    }

    /**
     * wasAtBottom and oldMsgCount are captured before any change, so the scroll and unread-count
     * decisions reflect the state before the fetch.
     */
    public void onFetchMsgSucceeded(@NonNull List<RecMessageItem> remoteMessages, String fetchType, int bizType) {
        YZJLog.error(TAG, "fetchMsgSucc: type=" + fetchType + ", bizType=" + bizType + ", msgs.size=" + remoteMessages.size());
        final boolean wasAtBottom = isAtBottom();
        final int oldMsgCount = msgList.size();
        setLoadingState(LoadingHeader.State.Idle);
        fetching.set(false);
        if ("old".equals(fetchType) || bizType == 101 || bizType == 102) {
            updateFixedHeaderVisibility();
        }
        // An empty result is not an error. For fetches other than "old" it still tries to follow
        // the tail.
        if (remoteMessages.isEmpty()) {
            YZJLog.error(TAG, "fetchMsgSucc return: msgs empty");
            if (!"old".equals(fetchType)) {
                postScrollToLatestIfAllowed("fetchMsg Succ msgs empty");
            }
            return;
        }

        // In this path each message is handled alone. Messages from another group are skipped. A
        // known message is replaced in place, and an unknown one is appended at the tail with
        // dedupe.
        if (bizType == 402) {
            for (RecMessageItem msg : remoteMessages) {
                final RecMessageItem normalizedMsg = normalizeMessage(msg);
                if (normalizedMsg == null) {
                    continue;
                }
                int existingIndex = indexOfMsg(normalizedMsg, null);
                boolean contains = existingIndex >= 0;
                YZJLog.error(TAG, "BIZ_UPDATE_MSG candidate: msgId=" + normalizedMsg.msgId + ", msgGroupId=" + normalizedMsg.groupId + ", wrapperGroupId=" + groupId
                        + ", inList=" + contains + ", newClass=" + normalizedMsg.getClass().getSimpleName() + ", newMsgType=" + normalizedMsg.msgType + ", newState=" + describeMsgState(normalizedMsg));

                boolean sameGroup = !TextUtils.isEmpty(groupId) && TextUtils.equals(groupId, normalizedMsg.groupId);
                if (!sameGroup) {
                    // 消息不属于当前会话，不处理
                    YZJLog.error(TAG, "BIZ_UPDATE_MSG skip: msgId=" + normalizedMsg.msgId + ", reason=groupMismatchAndNotInList");
                    continue;
                }
                if (contains) {
                    RecMessageItem oldMsg = msgList.get(existingIndex);
                    String oldMsgClass = oldMsg == null ? "null" : oldMsg.getClass().getSimpleName();
                    String newMsgClass = normalizedMsg.getClass().getSimpleName();
                    int oldMsgType = oldMsg == null ? -1 : oldMsg.msgType;
                    int newMsgType = normalizedMsg.msgType;
                    boolean classChanged = !TextUtils.equals(oldMsgClass, newMsgClass);
                    boolean typeChanged = oldMsgType != newMsgType;
                    YZJLog.error(TAG, "BIZ_UPDATE_MSG merge: msgId=" + normalizedMsg.msgId + ", pos=" + existingIndex + ", oldClass=" + oldMsgClass + ", newClass=" + newMsgClass + ", oldMsgType=" + oldMsgType + ", newMsgType=" + newMsgType + ", oldState=" + describeMsgState(oldMsg) + ", newState=" + describeMsgState(normalizedMsg));
                    msgList.set(existingIndex, normalizedMsg);
                    boolean statusChanged = oldMsg != null && oldMsg.status != normalizedMsg.status;
                    // A change of class or msgType may need a different view type, so the whole
                    // list is refreshed. A status change rebinds the row fully, and anything else
                    // uses a light payload rebind.
                    if (classChanged || typeChanged) {
                        YZJLog.error(TAG, "BIZ_UPDATE_MSG full refresh due to type changed: msgId=" + normalizedMsg.msgId + ", classChanged=" + classChanged + ", msgTypeChanged=" + typeChanged);
                        notifyDataChanged();
                    } else if (statusChanged) {
                        notifyItemUpdated(existingIndex);
                    } else {
                        notifyItemPayload(existingIndex, "payload_msg_update");
                    }
                    // A stream that has just ended at the tail gets one stream-tail scroll, which
                    // may pin it if it is taller than the viewport.
                    if (isStreamDoneAtTail(normalizedMsg)) {
                        requestScrollToStreamTail("biz_update_stream_done_merge msgId=" + normalizedMsg.msgId);
                    }
                } else {
                    YZJLog.error(TAG, "BIZ_UPDATE_MSG append tail: msgId=" + normalizedMsg.msgId + ", newClass=" + normalizedMsg.getClass().getSimpleName() + ", newMsgType=" + normalizedMsg.msgType + ", newState=" + describeMsgState(normalizedMsg));
                    appendMessage(normalizedMsg, true);
                    if (isStreamDoneAtTail(normalizedMsg)) {
                        requestScrollToStreamTail("biz_update_stream_done_append msgId=" + normalizedMsg.msgId);
                    }
                }
            }
            checkProcessCollection(this.msgList);
        } else {
            if (isFragmentAttached()) {
                try {
                    // The markdown model receives the raw remote list, before the group filter
                    // below is applied.
                    new ViewModelProvider(taskFragment).get(ChatShareViewModel.class).getMarkdownModel().updateStream(remoteMessages);
                } catch (IllegalStateException e) {
                    YZJLog.warnWithThrowable(TAG, "fetchMsgSucc: skip updateMarkdownStream, fragment detached", e);
                }
            } else {
                YZJLog.error(TAG, "fetchMsgSucc: skip updateMarkdownStream, fragment not attached");
            }
            List<RecMessageItem> filteredMsgs = new ArrayList<>();
            for (RecMessageItem msg : remoteMessages) {
                final RecMessageItem normalizedMsg = normalizeMessage(msg);
                if (normalizedMsg != null && !TextUtils.isEmpty(groupId) && groupId.equals(normalizedMsg.groupId)) {
                    filteredMsgs.add(normalizedMsg);
                }
            }
            YZJLog.error(TAG, "fetchMsgSucc filter: rawSize=" + remoteMessages.size() + ", filteredSize=" + filteredMsgs.size() + ", groupId=" + groupId);
            if (filteredMsgs.isEmpty()) {
                YZJLog.error(TAG, "fetchMsgSucc return: filteredMsgs empty");
                return;
            }
            // sendTime strings are compared as plain text, so the order is correct only while all
            // values share one fixed-width format. An item with a null sendTime compares equal to
            // every other item.
            Collections.sort(filteredMsgs, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem o1, RecMessageItem o2) {
                    if (o1.sendTime != null && o2.sendTime != null) {
                        return o1.sendTime.compareTo(o2.sendTime);
                    }
                    return 0;
                }
            });
            // Fetch types other than "old", "new" and "newest" are filtered and sorted, but then
            // nothing is added.
            if ("old".equals(fetchType)) {
                prependOlderMsgs(filteredMsgs);
            } else if ("new".equals(fetchType) || "newest".equals(fetchType)) {
                mergeMsgs(msgList, filteredMsgs);
                Collections.sort(msgList, new Comparator<RecMessageItem>() {
                    @Override
                    public int compare(RecMessageItem o1, RecMessageItem o2) {
                        if (o1.sendTime != null && o2.sendTime != null) {
                            return o1.sendTime.compareTo(o2.sendTime);
                        }
                        return 0;
                    }
                });
                notifyDataChanged();
                // For example, 10 messages before and 13 after give 3. The id passed is that of
                // the earliest fetched message, index 0 after the ascending sort.
                int newItemCount = Math.max(0, msgList.size() - oldMsgCount);
                if (newItemCount > 0 && !filteredMsgs.isEmpty()) {
                    String lastId = filteredMsgs.get(0).msgId;
                    taskFragment.updateUnreadJumpButton(pageNo, lastId);
                }
                if (wasAtBottom) {
                    postScrollToLatestIfAllowed("new_or_newest_merge_was_at_bottom");
                }
                checkProcessCollection(this.msgList);
            }
        }
    }

    // 从后往前查找仍有效的流程收集表单：找到则展示底部收集视图，否则关闭。
    private void checkProcessCollection(final List<RecMessageItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            RecMessageItem msg = list.get(i);
            if (msg == null || TextUtils.isEmpty(msg.paramJson)) {
                continue;
            }
            try {
                JSONObject paramJson = new JSONObject(msg.paramJson);
                JSONObject agentInteraction = paramJson.optJSONObject("agentInteraction");
                if (agentInteraction == null) {
                    continue;
                }
                String formId = agentInteraction.optString("formId", "");
                boolean isCollection = agentInteraction.optBoolean("is", false);
                long expiresAt = agentInteraction.optLong("expiresAt", 0L);
                YZJLog.error(TAG, "showProcessCollectionBottomView: content = " + msg.content
                        + ",  formId=" + formId + ", isCollection=" + isCollection + " , expiresAt = " + expiresAt);
                if (TextUtils.isEmpty(formId) || !isCollection || expiresAt <= System.currentTimeMillis()) {
                    continue;
                }
                if (!AssistantProcessCollectionStateStore.INSTANCE.tryClaim(groupId, formId, expiresAt)) {
                    continue;
                }
                YZJLog.error(TAG, "showProcessCollectionBottomView expiresAt : formId=" + formId + ", msgId=" + msg.msgId);
                taskFragment.processCollectionLoadData(formId, groupId);
                return;
            } catch (Exception e) {
                YZJLog.errorWithThrowable(TAG, "parse agentInteraction error", e);
            }
        }
        taskFragment.dismissProcessCollection();
    }

    /**
     * Removing the message's entries from all three markdown maps lets its next bind rebuild the
     * content from scratch.
     */
    public void clearMarkdownCache(String msgId) {
        // fragment 未 attach 时无法获取 ViewModel，直接跳过。
        if (!isFragmentAttached()) {
            YZJLog.error(TAG, "clearMarkdownRenderCacheForReload: skip, fragment not attached");
            return;
        }
        if (TextUtils.isEmpty(msgId)) return;
        try {
            MarkdownModel markdownModel = new ViewModelProvider(taskFragment).get(ChatShareViewModel.class).getMarkdownModel();
            markdownModel.getSpannedCache().remove(msgId);
            markdownModel.getModels().remove(msgId);
            markdownModel.getSentFlags().remove(msgId);
            YZJLog.error(TAG, "clearMarkdownRenderCacheForReload: cleared");
        } catch (IllegalStateException e) {
            YZJLog.warnWithThrowable(TAG, "clearMarkdownRenderCacheForReload: skip, fragment detached", e);
        }
    }
}

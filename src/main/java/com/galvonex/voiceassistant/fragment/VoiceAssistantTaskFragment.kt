/*
 * Hosts one assistant task's chat screen. It binds the message list adapter, the input controller
 * and a chat view model keyed by task id, and turns the view model's message lists and stream
 * events into adapter updates. Message lists go through setMessages, which picks a full replace,
 * an older-page prepend, a newer-page append or an in-place restructure. Stream text goes through
 * onStreamEvent into a typewriter, whose output is rendered into on-screen markdown holders and
 * finally committed back to the view model. Shared flags such as pendingScrollToEnd, locateMsgId
 * and lastMessageIds decide which branch runs and when the list jumps to its end, and a draft task
 * is promoted to a real one on first send.
 */
package com.galvonex.voiceassistant.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.notification.YzjNotification
import com.melvenix.android.ui.push.MelvenixPushManager
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.BusProvider
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.MsgQuickExpr
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.squareup.otto.Subscribe
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantLocalSendStatus
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantMsgRole
import com.alnedex.assistant.model.AssistantStreamEvent
import com.alnedex.assistant.model.AssistantTask
import com.alnedex.assistant.model.isFinished
import com.alnedex.assistant.schema.AssistantSchemeLaunchHelper
import com.alnedex.assistant.ui.AssistantChatViewModel
import com.alnedex.assistant.ui.chat.AssistantMsgUiBridge
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity
import com.galvonex.im.chat.event.AiThinkingSignalEvent
import com.galvonex.im.chat.event.ProcessCollectionEvent
import com.galvonex.im.chat.model.BaseFoldActivityViewModel
import com.galvonex.im.chat.model.ChatShareViewModel
import com.galvonex.im.chat.thinking.ThinkingProcessCoordinator
import com.galvonex.im.chat.thinking.ThinkingProcessOpener
import com.galvonex.im.chat.thinking.ThinkingProcessViewModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.BpmCardSelectUtil
import com.galvonex.utils.MarkBlockPart
import com.galvonex.utils.SpaceUserCheckerUtil
import com.galvonex.voiceassistant.adapter.VoiceAssistantChatAdapterWrapper
import com.galvonex.voiceassistant.dialog.VoiceAssistantMsgActionPopUpWindow
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager
import com.galvonex.voiceassistant.manager.VoiceAssistantInputController
import com.galvonex.voiceassistant.manager.VoiceAssistantManager
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.stream.AssistantStreamTypewriter
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser
import com.galvonex.voiceassistant.utils.AssistantProcessCollectionHelper
import com.galvonex.voiceassistant.utils.AssistantProcessCollectionStateStore
import com.galvonex.voiceassistant.utils.AssistantProcessCollectionTipHelper
import com.galvonex.voiceassistant.wigdet.ProcessCollectionBottomView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Created through newInstance, whose bundle carries the task id, title, unread-sheet flag and an
 * optional message to locate; initAssistantAdapter reads these back, so the arguments must be set
 * before onViewCreated runs.
 */
class VoiceAssistantTaskFragment : KDBaseFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; every method that touches
     * views reads it once and returns early when it is null.
     */
    private var binding: FragmentVoiceAssistantTaskBinding? = null
    /**
     * Created in initView and released in onDestroy; being lateinit, it is only usable after
     * onViewCreated has run.
     */
    lateinit var voiceAssistantManager: VoiceAssistantManager
    /**
     * Built once in setupActionPopup and reused for every long-press; dismissed and set to null in
     * onDestroy.
     */
    private var actionPopUpWindow: VoiceAssistantMsgActionPopUpWindow? = null//消息操作弹窗
    /**
     * Exposed as a plain field for Java callers; null until initAssistantAdapter builds it with a
     * view present, and null again after releaseChatAdapter.
     */
    @JvmField
    var chatAdapter: VoiceAssistantChatAdapterWrapper? = null
    /**
     * Session-store snapshot of the task, read in initAssistantAdapter and handed to the adapter
     * wrapper.
     */
    private var currentTask: AssistantTask? = null
    /**
     * Replaced in switchToTask when a draft is promoted, so callers read it afresh rather than
     * keeping their own copy.
     */
    internal var chatViewModel: AssistantChatViewModel? = null
    /**
     * The single collector of the current view model; observeChatViewModel cancels it before
     * starting another, so a swapped view model is not observed twice.
     */
    private var observeJob: Job? = null
    /**
     * Starts from the arguments, where blank means no chat view model is created; switchToTask
     * replaces a draft id with the promoted one.
     */
    var taskId: String = ""
        private set
    /**
     * Lets only one draft promotion run at a time; it is set by compareAndSet and cleared in a
     * finally block.
     */
    private val promoteInProgress = AtomicBoolean(false)
    /**
     * Latest stream text per message id, passed to AssistantMsgUiBridge on each conversion so
     * partially streamed replies keep their text; entries are dropped on commit, on
     * process-collection refresh and on release.
     */
    internal val streamingContents = ConcurrentHashMap<String, String>()
    /**
     * Message ids from the last setMessages call; when empty, the next call takes the full-replace
     * branch, which locateMessage and scrollToLatest rely on.
     */
    internal var lastMessageIds: List<String> = emptyList()

    /**
     * The parser is created on the first render only.
     */
    private val markdownParserLazy = lazy { AssistantMarkdownParser.createDefault() }
    /**
     * A prompt waiting for the input controller; flushPending submits and clears it, and a blank
     * prompt is stored as null.
     */
    private var pendingPrompt: String? = null
    private var promptAutoSend = false
    /**
     * Created on first use and bound to the fragment's lifecycleScope rather than the view's;
     * every frame is rendered as markdown whatever the streaming flag says, and
     * TypewriterCallbacks receives this fragment.
     */
    internal val streamTypewriterLazy = lazy {
        AssistantStreamTypewriter(
            lifecycleScope,
            object : AssistantStreamTypewriter.Parser {
                override fun render(text: String, streaming: Boolean): Spanned =
                    getMarkdownParser().renderMarkdown(text)
            },
            TypewriterCallbacks(this)
        )
    }
    /**
     * Ids whose typewriter output has been committed; a new Delta for the same id removes it
     * again.
     */
    internal val typewriterCommittedIds = HashSet<String>()
    /**
     * Highest progress reported per message id; updateMessageProgress only ever raises a value.
     */
    private val messageProgress = HashMap<String, Int>()
    /**
     * Set when the list should land on its newest message once content and layout exist.
     * scrollToEndIfReady consumes it, and several setMessages branches read it to choose
     * follow-bottom over a plain scroll request.
     */
    internal var pendingScrollToEnd = false
    /**
     * The message being located; while it is set, scrollToLatest does nothing and setMessages
     * replaces the list without following the bottom.
     */
    internal var locateMsgId: String? = null
    /**
     * Reset to false on each showActionPopup and checked both on dismissal and in the delayed
     * follow-up, so setting it after dismissal still cancels the follow-up.
     */
    @JvmField
    var skipPopupDismissAction = false//是否跳过 PopupWindow 消失时的回调

    /**
     * Ids counted as still streaming alongside the typewriter sessions; see activeStreamingIds.
     */
    internal var pendingMsgIds: Set<String> = emptySet()
    /**
     * Created in initView and set to null in onDestroy; the setter is private, so only this
     * fragment replaces it.
     */
    var inputController: VoiceAssistantInputController? = null
        private set
    private var processCollectionHelper: AssistantProcessCollectionHelper? = null
    private var processCollectionView: ProcessCollectionBottomView? = null
    /**
     * Message and anchor view of the popup shown last, used by the popup's copy and select-text
     * actions.
     */
    private var actionItem: RecMessageItem? = null
    private var actionAnchorView: View? = null

    /*剪贴板*/
    private var clipboardManager: ClipboardManager? = null
    /**
     * Registered once on the application context's clipboard; a non-null value blocks a second
     * registration.
     */
    private var clipChangeListener: ClipboardManager.OnPrimaryClipChangedListener? = null
    /**
     * Full content of the popup's message, copied as a whole by onCopy.
     */
    private var lastCopiedContent: String = ""

    private var thinkingCoordinator: ThinkingProcessCoordinator? = null
    /**
     * Fragment-scoped; created in initThinkingProcess and read through a lambda by the
     * coordinator.
     */
    private var thinkingViewModel: ThinkingProcessViewModel? = null
    /**
     * Holds the lifecycle callback that registerRightFragmentCloseListener puts on the activity's
     * fragment manager, so that it can be removed later.
     */
    private var thinkingLayoutListener: FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * Lets the thinking-process opener ask whether to keep following new output: it follows only
     * while the adapter reports the list within the given gap of the bottom.
     */
    private val scrollFollowHost = object : ThinkingProcessOpener.ScrollFollowHost {
        override fun shouldFollow(gap: Int): Boolean {
            return chatAdapter?.isNearBottom(gap) == true
        }

        override fun scrollToBottom() {
            chatAdapter?.scrollToBottom()
        }
    }

    /**
     * Passes inline expand and collapse of a thinking block to the coordinator, then redraws the
     * list so the row picks up its new state.
     */
    private val thinkingExpandListener = object : ThinkingProcessOpener.InlineExpandListener {
        override fun onExpand(messageId: String) {
            thinkingCoordinator?.onInlineExpand(messageId)
            chatAdapter?.notifyDataChanged()
        }

        override fun onCollapse(messageId: String) {
            thinkingCoordinator?.onInlineCollapse(messageId)
            chatAdapter?.notifyDataChanged()
        }
    }

    /**
     * Handles two broadcasts: the net-state one rechecks connectivity and toggles the offline
     * banner, while the connect-success one only hides the banner.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.dornemex.xt.net_state" -> {
                    val b = binding ?: return
                    if (NetworkStateReceiver.isNetworkAvailable()) {
                        b.quickNetworkFailed.visibility = View.GONE
                        // Reloads the task on reconnect unless the task id is blank or still a
                        // draft.
                        notifyNetworkVisible("networkConnected")
                        // When shown and following the bottom, the adapter gets the same
                        // visibility call that onHiddenChanged(false) makes.
                        if (chatAdapter != null && !isHidden && chatAdapter?.getFollowBottom() == true) {
                            YZJLog.infoWithTag(
                                getLogTag(),
                                "network connected onHiddenChanged false"
                            )
                            chatAdapter?.onFragmentVisibility(false)
                        }
                    } else {
                        b.quickNetworkFailed.visibility = View.VISIBLE
                    }
                }
                "com.dornemex.network.connect.success" -> {
                    val b = binding ?: return
                    if (b.quickNetworkFailed.visibility != View.GONE) {
                        b.quickNetworkFailed.visibility = View.GONE
                    }
                }
            }
        }
    }


    fun getLogTag(): String = TAG

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        val b = binding ?: return
        // A touch-down anywhere on the list closes the attachment panel and clears input focus
        // before the list handles the touch.
        b.assistantListContainer.setOnPreDispatchTouchDown {
            onTouchDownPreDispatch(this)
        }
        // The controller is created before the manager because the manager's init takes it.
        inputController = VoiceAssistantInputController(this)
        inputController?.bindView(b)
        // Sets the initial banner state; later changes come from networkReceiver, onResume and
        // onHiddenChanged.
        b.quickNetworkFailed.visibility = if (NetworkStateReceiver.isNetworkAvailable()) View.GONE else View.VISIBLE
        processCollectionView = b.assistantProcessCollectionBottomView
        voiceAssistantManager = VoiceAssistantManager()
        voiceAssistantManager.init(context, inputController)
        b.flJumpBottom.setOnClickListener { onJumpToBottomClick() }
        applyThemeColor(b)
    }

    private fun onJumpToBottomClick() {
        // The locate target is cleared first because scrollToLatest ignores requests while a
        // message is being located.
        locateMsgId = null
        scrollToLatest("jump_to_bottom_click")
    }

    /**
     * Runs after initView, so inputController already exists. initAssistantAdapter, called here,
     * reads the task id that every later call depends on.
     */
    private fun initData() {
        initBottomPresenter()
        initAssistantAdapter()
        inputController?.ensureWaveDialog()
        val filter = IntentFilter().apply {
            addAction("com.dornemex.xt.net_state")
            addAction("com.dornemex.network.connect.success")
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the receiver is unregistered
        // in onDestroy.
        activity?.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        // Registers the @Subscribe handlers below on the shared bus.
        BusProvider.register(this)
        initThinkingProcess()
        // The collection bar reports its visibility to the adapter, so the adapter knows when the
        // bar is shown.
        processCollectionView?.let { view ->
            view.setOnVisibilityChangedListener { visible ->
                chatAdapter?.setProcessCollectionShown(visible)
            }
            processCollectionHelper = AssistantProcessCollectionHelper(requireActivity(), view)
        }
    }

    private fun initThinkingProcess() {
        // Fragment-scoped, so the same instance is reused if the coordinator is built again.
        if (thinkingViewModel == null) {
            thinkingViewModel = ViewModelProvider(this)[ThinkingProcessViewModel::class.java]
        }
        // The coordinator reads taskId and the view model through lambdas, so it sees the promoted
        // id after switchToTask without being rebuilt. A thinking update scrolls to the message it
        // belongs to.
        thinkingCoordinator = ThinkingProcessCoordinator(
            { taskId },
            { thinkingViewModel },
            object : ThinkingProcessCoordinator.Callbacks {
                override fun onThinkingUpdated(msgId: String) {
                    scrollToMessageId(msgId)
                }
            },
            true
        )
        // The opener holds these listeners outside the fragment; onDestroy removes them and
        // onResume adds them again.
        ThinkingProcessOpener.addInlineExpandListener(thinkingExpandListener)
        ThinkingProcessOpener.setScrollFollowHost(scrollFollowHost)
    }

    /**
     * After a form is skipped or submitted, reloads the message on the IO dispatcher and swaps the
     * fresh copy into the list; a blank message or task id does nothing.
     */
    private fun refreshMessagesAfterProcessCollection(messageId: String?) {
        if (messageId.isNullOrBlank() || taskId.isBlank()) {
            return
        }
        // Captured so that a task switch during the load can be detected afterwards.
        val requestTaskId = taskId
        viewLifecycleOwner.lifecycleScope.launch {
            val messages = withContext(OCDDispatchers.ioDispatcher) {
                loadRefreshedMessages(requestTaskId, messageId)
            }
            // The result is dropped if the fragment has left, the task has changed or nothing came
            // back.
            if (!isAdded || !TextUtils.equals(requestTaskId, taskId) || messages.isEmpty()) {
                return@launch
            }
            // The cached stream text is removed first so the conversion uses the reloaded content,
            // and the old item is removed rather than kept.
            streamingContents.remove(messageId)
            chatAdapter?.removeMessage(messageId)
            chatAdapter?.onFetchMsgSucceeded(
                ArrayList(
                    AssistantMsgUiBridge.toRecMessageItems(
                        messages, taskId, streamingContents, activeStreamingIds()
                    )
                ),
                "newest", 402
            )
        }
    }

    /**
     * Refreshes the bar's state, then reopens a pending form for this task only if the helper is
     * idle, the tip helper allows it and the state store holds a non-blank form id.
     */
    private fun showPendingProcessCollectionIfNeed() {
        hideProcessCollectionBar()
        val helper = processCollectionHelper ?: return
        if (taskId.isBlank() || helper.isShowing()) {
            return
        }
        if (!AssistantProcessCollectionTipHelper.shouldShow(taskId)) {
            return
        }
        val formId = AssistantProcessCollectionStateStore.getPendingFormId(taskId)
        if (formId.isBlank()) {
            return
        }
        YZJLog.infoWithTag(TAG, "showPendingProcessCollectionIfNeed formId=$formId, taskId=$taskId")
        processCollectionLoadData(formId, taskId)
    }

    /**
     * Clears the system notification for this task only when the assistant screen is added, shown
     * and visible on a real task; drafts and blank ids are skipped.
     */
    private fun cancelAssistantNotification(source: String) {
        val currentTaskId = taskId
        if (currentTaskId.isBlank()) {
            return
        }
        if (AssistantTaskSessionStore.isDraftTaskId(currentTaskId)) {
            return
        }
        if (!isAdded || isHidden || !VoiceAssistantManager.isVoiceAssistantShowing()) {
            return
        }
        val notificationId = MelvenixPushManager.getAssistantNotificationId(currentTaskId)
        YzjNotification.getInstance().cancelNotification(notificationId)
        YZJLog.infoWithTag(
            TAG,
            "cancelNotification source=$source taskId=$currentTaskId notificationId=$notificationId"
        )
    }

    /**
     * Builds a title from the text: line breaks are removed, any expert prefix is stripped and the
     * rest is cut to 100 characters, so "Plan", newline, "trip" becomes "Plantrip". With no text
     * left, a non-blank media name gives the media prefix string plus the name, cut to 100;
     * otherwise the default new-task title is used.
     */
    fun buildTaskTitle(text: String?, mediaName: String?): String {
        val normalized = text?.replace("\r\n", "")?.replace("\n", "")?.replace("\r", "")?.trim()
        val content = AssistantExpertContentHelper.stripExpertPrefix(normalized ?: "").first.trim()
        if (content.isNotEmpty()) {
            return content.take(100)
        }
        val media = mediaName?.trim() ?: ""
        if (media.isNotEmpty()) {
            return getString(R.string.ai_assistant_task_media_title_prefix) + media.take(100)
        }
        return getString(R.string.ai_assistant_new_task_title)
    }

    fun setTaskCreated(active: Boolean) {
        inputController?.setVisible(active)
    }

    /**
     * Called when the parent tab shows this task. In order it runs the pending scroll, the pending
     * locate, the form bar, the notification, any queued forward or prompt, and then the footer.
     */
    fun onParentTabVisible() {
        scrollToEndIfReady()
        consumePendingLocate()
        showPendingProcessCollectionIfNeed()
        cancelAssistantNotification("parent_tab_visible")
        flushPending()
        inputController?.reapplyFooterHide()
    }

    /**
     * Posted to the view's queue so it runs after the current frame; it is dropped with a warning
     * when there is no view.
     */
    fun applySchemeLaunch(payload: AssistantSchemeLaunchHelper.Payload) {
        val run = Runnable { applySchemeLaunchNow(payload) }
        val rootView = view
        if (rootView == null) {
            YZJLog.warn(TAG, "applySchemeLaunch: view null")
            return
        }
        rootView.post(run)
    }

    /**
     * If the input controller is not ready yet, one more post is tried; applySchemeLaunchRetry
     * does nothing if the controller is still null.
     */
    private fun applySchemeLaunchNow(payload: AssistantSchemeLaunchHelper.Payload) {
        if (!isAdded) return
        val controller = inputController
        if (controller == null) {
            YZJLog.warn(TAG, "applySchemeLaunch: inputController null, retry once")
            view?.post { applySchemeLaunchRetry(payload) }
            return
        }
        controller.applySchemeLaunch(payload)
    }

    private fun applySchemeLaunchRetry(payload: AssistantSchemeLaunchHelper.Payload) {
        if (!isAdded) return
        inputController?.applySchemeLaunch(payload)
    }

    fun getInputText(): String = inputController?.getInputText().orEmpty()

    /**
     * Loads a form only for the task currently shown; a mismatched id is logged and ignored.
     */
    fun processCollectionLoadData(
        json: String?,
        requestTaskId: String?
    ) {
        if (json.isNullOrEmpty() || requestTaskId.isNullOrEmpty()) {
            return
        }
        if (!TextUtils.equals(requestTaskId, taskId)) {
            YZJLog.infoWithTag(
                TAG,
                "processCollectionLoadData skip, requestTaskId=$requestTaskId, currentTaskId=$taskId"
            )
            return
        }
        processCollectionHelper?.loadData(json, requestTaskId)
    }

    /**
     * Listens on the host activity's shared view model for media choices; this works only when the
     * host is a fold activity.
     */
    private fun initBottomPresenter() {
        val hostActivity = activity as? BaseFoldActivity ?: return
        val model = ViewModelProvider(hostActivity)[BaseFoldActivityViewModel::class.java]
        model.getEventData().observe(viewLifecycleOwner) { data ->
            val bundle = data as? Bundle ?: return@observe
            // Only mediaChoose events from the voice assistant are handled, and
            // canHandleMediaResult limits them to the in-dialog fragment while the unread sheet is
            // open.
            if (!TextUtils.equals("mediaChoose", bundle.getString("jumpType", ""))) {
                return@observe
            }
            if (!TextUtils.equals(
                    "voice_assistant",
                    bundle.getString("EXTRA_MEDIA_FROM_WHERE", "")
                )
            ) {
                return@observe
            }
            if (!canHandleMediaResult() || inputController == null) {
                return@observe
            }
            // The event bundle is copied into an intent because the controller takes intents.
            val intent = Intent()
            intent.putExtras(bundle)
            inputController?.onMediaChosen(intent)
        }
    }

    /**
     * Returns false without sending when there is no chat view model, as for a blank task id. Any
     * locate target is dropped and the list moves to the latest page before the send.
     */
    fun sendMessage(
        content: String,
        type: Int,
        url: String?,
        fileName: String?,
        source: String?,
        templateCode: String?,
        templateData: String?,
        extraJson: String?
    ): Boolean {
        val model = chatViewModel ?: return false
        locateMsgId = null
        scrollToLatest("send_message")
        model.sendMessage(content, type, url, fileName, source, templateCode, templateData, extraJson)
        return true
    }

    /**
     * Requires the draft's space id; without one it shows a toast and returns false. The create
     * call runs on the IO dispatcher; on success the fragment switches to the new task, and on
     * error it shows a toast.
     */
    private suspend fun promoteDraftTask(title: String): Boolean {
        val currentTaskId = taskId
        val draft = AssistantTaskSessionStore.getTask(currentTaskId)
        val spaceId = draft?.spaceId ?: ""
        if (spaceId.isBlank()) {
            ToastUtils.showShortToastById(
                activity,
                R.string.ai_assistant_task_create_need_space
            )
            return false
        }
        val outcome = withContext(OCDDispatchers.ioDispatcher) {
            promoteDraftTaskOutcome(spaceId, title)
        }
        val ok = when (outcome) {
            is AssistantOutcome.Ok -> {
                switchToTask(currentTaskId, outcome.data)
                true
            }

            is AssistantOutcome.Err -> {
                ToastUtils.showShortToastById(activity, R.string.ai_assistant_task_create_failed)
                false
            }
        }
        return ok
    }

    /**
     * For a non-draft task, onReady(true) runs at once on the calling thread. For a draft, a
     * second call made while a promotion runs returns without calling its onReady.
     */
    fun ensureAssistantTaskCreated(title: String, onReady: (Boolean) -> Unit) {
        if (!AssistantTaskSessionStore.isDraftTaskId(taskId)) {
            onReady(true)
            return
        }
        if (!promoteInProgress.compareAndSet(false, true)) {
            YZJLog.warn(TAG, "ensureAssistantTaskCreated: promote already in progress")
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A blank title falls back to the default new-task title.
                val resolvedTitle = title.trim().ifBlank { getString(R.string.ai_assistant_new_task_title) }
                val ok = promoteDraftTask(resolvedTitle)
                onReady(ok)
            } finally {
                // Reset in finally so a failed or cancelled promotion does not block later
                // attempts.
                promoteInProgress.set(false)
            }
        }
    }

    /**
     * Promotes a draft first if needed, then sends the forwarded messages through the chat view
     * model; an empty list is ignored.
     */
    fun sendPendingImForward(titleHint: String, messages: List<AssistantImForwardHelper.OutgoingMsg>) {
        if (messages.isEmpty()) {
            return
        }
        ensureAssistantTaskCreated(buildTaskTitle(titleHint, null)) { ready ->
            if (!ready) {
                YZJLog.warn(getLogTag(), "sendPendingImForward: promote draft failed")
                return@ensureAssistantTaskCreated
            }
            // Read after promotion, so this is the view model that switchToTask installed.
            val model = chatViewModel
            if (model == null) {
                YZJLog.warn(getLogTag(), "sendPendingImForward: chatViewModel null")
                return@ensureAssistantTaskCreated
            }
            viewLifecycleOwner.lifecycleScope.launch {
                sendPendingImForward(messages, model)
            }
        }
    }

    /**
     * Moves the fragment onto the promoted task. The id and arguments are updated so a recreated
     * fragment reopens the real task, and a view model keyed by the new id is created, separate
     * from the one cached for the draft. The adapter gets the new group id, observation restarts,
     * and the parent container is told about the promotion.
     */
    private fun switchToTask(currentTaskId: String, task: AssistantTask) {
        taskId = task.taskId
        arguments?.putString(ARG_TASK_ID, task.taskId)
        arguments?.putString(ARG_TASK_TITLE, task.title)
        chatViewModel =
            ViewModelProvider(
                this,
                AssistantChatViewModel.Factory(task.taskId)
            ).get("assistant_chat_" + task.taskId, AssistantChatViewModel::class.java)
        chatAdapter?.setGroupId(task.taskId)
        observeChatViewModel()
        chatViewModel?.loadInitial()
        (parentFragment as? AssistantContainerFragment)?.onTaskPromoted(
            currentTaskId,
            task
        )
        inputController?.setVisible(true)
    }

    /**
     * Reads the task from the arguments and sets up the view model, the adapter and the first
     * load; a blank id stops before any of these.
     */
    private fun initAssistantAdapter() {
        taskId = arguments?.getString(ARG_TASK_ID) ?: ""
        val id = taskId
        if (id.isBlank()) {
            YZJLog.debug(TAG, "initAssistantAdapter: taskId blank, fallback skip chat VM")
            return
        }
        currentTask = AssistantTaskSessionStore.getTask(id)
        val taskTitle = arguments?.getString(ARG_TASK_TITLE)
        if (!taskTitle.isNullOrBlank()) {
            (parentFragment as? AssistantContainerFragment)?.updateTaskTitle(id, taskTitle)
        }
        chatViewModel = ViewModelProvider(
            this, AssistantChatViewModel.Factory(id, isOutsideDialog())
        )[AssistantChatViewModel::class.java]
        // A draft opened outside a dialog clears the core manager's current open task.
        if (AssistantTaskSessionStore.isDraftTaskId(id) && isOutsideDialog()) {
            AssistantCoreManager.setCurrentOpenTask(null)
        }
        if (view == null) {
            YZJLog.debug(TAG, "initAssistantAdapter: view null, skip wrapper")
            return
        }
        chatAdapter = VoiceAssistantChatAdapterWrapper(this, id, BOT_ID, null, currentTask, true)
        // Older pages are requested only when no jump to the end is pending and the list is not at
        // its bottom.
        chatAdapter?.setLoadOlderCallback {
            if (!pendingScrollToEnd && chatAdapter?.isAtBottom() != true) {
                chatViewModel?.loadOlderMessages()
            }
        }
        chatAdapter?.setReachBottomCallback {
            chatViewModel?.loadNewerMessages()
        }
        observeChatViewModel()
        // Cleared so the first list this adapter receives takes the full-replace path.
        lastMessageIds = emptyList()
        val pending = arguments?.getString(ARG_LOCATE_MSG_ID)?.takeIf { it.isNotBlank() }
        // First load: a draft loads nothing and only waits to jump to the end; a locate target
        // loads the page around that message; otherwise the latest page is loaded and the list
        // jumps to its end.
        if (AssistantTaskSessionStore.isDraftTaskId(id)) {
            pendingScrollToEnd = true
        } else if (pending != null) {
            locateMessage(pending)
            chatViewModel?.loadAround(pending)
        } else {
            pendingScrollToEnd = true
            chatViewModel?.loadInitial()
        }
    }

    /**
     * Cancels the previous collector and collects the current view model only while the view is at
     * least STARTED, starting again on each start.
     */
    private fun observeChatViewModel() {
        val model = chatViewModel ?: return
        observeJob?.cancel()
        observeJob = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeChatViewModel(model, this@VoiceAssistantTaskFragment)
            }
        }
    }

    /**
     * Entry point for stream events. Events for a message the view model already marks as finished
     * are ignored, and its cached text is dropped unless the typewriter still has a session for
     * it.
     */
    internal fun onStreamEvent(event: AssistantStreamEvent) {
        if (isStreamingMessage(event.msgId)) {
            if (!streamTypewriterLazy.value.hasSession(event.msgId)) {
                streamingContents.remove(event.msgId)
            }
            return
        }
        when (event) {
            is AssistantStreamEvent.Delta -> {
                markShareRead(event.msgId)
                // Stores the text, clears any earlier commit mark so this reply can commit again,
                // and feeds the typewriter.
                streamingContents[event.msgId] = event.accumulated
                typewriterCommittedIds.remove(event.msgId)
                streamTypewriterLazy.value.updateAccumulated(event.msgId, event.accumulated)
            }

            is AssistantStreamEvent.Final -> {
                markShareRead(event.msgId)
                // A blank final text leaves the cached text and the typewriter untouched.
                if (event.content.isNotBlank()) {
                    streamingContents[event.msgId] = event.content
                    streamTypewriterLazy.value.setFinalText(event.msgId, event.content)
                }
            }

            is AssistantStreamEvent.Completed,
            is AssistantStreamEvent.Failed,
            is AssistantStreamEvent.Cancelled -> {
                // On completion, failure or cancel, the text comes from the cache or else from the
                // typewriter. Non-blank text is set as final and committed to the view model;
                // blank text commits nothing.
                val content = streamingContents[event.msgId]
                    ?: streamTypewriterLazy.value.getText(event.msgId)
                if (!content.isNullOrBlank()) {
                    streamingContents[event.msgId] = content
                    streamTypewriterLazy.value.setFinalText(event.msgId, content)
                    chatViewModel?.commitStreamContent(event.msgId, content)
                }
            }

            else -> Unit
        }
    }

    /**
     * Tries to apply a new list in place by finding where it starts inside the current one.
     * Overlapping items that differ are delivered again and items after the overlap are appended.
     * Returns false when no usable overlap exists, and the caller then replaces the list.
     */
    private fun restructureMessages(
        adapter: VoiceAssistantChatAdapterWrapper,
        messages: List<RecMessageItem>
    ): Boolean {
        val currentList = ArrayList(adapter.msgList)
        if (messages.isEmpty() && currentList.isEmpty()) {
            return true
        }

        // Equal only when id, type, status, class, content, param JSON and reactions all match,
        // plus stream status for stream entities; any difference causes the item to be delivered
        // again.
        fun isSameMessage(a: RecMessageItem?, b: RecMessageItem?): Boolean {
            if (a == null || b == null) return false
            if (!TextUtils.equals(a.msgId, b.msgId)) return false
            if (a.msgType != b.msgType) return false
            if (a.status != b.status) return false
            if (a.javaClass != b.javaClass) return false
            if (!TextUtils.equals(a.content, b.content)) return false
            if (!TextUtils.equals(a.paramJson, b.paramJson)) return false
            if (a.streamQuickExprs != b.streamQuickExprs) return false
            if (a is AIStreamMsgEntity && b is AIStreamMsgEntity) {
                return a.streamStatus == b.streamStatus
            }
            return true
        }

        // True when content or param JSON changed; such items are removed before being delivered
        // again.
        fun isContentChanged(a: RecMessageItem?, b: RecMessageItem?): Boolean {
            return a != null && b != null && (a.content != b.content || a.paramJson != b.paramJson)
        }

        // Returns the first start index whose tail of current equals a prefix of incoming,
        // compared with equals. For current [A,B,C] and incoming [B,C,D], start 0 fails on A and
        // start 1 matches, giving 1. Start equal to the current size matches with length zero.
        fun findOverlapStart(currentMessages: List<RecMessageItem?>, incomingMessages: List<RecMessageItem?>): Int {
            for (start in 0..currentMessages.size) {
                val overlapLen = currentMessages.size - start
                if (overlapLen > incomingMessages.size) continue
                var matched = true
                for (index in 0 until overlapLen) {
                    val current = currentMessages[start + index]
                    val incoming = incomingMessages[index]
                    if (current == null || incoming == null || current != incoming) {
                        matched = false
                        break
                    }
                }
                if (matched) {
                    return start
                }
            }
            return -1
        }

        val overlapStart = findOverlapStart(currentList, messages)
        if (overlapStart < 0) {
            return false
        }

        // The number of current items that the incoming list covers again; with current [A,B,C]
        // and start 1 it is 2.
        val overlapLen = currentList.size - overlapStart

        // A non-empty current list with no overlap means the two windows share nothing, so the
        // caller replaces the list.
        if (currentList.isNotEmpty() && overlapLen == 0) {
            return false
        }

        // Splits incoming into the overlap, compared item by item against current, and the new
        // tail to append; in the example these are [B,C] and [D].
        val oldSlice = messages.take(overlapLen)
        val trailingNewMessages = messages.drop(overlapLen)
        val changedOldMessages = ArrayList<RecMessageItem>()
        val updatedMessageIds = ArrayList<String>()
        for (index in 0 until overlapLen) {
            val oldItem = currentList[overlapStart + index]
            val newItem = oldSlice[index]
            if (!isSameMessage(oldItem, newItem)) {
                changedOldMessages.add(newItem)
                if (isContentChanged(oldItem, newItem)) {
                    updatedMessageIds.add(newItem.msgId)
                }
            }
        }

        // 1. 提前捕获所有会被干掉状态的条件
        val wasAtBottom = pendingScrollToEnd || adapter.getFollowBottom() || adapter.isAtBottom()

        // 2. 开启批处理
        adapter.incrementPendingLoad()
        // The adapter's pending-load count is raised around the batch and released on the next
        // frame through the list's post, or at once when there is no binding.
        try {
            if (changedOldMessages.isNotEmpty()) {
                // Items with changed content are removed first so that onFetchMsgSucceeded adds
                // them anew.
                for (msgId in updatedMessageIds) {
                    adapter.removeMessage(msgId)
                }
                adapter.onFetchMsgSucceeded(ArrayList(changedOldMessages),
                    "newest", 402)
            }
            if (trailingNewMessages.isNotEmpty()) {
                adapter.onFetchMsgSucceeded(
                    ArrayList(trailingNewMessages),
                    "newest", 402)
            }

            // After an append, a pending jump turns on follow-bottom; otherwise the list scrolls
            // only if it sits at the bottom of the latest page. With only updates, it scrolls when
            // it was at the bottom before the batch.
            if (trailingNewMessages.isNotEmpty()) {
                if (pendingScrollToEnd) {
                    adapter.enableFollowBottom("messages_identity_jump")
                } else if (adapter.isAtBottom() && chatViewModel?.hasNewerMessages?.value != true) {
                    adapter.requestScrollToLatest("messages_identity_append")
                }
            } else if (wasAtBottom && changedOldMessages.isNotEmpty()) {
                adapter.requestScrollToLatest("messages_identity_update")
            }
        } finally {
            // 3. 分帧释放
            binding?.recyclerView?.post {
                releaseWrapper(adapter)
            } ?: adapter.decrementPendingLoad()
        }
        return true
    }

    private fun releaseWrapper(adapter: VoiceAssistantChatAdapterWrapper) {
        adapter.decrementPendingLoad()
    }

    /**
     * Applies the view model's current list. Items are converted with the cached stream text and
     * the active stream ids, then one of four paths is taken, and lastMessageIds is updated on
     * every path the adapter reaches.
     */
    internal fun setMessages(messages: List<AssistantMessage>) {
        val adapter = chatAdapter ?: return
        val recMessages = adapter.normalizeMessages(
            AssistantMsgUiBridge.toRecMessageItems(
                messages, taskId, streamingContents, activeStreamingIds()
            )
        )
        // Ids come from the view model's messages and are compared with the adapter's first and
        // last ids to tell a prepend from an append.
        val ids = ArrayList(messages.map { it.msgId })
        val currentCount = adapter.msgList.size
        val oldFirstId = adapter.msgList.firstOrNull()?.msgId
        val oldLastId = adapter.msgList.lastOrNull()?.msgId
        val newFirstId = ids.firstOrNull()
        val newLastId = ids.lastOrNull()

        // Full replace when the adapter is empty, no earlier list was seen, or a message is being
        // located. Without a locate target the list follows the bottom; with one, following stops
        // so the located message keeps its place.
        if (currentCount == 0 || lastMessageIds.isEmpty() || locateMsgId != null) {
            adapter.incrementPendingLoad()
            try {
                adapter.setMessages(recMessages, false)
                if (locateMsgId == null) {
                    pendingScrollToEnd = true
                    adapter.enableFollowBottom("replace_latest")
                    scrollToEndIfReady()
                } else {
                    pendingScrollToEnd = false
                    adapter.stopFollowBottom("locate_replace")
                }
            } finally {
                binding?.recyclerView?.post { releaseWrapper(adapter) } ?: adapter.decrementPendingLoad()
            }
            lastMessageIds = ids
            return
        }

        // Older page: the list grew, the last id is unchanged, and the old first id now sits right
        // after the new items. For current [C,D,E] and new [A,B,C,D,E], ids[5-3] is C, so [A,B]
        // are prepended as old messages.
        if (messages.size > currentCount
            && newLastId == oldLastId
            && newFirstId != oldFirstId
            && oldFirstId != null
            && ids.getOrNull(messages.size - currentCount) == oldFirstId
        ) {
            val olderMessages = ArrayList(recMessages.take(messages.size - currentCount))
            adapter.incrementPendingLoad()
            try {
                adapter.onFetchMsgSucceeded(olderMessages, "old", 200)
            } finally {
                binding?.recyclerView?.post { releaseWrapper(adapter) } ?: adapter.decrementPendingLoad()
            }
            lastMessageIds = ids
            return
        }

        // Newer page, only while the view model reports newer pages: the first id is the same and
        // the old last id sits at index currentCount-1. For current [A,B,C] and new [A,B,C,D,E],
        // ids[2] is C, so [D,E] are appended.
        if (messages.size > currentCount
            && chatViewModel?.hasNewerMessages?.value == true
            && newFirstId == oldFirstId
            && newLastId != oldLastId
            && oldLastId != null
            && ids.getOrNull(currentCount - 1) == oldLastId
        ) {
            val newerMessages = ArrayList(recMessages.drop(currentCount))
            adapter.incrementPendingLoad()
            try {
                adapter.appendNewMsgs(newerMessages)
                if (pendingScrollToEnd) {
                    adapter.enableFollowBottom("newer_page_jump")
                }
            } finally {
                binding?.recyclerView?.post { releaseWrapper(adapter) } ?: adapter.decrementPendingLoad()
            }
            lastMessageIds = ids
            return
        }

        // Any other change goes through restructureMessages. When that cannot match, the list is
        // replaced whole, jumping if a jump was pending, or scrolling if it was at the bottom of
        // the latest page.
        if (!restructureMessages(adapter, recMessages)) {
            val shouldJump = pendingScrollToEnd

            val wasAtBottom = adapter.isAtBottom() && chatViewModel?.hasNewerMessages?.value != true

            adapter.incrementPendingLoad()
            try {
                adapter.setMessages(recMessages, false)
                if (shouldJump) {
                    adapter.enableFollowBottom("restructureFallback_jump")
                } else if (wasAtBottom) {
                    adapter.requestScrollToLatest("restructureFallback")
                }
            } finally {
                binding?.recyclerView?.post { releaseWrapper(adapter) } ?: adapter.decrementPendingLoad()
            }
        }
        lastMessageIds = ids
    }

    fun isLocating(): Boolean = locateMsgId != null

    fun dismissActionPopup() {
        val popup = actionPopUpWindow ?: return
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    /**
     * Only the unread-sheet task gets the sheet background on the root, the list and the bottom
     * container.
     */
    private fun applyThemeColor(binding: FragmentVoiceAssistantTaskBinding) {
        if (!isUnreadSheetTask()) {
            return
        }
        val bgColor = requireContext().getColor(R.color.v10_assistant_unread_sheet_task_bg)
        binding.root.setBackgroundColor(bgColor)
        binding.assistantListLayout.setBackgroundColor(bgColor)
        binding.relayoutBottomContainer.setBackgroundColor(bgColor)
    }

    fun isUnreadSheetTask(): Boolean = arguments?.getBoolean(ARG_IN_UNREAD_SHEET) == true

    /**
     * Asks the view model to refresh only for a real, non-draft task.
     */
    private fun notifyNetworkVisible(sourceTag: String) {
        if (taskId.isBlank() || AssistantTaskSessionStore.isDraftTaskId(taskId)) {
            return
        }
        chatViewModel?.refreshOnVisible(sourceTag)
    }

    /**
     * Marks a message as the locate target, cancels any pending jump to the end, and clears
     * lastMessageIds so the next list arrives as a full replace without follow-bottom.
     */
    internal fun locateMessage(messageId: String?) {
        if (messageId.isNullOrBlank()) {
            return
        }
        locateMsgId = messageId
        pendingScrollToEnd = false
        lastMessageIds = emptyList()
        chatAdapter?.stopFollowBottom("locate")
    }

    /**
     * Does nothing while locating. When the view model has newer pages, the list is not showing
     * the latest window, so the latest page is reloaded and the jump waits for it; otherwise
     * follow-bottom is enabled directly.
     */
    fun scrollToLatest(reason: String) {
        if (locateMsgId != null) {
            return
        }
        if (chatViewModel?.hasNewerMessages?.value == true) {
            pendingScrollToEnd = true
            lastMessageIds = emptyList()
            chatViewModel?.reloadLatest()
        } else {
            chatAdapter?.enableFollowBottom(reason)
        }
    }

    /**
     * Like sendMessage, but a blank text returns false and sends nothing.
     */
    fun sendText(
        text: String,
        url: String?,
        fileName: String?,
        source: String?,
        templateCode: String?,
        templateData: String?,
        extraJson: String?
    ): Boolean {
        val model = chatViewModel ?: return false
        if (text.isBlank()) {
            return false
        }
        locateMsgId = null
        scrollToLatest("send_text")
        model.sendText(text, url, fileName, source, templateCode, templateData, extraJson)
        return true
    }

    /**
     * Stores the prompt and tries to deliver it at once; without an input controller it waits for
     * a later flushPending from onResume, onHiddenChanged or onParentTabVisible.
     */
    fun setPendingPrompt(prompt: String, autoSend: Boolean) {
        pendingPrompt = prompt.ifBlank { null }
        promptAutoSend = autoSend
        flushPending()
    }

    private fun flushPending() {
        // A forward queued for the assistant is sent by its task's session; one naming no task by a new task's draft.
        AssistantImForwardHelper.peekPayload()?.takeIf { (it.taskId ?: taskId.takeIf(AssistantTaskSessionStore::isDraftTaskId)) == taskId }
            ?.let { AssistantImForwardHelper.takePayload(); sendPendingImForward(it.titleHint, it.messages) }
        // The prompt is cleared only when a controller exists to take it.
        val controller = inputController ?: return
        val prompt = pendingPrompt ?: return
        pendingPrompt = null
        controller.submitTextMessage(prompt)
    }

    /**
     * The button stays visible while newer pages exist, even if the adapter asks to hide it.
     */
    fun updateJumpBottomButton(jumpBottomBtnShowing: Boolean) {
        val b = binding ?: return
        val value = if (jumpBottomBtnShowing || (chatViewModel?.hasNewerMessages?.value == true)) View.VISIBLE else View.GONE
        if (b.flJumpBottom.visibility != value) {
            b.flJumpBottom.visibility = value
        }
        updateJumpBottomProgress()
    }

    /**
     * Reports by client id when that is non-blank, otherwise by server id; null or blank ids are
     * ignored.
     */
    fun reportMessageTime(
        message: RecMessageItem?,
        time: Long
    ) {
        val messageId = message?.let { item ->
            item.clientMsgId?.takeIf { it.isNotBlank() } ?: item.msgId
        }
        if (messageId.isNullOrBlank()) {
            return
        }
        chatViewModel?.reportMessageTime(messageId, time)
    }

    /**
     * Picks the id the same way as reportMessageTime before asking the view model to retry.
     */
    fun retryMessage(message: RecMessageItem?) {
        if (message == null) {
            return
        }
        val messageId = message.clientMsgId?.takeIf { it.isNotBlank() } ?: message.msgId
        if (messageId.isNullOrBlank()) {
            return
        }
        chatViewModel?.retryMessage(messageId)
    }

    /**
     * Takes the input saved for this task in the session store, once, and submits it through the
     * controller.
     */
    fun restorePendingInput() {
        val controller = inputController ?: return
        val draft = AssistantTaskSessionStore.takePendingInputFill(taskId) ?: return
        controller.submitTextMessage(draft)
    }

    /**
     * Scrolls straight to a loaded message; if the message is not loaded, it is located and the
     * page around it is loaded. Without an adapter or view model, the id is parked in the session
     * store for consumePendingLocate.
     */
    fun jumpToMessage(messageId: String?) {
        if (messageId.isNullOrBlank()) {
            return
        }
        val adapter = chatAdapter
        if (adapter != null && chatViewModel != null) {
            if (adapter.scrollToMsgById(messageId)) {
                locateMsgId = null
                return
            }
            locateMessage(messageId)
            chatViewModel?.loadAround(messageId)
            return
        }
        AssistantTaskSessionStore.setPendingLocateMsgId(messageId)
    }

    /**
     * Runs the parked locate only when the fragment is added, shown and has an adapter; the store
     * hands out the id once.
     */
    fun consumePendingLocate() {
        if (!isAdded || isHidden || chatAdapter == null) {
            return
        }
        val messageId = AssistantTaskSessionStore.takePendingLocateMsgId()
        if (TextUtils.isEmpty(messageId)) {
            return
        }
        jumpToMessage(messageId)
    }

    // 定位消息，未加载到时每 200ms 重试，最多 5 次
    internal fun scheduleLocateMessage(messageId: String, attempt: Int) {
        // Each try scrolls if the message is already in the list. A failed try at attempt 5 logs
        // and stops. When the fragment is hidden or has no adapter, the id is parked for
        // consumePendingLocate instead.
        if (isAdded && !isHidden) {
            val adapter = chatAdapter
            if (adapter != null) {
                if (adapter.scrollToMsgById(messageId)) {
                    locateMsgId = null
                    return
                }
                if (attempt >= 5) {
                    YZJLog.warn(TAG, "scheduleLocateMessage failed after retries, msgId=$messageId")
                    return
                }
                binding?.recyclerView?.postDelayed({
                    scheduleLocateMessage(messageId, attempt + 1)
                }, 200L)
                return
            }
        }
        AssistantTaskSessionStore.setPendingLocateMsgId(messageId)
    }

    /**
     * Stops the reply in the view model and resets the input's generating state at once.
     */
    fun stopGenerating() {
        chatViewModel?.stopGenerating()
        inputController?.updateGenerateStatus(false)
    }

    fun updateSendState(state: Boolean) {
        inputController?.updateSendButtonState(state)
    }

    fun resetSendState() {
        inputController?.resetInput()
    }

    fun dismissProcessCollection() {
        processCollectionHelper?.dismiss()
    }

    private fun hideProcessCollectionBar() {
        processCollectionHelper?.refreshState()
    }

    fun handleInputMove(x: Float, y: Float) {
        inputController?.updateCancelArea(x, y)
    }

    fun hasActivePanel(): Boolean {
        return inputController?.isVoiceFileVisible() == true || chatAdapter?.isMultiSelectMode() == true
    }

    /**
     * Scrolls to a message already in the adapter; unknown ids do nothing.
     */
    private fun scrollToMessageId(messageId: String?) {
        if (chatAdapter == null || messageId.isNullOrEmpty()) {
            return
        }
        val index = chatAdapter?.indexOfMsgId(messageId, null) ?: -1
        if (index < 0) {
            return
        }
        chatAdapter?.scrollToPosition(index)
    }

    /**
     * Redraws one message row if the id is in the adapter; the out array receives the matched
     * item, and nothing is redrawn without one.
     */
    private fun refreshMessageHolder(messageId: String?) {
        if (messageId.isNullOrEmpty() || chatAdapter == null) {
            return
        }
        val out = arrayOfNulls<RecMessageItem>(1)
        val position = chatAdapter?.indexOfMsgId(messageId, out) ?: -1
        val item = out[0] ?: return
        if (position >= 0) {
            chatAdapter?.notifyItemUpdated(position)
        }
    }

    /**
     * Pushes typewriter output straight into the on-screen markdown holder; if no visible holder
     * is bound to the message, the frame is skipped.
     */
    internal fun renderStreamingMessage(messageId: String, spanned: Spanned) {
        val adapter = chatAdapter ?: return
        val holder = adapter.findMarkdownHolder(messageId) ?: return
        holder.bindSpanned(spanned, messageId)
    }

    /**
     * Returns the enclosing dialog fragment's window when there is one, otherwise the activity's
     * window.
     */
    fun getHostDecorView(): View? {
        findParentDialogFragment()?.dialog?.window?.decorView?.let { return it }
        return activity?.window?.decorView
    }

    fun getChatAdapterWrapper(): VoiceAssistantChatAdapterWrapper? = chatAdapter

    fun isOutsideDialog(): Boolean {
        return findParentDialogFragment() == null
    }

    /**
     * Walks up the parent chain and returns the nearest dialog fragment ancestor.
     */
    private fun findParentDialogFragment(): DialogFragment? {
        var parent = parentFragment
        while (parent != null) {
            if (parent is DialogFragment) {
                return parent
            }
            parent = parent.parentFragment
        }
        return null
    }

    /**
     * On fold activities, watches the activity's fragment manager for any other fragment's view
     * being destroyed and then refreshes the input bar; exceptions are logged.
     */
    private fun registerRightFragmentCloseListener() {
        try {
            val foldActivity = activity as? BaseFoldActivity ?: return
            if (!FoldJumpUtils.isAFoldActivity(foldActivity)) {
                return
            }
            // Removes any earlier callback first, so at most one is registered.
            unregisterRightFragmentCloseListener()
            val fragmentManager = foldActivity.supportFragmentManager
            // A weak reference keeps the activity's fragment manager from holding this fragment in
            // memory.
            val weakThis = WeakReference(this)
            val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    val host = weakThis.get() ?: return
                    if (f === host || !host.isAdded) {
                        return
                    }
                    host.inputController?.refreshInputBar()
                }
            }
            thinkingLayoutListener = callback
            // Passing false limits the callback to this manager's fragments, not their children.
            fragmentManager.registerFragmentLifecycleCallbacks(callback, false)
            YZJLog.infoWithTag(TAG, "已设置右屏Fragment关闭监听")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "设置右屏Fragment关闭监听失败", e)
        }
    }

    /**
     * Removes the callback and clears the field even when removal throws; it is called from both
     * onDetach and onDestroy, and the second call finds nothing to remove.
     */
    private fun unregisterRightFragmentCloseListener() {
        try {
            val callback = thinkingLayoutListener ?: return
            thinkingLayoutListener = null
            (activity as? BaseFoldActivity)?.supportFragmentManager
                ?.unregisterFragmentLifecycleCallbacks(callback)
            YZJLog.infoWithTag(TAG, "已移除右屏Fragment关闭监听")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "移除右屏Fragment关闭监听失败", e)
            thinkingLayoutListener = null
        }
    }
    //=========================PopupWindow消息操作开始=========================
    private fun setupActionPopup() {
        // Wires the popup's actions to the adapter, the clipboard, reactions and the forward
        // manager.
        actionPopUpWindow = VoiceAssistantMsgActionPopUpWindow(mActivity)
        actionPopUpWindow?.setActionListener(object : VoiceAssistantMsgActionPopUpWindow.ActionItemClickListener {
            override fun onSelectMessage(message: RecMessageItem?) {
                if (message != null) {
                    chatAdapter?.enterMultiSelect(message)
                }
            }

            override fun onCopy() {
                // Copies the whole message, from 0 to its length.
                copyToClipboard(lastCopiedContent, actionItem, 0, lastCopiedContent.takeUnless { it.isEmpty() }?.length ?: 0)
            }

            override fun onSelectText(message: RecMessageItem?) {
                if (message != null) {
                    chatAdapter?.showTextSelection(actionAnchorView, message)
                }
            }

            override fun onDislike(message: RecMessageItem?) {
                if (message != null) {
                    // Looks for a dislike by the current user: if found the action is del,
                    // otherwise add. The row is redrawn before the view model toggles the
                    // reaction, and only an add is tracked.
                    val isDislike = message.streamQuickExprs ?: emptyList<MsgQuickExpr>()
                    val expr = isDislike.firstOrNull {
                        it.expr == "[踩]" && it.personId == Me.get().id
                    }
                    val action = if (expr != null) "del" else "add"
                    YZJLog.infoWithTag(
                        getLogTag(),
                        "click onDislike ${message.streamQuickExprs} , action = $action"
                    )
                    refreshMessageHolder(message.msgId)
                    chatViewModel?.toggleQuickExpr(message.msgId, "[踩]", action)
                    if ("add" == action) {
                        FoundationChannelMethod.trackClick("11878", "13885")
                    }
                }
            }

            override fun onForward(message: RecMessageItem?) {
                if (message == null) {
                    return
                }
                // Forwarding and saving to the library both go through the forward manager with an
                // empty group.
                VoiceAssistantForwardManager().forwardItem(activity, Group(), null, message)
            }

            override fun onMemory(message: RecMessageItem?) {
                if (message == null) {
                    return
                }
                VoiceAssistantForwardManager().addMessagesToLibrary(activity, Group(), listOf(message), null)
            }

            // Same toggle as onDislike, using the like expression and without tracking.
            override fun onLike(message: RecMessageItem?) {
                if (message != null) {
                    val isLike = message.streamQuickExprs ?: emptyList<MsgQuickExpr>()
                    val expr = isLike.firstOrNull {
                        it.expr == "[赞]" && it.personId == Me.get().id
                    }
                    val action = if (expr != null) "del" else "add"
                    YZJLog.infoWithTag(
                        getLogTag(),
                        "click onLike ${message.streamQuickExprs} , action = $action"
                    )
                    refreshMessageHolder(message.msgId)
                    chatViewModel?.toggleQuickExpr(message.msgId, "[赞]", action)
                }
            }
        })
    }

    /**
     * Shows the popup near the touch point, clamped to the screen with an 8 dp margin. It returns
     * early without a view, item, activity or popup, or when refreshActionVisibility reports
     * nothing to show.
     */
    fun showActionPopup(view: View?, item: RecMessageItem?, x: Float, y: Float) {
        val hostActivity = activity
        val popup = actionPopUpWindow
        if (view == null || item == null || hostActivity == null || popup == null) {
            return
        }
        // A freshly shown popup starts with the dismiss follow-up enabled.
        skipPopupDismissAction = false
        actionAnchorView = view
        lastCopiedContent = item.content ?: ""
        actionItem = item
        // A popup still open for another message is closed first, and its dismiss listener runs
        // for that message.
        if (popup.isShowing) {
            popup.dismiss()
        }
        val contentView = popup.contentView ?: return
        popup.setMessage(item)
        if (!popup.refreshActionVisibility()) {
            return
        }
        popup.updateReactionIcons(hostActivity)
        // Measured with unspecified sizes to get its natural width and height before it is placed.
        contentView.measure(0, 0)
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        val margin = (8 * resources.displayMetrics.density).toInt()
        var touchX = x
        var touchY = y
        // 没有触摸坐标时以锚点 View 的中心为准
        if (touchX < 0f || touchY < 0f) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            touchX = location[0] + view.width / 2.0f
            touchY = location[1] + view.height / 2.0f
        }
        // Left is touch x plus the margin, clamped between the margin and the screen width minus
        // the popup width minus the margin. With width 1080, popup 600, density 3 (margin 24) and
        // touch x 900, min(924, 456) gives 456.
        val left = max(margin, min(touchX.toInt() + margin, screenWidth - popupWidth - margin))
        // In the upper half the popup opens below the touch, otherwise above it, and is then
        // clamped the same way. Touch y 1800 on a 2400 screen with popup height 300 gives
        // 1800−300−24 = 1476, under the limit 2076.
        val top = max(
            margin,
            min(
                if (touchY < screenHeight / 2.0f) touchY.toInt() + margin else touchY.toInt() - popupHeight - margin,
                screenHeight - popupHeight - margin
            )
        )
        popup.showAtLocation(view, 0, left, top)
        // The listener is set after showing and captures this item.
        popup.setOnDismissListener { onActionPopupDismissed(this, item) }
    }

    private fun onTouchDownPreDispatch(fragment: VoiceAssistantTaskFragment) {
        if (fragment.inputController?.isVoiceFileVisible() == true) {
            fragment.inputController?.showFileAttachmentPanel(false)
        }
        fragment.inputController?.clearEditFocus()
    }

    /**
     * Unless skipped, redraws the message at once and again 400 ms later; the skip flag is checked
     * both times.
     */
    private fun onActionPopupDismissed(
        fragment: VoiceAssistantTaskFragment,
        message: RecMessageItem
    ) {
        if (fragment.skipPopupDismissAction) {
            return
        }
        fragment.refreshMessageHolder(message.msgId)
        val b = fragment.binding ?: return
        b.recyclerView.postDelayed({
            scrollRemainingToBottom(fragment, message)
        }, 400L)
    }

    private fun scrollRemainingToBottom(
        fragment: VoiceAssistantTaskFragment,
        message: RecMessageItem
    ) {
        if (fragment.skipPopupDismissAction) {
            return
        }
        fragment.refreshMessageHolder(message.msgId)
    }

    /**
     * Copies a selected range of a message; start and end mark the selection used to build the
     * mark-block parts.
     */
    fun copyMessage(message: RecMessageItem?, text: String?, start: Int, end: Int) {
        copyToClipboard(text, message, start, end)
    }

    /**
     * Blank text or a missing context copies nothing. Mark-block parts for the text are stored
     * before the clip is set, so they are already in place when the clipboard listener compares
     * the new clip with them.
     */
    private fun copyToClipboard(text: String?, message: RecMessageItem?, start: Int, end: Int) {
        if (StringUtils.isBlank(text) || context == null) {
            return
        }
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        MarkBlockHelper.setMarkBlockParts(text!!, buildCopiedMarkBlockParts2(message, start, end, text))
        manager.setPrimaryClip(ClipData.newPlainText("assistant_message", text))
        ToastUtils.showShortToastText(activity, getString(R.string.toast_copy_text_success))
    }

    /**
     * Lets the space-user checker handle the profile first; if it does not, the user detail page
     * opens with this chat's extras and a blank eid when no person detail is given.
     */
    fun openPersonInfo(id: String, person: PersonDetail?) {
        SpaceUserCheckerUtil.checkSpaceUser(
            mActivity,
            if (person == null) ComUserIds(id) else ComUserIds(person),
            object : SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack {
                override fun onResult(handled: Boolean, comUserIds: ComUserIds) {
                    if (handled) {
                        return
                    }
                    val intent = Intent()
                    intent.setClass(mActivity, XTUserInfoFragmentNewActivity::class.java)
                    intent.putExtra("extra_group_type", 1)
                    intent.putExtra("ParentActivityName", "SubjectRepliesActivity")
                    intent.putExtra("isLinkSpaceGroup", false)
                    intent.putExtra("userId", id)
                    intent.putExtra("eid", person?.eid ?: "")
                    intent.putExtra("isFromChat", true)
                    intent.putExtra("readOnly", false)
                    ActivityIntentTools.openPersonDetailPage(comUserIds, null, mActivity, false, intent, -1)
                }
            }
        )
    }

    /**
     * While the unread sheet is showing, only a fragment inside a dialog handles media results;
     * otherwise any instance does.
     */
    fun canHandleMediaResult(): Boolean {
        val manager = activity?.supportFragmentManager
        val sheetShowing = AssistantUnreadSheetDialogFragment.isShowing(manager)
        val inSheetFlow = findParentDialogFragment() != null
        if (sheetShowing) {
            return inSheetFlow
        }
        return true
    }

    /**
     * Sends non-empty markdown as a markdownForm message through the input controller.
     */
    fun sendMarkdownForm(markdown: String?) {
        if (!TextUtils.isEmpty(markdown)) {
            inputController?.sendMessage(markdown, "markdownForm", null)
        }
    }
    //=====================================================
    fun isTyping(messageId: String?): Boolean {
        // A message counts as typing while the typewriter still holds a session for it.
        if (messageId.isNullOrBlank()) {
            return false
        }
        return streamTypewriterLazy.value.hasSession(messageId)
    }

    /**
     * Keeps the highest progress: with 40 stored, 30 is ignored and 60 replaces it; zero, negative
     * values and blank ids are ignored.
     */
    fun updateMessageProgress(messageId: String, progress: Int) {
        if (messageId.isBlank() || progress <= 0) {
            return
        }
        val current = messageProgress[messageId] ?: 0
        if (progress <= current) {
            return
        }
        messageProgress[messageId] = progress
    }

    fun getMessageProgress(messageId: String?): Int {
        if (messageId.isNullOrBlank()) {
            return 0
        }
        return messageProgress[messageId] ?: 0
    }

    /**
     * True when the view model's copy of the message is finished; onStreamEvent uses this to drop
     * events that arrive later.
     */
    private fun isStreamingMessage(messageId: String): Boolean {
        val message = chatViewModel?.messages?.value?.firstOrNull { it.msgId == messageId }
        return message != null && message.isFinished()
    }

    /**
     * Delivers one message again with new content. If the view model does not hold the id yet, a
     * placeholder assistant message in sending state is built; otherwise its copy takes the new
     * content, keeping the old content when the new one is blank.
     */
    internal fun updateMessage(messageId: String, content: String, streaming: Boolean) {
        val adapter = chatAdapter ?: return
        val message = chatViewModel?.messages?.value?.firstOrNull { it.msgId == messageId }
        val item = if (message == null) AssistantMsgUiBridge.toRecMessageItem(AssistantMessage(
            msgId = messageId,
            taskId = taskId,
            msgType = 29,
            content = content,
            status = AssistantLocalSendStatus.SENDING,
            role = AssistantMsgRole.ASSISTANT
        ), taskId, content, streaming)
            else AssistantMsgUiBridge.toRecMessageItem(
                message.copy(
                    content = if (content.isBlank()) message.content else content
                ),
                taskId,
                content,
                streaming
            )
        adapter.onFetchMsgSucceeded(arrayListOf(item), "newest", 402)
    }

    /**
     * Finishes a typewriter run: marks the id committed, drops its cached text and progress,
     * rebinds it as non-streaming, asks for a scroll to the latest message and refreshes the
     * stream spinner.
     */
    internal fun commitTypewriter(messageId: String, content: String) {
        typewriterCommittedIds.add(messageId)
        streamingContents.remove(messageId)
        messageProgress.remove(messageId)
        updateMessage(messageId, content, false)
        chatAdapter?.requestScrollToLatest("typewriter_commit")
        updateJumpBottomProgress()
    }

    /**
     * Called by the adapter when the list turns empty or gets its first items; a pending jump to
     * the end is tried again once there is content.
     */
    fun onHasMessagesChanged(hasMessages: Boolean) {
        if (hasMessages) {
            scrollToEndIfReady()
        }
    }

    /**
     * Called by the adapter when the list first gets a non-zero height; a pending jump to the end
     * is tried again.
     */
    fun onListFirstShown() {
        scrollToEndIfReady()
    }

    /**
     * Runs the pending jump once content and layout exist: it needs the flag, an adapter, a
     * binding, at least one message and a measured list. The flag is cleared before the 100 ms
     * delayed scroll, so repeated triggers post only once.
     */
    private fun scrollToEndIfReady() {
        if (!pendingScrollToEnd) return
        val adapter = chatAdapter ?: return
        val b = binding ?: return
        val recyclerView = b.recyclerView ?: return
        if (adapter.msgList.isEmpty()) {
            return
        }
        // A list with zero size waits; onListFirstShown calls this again once the list has a
        // height.
        if (recyclerView.height <= 0 || recyclerView.width <= 0) {
            return
        }
        pendingScrollToEnd = false
        recyclerView.postDelayed({ adapter.scrollToBottom() }, 100L)
    }

    /**
     * With 10 or more unread messages and a first unread id, the unread chip slides in and a tap
     * scrolls to that message; otherwise the chip is hidden.
     */
    fun updateUnreadJumpButton(unreadCount: Int, firstUnreadMsgId: String?) {
        YZJLog.infoWithTag(
            TAG,
            "updateUnreadJumpButton: newUnreadCount:$unreadCount,firstUnreadMsgId:$firstUnreadMsgId"
        )
        if (unreadCount >= 10 && !TextUtils.isEmpty(firstUnreadMsgId)) {
            showJumpBottomButton()
            binding?.let { b ->
                b.chatUnread.text =
                    FlutterMultiLangModel.getFormattedArgs(
                        "chat_tips_new_unread",
                        null,
                        unreadCount
                    )
                b.chatUnread.setOnClickListener { onUnreadJumpClick(firstUnreadMsgId) }
            }
        } else {
            hideJumpBottomButton()
        }
    }

    /**
     * Scrolls to the first unread message and hides the chip, whether or not the scroll found the
     * message.
     */
    private fun onUnreadJumpClick(messageId: String?) {
        if (chatAdapter == null || messageId.isNullOrEmpty()) {
            return
        }
        chatAdapter?.scrollToMsgById(messageId)
        hideJumpBottomButton()
    }

    private fun hideJumpBottomButton() {
        val b = binding ?: return
        b.chatUnreadLayout.visibility = View.GONE
        b.chatUnread.visibility = View.GONE
        b.chatUnread.translationX = 0f
    }

    private fun showJumpBottomButton() {
        val b = binding ?: return
        b.chatUnreadLayout.visibility = View.VISIBLE
        b.chatUnread.visibility = View.VISIBLE
        // Starts 100 dp to the right and slides into place over 200 ms.
        b.chatUnread.translationX = DensityUtil.dip2px(activity, 100.0f).toFloat()
        b.chatUnread.animate().translationX(0.0f).setInterpolator(DecelerateInterpolator())
            .setDuration(200L).start()
    }

    /**
     * Shows an indeterminate spinner on the jump button only while the button is visible and some
     * message is streaming.
     */
    internal fun updateJumpBottomProgress() {
        val b = binding ?: return
        val progressView = b.cpiJumpBottomStream
        val jumpButton = b.flJumpBottom
        val visible = jumpButton.visibility == View.VISIBLE
        val hasStreaming = activeStreamingIds().isNotEmpty()
        if (visible && hasStreaming) {
            if (progressView.visibility != View.VISIBLE) {
                progressView.visibility = View.VISIBLE
            }
            if (!progressView.isIndeterminate) {
                progressView.isIndeterminate = true
            }
        } else {
            if (progressView.visibility != View.GONE) {
                progressView.visibility = View.GONE
            }
        }
    }

    /**
     * Stream ids are the pending ids plus every id the typewriter has a session for; reading the
     * lazy here creates the typewriter if needed.
     */
    private fun activeStreamingIds(): Set<String> {
        return pendingMsgIds + streamTypewriterLazy.value.sessionIds
    }

    private fun getMarkdownParser(): AssistantMarkdownParser = markdownParserLazy.value

    fun getSpannedMarkdown(message: String?): Spanned? {
        if (message.isNullOrBlank()) {
            return null
        }
        return getMarkdownParser().renderMarkdown(message)
    }

    /**
     * Converts the copied range into mark-block parts. Empty content, an empty copy or no recorded
     * blocks give an empty list. Start is raised to 0 and end to at least start, so -5 and 3
     * become 0 and 3; when both end up 0, the range spans the whole copied text.
     */
    private fun buildCopiedMarkBlockParts2(
        message: RecMessageItem?,
        start: Int,
        end: Int,
        copiedText: String?
    ): List<MarkBlockPart> {
        if (message == null || TextUtils.isEmpty(message.content) || TextUtils.isEmpty(copiedText)) {
            return ArrayList()
        }
        val recs = message.markBlockRecs ?: return ArrayList()
        if (recs.isEmpty()) {
            return ArrayList()
        }
        val normalizedStart = max(0, start)
        val normalizedEnd = max(normalizedStart, end)
        val parts: List<MarkBlockPart> = if (normalizedStart == 0 && normalizedEnd == 0) {
            MarkBlockHelper.toMarkBlockParts(
                recs,
                message.content,
                normalizedStart,
                copiedText!!.length
            )
        } else {
            MarkBlockHelper.toMarkBlockParts(recs, message.content, normalizedStart, normalizedEnd)
        }
        return parts
    }

    /**
     * Empties the adapter before releasing it and resets all stream, progress and scroll state, so
     * a later adapter starts from nothing.
     */
    private fun releaseChatAdapter() {
        if (chatAdapter != null) {
            chatAdapter?.setMessages(emptyList(), false)
            chatAdapter?.release()
            this.chatAdapter = null
        }
        lastMessageIds = emptyList()
        streamTypewriterLazy.value.clear()
        streamingContents.clear()
        typewriterCommittedIds.clear()
        messageProgress.clear()
        pendingMsgIds = emptySet()
        pendingScrollToEnd = false
    }

    /**
     * Flags the message as sent in the fragment-scoped share view model; blank ids are skipped and
     * any exception is ignored.
     */
    internal fun markShareRead(msgId: String) {
        if (msgId.isBlank()) {
            return
        }
        try {
            ViewModelProvider(this)[ChatShareViewModel::class.java].markdownModel.sentFlags[msgId] = true
        } catch (e: Exception) {
        }
    }

    /**
     * Registers once on the application context's clipboard; on any clip change the stored
     * mark-block parts are cleared unless the new clip matches their text.
     */
    private fun registerClipboardListener() {
        if (context == null || clipChangeListener != null) {
            return
        }
        clipboardManager = context?.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboardManager == null) {
            return
        }
        val listener = ClipboardManager.OnPrimaryClipChangedListener {
            if (isClipboardMatchingMarkBlock()) {
                return@OnPrimaryClipChangedListener
            }
            MarkBlockHelper.setMarkBlockParts(null, null)
        }
        clipChangeListener = listener
        clipboardManager?.addPrimaryClipChangedListener(listener)
    }

    /**
     * Removes the listener if both it and the manager exist, then drops the manager.
     */
    private fun clipboardTeardown() {
        val listener = clipChangeListener
        if (clipboardManager != null && listener != null) {
            clipboardManager!!.removePrimaryClipChangedListener(listener)
            clipChangeListener = null
        }
        clipboardManager = null
    }

    /**
     * Compares the first clip item, coerced to text, with the stored mark-block text; empty stored
     * text, no manager, no context or an empty clip count as no match.
     */
    private fun isClipboardMatchingMarkBlock(): Boolean {
        val markBlockContent = MarkBlockHelper.getMarkBlockPartsText()
        if (TextUtils.isEmpty(markBlockContent)) {
            return false
        }
        if (clipboardManager == null || context == null) {
            return false
        }
        val clip = clipboardManager?.primaryClip ?: return false
        if (clip.itemCount <= 0) {
            return false
        }
        val clipText = clip.getItemAt(0).coerceToText(context)
        return TextUtils.equals(markBlockContent, clipText)
    }

    companion object {
        private val TAG = VoiceAssistantTaskFragment::class.java.simpleName
        private const val ARG_TASK_ID = "taskId"
        private const val ARG_TASK_TITLE = "taskTitle"
        private const val ARG_IN_UNREAD_SHEET = "inUnreadSheet"
        private const val ARG_LOCATE_MSG_ID = "locateMsgId"
        @JvmField
        val BOT_ID = "BOT-13885"

        /**
         * Builds the fragment with its arguments; the locate id is stored only when non-blank, so
         * initAssistantAdapter otherwise reads null.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            taskId: String?,
            title: String?,
            inUnreadSheet: Boolean = false,
            locateMsgId: String? = null
        ): VoiceAssistantTaskFragment {
            val fragment = VoiceAssistantTaskFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TASK_ID, taskId)
                putString(ARG_TASK_TITLE, title)
                putBoolean(ARG_IN_UNREAD_SHEET, inUnreadSheet)
                if (!locateMsgId.isNullOrBlank()) {
                    putString(ARG_LOCATE_MSG_ID, locateMsgId)
                }
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoiceAssistantTaskBinding.inflate(inflater, container, false)
        val rootView = binding!!.root
        return rootView
    }

    /**
     * Order matters: the popup and views are set up first, because initView creates the input
     * controller that initData and the listeners use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        YZJLog.infoWithTag(TAG, "onViewCreated")
        setupActionPopup()
        initView()
        initData()
        registerRightFragmentCloseListener()
        registerClipboardListener()
    }

    /**
     * From here on binding is null, and every method that touches views returns early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Also removes the fold-screen callback here, so it does not outlive the fragment's attachment
     * to the activity.
     */
    override fun onDetach() {
        super.onDetach()
        unregisterRightFragmentCloseListener()
    }

    /**
     * Releases the adapter and stream state, the input controller, the manager, the popup, the
     * clipboard listener and the stored mark-block parts. It also unregisters the receiver and
     * both buses, resets the thinking coordinator and removes the opener listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseChatAdapter()
        this.binding?.assistantListContainer?.setOnPreDispatchTouchDown(null)
        inputController?.showFileAttachmentPanel(false)
        YZJLog.infoWithTag(TAG, "start onDestroy:")
        inputController?.resetInputState2()
        inputController?.clearAllInputState()
        inputController = null
        voiceAssistantManager.release()
        actionPopUpWindow?.let {
            it.dismiss()
            actionPopUpWindow = null
        }
        clipboardTeardown()
        MarkBlockHelper.setMarkBlockParts(null, null)
        activity?.unregisterReceiver(networkReceiver)
        EventBus.getDefault().unregister(this)
        BusProvider.getBus().unregister(this)
        thinkingCoordinator?.reset()
        thinkingCoordinator = null
        processCollectionHelper = null
        processCollectionView = null
        ThinkingProcessOpener.removeInlineExpandListener(thinkingExpandListener)
        ThinkingProcessOpener.clearScrollFollowHost(scrollFollowHost)
        unregisterRightFragmentCloseListener()
    }

    /**
     * Ignores events for other tasks. A skipped or submitted form closes the bar and refreshes the
     * message; other events load the form unless one is already shown.
     */
    @Subscribe
    fun onProcessCollectionEvent(event: ProcessCollectionEvent?) {
        YZJLog.infoWithTag(TAG, "onProcessCollectionEvent taskId $taskId ,  $event")
        val helper = processCollectionHelper ?: return
        val currentEvent = event ?: return
        if (!TextUtils.equals(currentEvent.taskId, taskId)) {
            YZJLog.infoWithTag(
                TAG,
                "onProcessCollectionEvent skip, eventTaskId=${currentEvent.taskId}, currentTaskId=$taskId"
            )
            return
        }
        if ("skipped" == currentEvent.status || "submitted" == currentEvent.status) {
            helper.dismiss()
            refreshMessagesAfterProcessCollection(currentEvent.messageId)
            return
        }
        if (helper.isShowing()) {
            return
        }
        processCollectionLoadData(currentEvent.formId, currentEvent.taskId)
    }

    /**
     * Passes thinking signals to the coordinator until onDestroy clears it.
     */
    @Subscribe
    fun onAiThinkingSignalEvent(event: AiThinkingSignalEvent?) {
        val coordinator = thinkingCoordinator ?: return
        val currentEvent = event ?: return
        coordinator.onThinkingSignal(currentEvent)
    }

    /**
     * When shown, clears the notification, retries the pending jump, updates the banner and
     * refreshes on a live network; when hidden, closes the attachment panel. In both cases the
     * adapter and the controller are told, and on show the pending locate, saved input and any
     * queued prompt or forward are delivered.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        YZJLog.infoWithTag(TAG, "onHiddenChanged hidden:$hidden")
        if (!hidden) {
            cancelAssistantNotification("onHiddenChanged")
            scrollToEndIfReady()
        }
        inputController?.setVisible(!hidden)
        if (hidden) {
            inputController?.let { controller ->
                if (controller.isVoiceFileVisible()) {
                    YZJLog.infoWithTag(
                        "im-tab",
                        "[home_footer] VoiceAssistantHomeFragment.onHiddenChanged hidden=true attachShowing=true"
                    )
                }
                controller.showFileAttachmentPanel(false)
            }
        }
        if (!hidden) {
            binding?.quickNetworkFailed?.visibility = if (NetworkStateReceiver.isNetworkAvailable()) View.GONE else View.VISIBLE
            if (NetworkStateReceiver.isNetworkAvailable()) {
                notifyNetworkVisible("visible")
            }
        }
        chatAdapter?.onFragmentVisibility(hidden)
        inputController?.onHiddenChanged(hidden)
        if (!hidden) {
            consumePendingLocate()
            restorePendingInput()
            flushPending()
        }
    }

    override fun onStart() {
        super.onStart()
        YZJLog.infoWithTag(TAG, "onStart")
    }

    override fun onPause() {
        super.onPause()
        YZJLog.infoWithTag(TAG, "onPause()")
    }

    /**
     * Repeats the show-time work on resume and adds back the opener listeners while the
     * coordinator exists.
     */
    override fun onResume() {
        super.onResume()
        YZJLog.infoWithTag(TAG, "onResume")
        cancelAssistantNotification("onResume")
        scrollToEndIfReady()
        hideProcessCollectionBar()
        binding?.quickNetworkFailed?.visibility = if (NetworkStateReceiver.isNetworkAvailable()) View.GONE else View.VISIBLE
        if (inputController?.isVoiceFileVisible() == true) {
            YZJLog.infoWithTag(
                "im-tab",
                "[home_footer] VoiceAssistantHomeFragment.onResume attachShowing=true isVisible=$isVisible isHidden=$isHidden"
            )
        }
        // The input-bar refresh is posted to run after layout when a view exists, and runs
        // directly otherwise.
        binding?.let { b -> b.root.post { inputController?.refreshInputBar() } }
            ?: inputController?.refreshInputBar()
        inputController?.requestInsetsApply()
        if (thinkingCoordinator != null) {
            ThinkingProcessOpener.addInlineExpandListener(thinkingExpandListener)
            ThinkingProcessOpener.setScrollFollowHost(scrollFollowHost)
        }
        if (chatAdapter?.isMultiSelectMode() == true) {
            chatAdapter?.showMultiSelectBar()
        }
        restorePendingInput()
        flushPending()
    }

    /**
     * Routes results in order: request 201 goes to the adapter; then the controller gets a chance
     * and, on success, stops waiting for a reply; then an OK 41234 goes to the controller;
     * anything else goes to the BPM card helper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        YZJLog.infoWithTag(
            TAG,
            "onActivityResult: requestCode=$requestCode, resultCode=$resultCode, dataNull=${data == null}"
        )
        if (requestCode == 201) {
            chatAdapter?.handleActivityResult(resultCode)
            return
        }
        val controller = inputController
        if (controller != null && controller.handleActivityResult(requestCode, resultCode, data)) {
            inputController?.setWaitingForReply(false)
            return
        }
        if (requestCode == 41234 && resultCode == Activity.RESULT_OK) {
            inputController?.handleResultIntent(data)
            return
        }
        BpmCardSelectUtil.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reschedules the quick-action layout after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        inputController?.scheduleQuickActionsUpdate()
    }

}

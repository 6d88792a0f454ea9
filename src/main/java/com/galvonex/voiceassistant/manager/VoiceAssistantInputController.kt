package com.galvonex.voiceassistant.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.SendMessageItem
import com.ocrm.im.R
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.common.util.TimeUtil
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.present.ChatFilePresent
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.helper.ClickDebounceHelper
import com.galvonex.utils.CoreMarkBlockHelper
import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.agentproduct.ui.ConversationFilesActivity
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * 负责 AI 助手输入区（文本/图片/文件/语音）与发送逻辑。
 */
class VoiceAssistantInputController(
    private val host: VoiceAssistantTaskFragment
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    private lateinit var binding: FragmentVoiceAssistantTaskBinding

    enum class AssistantGenerateStatus { completed, cancelled, generating }

    enum class InputIconStatus { KEYBOARD_STATUS, VOICE_STATUS, SEND_STATUS, STOP_STATUS }

    enum class SendMode { NONE, ASSIST_RECORD, ASSIST_SEARCH, ASSIST_HANDLE }

    private lateinit var anchorView: View
    private var inputCollapsed = false

    private var isExpanded = false
    private var isRecording = false
    private var isInputActive = false
    private var isCancelPending = false
    private var pendingRunnable: Runnable? = null
    private var pendingVoiceRunnable: Runnable? = null
    private var voiceLongPressEnabled = true
    /**
     * Also used as the 200 ms gap between the image and the text of a combined send.
     */
    private val startTime = 200L
    private var autoSendEnabled = true

    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private var cameraOutputFile: File? = null
    private var isPanelExpanded = false
    private var attachStripInitialized = false
    private var receiverRegistered = false
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null

    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(host.requireContext().applicationContext)
    }

    /**
     * Only upload-progress broadcasts with type 2 are handled, matched to an attachment whose
     * remoteUrl equals msg_id.
     */
    private val uploadProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.action != "com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION") return
            if (intent.getIntExtra("type", -1) != 2) return
            val fileId = intent.getStringExtra("msg_id") ?: return
            // Clamped so the strip never shows out-of-range values, e.g. 150 becomes 100 and -5
            // becomes 0.
            val progress = intent.getIntExtra("progress", 0).coerceIn(0, 100)
            val index = pendingAttachments.indexOfFirst { item ->
                item.remoteUrl == fileId
            }
            // No matching attachment, for example one already removed, means the broadcast is
            // ignored.
            if (index < 0) return
            val attachment = pendingAttachments[index]
            // Progress is recorded only for attachments whose cancelled flag is set; any other
            // match returns before touching the item.
            if (!attachment.cancelled) return
            attachment.progress = progress
            attachmentAdapter?.notifyItemChanged(index)
            refreshInputState()
        }
    }

    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null

    private var mGenerateStatus = AssistantGenerateStatus.completed
    private var mCurrentInputIconStatus = InputIconStatus.VOICE_STATUS
    private var mSendMode: SendMode = SendMode.NONE
    private var isAtContactsPending = false

    private var isVoiceTextMode = false
    private var isWaveShown = false
    private var isInWaveArea = true
    private var isVoiceAnimShown = false
    private var isWaveAnimRunning = false
    private var voiceAnchorX = Float.NaN
    private var voiceAnchorY = Float.NaN
    private var waveDialog: VoiceAssistantWaveDialog? = null
    private var sendingJob: Job? = null
    private var attachLoadingJob: Job? = null
    private var stripShowMode: StripMode = StripMode.NONE
    private val debounceHelper = ClickDebounceHelper(400L)
    private val chatFilePresent = ChatFilePresent(null, null)
    private var savedFooterVisibility = View.VISIBLE
    private var footerCaptured = false
    private var pendingQuickEntry: QuickEntryItem? = null
    private var recordStartTime = 0L
    private var lastVibrateUptime = 0L
    private var lastActionDownUptime = 0L
    private var lastActionTapUptime = 0L
    private var selectedQuickEntries: List<QuickEntryItem> = emptyList()

    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null

    private enum class StripMode {
        NONE,
        IMAGE,
        FILE
    }

    private val mReplyDataProvider: MarkBlockHelper.ReplyDataProvider = object : MarkBlockHelper.ReplyDataProvider {
    }

    companion object {
        // 20 MB
        val maxAttachmentBytes: Long = 20971520L
    }

    private fun applyQuickEntryIcon(view: TextView, iconUrl: String) {
        if (AssistantQuickEntryContentHelper.resolveIconUrl(iconUrl).isEmpty()) {
            view.setCompoundDrawables(null, null, null, null)
            return
        }
        val size = DensityUtil.dip2px(view.context, 16.0f)
        // 以 tag 标记当前图标地址，避免异步加载回调错位
        view.setTag(R.id.ivSelectedQuickEntryIcon, iconUrl)
        AssistantQuickEntryContentHelper.loadIcon(view.context, iconUrl, size) { icon ->
            if (view.getTag(R.id.ivSelectedQuickEntryIcon) != iconUrl) return@loadIcon
            // mutate() keeps setBounds from changing drawable state shared with other users of the
            // same icon.
            val drawable = icon.mutate()
            drawable.setBounds(0, 0, size, size)
            view.setCompoundDrawables(drawable, null, null, null)
        }
    }

    private fun countImageAttachments(): Int {
        return pendingAttachments.count { it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE }
    }

    private fun sendSingleImageMessage(
        item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem,
        inputText: String,
        displayText: String,
        fromVoice: Boolean
    ) {
        // A blank fileId sends nothing and leaves the input untouched.
        if (StringUtils.isBlank(item.fileId)) {
            YZJLog.warn("VoiceAssistantInputCtl", "sendSingleImageMessage: fileId blank")
            return
        }
        markFileItemSent(item)
        val expert = selectedExpert
        val (quickEntry, entryContent, textContent) = resolveQuickEntryContent(inputText, displayText, expert)
        val hasText = !StringUtils.isBlank(textContent)
        // The image and the text share this combineId so both are delivered as one combined
        // message.
        val combineId = UUID.randomUUID().toString()
        // Uses the newest message's date so the new message sorts after it, falling back to the
        // current time.
        val date = host.chatAdapterWrapper()?.lastMessageDate() ?: Date()
        val sendTime = TimeUtil.formatTime(date.time)
        // combineTime is parsed back from the formatted sendTime, so the image and the text carry
        // exactly the same value.
        val combineTime = TimeUtil.parseTime(sendTime)
        TimeUtil.formatTime(date.time + startTime)
        try {
            val sendItem = buildImageSendMessageItem(item, sendTime!!, hasText, combineId, combineTime)
            // Input is cleared only when the view model accepts the image; if it refuses or
            // throws, the typed text stays in the box.
            if (sendViaChatViewModel(sendItem.content ?: "", sendItem.msgType, sendItem.param, quickEntry)) {
                YZJLog.infoWithTag(
                    "VoiceAssistantInputCtl",
                    "sendSingleImageMessage via AssistantChatViewModel msgType=" + sendItem.msgType
                )
                if (hasText) {
                    val markBlocks = buildMarkBlocks(fromVoice)
                    appendUserTextMessage(entryContent, textContent, markBlocks, quickEntry, displayText, expert, fromVoice)
                    val content = CoreMarkBlockHelper.buildContentWithMarkBlocks(textContent, markBlocks)
                    val textParam = buildCombinedTextParam(content!!, markBlocks, combineId, combineTime)
                    // 图片先发，文本稍后作为同一组合消息发出
                    binding.edtInput.postDelayed({
                        // Sent startTime (200 ms) after the image, as msgType 2, the same type
                        // used in textParam.
                        sendViaChatViewModel(content!!, 2, textParam, quickEntry)
                    }, startTime)
                }
                clearInputAfterSend()
                return
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("VoiceAssistantInputCtl", "sendSingleImageMessage error", e)
        }
    }

    private fun updateIconVisibility() {
        // The binding is lateinit, so calls made before the view is bound do nothing.
        if (!::binding.isInitialized) return
        val b = binding
        val attachments = b.selectedAttachmentsRecyclerView
        val quick = b.layoutSelectedQuickEntry
        val attachmentsVisible = attachments.visibility == View.VISIBLE
        val quickVisible = quick.visibility == View.VISIBLE
        b.dividerUnderAttachments.visibility = if (attachmentsVisible) View.VISIBLE else View.GONE
        b.dividerUnderSelectedQuickEntry.visibility = if (quickVisible) View.VISIBLE else View.GONE
        applySendButtonBackground()
    }

    private fun buildTextMessageParam(content: String, markBlocks: ArrayList<MarkBlock>): String? {
        // Blank content yields null rather than a param.
        if (content.isBlank()) return null
        val item = SendMessageItem()
        item.toUserId = VoiceAssistantTaskFragment.ASSISTANT_USER_ID
        item.content = content
        item.msgType = 2
        item.important = false
        item.traceless = false
        item.markBlocks = markBlocks
        item.markTextStyles = ArrayList()
        SendMessageItem.buildSendMessageItemParam(item, false, true)
        return item.param
    }

    private fun sendSingleLocalVideoMessage(
        attachment: VoiceAssistantPendingAttachment,
        inputText: String,
        displayText: String,
        fromVoice: Boolean
    ) {
        val fileId = attachment.fileId
        val path: String = attachment.path
        val fileName = attachment.fileName
        val fileExt = attachment.fileExt
        val fileSize = attachment.fileSize
        val fileTime = attachment.fileTime
        val mimeType = attachment.mimeType
        if (fileId.isNullOrBlank()) {
            YZJLog.warn("VoiceAssistantInputCtl", "sendSingleLocalVideoMessage: fileId blank, wait upload")
            return
        }
        if (path.isBlank()) {
            YZJLog.warn("VoiceAssistantInputCtl", "sendSingleLocalVideoMessage: path blank")
            return
        }
        val file = File(path)
        // Length is 0 when the path is missing or is not a regular file.
        val fileLength = if (file.isFile && file.exists()) file.length() else 0L
        // Thumbnail and duration are read off the main thread. The result goes back to the UI
        // thread and is dropped if the fragment is detached by then.
        OCDThreadUtils.ioExecutorService.execute {
            val thumbnail = extractVideoThumbnail(path)
            val duration = readVideoDuration(path)
            // 附件自带的大小有效时优先于本地文件长度
            val size = fileSize?.toLongOrNull()?.takeIf { it > 0L } ?: fileLength
            host.activity?.runOnUiThread {
                if (!host.isAdded) return@runOnUiThread
                sendLocalVideoMessage(
                    fileId, path, thumbnail, size, duration, fileName, fileExt,
                    fileTime, mimeType, inputText, displayText, fromVoice
                )
            }
        }
    }

    private fun vibrateFeedback() {
        val context = host.context ?: return
        val uptimeMillis = SystemClock.uptimeMillis()
        // Vibrations closer than 200 ms apart are skipped. lastVibrateUptime moves only when a
        // vibration actually fires.
        if (uptimeMillis - lastVibrateUptime < 200L) return
        val vibrator = context.getSystemService("vibrator") as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        lastVibrateUptime = uptimeMillis
        // 100 ms one-shot at the device default amplitude (-1).
        vibrator.vibrate(VibrationEffect.createOneShot(100L, -1))
    }

    /**
     * 生成与图片组合发送的文本消息参数（附带 combine 信息）
     */
    private fun buildCombinedTextParam(
        content: String,
        markBlocks: ArrayList<MarkBlock>,
        combineId: String,
        combineTime: Long
    ): String {
        val param = buildTextMessageParam(content, markBlocks)
        // A null or blank base param falls back to an empty object. Output looks like {...,
        // "combine":{"combineId":"<uuid>","combineNum":2,"combineTime":<ms>}}, where 2 counts the
        // image plus the text.
        val json = JSONObject(if (param.isNullOrBlank()) "{}" else param)
        val combine = JSONObject()
        combine.put("combineId", combineId)
        combine.put("combineNum", 2)
        combine.put("combineTime", combineTime)
        json.put("combine", combine)
        return json.toString()
    }

    private fun handleConversationFilesResult(intent: Intent, addSource: String? = null) {
        val files = ConversationFilesActivity.parseSelectedFiles(intent)
        // An empty selection returns silently. A toast appears only when adding non-empty files
        // fails.
        if (files.isEmpty()) return
        // With no explicit addSource, the source is read from the intent.
        if (!addAgentProductFiles(files, addSource ?: ConversationFilesActivity.parseAddSource(intent))) {
            ToastUtils.showShortToastById(host.activity, R.string.ai_assistant_conversation_files_quote_failed)
        }
    }

    /**
     * ("hi","A") gives "A: hi", (null,"A") gives "A", ("hi",null) gives "hi", and both null give
     * "".
     */
    private fun joinLabelAndContent(content: String?, label: String?): String {
        val safeLabel = label ?: ""
        val safeContent = content ?: ""
        if (safeLabel.isEmpty()) return safeContent
        if (safeContent.isEmpty()) return safeLabel
        return "$safeLabel: $safeContent"
    }

    private fun createPendingAttachmentFromPath(
        path: String,
        kind: VoiceAssistantPendingAttachment.Kind
    ): VoiceAssistantPendingAttachment? {
        val file = File(path)
        // A directory or a missing path yields null.
        if (file.isFile && file.exists()) {
            return createPendingAttachment(file, kind)
        }
        return null
    }

    private fun showQuickEntryPanelIfNeeded() {
        // Requires the binding, at least one selected entry and a panel not already showing, so
        // repeated calls don't reopen it.
        if (::binding.isInitialized && selectedQuickEntries.isNotEmpty() && !isQuickEntryPanelShowing()) {
            showQuickEntryPanel()
        }
    }

    private fun scheduleSendVoiceNormal(delay: Int) {
        // Any earlier pending voice send is removed first, so only the most recent schedule runs,
        // after delay milliseconds.
        val pending = pendingVoiceRunnable
        val hadPending = pending != null
        if (pending != null) {
            binding.tvVoiceButton.removeCallbacks(pending)
        }
        YZJLog.infoWithTag(
            "VoiceAssistantInputCtl",
            "sendVoiceNormal schedule: delay=" + delay + ", hadPending=" + hadPending +
                ", currentLen=" + host.speechState().text.length +
                ", inWaveArea=" + isInWaveArea + ", isRecording=" + isRecording
        )
        val runnable = Runnable { sendVoiceNormal(delay) }
        // Kept so the next call can cancel it.
        pendingVoiceRunnable = runnable
        binding.tvVoiceButton.postDelayed(runnable, delay.toLong())
    }

}

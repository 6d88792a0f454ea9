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
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.filemanager.bean.YzjFile
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.voiceassistant.expert.entry.ExpertRouter
import com.galvonex.web.bridge.operation.fileimg.MtpChooseMediaSource
import java.util.Locale
import org.apache.commons.io.FilenameUtils
import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowInsetsCompat
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import android.os.Build
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.galvonex.mediapicker.util.FunctionUtil
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment
import kotlin.math.max
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.alnedex.assistant.ui.search.AssistantSearchFileActions
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.ui.view.FlowLayout1
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.voiceassistant.data.QuickEntryCommand
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillDetailsHostActivity
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText
import java.io.IOException
import android.Manifest
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.foldablescreen.inter.IHomeMain
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.im.msg.SendMsgManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.TTPermissionUtils
import org.json.JSONArray
import android.content.IntentFilter
import android.view.MotionEvent
import com.melvenix.android.data.prefs.TeamPrefs
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog
import com.alnedex.assistant.schema.AssistantSchemeLaunchHelper
import com.galvonex.common.util.FormatUtils
import com.galvonex.mediapicker.util.SendVideoUtils
import com.galvonex.voiceassistant.activity.VoiceAssistantFullInputActivity
import com.galvonex.voiceassistant.expert.model.ExpertDetailItem
import com.galvonex.voiceassistant.expert.repository.ExpertRepository
import java.util.concurrent.CancellationException
import android.content.res.ColorStateList
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.voiceassistant.request.QuickEntriesHomeRequest
import com.galvonex.voiceassistant.request.QuickEntryCommandsRequest
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultCoordinator
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import androidx.core.view.ViewCompat
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.util.AndroidUtils
import com.galvonex.upm.UPMPermUtil
import com.galvonex.voiceassistant.activity.TTFilesSelectActivity
import com.galvonex.voiceassistant.skill.entry.SkillTrialAdoptionTracker
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.melvenix.android.util.ActivityUtils
import com.galvonex.filemanager.ui.activity.FileExplorerUI
import com.galvonex.filemanager.api.core.OpenMode
import com.galvonex.filemanager.bean.FEConfig
import com.galvonex.web.ui.LightAppUIHelper
import androidx.core.view.isGone
import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.mediapicker.MediaTool
import com.galvonex.utils.MarkBlockPart
import com.galvonex.voiceassistant.agentproduct.AgentProductActions
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile

/**
 * 负责 AI 助手输入区（文本/图片/文件/语音）与发送逻辑。
 */
class VoiceAssistantInputController(
    private val host: VoiceAssistantTaskFragment
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    /**
     * The same VoiceAssistantTaskFragment as host; the code below reads it through either name.
     */
    internal val fragment: VoiceAssistantTaskFragment
        get() = host
    /**
     * Assigned only in bindView. Members that test ::binding.isInitialized return early before
     * that; the ones that do not, such as updateInputLayout, applyInputBarLayout and
     * hideSoftInput, throw UninitializedPropertyAccessException if they run first.
     */
    internal lateinit var binding: FragmentVoiceAssistantTaskBinding
    /**
     * Reply state of the assistant, with lower-case constants. Only generating changes behaviour
     * in this class: blockIfGenerating swallows voice-button touches while it holds, and
     * updateGenerateStatus turns the bar into the stop layout.
     */
    enum class AssistantGenerateStatus { completed, cancelled, generating }
    /**
     * The four layouts of the input bar, chosen in updateInputLayout from iconStatus: KEYBOARD
     * shows the large hold-to-talk button and hides the text field, VOICE and SEND show the text
     * field, and STOP shows the stop button while a reply is generated.
     */
    enum class InputIconStatus { KEYBOARD_STATUS, VOICE_STATUS, SEND_STATUS, STOP_STATUS }
    /**
     * Assist mode of the next send. getInputHint picks the hint from it and sendModeLabel the
     * label joined to the text; any value other than NONE makes updateBottomViews hide the default
     * quick actions. resetInput sets it back to NONE after each send.
     */
    enum class SendMode { NONE, ASSIST_RECORD, ASSIST_SEARCH, ASSIST_HANDLE }
    private lateinit var anchorView: View
    /**
     * onVoiceButtonTouch schedules the delayed voice send on release only while this is false;
     * resetInputState2 puts it back to false.
     */
    private var inputCollapsed = false
    /**
     * Whether the quick-entry chips show their hidden rows. Change it through
     * setQuickEntryExpanded, which skips equal values and rebuilds the panel under the chips;
     * renderQuickEntryChips reads it to choose between the more button and the collapse button.
     */
    private var isExpanded = false
    private var isInputActive = false
    private var isCancelPending = false
    /**
     * Hold-to-talk timeout posted on ACTION_DOWN. It is removed on release, by startVoiceRecord
     * and by resetInputState2, so a press that already ended cannot start recording 400 ms later.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * The single delayed voice send allowed at a time; scheduleSendVoiceNormal removes the
     * previous one before posting a new one, and resetInputState2 drops it.
     */
    private var pendingVoiceRunnable: Runnable? = null
    private var voiceLongPressEnabled = true
    /**
     * A delay in milliseconds despite its name: the text half of a combined message is posted this
     * long after the media half, and sendMultiFileMessage stamps that text with the last message
     * time plus this value so it sorts after the files.
     */
    private val startTime = 200L
    private var autoSendEnabled = true
    /**
     * Attachments waiting to be sent. bindView hands this same list to the strip adapter, so every
     * change here must be followed by a notify call. The pickers keep images apart from files and
     * videos and compare counts against 10.
     */
    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    /**
     * Photo file handed to the camera by openCamera. handleActivityResult reads and clears it on
     * REQ_ASSISTANT_CAMERA and clears it too when the capture is cancelled, so a later result
     * never reuses an old file.
     */
    private var cameraOutputFile: File? = null
    private var isPanelExpanded = false
    /**
     * Despite the name, it marks a quick-entries request in flight: fetchQuickEntriesHome sets it
     * before enqueueing and both callbacks clear it, so a second call meanwhile returns early
     * instead of sending a duplicate request.
     */
    private var attachStripInitialized = false
    /**
     * Keeps registerUploadReceiver and unregisterUploadProgressReceiver paired; a second register
     * and an unregister without a register are both skipped.
     */
    private var receiverRegistered = false
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null
    /**
     * Created on first use from the application context; requireContext throws if the fragment is
     * not attached at that moment.
     */
    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(host.requireContext().applicationContext)
    }
    /**
     * Tracks upload progress for the attachment strip. uploadAttachment stores a fresh UUID in
     * remoteUrl and reports progress under that id through SendMsgManager.sendUploadProgress, so
     * the msg_id extra is matched against remoteUrl. Broadcasts with another action, or with a
     * type extra other than 2, are ignored.
     */
    private val uploadProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.action != "com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION") return
            if (intent.getIntExtra("type", -1) != 2) return
            val fileId = intent.getStringExtra("msg_id") ?: return
            // Clamped to 0..100; a missing extra counts as 0.
            val progress = intent.getIntExtra("progress", 0).coerceIn(0, 100)
            val index = pendingAttachments.indexOfFirst { item ->
                item.remoteUrl == fileId
            }
            // Progress for an attachment that was removed or cleared finds no match and is
            // dropped.
            if (index < 0) return
            val attachment = pendingAttachments[index]
            // cancelled serves as the upload-running flag: uploadAttachment sets it true and both
            // the success and the failure path clear it. Progress arriving after the upload ended
            // therefore cannot overwrite the final 100 or 0.
            if (!attachment.cancelled) return
            attachment.progress = progress
            // Only the changed row is redrawn. refreshInputState then re-evaluates the bar, and it
            // also clears any selected quick entry.
            attachmentAdapter?.notifyItemChanged(index)
            refreshInputState()
        }
    }
    /**
     * Created lazily by showSearchSkillBottomSheet and kept for reuse; requestInsetsApply shows it
     * again on the decor view, and clearAllInputState dismisses and drops it.
     */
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
    /**
     * Created once by ensureWaveDialog and reused. dismissWaveDialog only hides it, while
     * resetInputState2 dismisses and drops it; after that showRecordDialog does nothing until
     * ensureWaveDialog runs again.
     */
    private var waveDialog: VoiceAssistantWaveDialog? = null
    private var sendingJob: Job? = null
    private var attachLoadingJob: Job? = null
    private var stripShowMode: StripMode = StripMode.NONE
    private val debounceHelper = ClickDebounceHelper(400L)
    /**
     * Used only by previewAttachment to open an attachment by its server id when there is no
     * usable local file.
     */
    private val chatFilePresent = ChatFilePresent(null, null)
    /**
     * Footer visibility taken before the attachment panel hides the home footer; restoreFooter
     * writes it back. With footerCaptured only the first value is kept until a restore, so hiding
     * twice cannot record GONE as the value to restore.
     */
    private var savedFooterVisibility = View.VISIBLE
    private var footerCaptured = false
    /**
     * Quick entry chosen from the chips. buildQuickEntryContent prefixes the next send with it and
     * sendAssistantMessage passes it into the payload. refreshInputState sets it back to null,
     * which also happens on every attachment refresh and progress broadcast.
     */
    private var pendingQuickEntry: QuickEntryItem? = null
    private var recordStartTime = 0L
    /**
     * Uptime of the last real vibration; vibrateOnce skips requests within 200 ms of it.
     */
    private var lastVibrateUptime = 0L
    private var lastActionDownUptime = 0L
    private var lastActionTapUptime = 0L
    private var selectedQuickEntries: List<QuickEntryItem> = emptyList()
    /**
     * Expert chosen for the next messages. sendAssistantMessage copies its id and names into every
     * send and buildQuickEntryContent adds its prefix; change it through setSelectedExpert or
     * clearSelectedExpert, which also redraw the expert chip.
     */
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null
    private enum class StripMode {
        NONE,
        IMAGE,
        FILE
    }
    /**
     * Handed to MarkBlockHelper together with this controller when bindView installs the
     * mark-block watcher on the input.
     */
    private val mReplyDataProvider: MarkBlockHelper.ReplyDataProvider = AssistantReplyDataProvider()
    companion object {
        // 20 MB
        val maxAttachmentBytes: Long = 20971520L
        private const val TAG = "VoiceAssistantInputCtl"
        /** 两次按下之间的最小间隔（ms），过快的按下会被忽略。 */
        private const val CLICK_INTERVAL_MS = 1200L
        // Milliseconds from releasing the voice button, or from the dialog's onFinish, to
        // runDelayedVoiceSend reading the recognized text; the dialog's onCancel path schedules
        // with 0 instead.
        private const val SEND_DELAY_MS = 1200
        // Press length in milliseconds after which holding the voice button starts recording; a
        // shorter press is released before checkHoldToTalkTimeout runs and records nothing.
        private const val LONG_PRESS_THRESHOLD_MS = 400L
        // Image limit checked by openCamera and by the camera result; the other pickers and toasts
        // compare against a literal 10.
        private const val MAX_FILE_NUM = 10
        // Request code of the camera permission check in openCamera, not of an activity result.
        private const val REQUEST_CODE_CAMERA = 1002
        // Activity-result codes routed by handleActivityResult. openLocalFileChooser,
        // openFilesSelect and the SKILL action of the search sheet pass the literals 23044, 23045
        // and 23046, so changing REQ_ASSISTANT_YZJ_FILE, REQ_ASSISTANT_AI_MULTI_FILE or
        // REQ_ASSISTANT_AT_CONTACTS means changing those calls as well.
        private const val REQ_ASSISTANT_CAMERA = 23041
        private const val REQ_ASSISTANT_PHOTO = 23042
        private const val REQ_ASSISTANT_YZJ_FILE = 23044
        private const val REQ_ASSISTANT_AI_MULTI_FILE = 23045
        private const val REQ_ASSISTANT_AT_CONTACTS = 23046
        // Both codes route to handleConversationFilesResult; the _ADD code passes plus as the add
        // source, the other one uses the source stored in the result intent.
        private const val REQ_ASSISTANT_QUOTE_FILES = 44817
        private const val REQ_ASSISTANT_QUOTE_FILES_ADD = 44818
    }
    /**
     * Sets a 16dp icon as the chip's start compound drawable once AssistantQuickEntryContentHelper
     * has loaded it.
     */
    private fun applyQuickEntryIcon(view: TextView, iconUrl: String) {
        // A url that resolves to empty clears all compound drawables, including the transparent
        // placeholder that createQuickEntryChip put there.
        if (AssistantQuickEntryContentHelper.resolveIconUrl(iconUrl).isEmpty()) {
            view.setCompoundDrawables(null, null, null, null)
            return
        }
        // 16dp in pixels, used both as the requested load size and as the drawable bounds.
        val size = DensityUtil.dip2px(view.context, 16.0f)
        // 以 tag 标记当前图标地址，避免异步加载回调错位
        view.setTag(R.id.ivSelectedQuickEntryIcon, iconUrl)
        AssistantQuickEntryContentHelper.loadIcon(view.context, iconUrl, size) { icon ->
            if (view.getTag(R.id.ivSelectedQuickEntryIcon) != iconUrl) return@loadIcon
            // mutate() gives this chip its own drawable state before bounds are applied.
            val drawable = icon.mutate()
            drawable.setBounds(0, 0, size, size)
            view.setCompoundDrawables(drawable, null, null, null)
        }
    }
    /**
     * Counts images only; files and videos are counted by countVisibleAttachments.
     */
    private fun countImageAttachments(): Int {
        return pendingAttachments.count { it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE }
    }
    /**
     * Sends one uploaded image and, when there is text, a second text message that shares the
     * image's combine id and time. Returns without sending when fileId is blank and logs failures
     * without rethrowing.
     */
    private fun sendSingleImageMessage(
        item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem,
        inputText: String,
        displayText: String,
        fromVoice: Boolean
    ) {
        // Without a server file id nothing can be referenced, so the send is abandoned without a
        // toast and the input is left as it is.
        if (StringUtils.isBlank(item.fileId)) {
            YZJLog.warn("VoiceAssistantInputCtl", "sendSingleImageMessage: fileId blank")
            return
        }
        // Reads width and height from the local file when the item has none, so picWidth and
        // picHeight reach the message JSON.
        fillImageSize(item)
        val expert = selectedExpert
        // inputText is the user's text and displayText the label; buildQuickEntryContent returns
        // the entry, the entry-prefixed title and the final text.
        val (quickEntry, entryContent, textContent) = buildQuickEntryContent(inputText, displayText, expert)
        val hasText = !StringUtils.isBlank(textContent)
        val combineId = UUID.randomUUID().toString()
        // Send time comes from the last chat message rather than the clock, falling back to now
        // for an empty chat. combineTime is that formatted time parsed back to a number, so image
        // and text carry the same value.
        val date = host.getChatAdapterWrapper()?.lastMsgDate ?: Date()
        val sendTime = TimeUtil.formatTime(date.time)
        val combineTime = TimeUtil.parseTime(sendTime)
        TimeUtil.formatTime(date.time + startTime)
        try {
            // The !! throws if formatTime returned null; the catch below then only logs, and
            // nothing is sent or reset.
            val sendItem = buildImageMessage(item, sendTime!!, hasText, combineId, combineTime)
            // When the fragment reports the send as not done, the method falls out of the try
            // without resetting the input or sending the text.
            if (sendAssistantMessage(sendItem.content ?: "", sendItem.msgType, sendItem.param, quickEntry)) {
                YZJLog.infoWithTag(
                    "VoiceAssistantInputCtl",
                    "sendSingleImageMessage via AssistantChatViewModel msgType=" + sendItem.msgType
                )
                // Mark blocks and titles are built now, while the input still holds them, and only
                // the finished text and param are captured by the delayed runnable.
                if (hasText) {
                    val markBlocks = buildSortedMarkBlocks(fromVoice)
                    applyEntryContent(entryContent, textContent, markBlocks, quickEntry, displayText, expert, fromVoice)
                    val content = CoreMarkBlockHelper.buildTextWithTitles(textContent, markBlocks)
                    val textParam = buildCombinedTextParam(content!!, markBlocks, combineId, combineTime)
                    // 图片先发，文本稍后作为同一组合消息发出
                    binding.etInput.postDelayed({
                        sendAssistantMessage(content!!, 2, textParam, quickEntry)
                    }, startTime)
                }
                resetInput()
                return
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("VoiceAssistantInputCtl", "sendSingleImageMessage error", e)
        }
    }
    private fun updateIconVisibility() {
        if (!::binding.isInitialized) return
        val b = binding
        val attachments = b.rvVoiceAssistantSelectedAttachments
        val quick = b.layoutSelectedQuickEntry
        val attachmentsVisible = attachments.visibility == View.VISIBLE
        val quickVisible = quick.visibility == View.VISIBLE
        b.dividerVoiceAssistantUnderAttachments.visibility = if (attachmentsVisible) View.VISIBLE else View.GONE
        b.dividerVoiceAssistantUnderSelectedQuickEntry.visibility = if (quickVisible) View.VISIBLE else View.GONE
        applyInputBackground()
    }
    /**
     * Builds a throwaway SendMessageItem to the bot with msgType 2 and lets
     * SendMessageItem.buildSendMessageItemParam produce its param; only that param string is
     * returned. Blank content gives null, which buildCombinedTextParam turns into an empty object.
     */
    private fun buildTextMessageParam(content: String, markBlocks: ArrayList<MarkBlock>): String? {
        if (content.isBlank()) return null
        val item = SendMessageItem()
        item.toUserId = VoiceAssistantTaskFragment.BOT_ID
        item.content = content
        item.msgType = 2
        item.important = false
        item.traceless = false
        item.markBlocks = markBlocks
        item.markTextStyles = ArrayList()
        SendMessageItem.buildSendMessageItemParam(item, false, true)
        return item.param
    }
    /**
     * First step of sending a single local video: reads the server fields stored on the
     * attachment, probes the file off the main thread, then calls the twelve-argument overload on
     * the UI thread. thumbnailPath holds the server file name and uploadToken the extension.
     */
    private fun sendSingleLocalVideoMessage(
        attachment: VoiceAssistantPendingAttachment,
        inputText: String,
        displayText: String,
        fromVoice: Boolean
    ) {
        // Uploaded attachments keep the server file id in thumbnailUrl, the size string in fileId,
        // the upload date in errorText and the expiry in fileSize (see uploadAttachment).
        val fileId = attachment.thumbnailUrl
        val path: String = attachment.filePath
        val fileName = attachment.thumbnailPath?.takeIf { it.isNotBlank() } ?: attachment.fileName
        val fileExt = attachment.uploadToken
        val fileSize = attachment.fileId
        val fileTime = attachment.errorText
        val expireDate = attachment.fileSize
        // Nothing is sent until the upload has stored a server id, and the caller is not told.
        if (fileId.isNullOrBlank()) {
            YZJLog.warn("VoiceAssistantInputCtl", "sendSingleLocalVideoMessage: fileId blank, wait upload")
            return
        }
        if (path.isBlank()) {
            YZJLog.warn("VoiceAssistantInputCtl", "sendSingleLocalVideoMessage: path blank")
            return
        }
        val file = File(path)
        // The local length is read on the calling thread and used only when the size string from
        // the upload is missing, not a number, or not positive.
        val fileLength = if (file.isFile && file.exists()) file.length() else 0L
        // Thumbnail generation and duration probing open the video file, so they run on the IO
        // executor.
        OCDThreadUtils.ioExecutorService.execute {
            val thumbnail = generateVideoThumbPath(path)
            val duration = getVideoDurationSeconds(path)
            // 附件自带的大小有效时优先于本地文件长度
            val size = fileSize?.toLongOrNull()?.takeIf { it > 0L } ?: fileLength
            host.activity?.runOnUiThread {
                // If the fragment was detached meanwhile, the send is dropped.
                if (!host.isAdded) return@runOnUiThread
                sendSingleLocalVideoMessage(
                    fileId, path, thumbnail, size, duration, fileName, fileExt,
                    fileTime, expireDate, inputText, displayText, fromVoice
                )
            }
        }
    }
    /**
     * One 100 ms vibration at default amplitude (-1 is VibrationEffect.DEFAULT_AMPLITUDE), at most
     * once per 200 ms of uptime. The string vibrator is the value of Context.VIBRATOR_SERVICE;
     * devices without a vibrator are skipped.
     */
    private fun vibrateOnce() {
        val context = host.context ?: return
        val uptimeMillis = SystemClock.uptimeMillis()
        if (uptimeMillis - lastVibrateUptime < 200L) return
        val vibrator = context.getSystemService("vibrator") as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // Updated only when the vibration really happens, so skipped requests do not extend the
        // 200 ms window.
        lastVibrateUptime = uptimeMillis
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
        // Example: combineId c1 and combineTime 1700 turn the text param into the same object plus
        // combine: {combineId: c1, combineNum: 2, combineTime: 1700}. The media message built
        // alongside carries the same three values, which is how the two are paired.
        val param = buildTextMessageParam(content, markBlocks)
        val json = JSONObject(if (param.isNullOrBlank()) "{}" else param)
        val combine = JSONObject()
        combine.put("combineId", combineId)
        combine.put("combineNum", 2)
        combine.put("combineTime", combineTime)
        json.put("combine", combine)
        return json.toString()
    }
    /**
     * An empty result does nothing. Otherwise the files are inserted into the input through
     * attachAgentProductFiles, with addSource when given or else the source stored in the intent,
     * and a toast reports when nothing could be added.
     */
    private fun handleConversationFilesResult(intent: Intent, addSource: String? = null) {
        val files = ConversationFilesActivity.getResultFiles(intent)
        if (files.isEmpty()) return
        if (!attachAgentProductFiles(files, addSource ?: ConversationFilesActivity.getAddSourceExtra(intent))) {
            ToastUtils.showShortToastById(host.activity, R.string.ai_assistant_conversation_files_quote_failed)
        }
    }
    /**
     * Joins as label: content and drops the separator when either side is empty. Examples: content
     * hello with label Search gives Search: hello; content hello with a null label gives hello;
     * empty content with label Search gives Search.
     */
    private fun joinLabelAndContent(content: String?, label: String?): String {
        val safeLabel = label ?: ""
        val safeContent = content ?: ""
        if (safeLabel.isEmpty()) return safeContent
        if (safeContent.isEmpty()) return safeLabel
        return "$safeLabel: $safeContent"
    }
    /**
     * Returns null for a missing path or a directory; the image dispatch skips such entries
     * without counting them.
     */
    private fun createPendingAttachmentFromPath(
        path: String,
        kind: VoiceAssistantPendingAttachment.Kind
    ): VoiceAssistantPendingAttachment? {
        val file = File(path)
        if (file.isFile && file.exists()) {
            return createPendingAttachment(file, kind)
        }
        return null
    }
    private fun showQuickEntryPanelIfNeeded() {
        if (::binding.isInitialized && selectedQuickEntries.isNotEmpty() && !isExpanded) {
            setQuickEntryExpanded(true)
        }
    }
    /**
     * Posts runDelayedVoiceSend on the voice button after delay milliseconds, first removing any
     * earlier pending send so at most one is queued.
     */
    private fun scheduleSendVoiceNormal(delay: Int) {
        val pending = pendingVoiceRunnable
        val hadPending = pending != null
        if (pending != null) {
            binding.tvVoiceButton.removeCallbacks(pending)
        }
        YZJLog.infoWithTag(
            "VoiceAssistantInputCtl",
            "sendVoiceNormal schedule: delay=" + delay + ", hadPending=" + hadPending +
                ", currentLen=" + host.voiceAssistantManager.text.length +
                ", inWaveArea=" + isInWaveArea + ", isRecording=" + recording
        )
        // The runnable reads the recognized text when it runs, not now, so text that arrives
        // during the delay is included.
        val runnable = Runnable { runDelayedVoiceSend(delay, this) }
        pendingVoiceRunnable = runnable
        binding.tvVoiceButton.postDelayed(runnable, delay.toLong())
    }
    /**
     * The reply state this class actually reads; it is set by updateGenerateStatus,
     * setGenerateStatus and directly before each send.
     */
    private var generateStatus: AssistantGenerateStatus = AssistantGenerateStatus.completed
    /**
     * True from ACTION_DOWN or startVoiceRecord until release; checkHoldToTalkTimeout starts
     * recording only while it is still true.
     */
    private var holdToTalk = false
    /**
     * Set only after the voice manager's startRecording returned true, and cleared on release,
     * dismissWaveDialog and resetInputState2.
     */
    private var recording = false
    /**
     * Whether the last finger position lay inside the wave dialog. updateCancelArea maintains it
     * while recording, and runDelayedVoiceSend sends the recognized text only when it is true.
     */
    private var inWaveArea = false
    /**
     * Last finger position in screen coordinates while recording; NaN after resetAnchorPosition,
     * which showRecordDialog checks before replaying it.
     */
    private var anchorX: Float = 0f
    private var lastActionTime = 0L
    /**
     * Uptime of the last startVoiceRecord; checkHoldToTalkTimeout does nothing within 400 ms of
     * it.
     */
    private var lastSendTime = 0L
    /**
     * 选图回调：在 IO 线程生成图片附件，回到主线程加入列表。
     */
    private fun dispatchImageSelection(list: List<BMediaFile>) {
        // Slots are counted when this task runs; images over the size limit are counted for a
        // toast but take no slot.
        OCDThreadUtils.ioExecutorService.execute {
            val toAdd = mutableListOf<VoiceAssistantPendingAttachment>()
            var filteredOverLimitCount = 0
            // Example: with 8 images already attached and 5 picked, 2 are added and the other 3
            // are dropped without a toast; a negative count from more than 10 images is raised to
            // 0.
            var remainingSlots = (10 - countImageAttachments()).coerceAtLeast(0)
            for (file in list) {
                if (remainingSlots <= 0) {
                    break
                }
                val rawPath = file.path?.takeIf { it.isNotEmpty() } ?: continue
                val path = MtpChooseMediaSource.toLocalPath(rawPath)
                // needsCompression is true for files over 20 MB or with a side above 12000 px, and
                // such images are rejected, not compressed.
                if (!needsCompression(path)) {
                    val attachment = createPendingAttachmentFromPath(path, VoiceAssistantPendingAttachment.Kind.IMAGE)
                    if (null != attachment) {
                        toAdd.add(attachment)
                        remainingSlots--
                    }
                } else {
                    filteredOverLimitCount++
                }
            }

            fragment.activity?.runOnUiThread {
                if (!fragment.isAdded) {
                    return@runOnUiThread
                }
                // The adapter exists only after bindView, so results arriving earlier are dropped.
                attachmentAdapter?: return@runOnUiThread
                if (filteredOverLimitCount > 0) {
                    ToastUtils.showShortToastText(fragment.requireActivity(), FlutterMultiLangModel.getTextByKey("pa_upload_select_image_limit"))
                }
                if (toAdd.isEmpty()) {
                    return@runOnUiThread
                }
                // Files added while this task ran win: the images are discarded so the two groups
                // never mix.
                if (hasFileAttachments()) {
                    return@runOnUiThread
                }
                pendingAttachments.addAll(toAdd)
                refreshAttachmentList("REQ_ASSISTANT_ALBUM added=${toAdd.size}",toAdd)
            }
        }
    }
    /** 构建带快捷入口前缀和专家信息的发送内容。 */
    private fun buildQuickEntryContent(
        name: String,
        text: String,
        expert: com.galvonex.voiceassistant.expert.entry.ExpertChatBridge.SelectedExpert?,
    ): Triple<QuickEntryItem?, String, String> {
        // Returns entry, title and text. The title is the joined text with the quick-entry prefix
        // and becomes the entry block's title; the text adds the expert prefix on top and is what
        // gets sent.
        val quickEntry = pendingQuickEntry
        // Argument order matters: name is the user's text and text the label, passed as
        // joinLabelAndContent(content, label). For example name hello and text Search join to
        // Search: hello before any prefix is added.
        val prefixed = AssistantQuickEntryContentHelper.prependEntryPrefix(
            joinLabelAndContent(name, text), quickEntry
        )
        val chatContent = buildExpertContent(prefixed, expert)
        return Triple(quickEntry, prefixed, chatContent)
    }
    /** 处理快捷入口点击。 */
    private fun handleQuickEntryTap(item: QuickEntryItem) {
        // Quick entries act only in a draft task, and an expanded list is collapsed before the
        // entry is selected.
        if (isSessionInactive()) return
        if (isExpanded) setQuickEntryExpanded(false)
        onQuickEntrySelected(item)
    }
    /**
     * Runs 400 ms after ACTION_DOWN on the voice button. Recording starts only if the finger is
     * still down and no recording runs; false means no vibration.
     */
    private fun checkHoldToTalkTimeout(controller: VoiceAssistantInputController) {
        if (!controller.holdToTalk || controller.recording) {
            return
        }
        val now = SystemClock.uptimeMillis()
        val threshold = 400L
        // A startVoiceRecord within the last 400 ms has already asked to record, so the timeout
        // stays quiet.
        if (now - controller.lastSendTime < threshold) {
            return
        }
        controller.startVoiceRecording(false)
    }
    /** 长按说话松手后延时执行：按识别出的文字（及附件）发送，然后复位录音状态。 */
    private fun runDelayedVoiceSend(v:Int,controller: VoiceAssistantInputController) {
        // Runs after scheduleSendVoiceNormal's delay. It reads the recognized text, sends it only
        // when the finger was released inside the wave dialog, and always cleans up the recording
        // afterwards.
        YZJLog.debug("VoiceAssistantInputCtl", "sendVoiceNormal run: " + ("delay=" + v + ", lenAtRun=" + controller.fragment.voiceAssistantManager.text.length + ", inWaveArea=" + controller.inWaveArea + ", isRecording=" + controller.recording))
        val text = controller.fragment.voiceAssistantManager.text ?: ""
        YZJLog.debug("VoiceAssistantInputCtl", "ACTION_UP/CANCEL: " + ("content=" + text))
        // updateCancelArea sets inWaveArea false once the finger leaves the wave dialog; then
        // nothing is sent, but the cleanup below still runs.
        if (controller.inWaveArea) {
            if (StringUtils.isEmpty(text)) {
                ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_audio_to_text_speak_too_short_tip"))
            } else if (controller.hasPendingAttachments()) {
                if (controller.hasMarkedAttachment()) {
                    ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload"))
                } else if (controller.hasUploadingAttachment()) {
                    ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed"))
                } else if (controller.hasUnmarkedAttachment()) {
                    ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload"))
                } else {
                    val buildAiMultiFileItems = controller.buildAiMultiFileItems()
                    if (buildAiMultiFileItems.isEmpty() && !controller.hasVideoAttachment()) {
                        ToastUtils.showShortToastText(controller.fragment.activity, FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed"))
                    } else {
                        // Voice sends pass false as the mark-block flag, so the input's mention
                        // blocks are not attached; the attachments are cleared right after the
                        // call.
                        controller.sendMultiModalMessage(buildAiMultiFileItems, text, controller.sendModeLabel, false)
                        controller.clearAttachments()
                        controller.refreshInputState()
                    }
                }
            } else {
                // The audioToText source makes buildMarkBlocks leave out the input's mark blocks.
                controller.sendMessage(text, "audioToText", controller.sendModeLabel)
                controller.refreshInputState()
            }
        }
        // Reached for every outcome: the dialog closes, anchor and recording flag are reset, and
        // the recognizer's text is cleared before the next recording.
        controller.autoSendEnabled = false
        controller.dismissWaveDialog()
        controller.fragment.voiceAssistantManager.clearText()

        YZJLog.debug("VoiceAssistantInputCtl", "sendVoiceNormal run: completed, reset invoked")
    }
    /**
     * Builds the msgType 8 message for one image. Its param is a JSON object with the server file
     * fields, optional size, expiry and upload date, and the combine object when text follows.
     */
    private fun buildImageMessage(
        item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem,
        date: String?,
        isCombine: Boolean,
        combineId: String?,
        combineTime: Long,
    ): SendMessageItem {
        val obj = JSONObject().apply {
            put("file_id",  item.fileId)
            put("ext",  item.ext.orEmpty())
            put("name",  item.name.orEmpty())
            put("size",  item.size.orEmpty())
            put("ftype",  item.ftype)
            // Width, height and expiry are written only when positive, so an image whose size
            // could not be read simply lacks them.
            if (item.picWidth > 0) put("picWidth",  item.picWidth)
            if (item.picHeight > 0) put("picHeight",  item.picHeight)
            if (item.expireDate > 0) put("expireDate",  item.expireDate)
            // ftype 2 is what getAttachmentSendType returns for a gif image; only those get
            // emojiType original.
            if (item.ftype == 2) put("emojiType", "original")
            // The matching attachment's errorText holds the upload date, written as both mtime and
            // uploadDate when present.
            pendingAttachments.firstOrNull { it.thumbnailUrl == item.fileId }?.errorText?.takeIf { it.isNotBlank() }?.let { upload ->
                put("mtime", upload)
                put("uploadDate", upload)
            }
            if (isCombine) put("combine", JSONObject().apply {
                put("combineId", combineId)
                put("combineNum", 2)
                put("combineTime", combineTime)
            })
        }
        return SendMessageItem().apply {
            toUserId = VoiceAssistantTaskFragment.BOT_ID
            msgType= 8
            // The content is only a localized label, with SendMessageItem.FILE_NORMAL_CONTENT when
            // the key has no text.
            content = FlutterMultiLangModel.getFormattedText("ext_msg_image", null) ?: SendMessageItem.FILE_NORMAL_CONTENT
            important =false
            traceless = false
            sendTime = date
            msgId = UUID.randomUUID().toString()
            param = obj.toString()
        }
    }
    /**
     * Builds the msgType 8 message for a video, with ftype 3 and isVideo in the param and the
     * length in seconds in msgLen.
     */
    private fun buildVideoMessage(
        fileId: String?,
        path: String,
        imagePath: String?,
        msgSize: Long,
        msgLen: Int,
        ext: String?,
        name: String?,
        expireDate: Long,
        mTime: String?,
        date: String?,
        isCombine: Boolean,
        combineId: String?,
        combineTime: Long,
    ): SendMessageItem {
        // Thumbnail size from Utils.getImageSize; it is written only when both sides exceed 1
        // pixel.
        val imageSize = imagePath?.takeIf { it.isNotBlank() }?.let { Utils.getImageSize(it) }
        val obj = JSONObject().apply {
            put("file_id",  fileId)
            put("isEncrypted",  false)
            // The extension falls back to the path's, lower-cased with Locale.ROOT so locale case
            // rules cannot change it.
            val extension = ext?.takeIf { it.isNotBlank() } ?: FilenameUtils.getExtension(path).lowercase(Locale.ROOT)
            if (extension.isNotEmpty()) put("ext", extension)
            name?.takeIf { it.isNotBlank() }?.let { put("name", it) }
            // Size and duration are left out when not positive.
            if (msgSize > 0) put("size",  msgSize)
            put("ftype",  3)
            put("isVideo",  true)
            if (msgLen > 0) put("duration",  msgLen)
            if (imageSize != null && imageSize.size >= 2 && imageSize[0] > 1 && imageSize[1] > 1) {
                put("picWidth",  imageSize[0])
                put("picHeight",  imageSize[1])
            }
            if (expireDate > 0) put("expireDate", expireDate)
            // The upload date is written as both mtime and uploadDate when present.
            mTime?.takeIf { it.isNotBlank() }?.let { upload ->
                put("mtime",  upload)
                put("uploadDate",  upload)
            }
            if (isCombine) put("combine", JSONObject().apply {
                put("combineId", combineId)
                put("combineNum", 2)
                put("combineTime", combineTime)
            })
        }
        return SendMessageItem().apply {
            toUserId = VoiceAssistantTaskFragment.BOT_ID
            msgType  =  8
            isVideo  =  true
            this.msgLen = msgLen
            size = msgSize.toString()
            content = FlutterMultiLangModel.getFormattedText("small_video_content", null) ?: SendMessageItem.FILE_NORMAL_CONTENT
            important =  false
            traceless =  false
            sendTime= date
            msgId =  UUID.randomUUID().toString()
            param =  obj.toString()
        }
    }
    /** 选择 tt 文件后以占位附件加入待发送列表，并记录文件信息。 */
    private fun addTtFileAttachments(files: ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>?) {
        // Null or empty results do nothing.
        if (files.isNullOrEmpty()) {
            return
        }

        // These files cannot join images, so the whole selection is dropped silently while any
        // image is attached.
        if (hasImageAttachments()) {
            return
        }
        for (attachment in pendingAttachments) {
            if (attachment.kind != VoiceAssistantPendingAttachment.Kind.FILE) continue
            if (!attachment.thumbnailUrl.isNullOrEmpty()) continue
            if (attachment.filePath.startsWith("tt:")) {
                attachment.filePath.removePrefix("tt:").trim().length
            }
        }
        val toAdd = mutableListOf<VoiceAssistantPendingAttachment>()
        // Only files and videos count. Example: with 9 files attached and 3 picked, 1 is added;
        // items without a fileId are skipped without using a slot.
        var remainingSlots = 10 - countVisibleAttachments()
        for (item in files) {
            if (remainingSlots <= 0) break
            val fileId = item.fileId?.takeIf { it.isNotEmpty() } ?: continue
            // The name falls back to the fileId, and a missing size to 0.
            val fileName = item.name?.takeIf { it.isNotEmpty() } ?: fileId
            val fileSize = item.size?.takeIf { it.isNotEmpty() } ?: "0"
            // There is no local file, so filePath gets a tt: prefix; isAttachmentUnavailable and
            // previewAttachment recognise it and use the server id instead.
            val attachment=VoiceAssistantPendingAttachment(VoiceAssistantPendingAttachment.Kind.FILE, "tt:" + fileId, fileName, VoiceAssistantPendingAttachment.formatFileSize(fileSize.toLong()).orEmpty())
            attachment.thumbnailUrl = fileId
            attachment.uploadToken = item.ext.orEmpty()
            attachment.thumbnailPath = fileName
            // Fields follow the uploaded layout read by sendSingleLocalVideoMessage and
            // buildAiMultiFileItems, and compressed true with progress 100 marks them as already
            // uploaded, so uploadPendingAttachments leaves them alone.
            attachment.fileId = fileSize
            // position keeps the picker's ftype, which buildAiMultiFileItems then reuses instead
            // of deriving one.
            attachment.position = item.ftype
            attachment.fileSize = item.expireDate
            attachment.compressed = true
            attachment.progress = 100
            attachment.cancelled = false
            attachment.hidden = false
            toAdd.add(attachment)
            remainingSlots--
        }

        if (toAdd.isEmpty()) {
            return
        }

        pendingAttachments.addAll(toAdd)
        refreshAttachmentList("TT_FILES_SELECT added=${toAdd.size}",toAdd)
    }
    /** 本地文件选择回调：在 IO 线程筛选文件并生成附件，回到主线程批量加入。 */
    private fun dispatchLocalFiles(list: List<YzjFile>) {
        // Runs the file checks, video probing and image validation on the IO executor; results are
        // added on the UI thread only if the fragment is still attached and the adapter exists.
        OCDThreadUtils.ioExecutorService.execute {
            val toAdd = mutableListOf<VoiceAssistantPendingAttachment>()
            // Only files and videos use the 10 slots; images from the file explorer are limited
            // only by size.
            var remainingSlots = (10 - countVisibleAttachments()).coerceAtLeast( 0)
            var filteredOverLimitImageCount = 0
            var fileGroupKind: VoiceAssistantPendingAttachment.Kind? = null
            list.forEach { file ->
                val path = file.path?.takeIf { it.isNotEmpty() } ?: return@forEach
                val local = File(path)
                if (!local.isFile || !local.exists()) return@forEach
                val fileKind = resolveAttachmentKind(path)
                // Images over 20 MB or above 12000 px per side are counted for the limit toast and
                // skipped.
                if (fileKind == VoiceAssistantPendingAttachment.Kind.IMAGE && needsCompression(path)) {
                    filteredOverLimitImageCount++
                    return@forEach
                }
                // Attached kinds decide first: with images attached only images pass, with files
                // or videos attached only files and videos pass.
                val hasImageGroup = pendingAttachments.any { it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE }
                val hasFileGroup = pendingAttachments.any { isFileOrVideo(it.kind) }
                if (hasImageGroup && isFileOrVideo(fileKind)) return@forEach
                if (hasFileGroup && fileKind == VoiceAssistantPendingAttachment.Kind.IMAGE) return@forEach
                // With nothing attached, the first accepted item fixes the group. Example: picking
                // a.pdf, b.jpg and c.mp4 into an empty strip keeps a.pdf and c.mp4, since FILE and
                // VIDEO form one group, and drops b.jpg.
                if (!hasImageGroup && !hasFileGroup) {
                    if (fileGroupKind == null) fileGroupKind = fileKind
                    else if (!isSameKindGroup(fileKind, fileGroupKind)) return@forEach
                }
                if (isFileOrVideo(fileKind)) {
                    if (remainingSlots <= 0) return@forEach
                    remainingSlots--
                }
                toAdd.add(createPendingAttachment(local, fileKind))
            }

            fragment.activity?.runOnUiThread {
                if (!fragment.isAdded) return@runOnUiThread
                attachmentAdapter ?: return@runOnUiThread
                if (filteredOverLimitImageCount > 0) ToastUtils.showShortToastText(fragment.requireActivity(), FlutterMultiLangModel.getTextByKey("pa_upload_select_image_limit"))
                if (toAdd.isEmpty()) return@runOnUiThread
                pendingAttachments.addAll(toAdd)
                refreshAttachmentList("REQ_ASSISTANT_LOCAL_EXPLORER added=${toAdd.size}",toAdd)
            }
        }
    }
    /** 输入框当前文字是否可发送。 */
    private val hasSendableInput: Boolean
        get() {
            val text = binding.etInput.text?.toString().orEmpty()
            return hasSendableContent(text)
        }
    /** 是否已选择专家。 */
    private val hasSelectedExpert: Boolean
        get() = selectedExpert != null
    /** 跳转到专家页。 */
    private fun openExpertPage() {
        // Does nothing while the activity is finishing.
        val ac = fragment.activity ?: return
        if (ac.isFinishing) return
        // 打开专家页前先收起附件面板
        showFileAttachmentPanel(false)
        ExpertRouter.open(ac)
    }
    /**
     * No-op when the state is unchanged; otherwise updateAttachmentStrip shows or clears the panel
     * below the chips.
     */
    private fun setQuickEntryExpanded(expanded: Boolean) {
        if (isExpanded == expanded) return
        isExpanded = expanded
        updateAttachmentStrip()
    }
    /**
     * Keeps only the first captured value until restoreFooter clears footerCaptured.
     */
    private fun saveFooterVisibility(view: View) {
        if (footerCaptured) return
        savedFooterVisibility = view.visibility
        footerCaptured = true
    }
    private var quickEntries: List<QuickEntryItem> = emptyList()
    private var cursorVisible = false
    private var toggleState = false
    private var anchorY: Float = 0f
    /**
     * Decides the strip group of a path. mp4 and mov count as video only when the container's MIME
     * type agrees; an image extension counts as image only when DocumentUtils validates the file,
     * so a broken png becomes FILE.
     */
    private fun resolveAttachmentKind(path: String): VoiceAssistantPendingAttachment.Kind {
        if (isVideoFile(path)) return VoiceAssistantPendingAttachment.Kind.VIDEO
        val ext = FilenameUtils.getExtension(path).lowercase()
        return if (DocumentUtils.isImageFile(ext) && DocumentUtils.isValidImage(path)) {
            VoiceAssistantPendingAttachment.Kind.IMAGE
        } else {
            VoiceAssistantPendingAttachment.Kind.FILE
        }
    }
    /**
     * 底部已选附件条预览：交给 [ChatFilePresent.openFile] 打开。
     */
    private fun previewAttachment(activity: Activity, attachment: VoiceAssistantPendingAttachment) {
        // Builds a FileMsgEntity from the server fields the upload stored and lets ChatFilePresent
        // open it. The id comes from thumbnailUrl or, for tt placeholders, from the path without
        // its prefix; with neither there is nothing to open.
        val fileId = attachment.thumbnailUrl?.takeIf { it.isNotEmpty() }
            ?: attachment.filePath.removePrefix("tt:").trim().takeIf { it.isNotEmpty() }
            ?: return
        val timeText = attachment.errorText?.takeIf { it.isNotEmpty() } ?: ""
        val fm = FileMsgEntity().apply {
            // msgType 15 when the upload marked the file as encrypted (loaded), otherwise 8; msgId
            // is a synthetic value built from the file id.
            msgType = if (attachment.loaded) 15 else 8
            msgId = "pa_strip_preview_${fileId}"
            groupId = fragment.taskId
            this.fileId = fileId
            this.ext = attachment.uploadToken?.takeIf { it.isNotEmpty() }
                ?: FilenameUtils.getExtension(attachment.fileName).lowercase()
            name = attachment.thumbnailPath?.takeIf { it.isNotEmpty() }
                ?: attachment.fileName
            size = attachment.fileId?.takeIf { it.isNotEmpty() } ?: ""
            sendTime = timeText
            uploadDate = timeText
            expireDate = attachment.fileSize
        }
        chatFilePresent.openFile(activity, fm)
    }
    private fun applyExpertMarkBlocks(
        content: String?,
        blocks: List<MarkBlock>,
        isLoading: Boolean,
        userName: String?,
        expert: ExpertChatBridge.SelectedExpert?,
    ) {
        // Moves mark-block starts past the text that precedes the user's words in the sent
        // content: the expert prefix, then name followed by a colon and space as
        // joinLabelAndContent wrote it.
        if (blocks.isEmpty() || content.isNullOrEmpty()) return
        val prefix = AssistantExpertContentHelper.buildExpertPrefix(expert)
        // Example: no expert prefix, name Search and content Search: hello give offset 8, so a
        // block that started at 0 in the input starts at 8 in the sent text.
        var offset = if (prefix.isNotEmpty() && content.startsWith(prefix)) prefix.length else 0
        val name = userName.orEmpty()
        if (name.isNotEmpty()) {
            val userPrefix = "$name: "
            val body = content.substring(offset)
            if (body.startsWith(userPrefix)) {
                offset += userPrefix.length
            }
        }
        val hasOuterTail = blocks.any { it.type == "entry" || it.type == "cue" || it.type == "expert" }
        // Without isLoading and without an entry, cue or expert block the starts are left
        // unchanged.
        if (!isLoading && !hasOuterTail) return
        AssistantExpertContentHelper.shiftBlockStarts(blocks, offset)
    }
    /** 只按纵向范围判断；波形区域尚未布局（位置为 0）时视为命中 */
    private fun isPointInWaveDialog(rawX: Float, rawY: Float): Boolean {
        // Without a dialog or its wave layout every point counts as outside, so a move while
        // recording arms the cancel.
        val dialog = waveDialog ?: return false
        val layout = dialog.waveLayout ?: return false
        val loc = IntArray(2)
        layout.getLocationOnScreen(loc)
        val top = loc[1].toFloat()
        val bottom = layout.height + top
        if (top == 0f || bottom == 0f) return true
        return rawY >= top && rawY <= bottom
    }
    private fun appendLocalMessage(activity: VoiceAssistantTaskFragment?, record: SendMessageItem) {
        // Inserts an outgoing message into the chat list as a received-form item with syncFlag 0;
        // used only on the SendMsgManager fallback path of sendMultiFileMessage.
        val recv = record.changeToRec(null)
        recv.groupId = record.groupId
        recv.syncFlag = 0
        activity?.chatAdapter?.insertMessage(recv, false, false)
        YZJLog.error("VoiceAssistantInputCtl", "appendLocalIfPossible: msgType=${recv.msgType}, clientMsgId=${recv.clientMsgId}, msgId=${recv.msgId}") }
    // ======================== Window Insets ========================

    /**
     * 键盘高度超过阈值且输入框有焦点时滚动到焦点位置，否则清除列表底部内边距
     */
    private fun onImeInsetsChanged(
        minKeyboardHeight: Int,
        controller: VoiceAssistantInputController,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Reacts to a keyboard opened for a field elsewhere in the fragment, such as one inside
        // the list; the bottom input bar itself is handled by applyWindowInsets.
        val imeInsets =
            insets.getInsets(WindowInsetsCompat.Type.ime())
        val keyboardHeight = imeInsets.bottom
        // True only when the keyboard is taller than the 100dp threshold and focus is inside the
        // fragment but outside the bottom input area.
        val hasFocused =
            keyboardHeight > minKeyboardHeight && controller.hasInputFocus() && !controller.isInputAreaFocused()

        if (hasFocused) {
            v.post {
                controller.scrollToFocusedView(keyboardHeight)
            }
        } else {
            // Clears the bottom padding that scrollToFocusedView may have added to the chat list.
            controller.binding.recyclerView.setPadding(
                controller.binding.recyclerView.paddingLeft,
                controller.binding.recyclerView.paddingTop,
                controller.binding.recyclerView.paddingRight,
                0
            )
        }
        return insets
    }
    // ======================== Skin ========================

    private fun applySkinColors() {
        // Re-applies skin colours to the bar and the attachment menu; enterVoiceMode and bindView
        // call it. Needs an attached activity to load the menu icons.
        val activity = fragment.activity ?: return

        val skin = SkinManager
        val textPrimary = skin.getColor(R.color.text_common_base_1)
        val textSecondary = skin.getColor(R.color.text_common_base_2)

        binding.etInput.setTextColor(textPrimary)

        // A selected quick entry redraws its chip; otherwise the chip row is rebuilt so the chips
        // take the new colours.
        if (pendingQuickEntry != null) {
            refreshSelectedQuickEntry()
        } else if (quickEntries.isNotEmpty()) {
            renderQuickEntryChips()
        }

        applyInputBackground()

        binding.tvVoiceButton.setTextColor(textSecondary)
        binding.etInput.setHintTextColor(textSecondary)

        // The large-input entry uses the skin's drawable only when one exists; otherwise the
        // current image stays.
        val skinEnterDrawable =
            skin.getDrawable(R.drawable.selector_message_img_bigger)
        skinEnterDrawable?.let {
            binding.ivEnterBigInput.setImageDrawable(it)
        }

        // imvCallKeyboard 键盘图标
        binding.imvCallKeyboard.imageTintList =
            android.content.res.ColorStateList.valueOf(textPrimary)

        // 麦克风/附件图标（使用 textPrimary）
        binding.imvSwitchVoice.imageTintList =
            android.content.res.ColorStateList.valueOf(textPrimary)
        binding.imvSwitchFile.imageTintList =
            android.content.res.ColorStateList.valueOf(textPrimary)
        binding.layoutAssistantAttachCamera
            .background = skin.getDrawable(R.drawable.bg_voice_assistant_attach_file_item)

        binding.tvAssistantAttachCamera.setTextColor(textPrimary)
        // Menu icons are loaded, tinted with the primary text colour and set as top compound
        // drawables of each menu label.
        val assistantCameraDrawable = AppCompatResources.getDrawable(activity, R.drawable.icon_assistant_input_camera)
        if (assistantCameraDrawable != null) {
            DrawableCompat.setTint(assistantCameraDrawable, textPrimary)
            binding.tvAssistantAttachCamera.setCompoundDrawablesRelativeWithIntrinsicBounds(null, assistantCameraDrawable, null, null)
        }

        binding.layoutAssistantAttachPicture
            .background = skin.getDrawable(R.drawable.bg_voice_assistant_attach_file_item)

        binding.tvAssistantAttachPicture.setTextColor(textPrimary)
        val assistantPictureDrawable = AppCompatResources.getDrawable(activity, R.drawable.icon_assistant_input_picture)
        if (assistantPictureDrawable != null) {
            DrawableCompat.setTint(assistantPictureDrawable, textPrimary)
            binding.tvAssistantAttachPicture.setCompoundDrawablesRelativeWithIntrinsicBounds(null, assistantPictureDrawable, null, null)
        }

        binding.layoutAssistantAttachLocalFile
            .background = skin.getDrawable(R.drawable.bg_voice_assistant_attach_file_item)

        binding.tvAssistantAttachLocalFile.setTextColor(textPrimary)
        val assistantLocalDrawable = AppCompatResources.getDrawable(activity, R.drawable.icon_assistant_input_folder)
        if (assistantLocalDrawable != null) {
            DrawableCompat.setTint(assistantLocalDrawable, textPrimary)
            binding.tvAssistantAttachLocalFile.setCompoundDrawablesRelativeWithIntrinsicBounds(null, assistantLocalDrawable, null, null)
        }

        binding.layoutAssistantAttachTtFile
            .background = skin.getDrawable(R.drawable.bg_voice_assistant_attach_file_item)

        binding.tvAssistantAttachTtFile.setTextColor(textPrimary)
        val assistantTtDrawable = AppCompatResources.getDrawable(activity, R.drawable.icon_assistant_input_ttflie)
        if (assistantTtDrawable != null) {
            DrawableCompat.setTint(assistantTtDrawable, textPrimary)
            binding.tvAssistantAttachTtFile.setCompoundDrawablesRelativeWithIntrinsicBounds(null, assistantTtDrawable, null, null)
        }

        // The Shimo and expert rows draw their icons on separate ImageViews, so their backgrounds
        // and compound drawables are cleared.
        binding.layoutAssistantAttachShimo.background = null
        binding.tvAssistantAttachShimo.setTextColor(textPrimary)
        binding.tvAssistantAttachShimo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        binding.ivAssistantAttachShimo.setImageResource(R.drawable.icon_assistant_pop_shimo)
        binding.ivAssistantAttachShimo.imageTintList = android.content.res.ColorStateList.valueOf(textPrimary)
        binding.ivAssistantAttachShimoArrow.imageTintList =
            android.content.res.ColorStateList.valueOf(textPrimary)

        binding.layoutAssistantAttachExpert.background = null
        binding.tvAssistantAttachExpert.apply {
            text = ExpertLangHelper.getLocalizedString("ai_assistant_expert_try")
            setTextColor(textPrimary)
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        binding.ivAssistantAttachExpert.setImageResource(R.drawable.ic_expert_attach_hat)
        binding.ivAssistantAttachExpert.imageTintList = android.content.res.ColorStateList.valueOf(textPrimary)
        binding.ivAssistantAttachExpertArrow.imageTintList =
            android.content.res.ColorStateList.valueOf(textPrimary)

        // 分割线统一使用 zhiji_divider_light
        val divider = skin.getColor(R.color.zhiji_divider_light)
        binding.dividerVoiceAssistantUnderAttachments.setBackgroundColor(divider)
        binding.dividerVoiceAssistantUnderSelectedQuickEntry.setBackgroundColor(divider)
    }
    /**
     * 清除已选快捷入口，并按焦点、输入内容和附件状态刷新输入区
     */
    internal fun refreshInputState() {
        // Called after most attachment and input changes. Clearing the quick entry here means any
        // attachment refresh or upload progress also drops a selected entry.
        pendingQuickEntry = null
        refreshSelectedQuickEntry()
        hideTipView()
        // With the keyboard up and text or attachments present, the default quick actions stay
        // hidden and only the dividers are refreshed; otherwise updateBottomViews rebuilds the
        // bottom area.
        if (cursorVisible && (!binding.etInput.text.isNullOrBlank() || pendingAttachments.isNotEmpty())) {
            binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
            updateIconVisibility()
        } else {
            updateBottomViews()
        }
    }
    private fun resetAnchorPosition() {
        // NaN marks no known finger position; showRecordDialog checks for it before replaying the
        // cancel-area test.
        anchorX = Float.NaN
        anchorY = Float.NaN
    }
    /** 构建待发送附件项，文件名过长时截断。 */
    private fun createPendingAttachment(
        file: File,
        kind: VoiceAssistantPendingAttachment.Kind,
    ): VoiceAssistantPendingAttachment {
        // Display names are cut to 12 characters for images and 14 for other kinds plus an
        // ellipsis. Example: holiday_photo_big.jpg becomes holiday_phot…, while the full path
        // stays in filePath.
        val maxNameLen = if (kind == VoiceAssistantPendingAttachment.Kind.IMAGE) 12 else 14
        val displayName = file.name.let { n ->
            if (n.length > maxNameLen) n.substring(0, maxNameLen) + "\u2026" else n
        }
        return VoiceAssistantPendingAttachment(
            kind,
            file.absolutePath,
            displayName,
            VoiceAssistantPendingAttachment.formatFileSize(file.length()) ?: "",
        )
    }
    // ======================== Quick Entry Bar ========================

    /** 按单行宽度将快捷入口分成多行 */
    private fun layoutQuickEntryRows(
        container: ViewGroup,
        ctx: Context,
        entries: List<QuickEntryItem>,
        chipGap: Int,
    ): List<List<QuickEntryItem>> {
        // Splits entries into rows by adding chips to container and measuring it; container only
        // serves as a probe and is emptied at the end. chipGap is handed to fitsInSingleRow as the
        // row width.
        val result = mutableListOf<List<QuickEntryItem>>()
        var currentRow = mutableListOf<QuickEntryItem>()
        container.removeAllViews()
        for (item in entries) {
            container.addView(createQuickEntryChip(ctx, item))
            // A chip that overflows a non-empty row starts the next row; a chip too wide even
            // alone still forms its own row.
            if (currentRow.isNotEmpty() && !fitsInSingleRow(container, chipGap)) {
                result.add(currentRow)
                currentRow = mutableListOf(item)
                container.removeAllViews()
                container.addView(createQuickEntryChip(ctx, item))
            } else {
                currentRow.add(item)
            }
        }
        container.removeAllViews()
        if (currentRow.isNotEmpty()) result.add(currentRow)
        return result
    }
    private var iconStatus: InputIconStatus = InputIconStatus.KEYBOARD_STATUS
    private var lastActionTime2: Long = 0L
    private var pendingJob: Job? = null
    /**
     * Handles window insets of the bottom container: sets its bottom padding for keyboard or
     * navigation bar and updates cursor, tips and layout when the keyboard opens or closes.
     * imeThreshold is 100dp, so smaller IME insets count as closed.
     */
    private fun applyWindowInsets(imeThreshold: Int, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeLayoutId = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navBarLayoutId = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val shouldFollowIme = shouldFollowIme()
        // Outside a dialog the padding follows the larger of keyboard and navigation bar; inside a
        // dialog it is the keyboard alone. Example: ime 900 and nav 48 give 900, and with the
        // keyboard closed 48.
        val keyboardPadding = if (fragment.isOutsideDialog()) {
            if (shouldFollowIme) max(imeLayoutId, navBarLayoutId) else navBarLayoutId
        } else {
            imeLayoutId
        }
        YZJLog.error(
            "VoiceAssistantInputCtl",
            "onApplyWindowInsets imeBottom=$imeLayoutId navBottom=$navBarLayoutId followIme=$shouldFollowIme keyboardBottom=$keyboardPadding"
        )

        // While the unread sheet is showing, the keyboard is treated as closed: the cursor state
        // resets and only the navigation-bar padding is applied.
        if (!shouldFollowIme) {
            if (cursorVisible) {
                cursorVisible = false
                updateContainerLocation(false)
            }
            if (view.paddingBottom != keyboardPadding) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, keyboardPadding)
                view.requestLayout()
            }
            return insets
        }

        // 键盘弹起但焦点不在本页面时忽略
        if (imeLayoutId > imeThreshold && !hasInputFocus()) {
            YZJLog.error("VoiceAssistantInputCtl", "softInput show focus no in Fragment ignore..")
            return insets
        }

        // Previous cursor and padding values are kept to detect a keyboard change and a padding
        // change below.
        val prevCursor = cursorVisible
        val prevPadding = view.paddingBottom

        if (imeLayoutId > imeThreshold) {
            // 键盘弹起
            cursorVisible = true
            YZJLog.error("VoiceAssistantInputCtl", "softInput show height: $imeLayoutId，focus in fragment")
            binding.etInput.run {
                // The text cursor shows only in the VOICE and SEND layouts.
                isCursorVisible = (iconStatus != InputIconStatus.STOP_STATUS) &&
                        (iconStatus != InputIconStatus.KEYBOARD_STATUS)
                updateBottomViews()
            }
            // Focus inside the fragment but outside the input area hides the bottom bar, so the
            // keyboard serves that other field.
            if (hasInputFocus() && !isInputAreaFocused()) {
                binding.relayoutBottomContainer.visibility = View.GONE
            }
        } else {
            // 键盘收起
            cursorVisible = false
            YZJLog.error("VoiceAssistantInputCtl", "softInput invisible")
            binding.etInput.isCursorVisible = false

            // The quick-command tips stay up when a quick entry is selected.
            if (pendingQuickEntry == null) {
                hideTipView()
            }

            if (prevCursor) {
                updateBottomViews()
            }
            // The bottom bar comes back when the chat has no messages or no adapter yet.
            if (fragment.chatAdapter?.msgList.isNullOrEmpty()) {
                binding.relayoutBottomContainer.visibility = View.VISIBLE
            }
        }

        // 键盘弹起或收起状态变化
        val cursorChanged = prevCursor != cursorVisible
        // When the keyboard opened or closed, the icon status is recomputed from the text, but
        // only from the VOICE or SEND layout.
        if (cursorChanged && (iconStatus == InputIconStatus.VOICE_STATUS || iconStatus == InputIconStatus.SEND_STATUS)) {
            updateIconStatusForText(binding.etInput.text?.toString().orEmpty())
            updateInputLayout()
        }

        updateContainerLocation(cursorVisible)

        // The remaining steps run only when the padding changes, which is the case right after the
        // keyboard opens or closes.
        if (prevPadding != keyboardPadding) {
            YZJLog.error(
                "VoiceAssistantInputCtl",
                "adjust root paddingBottom: $prevPadding -> $keyboardPadding"
            )
            // 只有在有焦点的 EditText 时才保持焦点
            val isImeShowing = imeLayoutId > imeThreshold
            val shouldKeepFocus = isImeShowing && isInputAreaFocused()
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, keyboardPadding)
            view.requestLayout()
            view.invalidate()
            // After relayout, focus is restored to the main input only if it was lost and the bar
            // is still visible, which keeps the keyboard open.
            if (imeLayoutId > imeThreshold && shouldKeepFocus) {
                view.post {
                    // 二次确认：只有在布局稳定后仍然在显示主输入框时才恢复焦点
                    if (!binding.etInput.hasFocus() && binding.relayoutBottomContainer.visibility == View.VISIBLE) {
                        YZJLog.error(
                            "VoiceAssistantInputCtl",
                            "restore focus to main input after layout to prevent keyboard dismiss"
                        )
                        binding.etInput.requestFocus()
                    }
                }
            }
            
            // 键盘刚弹起时停止语音
            if (cursorVisible && !prevCursor) {
                // Recording stops when the keyboard has just opened.
                stopVoiceWithReason("softInput show")
            }
            // Posted so the fixed header scrolls after the new padding is laid out.
            view.post {
                fragment.chatAdapter?.scrollFixedHeader(imeLayoutId > imeThreshold)
            }
        }

        return insets
    }
    /**
     * Places the keyboard icon and send button of the keyboard layout; updateInputLayout passes
     * whether attachments exist. With them, the send button sits at the end and the keyboard icon
     * 8dp to its left; without them both align to the parent end with a 16dp margin.
     */
    private fun updateInputRowLayout(hasPrimaryQuickEntry: Boolean) {
        val bind = binding
        val sendLayoutParams = bind.imvCallKeyboard.layoutParams as? RelativeLayout.LayoutParams ?: return
        val sendBtnLayoutParams = bind.imvEditInputSend.layoutParams as? RelativeLayout.LayoutParams ?: return
        val ctx = fragment.context ?: return
        val horizontalMargin = DensityUtil.dip2px(ctx, 16f)
        val gap = DensityUtil.dip2px(ctx, 8f)

        if (hasPrimaryQuickEntry) {
            sendBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
            sendBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            sendBtnLayoutParams.addRule(RelativeLayout.START_OF, 0)
            sendBtnLayoutParams.setMargins(0, 0, horizontalMargin, 0)

            sendLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
            sendLayoutParams.addRule(RelativeLayout.START_OF, R.id.imv_edit_input_send)
            sendLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            sendLayoutParams.setMargins(0, 0, gap, 0)
        } else {
            applyFullWidthRule(sendLayoutParams, horizontalMargin)
            applyFullWidthRule(sendBtnLayoutParams, horizontalMargin)
        }

        bind.imvCallKeyboard.layoutParams = sendLayoutParams
        bind.imvEditInputSend.layoutParams = sendBtnLayoutParams
    }
    /**
     * Drops the keyboard, focus and bottom padding and puts the bar back into its no-keyboard
     * position; returns early before bindView.
     */
    private fun resetInputState() {
        if (!::binding.isInitialized) {
            return
        }
        val bind = binding
        cursorVisible = false
        hideSoftInput()

        bind.etInput.clearFocus()
        bind.etInput.isCursorVisible = false

        val container = bind.relayoutBottomContainer
        container.setPadding(
            container.paddingLeft,
            container.paddingTop,
            container.paddingRight,
            0
        )
        updateContainerLocation(false)
        updateBottomViews()
    }
    /**
     * Hides the keyboard using the input's window token; requireContext throws if the fragment is
     * detached.
     */
    internal fun hideSoftInput() {
        val imm = ContextCompat.getSystemService(
            fragment.requireContext(),
            InputMethodManager::class.java
        )
        imm?.hideSoftInputFromWindow(
            binding.etInput.windowToken,
            0
        )
    }
    /**
     * Pulls the voice button container up by 20dp when the expert panel shows; resetInput passes
     * false, and the layout params are written only when the margin changes.
     */
    private fun updateVoiceButtonMargin(showExpertPanel: Boolean) {
        val container = binding.voiceButtonContainer
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val targetTopMargin = if (showExpertPanel) {
            -fragment.resources.getDimensionPixelSize(R.dimen.dp20)
        } else {
            0
        }
        if (params.topMargin != targetTopMargin) {
            params.topMargin = targetTopMargin
            container.layoutParams = params
        }
    }
    /**
     * Hides the dialog but keeps the instance for the next recording.
     */
    private fun dismissWaveDialog() {
        waveDialog?.dismiss()
        resetAnchorPosition()
        recording = false
    }
    private fun applyEntryContent(
        title: String,
        content: String,
        blocks: MutableList<MarkBlock>,
        resolvedEntry: QuickEntryItem?,
        source: String?,
        expert: ExpertChatBridge.SelectedExpert?,
        useAgentMention: Boolean
    ) {
        // The three helpers run in this order on the same blocks list; the entry block is attached
        // before applyExpertMarkBlocks shifts starts, and the summon-expert block is inserted
        // after the shift.
        AssistantQuickEntryContentHelper.attachEntryBlock(title, blocks, resolvedEntry)
        applyExpertMarkBlocks(content, blocks, useAgentMention, source, expert)
        AssistantExpertContentHelper.insertSummonExpertBlock(content, blocks, expert)
    }
    /**
     * Gives chips a 4dp elevation; the shadow colour setters exist only from API 28, so older
     * devices keep the default shadow colour.
     */
    private fun applyChipElevation(chip: View) {
        val density = chip.context
        val elevation = DensityUtil.dip2px(density, 4f).toFloat()
        chip.elevation = elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val shadowColor = ContextCompat.getColor(
                chip.context,
                R.color.zhiji_chip_elevation_shadow
            )
            chip.outlineSpotShadowColor = shadowColor
            chip.outlineAmbientShadowColor = shadowColor
        }
    }
    /**
     * Returns how many leading entries fit in one row of width gap. Each prefix is probed with a
     * more button unless it is the whole list. Example: with 5 entries, if chips 0..2 plus more
     * fit and 0..3 plus more do not, 3 are visible and 2 go behind more.
     */
    private fun computeQuickEntryFoldCount(
        probeLayout: ViewGroup,
        context: Context,
        items: List<QuickEntryItem>,
        gap: Int
    ): Int {
        var fitCount = 0
        for (i in items.indices) {
            probeLayout.removeAllViews()
            for (j in 0..i) {
                probeLayout.addView(createQuickEntryChip(context, items[j]))
            }
            if (i < items.lastIndex) {
                probeLayout.addView(
                    createQuickButton(
                        context,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_quick_entry_more"),
                        false,
                        {}
                    )
                )
            }
            // The loop stops at the first prefix that wraps, since longer prefixes cannot fit
            // either.
            if (!fitsInSingleRow(probeLayout, gap)) {
                break
            }
            fitCount = i + 1
        }
        probeLayout.removeAllViews()
        return fitCount
    }
    /**
     * Hides the quick-command panel and refreshes the chips and chat header only when it was
     * visible, so repeated calls cost nothing.
     */
    private fun hideTipView() {
        if (!::binding.isInitialized) {
            return
        }
        val bind = binding
        if (bind.layoutVoiceSecondaryQuickCommandsPanel.visibility == View.VISIBLE) {
            bind.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.GONE
            updateQuickEntryVisibility()
            updateChatAdapterState()
        }
    }
    private fun isVoiceEntryAvailable(): Boolean {
        // Long press and input touches start voice only while the input is idle and empty and no
        // recording runs.
        return isIdleInputEmpty() && !recording
    }
    /**
     * Cuts scheme text to the team limit from getMaxTextLength with a toast; with limit 5000, a
     * 6000-character text keeps its first 5000 characters.
     */
    private fun truncateSchemeContent(text: String): String {
        val max = getMaxTextLength()
        if (text.length <= max) {
            return text
        }
        ToastUtils.showShortToastById(
            fragment.activity,
            R.string.ai_assistant_scheme_content_truncated_tip
        )
        return text.substring(0, max)
    }
    /**
     * Clears the alignment rules and pins the view to the parent end, vertically centred, with the
     * given end margin.
     */
    private fun applyFullWidthRule(params: RelativeLayout.LayoutParams, horizontalMargin: Int) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        params.addRule(RelativeLayout.START_OF, 0)
        params.setMargins(0, 0, horizontalMargin, 0)
    }
    /**
     * Inside a dialog the bar always follows the keyboard; outside it does so unless the unread
     * sheet is showing, and a missing activity counts as following.
     */
    private fun shouldFollowIme(): Boolean {
        if (!fragment.isOutsideDialog()) {
            return true
        }
        val manager = fragment.activity?.supportFragmentManager ?: return true
        return !AssistantUnreadSheetDialogFragment.isShowing(manager)
    }
    /**
     * When the skill cue was already inserted (appendToInput), the input text is left as is and
     * only the icon status follows displayContent.
     */
    private fun setInputText(content: String, appendToInput: Boolean, displayContent: String) {
        if (!appendToInput) {
            binding.run {
                etInput.setText(content)
                etInput.setSelection(content.length)
            }
        }
        updateIconStatusForText(displayContent)
        updateInputLayout()
        showInputBox()
    }
    /**
     * Aligns the large-input entry with the top of anchor and places it start-of startAboveId, or
     * at the parent end when that id is 0.
     */
    private fun anchorRelativeTo(
        lp: RelativeLayout.LayoutParams,
        anchor: View,
        marginEnd: Int,
        startAboveId: Int = 0
    ) {
        lp.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        lp.addRule(RelativeLayout.ALIGN_TOP, anchor.id)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        lp.addRule(RelativeLayout.START_OF, 0)
        if (startAboveId != 0) {
            lp.addRule(RelativeLayout.START_OF, startAboveId)
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
        }
        lp.setMargins(0, 0, marginEnd, 0)
    }
    /**
     * Despite the name, true means reject: files over 20 MB (20971520 bytes, 20 × 1024 × 1024) or
     * images wider or taller than 12000 px. Example: an 8000 × 13000 image is rejected. A missing
     * file gives false.
     */
    private fun needsCompression(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.isFile || !file.exists()) {
            return false
        }
        val fileSize = file.length()
        if (fileSize > maxAttachmentBytes) {
            return true
        }
        val size = FunctionUtil.getImageSize(filePath)
        return size[0] > 12000 || size[1] > 12000
    }
    /**
     * True when a file or video must be previewed by server id: tt placeholders always, and
     * uploaded items whose local file is gone but whose server id exists. Images and
     * never-uploaded items give false.
     */
    private fun isAttachmentUnavailable(item: VoiceAssistantPendingAttachment): Boolean {
        if (!isFileOrVideo(item.kind)) {
            return false
        }
        if (item.filePath.startsWith("tt:")) {
            return true
        }
        if (!item.compressed) {
            return false
        }
        val file = File(item.filePath)
        if (file.isFile && file.exists()) {
            return false
        }
        return !item.thumbnailUrl.isNullOrBlank()
    }
    /**
     * Puts the expert chip at the start of the voice row, before the attach button, and aligns its
     * bottom with the voice button. Only runs while the chip is visible.
     */
    private fun updateSelectedExpertLayout() {
        if (!::binding.isInitialized) {
            return
        }
        val layoutSelectedExpert = binding.layoutSelectedExpert
        if (layoutSelectedExpert.visibility != View.VISIBLE) {
            return
        }
        val params = layoutSelectedExpert.layoutParams as? RelativeLayout.LayoutParams ?: return
        val ctx = fragment.context ?: return
        val startMargin = DensityUtil.dip2px(ctx, 12f)
        val endMargin = DensityUtil.dip2px(ctx, 6f)
        val chipHeight = DensityUtil.dip2px(ctx, 28f)
        val voiceButtonHeight = DensityUtil.dip2px(ctx, 40f)
        // Centres the 28dp chip on the 40dp button: (40 − 28) / 2 dp, for example 18 px at density
        // 3.
        val bottomMargin = ((voiceButtonHeight - chipHeight) / 2).coerceAtLeast(0)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = chipHeight
        params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        params.addRule(RelativeLayout.BELOW, 0)
        params.addRule(RelativeLayout.ALIGN_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tvVoiceButton)
        params.addRule(RelativeLayout.START_OF, R.id.imv_switch_file)
        params.setMargins(startMargin, 0, endMargin, bottomMargin)
        layoutSelectedExpert.layoutParams = params
        layoutSelectedExpert.bringToFront()
    }
    private fun isFileOrVideo(kind: VoiceAssistantPendingAttachment.Kind): Boolean {
        return kind == VoiceAssistantPendingAttachment.Kind.FILE ||
            kind == VoiceAssistantPendingAttachment.Kind.VIDEO
    }
    /**
     * The fragment's root, set in bindView; hasInputFocus looks for any focused view under it.
     */
    private lateinit var fragmentRootView: View
    private var sendMode: SendMode = SendMode.NONE
    /**
     * Elapsed-realtime of the last generating toast, throttled to one per 5 seconds.
     */
    private var lastGeneratingToastTime = 0L
    private val loadTag = "VoiceAssistantInputCtl"
    /**
     * True for any task that is not a draft, so quick entries and their commands are offered only
     * in a new draft conversation.
     */
    private fun isSessionInactive(): Boolean =
        !AssistantTaskSessionStore.isDraftTaskId(fragment.taskId)
    /**
     * Videos without a server id go back to the not-started flags; refreshAttachmentList and
     * onRemove call uploadPendingAttachments right after this, which uploads them.
     */
    private fun resetVideoAttachments() {
        val videoAttachments = pendingAttachments.filter {
            it.kind == VoiceAssistantPendingAttachment.Kind.VIDEO
        }
        if (videoAttachments.isEmpty()) return
        videoAttachments.forEach { attachment ->
            if (attachment.thumbnailUrl.isNullOrBlank()) {
                attachment.compressed = false
                attachment.hidden = false
                attachment.cancelled = false
                attachment.progress = 0
            }
        }
    }
    /**
     * True when the visible text field of the VOICE, SEND or STOP layout spans more than two
     * lines. Before layout lineCount is 0, so newlines are counted: a b c on three lines gives 3
     * and true.
     */
    private fun isInputMultiLine(): Boolean {
        val et = binding.etInput
        if (et.visibility != View.VISIBLE) return false
        val status = iconStatus
        if (status != InputIconStatus.VOICE_STATUS &&
            status != InputIconStatus.SEND_STATUS &&
            status != InputIconStatus.STOP_STATUS
        ) {
            return false
        }
        var visualLines = et.lineCount
        if ((visualLines <= 0) && et.text != null) {
            visualLines = et.text.toString().count { it == '\n' } + 1
        }
        return visualLines > 2
    }
    private fun buildExpertContent(text: String, expert: ExpertChatBridge.SelectedExpert?): String =
        AssistantExpertContentHelper.prependExpertPrefix(text, expert)
    /**
     * Aligns the view top and bottom with anchorView; -1 in the first rule is RelativeLayout.TRUE.
     * When not multi-line the view also sits start-of the send button.
     */
    private fun layoutSendButtonParams(
        params: RelativeLayout.LayoutParams,
        isMultiLine: Boolean,
        marginEndPx: Int,
        anchorView: View,
    ) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END, if (isMultiLine) -1 else 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        params.addRule(RelativeLayout.ALIGN_TOP, anchorView.id)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.id)
        if (!isMultiLine) {
            params.addRule(RelativeLayout.START_OF, R.id.imv_edit_input_send)
        }
        params.setMargins(0, 0, marginEndPx, 0)
    }
    /**
     * Any focused view under the fragment root counts, not only the main input.
     */
    private fun hasInputFocus(): Boolean {
        if (binding.etInput.hasFocus()) return true
        val focused = fragmentRootView.findFocus()
        if (focused != null) {
            YZJLog.error(loadTag, "focus in Fragment: ${focused.javaClass.simpleName}")
            return true
        }
        YZJLog.error(loadTag, "focus no in Fragment")
        return false
    }
    private fun hasInputContent(): Boolean {
        if (cursorVisible) return true
        val text = binding.etInput.text?.toString().orEmpty()
        return text.isNotBlank() || hasPendingAttachments()
    }
    private fun layoutStopButtonParams(
        params: RelativeLayout.LayoutParams,
        anchorView: View,
        marginEndPx: Int,
    ) {
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
        params.addRule(RelativeLayout.ALIGN_TOP, anchorView.id)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorView.id)
        // The second ALIGN_PARENT_END call wins, so the view always ends aligned to the parent end
        // (-1 is RelativeLayout.TRUE).
        params.addRule(RelativeLayout.ALIGN_PARENT_END, -1)
        params.setMargins(0, 0, marginEndPx, 0)
    }
    private fun isInputAreaFocused(): Boolean =
        binding.relayoutBottomContainer.findFocus() != null || binding.etInput.hasFocus()
    /**
     * Rebuilds the bottom area by precedence: an assist send mode hides the quick actions, a
     * non-draft task hides every quick-entry view, and otherwise the chips or the selected entry
     * show, collapsed while the keyboard is up.
     */
    private fun updateBottomViews() {
        if (!::binding.isInitialized) return
        if (sendMode != SendMode.NONE) {
            binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
            setQuickEntryExpanded(false)
            updateIconVisibility()
            return
        }
        if (isSessionInactive()) {
            binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
            binding.layoutVoiceQuickEntryExpandRows.visibility = View.GONE
            setQuickEntryExpanded(false)
            hideTipView()
            binding.layoutSelectedQuickEntry.visibility = View.GONE
            updateIconVisibility()
            return
        }
        if (pendingQuickEntry != null) {
            if (cursorVisible) {
                setQuickEntryExpanded(false)
            }
            updateQuickEntryVisibility()
            refreshSelectedQuickEntry()
            updateIconVisibility()
            return
        }
        if (cursorVisible) {
            setQuickEntryExpanded(false)
        }
        updateQuickEntryVisibility()
        updateIconVisibility()
    }
    /**
     * STOP counts as idle and empty; an open keyboard or the KEYBOARD layout counts as not idle.
     * Example: VOICE layout, keyboard closed and only spaces typed gives true.
     */
    private fun isIdleInputEmpty(): Boolean {
        if (iconStatus == InputIconStatus.STOP_STATUS) return true
        if (cursorVisible) return false
        if (iconStatus != InputIconStatus.VOICE_STATUS &&
            iconStatus != InputIconStatus.SEND_STATUS
        ) {
            return false
        }
        return binding.etInput.text?.toString().orEmpty().isBlank()
    }
    /**
     * Disabled views stay visible at half opacity and stop receiving clicks.
     */
    private fun setViewEnabledState(view: View?, enabled: Boolean) {
        if (view == null) return
        view.isEnabled = enabled
        view.isClickable = enabled
        view.alpha = if (enabled) 1.0f else 0.5f
    }
    private fun quoteSearchFile() {
        // Takes the file queued by the search-file actions, so a second call does nothing, and
        // inserts it with source search.
        val searchFile = AssistantSearchFileActions.takePendingFile() ?: return
        if (!attachAgentProductFiles(listOf(searchFile), "search")) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_quote_failed")
            )
        }
    }
    /**
     * reason is only logged. The order matters: redraw the strip, reset unfinished videos, start
     * uploads for everything not yet uploaded, then refresh the bar and the menu buttons.
     */
    private fun refreshAttachmentList(reason: String, attachments: List<VoiceAssistantPendingAttachment>) {
        YZJLog.error(loadTag, reason)
        attachmentAdapter?.notifyDataSetChanged()
        updateAttachmentStripVisibility()
        resetVideoAttachments()
        uploadPendingAttachments(pendingAttachments)
        refreshInputState()
        refreshPermissionButtons()
    }
    private fun showFileLimitToast() {
        val activity = fragment.activity ?: return
        val template = FlutterMultiLangModel.getTextByKey("fe_file_amount_over_limit")!!
        // The template receives 10 through String.format.
        ToastUtils.showShortToastText(activity, String.format(template, 10))
    }
    private fun applyInputBackground() {
        if (!::binding.isInitialized) return
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            fragment.resources.displayMetrics
        )
        // Rounded 12dp background, coloured by whether the skin is light; a new drawable is
        // created on each call.
        val colorRes = if (!SkinManager.isLightTheme()) R.color.assistant_input_btn_bg else R.color.background_common_4
        val inputBackgroundView = binding.voiceButtonInputBar
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = radius
        drawable.setColor(SkinManager.getColor(colorRes))
        inputBackgroundView.background = drawable
    }
    /** Returns true while a reply is being generated; reminds the user at most every 5 seconds. */
    private fun blockIfGenerating(): Boolean {
        if (generateStatus != AssistantGenerateStatus.generating) return false
        val now = SystemClock.elapsedRealtime()
        // Example: touches at 0 s, 3 s and 6 s while generating toast at 0 s and 6 s, and all
        // three are still blocked.
        if (now - lastGeneratingToastTime >= 5000L) {
            lastGeneratingToastTime = now
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_generating_click_stop")
            )
        }
        return true
    }
    private fun showPictureLimitToast() {
        val activity = fragment.activity ?: return
        val template = FlutterMultiLangModel.getTextByKey("upload_picture_number")!!
        // The template's {number} placeholder is replaced by 10.
        ToastUtils.showShortToastText(activity, template.replace("{number}", "10"))
    }
    /**
     * Builds one quick-entry chip; tapping it runs handleQuickEntryTap and its icon loads
     * asynchronously.
     */
    private fun createQuickEntryChip(context: Context, item: QuickEntryItem): TextView {
        val view = TextView(context)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val horizontalPadding = DensityUtil.dip2px(context, 10f)
        val verticalPadding = DensityUtil.dip2px(context, 6f)
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.compoundDrawablePadding = DensityUtil.dip2px(context, 4f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.background = AppCompatResources.getDrawable(context, R.drawable.bg_voice_assistant_default_quick_btn)
        applyChipElevation(view)
        view.setTextColor(SkinManager.getColor(R.color.zhiji_text_primary))
        view.text = item.localizedName
        // A transparent 16dp placeholder keeps the text from shifting when the icon arrives;
        // applyQuickEntryIcon clears it if the url resolves to empty.
        if (!item.iconUrl.isBlank()) {
            // Transparent placeholder keeps room for the icon until it is loaded
            val iconSize = DensityUtil.dip2px(context, 16f)
            val placeholder: Drawable = ColorDrawable(0)
            placeholder.setBounds(0, 0, iconSize, iconSize)
            view.setCompoundDrawables(placeholder, null, null, null)
        }
        view.setOnClickListener { handleQuickEntryTap(item) }
        applyQuickEntryIcon(view, item.iconUrl)
        return view
    }
    /**
     * The mask over the command panel collapses an expanded list and re-renders the chips, or else
     * hides the quick commands.
     */
    private fun onQuickEntryToggle(view: View) {
        if (isExpanded) {
            setQuickEntryExpanded(false)
            renderQuickEntryChips()
        } else {
            hideTipView()
        }
    }
    /**
     * Rebuilds the chip row: as many entries as fit in one row, then a more or collapse button,
     * and when expanded the remaining entries in rows below.
     */
    private fun renderQuickEntryChips() {
        if (!::binding.isInitialized) return
        val layoutVoiceDefaultQuickActions = binding.layoutVoiceDefaultQuickActions
        val layoutVoiceQuickEntryExpandRows = binding.layoutVoiceQuickEntryExpandRows
        layoutVoiceDefaultQuickActions.removeAllViews()
        layoutVoiceQuickEntryExpandRows.removeAllViews()
        layoutVoiceQuickEntryExpandRows.visibility = View.GONE
        val context = fragment.context ?: return
        val entries = quickEntries
        if (entries.isEmpty()) {
            layoutVoiceDefaultQuickActions.visibility = View.GONE
            setQuickEntryExpanded(false)
            return
        }
        // In an assist send mode the row visibility is left to updateBottomViews.
        if (sendMode == SendMode.NONE) {
            layoutVoiceDefaultQuickActions.visibility = getBottomBarVisibility()
        }
        val measuredWidth = getContentWidth(layoutVoiceDefaultQuickActions)
        // Before layout the row has no width, so the screen width minus padding from
        // resolveAvailableWidth is used as an estimate.
        val rowWidth = if (measuredWidth > 0) measuredWidth else resolveAvailableWidth(layoutVoiceDefaultQuickActions)
        if (rowWidth <= 0) {
            // No usable width yet: render again after the first layout pass
            layoutVoiceDefaultQuickActions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    if (this@VoiceAssistantInputController::binding.isInitialized) {
                        renderQuickEntryChips()
                    }
                }
            })
            return
        }
        if (measuredWidth <= 0) {
            YZJLog.infoWithTag(loadTag, "quickEntry use estimated rowWidth=$rowWidth, wait layout to calibrate")
        }
        // fitsInSingleRow measures the container including its padding, so the padding is added
        // back. Example: 300 px of content and 16 px on each side give 332.
        val fullWidth = layoutVoiceDefaultQuickActions.paddingLeft + rowWidth + layoutVoiceDefaultQuickActions.paddingRight
        // Both computeQuickEntryFoldCount and layoutQuickEntryRows use the chip row as a probe and
        // empty it, so the visible chips must be added after them.
        val visibleCount = computeQuickEntryFoldCount(layoutVoiceDefaultQuickActions, context, entries, fullWidth)
        val visibleEntries = entries.take(visibleCount)
        val hiddenEntries = entries.drop(visibleCount)
        // Expanded, the hidden entries are laid out in FlowLayout1 rows with 8dp spacing below the
        // chip row.
        if (isExpanded && hiddenEntries.isNotEmpty()) {
            val spacing = DensityUtil.dip2px(context, 8f)
            layoutQuickEntryRows(layoutVoiceDefaultQuickActions, context, hiddenEntries, fullWidth)
                .filterNotNull()
                .forEachIndexed { index, rowEntries ->
                    val row = FlowLayout1(context)
                    row.setChildSpacing(spacing)
                    row.setRowSpacing(spacing)
                    row.clipChildren = false
                    row.clipToPadding = false
                    for (item in rowEntries) {
                        row.addView(createQuickEntryChip(context, item))
                    }
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    if (index > 0) {
                        params.topMargin = spacing
                    }
                    layoutVoiceQuickEntryExpandRows.addView(row, params)
                }
            layoutVoiceQuickEntryExpandRows.visibility = View.VISIBLE
        }
        for (item in visibleEntries) {
            layoutVoiceDefaultQuickActions.addView(createQuickEntryChip(context, item))
        }
        // The more or collapse button appears only when some entries do not fit.
        if (hiddenEntries.isNotEmpty()) {
            if (isExpanded) {
                val text: String = FlutterMultiLangModel.getTextByKey("ai_assistant_quick_entry_collapse")
                layoutVoiceDefaultQuickActions.addView(createQuickButton(context, text, true) {
                    SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u5feb\u6377\u5165\u53e3-\u6536\u8d77")
                    setQuickEntryExpanded(false)
                    renderQuickEntryChips()
                })
            } else {
                val text: String = FlutterMultiLangModel.getTextByKey("ai_assistant_quick_entry_more")
                layoutVoiceDefaultQuickActions.addView(createQuickButton(context, text, false) {
                    SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u5feb\u6377\u5165\u53e3-\u66f4\u591a")
                    setQuickEntryExpanded(true)
                    renderQuickEntryChips()
                })
            }
        }
        // After rendering with an estimate, one layout pass compares the real width and renders
        // again only when it differs.
        if (measuredWidth <= 0) {
            // Rendered with an estimated width: re-render if the real width differs
            val estimatedWidth = rowWidth
            layoutVoiceDefaultQuickActions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    if (this@VoiceAssistantInputController::binding.isInitialized) {
                        val calibratedWidth = getContentWidth(layoutVoiceDefaultQuickActions)
                        if (calibratedWidth > 0 && calibratedWidth != estimatedWidth) {
                            YZJLog.infoWithTag(loadTag, "quickEntry calibrate rowWidth $estimatedWidth -> $calibratedWidth")
                            renderQuickEntryChips()
                        }
                    }
                }
            })
        }
    }
    private fun onDelayedRefresh() {
        // Two retries means at most three showSoftInput calls, 120 ms apart.
        requestShowSoftInputWithRetry(2)
    }
    private var recordCancelled: Boolean = false
    private var softInputShown: Boolean = false
    private var isAssistantBusy: Boolean = false
    private var sendJob: Job? = null
    /**
     * Set while the finger is outside the wave dialog; on release the recording is stopped without
     * committing and no send is scheduled.
     */
    private var cancelArmed: Boolean = false
    private var keyboardSelected: Boolean = false
    /**
     * Group of the last picker opened; onAddClicked uses it to choose a picker when the strip is
     * empty.
     */
    private var stripMode: StripMode = StripMode.NONE
    private fun onClearExpertClick() {
        clearSelectedExpert()
    }
    /**
     * A chip-styled button for more and collapse; secondary uses the muted text colour.
     */
    private fun createQuickButton(
        context: Context,
        text: String,
        secondary: Boolean,
        onClick: () -> Unit
    ): TextView {
        val view = TextView(context)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val horizontal = DensityUtil.dip2px(context, 10.0f)
        val vertical = DensityUtil.dip2px(context, 6.0f)
        view.setPadding(horizontal, vertical, horizontal, vertical)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.background = AppCompatResources.getDrawable(
            context,
            com.ocrm.im.R.drawable.bg_voice_assistant_default_quick_btn
        )
        applyChipElevation(view)
        view.setTextColor(
            if (secondary) SkinManager.getColor(com.ocrm.im.R.color.text_common_base_3)
            else SkinManager.getColor(com.ocrm.im.R.color.zhiji_text_primary)
        )
        view.text = text
        view.setOnClickListener { onClick() }
        return view
    }
    /**
     * True only for mp4 or mov whose container reports video/mp4 or video/quicktime. A file
     * MediaMetadataRetriever cannot open gives false, and the retriever is released in every case.
     */
    private fun isVideoFile(path: String): Boolean {
        val ext = FilenameUtils.getExtension(path).lowercase(Locale.ROOT)
        if (ext != "mp4" && ext != "mov") return false
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            mimeType == "video/mp4" || mimeType == "video/quicktime"
        } catch (_: IllegalArgumentException) {
            false
        } finally {
            try {
                retriever.release()
            } catch (_: IOException) {
                // ignore
            }
        }
    }
    /**
     * Shows or hides the expert chip with its title and a circle-cropped avatar, using the default
     * avatar when the url is blank or fails to load; the bar layout is updated either way.
     */
    private fun refreshSelectedExpert() {
        if (!::binding.isInitialized) return
        val expert = selectedExpert
        val expertLayout = binding.layoutSelectedExpert
        if (expert == null) {
            expertLayout.visibility = View.GONE
            updateInputLayout()
            return
        }
        expertLayout.visibility = View.VISIBLE
        binding.tvSelectedExpertName.text = expert.resolveTitle()
        val avatarUrl = expert.avatar.trim()
        val avatarView = binding.ivSelectedExpertAvatar
        if (avatarUrl.isEmpty()) {
            avatarView.setImageResource(com.ocrm.im.R.drawable.ic_expert_default_avatar)
        } else {
            Glide.with(avatarView)
                .load(avatarUrl)
                .circleCrop()
                .error(com.ocrm.im.R.drawable.ic_expert_default_avatar)
                .into(avatarView)
        }
        updateInputLayout()
    }
    private fun renderQuickCommands(list: List<QuickEntryCommand>) {
        // Commands are shown only in a draft task; an empty list or a non-draft task just hides
        // the panel.
        if (isSessionInactive()) {
            hideTipView()
            return
        }
        if (!::binding.isInitialized) return
        if (list.isEmpty()) {
            hideTipView()
            return
        }
        binding.layoutVoiceSecondaryQuickCommands.removeAllViews()
        binding.layoutVoiceSecondaryQuickCommands.setBackgroundColor(SkinManager.getColor(com.ocrm.im.R.color.assistant_list_bg))
        val context = fragment.requireContext()
        // One single-line, ellipsized row per command; tapping it puts command.template into the
        // input through applyRecognizedText.
        list.forEachIndexed { index, command ->
            val view = TextView(context)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.marginStart = DensityUtil.dip2px(context, 16.0f)
            params.marginEnd = DensityUtil.dip2px(context, 16.0f)
            params.topMargin = DensityUtil.dip2px(context, 10.0f)
            if (index == list.lastIndex) {
                params.bottomMargin = DensityUtil.dip2px(context, 10.0f)
            }
            view.layoutParams = params
            view.setTextColor(SkinManager.getColor(com.ocrm.im.R.color.text_common_base_2))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            val horizontal = DensityUtil.dip2px(context, 10.0f)
            val vertical = DensityUtil.dip2px(context, 4.0f)
            view.setPadding(horizontal, vertical, horizontal, vertical)
            view.maxLines = 1
            view.ellipsize = TextUtils.TruncateAt.END
            val arrow = AppCompatResources.getDrawable(context, com.ocrm.im.R.drawable.ai_down_arrow_command)?.mutate()
            if (arrow != null) {
                DrawableCompat.setTint(arrow, SkinManager.getColor(com.ocrm.im.R.color.text_common_base_3))
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null)
            }
            view.compoundDrawablePadding = DensityUtil.dip2px(context, 6.0f)
            view.text = command.displayName
            view.setOnClickListener {
                applyRecognizedText(command.template)
                SensorsManager.VoiceAssistantModule.trackFunctionClick(
                    "\u5bf9\u8bdd",
                    "\u5feb\u6377\u6307\u4ee4-" + command.displayName
                )
            }
            binding.layoutVoiceSecondaryQuickCommands.addView(view)
        }
        binding.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.VISIBLE
        updateQuickEntryVisibility()
        updateChatAdapterState()
    }
    private fun onSendClick(taskBinding: FragmentVoiceAssistantTaskBinding) {
        // The send button is disabled by updateSendButtonState, so a disabled click does nothing.
        if (!taskBinding.imvEditInputSend.isEnabled) return
        dispatchAssistantKeyboardSend("keyboard")
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u53d1\u9001\u6d88\u606f")
    }
    private val hasChatMessages: Boolean
        get() = (fragment.chatAdapter?.isMultiSelectMode ?: false)
    private fun refreshSelectedQuickEntry() {
        if (!::binding.isInitialized) return
        val entry = pendingQuickEntry
        val entryLayout = binding.layoutSelectedQuickEntry
        // The selected entry's chip shows only in a draft task; its icon comes from the helper's
        // cache, which may give null.
        if (entry != null && !isSessionInactive()) {
            entryLayout.visibility = View.VISIBLE
            binding.tvSelectedQuickEntryName.text = entry.localizedName
            binding.ivSelectedQuickEntryIcon.setImageDrawable(
                AssistantQuickEntryContentHelper.getCachedIcon(entry.iconUrl)
            )
            updateIconVisibility()
            return
        }
        entryLayout.visibility = View.GONE
        updateIconVisibility()
    }
    /**
     * Switches from the keyboard layout to the text field; does nothing while recording or when
     * the field is already visible.
     */
    private fun onKeyboardSwitchClick(taskBinding: FragmentVoiceAssistantTaskBinding) {
        hideTipView()
        keyboardSelected = true
        if (recording) return
        if (taskBinding.etInput.visibility == View.VISIBLE) return
        val text = taskBinding.etInput.text?.toString() ?: ""
        showFileAttachmentPanel(false)
        updateIconStatusForText(text)
        setAttachPanelExpanded(false)
        updateInputLayout()
        showInputBox()
        SensorsManager.VoiceAssistantModule.trackFunctionClick(
            "\u5bf9\u8bdd",
            "\u5207\u6362\u4e3a\u952e\u76d8\u8f93\u5165"
        )
    }
    // True when the quick-entries cache was written within the past five minutes.
    private fun isRecentlyActive(): Boolean {
        val lastTime = IMSP.getAssistantQuickEntriesHomeCacheAt()
        // A zero or negative timestamp means the cache was never written.
        if (lastTime <= 0L) return false
        val elapsed = System.currentTimeMillis() - lastTime
        // Example: a cache written 4 minutes ago gives true, 6 minutes ago false; a timestamp in
        // the future gives a negative elapsed time and false.
        return elapsed in 0L until 300000L
    }
    /**
     * Asks for the keyboard, then retries after 120 ms while the input is visible and focused,
     * softInputShown is false and the layout is not KEYBOARD. Does nothing when the fragment has
     * no view.
     */
    private fun requestShowSoftInputWithRetry(retry: Int) {
        val input: VoiceAssistantEditText = binding.etInput
        if (fragment.isAdded && fragment.view != null) {
            val inputMethodManager = ContextCompat.getSystemService(
                fragment.requireContext(),
                InputMethodManager::class.java
            )
            inputMethodManager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            if (retry <= 0) return
            input.postDelayed({
                if (input.visibility == View.VISIBLE && input.hasFocus() && !softInputShown && !isKeyboardStatus()) {
                    YZJLog.error("VoiceAssistantInputCtl", "requestShowSoftInputWithRetry: retry remain=$retry")
                    requestShowSoftInputWithRetry(retry - 1)
                }
            }, 120L)
        }
    }
    private fun showRecordDialog() {
        // Any earlier recording is cancelled before the wave shows; without a dialog from
        // ensureWaveDialog nothing is shown.
        val manager = fragment.voiceAssistantManager ?: return
        val dialog = waveDialog ?: return
        recordCancelled = false
        fragment.voiceAssistantManager.cancelRecording()
        dialog.showWave()
        // With the attachment panel open the dialog aligns to it, and after aligning the last
        // finger position is tested again so the cancel state is correct.
        if (isVoiceFileVisible()) {
            val container = binding.voiceFileContainer
            dialog.alignToAnchor(container) {
                if (recording && !anchorX.isNaN() && !anchorY.isNaN()) {
                    updateCancelArea(anchorX, anchorY)
                }
            }
        }
        manager.setWaveDialog(dialog)
    }
    /**
     * Opens the camera and records the click for analytics.
     */
    private fun onCameraClick() {
        openCamera()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u5bf9\u8bdd\u6dfb\u52a0-\u76f8\u673a")
    }
    // Measures the children at the given width and checks that they fit into a single row.
    private fun fitsInSingleRow(group: ViewGroup, width: Int): Boolean {
        // Measures the group at exactly width and unbounded height and compares its height with
        // padding plus the tallest visible child, allowing 2 px. Example: children 32 px high and
        // no padding give a limit of 34; a wrapped group measuring 72 does not fit. An empty group
        // or a non-positive width counts as fitting.
        var fits = true
        if (width > 0 && group.childCount != 0) {
            group.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            var maxChildHeight = 0
            for (index in 0 until group.childCount) {
                val child = group.getChildAt(index)
                if (child.visibility != View.GONE) {
                    maxChildHeight = maxOf(maxChildHeight, child.measuredHeight)
                }
            }
            val singleRowHeight = group.paddingTop + group.paddingBottom + maxChildHeight
            if (group.measuredHeight > singleRowHeight + 2) {
                fits = false
            }
        }
        return fits
    }
    private fun showSearchSkillBottomSheet() {
        // The helper is built once with handlers for each menu action and reused on later calls.
        val activity = fragment.activity ?: return
        var helper = searchSkillHelper
        if (helper == null) {
            helper = SearchSkillBottomSheetHelper { action ->
                when (action) {
                    SearchSkillBottomSheetHelper.Action.CAMERA -> {
                        openCamera()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u76f8\u673a"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.PICTURE -> {
                        openPictureChooser()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u56fe\u7247"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.LOCAL_FILE -> {
                        openLocalFileChooser()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u672c\u5730\u6587\u6863"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.TT_FILE -> {
                        openFilesSelect()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-TT\u6587\u6863"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.CONVERSATION_FILES -> {
                        openConversationFiles()
                    }
                    SearchSkillBottomSheetHelper.Action.SHIMO -> {
                        openSendBoxPage()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0\u77f3\u58a8\u6587\u6863"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.SKILL -> {
                        // The waiting flag is set before the picker opens; handleActivityResult
                        // clears it when result code 23046 returns.
                        setWaitingForReply(true)
                        SearchSkillDetailsHostActivity.startForResult(
                            activity,
                            SearchSkillCategoryType.SKILL,
                            false,
                            false,
                            requestCode = 23046
                        )
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u5bf9\u8bdd",
                            "\u5bf9\u8bdd\u6dfb\u52a0-\u6280\u80fd"
                        )
                    }
                    SearchSkillBottomSheetHelper.Action.EXPERT -> {
                        refreshInputState()
                        SensorsManager.VoiceAssistantModule.trackFunctionClick(
                            "\u4e13\u5bb6",
                            "\u53ec\u5524\u4e13\u5bb6"
                        )
                    }
                    else -> {}
                }
            }
            searchSkillHelper = helper
        }
        // The sheet is told whether a reply is being generated.
        val noRunningTask = generateStatus != AssistantGenerateStatus.generating
        val anchor = fragment.getHostDecorView() ?: activity.window.decorView
        helper.attachTo(anchor, noRunningTask)
    }
    private fun onPictureClick() {
        openPictureChooser()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u5bf9\u8bdd\u6dfb\u52a0-\u56fe\u7247")
    }
    private var commandMode = false
    private var expandedFlag = false
    // ================= 录音检测 =================
    private fun startVoiceRecording(isTriggerVibrate: Boolean) {
        // Starts recording when RECORD_AUDIO is granted. Without it only the permission request
        // runs, and the user must press again after granting.
        if (this.recording) return
        val manager = fragment.voiceAssistantManager ?: return
        if (manager.hasRecordPermission()) {
            showRecordDialog()
            // recording and the wave-area flags are set only when the manager really started.
            if (manager.startRecording()) {
                this.recording = true
                this.inWaveArea = true
                this.isWaveShown = true
                if (isTriggerVibrate) {
                    vibrateOnce()
                }
                YZJLog.debug("VoiceAssistantInputCtl", "start recording...")
            }
        } else {
            TTPermissionUtils.requestPermissions(
                fragment.activity,
                object : PermissionListener {
                    override fun onFailed(requestCode: Int, publicPermission: List<String>?) {
                        YZJLog.warn("VoiceAssistantInputCtl", "no recording permission")
                        ToastUtils.showShortToastText(
                            fragment.activity,
                            FlutterMultiLangModel.getFormattedText(
                                "toast_check_recoding_failed_try_permission",
                                null
                            )
                        )
                    }

                    override fun onSucceed(requestCode: Int, publicPermission: List<String>?) {
                        YZJLog.warn("VoiceAssistantInputCtl", "recording permission granted")
                    }
                },
                Manifest.permission.RECORD_AUDIO
            )
        }
    }
    /**
     * Name used for the task title: for a single video the server file name or local name of the
     * attachment, otherwise the first file item's name, or null when blank.
     */
    private fun getFirstFileName(files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>): String? {
        if (hasVideoAttachment() && pendingAttachments.isNotEmpty()) {
            val video = pendingAttachments[0]
            return video.thumbnailPath?.takeIf { it.isNotBlank() }
                ?: video.fileName!!.takeIf { it.isNotBlank() }
        }
        return files.firstOrNull()?.name?.takeIf { it.isNotBlank() }
    }
    /**
     * Sends uploaded attachments: a single video or a single image go through their own builders,
     * anything else becomes one msgType 30 message listing every file, plus a combined text
     * message when there is text. isTriggerVibrate only decides whether the input's mark blocks
     * are used.
     */
    internal fun sendMultiFileMessage(
        files: MutableList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>,
        query: String,
        cardId: String,
        isTriggerVibrate: Boolean,
    ) {
        // 单个本地视频、单张图片单独发送；其他多文件在这里统一发送。
        if (hasVideoAttachment()) {
            sendSingleLocalVideoMessage(pendingAttachments[0], query, cardId, isTriggerVibrate)
            return
        }
        if (isSingleImageFile(files)) {
            sendSingleImageMessage(files[0], query, cardId, isTriggerVibrate)
            return
        }
        val expert = selectedExpert
        val (quickEntryItem, cardTitle, queryText) = buildQuickEntryContent(query, cardId, expert)
        val combineContent = !StringUtils.isEmpty(queryText)
        val combineId = UUID.randomUUID().toString()
        val lastMsgDate = fragment.chatAdapter?.lastMsgDate ?: Date()
        val mainCreateTime = TimeUtil.formatTime(lastMsgDate.time)
        val combineTime = TimeUtil.parseTime(mainCreateTime)
        // The text half is stamped 200 ms after the file message so it sorts after it.
        val textCreateTime = TimeUtil.formatTime(lastMsgDate.time + startTime)
        try {
            val toUserId = VoiceAssistantTaskFragment.BOT_ID
            val fileParam = JSONObject()
            fileParam.put("task_id", fragment.taskId)
            val filesArray = JSONArray()
            // Items without a fileId are skipped, and with none left nothing is sent.
            for (file in files) {
                if (!StringUtils.isEmpty(file.fileId)) {
                    filesArray.put(file.toJson())
                }
            }
            if (filesArray.length() == 0) {
                YZJLog.warn("VoiceAssistantInputCtl", "sendMultiMessage: no valid file_id")
                return
            }
            fileParam.put("files", filesArray)

            if (combineContent) {
                val combine = JSONObject()
                combine.put("combineId", combineId)
                combine.put("combineNum", 2)
                combine.put("combineTime", combineTime)
                fileParam.put("combine", combine)
            }

            val fileMessage = SendMessageItem()
            fileMessage.toUserId = toUserId
            fileMessage.msgType = 30
            fileMessage.content = ""
            fileMessage.important = false
            fileMessage.traceless = false
            fileMessage.sendTime = mainCreateTime
            fileMessage.msgId = UUID.randomUUID().toString()
            fileMessage.param = fileParam.toString()
            // Preferred path through the fragment; when it reports failure the message is inserted
            // locally and sent through SendMsgManager instead.
            val sent = sendAssistantMessage(
                fileMessage.content ?: "",
                fileMessage.msgType,
                fileMessage.param,
                quickEntryItem
            )
            if (sent) {
                YZJLog.debug(
                    "VoiceAssistantInputCtl",
                    "sendMultiModalMessage via AssistantChatViewModel msgType=${fileMessage.msgType}, files=${filesArray.length()}"
                )
                // 有文本时与文件消息合并，延迟发送文本消息
                if (combineContent) {
                    // The text's blocks and param are built now and the text follows 200 ms later
                    // with the same combine values.
                    val blocks = buildSortedMarkBlocks(isTriggerVibrate)
                    applyEntryContent(cardTitle, queryText, blocks, quickEntryItem, cardId, expert, isTriggerVibrate)
                    val markCards = CoreMarkBlockHelper.buildTextWithTitles(queryText, blocks)
                    val combineParam = buildCombinedTextParam(markCards!!, blocks, combineId, combineTime)
                    binding.imvEditInputSend.postDelayed({
                        resendTextWithCombine(markCards, combineParam, quickEntryItem)
                    }, startTime)
                }
                resetInput()
                return
            }

            // Fallback: the file message is shown in the list at once and sent directly, and the
            // text follows the same way 200 ms later.
            appendLocalMessage(fragment, fileMessage)
            SendMsgManager.getInstance().sendMessage(fileMessage)

            // 有文本时与文件消息合并，延迟发送文本消息
            if (combineContent) {
                val blocks = buildSortedMarkBlocks(isTriggerVibrate)
                applyEntryContent(cardTitle, queryText, blocks, quickEntryItem, cardId, expert, isTriggerVibrate)
                val markCards = CoreMarkBlockHelper.buildTextWithTitles(queryText, blocks)
                val textMessage = SendMessageItem()
                textMessage.toUserId = toUserId
                textMessage.content = markCards
                textMessage.msgType = 2
                textMessage.important = false
                textMessage.traceless = false
                textMessage.markBlocks = blocks
                textMessage.markTextStyles = ArrayList()
                textMessage.sendTime = textCreateTime
                textMessage.msgId = UUID.randomUUID().toString()
                SendMessageItem.buildSendMessageItemParam(textMessage, false, true)
                val textParam = JSONObject(if (TextUtils.isEmpty(textMessage.param)) "{}" else textMessage.param)
                val combine = JSONObject()
                combine.put("combineId", combineId)
                combine.put("combineNum", 2)
                combine.put("combineTime", combineTime)
                textParam.put("combine", combine)
                textMessage.param = textParam.toString()
                binding.imvEditInputSend.postDelayed({
                    sendCombinedTextMessage(textMessage)
                }, startTime)
            }
            resetInput()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("VoiceAssistantInputCtl", "sendMultiMessage error", e)
        }
    }
    private fun resendTextWithCombine(content: String?, combineJson: String, quickEntryItem: QuickEntryItem?) {
        // The !! throws if the combined text was null.
        sendAssistantMessage(content!!, 2, combineJson, quickEntryItem)
    }
    private fun sendCombinedTextMessage(textMessage: SendMessageItem) {
        // Shows the text locally, then sends it directly; used only by the fallback path.
        appendLocalMessage(fragment, textMessage)
        SendMsgManager.getInstance().sendMessage(textMessage)
    }
    /**
     * Uploads one local attachment and records the server's file info on it. The flags go from
     * uploading (cancelled true) to uploaded (compressed true, progress 100) or failed (hidden
     * true); progress comes back through the broadcast receiver.
     */
    private fun uploadAttachment(attachment: VoiceAssistantPendingAttachment) {
        val path: String = attachment.filePath
        if (path.isEmpty()) return
        val uploadMsgId = UUID.randomUUID().toString()
        attachment.remoteUrl = uploadMsgId
        attachment.cancelled = true
        attachment.hidden = false
        attachment.compressed = false
        attachment.progress = 0
        // The strip and the send state reflect the upload state before the request starts.
        refreshAttachmentItem(attachment)
        refreshInputState()
        //<editor-fold desc="上传附件文件，获取服务端文件信息">
        val request = SendShareLocalFileRequest(object : Response.Listener<List<KdFileInfo>>() {
            override fun onSuccess(list: List<KdFileInfo>?) {
                val info = list?.firstOrNull()
                // A result for an attachment removed in the meantime is ignored.
                val index = pendingAttachments.indexOf(attachment)
                if (index < 0) return
                if (info != null && !info.fileId.isNullOrEmpty()) {
                    attachment.cancelled = false
                    attachment.progress = 100
                    attachment.compressed = true
                    attachment.hidden = false
                    attachment.thumbnailUrl = info.fileId
                    attachment.uploadToken = info.fileExt
                    attachment.thumbnailPath = info.fileName
                    attachment.fileId = info.fileLength.toString()
                    attachment.errorText = info.uploadDate
                    attachment.loaded = info.isEncrypted
                    attachment.fileSize = info.expireDate
                    attachment.checksum = info.fileType
                    // position stores the send type derived from the server extension, which
                    // buildAiMultiFileItems uses as ftype.
                    attachment.position = getAttachmentSendType(attachment.kind, info.fileExt)
                    attachmentAdapter?.notifyItemChanged(index)
                    refreshInputState()
                    fragment.activity?.runOnUiThread {
                        if (fragment.isAdded) {
                            updateAttachmentStripVisibility()
                        }
                    }
                    return
                }
                // A response without a file id counts as a failure.
                markAttachmentUploadFailed(attachment, "empty upload info")
            }

            override fun onFail(error: NetworkException?) {
                markAttachmentUploadFailed(attachment, error?.message ?: "upload failed")
            }
        })
        //</editor-fold>
        request.setParam(listOf(path), false)
        request.setBizType("xuntong")
        // Images are uploaded with expires -1; other kinds keep the request's default.
        if (attachment.kind == VoiceAssistantPendingAttachment.Kind.IMAGE) {
            request.setExpires(-1)
        }
        //<editor-fold desc="监听上传进度">
        request.setProgressListener {
            // Progress is reported under the UUID kept in remoteUrl, which the upload receiver
            // matches.
            SendMsgManager.getInstance().sendUploadProgress(uploadMsgId, it)
        }
        //</editor-fold>
        NetManager.getInstance().enqueue(request)
    }
    private fun getAttachmentSendType(
        kind: VoiceAssistantPendingAttachment.Kind,
        fileName: String?,
    ): Int {
        // fileName receives an extension in this class. Example: an image with GIF gives 2, one
        // with png gives 1, and files and videos give 0.
        val normalizedName = fileName?.lowercase(Locale.ROOT).orEmpty()
        if (kind == VoiceAssistantPendingAttachment.Kind.IMAGE) {
            return if (normalizedName == "gif") 2 else 1
        }
        return 0
    }
    private fun uploadPendingAttachments(
        attachments: MutableList<VoiceAssistantPendingAttachment>,
    ) {
        // Starts uploads for attachments neither uploaded nor uploading; failed ones match too, so
        // each call retries them.
        attachments.forEach { attachment ->
            if (!attachment.compressed && !attachment.cancelled) {
                uploadAttachment(attachment)
            }
        }
    }
    private fun isSingleImageFile(files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>): Boolean {
        // Exactly one item whose ftype the entity reports as an image.
        return files.size == 1 && VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(files[0].ftype)
    }
    private fun hasVideoAttachment(): Boolean {
        // True only when the sole attachment is a video; two videos go through the multi-file
        // path.
        return pendingAttachments.size == 1 &&
            pendingAttachments[0].kind == VoiceAssistantPendingAttachment.Kind.VIDEO
    }
    private fun isSameKindGroup(
        left: VoiceAssistantPendingAttachment.Kind,
        right: VoiceAssistantPendingAttachment.Kind,
    ): Boolean {
        // FILE and VIDEO form one group, so only IMAGE against either of them differs.
        if (left == right) return true
        return isFileOrVideo(left) && isFileOrVideo(right)
    }
    private fun applyRecognizedText(resultText: String) {
        // Fills the input with a quick command's template: tips and panels close, the text is cut
        // to the length limit, the keyboard layout is restored and the large-input entry is
        // updated after layout.
        if (StringUtils.isEmpty(resultText)) return
        hideTipView()
        commandMode = true
        showFileAttachmentPanel(false)
        setAttachPanelExpanded(false)
        val displayText = truncateSchemeContent(resultText)
        binding.etInput.setText(displayText)
        binding.etInput.setSelection(displayText.length)
        updateIconStatusForText(displayText)
        updateInputLayout()
        binding.etInput.post { onDelayedRefresh2() }
        showInputBox()
    }
    private fun getInputHint(): String {
        return when (sendMode) {
            SendMode.ASSIST_RECORD -> FlutterMultiLangModel.getTextByKey("ai_assistant_quick_cmd_record_hint")
            SendMode.ASSIST_SEARCH -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_search_tip")
            SendMode.ASSIST_HANDLE -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_handle_tip")
            SendMode.NONE -> FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_keyboard_placeholder")
        }
    }
    /**
     * Despite the name, true when the quick-command panel is visible and holds rows; it hides the
     * chip row and the chat's fixed header.
     */
    private fun hasAttachmentStrip(): Boolean {
        if (!::binding.isInitialized) return false
        return binding.layoutVoiceSecondaryQuickCommandsPanel.visibility == View.VISIBLE
            && binding.layoutVoiceSecondaryQuickCommands.childCount > 0
    }
    /**
     * Prefers the parent row with id rl_footer_grid_menu, so the whole footer is hidden, and falls
     * back to the menu itself; outside IHomeMain there is no footer.
     */
    private fun findFooterGridMenuView(): View? {
        val homeMain = fragment.activity as? IHomeMain ?: return null
        val menu = homeMain.mFooterGridMenu ?: return null
        val parent = menu.parent
        if (parent is View && parent.id == R.id.rl_footer_grid_menu) {
            return parent
        }
        return menu
    }
    //本地文档选取
    private fun onLocalDocClick(v: View) {
        // Each attach-menu click opens its picker and records an analytics label.
        openLocalFileChooser()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("对话", "对话添加-本地文档")
    }
    //TT文档选取
    private fun onTtDocClick(v: View) {
        openFilesSelect()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("对话", "对话添加-TT文档")
    }
    //石墨文档选取逻辑
    private fun onShimoDocClick(v: View) {
        openSendBoxPage()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("对话", "对话添加石墨文档")
    }
    //召唤专家逻辑
    private fun onCallExpertClick(v: View) {
        SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "召唤专家")
        openExpertPage()
    }
    private val sendModeLabel: String
        get() = when (sendMode) {
            // NONE gives an empty label, which joinLabelAndContent then leaves out.
            SendMode.NONE -> ""
            SendMode.ASSIST_RECORD -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_record")
            SendMode.ASSIST_SEARCH -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_search")
            SendMode.ASSIST_HANDLE -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_handle")
        }
    private fun updateChatAdapterState() {
        // The chat's fixed header is hidden while the quick-entry list is expanded or the command
        // panel is up.
        fragment.chatAdapter?.setHideFixedHeader(isExpanded || hasAttachmentStrip())
    }
    private fun setupKeyboardInsetsListener() {
        // Skipped once the activity is finishing; otherwise installs the insets listeners and
        // re-applies the bar position.
        if (fragment.isActivityFinish) {
            YZJLog.debug(
                TAG,
                "skip setupKeyboardInsetsListener: fragment/activity finished"
            )
            return
        }
        setupWindowInsets()
        reapplyContainerLocation()
    }
    private fun onDelayedRefresh2() {
        updateInputLayout2()
    }
    private fun getBottomBarVisibility(): Int {
        // The chip row shows only in a draft task with the keyboard closed and no command panel
        // open.
        val shouldShow = !isSessionInactive() && !cursorVisible && !hasAttachmentStrip()
        return if (shouldShow) View.VISIBLE else View.GONE
    }
    private fun updateQuickEntryVisibility() {
        if (!::binding.isInitialized) return

        // Only in NONE mode with entries; otherwise updateBottomViews decides the row.
        if (sendMode == SendMode.NONE && quickEntries.isNotEmpty()) {
            binding.layoutVoiceDefaultQuickActions.visibility = getBottomBarVisibility()
            updateIconVisibility()
        }
    }
    /**
     * Bound to the clear button of the selected quick entry; refreshInputState does the clearing.
     */
    private fun onSendClick(view: View) {
        refreshInputState()
    }
    /**
     * Second step of sending a single local video: sends the video message and, when there is
     * text, a combined text message 200 ms later. allowGlobalRefs only decides whether the input's
     * mark blocks are used.
     */
    private fun sendSingleLocalVideoMessage(
        fileId: String,
        path: String,
        thumbnailPath: String?,
        fileSize: Long,
        duration: Int,
        fileName: String,
        fileExt: String?,
        uploadTime: String?,
        expireDate: Long,
        text: String,
        secondaryText: String?,
        allowGlobalRefs: Boolean,
    ) {
        val expert = selectedExpert
        val (entryItem, entryText, selectAreas) = buildQuickEntryContent(text, secondaryText.orEmpty(), expert)
        val hasTitle = !StringUtils.isEmpty(selectAreas)
        val uuid = UUID.randomUUID().toString()
        val lastMsgDate = fragment.getChatAdapterWrapper()?.lastMsgDate ?: Date()
        val sendTime = TimeUtil.formatTime(lastMsgDate.time)
        val assistantSendTimeStamp = TimeUtil.parseTime(sendTime)
        // The formatted time plus startTime is computed and not used further.
        TimeUtil.formatTime(lastMsgDate.time + startTime)
        try {
            val generalText = buildVideoMessage(
                fileId,
                path,
                thumbnailPath,
                fileSize,
                duration,
                fileExt,
                fileName,
                expireDate,
                uploadTime,
                sendTime!!,
                hasTitle,
                uuid,
                assistantSendTimeStamp,
            )
            val textSent = sendAssistantMessage(
                generalText.content.orEmpty(),
                generalText.msgType,
                generalText.param,
                entryItem,
            )
            // When the fragment reports failure nothing else happens and the input is not reset.
            if (!textSent) return
            YZJLog.debug(TAG, "dispatchSingleVideoSend via AssistantChatViewModel msgType=${generalText.msgType}")
            if (hasTitle) {
                val sendMarkBlocks = buildSortedMarkBlocks(allowGlobalRefs)
                applyEntryContent(entryText, selectAreas, sendMarkBlocks, entryItem, secondaryText, expert, allowGlobalRefs)
                val summaryText = CoreMarkBlockHelper.buildTextWithTitles(selectAreas, sendMarkBlocks)
                val arrayListParam = buildCombinedTextParam(summaryText!!, sendMarkBlocks, uuid, assistantSendTimeStamp)
                // 附带标题的文本消息延后发送，排在视频消息之后
                binding.imvEditInputSend.postDelayed({
                    sendAssistantMessage(summaryText, 2, arrayListParam, entryItem)
                }, startTime)
            }
            resetInput()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "sendSingleLocalVideoMessage error", e)
        }
    }
    /**
     * Content width of view, or of its parent minus the view's own padding when the view has not
     * been laid out; 0 when neither is known.
     */
    private fun getContentWidth(view: View): Int {
        val parentWidth = (view.width - view.paddingLeft - view.paddingRight)
        if (parentWidth > 0) return parentWidth
        val parent = view.parent as? View ?: return 0
        val parentWidthFull = (parent.width) - view.paddingLeft - view.paddingRight
        return if (parentWidthFull > 0) parentWidthFull else 0
    }
    private fun updateAttachmentStrip() {
        if (!::binding.isInitialized) return
        // Expanded, the command panel is emptied and shown as the area behind the extra chip rows;
        // collapsed, those rows are removed and the panel hides unless commands fill it.
        if (isExpanded) {
            binding.layoutVoiceSecondaryQuickCommands.removeAllViews()
            binding.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.VISIBLE
            updateChatAdapterState()
            return
        }

        binding.layoutVoiceQuickEntryExpandRows.removeAllViews()
        binding.layoutVoiceQuickEntryExpandRows.visibility = View.GONE
        if (binding.layoutVoiceSecondaryQuickCommands.childCount == 0) {
            binding.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.GONE
        }
        updateChatAdapterState()
    }
    private fun onStopClick(view: View) {
        // Stopping is delegated to the fragment; the bar changes when updateGenerateStatus is
        // called.
        fragment.stopGenerating()
        SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u505c\u6b62")
    }
    /**
     * Loads an official expert by name for a scheme launch. Cancellation is rethrown so the
     * coroutine stops; any other error is logged and gives null.
     */
    private suspend fun loadSchemeExpertDetail(expertName: String): ExpertDetailItem? = try {
        ExpertRepository().loadOfficialExpertDetailByName(expertName)
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        YZJLog.warnWithThrowable(TAG, "prefillAndMaybeSend: load expert failed name=$expertName", e)
        null
    }
    private fun getMaxTextLength(): Int {
        // The team's text limit, or 5000 when the preference is not positive.
        val length = FormatUtils.parseInt(TeamPrefs.getTextLimit())
        return if (length > 0) length else 5000
    }
    private fun onFullInputClick(binding: FragmentVoiceAssistantTaskBinding, view: View) {
        // Opens the full-screen editor with the current text and a copy of its mark blocks; the
        // result comes back to the activity with request code 41234.
        val markBlocks = MarkBlockHelper.cloneMarkBlocks(binding.etInput.markBlocks)
        val startIntent = VoiceAssistantFullInputActivity.getStartIntent(
            fragment.requireContext(),
            if (binding.etInput.text == null) "" else binding.etInput.text.toString(),
            fragment.taskId,
            markBlocks
        )
        fragment.activity?.startActivityForResult(startIntent, 41234)
        fragment.activity?.overridePendingTransition(R.anim.voice_assistant_full_input_enter, 0)
    }
    private fun fillImageSize(item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem) {
        // Fills picture size from the local image matching the item's fileId; items that already
        // have both sides, and items without a local image, are left as they are.
        if (item.picWidth > 0 && item.picHeight > 0) return
        val attachment = pendingAttachments.firstOrNull {
            it.thumbnailUrl == item.fileId && it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE
        } ?: return
        val path = attachment.filePath
        if (path.isBlank()) return
        val size = Utils.getImageSize(path) ?: return
        if (size.size >= 2) {
            item.picWidth = size[0]
            item.picHeight = size[1]
        }
    }
    private fun getVideoDurationSeconds(filePath: String): Int {
        // Duration in whole seconds: SendVideoUtils first, then the metadata in milliseconds.
        // Example: 12500 ms gives 12; unreadable files give 0.
        val duration = SendVideoUtils.getVideoDuration(filePath)
        if (duration > 0) return duration
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(filePath)
            val durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            (durationMillis / 1000L).toInt().coerceAtLeast(0)
        } catch (e: Exception) {
            0
        } finally {
            try {
                retriever.release()
            } catch (_: IOException) {
            }
        }
    }
    /**
     * Locked input consumes the event. Only ACTION_DOWN is filtered here; later events of the
     * gesture reach onVoiceButtonTouch unchanged.
     */
    private fun onSendTouch(view: View, event: MotionEvent): Boolean {
        // Example: accepted downs at 0 ms, then 800 ms, then 1500 ms: the 800 ms press is
        // swallowed and the 1500 ms one passes, since only accepted presses update
        // lastActionTime2.
        if (blockIfGenerating()) return true
        if (event.action == MotionEvent.ACTION_DOWN) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - lastActionTime2 < CLICK_INTERVAL_MS) {
                YZJLog.debug(TAG, "ACTION_DOWN Click too fast")
                return true
            }
            // Recording cannot start while an upload runs or one has failed.
            if (hasMarkedAttachment()) {
                ToastUtils.showShortToastText(
                    fragment.activity,
                    FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
                )
                return true
            }
            if (hasUploadingAttachment()) {
                ToastUtils.showShortToastText(
                    fragment.activity,
                    FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
                )
                return true
            }
            lastActionTime2 = elapsedRealtime
        }
        return onVoiceButtonTouch(view, event)
    }
    /**
     * Shows the limit toast and returns false when text is longer than getMaxTextLength.
     */
    private fun checkTextLength(text: String): Boolean {
        val maxLength = getMaxTextLength()
        if (text.length <= maxLength) return true
        ToastUtils.showShortToastText(
            fragment.activity,
            fragment.getString(R.string.single_text_cannot_exceed_2000_chars, maxLength.toString())
        )
        return false
    }
    private fun restoreQuickEntryCache() {
        // Restores the last saved quick entries; an empty cache leaves the current list. bindView
        // runs it after fetchQuickEntriesHome, so with a fresh cache this supplies the entries,
        // and a response arriving later replaces them.
        val cachedEntries = QuickEntryItem.parseList(IMSP.getAssistantQuickEntriesHomeCache())
        if (cachedEntries.isEmpty()) return
        quickEntries = cachedEntries
        YZJLog.infoWithTag(
            TAG,
            "quickEntry restore cache size=${cachedEntries.size}"
        )
    }
    private fun onInputLongClick(binding: FragmentVoiceAssistantTaskBinding, view: View): Boolean {
        // Long press on an idle, empty input starts recording with vibration and drops focus and
        // keyboard; returning true stops the text field's own long-press handling.
        if (!isVoiceEntryAvailable()) return false
        if (blockIfGenerating()) return true
        if (hasUploadingAttachment()) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
            )
            return false
        }
        startVoiceRecord(true)
        binding.etInput.clearFocus()
        binding.etInput.isCursorVisible = false
        hideSoftInput()
        return true
    }
    private fun registerUploadReceiver() {
        // Listens on the local broadcast manager for the upload-progress action.
        if (receiverRegistered) return
        localBroadcastManager.registerReceiver(
            uploadProgressReceiver,
            IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION")
        )
        receiverRegistered = true
    }
    private fun restoreFooter() {
        // Writes back the footer visibility saved before the attachment panel hid it, then forgets
        // it. Without an activity or a footer view only the capture state is reset.
        val activity = fragment.activity
        if (activity == null) {
            footerCaptured = false
            savedFooterVisibility = android.view.View.VISIBLE
            return
        }
        if (!footerCaptured) return
        val tabHost = findFooterGridMenuView()
        if (tabHost == null) {
            HomeFooterDebugLog.logFooterEvent(
                "AssistantInput#restoreFooter",
                "captured=true but tabHost=null"
            )
            footerCaptured = false
            return
        }
        val oldV = tabHost.visibility
        val newV = savedFooterVisibility
        tabHost.visibility = newV
        savedFooterVisibility = android.view.View.VISIBLE
        footerCaptured = false
        HomeFooterDebugLog.logVisibilityChange(
            "AssistantInput#restoreFooter",
            "rl_footer",
            oldV,
            newV,
            ""
        )
    }
    private fun prefillSkillCue(payload: AssistantSchemeLaunchHelper.Payload, fallbackText: String): Boolean {
        // Puts the skill mention into the input in place of the skill prefix. It returns false,
        // and the caller falls back to plain text, when the payload has no cue or prefix, when
        // truncation cut the prefix, or when the input refuses the mention.
        val skillCue = payload.buildSkillCue()
        if (skillCue == null) return false

        val skillPrefix = payload.buildSkillPrefix()
        if (skillPrefix == null) return false

        if (!fallbackText.contains(skillPrefix)) {
            YZJLog.warn(TAG, "prefillAndMaybeSend: truncated into skill cue, fallback plain text")
            return false
        }

        // Example: with prefix P and text P followed by hello, the mention is inserted with hello
        // as its text.
        val prompt = fallbackText.removePrefix(skillPrefix)
        val originalText = prompt
        val applied = binding.etInput.insertSkillMention(
            skillCue.skillId, skillCue.displayName, originalText, skillCue.source
        )
        if (!applied) {
            YZJLog.warn(TAG, "prefillAndMaybeSend: skill cue failed, fallback plain text")
        }
        return applied
    }
    private fun onInputTouch(view: View, event: MotionEvent): Boolean {
        // While a recording started by a long press runs, the input forwards moves to the
        // cancel-area test and turns release into simulateVoiceTouchUp; otherwise it only records
        // short taps and collapses the attachment panel, returning false so the text field still
        // handles the touch.
        if (!isVoiceEntryAvailable()) return false
        if (recording) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // 以屏幕坐标跟踪手指位置
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    val x = location[0] + event.x
                    val y = location[1] + event.y
                    anchorX = x
                    anchorY = y
                    updateCancelArea(x, y)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    simulateVoiceTouchUp()
                    return true
                }
                else -> return false
            }
        }
        // A release within 200 ms of the press counts as a tap for analytics.
        if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 200L) {
            SensorsManager.VoiceAssistantModule.trackFunctionClick("\u5bf9\u8bdd", "\u70b9\u51fb\u5bf9\u8bdd\u6846")
        }
        if (event.action == MotionEvent.ACTION_UP && attachPanelExpanded) {
            setAttachPanelExpanded(false)
        }
        return false
    }
    private var attachPanelExpanded = false
    private var searchSkillJob: Job? = null
    private fun resolveAvailableWidth(view: View): Int {
        // Estimated row width before layout: screen width, halved for an unfolded foldable or pad
        // in landscape, minus padding. Example: 2000 px unfolded with 16 px padding on each side
        // gives 968.
        val activity = fragment.activity
        var screenWidth = if (activity != null) {
            DensityUtil.getScreenWidth(activity)
        } else {
            view.resources.displayMetrics.widthPixels
        }

        // 折叠屏分屏时只占一半宽度
        if (activity != null) {
            val foldStatus = FoldUtils.getFoldStatus(activity)
            if (foldStatus == FoldUtils.FoldStatus.UNFOLD) {
                screenWidth /= 2
            } else if (foldStatus == FoldUtils.FoldStatus.PAD_LANDSCAPE) {
                screenWidth /= 2
            }
        }

        return (screenWidth - view.paddingLeft - view.paddingRight).coerceAtLeast(0)
    }
    private fun markAttachmentUploadFailed(
        item: VoiceAssistantPendingAttachment,
        reason: String
    ) {
        val index = pendingAttachments.indexOf(item)
        if (index < 0) return

        item.cancelled = false
        item.hidden = true
        item.compressed = false
        item.progress = 0
        attachmentAdapter?.notifyItemChanged(index)
        YZJLog.warn("VoiceAssistantInputCtl", "upload failed: ${item.filePath}, reason=$reason")
        refreshInputState()
    }
    private fun saveQuickEntriesToCache(list: List<QuickEntryItem>) {
        // Saves the list with the current time, which isRecentlyActive reads.
        IMSP.setAssistantQuickEntriesHomeCache(
            QuickEntryItem.toJsonString(list),
            System.currentTimeMillis()
        )
    }
    private fun unregisterUploadProgressReceiver() {
        // Paired with registerUploadReceiver; calling it twice is harmless.
        if (!receiverRegistered) return
        localBroadcastManager.unregisterReceiver(uploadProgressReceiver)
        receiverRegistered = false
    }
    private fun buildMarkBlocks(source: String): ArrayList<MarkBlock> {
        // Voice text carries no mention blocks, so audioToText sends without the input's blocks.
        return buildSortedMarkBlocks(source != "audioToText")
    }
    private fun scrollToFocusedView(imeBottom: Int) {
        // Scrolls the chat list until the focused view's bottom sits 16dp above the keyboard.
        // Example: bottom 1800, window 2400 and keyboard 900 give visible bottom 1500; at density
        // 3 the difference is 300 + 48 = 348 px.
        val activity = fragment.activity ?: return
        val ry = binding.recyclerView

        val focusedView = activity.currentFocus ?: return
        val location = IntArray(2).apply { focusedView.getLocationInWindow(this) }
        val focusedBottom = location[1] + focusedView.height

        val decorView = activity.window.decorView
        val visibleBottom = decorView.height - imeBottom
        val extraSpace = (16 * fragment.resources.displayMetrics.density).toInt()
        var scrollDiff = focusedBottom - visibleBottom + extraSpace

        YZJLog.debug(
            "VoiceAssistantInputCtl",
            "scrollToMakeFocusedViewVisible: focusedBottom=$focusedBottom visibleBottom=$visibleBottom " +
                "imeBottom=$imeBottom scrollDy=${scrollDiff}"
        )

        // The list first gets bottom padding equal to the keyboard height so it can scroll that
        // far.
        if (scrollDiff > 0) {
            // 先给 RecyclerView 底部加 padding（键盘高度），扩大可操作滚动区域
            ry.setPadding(ry.paddingLeft, ry.paddingTop, ry.paddingRight, imeBottom)
            // 再滚动到刚好让 focused 出现在可视区域
            ry.scrollBy(0, scrollDiff)
        }
    }
    private fun updateInputLayout2() {
        // Shows the large-input entry only for text longer than two lines and brought in front of
        // the field.
        val isLineTwo = isInputMultiLine()
        val visibility = if (isLineTwo) View.VISIBLE else View.GONE
        binding.flEnterBigInput.visibility = visibility
        binding.ivEnterBigInput.visibility = visibility
        if (isLineTwo) {
            binding.flEnterBigInput.bringToFront()
        }
        //多行输入框和单行输入框设置点语点击区域间距规则：多行 30dp，单行 8dp
        fragment.context?.let {
            val endPadding =
                DensityUtil.dip2px(it, if (isLineTwo) 30f else 8f)
            binding.etInput.setPaddingRelative(
                binding.etInput.paddingStart,
                binding.etInput.paddingTop,
                endPadding,
                binding.etInput.paddingBottom
            )
        }
    }
    /**
     * Fetches the quick entries, skipping the request while the cache is under 5 minutes old or a
     * request is in flight.
     */
    private fun fetchQuickEntriesHome() {
        //缓存仍有效时不调用接口
        if (isRecentlyActive()) {
            val cacheAge = System.currentTimeMillis() - IMSP.getAssistantQuickEntriesHomeCacheAt()
            YZJLog.infoWithTag("VoiceAssistantInputCtl", "quick-entries/home skip fetch, cacheAge=${cacheAge}ms")
            return
        }

        if (attachStripInitialized) return
        attachStripInitialized = true

        val request = QuickEntriesHomeRequest(object : Response.Listener<List<QuickEntryItem>>() {
            override fun onSuccess(data: List<QuickEntryItem>?) {
                attachStripInitialized = false
                val newQuickEntries = data.orEmpty()
                val sameAsShown = newQuickEntries == quickEntries
                quickEntries = newQuickEntries
                // Saved even when unchanged, which renews the cache timestamp that
                // isRecentlyActive reads. This happens before the fragment checks, so a response
                // that arrives after the view is gone still updates the cache.
                saveQuickEntriesToCache(newQuickEntries)
                YZJLog.infoWithTag(
                    "VoiceAssistantInputCtl",
                    "quick-entries/home success size=${quickEntries.size} sameAsShown=$sameAsShown"
                )
                if (!fragment.isAdded || fragment.isActivityFinish() ||
                    !this@VoiceAssistantInputController::binding.isInitialized
                ) return
                isInputActive = false
                if (sameAsShown) return
                renderQuickEntryChips()
            }

            // A failed request keeps the shown entries; with none, the row is rendered empty and
            // hidden.
            override fun onFail(error: NetworkException?) {
                attachStripInitialized = false
                val code = error?.errorCode
                val msg = error?.errorMessage ?: error?.message
                YZJLog.error("VoiceAssistantInputCtl", "quick-entries/home fail code=$code msg=$msg")
                if (!fragment.isAdded || fragment.isActivityFinish() ||
                    !this@VoiceAssistantInputController::binding.isInitialized
                ) return
                if (quickEntries.isEmpty()) {
                    renderQuickEntryChips()
                }
            }
        })
        NetManager.getInstance().enqueue(request)
    }
    /**
     * 克隆输入框中的 mark 块，过滤空值后排序
     */
    private fun buildSortedMarkBlocks(isFilterAudioToText: Boolean): ArrayList<MarkBlock> {
        // Clones the input's mark blocks only when the flag is true, drops nulls and sorts by
        // start; a clone failure gives an empty list.
        var markBlocks: List<MarkBlock?>? = null
        if (isFilterAudioToText) {
            try {
                markBlocks = MarkBlockHelper.cloneMarkBlocks(binding.etInput.markBlocks)
            } catch (e: CloneNotSupportedException) {
            }
        }
        val sortedMarkBlocks = ArrayList<MarkBlock>()
        markBlocks?.forEach {
            it?.let { block ->
                sortedMarkBlocks.add(block)
            }
        }
        //排序 mark 块
        if (sortedMarkBlocks.size > 1) {
            sortedMarkBlocks.sortBy { it.start }
        }
        // Always a new list, so callers may change it without affecting the input.
        return sortedMarkBlocks.let { ArrayList(it) }
    }
    private fun onQuickEntrySelected(item: QuickEntryItem) {
        // Selecting an entry shows its chip, hides the chip row, switches to the text field and
        // loads the entry's commands.
        if (isSessionInactive()) return

        pendingQuickEntry = item
        refreshSelectedQuickEntry()

        binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
        commandMode = true
        updateInputLayout()
        showInputBox()

        fetchQuickEntryCommands(item.entryKey)

        SensorsManager.VoiceAssistantModule.trackFunctionClick(
            "对话",
            "快捷入口-${item.localizedName}"
        )
    }
    private fun fetchQuickEntryCommands(entryKey: String) {
        // A blank key hides the command panel without a request.
        if (entryKey.isBlank()) {
            hideTipView()
            return
        }

        val request = QuickEntryCommandsRequest(
            entryKey,
            object : Response.Listener<List<QuickEntryCommand>>() {
                override fun onSuccess(data: List<QuickEntryCommand>?) {
                    if (!fragment.isAdded || fragment.isActivityFinish() ||
                        !this@VoiceAssistantInputController::binding.isInitialized
                    ) return
                    // A response for an entry that is no longer selected is dropped.
                    if (pendingQuickEntry?.entryKey != entryKey) return
                    val commands = data.orEmpty()
                    YZJLog.infoWithTag(
                        "VoiceAssistantInputCtl",
                        "quick-entry commands size=${commands.size} key=$entryKey"
                    )
                    renderQuickCommands(commands)
                }

                override fun onFail(error: NetworkException?) {
                    val code = error?.errorCode
                    val msg = error?.errorMessage ?: error?.message
                    YZJLog.error(
                        "VoiceAssistantInputCtl",
                        "quick-entry commands fail key=$entryKey code=$code msg=$msg"
                    )
                    if (!fragment.isAdded || fragment.isActivityFinish() || pendingQuickEntry?.entryKey != entryKey) {
                        return
                    }
                    // A failure for the current entry hides the panel by rendering an empty list.
                    renderQuickCommands(emptyList())
                }
            }
        )
        NetManager.getInstance().enqueue(request)
    }
    private fun refreshAttachmentItem(item: VoiceAssistantPendingAttachment) {
        // Falls back to a full redraw when the item is no longer in the list.
        val index = pendingAttachments.indexOf(item)
        if (index >= 0) {
            attachmentAdapter?.notifyItemChanged(index)
        } else {
            attachmentAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Every call here passes the message content as chatId and the msgType as replyId. The param
     * gets the expert JSON merged in, then the quick-entry pass-through, and the expert's id and
     * names go as separate arguments; blank display names become null.
     */
    private fun sendAssistantMessage(
        chatId: String,
        replyId: Int,
        outMsg: String?,
        quickEntry: QuickEntryItem?
    ): Boolean {
        val expert = selectedExpert
        return fragment.sendMessage(
            chatId,
            replyId,
            AssistantQuickEntryContentHelper.passThroughText(
                AssistantExpertContentHelper.mergeExpertJson(outMsg, expert),
                quickEntry
            ),
            expert?.id,
            expert?.expertName,
            expert?.type,
            expert?.displayName?.takeIf { it.isNotBlank() },
            expert?.displayNameEn?.takeIf { it.isNotBlank() }
        )
    }
    /**
     * Enables the send button and tints it by state.
     */
    fun updateSendButtonState(hasContent: Boolean) {
        binding.imvEditInputSend.apply {
            isEnabled = hasContent
            imageTintList = ColorStateList.valueOf(
                SkinManager.getColor(
                    if (hasContent) R.color.assistant_send_able else R.color.assistant_send_unable
                )
            )
        }
    }
    /**
     * Runs on the IO executor. When SendVideoUtils yields no thumbnail, a raw resource is copied
     * once into the doc image folder and reused; if that copy fails too the result is null.
     */
    private fun generateVideoThumbPath(videoPath: String): String? {
        val activity = fragment.activity ?: return null

        val thumbPath = SendVideoUtils.preProcessSendVideo(
            videoPath,
            activity.applicationContext,
            fragment,
            "VoiceAssistantInputCtl"
        )
        if (!thumbPath.isNullOrBlank()) {
            return thumbPath
        }

        // 生成缩略图失败时使用内置的纯黑图片兜底
        val fallbackImage = File(
            YZJFileUtils.getDocImageMsgPath(),
            "one_px_pure_black.png"
        )
        if (!fallbackImage.exists()) {
            try {
                activity.resources.openRawResource(R.raw.one_px_pure_black).use { input ->
                    FileUtils.copyInputStreamToFile(input, fallbackImage)
                }
            } catch (e: IOException) {
                YZJLog.error("VoiceAssistantInputCtl", "generateVideoThumbPath copy fallback failed: ${e.message}")
            }
        }
        return if (fallbackImage.exists()) fallbackImage.absolutePath else null
    }
    private fun observeSearchSkillResults() {
        // Replaces any earlier collector; each saved search-skill result is handed to a new
        // SearchSkillResultCollector for this controller while the fragment's lifecycle scope
        // lasts.
        searchSkillJob?.cancel()
        searchSkillJob = fragment.lifecycleScope.launch {
            SearchSkillResultCoordinator.savedResultFlow.collect { result ->
                SearchSkillResultCollector(this@VoiceAssistantInputController).emit(result)
            }
        }
    }
    private fun updateAttachmentStripVisibility() {
        // The strip shows when there are attachments and the attachment panel is not expanded.
        binding.rvVoiceAssistantSelectedAttachments.visibility =
            if (pendingAttachments.isNotEmpty() && !attachPanelExpanded) View.VISIBLE else View.GONE
        updateIconVisibility()
    }
    private fun resetInputAfterLayout() {
        renderQuickEntryChips()
    }
    private fun countVisibleAttachments(): Int =
        pendingAttachments.count { isFileOrVideo(it.kind) }
    /**
     * Sets the bottom bar's margin above the home tab bar. Example: outside a dialog with the
     * panel closed and the keyboard down the margin is 63dp; with the keyboard up, inside a dialog
     * or with the panel open it is 0.
     */
    private fun updateContainerLocation(keyboardVisible: Boolean) {
        val container = binding.relayoutBottomContainer
        val listContainer = binding.assistantListContainer
        var tabReserve = fragment.resources.getDimensionPixelSize(
            R.dimen.dimen_63_dp,
        )
        val reserveBottomNav = fragment.isOutsideDialog()
        if (!reserveBottomNav || isVoiceFileVisible()) {
            tabReserve = 0
        }
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams
            ?: return
        val targetMargin = if (!keyboardVisible) {
            tabReserve
        } else {
            0
        }
        // On a change the list is re-anchored above the bar, through the adapter when there is
        // one.
        if (params.bottomMargin != targetMargin) {
            params.bottomMargin = targetMargin
            container.layoutParams = params

            val adapter = fragment.chatAdapter
            if (adapter != null) {
                adapter.updateListBottomRule()
            } else {
                (listContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ABOVE, R.id.relayout_bottom_container)
                    listContainer.layoutParams = this
                } ?: return
            }
        }
        YZJLog.debug(
            TAG,
            "updateVoiceAssistantContainerLocation keyboard=$keyboardVisible " +
                    "reserveHome=$reserveBottomNav tabReserve=$tabReserve " +
                    "margin=$targetMargin paddingBottom=${container.paddingBottom}",
        )
        fragment.chatAdapter?.scrollFixedHeader(keyboardVisible)
    }
    fun requestInsetsApply() {
        // Shows the search-skill sheet again on the host decor and asks for new insets after
        // bindView.
        fragment.getHostDecorView()?.let { decor ->
            searchSkillHelper?.show(decor)
        }
        if (::binding.isInitialized) {
            ViewCompat.requestApplyInsets(binding.relayoutBottomContainer)
        }
    }
    /**
     * Set while a picker opened from the input (search skill, contacts) has not answered yet;
     * handleActivityResult clears it when the answer comes.
     */
    fun setWaitingForReply(waiting: Boolean) {
        isAtContactsPending = waiting
    }
    /** True while a picker opened from the input is waiting for its answer. */
    internal fun isExpertMode(): Boolean = isAtContactsPending
    fun setVisible(visible: Boolean) {
        if (!::binding.isInitialized) return
        // In a non-draft task the selected entry and tips are dropped before the bottom area is
        // rebuilt.
        if (isSessionInactive()) {
            pendingQuickEntry = null
            setQuickEntryExpanded(false)
            hideTipView()
        }
        updateBottomViews()
    }
    fun refreshPermissionButtons() {
        // With no attachments the camera and picture rows follow picture access and the local-file
        // row file access; with attachments, images disable the file rows and files or videos
        // disable the picture rows.
        if (!hasImageAttachments() && !hasFileAttachments()) {
            val cameraEnabled = UPMPermUtil.hasPictureAccess()
            val fileEnabled = UPMPermUtil.hasFileAccess()
            setViewEnabledState(binding.layoutAssistantAttachCamera, cameraEnabled)
            setViewEnabledState(binding.layoutAssistantAttachPicture, cameraEnabled)
            setViewEnabledState(binding.layoutAssistantAttachLocalFile, fileEnabled)
            setViewEnabledState(binding.layoutAssistantAttachLocalFile, fileEnabled)
            setViewEnabledState(binding.layoutAssistantAttachShimo, true)
            setViewEnabledState(binding.layoutAssistantAttachExpert, true)
            return
        }
        val hasImages = hasImageAttachments()
        val hasFiles = hasFileAttachments()
        val pictureChooseEnable = !hasFiles
        val fileChooseEnable = !hasImages
        setViewEnabledState(binding.layoutAssistantAttachCamera, pictureChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachPicture, pictureChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachLocalFile, fileChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachLocalFile, fileChooseEnable)
        setViewEnabledState(binding.layoutAssistantAttachShimo, true)
        setViewEnabledState(binding.layoutAssistantAttachExpert, true)
    }
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Always consumed: the waiting flag is cleared, the coordinator's pending result with the
        // id from the intent is removed, and the input handles the result whatever its result
        // code.
        if (requestCode == REQ_ASSISTANT_AT_CONTACTS) {
            isAtContactsPending = false
            data?.getStringExtra("extra_search_skill_direct_result_id")
                ?.let { SearchSkillResultCoordinator.removePendingResult(it) }
            binding.etInput.handleSearchSkillResult(resultCode, data)
            YZJLog.debug(TAG, "handleActivityResult: consumed by REQ_ASSISTANT_AT_CONTACTS")
            return true
        }
        // Unknown codes return false so the caller can route them elsewhere.
        if (requestCode != REQ_ASSISTANT_CAMERA &&
            requestCode != REQ_ASSISTANT_PHOTO &&
            requestCode != REQ_ASSISTANT_YZJ_FILE &&
            requestCode != REQ_ASSISTANT_AI_MULTI_FILE &&
            requestCode != REQ_ASSISTANT_QUOTE_FILES &&
            requestCode != REQ_ASSISTANT_QUOTE_FILES_ADD
        ) {
            return false
        }
        // A cancelled picker is still consumed; only the camera clears its output file.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQ_ASSISTANT_CAMERA) {
                cameraOutputFile = null
            }
            return true
        }
        when (requestCode) {
            REQ_ASSISTANT_CAMERA -> {
                val outputFile = cameraOutputFile
                cameraOutputFile = null
                // An empty or missing photo is ignored; files attached meanwhile block the photo,
                // and the 10-image limit and size limit show toasts.
                if (outputFile != null && outputFile.isFile && outputFile.exists() && outputFile.length() > 0) {
                    if (hasFileAttachments()) {
                        return true
                    }
                    if (countImageAttachments() >= MAX_FILE_NUM) {
                        showPictureLimitToast()
                        return true
                    }
                    val filePath = outputFile.absolutePath
                    if (needsCompression(filePath)) {
                        ToastUtils.showShortToastText(fragment.requireActivity(),
                            FlutterMultiLangModel.getTextByKey("pa_upload_select_image_limit"))
                        return true
                    }
                    val pendingAttachment = createPendingAttachment(
                        outputFile,
                        VoiceAssistantPendingAttachment.Kind.IMAGE
                    )
                    pendingAttachments.add(pendingAttachment)
                    refreshAttachmentList(
                        "REQ_ASSISTANT_CAMERA",
                        listOf(pendingAttachment))
                }
                return true
            }

            REQ_ASSISTANT_PHOTO -> {
                // The picker's list arrives as a serializable extra and is cast.
                val selectedMedia: List<BMediaFile>? =
                    AndroidUtils.castTo(data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
                if (!selectedMedia.isNullOrEmpty()) {
                    dispatchImageSelection(selectedMedia)
                }
                return true
            }

            REQ_ASSISTANT_YZJ_FILE -> {
                val selectedFiles = data?.getParcelableArrayListExtra<YzjFile>(
                    "extra_select_data",
                )
                if (!selectedFiles.isNullOrEmpty()) {
                    dispatchLocalFiles(selectedFiles)
                }
                return true
            }

            REQ_ASSISTANT_AI_MULTI_FILE -> {
                // TT files are handled by addTtFileAttachments, which ignores null and empty
                // lists.
                val selectedFiles = TTFilesSelectActivity.getSelectedFiles(data)
                addTtFileAttachments(selectedFiles)
                return true
            }

            REQ_ASSISTANT_QUOTE_FILES -> {
                data?.let { handleConversationFilesResult(it) }
                return true
            }

            REQ_ASSISTANT_QUOTE_FILES_ADD -> {
                data?.let { handleConversationFilesResult(it, "plus") }
                return true
            }
        }
        return false
    }
    fun onMediaChosen(data: Intent?): Boolean =
        handleActivityResult(REQ_ASSISTANT_PHOTO, Activity.RESULT_OK, data)
    fun onTrialStateChanged(trialAvailable: Boolean) {
        // An available trial ends any skill-trial tracking; the bar then returns to the text
        // layout unless a reply is being generated.
        if (trialAvailable) {
            SkillTrialAdoptionTracker.cancelSession()
        }
        commandMode = true
        updateGenerateStatus(generateStatus == AssistantGenerateStatus.generating)
    }
    /**
     * Example: not generating with commandMode false gives the KEYBOARD layout, with commandMode
     * true the VOICE layout, and generating always STOP.
     */
    fun updateGenerateStatus(isGenerating: Boolean) {
        generateStatus = if (isGenerating) {
            AssistantGenerateStatus.generating
        } else {
            AssistantGenerateStatus.completed
        }
        iconStatus = when {
            isGenerating -> InputIconStatus.STOP_STATUS
            commandMode -> InputIconStatus.VOICE_STATUS
            else -> InputIconStatus.KEYBOARD_STATUS
        }
        updateInputLayout()
    }
    fun scheduleQuickActionsUpdate() {
        if (!::binding.isInitialized) return
        // Posted so chips render with the row's measured width.
        binding.layoutVoiceDefaultQuickActions.post { renderQuickEntryChips() }
    }
    fun updateInputIconForText(inputText: String) {
        // In STOP the layout stays and only the send button is disabled.
        if (iconStatus == InputIconStatus.STOP_STATUS) {
            updateSendButtonState(false)
            return
        }
        val isGenerating = generateStatus == AssistantGenerateStatus.generating
        iconStatus = when {
            isGenerating -> InputIconStatus.STOP_STATUS
            StringUtils.isBlank(inputText) -> InputIconStatus.VOICE_STATUS
            else -> InputIconStatus.SEND_STATUS
        }
        updateInputLayout()
    }
    fun onVoiceButtonTouch(v: View, event: MotionEvent): Boolean {
        // Hold-to-talk on the voice button. DOWN posts the 400 ms timeout, MOVE updates the cancel
        // area while recording, UP or CANCEL stops recording and either cancels or schedules the
        // delayed send. A tap released before 400 ms only cancels the timeout.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isWaveShown = true
                holdToTalk = true
                lastActionTime = SystemClock.uptimeMillis()

                pendingRunnable?.let { v.removeCallbacks(it) }
                val runnable = Runnable { checkHoldToTalkTimeout(this) }
                pendingRunnable = runnable
                v.postDelayed(runnable, LONG_PRESS_THRESHOLD_MS)
                YZJLog.debug(TAG, "ACTION_DOWN: x=${event.x}, y=${event.y}")
                // Returning true keeps the rest of the gesture on this view.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!recording) return true
                val loc = IntArray(2)
                v.getLocationOnScreen(loc)
                updateCancelArea(loc[0] + event.x, loc[1] + event.y)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                holdToTalk = false
                pendingRunnable?.let { v.removeCallbacks(it) }
                YZJLog.debug(
                    TAG,
                    "ACTION_UP/CANCEL: isInCancelArea=$cancelArmed, isInToEditTextArea=$expandedFlag",
                )
                if (recording) {
                    // A CANCEL event or a finger outside the wave dialog stops without committing
                    // the recognition.
                    val shouldCommit = event.action != MotionEvent.ACTION_CANCEL && !cancelArmed
                    fragment.voiceAssistantManager?.requestStopRecording(shouldCommit)
                    if (cancelArmed) {
                        autoSendEnabled = false
                        dismissWaveDialog()
                    } else if (!inputCollapsed) {
                        scheduleSendVoiceNormal(SEND_DELAY_MS)
                    }
                    recording = false
                }
                cancelArmed = false
                expandedFlag = false
                isAssistantBusy = false
                updateInputLayout()
                return true
            }

            else -> return false
        }
    }
    /**
     * Bound to the mode icon: switches to the text field layout, re-applies skin colours and
     * inserts a file queued from search.
     */
    fun enterVoiceMode() {
        commandMode = true
        updateGenerateStatus(generateStatus == AssistantGenerateStatus.generating)
        if (::binding.isInitialized) {
            applySkinColors()
        }
        quoteSearchFile()
    }
    /**
     * Only stores the state; the layout follows on the next updateInputLayout.
     */
    fun setGenerateStatus(status: AssistantGenerateStatus) {
        generateStatus = status
    }
    // ==================== 拍照与解析结果 ====================

    fun openCamera() {
        // Requires a BaseFragmentActivity for its permission check; with files attached nothing
        // happens, and the 10-image limit shows a toast.
        val activity = fragment.activity as? BaseFragmentActivity
        if (activity == null) {
            YZJLog.warn(TAG, "openCamera: activity is not BaseFragmentActivity, skip")
            return
        }
        if (hasFileAttachments()) {
            return
        }
        if (countImageAttachments() >= MAX_FILE_NUM) {
            showPictureLimitToast()
            return
        }
        if (!clickDebounceHelper.allowClick()) {
            return
        }
        // The output file is created and remembered only after the camera permission is granted.
        stripMode = StripMode.IMAGE
        activity.checkPermission(
            REQUEST_CODE_CAMERA,
            CameraPermissionListener(
                {
                    val file = FunctionUtil.createPhotoFile()
                    cameraOutputFile = file
                    FunctionUtil.startPhotoCaptureWithOptions(
                        activity,
                        REQ_ASSISTANT_CAMERA,
                        file,
                        false,
                        0,
                        false,
                    )
                },
                activity,
            ),
            Manifest.permission.CAMERA,
        )
    }
    /**
     * Fills the input without sending it and switches to the text field.
     */
    fun submitTextMessage(text: String?) {
        val content = text.orEmpty()
        commandMode = true
        binding.etInput.setTextWithMarkBlocks(content, emptyList())
        updateIconStatus(content, generateStatus == AssistantGenerateStatus.generating)
        updateInputLayout()
        showInputBox()
    }
    /**
     * Converts uploaded attachments into file items; ones not uploaded or without a server id are
     * skipped. ftype uses the stored position when it is not negative, otherwise the type derived
     * from extension and kind.
     */
    fun buildAiMultiFileItems(): List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> {
        val result = mutableListOf<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>()
        for (attachment in pendingAttachments) {
            if (!attachment.compressed) continue
            if (attachment.thumbnailUrl.isNullOrBlank()) continue
            val item = VoiceAssistantAiMultiMsgEntity.AiMultiFileItem()
            item.fileId = attachment.thumbnailUrl
            item.ext = attachment.uploadToken ?: ""
            item.name = if (!attachment.thumbnailPath.isNullOrBlank())
                attachment.thumbnailPath else attachment.fileName
            item.size = if (attachment.fileId.isNullOrBlank()) "" else attachment.fileId
            item.ftype = if (attachment.position >= 0) attachment.position
            else getAttachmentSendType(attachment.kind, item.ext)
            item.expireDate = attachment.fileSize
            result.add(item)
        }
        return result
    }
    /**
     * Tests the finger against the wave dialog while recording and vibrates when it crosses the
     * edge. isWaveShown makes the dialog switch between cancel and default state only on a
     * crossing.
     */
    fun updateCancelArea(x: Float, y: Float) {
        if (!recording) return
        val wasInWaveArea = inWaveArea
        inWaveArea = isPointInWaveDialog(x, y)
        if (wasInWaveArea != inWaveArea) vibrateOnce()
        cancelArmed = !inWaveArea
        if (!inWaveArea) {
            if (!isWaveShown) {
                waveDialog?.showCancelState()
            }
            isWaveShown = true
        } else {
            if (isWaveShown) {
                waveDialog?.showDefaultState()
            }
            isWaveShown = false
        }
    }
    fun setVoiceInputEnabled(useVoiceOnly: Boolean) {
        // Only sets commandMode; the layout is not refreshed here.
        commandMode = useVoiceOnly
    }
    fun openConversationFiles() {
        // Conversation files exist only for a created task, so a blank or draft task id shows a
        // toast instead of opening the picker.
        val act = fragment.activity ?: return
        if (!clickDebounceHelper.allowClick()) {
            return
        }
        val tid = fragment.taskId
        if (tid.isBlank() || AssistantTaskSessionStore.isDraftTaskId(tid)) {
            ToastUtils.showShortToastText(
                act,
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_task_missing"),
            )
            return
        }
        try {
            ConversationFilesActivity.startPick(
                act,
                tid,
                "plus",
            )
        } catch (e: Exception) {
            YZJLog.error(TAG, "openConversationFilesSelect: ${e.message}")
            ToastUtils.showShortToastText(
                act,
                act.getString(R.string.ext_open_failed),
            )
        }
    }
    /**
     * Debounces picker openings with the helper's default interval; clearAllInputState resets it.
     */
    private val clickDebounceHelper = ClickDebounceHelper()
    private var previousActionTime = 0L
    /**
     * Applies iconStatus to the bar: which of voice button, text field, mode icon, attach icon,
     * send and stop show, their enabled state and hints; then the dividers and the expert chip.
     */
    fun updateInputLayout() {
        val voiceTip = binding.tvVoiceButton
        val voiceInput = binding.etInput
        val newCmd = binding.imvSwitchVoice
        val newKeyboard = binding.imvCallKeyboard
        val sendImage = binding.imvEditInputSend
        val imvStop = binding.imvReceivedGeneratingStop

        when (iconStatus) {
            InputIconStatus.KEYBOARD_STATUS -> {
                // In the keyboard layout the send button shows only with attachments and is
                // enabled when they are sendable.
                val hasAttachments = hasPendingAttachments()
                applyInputBarLayout(false)
                updateInputRowLayout(hasAttachments)
                toggleFileContainer()
                newCmd.visibility = GONE
                binding.imvSwitchFile.visibility = VISIBLE
                sendImage.visibility = if (hasAttachments) VISIBLE else GONE
                imvStop.visibility = GONE
                newKeyboard.visibility = VISIBLE
                voiceInput.visibility = GONE
                voiceTip.visibility = VISIBLE
                voiceTip.isEnabled = true
                voiceTip.isClickable = true
                voiceInput.isCursorVisible = false
                voiceTip.text = FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_voice_tip")
                voiceInput.hint = getInputHint()
                updateSendButtonState(hasAttachments && hasSendableContent(""))
            }
            InputIconStatus.VOICE_STATUS -> {
                voiceTip.visibility = if (isVoiceEntryAvailable()) GONE else VISIBLE
                applyInputBarLayout(true)
                newKeyboard.visibility = View.GONE
                sendImage.visibility = if (hasSendableContent(getInputText())) VISIBLE else GONE
                imvStop.visibility = GONE
                newCmd.visibility = VISIBLE
                binding.imvSwitchFile.visibility = VISIBLE
                voiceInput.visibility = VISIBLE
                voiceTip.text = ""
                voiceTip.isEnabled = false
                voiceTip.isClickable = false
                voiceInput.isCursorVisible = cursorVisible
                voiceInput.hint = getInputHint()
                updateSendButtonState(hasSendableContent(getInputText()))
            }
            InputIconStatus.SEND_STATUS -> {
                voiceTip.visibility = if (isVoiceEntryAvailable()) GONE else VISIBLE
                applyInputBarLayout(true)
                newKeyboard.visibility = GONE
                newCmd.visibility = VISIBLE
                binding.imvSwitchFile.visibility = VISIBLE
                imvStop.visibility = GONE
                sendImage.visibility = if (hasSendableContent(getInputText())) VISIBLE else GONE
                voiceInput.visibility = VISIBLE
                voiceTip.text = ""
                voiceTip.isEnabled = false
                voiceTip.isClickable = false
                voiceInput.isCursorVisible = cursorVisible
                voiceInput.hint = getInputHint()
                updateSendButtonState(hasSendableContent(getInputText()))
            }
            InputIconStatus.STOP_STATUS -> {
                val disabled = isVoiceEntryAvailable()
                applyInputBarLayout(true)
                newKeyboard.visibility = View.GONE
                toggleFileContainer()
                newCmd.visibility = GONE
                binding.imvSwitchFile.visibility = GONE
                sendImage.visibility = View.INVISIBLE
                imvStop.visibility = VISIBLE
                // While generating, commandMode keeps the text field visible; otherwise the voice
                // tip shows the stop hint and the stop button is placed after it.
                if (commandMode) {
                    voiceInput.visibility = VISIBLE
                    voiceTip.visibility = if (disabled) GONE else VISIBLE
                } else {
                    voiceInput.visibility = GONE
                    voiceTip.visibility = VISIBLE
                    voiceTip.text = FlutterMultiLangModel.getTextByKey("ai_assistant_generating_click_stop")
                    val lp = imvStop.layoutParams as? RelativeLayout.LayoutParams
                    if (lp != null) {
                        val ctx = fragment.context
                        val gapPx = if (ctx != null) DensityUtil.dip2px(ctx, 8f) else 0
                        layoutStopButtonParams(lp, voiceTip, gapPx)
                        imvStop.layoutParams = lp
                    }
                }
                voiceTip.isEnabled = false
                voiceTip.isClickable = false
                voiceInput.isCursorVisible = false
                voiceInput.hint = FlutterMultiLangModel.getTextByKey("ai_assistant_generating_click_stop")
                updateSendButtonState(false)
            }
        }
        updateIconVisibility()
        updateSelectedExpertLayout()
    }
    /**
     * Without attachments, sendable means non-blank text. With attachments the result is true
     * while any upload runs or failed, and otherwise only when none is waiting to start. Example:
     * one uploaded and one failed attachment give true.
     */
    fun hasSendableContent(textContent: String?): Boolean {
        val hasText = !textContent.isNullOrBlank()
        if (pendingAttachments.isEmpty()) return hasText
        if (hasMarkedAttachment()) return true
        if (hasUploadingAttachment()) return true
        return !hasUnmarkedAttachment()
    }
    fun hasPendingAttachments(): Boolean = pendingAttachments.isNotEmpty()
    /** 打开本地文件选择 */
    fun openLocalFileChooser() {
        // With images attached the file picker stays closed; the picker is limited to the free
        // slots and 50 MB per file (52428800 bytes).
        val activity = fragment.activity ?: return
        if (hasImageAttachments()) return
        val remain = 10 - countVisibleAttachments()
        if (remain <= 0) { showFileLimitToast(); return }
        if (!clickDebounceHelper.allowClick()) return
        stripMode = StripMode.FILE
        try {
            val config = FEConfig().apply {
                isSelectOne = false
                maxSelectCount = remain
                openPriorMode = OpenMode.LOCAL.value
                isEnableOpenModeSwitch = false
                maxSingleFileSizeLimit = 52428800L
                isBlockOverSizeFileSelection = true
                isUseTtStyleConfirmAction = true
            }
            val intent = Intent(activity, FileExplorerUI::class.java).apply {
                putExtra("extra_fe_config", config)
            }
            // The literal must match REQ_ASSISTANT_YZJ_FILE for handleActivityResult to take the
            // result.
            activity.startActivityForResult(intent, 23044)
        } catch (e: Exception) {
            YZJLog.error(TAG, "openLocalFileChooser: ${e.message}")
            ToastUtils.showShortToastText(activity, activity.getString(R.string.ext_open_failed))
        }
    }
    fun setSelectedExpert(expert: ExpertChatBridge.SelectedExpert?) {
        // Redraws the expert chip and the bar layout.
        selectedExpert = expert
        refreshSelectedExpert()
    }
    /** 打开图片选择器 */
    fun openPictureChooser() {
        // Needs external storage and image permission; the free image slots are handed to the
        // permission listener.
        val activity = fragment.activity ?: return
        if (hasFileAttachments()) return
        val remain = 10 - countImageAttachments()
        if (remain <= 0) { showPictureLimitToast(); return }
        if (!Utils.isExternalStorageMounted()) {
            ToastUtils.showLongToastText(activity, FlutterMultiLangModel.getFormattedText("toast_no_sd_card", null))
            return
        }
        if (!clickDebounceHelper.allowClick()) return
        stripMode = StripMode.IMAGE
        ActivityUtils.hideSoftInput(activity)
        TTPermissionUtils.requestFileTypePermissions(
            activity,
            PictureChooserPermissionListener(activity, remain),
            TTPermissionUtils.FileType.IMAGE
        )
    }
    fun appendDocUrls(selectedDocUrls: List<String>) {
        // Appends trimmed, non-empty urls separated by spaces. Example: existing text see and urls
        // a and b give see a b; an existing trailing space is reused.
        val urls = selectedDocUrls
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (urls.isEmpty()) return
        commandMode = true
        val oldText = binding.etInput.text?.toString().orEmpty()
        updateIconStatusForText(oldText)
        setAttachPanelExpanded(false)
        updateInputLayout()
        val appendText = urls.joinToString(" ")
        val nextText = when {
            oldText.isBlank() -> appendText
            oldText.endsWith(" ") -> oldText + appendText
            else -> "$oldText $appendText"
        }
        binding.etInput.setText(nextText)
        binding.etInput.setSelection(nextText.length)
        updateIconStatusForText(nextText)
    }
    /**
     * Despite the name, true when an upload failed (hidden).
     */
    fun hasUploadingAttachment(): Boolean = pendingAttachments.any { it.hidden }
    fun openSendBoxPage() {
        // Opens a light app page with a fixed query, then closes the attachment panel and the
        // keyboard.
        val context = fragment.context ?: return
        if (!clickDebounceHelper.allowClick()) return
        val url = "&type=sendToClient&sourceType=sendBox"
        if (!StringUtils.isEmpty(url)) {
            LightAppUIHelper.startWebWithUrl(context, "100095", url)
        }
        showFileAttachmentPanel(false)
        hideSoftInput()
    }
    fun setAttachPanelExpanded(expanded: Boolean) {
        // Expanding hides the attachment strip; equal values are ignored.
        if (attachPanelExpanded == expanded) return
        attachPanelExpanded = expanded
        updateAttachmentStripVisibility()
    }
    fun hasFileAttachments(): Boolean = pendingAttachments.any { isFileOrVideo(it.kind) }
    fun showFileAttachmentPanel(expand: Boolean) {
        // Shows or hides the attachment panel, swaps the add icon, hides or restores the home
        // footer, re-applies the bar position and stops voice input.
        val isExpanded = binding.voiceFileContainer.visibility == VISIBLE
        if (isExpanded == expand) return
        binding.voiceFileContainer.visibility = if (expand) VISIBLE else GONE
        binding.imvSwitchFile.setImageResource(if (expand) R.drawable.icon_assistant_input_delete else R.drawable.icon_assistant_input_add)
        if (fragment.activity is IHomeMain) {
            val rlFooter = findFooterGridMenuView()
            if (rlFooter != null) {
                if (expand) {
                    saveFooterVisibility(rlFooter)
                    val oldVis = rlFooter.visibility
                    rlFooter.visibility = GONE
                    HomeFooterDebugLog.logVisibilityChange("AssistantInput#attachExpand", "rl_footer", oldVis, GONE, "saved=${HomeFooterDebugLog.visibilityName(savedFooterVisibility)}")
                } else { restoreFooter() }
            } else {
                if (expand) HomeFooterDebugLog.logFooterEvent("AssistantInput#attachExpand", "tabHost=null cannot hide rl_footer")
            }
        }
        reapplyContainerLocation()
        stopVoiceWithReason("FileAttachmentPanelExpanded expanded:$expand")
    }
    fun applyVoiceText(text: String, replace: Boolean) {
        if (!::binding.isInitialized) return
        commandMode = true
        iconStatus = InputIconStatus.VOICE_STATUS
        updateInputLayout()
        val trimmedText = text.trim()
        // Example: replace false, existing hello and new text world give helloworld, with no
        // separator; replace true with blank text empties the input.
        if (replace || trimmedText.isNotEmpty()) {
            val oldText = binding.etInput.text?.toString().orEmpty()
            val newText = if (replace || oldText.isBlank()) trimmedText else "$oldText$trimmedText"
            binding.etInput.setText(newText)
            val selection = binding.etInput.text?.length ?: 0
            if (selection > 0) binding.etInput.setSelection(selection)
        }
        updateIconStatusForText(binding.etInput.text?.toString().orEmpty())
        binding.etInput.requestFocus()
        binding.etInput.setCursorVisible(true)
    }
    /**
     * Uploads already running are not cancelled; their callbacks find no index and stop.
     */
    fun clearAttachments() {
        pendingAttachments.clear()
        attachmentAdapter?.notifyDataSetChanged()
        updateAttachmentStripVisibility()
        refreshPermissionButtons()
    }
    fun hasImageAttachments(): Boolean = pendingAttachments.any { it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE }
    /** 打开文件选择（使用 TTFilesSelectActivity） */
    fun openFilesSelect() {
        // With images attached the picker stays closed; 23045 must match
        // REQ_ASSISTANT_AI_MULTI_FILE.
        val activity = fragment.activity ?: return
        if (hasImageAttachments()) return
        val remain = 10 - countVisibleAttachments()
        if (remain <= 0) { showFileLimitToast(); return }
        if (!clickDebounceHelper.allowClick()) return
        stripMode = StripMode.FILE
        try {
            TTFilesSelectActivity.start(activity, 23045)
        } catch (e: Exception) {
            YZJLog.error(TAG, "openTTFilesSelect: ${e.message}")
            ToastUtils.showShortToastText(activity, activity.getString(R.string.ext_open_failed))
        }
    }
    fun setupWindowInsets() {
        // The 100dp keyboard threshold in pixels, for example 275 at density 2.75; both listeners
        // use it.
        val container = binding.relayoutBottomContainer
        val thresholdPx = (100 * fragment.resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            applyWindowInsets(thresholdPx, view, insets)
        }
        ViewCompat.requestApplyInsets(container)

        ViewCompat.setOnApplyWindowInsetsListener(binding.assistantListContainer) { view, insets ->
            onImeInsetsChanged(thresholdPx, this, view, insets)
        }
        ViewCompat.requestApplyInsets(binding.assistantListContainer)
    }
    fun applyVoiceTextWithExpert(text: String, expert: ExpertChatBridge.SelectedExpert?, replace: Boolean) {
        if (!::binding.isInitialized) return
        // Ends skill-trial tracking before selecting the expert and filling the text.
        SkillTrialAdoptionTracker.cancelSession()
        setSelectedExpert(expert)
        applyVoiceText(text, replace)
    }
    private var isAttachPanelExpanded = false
    private var modifySearchSkillCallback: Runnable? = null
    private var lastSwitchModelActionTime = 0L
    private var lastToggleDeepThinkActionTime = 0L
    fun clearSelectedExpert() {
        selectedExpert = null
        refreshSelectedExpert()
    }
    /**
     * Empty before bindView.
     */
    fun getInputText(): String =
        if (!::binding.isInitialized) "" else binding.etInput.text?.toString().orEmpty()
    /**
     * True while an upload runs (cancelled set by uploadAttachment).
     */
    fun hasMarkedAttachment(): Boolean = pendingAttachments.any { it.cancelled }
    /**
     * True for attachments neither uploaded, uploading nor failed.
     */
    fun hasUnmarkedAttachment(): Boolean = pendingAttachments.any { !it.compressed && !it.cancelled && !it.hidden }
    fun hideInputBox() {
        // Switches back to the voice button and drops focus and keyboard.
        YZJLog.debug(TAG, "hideInputBox")
        val b = binding
        b.etInput.isGone = true
        b.tvVoiceButton.isGone = false
        b.etInput.clearFocus()
        ContextCompat.getSystemService(fragment.requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(b.etInput.windowToken, 0)
    }
    fun applySchemeLaunch(payload: AssistantSchemeLaunchHelper.Payload) {
        // Replaces any earlier launch job. It resets expert and panels, loads the named expert,
        // fills the input or inserts a skill mention, and sends at once when the payload asks for
        // it.
        pendingJob?.cancel()
        pendingJob = fragment.lifecycleScope.launch {
            if (!::binding.isInitialized) {
                YZJLog.warn(TAG, "prefillAndMaybeSend: binding not ready")
                return@launch
            }
            SkillTrialAdoptionTracker.cancelSession()
            clearSelectedExpert()
            setVoiceInputEnabled(true)
            showFileAttachmentPanel(false)
            setAttachPanelExpanded(false)
            var resolvedPayload = payload
            val expertName = payload.expertName?.trim().orEmpty()
            if (expertName.isNotEmpty()) {
                val detail = loadSchemeExpertDetail(expertName)
                // Loading suspends, so the fragment and binding are checked again afterwards.
                if (!fragment.isAdded || !::binding.isInitialized) return@launch
                if (detail != null) {
                    setSelectedExpert(ExpertChatBridge.toSelectedExpert(detail))
                    // A blank query takes the expert's first non-blank prompt.
                    if (resolvedPayload.query.isBlank()) {
                        val firstPrompt = detail.prompts.firstOrNull()?.trim().orEmpty()
                        if (firstPrompt.isNotBlank()) {
                            resolvedPayload = resolvedPayload.copy(query = firstPrompt)
                        }
                    }
                } else {
                    YZJLog.warn(TAG, "prefillAndMaybeSend: ignore missing expert name=$expertName")
                }
            }
            val mergedContent = truncateSchemeContent(resolvedPayload.toDisplayText())
            val prefillApplied = prefillSkillCue(resolvedPayload, mergedContent)
            val prefillText = if (prefillApplied) {
                binding.etInput.text?.toString().orEmpty()
            } else {
                mergedContent
            }
            // Auto-send marks the reply as generating before sending so the bar turns to stop.
            if (resolvedPayload.autoSend && prefillText.isNotBlank()) {
                setGenerateStatus(AssistantGenerateStatus.generating)
                sendMessage(prefillText, "keyboard", sendModeLabel)
                showStopIcon()
                return@launch
            }

            setInputText(mergedContent, prefillApplied, prefillText)
        }
    }
    fun toggleFileContainer() {
        // Collapses the attachment panel when open; otherwise only resets the add icon, restores
        // the footer and the bar position.
        val b = binding
        val isExpanded = b.voiceFileContainer.visibility == View.VISIBLE
        if (isExpanded) {
            showFileAttachmentPanel(false)
        } else {
            b.imvSwitchFile.setImageResource(R.drawable.icon_assistant_input_add)
            restoreFooter()
            reapplyContainerLocation()
        }
    }
    // Repositions the input bar views for the two input layouts and the available entry buttons.
    fun applyInputBarLayout(isVoiceMode: Boolean) {
        // Voice mode with an idle, empty input gives one row: field on the left, icons at the end.
        // Otherwise the field sits on top and the icons align with the 40dp voice button below it;
        // the keyboard layout centres a 48dp voice button.
        val b = binding
        val voiceButton = b.tvVoiceButton
        val etInput = b.etInput
        val editInputLayout = b.flEnterBigInput
        val switchVoiceBtn = b.imvCallKeyboard
        val imvDynamicModeIcon = b.imvSwitchVoice
        val imvEditInputSend = b.imvEditInputSend
        val stopButton = b.imvReceivedGeneratingStop
        val buttonParams = voiceButton.layoutParams as? RelativeLayout.LayoutParams ?: return
        val inputParams = etInput.layoutParams as? RelativeLayout.LayoutParams ?: return
        val editLayoutParams = editInputLayout.layoutParams as? RelativeLayout.LayoutParams ?: return
        val switchVoiceParams = switchVoiceBtn.layoutParams as? RelativeLayout.LayoutParams ?: return
        val dynamicModeParams = imvDynamicModeIcon.layoutParams as? RelativeLayout.LayoutParams ?: return
        val switchFileParams = b.imvSwitchFile.layoutParams as? RelativeLayout.LayoutParams
        val sendButtonParams = imvEditInputSend.layoutParams as? RelativeLayout.LayoutParams ?: return
        val stopButtonParams = stopButton.layoutParams as? RelativeLayout.LayoutParams ?: return
        val context = fragment.context ?: return
        val marginVerySmall = DensityUtil.dip2px(context, 4f)
        val marginSmall = DensityUtil.dip2px(context, 8f)
        val marginMedium = DensityUtil.dip2px(context, 12f)
        val marginRegular = DensityUtil.dip2px(context, 16f)
        val marginMediumLarge = DensityUtil.dip2px(context, 14f)
        val voiceButtonExpandedHeight = DensityUtil.dip2px(context, 48f)
        val voiceButtonCollapsedHeight = DensityUtil.dip2px(context, 40f)
        if (isVoiceMode) {
            buttonParams.height = voiceButtonCollapsedHeight
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            buttonParams.addRule(RelativeLayout.BELOW, R.id.etInput)
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            buttonParams.setMargins(0, marginVerySmall, 0, 0)
            if (isVoiceEntryAvailable()) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                inputParams.addRule(RelativeLayout.BELOW, 0)
                inputParams.addRule(RelativeLayout.ABOVE, 0)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                inputParams.addRule(RelativeLayout.START_OF, R.id.imv_switch_file)
                inputParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                inputParams.setMargins(marginSmall, marginMediumLarge, marginSmall, marginMediumLarge)
                etInput.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // Sendable content moves the mode icon left of the send button; otherwise it takes
                // the end itself.
                val sendableVoice = hasSendableContent(getInputText())
                dynamicModeParams.addRule(RelativeLayout.ALIGN_PARENT_END, if (sendableVoice) 0 else RelativeLayout.TRUE)
                dynamicModeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_TOP, 0)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                dynamicModeParams.addRule(
                    RelativeLayout.START_OF,
                    if (sendableVoice) {
                        R.id.imv_edit_input_send
                    } else {
                        0
                    },
                )
                dynamicModeParams.setMargins(0, 0, if (sendableVoice) marginSmall else marginRegular, 0)
                if (switchFileParams != null) {
                    switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                    switchFileParams.addRule(RelativeLayout.START_OF, R.id.imv_switch_voice)
                    switchFileParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                    switchFileParams.addRule(RelativeLayout.ALIGN_TOP, 0)
                    switchFileParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                    switchFileParams.setMargins(0, 0, marginSmall, 0)
                }
                anchorRelativeTo(editLayoutParams, etInput, marginSmall, R.id.imv_switch_file)
                layoutSendButtonParams(
                    switchVoiceParams,
                    false,
                    marginRegular,
                    etInput,
                )
                layoutStopButtonParams(
                    sendButtonParams,
                    etInput,
                    marginSmall,
                )
                layoutStopButtonParams(
                    stopButtonParams,
                    etInput,
                    marginSmall,
                )
            } else {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.BELOW, 0)
                inputParams.addRule(RelativeLayout.ABOVE, 0)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                inputParams.addRule(RelativeLayout.START_OF, 0)
                inputParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                inputParams.setMargins(marginSmall, marginSmall, marginSmall, 0)
                etInput.gravity = Gravity.START or Gravity.TOP
                anchorRelativeTo(editLayoutParams, etInput, marginSmall)
                layoutSendButtonParams(
                    switchVoiceParams,
                    false,
                    marginRegular,
                    voiceButton,
                )
                val sendableVoice = hasSendableContent(getInputText())
                dynamicModeParams.addRule(RelativeLayout.ALIGN_PARENT_END, if (sendableVoice) 0 else RelativeLayout.TRUE)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                dynamicModeParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_TOP, voiceButton.id)
                dynamicModeParams.addRule(RelativeLayout.ALIGN_BOTTOM, voiceButton.id)
                dynamicModeParams.addRule(
                    RelativeLayout.START_OF,
                    if (sendableVoice) {
                        R.id.imv_edit_input_send
                    } else {
                        0
                    },
                )
                dynamicModeParams.setMargins(0, 0, if (sendableVoice) 0 else marginRegular, 0)
                if (switchFileParams != null) {
                    switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                    switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                    switchFileParams.addRule(RelativeLayout.START_OF, R.id.imv_switch_voice)
                    switchFileParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                    switchFileParams.addRule(RelativeLayout.ALIGN_TOP, voiceButton.id)
                    switchFileParams.addRule(RelativeLayout.ALIGN_BOTTOM, voiceButton.id)
                    switchFileParams.setMargins(0, 0, marginSmall, 0)
                }
                layoutStopButtonParams(
                    sendButtonParams,
                    voiceButton,
                    marginSmall,
                )
                layoutStopButtonParams(
                    stopButtonParams,
                    voiceButton,
                    marginSmall,
                )
            }
        } else {
            buttonParams.height = voiceButtonExpandedHeight
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            buttonParams.setMargins(0, 0, 0, 0)
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            inputParams.addRule(RelativeLayout.ABOVE, 0)
            inputParams.addRule(RelativeLayout.START_OF, R.id.imv_call_keyboard)
            inputParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            inputParams.setMargins(
                marginMedium,
                marginMediumLarge,
                DensityUtil.dip2px(context, 60f),
                marginMediumLarge,
            )
            anchorRelativeTo(
                editLayoutParams,
                etInput,
                marginSmall,
                R.id.imv_call_keyboard,
            )
            applyFullWidthRule(switchVoiceParams, marginRegular)
            applyFullWidthRule(dynamicModeParams, marginRegular)
            if (switchFileParams != null) {
                switchFileParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                switchFileParams.addRule(RelativeLayout.START_OF, R.id.imv_call_keyboard)
                switchFileParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                switchFileParams.addRule(RelativeLayout.ALIGN_TOP, 0)
                switchFileParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                switchFileParams.setMargins(0, 0, marginSmall, 0)
            }
            applyFullWidthRule(sendButtonParams, marginRegular)
            applyFullWidthRule(stopButtonParams, marginRegular)
        }
        // Every changed params object is written back, since the addRule calls above only edit the
        // objects.
        voiceButton.layoutParams = buttonParams
        etInput.layoutParams = inputParams
        editInputLayout.layoutParams = editLayoutParams
        editInputLayout.bringToFront()
        switchVoiceBtn.layoutParams = switchVoiceParams
        imvDynamicModeIcon.layoutParams = dynamicModeParams
        if (switchFileParams != null) {
            b.imvSwitchFile.layoutParams = switchFileParams
        }
        imvEditInputSend.layoutParams = sendButtonParams
        stopButton.layoutParams = stopButtonParams
        val contentHeightParams = b.voiceButtonInputBar.layoutParams
        if (contentHeightParams != null) {
            contentHeightParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            b.voiceButtonInputBar.layoutParams = contentHeightParams
        }
        // The container shrinks to its content.
        b.voiceButtonContainer.minimumHeight = 0
        updateSelectedExpertLayout()
    }
    /**
     * Mark-block data for MarkBlockHelper comes from the input view; mentions of people and at-all
     * are not offered here.
     */
    override fun getActivityResources(): Resources = fragment.resources
    override fun getMarkBlocks(): List<MarkBlock> = binding.etInput.markBlocks
    override fun getMarkBlockParts(): List<MarkBlockPart> = binding.etInput.markBlockParts
    override fun getNewMentions(): List<PersonDetail>? = null
    override fun getParticipantNameToIdMap(): Map<String, String>? = null
    override fun canAtAll(): Boolean = false
    /**
     * 将智能体产物文件追加到当前输入框。
     *
     * @param addSource 触发来源
     */
    fun attachAgentProductFiles(files: List<AgentProductFile>, addSource: String): Boolean {
        // binding is lateinit, so this returns false both before bindView has run and for
        // an empty list; nothing is added to the input in either case.
        if (!::binding.isInitialized || files.isEmpty()) return false
        // Secondary sources also record the source and the task id.
        return if (SensorsManager.DeliverableModule.isSecondarySource(addSource)) {
            AgentProductActions.addFilesToTextWithSource(
                binding.etInput,
                files,
                addSource,
                fragment.taskId
            )
        } else {
            AgentProductActions.addFilesToText(binding.etInput, files)
        }
    }
    /** 创建语音波形弹窗（已存在时不重复创建）。 */
    fun ensureWaveDialog() {
        val activity = fragment.activity ?: return
        // Only one dialog is created. Its cancel and finish callbacks both schedule the delayed
        // send, finish after stopping recording and with the 1200 ms delay.
        if (waveDialog != null) return
        val dialog = VoiceAssistantWaveDialog(activity)
        dialog.setFinishCallback(object : VoiceAssistantWaveDialog.VoiceAssistanceFinishCallback {
            override fun onCancel() {
                isVoiceTextMode = true
                scheduleSendVoiceNormal(0)
            }

            override fun onFinish() {
                isVoiceTextMode = true
                fragment.voiceAssistantManager.stopRecording()
                scheduleSendVoiceNormal(SEND_DELAY_MS)
            }
        })
        waveDialog = dialog
    }
    /**
     * The page was hidden or shown again: hiding drops the input focus and keyboard, showing hides
     * the footer again while the attachment panel is still open.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            clearEditFocus()
        } else {
            reapplyFooterHide()
        }
    }
    /** 附件面板仍展开时，再次隐藏底部栏。 */
    fun reapplyFooterHide() {
        // Re-hides the footer only while the fragment is resumed and visible and the panel is
        // open.
        if (fragment.isResumed && fragment.isVisible && isVoiceFileVisible()) {
            val view = findFooterGridMenuView()
            if (view == null) {
                HomeFooterDebugLog.logFooterEvent("AssistantInput#reapplyHide", "attach expanded but tabHost=null")
                return
            }
            val visibility = view.visibility
            // Returning when the footer is already GONE keeps saveFooterVisibility from recording GONE as
            // the visibility to restore later.
            if (visibility == View.GONE) return
            saveFooterVisibility(view)
            view.visibility = View.GONE
            HomeFooterDebugLog.logVisibilityChange(
                "AssistantInput#reapplyHide",
                "rl_footer",
                visibility,
                View.GONE,
                "attachStillExpanded,saved=" + HomeFooterDebugLog.visibilityName(savedFooterVisibility)
            )
        }
    }
    fun reapplyContainerLocation() {
        // Re-applies the bar margin for the current keyboard state.
        updateContainerLocation(cursorVisible)
    }
    private val fragmentLazy = lazy { fragment }
    /**
     * Wires the controller to the view and must run before most other calls: texts, skin,
     * listeners, text watcher and mark-block watcher, strip adapter, quick entries, a restored
     * open panel is collapsed, insets setup is posted, and the upload receiver is registered.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindView(binding: FragmentVoiceAssistantTaskBinding) {
        this.binding = binding
        fragmentRootView = binding.rootLayout

        binding.tvVoiceButton.text = FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_voice_tip")
        binding.etInput.hint = FlutterMultiLangModel.getTextByKey("ai_assistant_input_area_keyboard_placeholder")

        binding.tvAssistantAttachCamera.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_camera")
        binding.tvAssistantAttachPicture.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_photo")
        binding.tvAssistantAttachLocalFile.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_menu_local_file")
        binding.tvAssistantAttachTtFile.text = FlutterMultiLangModel.getTextByKey("ai_assistant_attach_ttfiles")
        binding.tvAssistantAttachShimo.text = FlutterMultiLangModel.getTextByKey("shimo_doc")
        binding.tvAssistantAttachExpert.text = ExpertLangHelper.getLocalizedString("ai_assistant_expert_try")

        applySkinColors()

        binding.viewVoiceSecondaryQuickCommandsMask.setOnClickListener { view ->
            onQuickEntryToggle(view)
        }
        binding.ivSelectedExpertClear.setOnClickListener { view ->
            onClearExpertClick()
        }
        binding.ivSelectedQuickEntryClear.setOnClickListener { view ->
            onSendClick(view)
        }
        binding.imvReceivedGeneratingStop.setOnClickListener { view ->
            onStopClick(view)
        }
        binding.ivEnterBigInput.setOnClickListener { view ->
            onFullInputClick(binding, view)
        }
        binding.tvVoiceButton.setOnTouchListener { view, event ->
            onSendTouch(view, event)
        }
        binding.etInput.setOnLongClickListener { view ->
            onInputLongClick(binding, view)
        }
        binding.etInput.setOnTouchListener { view, event ->
            onInputTouch(view, event)
        }
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Clearing the text ends skill-trial tracking, and typing hides the quick-command
            // tips.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                updateInputIconForText(text)
                if (text.isEmpty()) {
                    SkillTrialAdoptionTracker.cancelSession()
                }
                if (text.isNotEmpty()) hideTipView()
            }
        })

        MarkBlockHelper.addFragmentWatcherWithPresenter(
            fragment,
            binding.etInput,
            this@VoiceAssistantInputController,
            mReplyDataProvider,
            null
        )

        binding.imvSwitchVoice.setOnClickListener { enterVoiceMode() }
        binding.imvSwitchFile.setOnClickListener { showFileAttachmentPanel(!isVoiceFileVisible()) }
        binding.imvEditInputSend.setOnClickListener { onSendClick(binding) }

        binding.imvCallKeyboard.setOnClickListener { onKeyboardSwitchClick(binding) }
        attachmentAdapter = VoiceAssistantAttachmentStripAdapter(fragment, pendingAttachments, this)
        binding.etInput.onSearchSkillResultRequestStarted = {
            setWaitingForReply(true)
        }
        observeSearchSkillResults()
        binding.rvVoiceAssistantSelectedAttachments.layoutManager =
            LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvVoiceAssistantSelectedAttachments.adapter = attachmentAdapter
        // Without an item animator, the frequent notifyItemChanged calls from progress broadcasts
        // redraw rows without change animations.
        binding.rvVoiceAssistantSelectedAttachments.itemAnimator = null

        binding.layoutAssistantAttachCamera.setOnClickListener { onCameraClick() }
        binding.layoutAssistantAttachPicture.setOnClickListener { onPictureClick() }
        binding.layoutAssistantAttachLocalFile.setOnClickListener { view -> onLocalDocClick(view) }
        binding.layoutAssistantAttachTtFile.setOnClickListener { view -> onTtDocClick(view) }
        binding.layoutAssistantAttachShimo.setOnClickListener { view -> onShimoDocClick(view) }
        binding.layoutAssistantAttachExpert.setOnClickListener { view -> onCallExpertClick(view) }
        // Fetch first, then restore from cache; see restoreQuickEntryCache for how the two
        // combine.
        fetchQuickEntriesHome()
        restoreQuickEntryCache()
        updateAttachmentStripVisibility()
        refreshInputState()
        if (binding.voiceFileContainer.visibility == View.VISIBLE) {
            HomeFooterDebugLog.logFooterEvent(
                "AssistantInput#attachStrip",
                "binding.voiceFileContainer VISIBLE on init, collapsing (cold start / restored state)"
            )
            showFileAttachmentPanel(false)
        }


        // Posted to the view's queue instead of run inline.
        binding.imvCallKeyboard.post { setupKeyboardInsetsListener() }

        registerUploadReceiver()
    }
    /**
     * 移除附件条目。
     */
    override fun onRemove(index: Int) {
        // An out-of-range index does nothing. After removal the strip redraws, unfinished videos
        // reset and uploads restart for items not yet uploaded.
        if (index in pendingAttachments.indices) {
            pendingAttachments.removeAt(index)
            attachmentAdapter?.notifyDataSetChanged()
            updateAttachmentStripVisibility()
            resetVideoAttachments()
            uploadPendingAttachments(pendingAttachments)
            refreshInputState()
        }
    }
    /**
     * 重试附件上传。
     */
    override fun onRetry(index: Int) {
        // Ignored while that attachment is still uploading.
        if (index !in pendingAttachments.indices) return
        val attachment = pendingAttachments[index]
        if (attachment.cancelled) return
        uploadAttachment(attachment)
    }
    /**
     * 打开附件添加面板，根据已选附件类型决定打开文件还是图片选择。
     */
    override fun onAddClicked() {
        // Files or videos present open the file picker, images present open the picture picker,
        // and an empty strip follows the last picker group. Example: 3 images and no files open
        // the picture chooser.
        val visibleCount = countVisibleAttachments()
        if (visibleCount > 0) {
            if (visibleCount >= 10) {
                showFileLimitToast()
            } else {
                openLocalFileChooser()
            }
        } else {
            val imageCount = countImageAttachments()
            if (imageCount > 0) {
                if (imageCount >= 10) {
                    showPictureLimitToast()
                } else {
                    openPictureChooser()
                }
            } else {
                if (stripMode == StripMode.FILE) {
                    if (visibleCount >= 10) {
                        showFileLimitToast()
                    } else {
                        openLocalFileChooser()
                    }
                } else {
                    if (imageCount >= 10) {
                        showPictureLimitToast()
                    } else {
                        openPictureChooser()
                    }
                }
            }
        }
    }
    /** 预览或打开附件条目。 */
    override fun onItemClicked(index: Int) {
        // Images open in the local preview; files and videos open by server id when
        // isAttachmentUnavailable says so, otherwise the local file opens. Missing files show a
        // toast, and errors are logged and toasted.
        val activity = fragment.activity ?: return
        if (index !in pendingAttachments.indices) return
        val attachment = pendingAttachments[index]
        try {
            when (attachment.kind) {
                VoiceAssistantPendingAttachment.Kind.IMAGE -> {
                    val path = attachment.filePath.ifBlank { return }
                    val file = File(path)
                    if (!file.isFile || !file.exists()) {
                        ToastUtils.showShortToastText(
                            activity,
                            activity.getString(R.string.fm_file_not_exist)
                        )
                        return
                    }
                    // 本地大图预览
                    ActivityUtils.hideSoftInput(activity)
                    MediaTool.previewPicture(activity, path, "voice_assistant")
                }

                VoiceAssistantPendingAttachment.Kind.FILE, VoiceAssistantPendingAttachment.Kind.VIDEO -> {
                    if (isAttachmentUnavailable(attachment)) {
                        previewAttachment(activity, attachment)
                    } else {
                        val path = attachment.filePath.ifBlank { return }
                        val file = File(path)
                        if (file.isFile && file.exists()) {
                            DocumentUtils.dispatchOpen(activity, file, false)
                        } else {
                            ToastUtils.showShortToastText(
                                activity,
                                activity.getString(R.string.fm_file_not_exist)
                            )
                        }
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            YZJLog.error("VoiceAssistantInputCtl", "onStripAttachmentPreview: ${e.message}")
            ToastUtils.showShortToastText(activity, activity.getString(R.string.fm_open_file_error))
        }
    }
    /** 预填技能命令到输入框。 */
    fun applySkillPending(
        skillId: String,
        skillName: String,
        skillAlias: String,
        content: String,
        entrySource: String,
        adoptionTracked: Boolean,
        source: String
    ) {
        // binding is lateinit, so this exits early if bindView has not run.
        if (!::binding.isInitialized) {
            YZJLog.warn("VoiceAssistantInputCtl", "applySkillPending: binding not ready")
            return
        }
        // Resets expert and panels, switches to the text layout and inserts the skill mention.
        // Trial tracking starts only when the mention was inserted and adoptionTracked is true,
        // and ends when adoptionTracked is false.
        clearSelectedExpert()
        commandMode = true
        iconStatus = InputIconStatus.VOICE_STATUS
        updateInputLayout()
        showFileAttachmentPanel(false)
        setAttachPanelExpanded(false)

        val prefilled = binding.etInput.insertSkillMention(
            skillId,
            skillAlias,
            content,
            source
        )
        updateIconStatusForText(binding.etInput.text?.toString().orEmpty())
        showInputBox()
        if (!prefilled) {
            YZJLog.warn("VoiceAssistantInputCtl", "applySkillPending: prefill failed")
            return
        }
        if (!adoptionTracked) {
            SkillTrialAdoptionTracker.cancelSession()
        } else {
            SkillTrialAdoptionTracker.startSession(
                entrySource,
                skillName,
                skillAlias,
                content,
                binding.etInput.text?.toString().orEmpty()
            )
        }
    }
    fun dismissInputFocus() {
        // Drops keyboard, focus and cursor unconditionally; clearEditFocus does the same only when
        // needed.
        hideSoftInput()
        binding.etInput.clearFocus()
        binding.etInput.isCursorVisible = false
    }
    /** 显示输入框并获取焦点。 */
    fun showInputBox() {
        // Focus is taken now and the keyboard requested on the next loop, with retries.
        val t = binding.etInput
        YZJLog.debug("VoiceAssistantInputCtl", "showInputBox")
        t.requestFocus()
        t.post {
            onDelayedRefresh()
        }
    }
    /**
     * Returns commandMode, the same flag that keeps the text field in the stop layout.
     */
    fun isSkillPending(): Boolean = commandMode
    fun isKeyboardStatus(): Boolean = iconStatus == InputIconStatus.KEYBOARD_STATUS
    val isStopStatus: Boolean
        get() = iconStatus == InputIconStatus.STOP_STATUS
    fun clearEditFocus() {
        // Only acts when the cursor or focus is on the input.
        if (cursorVisible || binding.etInput.hasFocus()) {
            hideSoftInput()
            binding.etInput.clearFocus()
            binding.etInput.isCursorVisible = false
        }
    }
    fun resetInputState2() {
        // Resets every hold-to-talk state: cancels the recording, removes both pending runnables,
        // drops the dialog and resets flags and anchors. cursorVisible is cleared without hiding
        // the keyboard.
        if (recording) fragment.voiceAssistantManager?.cancelRecording()
        pendingVoiceRunnable?.let { binding.tvVoiceButton.removeCallbacks(it) }
        pendingVoiceRunnable = null
        pendingRunnable?.let { binding.tvVoiceButton.removeCallbacks(it) }
        pendingRunnable = null
        waveDialog?.dismiss()
        waveDialog = null
        this.recording = false
        this.holdToTalk = false
        this.cancelArmed = false
        this.expandedFlag = false
        this.isAssistantBusy = false
        this.autoSendEnabled = false
        inWaveArea = true
        isWaveShown = true
        resetAnchorPosition()
        inputCollapsed = false
        cursorVisible = false
    }
    /**
     * binding and clickDebounceHelper are lateinit and used without checks, so this must only run
     * after bindView.
     */
    fun clearAllInputState() {
        // Tears down what bindView and later calls set up: trackers, sheet, jobs, the search-skill
        // callback and the upload receiver, then attachments, camera file, debounce and modes.
        SkillTrialAdoptionTracker.cancelSession()
        fragment.voiceAssistantManager.setWaveDialog(null)
        hideTipView()
        searchSkillHelper?.dismiss(invokePending = false)
        searchSkillHelper = null
        sendJob?.cancel()
        sendJob = null
        pendingJob?.cancel()
        pendingJob = null
        // This detaches the search-skill callback registered in bindView.
        binding.etInput.onSearchSkillResultRequestStarted = null
        isAtContactsPending = false
        unregisterUploadProgressReceiver()
        pendingAttachments.clear()
        cameraOutputFile = null
        stripMode = StripMode.NONE
        clickDebounceHelper.reset()
        sendMode = SendMode.NONE
        iconStatus = InputIconStatus.VOICE_STATUS
        lastActionTime = 0L
        lastActionTime2 = 0L
        cursorVisible = false
    }
    /**
     * Pairs each mention kind with the character that triggers it.
     */
    enum class MentionMode(val trigger: Char) {
        CUE('/'),
        AT('@')
    }
    private var asrGoNewTaskEnable = false
    /**
     * 键盘发送入口:有附件时先校验上传状态,再走多模态发送;
     * 无附件时按输入框文本发送。
     */
    fun dispatchAssistantKeyboardSend(fromType: String?) {
        // Blank input skips the length check; text over the limit shows a toast and nothing
        // happens, even with attachments. Example: with limit 5000 a 6000-character text sends
        // nothing.
        val input = binding.etInput.text?.toString() ?: ""
        if (StringUtils.isBlank(input) || checkTextLength(input)) {
            if (hasPendingAttachments()) {
                if (hasMarkedAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
                    )
                    return
                }
                if (hasUploadingAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
                    )
                    return
                }
                if (hasUnmarkedAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
                    )
                    return
                }
                val files = buildAiMultiFileItems()
                if (files.isEmpty() && !hasVideoAttachment()) {
                    ToastUtils.showShortToastText(
                        fragment.activity,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
                    )
                    return
                }
                generateStatus = AssistantGenerateStatus.generating
                // With attachments the typed text goes along only in commandMode.
                val text = if (commandMode) input else ""
                val sendModeLabel = this.sendModeLabel
                val fileName = getFirstFileName(files)
                val title = fragment.buildTaskTitle(text, fileName)
                fragment.ensureAssistantTaskCreated(title, DispatchKeyboardSendCallback(text, this, files, sendModeLabel))
            } else if (!StringUtils.isBlank(input)) {
                // Text without attachments is sent, then the input empties and the bar switches to
                // stop.
                generateStatus = AssistantGenerateStatus.generating
                sendMessage(input, fromType, sendModeLabel)
                binding.etInput.setText("")
                binding.etInput.clearFocus()
                binding.etInput.setCursorVisible(false)
                hideSoftInput()

                refreshInputState()
                showStopIcon()
            }
        }
    }
    fun isRecording(): Boolean {
        return recording
    }
    fun bindWaveDialog(fromComposeVoice: Boolean) {
        // Hands the dialog to the voice manager, or detaches it.
        if (fromComposeVoice) {
            fragment.voiceAssistantManager?.setWaveDialog(waveDialog)
        } else {
            fragment.voiceAssistantManager?.setWaveDialog(null)
        }
    }
    fun isVoiceFileVisible(): Boolean {
        return binding.voiceFileContainer.visibility == View.VISIBLE
    }
    fun updateIconStatus(content: String, isStop: Boolean) {
        // Stop wins over text; blank text gives VOICE and other text SEND. The layout is not
        // refreshed here.
        iconStatus = when {
            isStop -> InputIconStatus.STOP_STATUS
            StringUtils.isBlank(content) -> InputIconStatus.VOICE_STATUS
            else -> InputIconStatus.SEND_STATUS
        }
    }
    fun startVoiceRecord(autoSend: Boolean) {
        // Refuses while an upload runs or one failed; otherwise cancels the pending timeout and
        // starts recording at once, with vibration when autoSend is true.
        if (hasMarkedAttachment()) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
            )
            return
        }
        if (hasUploadingAttachment()) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
            )
            return
        }
        val voiceButton = binding.tvVoiceButton
        pendingRunnable?.let { voiceButton.removeCallbacks(it) }
        pendingRunnable = null
        autoSendEnabled = autoSend
        holdToTalk = true
        lastSendTime = SystemClock.uptimeMillis()
        startVoiceRecording(autoSend)
    }
    fun updateIconStatusForText(content: String) {
        // Sets the icon status from text without refreshing the layout.
        iconStatus = if (StringUtils.isBlank(content)) InputIconStatus.VOICE_STATUS else InputIconStatus.SEND_STATUS
    }
    fun showKeyboardIcon() {
        // Sets the keyboard layout without refreshing it.
        iconStatus = InputIconStatus.KEYBOARD_STATUS
    }
    // 在语音按钮中心模拟一次抬起事件,结束按住说话
    fun simulateVoiceTouchUp() {
        // The event is released with recycle after use; a zero-size view gets 1 px coordinates.
        val view = binding.tvVoiceButton
        val x = if (view.width > 0) view.width / 2f else 1f
        val y = if (view.height > 0) view.height / 2f else 1f
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)
        onVoiceButtonTouch(view, event)
        event.recycle()
    }
    /**
     * Nothing is stored: getMarkBlocks reads the blocks from the input view.
     */
    override fun setMarkBlocks(markBlocks: List<MarkBlock>) {

    }
    override fun setNewMentions(newMentions: MutableList<PersonDetail>?) {
    }
    fun showStopIcon() {
        // Switches to the stop layout and refreshes it.
        iconStatus = InputIconStatus.STOP_STATUS
        updateInputLayout()
    }
    /**
     * Called after each send: clears the assist mode, tips and expert margin and restores the
     * hint; text and attachments are left as they are here.
     */
    fun resetInput() {

        sendMode = SendMode.NONE

        hideTipView()
        updateBottomViews()
        updateVoiceButtonMargin(false)
        binding.etInput.setHint(getInputHint())

    }
    /**
     * Applies the full-screen editor's text and blocks. It sends only when the result asks for it,
     * nothing is generating and the text is non-blank; otherwise it updates the layout with the
     * keyboard closed.
     */
    fun handleResultIntent(dataIntent: Intent?) {
        commandMode = true
        val inputText = dataIntent?.getStringExtra("extra_result_text").orEmpty()
        // 仅在未处于生成中时才自动发送
        val send = dataIntent?.getBooleanExtra("extra_send", false) == true &&
            generateStatus != AssistantGenerateStatus.generating

        val resultMarkBlocks = dataIntent?.getParcelableArrayListExtra<MarkBlock>("extra_result_mark_blocks")
        binding.etInput.setTextWithMarkBlocks(inputText, resultMarkBlocks)
        if (send && !StringUtils.isBlank(inputText)) {
            dispatchAssistantKeyboardSend("keyboard")
        } else {
            updateIconStatus(inputText, generateStatus == AssistantGenerateStatus.generating)
            resetInputState()
            updateInputLayout()
        }
    }
    fun stopVoiceWithReason(reason: String) {
        // Skipped while the fragment is locating; otherwise the reset runs on the input's next
        // loop.
        if (fragment.isLocating()) return
        binding.etInput.post {
            YZJLog.debug(TAG, "stopVoiceWithReason: $reason")
            resetInputState2()
        }
    }
    /**
     * Sends text after adding quick-entry and expert prefixes. Blank results are dropped and the
     * length limit applies to the prefixed text; audioToText sends leave out the input's mark
     * blocks. The send runs once the task exists.
     */
    fun sendMessage(content: String?, fromType: String?, mode: String?) {
        val expert = selectedExpert
        val (quickEntry, messageContentType, messageContent) = buildQuickEntryContent(content.orEmpty(), mode.orEmpty(), expert)
        if (StringUtils.isBlank(messageContent)) return
        if (!checkTextLength(messageContent)) return
        SkillTrialAdoptionTracker.trackSubmit(content)
        YZJLog.debug(TAG, "sendMessage start: type=$fromType, content=$messageContent")
        val markBlocks = buildMarkBlocks(fromType.orEmpty())
        applyEntryContent(messageContentType, messageContent, markBlocks, quickEntry, mode, expert, fromType != "audioToText")
        var textForApi = CoreMarkBlockHelper.buildTextWithTitles(messageContent, markBlocks)
        val hasAttachments = pendingAttachments.isNotEmpty()
        var payload = buildTextMessageParam(textForApi!!, markBlocks)
        payload = AssistantExpertContentHelper.mergeExpertJson(payload, expert)
        payload = AssistantQuickEntryContentHelper.passThroughText(payload, quickEntry)
        val title = fragment.buildTaskTitle(textForApi, null)
        fragment.ensureAssistantTaskCreated(title, SendMessageCallback(hasAttachments, this, textForApi, payload, expert))
    }
    fun sendMultiModalMessage(files: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>, text: String?, prefix: String?, useInputMarkBlocks: Boolean) {
        // Needs files or a single video, plus the bot id and a task id; the title joins label and
        // text with the first file name, and sending starts only after the task was created.
        if (files.isEmpty() && !hasVideoAttachment()) {
            YZJLog.warn(TAG, "sendMultiMessage: files empty")
            return
        }

        if (StringUtils.isBlank(VoiceAssistantTaskFragment.BOT_ID) || StringUtils.isBlank(fragment.taskId)) {
            YZJLog.warn(TAG, "sendMultiMessage: assistantUserId or groupId blank")
            return
        }

        val msgContent = joinLabelAndContent(text, prefix)
        val fileName = getFirstFileName(files)
        val title = fragment.buildTaskTitle(msgContent, fileName)
        fragment.ensureAssistantTaskCreated(title) { created ->
            if (created) {
                sendMultiFileMessage(files.toMutableList(), text.orEmpty(), prefix.orEmpty(), useInputMarkBlocks)
            }
        }
    }
    fun refreshInputBar() {
        // Quick refresh after the fragment is shown: STOP keeps the send button disabled, KEYBOARD
        // redoes the whole layout, VOICE and SEND only re-place the bar and the send button.
        if (!fragment.isAdded) return
        updateBottomViews()
        refreshPermissionButtons()
        when (iconStatus) {
            InputIconStatus.STOP_STATUS -> {
                updateSendButtonState(false)
                return
            }
            InputIconStatus.KEYBOARD_STATUS,
            InputIconStatus.VOICE_STATUS,
            InputIconStatus.SEND_STATUS -> {
                if (iconStatus == InputIconStatus.KEYBOARD_STATUS) {
                    updateInputLayout()
                } else {
                    binding.tvVoiceButton.visibility = if (isVoiceEntryAvailable()) View.GONE else View.VISIBLE
                    applyInputBarLayout(true)
                    binding.imvEditInputSend.visibility = if (hasSendableContent(getInputText())) View.VISIBLE else View.GONE
                }
            }
        }
        updateSendButtonState(hasSendableContent(getInputText()))
    }
}

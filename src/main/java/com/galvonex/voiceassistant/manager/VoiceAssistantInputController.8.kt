package com.galvonex.voiceassistant.manager

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.melvenix.android.data.prefs.TeamPrefs
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.Utils
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.assistant.schema.AssistantSchemeLaunchHelper
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.FormatUtils
import com.galvonex.common.util.TimeUtil
import com.galvonex.im.MarkBlockHelper
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.util.SendVideoUtils
import com.galvonex.utils.CoreMarkBlockHelper
import com.galvonex.voiceassistant.activity.VoiceAssistantFullInputActivity
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.expert.model.ExpertDetailItem
import com.galvonex.voiceassistant.expert.repository.ExpertRepository
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillBottomSheetHelper
import java.io.IOException
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * 语音助手输入区控制器。
 */
class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
    private val startTime: Long,
    private var sendMode: com.galvonex.voiceassistant.manager.VoiceAssistantInputController.SendMode,
    private var stripMode: StripMode,
    private var quickEntries: List<QuickEntryItem>,
    private val uploadProgressReceiver: BroadcastReceiver,
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    enum class SendMode {
        NONE, ASSIST_RECORD, ASSIST_SEARCH, ASSIST_HANDLE
    }

    private var anchorView: View? = null

    private lateinit var binding: FragmentVoiceAssistantTaskBinding

    private var isAssistantBusy = false
    private var anchorX: Float = 0f
    private var anchorY: Float = 0f
    private var lastActionTime2 = 0L
    private var savedFooterVisibility = android.view.View.VISIBLE
    private var footerCaptured = false
    private var isExpanded = false
    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private var receiverRegistered = false
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null
    private var searchSkillHelper: SearchSkillBottomSheetHelper? = null
    private var pendingRunnable: Runnable? = null
    private var cursorVisible = false
    private var recording = false

    private val sendModeLabel: String
        get() = when (sendMode) {
            // NONE has no label.
            SendMode.NONE -> ""
            SendMode.ASSIST_RECORD -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_record")
            SendMode.ASSIST_SEARCH -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_search")
            SendMode.ASSIST_HANDLE -> FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_handle")
        }

    private fun updateChatAdapterState() {
        // The fixed header stays hidden while the input is expanded or the attachment strip is
        // shown.
        fragment.chatAdapter?.setHideFixedHeader(isExpanded || hasAttachmentStrip())
    }

    private fun setupKeyboardInsetsListener() {
        // Nothing is set up once the activity is finishing.
        if (fragment.isActivityFinish) {
            YZJLog.debug(
                TAG,
                "skip setupKeyboardInsetsListener: fragment/activity finished"
            )
            return
        }
        setupWindowInsets()
        refreshVoiceFileState()
    }

    private fun onDelayedRefresh2() {
        updateInputLayout2()
    }

    /**
     * Visible only when the session is active, the cursor is hidden and no attachment strip is
     * shown.
     */
    private fun getBottomBarVisibility(): Int {
        val shouldShow = !isSessionInactive() && !cursorVisible && !hasAttachmentStrip()
        return if (shouldShow) View.VISIBLE else View.GONE
    }

    private fun updateQuickEntryVisibility() {
        if (!::binding.isInitialized) return

        // In any other mode, or with no entries, the current visibility is left as it is.
        if (sendMode == SendMode.NONE && quickEntries.isNotEmpty()) {
            binding.layoutVoiceDefaultQuickActions.visibility = getBottomBarVisibility()
            updateIconVisibility()
        }
    }

    private fun onSendClick(view: View) {
        refreshInputState()
    }

    private fun sendSingleLocalVideoMessage(
        uniqueFileId: String,
        fileName: String,
        fileExt: String,
        fileSize: Long,
        duration: Int,
        thumbnailUrl: String,
        filePath: String,
        thumbnailSize: Long,
        thumbnailFilePath: String,
        text: String,
        secondaryText: String?,
        allowGlobalRefs: Boolean,
    ) {
        // The video goes out first. If it is not accepted, the method returns without sending the
        // title text and without resetting the input.
        val expert = selectedExpert
        val (entryItem, entryText, selectAreas) = resolveEntryContent(text, secondaryText, expert)
        val hasTitle = !StringUtils.isEmpty(selectAreas)
        // The same uuid and timestamp go into both the video item and the combined title message.
        val uuid = UUID.randomUUID().toString()
        // With no earlier message in the adapter, the current time is used as the send time.
        val lastMsgDate = fragment.getChatAdapterWrapper()?.lastMsgDate ?: Date()
        val sendTime = TimeUtil.formatTime(lastMsgDate.time)
        val assistantSendTimeStamp = TimeUtil.parseTime(sendTime)
        TimeUtil.formatTime(lastMsgDate.time + startTime)
        try {
            val generalText = buildVideoMessageItem(
                uniqueFileId,
                fileName,
                fileExt,
                fileSize,
                duration,
                thumbnailUrl,
                filePath,
                thumbnailSize,
                thumbnailFilePath,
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
            if (!textSent) return
            YZJLog.debug(TAG, "dispatchSingleVideoSend via AssistantChatViewModel msgType=${generalText.msgType}")
            if (hasTitle) {
                val sendMarkBlocks = buildSortedMarkBlocks(allowGlobalRefs)
                applyEntryContent(entryText, selectAreas, sendMarkBlocks, entryItem, secondaryText, expert, allowGlobalRefs)
                val summaryText = CoreMarkBlockHelper.buildTextWithTitles(selectAreas, sendMarkBlocks)
                val arrayListParam = buildCombineParam(summaryText!!, sendMarkBlocks, uuid, assistantSendTimeStamp)
                // 附带标题的文本消息延后发送，排在视频消息之后
                binding.imvEditInputSend.postDelayed({
                    sendAssistantMessage(summaryText, 2, arrayListParam, entryItem)
                }, startTime)
            }
            // Any exception lands in the catch below, so the input is reset only after a
            // successful send.
            resetInputAfterSend()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "sendSingleLocalVideoMessage error", e)
        }
    }

    /**
     * Falls back to the parent width when this view is not laid out yet. For example, width 0,
     * parent 400 and padding 16+16 give 368. The result is never negative and is 0 when neither
     * width is known.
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
        // When expanded, the secondary commands are cleared but the panel stays visible.
        if (isExpanded) {
            binding.layoutVoiceSecondaryQuickCommands.removeAllViews()
            binding.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.VISIBLE
            updateChatAdapterState()
            return
        }

        binding.layoutVoiceQuickEntryExpandRows.removeAllViews()
        binding.layoutVoiceQuickEntryExpandRows.visibility = View.GONE
        // The panel is hidden only when it holds no commands.
        if (binding.layoutVoiceSecondaryQuickCommands.childCount == 0) {
            binding.layoutVoiceSecondaryQuickCommandsPanel.visibility = View.GONE
        }
        updateChatAdapterState()
    }

    private fun onStopClick(view: View) {
        fragment.stopGenerating()
        SensorsManager.VoiceAssistantModule.track("\u5bf9\u8bdd", "\u505c\u6b62")
    }

    /**
     * Cancellation is rethrown so the coroutine still cancels; every other failure is logged and
     * reported as null.
     */
    private suspend fun loadSchemeExpertDetail(expertName: String): ExpertDetailItem? = try {
        ExpertRepository().loadOfficialExpertDetailByName(expertName)
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        YZJLog.warnWithThrowable(TAG, "prefillAndMaybeSend: load expert failed name=$expertName", e)
        null
    }

    /**
     * A limit that parses to zero or less falls back to 5000.
     */
    private fun getMaxTextLength(): Int {
        val length = FormatUtils.parseInt(TeamPrefs.getTextLimit())
        return if (length > 0) length else 5000
    }

    private fun onFullInputClick(binding: FragmentVoiceAssistantTaskBinding, view: View) {
        val markBlocks = MarkBlockHelper.copyMarkBlocks(binding.etInput.getMarkBlocks())
        val startIntent = VoiceAssistantFullInputActivity.getStartIntent(
            fragment.requireContext(),
            if (binding.etInput.text == null) "" else binding.etInput.text.toString(),
            fragment.getGroupId(),
            markBlocks
        )
        // Started from the activity, so the result arrives in the activity under request code
        // 41234.
        fragment.activity?.startActivityForResult(startIntent, 41234)
        fragment.activity?.overridePendingTransition(R.anim.voice_assistant_full_input_enter, 0)
    }

    /**
     * Skipped when both dimensions are already positive. The match is a pending image whose
     * thumbnailUrl equals the item's fileId. The size array is read as width, then height.
     */
    private fun fillImageSize(item: VoiceAssistantAiMultiMsgEntity.AiMultiFileItem) {
        if (item.picWidth > 0 && item.picHeight > 0) return
        val attachment = pendingAttachments.firstOrNull {
            it.thumbnailUrl == item.fileId && it.kind == VoiceAssistantPendingAttachment.Kind.IMAGE
        } ?: return
        val path = attachment.path
        if (path.isBlank()) return
        val size = Utils.getImageSize(path) ?: return
        if (size.size >= 2) {
            item.picWidth = size[0]
            item.picHeight = size[1]
        }
    }

    /**
     * The SendVideoUtils value is used when positive. Otherwise the metadata duration in ms is
     * truncated to whole seconds, e.g. 65900 ms gives 65. Missing or non-numeric metadata, or any
     * exception, yields 0.
     */
    private fun getVideoDurationSeconds(filePath: String): Int {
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
            // Runs on success and failure alike. An IOException from release is ignored so it
            // cannot replace the computed duration.
            try {
                retriever.release()
            } catch (_: IOException) {
            }
        }
    }

    /**
     * Locked input consumes the event. Only ACTION_DOWN is filtered here; later events of the
     * gesture reach handleSendTouch unchanged.
     */
    private fun onSendTouch(view: View, event: MotionEvent): Boolean {
        if (isInputLocked()) return true
        if (event.action == MotionEvent.ACTION_DOWN) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // A press within 1200 ms of the last accepted press is swallowed.
            if (elapsedRealtime - lastActionTime2 < CLICK_INTERVAL_MS) {
                YZJLog.debug(TAG, "ACTION_DOWN Click too fast")
                return true
            }
            if (hasUploadingAttachment()) {
                ToastUtils.showShortToastText(
                    fragment.activity,
                    FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_wait_upload")
                )
                return true
            }
            if (hasFailedAttachment()) {
                ToastUtils.showShortToastText(
                    fragment.activity,
                    FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
                )
                return true
            }
            // The timestamp is taken only after the upload checks pass, so a rejected press does
            // not restart the interval.
            lastActionTime2 = elapsedRealtime
        }
        return handleSendTouch(view, event)
    }

    private fun checkTextLength(text: String): Boolean {
        val maxLength = getMaxTextLength()
        // The limit is inclusive, and the toast shows the effective limit.
        if (text.length <= maxLength) return true
        ToastUtils.showShortToastText(
            fragment.activity,
            fragment.getString(R.string.single_text_cannot_exceed_2000_chars, maxLength.toString())
        )
        return false
    }

    private fun restoreQuickEntryCache() {
        val cachedEntries = QuickEntryItem.fromJson(IMSP.getAssistantQuickEntriesHomeCache())
        // An empty cache leaves the current entries untouched.
        if (cachedEntries.isEmpty()) return
        quickEntries = cachedEntries
        YZJLog.infoWithTag(
            TAG,
            "quickEntry restore cache size=${cachedEntries.size}"
        )
    }

    /**
     * Returns false, leaving the long click unconsumed, when voice input is unavailable or an
     * attachment failed. Locked input consumes it without starting anything.
     */
    private fun onInputLongClick(binding: FragmentVoiceAssistantTaskBinding, view: View): Boolean {
        if (!isVoiceInputAvailable()) return false
        if (isInputLocked()) return true
        if (hasFailedAttachment()) {
            ToastUtils.showShortToastText(
                fragment.activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_has_failed")
            )
            return false
        }
        startVoiceRecord()
        // Focus, cursor and keyboard are dropped only after recording has started.
        binding.etInput.clearFocus()
        binding.etInput.isCursorVisible = false
        setKeyboardVisible(false)
        return true
    }

    private fun registerUploadReceiver() {
        // Guarded so the receiver is registered at most once.
        if (receiverRegistered) return
        getLocalBroadcastManager().registerReceiver(
            uploadProgressReceiver,
            IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION")
        )
        receiverRegistered = true
    }

    /**
     * Without an activity, the capture state is reset and no view is touched. Otherwise the saved
     * visibility is applied once, then the state returns to VISIBLE and not captured, so repeated
     * calls do nothing.
     */
    private fun restoreFooter() {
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
            // The flag is cleared even though no view was restored.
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

    /**
     * Returns false when there is no cue or prefix, or the text lacks the prefix, so the caller
     * keeps the plain text.
     */
    private fun prefillSkillCue(payload: AssistantSchemeLaunchHelper.Payload, fallbackText: String): Boolean {
        val skillCue = payload.buildSkillCue()
        if (skillCue == null) return false

        val skillPrefix = payload.buildSkillPrefix()
        if (skillPrefix == null) return false

        if (!fallbackText.contains(skillPrefix)) {
            YZJLog.warn(TAG, "prefillAndMaybeSend: truncated into skill cue, fallback plain text")
            return false
        }

        // Only a leading prefix is removed. A prefix found elsewhere leaves the text unchanged.
        val prompt = fallbackText.removePrefix(skillPrefix)
        val originalText = prompt
        val applied = binding.etInput.applySkillCue(
            skillCue.skillId, skillCue.displayName, originalText, skillCue.source
        )
        if (!applied) {
            YZJLog.warn(TAG, "prefillAndMaybeSend: skill cue failed, fallback plain text")
        }
        return applied
    }

    private fun onInputTouch(view: View, event: MotionEvent): Boolean {
        if (!isVoiceInputAvailable()) return false
        // While voice touch is active, MOVE, UP and CANCEL are consumed. Other actions fall
        // through as unhandled.
        if (isVoiceTouchActive()) {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // 以屏幕坐标跟踪手指位置
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    // For a view at (0,1800) and a touch at (120,40), the tracked point is
                    // (120,1840).
                    val x = location[0] + event.x
                    val y = location[1] + event.y
                    anchorX = x
                    anchorY = y
                    onVoiceTouchMove(x, y)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onVoiceTouchEnd()
                    return true
                }
                else -> return false
            }
        }
        // Only a press shorter than 200 ms counts as a tap on the input box.
        if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 200L) {
            SensorsManager.VoiceAssistantModule.track("\u5bf9\u8bdd", "\u70b9\u51fb\u5bf9\u8bdd\u6846")
        }
        if (event.action == MotionEvent.ACTION_UP && isPanelVisible()) {
            togglePanel(false)
        }
        // Always unconsumed here so the input field keeps its normal touch handling.
        return false
    }

    companion object {
        private const val TAG = "VoiceAssistantInputCtl"

        /** 两次按下之间的最小间隔（ms），过快的按下会被忽略。 */
        private const val CLICK_INTERVAL_MS = 1200L
    }
}

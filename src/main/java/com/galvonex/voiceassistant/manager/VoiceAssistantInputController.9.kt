package com.galvonex.voiceassistant.manager

import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.util.DensityUtil
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.im.MarkBlockHelper
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.util.SendVideoUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.utils.MarkBlock
import com.galvonex.utils.YZJFileUtils
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryCommand
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import com.galvonex.voiceassistant.request.QuickEntriesHomeRequest
import com.galvonex.voiceassistant.request.QuickEntryCommandsRequest
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultCoordinator
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    private lateinit var binding: FragmentVoiceAssistantTaskBinding

    private var commandMode = false
    private var attachStripInitialized = false
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null

    private val pendingAttachments = mutableListOf<VoiceAssistantPendingAttachment>()
    private var attachmentAdapter: VoiceAssistantAttachmentStripAdapter? = null
    private var pendingQuickEntry: QuickEntryItem? = null
    private var receiverRegistered = false
    private var attachPanelExpanded = false
    private var cameraOutputFile: File? = null
    private var searchSkillJob: Job? = null

    private fun resolveAvailableWidth(view: View): Int {
        val activity = fragment.activity
        var screenWidth = if (activity != null) {
            DensityUtil.getScreenWidth(activity)
        } else {
            view.resources.displayMetrics.widthPixels
        }

        // 折叠屏分屏时只占一半宽度
        if (activity != null) {
            val foldStatus = FoldUtils.getFoldStatus(activity)
            if (foldStatus == FoldUtils.FoldStatus.FOLD_STATUS_LEFT_HALF) {
                screenWidth /= 2
            } else if (foldStatus == FoldUtils.FoldStatus.FOLD_STATUS_RIGHT_HALF) {
                screenWidth /= 2
            }
        }

        // Example: 1080px screen halved by a fold split to 540, minus 16px padding on each side,
        // gives 508. Clamped so large padding never yields a negative width.
        return (screenWidth - view.paddingLeft - view.paddingRight).coerceAtLeast(0)
    }

    private fun markAttachmentUploadFailed(
        item: VoiceAssistantPendingAttachment,
        reason: String
    ) {
        // An item already removed from the strip is ignored, so no stale index is notified.
        val index = pendingAttachments.indexOf(item)
        if (index < 0) return

        // Marked as canceled with progress reset, so the item shows as failed rather than
        // uploading or timed out.
        item.isCanceling = false
        item.uploadCanceled = true
        item.uploadTimedOut = false
        item.uploadBytes = 0
        attachmentAdapter?.notifyItemChanged(index)
        YZJLog.warn("VoiceAssistantInputCtl", "upload failed: ${item.path}, reason=$reason")
        refreshInputState2()
    }

    private fun saveQuickEntriesToCache(list: List<QuickEntryItem>) {
        IMSP.setAssistantQuickEntriesHomeCache(
            QuickEntryItem.toJsonString(list),
            System.currentTimeMillis()
        )
    }

    /**
     * Safe to call repeatedly; it only unregisters when a registration is recorded.
     */
    private fun unregisterUploadProgressReceiver() {
        if (!receiverRegistered) return
        getLocalBroadcastManager().unregisterReceiver(uploadProgressReceiver)
        receiverRegistered = false
    }

    private fun buildMarkBlocks(source: String): ArrayList<MarkBlock> {
        // For the "audioToText" source no blocks are cloned, so the result is always an empty
        // list.
        return buildSortedMarkBlocks(source != "audioToText")
    }

    private fun scrollToFocusedView(imeBottom: Int) {
        val activity = fragment.activity ?: return
        val ry = binding.recyclerView

        val focusedView = activity.currentFocus ?: return
        // Window coordinates, compared against the decor view height. For example, focusedBottom
        // 1800, decor height 2000 and imeBottom 800 give visibleBottom 1200; with 16dp at density
        // 3 (48px), the scroll is 648px.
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

        // The IME-height bottom padding is set first so the list has enough room to scroll by
        // scrollDiff. Without it, scrolling near the end would stop short.
        if (scrollDiff > 0) {
            // 先给 RecyclerView 底部加 padding（键盘高度），扩大可操作滚动区域
            ry.setPadding(ry.paddingLeft, ry.paddingTop, ry.paddingRight, imeBottom)
            // 再滚动到刚好让 focused 出现在可视区域
            ry.scrollBy(0, scrollDiff)
        }
    }

    private fun updateInputLayout2() {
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

    private fun fetchQuickEntriesHome() {
        //缓存仍有效时不调用接口
        if (isRecentlyRecorded()) {
            val cacheAge = System.currentTimeMillis() - IMSP.getAssistantQuickEntriesHomeCacheAt()
            YZJLog.infoWithTag("VoiceAssistantInputCtl", "quick-entries/home skip fetch, cacheAge=${cacheAge}ms")
            return
        }

        // Serves as an in-flight guard: a second call while a request is pending returns here, and
        // both callbacks clear it so a later call can fetch again. The cache check above runs
        // first, so a fresh cache never sets it.
        if (attachStripInitialized) return
        attachStripInitialized = true

        val request = QuickEntriesHomeRequest(object : Response.Listener<List<QuickEntryItem>>() {
            override fun onSuccess(data: List<QuickEntryItem>?) {
                attachStripInitialized = false
                val newQuickEntries = data.orEmpty()
                val sameAsShown = newQuickEntries == quickEntries
                quickEntries = newQuickEntries
                // Saved even when unchanged, which renews the cache timestamp that
                // isRecentlyRecorded reads. This happens before the fragment checks, so a response
                // that arrives after the view is gone still updates the cache.
                saveQuickEntriesToCache(newQuickEntries)
                YZJLog.infoWithTag(
                    "VoiceAssistantInputCtl",
                    "quick-entries/home success size=${quickEntries.size} sameAsShown=$sameAsShown"
                )
                if (!fragment.isAdded || fragment.isActivityFinish() ||
                    !this@VoiceAssistantInputController::binding.isInitialized
                ) return
                // Runs for every live response; only the full refresh below is skipped when the
                // list matches what is already shown.
                setInputActive(false)
                if (sameAsShown) return
                onResumeRefresh()
            }

            override fun onFail(error: NetworkException?) {
                attachStripInitialized = false
                val code = error?.errorCode
                val msg = error?.errorMessage ?: error?.message
                YZJLog.error("VoiceAssistantInputCtl", "quick-entries/home fail code=$code msg=$msg")
                if (!fragment.isAdded || fragment.isActivityFinish() ||
                    !this@VoiceAssistantInputController::binding.isInitialized
                ) return
                // A failure keeps whatever entries are already shown and refreshes only when there
                // are none.
                if (quickEntries.isEmpty()) {
                    onResumeRefresh()
                }
            }
        })
        NetManager.getInstance().enqueue(request)
    }

    /**
     * 克隆输入框中的 mark 块，过滤空值后排序
     */
    private fun buildSortedMarkBlocks(isFilterAudioToText: Boolean): ArrayList<MarkBlock> {
        var markBlocks: List<MarkBlock?>? = null
        if (isFilterAudioToText) {
            // If cloning fails, markBlocks stays null and an empty list is returned instead of
            // propagating the exception.
            try {
                markBlocks = MarkBlockHelper.cloneMarkBlocks(binding.etInput.markBlocks)
            } catch (e: CloneNotSupportedException) {
            }
        }
        val sortedMarkBlocks = ArrayList<MarkBlock>()
        // Null entries from the clone are dropped, so every element of the result is non-null.
        markBlocks?.forEach {
            it?.let { block ->
                sortedMarkBlocks.add(block)
            }
        }
        //排序 mark 块
        if (sortedMarkBlocks.size > 1) {
            // Ordered by start offset so callers walk the blocks in text order.
            sortedMarkBlocks.sortBy { it.start }
        }
        return sortedMarkBlocks.let { ArrayList(it) }
    }

    private fun onQuickEntrySelected(item: QuickEntryItem) {
        // Selections made while the session is inactive are ignored entirely.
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
        // A blank key sends no request; only the tip view is hidden.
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
                    // Drops a stale response when the user has picked another quick entry since
                    // this request was sent.
                    if (pendingQuickEntry?.entryKey != entryKey) return
                    val commands = data.orEmpty()
                    YZJLog.infoWithTag(
                        "VoiceAssistantInputCtl",
                        "quick-entry commands size=${commands.size} key=$entryKey"
                    )
                    refreshQuickEntries(commands)
                }

                override fun onFail(error: NetworkException?) {
                    val code = error?.errorCode
                    val msg = error?.errorMessage ?: error?.message
                    YZJLog.error(
                        "VoiceAssistantInputCtl",
                        "quick-entry commands fail key=$entryKey code=$code msg=$msg"
                    )
                    // Same stale-response guard as in onSuccess, so an old failure cannot override
                    // the current entry.
                    if (!fragment.isAdded || fragment.isActivityFinish() || pendingQuickEntry?.entryKey != entryKey) {
                        return
                    }
                    onQuickEntryCommandsFailed()
                }
            }
        )
        NetManager.getInstance().enqueue(request)
    }

    private fun refreshAttachmentItem(item: VoiceAssistantPendingAttachment) {
        // An item not in the list falls back to a full refresh instead of notifying a wrong
        // position.
        val index = pendingAttachments.indexOf(item)
        if (index >= 0) {
            attachmentAdapter?.notifyItemChanged(index)
        } else {
            attachmentAdapter?.notifyDataSetChanged()
        }
    }

    private fun sendAssistantMessage(
        chatId: String,
        replyId: Int,
        outMsg: String,
        quickEntry: QuickEntryItem
    ): Boolean {
        // selectedExpert is read once so the merged JSON and every expert field come from the same
        // selection. Blank display names are passed as null.
        val expert = selectedExpert
        return fragment.sendContentMessage(
            chatId,
            replyId,
            AssistantQuickEntryContentHelper.passThroughText(
                AssistantExpertContentHelper.mergeExpertJson(outMsg, expert),
                quickEntry
            ),
            expert?.expertName,
            expert?.type,
            expert?.expertId,
            expert?.displayName?.takeIf { it.isNotBlank() },
            expert?.displayNameEn?.takeIf { it.isNotBlank() }
        )
    }

    private fun updateSendButtonState(hasContent: Boolean) {
        binding.imvEditInputSend.apply {
            isEnabled = hasContent
            imageTintList = ColorStateList.valueOf(
                SkinManager.getColor(
                    if (hasContent) R.color.assistant_send_able else R.color.assistant_send_unable
                )
            )
        }
    }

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
        // The fallback image is copied from resources only on first use and reused afterwards. If
        // the copy fails, null is returned.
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
        // Cancels any earlier collector so results are handled once per emission. The job is tied
        // to the fragment's lifecycleScope, and null results are skipped.
        searchSkillJob?.cancel()
        searchSkillJob = fragment.lifecycleScope.launch {
            SearchSkillResultCoordinator.savedResultFlow.collect { result ->
                result?.let { collectSkillResult(it) }
            }
        }
    }

    private fun updateAttachmentStripVisibility() {
        // The strip is hidden while the attach panel is expanded, even when attachments are
        // pending.
        binding.selectedAttachmentsRecyclerView.visibility =
            if (pendingAttachments.isNotEmpty() && !attachPanelExpanded) View.VISIBLE else View.GONE
        updateIconVisibility()
    }

}

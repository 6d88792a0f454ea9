package com.galvonex.voiceassistant.manager

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowInsetsCompat
import com.melvenix.client.databinding.FragmentVoiceAssistantTaskBinding
import com.dornemex.eas.eclite.model.SendMessageItem
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.im.chat.present.ChatFilePresent
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.adapter.VoiceAssistantAttachmentStripAdapter
import com.galvonex.voiceassistant.data.QuickEntryItem
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment
import org.apache.commons.io.FilenameUtils
import java.io.File

class VoiceAssistantInputController(
    private val fragment: VoiceAssistantTaskFragment,
    private val chatFilePresent: ChatFilePresent,
    private val pendingAttachments: List<VoiceAssistantPendingAttachment>,
) : VoiceAssistantAttachmentStripAdapter.Callbacks, MarkBlockHelper.DataProvider {

    private lateinit var binding: FragmentVoiceAssistantTaskBinding

    // ======================== State ========================
    private var waveDialog: VoiceAssistantWaveDialog? = null
    private var quickEntries: List<QuickEntryItem> = emptyList()
    private var pendingQuickEntry: QuickEntryItem? = null
    private var selectedExpert: ExpertChatBridge.SelectedExpert? = null
    private var cursorVisible = false
    private var toggleState = false
    private var lastActionTime = 0L
    private var pendingRunnable: Runnable? = null
    private var anchorX = Float.NaN
    private var anchorY = Float.NaN

    /**
     * Video is checked before the extension. IMAGE needs both an image extension and a file that
     * passes the image check; anything else falls back to FILE.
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
        // Prefers fileId, then the path with a leading "tt:" removed and trimmed. If both are
        // empty, nothing is opened.
        val fileId = attachment.fileId?.takeIf { it.isNotEmpty() }
            ?: attachment.path.removePrefix("tt:").trim().takeIf { it.isNotEmpty() }
            ?: return
        val timeText = attachment.timeText?.takeIf { it.isNotEmpty() } ?: ""
        val fm = FileMsgEntity().apply {
            // Loaded attachments use a different message type from ones not yet loaded, so
            // openFile can treat them differently.
            msgType = if (attachment.loaded) 15 else 8
            // The id is built from fileId, so previewing the same file again yields the same
            // msgId.
            msgId = "pa_strip_preview_${fileId}"
            groupId = fragment.getTaskId()
            this.fileId = fileId
            this.ext = attachment.uploadToken?.takeIf { it.isNotEmpty() }
                ?: FilenameUtils.getExtension(attachment.fileName).lowercase()
            name = attachment.thumbnailPath?.takeIf { it.isNotEmpty() }
                ?: attachment.fileName
            size = attachment.sizeText?.takeIf { it.isNotEmpty() } ?: ""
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
        // Nothing to shift when there are no blocks or no text.
        if (blocks.isEmpty() || content.isNullOrEmpty()) return
        val prefix = AssistantExpertContentHelper.buildExpertPrefix(expert)
        // The offset counts the characters placed before the body. Example: a 3-char expert prefix
        // and user "Ann" gives 3 + "Ann: ".length(5) = 8.
        var offset = if (prefix.isNotEmpty() && content.startsWith(prefix)) prefix.length else 0
        val name = userName.orEmpty()
        if (name.isNotEmpty()) {
            val userPrefix = "$name: "
            // The user prefix is only looked for right after the expert prefix, not anywhere in
            // the content.
            val body = content.substring(offset)
            if (body.startsWith(userPrefix)) {
                offset += userPrefix.length
            }
        }
        // Starts are shifted only while loading or when an entry, cue or expert block is present;
        // otherwise the blocks are left untouched.
        val hasOuterTail = blocks.any { it.type == "entry" || it.type == "cue" || it.type == "expert" }
        if (!isLoading && !hasOuterTail) return
        AssistantExpertContentHelper.shiftBlockStarts(blocks, offset)
    }

    /** 只按纵向范围判断；波形区域尚未布局（位置为 0）时视为命中 */
    private fun isPointInWaveDialog(rawX: Float, rawY: Float): Boolean {
        // With no dialog or no wave layout, nothing counts as a hit.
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
        // The outgoing record is converted to the received form but keeps the record's groupId.
        // With a null fragment, only the log line runs.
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
        val imeInsets =
            insets.getInsets(WindowInsetsCompat.Type.ime())
        val keyboardHeight = imeInsets.bottom
        val hasFocused =
            keyboardHeight > minKeyboardHeight && controller.hasInputFocus() && !controller.isAnyInputFocused()

        if (hasFocused) {
            // Posted so the scroll runs after the view has been laid out with the new insets.
            v.post {
                controller.scrollToFocusedView(keyboardHeight)
            }
        } else {
            // Only the bottom padding is reset; left, top and right keep their current values.
            controller.binding.recyclerView.setPadding(
                controller.binding.recyclerView.paddingLeft,
                controller.binding.recyclerView.paddingTop,
                controller.binding.recyclerView.paddingRight,
                0
            )
        }
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }


    // ======================== Skin ========================

    private fun applySkinColors() {
        // Skipped while the fragment has no activity, because the drawables below need an activity
        // context.
        val activity = fragment.activity ?: return

        val skin = SkinManager
        val textPrimary = skin.getColor(R.color.text_common_base_1)
        val textSecondary = skin.getColor(R.color.text_common_base_2)

        binding.etInput.setTextColor(textPrimary)

        // A selected quick entry takes priority over the entry list. The list is re-rendered only
        // when it has items.
        if (pendingQuickEntry != null) {
            refreshSelectedQuickEntry()
        } else if (quickEntries.isNotEmpty()) {
            renderQuickEntries()
        }

        applySendButtonBackground()

        binding.tvVoiceButton.setTextColor(textSecondary)
        binding.etInput.setHintTextColor(textSecondary)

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

        // The Shimo and expert rows draw their icons in separate image views, so the background
        // and compound drawables are cleared here.
        binding.layoutAssistantAttachShimo.background = null
        binding.tvAssistantAttachShimo.setTextColor(textPrimary)
        binding.tvAssistantAttachShimo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        binding.ivAssistantAttachShimo.setImageResource(R.drawable.icon_assistant_pop_shimo)
        binding.ivAssistantAttachShimo.imageTintList = android.content.res.ColorStateList.valueOf(textPrimary)
        binding.ivAssistantAttachShimoArrow.imageTintList =
            android.content.res.ColorStateList.valueOf(textPrimary)

        binding.layoutAssistantAttachExpert.background = null
        binding.tvAssistantAttachExpert.apply {
            // The label is reassigned on every skin change, so it follows the current language.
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
        binding.dividerUnderAttachments.setBackgroundColor(divider)
        binding.dividerUnderSelectedQuickEntry.setBackgroundColor(divider)
    }

    /**
     * 清除已选快捷入口，并按焦点、输入内容和附件状态刷新输入区
     */
    private fun refreshInputState() {
        // Cleared before refreshSelectedQuickEntry so that call sees no selection.
        pendingQuickEntry = null
        refreshSelectedQuickEntry()
        hideTipView()
        // With the cursor shown and either text or attachments present, only the default quick
        // actions are hidden. Otherwise the whole bottom area is recomputed.
        if (cursorVisible && (!binding.etInput.text.isNullOrBlank() || pendingAttachments.isNotEmpty())) {
            binding.layoutVoiceDefaultQuickActions.visibility = View.GONE
            updateIconVisibility()
        } else {
            updateBottomViews()
        }
    }

    private fun resetAnchorPosition() {
        // NaN marks that no anchor position is set.
        anchorX = Float.NaN
        anchorY = Float.NaN
    }

    /** 构建待发送附件项，文件名过长时截断。 */
    private fun createPendingAttachment(
        file: File,
        kind: VoiceAssistantPendingAttachment.Kind,
    ): VoiceAssistantPendingAttachment {
        // Image names are cut to 12 chars, others to 14, plus an ellipsis. Example: a FILE named
        // "quarterly_report.pdf" (20 chars) shows as "quarterly_repo…".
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
        val result = mutableListOf<List<QuickEntryItem>>()
        // Rows are measured by adding chips to the container itself, so its existing children are
        // lost.
        var currentRow = mutableListOf<QuickEntryItem>()
        container.removeAllViews()
        for (item in entries) {
            container.addView(createQuickEntryChip(ctx, item))
            // A chip that overflows closes the current row and starts the next one. The first chip
            // of a row is always kept, even if it is wider than the row on its own.
            if (currentRow.isNotEmpty() && !fitsInSingleRow(container, chipGap)) {
                result.add(currentRow)
                currentRow = mutableListOf(item)
                container.removeAllViews()
                // After a row break the container is rebuilt with only the new row's first chip,
                // so the next fit check measures that row alone.
                container.addView(createQuickEntryChip(ctx, item))
            } else {
                currentRow.add(item)
            }
        }
        // The container is left empty. The caller must add the chips for each returned row, and
        // empty input yields an empty list.
        container.removeAllViews()
        if (currentRow.isNotEmpty()) result.add(currentRow)
        return result
    }

}

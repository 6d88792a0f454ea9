/*
 * Collects the actions offered on agent product files: opening previews, forwarding a file into a
 * chat session, inserting file cues into the assistant input, fetching and copying a share link,
 * showing the per-file action popup, and reporting deliverable analytics. Entry points turn an
 * AgentProductFile, FileMsgEntity or KdFileInfo into the chat layer's message entity through
 * buildFileMsgEntity, buildChatMessage or mergeEntity, whose paramJson carries artifactId and
 * deliverableActionSource. One repository, forward manager and ChatFilePresent are shared by every
 * call. File-detail lookups run on the HTTP executor and post back to the main handler, while
 * share links are fetched in a lifecycleScope coroutine; both paths check the activity before
 * touching UI.
 */
package com.galvonex.voiceassistant.agentproduct

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.domain.FileDetail
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.HandlerUtil
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.common.util.TimeUtil
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.im.chat.entity.ImageMsgEntity
import com.galvonex.im.chat.entity.MessageConstant
import com.galvonex.im.chat.present.ChatFilePresent
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.FileDetailRequest
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.agentproduct.repository.AgentProductRepository
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object AgentProductActions {
    /**
     * Message type written by buildFileMsgEntity; buildChatMessage writes the same literal 8
     * directly instead of reading this constant.
     */
    private const val fileMsgType = 8
    /**
     * Sender id put on forwarded messages, and the suffix buildShareGroup appends to a session id
     * to form a group id.
     */
    private const val voiceAssistantAgentId = "BOT-13885"

    /**
     * Held for the life of the process because this is an object; only the share-link dialog uses
     * it, to call prepareShare.
     */
    private val repository = AgentProductRepository()
    private val forwardManager = VoiceAssistantForwardManager()
    /**
     * Built once with null arguments and reused to open files for both card previews and list
     * previews.
     */
    private val chatFilePresent = ChatFilePresent(null, null)

    /**
     * Opens a file tapped on a chat card. The entity is first copied by mergeEntity with source
     * "card", so its paramJson gains file_id, artifactId and deliverableActionSource. The preview
     * is reported only when an artifact id can be parsed, with a size string that does not parse
     * as a Long reported as 0 bytes. The file opens either way, without the deletion check that
     * previewFile does.
     */
    @JvmStatic
    fun previewCardFile(activity: Activity?, entity: FileMsgEntity?) {
        // A null activity or entity ends the call with nothing opened or reported.
        activity ?: return
        entity ?: return
        val resolvedEntity = mergeEntity(entity, "card")
        val artifactId = parseArtifactId(resolvedEntity.paramJson)
        if (artifactId.isNotEmpty()) {
            trackDeliverableAction(
                file = AgentProductFile(
                    fileId = resolvedEntity.fileId.orEmpty(),
                    artifactId = artifactId,
                    name = resolvedEntity.name.orEmpty(),
                    ext = resolvedEntity.ext.orEmpty(),
                    sizeBytes = resolvedEntity.size?.toLongOrNull() ?: 0L,
                    groupId = resolvedEntity.groupId.orEmpty(),
                    sessionId = resolvedEntity.groupId.orEmpty(),
                    ftype = resolvedEntity.ftype,
                    messageId = resolvedEntity.msgId.orEmpty(),
                ),
                action = "preview",
                actionSource = "card",
            )
        }
        chatFilePresent.openFile(activity, resolvedEntity)
    }

    /**
     * Runs on a worker thread: the detail request blocks, and the result is posted to the main
     * handler because showFilePreview touches the activity and shows toasts.
     */
    private fun previewIfAvailable(entity: FileMsgEntity, activity: Activity, deletedMessage: String) {
        val detail = requestFileDetail(entity)
        HandlerUtil.getMainHandler().post {
            showFilePreview(activity, detail, deletedMessage, entity)
        }
    }

    private fun showFilePreview(
        activity: Activity,
        detail: FileDetail?,
        deletedMessage: String,
        entity: FileMsgEntity,
    ) {
        // The activity may have finished while the request ran on the worker thread.
        if (activity.isFinishing) return
        // Only a detail that marks the file deleted stops the preview; a null detail, from a
        // failed or throwing request, still opens the file.
        if (detail != null && detail.isDelete) {
            ToastUtils.showShortToastText(activity, deletedMessage)
            return
        }
        chatFilePresent.openFile(activity, entity)
    }

    /**
     * Blocking synchronous request, so it must not be called on the main thread. Any exception or
     * unsuccessful response yields null, which showFilePreview treats as not deleted.
     */
    private fun requestFileDetail(entity: FileMsgEntity): FileDetail? {
        return try {
            val request = FileDetailRequest(null, false)
            // Sends the network id, the current user id, then group, message and file ids and a
            // trailing 0; a missing user or missing ids are sent as empty strings.
            request.addParameter(
                UserPrefs.getNetworkId(),
                Me.get()?.id.orEmpty(),
                entity.groupId.orEmpty(),
                entity.msgId.orEmpty(),
                entity.fileId.orEmpty(),
                0
            )
            val response = NetManager.getInstance().executeSync(request)
            if (response?.isSuccess == true) response.result else null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns the first non-blank of artifactId, artifact_id, productId and product_id in
     * paramJson. For {"artifact_id":"a1","productId":"p2"} the result is "a1". Blank input, the
     * literal text "null", malformed JSON, or a value that trims to empty or to "null" all give
     * "".
     */
    private fun parseArtifactId(paramJson: String?): String {
        if (paramJson.isNullOrBlank() || paramJson == "null") return ""
        return try {
            val root = JSONObject(paramJson)
            val artifactId = root.optString("artifactId")
                .ifBlank { root.optString("artifact_id") }
                .ifBlank { root.optString("productId") }
                .ifBlank { root.optString("product_id") }
            artifactId.trim().takeIf { it.isNotEmpty() && it != "null" }.orEmpty()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Forward entry for the single-session file list; fixes the action source and delegates.
     */
    fun forwardFileToSession(
        activity: Activity?,
        file: AgentProductFile,
        targetSessionId: String?,
        sessionInfo: Group? = null,
    ) {
        forwardFileWithSource(
            activity = activity,
            file = file,
            targetSessionId = targetSessionId,
            actionSource = "singleSessionFileList",
            sessionInfo = sessionInfo,
        )
    }

    /**
     * Forwards a product file as a chat message. The target is the trimmed targetSessionId, or the
     * trimmed file.taskId when that is blank; without sessionInfo a Group is built from that id,
     * and it is null when both ids are blank. The analytics record is queued only inside the
     * callback passed to forwardItemWithCallback.
     */
    fun forwardFileWithSource(
        activity: Activity?,
        file: AgentProductFile,
        targetSessionId: String?,
        actionSource: String,
        sessionInfo: Group? = null,
    ) {
        activity ?: return
        if (activity.isFinishing) return
        val cleanSessionId = targetSessionId?.trim().orEmpty()
        val resolvedCleanSessionId = cleanSessionId.ifBlank { file.taskId.trim() }
        val shareGroup = sessionInfo ?: buildShareGroup(resolvedCleanSessionId, file.taskTitle)
        val message = buildChatMessage(file, resolvedCleanSessionId)
        forwardManager.forwardItemWithCallback(activity, shareGroup, null, message) {
            recordForwardTrack(file, actionSource)
        }
    }

    /**
     * Hands the file and source to AgentProductForwardTrackPending instead of calling
     * SensorsManager directly.
     */
    private fun recordForwardTrack(file: AgentProductFile, actionSource: String) {
        AgentProductForwardTrackPending.addPendingFromProductFile(file, actionSource)
    }

    /**
     * 预览产物文件：判断文件是否被删除，已删除时提示，未删除时打开预览。
     * [actionSource] 由调用方显式指定来源字面量。
     */
    fun previewFile(
        activity: Activity?,
        file: AgentProductFile,
        targetSessionId: String?,
        actionSource: String = "singleSessionFileList",
    ) {
        // The preview is reported before the deletion check, so previewing a deleted file is still
        // counted. The localized deleted message and the entity are prepared on the calling thread
        // before the work moves to the HTTP executor.
        activity ?: return
        trackDeliverableAction(file, action = "preview", actionSource = actionSource)
        val deletedMessage = FlutterMultiLangModel.getTextByKey(
            "ai_assistant_task_achievement_preview_file_is_delete"
        )
        val entity = buildFileMsgEntity(file, targetSessionId, actionSource)
        OCDThreadUtils.httpExecutorService.execute {
            previewIfAvailable(entity, activity, deletedMessage)
        }
    }

    /**
     * Returns false for a null editor or an empty list without touching the editor; otherwise
     * returns what insertFileCues reports. Nothing is tracked here, unlike
     * addFilesToTextWithSource.
     */
    fun addFilesToText(editText: VoiceAssistantEditText?, files: List<AgentProductFile>): Boolean {
        editText ?: return false
        if (files.isEmpty()) return false
        return editText.insertFileCues(files)
    }

    /**
     * Same checks as addFilesToText, but trackAddedFiles runs only after insertFileCues succeeds,
     * so a rejected insert records nothing.
     */
    fun addFilesToTextWithSource(
        editText: VoiceAssistantEditText?,
        files: List<AgentProductFile>,
        addSource: String,
        taskId: String? = null,
    ): Boolean {
        editText ?: return false
        if (files.isEmpty()) return false
        if (!editText.insertFileCues(files)) return false
        trackAddedFiles(files, addSource, taskId)
        return true
    }

    /**
     * Shows a dialog that fetches a share link for the file and lets the user copy it. The local
     * vars primaryIsRetry and latestShareUrl, shared by the nested functions and click listeners,
     * decide what the primary button does. requestJob holds the one request in flight, and a new
     * request, cancel, dismiss or activity destruction each cancel it. A finishing activity or a
     * blank file id returns with no dialog and no tracking.
     */
    fun showShareLinkDialog(
        activity: FragmentActivity?,
        file: AgentProductFile,
        actionSource: String = "singleSessionFileList",
    ) {
        activity ?: return
        if (activity.isFinishing) return
        val fileId = file.fileId.trim()
        if (fileId.isEmpty()) return
        // Tracked before the link is requested, so failed or cancelled requests still count as
        // copylink.
        trackDeliverableAction(file, action = "copylink", actionSource = actionSource)

        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_agent_product_share_link, null)
        val titleView = contentView.findViewById<TextView>(R.id.tvShareLinkTitle)
        val fileNameView = contentView.findViewById<TextView>(R.id.tvShareLinkFileName)
        val valueView = contentView.findViewById<TextView>(R.id.tvShareLinkValue)
        val hintView = contentView.findViewById<TextView>(R.id.tvShareLinkHint)
        val primaryButton = contentView.findViewById<TextView>(R.id.btnSharePrimary)

        val copyText = FlutterMultiLangModel.getTextByKey("longclick_menu_copy")
        val retryText = FlutterMultiLangModel.getTextByKey("im_retry")
        val loadingText = FlutterMultiLangModel.getTextByKey(
            "ai_assistant_conversation_files_get_link_hint"
        )
        val primaryColor = ContextCompat.getColor(activity, R.color.voice_assistant_light_default_second_color)
        // Same hue as the primary color at alpha 76 of 255, about 30% opacity, used for the
        // disabled button text.
        val disabledPrimaryColor = Color.argb(
            76,
            Color.red(primaryColor),
            Color.green(primaryColor),
            Color.blue(primaryColor),
        )
        titleView.text = FlutterMultiLangModel.getTextByKey(
            "ai_assistant_conversation_files_get_link"
        )
        // Captured by the nested functions and listeners below, so they live exactly as long as
        // this dialog.
        var primaryIsRetry = false
        var latestShareUrl = ""

        val dialog = AlertDialog.Builder(activity)
            .setView(contentView)
            .setCancelable(true)
            .create()
        // Declared before the observer so onDestroy cancels whichever job is current at that
        // moment.
        var requestJob: Job? = null
        // If the activity is destroyed while the dialog is up, the request is cancelled and the
        // dialog closed; the dismiss listener removes this observer again.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                requestJob?.cancel()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)

        fun showFileLabel(fileName: String?) {
            fileNameView.visibility = View.VISIBLE
            fileNameView.text = FlutterMultiLangModel.getFormattedArgs(
                "ai_assistant_conversation_files_share_file_label",
                null,
                fileName,
            )
        }

        fun setHintText(message: String?) {
            val cleanMessage = message?.trim().orEmpty()
            // A null or blank message hides the hint row instead of leaving an empty line.
            if (cleanMessage.isEmpty()) {
                hintView.visibility = View.GONE
            } else {
                hintView.visibility = View.VISIBLE
                hintView.text = cleanMessage
            }
        }

        // Keeps primaryIsRetry in step with the label, since the click listener reads that flag; a
        // disabled button gets the translucent color.
        fun updatePrimaryButton(
            text: String,
            enabled: Boolean,
            isRetry: Boolean,
        ) {
            primaryIsRetry = isRetry
            primaryButton.text = if (isRetry) retryText else copyText
            primaryButton.isEnabled = enabled
            primaryButton.setTextColor(if (enabled) primaryColor else disabledPrimaryColor)
        }

        // Stores the URL the copy button will put on the clipboard; the file label is replaced
        // only when the server returns a non-blank name.
        fun showShareReady(
            shareUrl: String,
            shareHintText: String,
            fileName: String,
        ) {
            latestShareUrl = shareUrl
            if (fileName.isNotBlank()) {
                showFileLabel(fileName)
            }
            valueView.text = shareUrl
            valueView.setTextColor(
                ContextCompat.getColor(activity, R.color.skill_text_primary)
            )
            setHintText(shareHintText)
            updatePrimaryButton(copyText, enabled = true, isRetry = false)
        }

        // Clears latestShareUrl so copying cannot run, shows the server message as the hint, and
        // turns the button into an enabled retry.
        fun showShareFailed(message: String?) {
            latestShareUrl = ""
            valueView.text = FlutterMultiLangModel.getTextByKey(
                "ai_assistant_conversation_files_share_failed"
            )
            valueView.setTextColor(ContextCompat.getColor(activity, R.color.color_error_red))
            setHintText(message)
            updatePrimaryButton(retryText, enabled = true, isRetry = true)
        }

        // Puts the dialog into its loading state with the button disabled, then fetches in
        // activity.lifecycleScope. The earlier job is cancelled first so a slow older response
        // cannot overwrite a newer one.
        fun requestShareLink() {
            requestJob?.cancel()
            latestShareUrl = ""
            valueView.text = FlutterMultiLangModel.getTextByKey(
                "ai_assistant_conversation_files_share_generating"
            )
            valueView.setTextColor(
                ContextCompat.getColor(activity, R.color.expert_source_text)
            )
            setHintText(loadingText)
            updatePrimaryButton(copyText, enabled = false, isRetry = false)

            requestJob = activity.lifecycleScope.launch {
                val outcome = repository.prepareShare(fileId)
                // Throws CancellationException if the job was cancelled during prepareShare, so a
                // cancelled request never touches the views.
                ensureActive()
                // The dialog may have been dismissed or the activity torn down while waiting; the
                // views are then left alone.
                if (activity.isFinishing || activity.isDestroyed || !dialog.isShowing) {
                    return@launch
                }
                when (outcome) {
                    is AssistantOutcome.Ok -> showShareReady(
                        shareUrl = outcome.data.shareUrl,
                        shareHintText = loadingText,
                        fileName = outcome.data.fileName,
                    )
                    is AssistantOutcome.Err -> showShareFailed(outcome.message)
                }
            }
        }

        // Cancelling the request before dismissing keeps its result from arriving after the dialog
        // is gone.
        contentView.findViewById<TextView>(R.id.btnShareCancel).setOnClickListener {
            requestJob?.cancel()
            dialog.dismiss()
        }
        // In retry mode a click requests again instead of copying; in copy mode nothing happens
        // until a URL is present, which also covers the loading state.
        primaryButton.setOnClickListener {
            if (primaryIsRetry) {
                requestShareLink()
                return@setOnClickListener
            }
            if (latestShareUrl.isBlank()) return@setOnClickListener
            // Without a clipboard service the click is ignored and the dialog stays open.
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return@setOnClickListener
            // The dialog closes and the toast appears only after the clip is set.
            clipboard.setPrimaryClip(ClipData.newPlainText("share_link", latestShareUrl))
            dialog.dismiss()
            ToastUtils.showToastText(
                activity,
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_link_copied"),
                Toast.LENGTH_SHORT,
            )
        }

        // Every way of closing, including back or an outside touch since the dialog is cancelable,
        // cancels the request and detaches the lifecycle observer so it does not outlive the
        // dialog.
        dialog.setOnDismissListener {
            requestJob?.cancel()
            activity.lifecycle.removeObserver(lifecycleObserver)
        }
        // Shows the local display name first; showShareReady may replace it with the server's
        // name.
        showFileLabel(file.displayName())
        dialog.show()
        // Window settings are applied after show(), once the window exists. Width is the screen
        // width less 24dp per side: 1080 px at density 3 gives 1080 - 2 * 72 = 936 px, and
        // coerceAtLeast keeps it from going negative on very narrow screens.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val horizontalMargin = (activity.resources.displayMetrics.density * 24f).toInt()
            val width = (activity.resources.displayMetrics.widthPixels - horizontalMargin * 2)
                .coerceAtLeast(0)
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The first fetch starts only after show(), because the coroutine drops its result when
        // dialog.isShowing is false.
        requestShareLink()
    }

    /**
     * 从 [KdFileInfo] 包装为 [AgentProductFile] 后直接弹分享链接。
     * 产物 fileId / artifactId 缺失时静默忽略。
     * 来源取自 [KdFileInfo] 的 deliverableActionSource。
     */
    fun shareFromFileInfo(
        activity: FragmentActivity?,
        fileInfo: KdFileInfo?,
    ) {
        // Returns without a dialog when the activity is gone or finishing, the info is null, or
        // either id is blank after trimming.
        activity ?: return
        if (activity.isFinishing) return
        fileInfo ?: return
        val fileId = fileInfo.fileId?.trim().orEmpty()
        val artifactId = fileInfo.artifactId.trim()
        if (fileId.isEmpty() || artifactId.isEmpty()) return
        // A negative file length is clamped to 0, and groupId fills both groupId and sessionId.
        val product = AgentProductFile(
            fileId = fileId,
            artifactId = artifactId,
            name = fileInfo.fileName.orEmpty(),
            ext = fileInfo.fileExt.orEmpty(),
            sizeBytes = fileInfo.fileLength.coerceAtLeast(0L),
            groupId = fileInfo.groupId.orEmpty(),
            sessionId = fileInfo.groupId.orEmpty(),
            messageId = fileInfo.msgId.orEmpty(),
        )
        showShareLinkDialog(
            activity = activity,
            file = product,
            actionSource = fileInfo.deliverableActionSource.trim(),
        )
    }

    /**
     * Shows a focusable popup of file actions anchored to anchorView. Forward and get-link rows
     * are always shown; quote and jump-to-session rows appear only when their callbacks are given.
     * Every row dismisses the popup before running its callback.
     */
    fun showFileActionPopup(
        anchorView: View,
        onForward: () -> Unit,
        onGetLink: () -> Unit,
        onQuote: (() -> Unit)? = null,
        onJumpToSession: (() -> Unit)? = null,
    ) {
        val context = anchorView.context
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.popup_conversation_file_action, null)
        // Focusable with outside touch enabled, so a tap outside dismisses it; the transparent
        // background leaves the drawing to the layout itself.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            elevation = 0f
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        contentView.findViewById<TextView>(R.id.tvActionForward).setOnClickListener {
            popupWindow.dismiss()
            onForward.invoke()
        }

        contentView.findViewById<TextView>(R.id.tvActionGetLink).setOnClickListener {
            popupWindow.dismiss()
            onGetLink.invoke()
        }

        contentView.findViewById<TextView>(R.id.tvActionQuote).let { quoteView ->
            if (onQuote != null) {
                quoteView.visibility = View.VISIBLE
                quoteView.setOnClickListener {
                    popupWindow.dismiss()
                    onQuote.invoke()
                }
            } else {
                quoteView.visibility = View.GONE
            }
        }

        contentView.findViewById<TextView>(R.id.tvActionJumpSession).let { jumpView ->
            if (onJumpToSession != null) {
                jumpView.visibility = View.VISIBLE
                jumpView.setOnClickListener {
                    popupWindow.dismiss()
                    onJumpToSession.invoke()
                }
            } else {
                jumpView.visibility = View.GONE
            }
        }

        // Measured unconstrained up front because the offsets below need the popup's size before
        // it is shown.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val edgeMargin = (context.resources.displayMetrics.density * 16).toInt()
        // Right-aligns the popup with the anchor's right edge, pulled in to 16dp from the screen
        // edge. Screen 1080 at density 3 (48 px margin), anchor x 800 width 300, popup width 400:
        // rightEdge = min(1100, 1032) = 1032, xOffset = 1032 - 800 - 400 = -168.
        val rightEdge = (location[0] + anchorView.width).coerceAtMost(screenWidth - edgeMargin)
        val xOffset = rightEdge - location[0] - contentView.measuredWidth
        // When the space below the anchor is smaller than the popup, the offset lifts it by anchor
        // height plus popup height so it sits above. Screen height 2000, anchor y 1800 height 100,
        // popup 300: 100 < 300, so yOffset = -400 and the popup ends at the anchor's top.
        val yOffset = if (
            screenHeight - location[1] - anchorView.height < contentView.measuredHeight
        ) {
            -(anchorView.height + contentView.measuredHeight)
        } else {
            0
        }
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset)
    }

    /**
     * Builds the entity previewFile uses for the detail request and ChatFilePresent. msgId falls
     * back to the file id when there is no message id, and size prefers a positive byte count,
     * else sizeText. parseParam runs after paramJson is assigned, so it reads the JSON built here.
     */
    fun buildFileMsgEntity(
        file: AgentProductFile,
        targetSessionId: String?,
        actionSource: String,
    ): FileMsgEntity {
        return FileMsgEntity().apply {
            msgType = fileMsgType
            msgId = file.messageId.ifBlank { file.fileId }
            groupId = targetSessionId.orEmpty()
            fileId = file.fileId
            name = file.displayName()
            ext = file.resolveExt()
            size = file.sizeBytes.takeIf { it > 0 }?.toString() ?: file.sizeText
            ftype = file.ftype
            paramJson = buildParamJson(file, actionSource)
            parseParam()
        }
    }

    /**
     * 生成产物文件引用 JSON：artifactId 为空时回退为 fileId，sourceTaskId 为空时回退为 taskId。
     */
    fun buildFileReferenceJson(file: AgentProductFile): String {
        // With fileId " f1 " and a blank artifactId, both fileId and artifactId are written as the
        // trimmed "f1".
        val cleanFileId = file.fileId.trim()
        val root = JSONObject()
        root.put("fileId", cleanFileId)
        root.put("artifactId", file.artifactId.ifBlank { cleanFileId })
        root.put("sourceTaskId", file.sourceTaskId.ifBlank { file.taskId })
        root.put("fileName", file.displayName())
        return root.toString()
    }

    /**
     * Copies the entity through its copy constructor and fills any blank name, ext, size or fileId
     * from the source; ftype 0 and an expireDate of 0 or less count as unset. Only a non-blank
     * actionSource rewrites paramJson: file_id and artifactId are added when absent, and
     * deliverableActionSource is always set. An artifact id found in neither the copy's nor the
     * source's paramJson is left out.
     */
    private fun mergeEntity(entity: FileMsgEntity, actionSource: String): FileMsgEntity {
        val cleanSource = actionSource.trim()
        return FileMsgEntity(entity).apply {
            if (fileId.isNullOrBlank()) {
                fileId = entity.fileId
            }
            if (name.isNullOrBlank()) {
                name = entity.name
            }
            if (ext.isNullOrBlank()) {
                ext = entity.ext
            }
            if (size.isNullOrBlank()) {
                size = entity.size
            }
            if (ftype == 0 && entity.ftype != 0) {
                ftype = entity.ftype
            }
            if (expireDate <= 0L && entity.expireDate > 0L) {
                expireDate = entity.expireDate
            }
            if (cleanSource.isEmpty()) return@apply
            try {
                // A missing, blank or literal "null" paramJson starts from an empty object;
                // invalid JSON throws, and the copy keeps its original paramJson alongside the
                // filled fields.
                val root = if (paramJson.isNullOrBlank() || paramJson == "null") {
                    JSONObject()
                } else {
                    JSONObject(paramJson)
                }
                val cleanFileId = fileId?.trim().orEmpty()
                if (cleanFileId.isNotEmpty() && root.optString("file_id").isBlank()) {
                    root.put("file_id", cleanFileId)
                }
                // Looks in the copy's JSON first and falls back to the source entity's.
                val artifactId = parseArtifactId(paramJson).ifBlank {
                    parseArtifactId(entity.paramJson)
                }
                if (artifactId.isNotEmpty() && root.optString("artifactId").isBlank()) {
                    root.put("artifactId", artifactId)
                }
                // Overwrites any earlier source, for example with "card" from previewCardFile.
                root.put("deliverableActionSource", cleanSource)
                paramJson = root.toString()
            } catch (_: Exception) {
                // 产物字段附加失败不影响预览入口。
            }
        }
    }

    /**
     * Builds paramJson from the product file. size is the byte count when positive, else sizeText,
     * else omitted; ftype only when positive; artifactId and deliverableActionSource only when
     * non-empty. Any JSON failure yields "{}". buildChatMessage calls it without a source, so
     * forwarded messages carry no deliverableActionSource.
     */
    private fun buildParamJson(
        file: AgentProductFile,
        actionSource: String = "",
    ): String {
        return try {
            val root = JSONObject()
            root.put("file_id", file.fileId)
            root.put("name", file.displayName())
            root.put("ext", file.resolveExt())
            if (file.sizeBytes > 0) {
                root.put("size", file.sizeBytes.toString())
            } else if (file.sizeText.isNotBlank()) {
                root.put("size", file.sizeText)
            }
            if (file.ftype > 0) {
                root.put("ftype", file.ftype)
            }
            file.resolveArtifactId().takeIf { it.isNotEmpty() }?.let {
                root.put("artifactId", it)
            }
            actionSource.trim().takeIf { it.isNotEmpty() }?.let {
                root.put("deliverableActionSource", it)
            }
            root.toString()
        } catch (_: Exception) {
            "{}"
        }
    }

    /**
     * Builds the message forwarded by forwardFileWithSource: an ImageMsgEntity for an image ftype,
     * otherwise a FileMsgEntity, sent as voiceAssistantAgentId. Time comes from createdAt, then
     * updatedAtTs; with neither, sendTime and uploadDate are empty strings. Image content is the
     * image marker, while a file's content is the file marker, a colon and the display name.
     */
    private fun buildChatMessage(file: AgentProductFile, targetSessionId: String?): RecMessageItem {
        val isImage = VoiceAssistantAiMultiMsgEntity.AiMultiFileItem.isImageFtype(file.ftype)
        val entity = if (isImage) ImageMsgEntity() else FileMsgEntity()
        val createTime = when {
            file.createdAt > 0L -> file.createdAt
            file.updatedAtTs > 0L -> file.updatedAtTs
            else -> 0L
        }
        val sendTime = if (createTime > 0L) {
            TimeUtil.formatTime(createTime)
        } else {
            ""
        }
        entity.msgType = 8
        entity.msgId = file.messageId.ifBlank { file.fileId }
        entity.groupId = targetSessionId.orEmpty()
        entity.fromUserId = voiceAssistantAgentId
        entity.fileId = file.fileId
        entity.name = file.displayName()
        entity.ext = file.resolveExt()
        entity.size = file.sizeBytes.takeIf { it > 0 }?.toString() ?: file.sizeText
        // Negative ftype values are stored as 0.
        entity.ftype = if (file.ftype > 0) file.ftype else 0
        entity.sendTime = sendTime
        entity.uploadDate = sendTime
        if (isImage) {
            entity.isImg = true
            entity.isGif = if (file.ftype == 2) 1 else 0
        }
        entity.paramJson = buildParamJson(file)
        entity.parseParam()
        entity.content = if (isImage) {
            MessageConstant.imageMessage
        } else {
            MessageConstant.fileMessage + ":" + file.displayName()
        }
        return entity
    }

    /**
     * Builds the forward target when the caller gives none: the session id "s1" yields groupId
     * "s1_BOT-13885", and the title falls back to the session id. A blank id gives null, which is
     * passed on to forwardItemWithCallback.
     */
    private fun buildShareGroup(targetSessionId: String?, sessionTitle: String?): Group? {
        val cleanSessionId = targetSessionId?.trim().orEmpty()
        if (cleanSessionId.isEmpty()) return null
        val safeTitle = sessionTitle?.trim()?.takeIf { it.isNotEmpty() } ?: cleanSessionId
        return Group().apply {
            groupId = "${cleanSessionId}_$voiceAssistantAgentId"
            groupType = 1
            groupName = safeTitle
        }
    }

    /**
     * 交付物操作埋点入口；产物 artifactId 为空时不上报。
     */
    fun trackDeliverableAction(
        file: AgentProductFile,
        action: String,
        actionSource: String,
        fileTypeOverride: List<String>? = null,
        rank: Int = 0,
        cardCount: Int = 0,
        sourceTaskCount: Int = 0,
    ) {
        // resolveArtifactId picks the id. Counts default to 0 and fileTypeOverride to null, and
        // every caller in this object passes only file, action and source.
        val artifactId = file.resolveArtifactId()
        if (artifactId.isEmpty()) return
        SensorsManager.DeliverableModule.trackDeliverableAction(
            action,
            actionSource,
            fileTypeOverride,
            artifactId,
            file.resolveExt(),
            file.sizeBytes,
            rank,
            cardCount,
            sourceTaskCount,
        )
    }

    /**
     * 「添加交付物到当前任务」二次交互完成埋点。
     * 仅当 [addSource] 为二次交互来源时上报；[taskId] 为空时取当前任务会话的 id。
     */
    fun trackAddedFiles(
        files: List<AgentProductFile>,
        addSource: String,
        taskId: String? = null,
    ) {
        // Sources that are not secondary return before any task lookup.
        if (!SensorsManager.DeliverableModule.isSecondarySource(addSource)) return
        // A blank taskId counts as missing and falls back to the current task session's id; if
        // that is also blank nothing is sent.
        val finalTaskId = taskId
            ?.takeIf { it.isNotBlank() }
            ?: AssistantTaskSessionStore.getCurrentTaskId()
        if (finalTaskId.isNullOrBlank()) return
        // Sends one event per file, skipping files whose trimmed artifactId is empty; unlike
        // trackDeliverableAction this reads artifactId directly rather than through
        // resolveArtifactId.
        files.forEach { f ->
            val artifactId = f.artifactId.trim()
            if (artifactId.isEmpty()) return@forEach
            SensorsManager.DeliverableModule.trackDeliverableAddToTask(
                finalTaskId,
                addSource,
                artifactId,
            )
        }
    }
}

/*
 * Turns file list items into rows for the file picker, and picked rows into file items for an AI
 * multi-message. createSelectRow normalizes the extension, decides whether the file is disabled
 * and builds the size text. createSelectRowRestoringSelection then sets the selected flag from two
 * maps keyed by file id, with restored selection taking precedence over preselection.
 */
package com.galvonex.voiceassistant.activity

import android.content.Context
import com.ocrm.im.R
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.ttfiles.TtFileDisabledReason
import com.galvonex.voiceassistant.ttfiles.TtFileListItemBean
import com.galvonex.voiceassistant.ttfiles.TtFileSelectRowBean

internal fun buildSelectRow(
    bean: TtFileListItemBean,
    context: Context,
    restoredSelectedIds: Map<String, TtFileSelectRowBean>,
    preselectedIds: Map<String, TtFileSelectRowBean>,
): TtFileSelectRowBean = createSelectRowRestoringSelection(bean, context, restoredSelectedIds, preselectedIds)

internal fun TtFileSelectRowBean.toAiMultiFileItem(): VoiceAssistantAiMultiMsgEntity.AiMultiFileItem =
    buildAiMultiFileItem(this)

private fun createSelectRow(
    bean: TtFileListItemBean,
    context: Context,
): TtFileSelectRowBean {
    // Example: " .PDF " becomes "pdf".
    val ext = bean.ext.trim().removePrefix(".").lowercase()
    // An empty or non-numeric size becomes 0, which never counts as over the limit.
    val rawSize = bean.rawSizeForSend.toLongOrNull() ?: 0L
    // Expiry is checked before size, so an expired file over the limit reports EXPIRED. Example: a
    // selectable file of 60000000 bytes exceeds 52428800 and gets OVER_SIZE.
    val disabledReason = when {
        !bean.selectable -> TtFileDisabledReason.EXPIRED
        // 50 MB
        rawSize > 52428800L -> TtFileDisabledReason.OVER_SIZE
        else -> TtFileDisabledReason.NONE
    }
    // Only expired rows append the localized label; over-size rows show the plain size text.
    val summaryText = when (disabledReason) {
        TtFileDisabledReason.EXPIRED -> "${bean.size} · ${context.getString(R.string.file_expired)}"
        else -> bean.size
    }
    return TtFileSelectRowBean(
        id = bean.fileId,
        title = bean.name,
        sizeText = summaryText,
        fileExt = ext,
        selectable = disabledReason == TtFileDisabledReason.NONE,
        disabledReason = disabledReason,
        rawSizeForSend = bean.rawSizeForSend,
    )
}

private fun createSelectRowRestoringSelection(
    bean: TtFileListItemBean,
    context: Context,
    restoredSelectedIds: Map<String, TtFileSelectRowBean>,
    preselectedIds: Map<String, TtFileSelectRowBean>,
): TtFileSelectRowBean {
    val row = createSelectRow(bean, context)
    val restoredSelected = restoredSelectedIds[row.id]
    val preselected = preselectedIds[row.id]
    // A disabled row is never selected. A restored entry uses its own selected flag, so a restored
    // unselected entry overrides a preselection. A preselected entry's own flag is ignored; only
    // its presence counts. Example: restored selected=true, but the file is now OVER_SIZE, gives
    // false.
    row.selected = when {
        restoredSelected != null -> restoredSelected.selected && row.selectable
        preselected != null -> row.selectable
        else -> false
    }
    return row
}

/**
 * size copies the raw byte string rather than the display text; ftype and expireDate are always
 * set to zero here.
 */
private fun buildAiMultiFileItem(bean: TtFileSelectRowBean): VoiceAssistantAiMultiMsgEntity.AiMultiFileItem =
    VoiceAssistantAiMultiMsgEntity.AiMultiFileItem().apply {
        fileId = bean.id
        ext = bean.fileExt
        name = bean.title
        size = bean.rawSizeForSend
        ftype = 0
        expireDate = 0L
    }

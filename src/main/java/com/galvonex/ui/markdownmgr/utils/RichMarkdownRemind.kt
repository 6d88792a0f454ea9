/*
 * Inserts @ mentions into the rich Markdown editor after the contact picker returns.
 * handleMentionResult reads the picker result from the intent, falling back to data held in the
 * shared IntentExtraData instance, and decides between an all-members mention and the chosen
 * contacts. insertMentionSpans then builds one spannable block, in which each mention text carries
 * a NoUnderlineUrlSpan, and replaces the current selection with it.
 */
package com.galvonex.ui.markdownmgr.utils

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.EditText
import com.melvenix.android.util.IntentExtraData
import com.dornemex.eas.eclite.model.PersonDetail
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.markdownmgr.mention.MarkdownMentionUris

/**
 * 富文本 Markdown 编辑框中 @ 提及的插入。
 */
object RichMarkdownRemind {

    /**
     * 处理选人页返回结果：按 at_all 与所选联系人列表在光标处插入 @ 提及。
     */
    @JvmStatic
    fun handleMentionResult(editText: EditText, data: Intent) {
        // 手动输入 @ 进入选人时，先删除光标前的 @
        if (data.getBooleanExtra("isEnterAtByHand", false)) {
            // When the @ cannot be removed, either because the cursor is at the start or because
            // the edit throws, the method returns and inserts no mention.
            try {
                val sel = editText.selectionEnd
                if (sel <= 0) {
                    return
                }
                editText.text.replace(sel - 1, sel, "")
            } catch (e: Exception) {
                YZJLog.errorDefault("RichMarkdownRemind, remove @ before insert: $e")
                return
            }
        }
        val atAll = data.getBooleanExtra("at_all", false)
        var list = data.getSerializableExtra("reply_contact_result") as? List<PersonDetail?>
        if (list.isNullOrEmpty()) {
            // The shared holder is cleared right after reading so a later result cannot pick up
            // stale contacts.
            list = IntentExtraData.getInstance().getData() as? List<PersonDetail?>
            IntentExtraData.getInstance().setData(null)
        }
        when {
            atAll -> {
                // The all-members entry uses "all" as both id and name and is always placed first.
                val allDetail = PersonDetail().apply {
                    wbUserId = "all"
                    name = "all"
                }
                val personDetailList = ArrayList<PersonDetail?>().apply {
                    add(allDetail)
                }
                list?.let { l ->
                    val robot = editText.context.getString(R.string.robot)
                    l.forEach {
                        // Alongside the all-members entry, only contacts whose sortLetter equals
                        // the robot string are kept; other selected people are dropped.
                        if (it != null && robot == it.sortLetter) {
                            personDetailList.add(it)
                        }
                    }
                }
                insertMentionSpans(editText, personDetailList)
            }

            !list.isNullOrEmpty() -> {
                insertMentionSpans(editText, list)
            }

            else -> Unit
        }
    }

    /**
     * 在当前选区处插入 @ 提及文字，每个提及附带 [NoUnderlineUrlSpan]（@所有人 时链接为空），并在其后追加一个空格。
     */
    @JvmStatic
    fun insertMentionSpans(editText: EditText, list: List<PersonDetail?>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val start = editText.selectionStart
        val end = editText.selectionEnd
        // A negative selection means the editor has no cursor, so nothing is inserted.
        if (start < 0 || end < 0) {
            return
        }
        val contentBuilder = SpannableStringBuilder()
        val len = list.size
        for (i in 0 until len) {
            val person = list[i] ?: continue
            // An empty name shows up as the literal text "@null".
            val displayName = if (TextUtils.isEmpty(person.name)) "null" else person.name
            val isAllSelector = MarkdownMentionUris.isAllMention(person)
            val mentionPlain = "@$displayName"
            val spanStart = contentBuilder.length
            contentBuilder.append(mentionPlain)
            // The all-members mention gets an empty link, while a person gets the URI built from
            // their details.
            val uri = if (isAllSelector) ""
            else MarkdownMentionUris.buildPersonUri(person)
            contentBuilder.setSpan(
                NoUnderlineUrlSpan(uri),
                spanStart,
                contentBuilder.length,
                0
            )
            // 每个提及后追加一个空格
            contentBuilder.append(" ")
        }
        YZJLog.error("RichMarkdownRemind", "insertMentionBlock, spannable len=${contentBuilder.length}")
        try {
            // Both ends are clamped to the current length so a selection past the end cannot make
            // replace go out of range; on any exception the text is left unchanged apart from the
            // log.
            val editableLen = editText.length()
            editText.text.replace(
                start.coerceAtMost(editableLen),
                end.coerceAtMost(editableLen),
                contentBuilder
            )
        } catch (e: Exception) {
            YZJLog.errorDefault("RichMarkdownRemind insert: $e")
        }
    }
}

/*
 * An Android text field for a voice assistant that turns a typed trigger character into a picker
 * launch, then inserts the picked files, people, groups, orgs or skills back as styled cue or
 * mention text. Typing a lone trigger goes through onTextChanged and detectMentionTrigger to
 * openMentionPicker, which records mentionMode and sets mentionPending. The host feeds the picker
 * result to handleSearchSkillResult, which clears the pending flag and sends each kind of result
 * to an insert method. Every insert method builds one string plus MarkBlockParts with offsets
 * relative to that string, then applies it through replaceSelection. markBlocks holds the blocks
 * that refreshCueSpans and the copy/cut handler read to style and export cues.
 */
package com.galvonex.voiceassistant.wigdet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.util.IntentExtraData
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.im.MarkBlockHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.MarkBlock
import com.galvonex.utils.MarkBlockPart
import com.galvonex.voiceassistant.agentproduct.AgentProductActions
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.agentproduct.ui.ConversationFilesActivity
import com.galvonex.voiceassistant.manager.VoiceAssistantInputController.MentionMode
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillDetailsHostActivity
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillMainActivity
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.utils.VoiceAssistantCueSpanHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class VoiceAssistantEditText @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet) {
    /**
     * True only while this class edits the text itself, so detectMentionTrigger ignores those
     * changes and does not reopen a picker.
     */
    private var suppressTextWatcher = false

    /**
     * Set when a picker is launched and cleared when its result arrives or when the trigger before
     * the cursor is deleted; while set, no new picker can open.
     */
    private var mentionPending = false

    /**
     * Id of the last handled picker result, so a result delivered twice is inserted only once.
     */
    private var lastSkillResultId: String? = null

    /**
     * Mode of the picker last opened; it decides how handleSearchSkillResult reads the result and
     * which trigger character it strips.
     */
    private var mentionMode: MentionMode = MentionMode.CUE

    /**
     * Blocks describing the cue and mention ranges in the text; refreshCueSpans styles them and
     * copy/cut exports the selected ones.
     */
    val markBlocks = mutableListOf<MarkBlock>()
    /**
     * Filled by an insert method just before replaceSelection and emptied right after it, so it is
     * non-empty only while a replacement is being applied.
     */
    var markBlockParts: MutableList<MarkBlockPart> = mutableListOf()

    /**
     * Invoked just before a picker is launched; it is reset to null on detach.
     */
    var onSearchSkillResultRequestStarted: (() -> Unit)? = null

    companion object

    /**
     * The list is cleared before setText so the text change does not run against stale blocks. It
     * is cleared again afterwards so that the list ends up holding exactly the given blocks. The
     * cursor is then placed at the end of the text.
     */
    fun setTextWithMarkBlocks(text: String?, markBlocks: List<MarkBlock>?) {
        this.markBlocks.clear()
        setText(text.orEmpty())
        setSelection(this.text?.length ?: 0)
        this.markBlocks.clear()
        if (markBlocks != null) {
            this.markBlocks.addAll(markBlocks)
        }
        refreshCueSpans()
    }

    fun handleSearchSkillResult(resultCode: Int, data: Intent?) {
        // 去重：同一结果只处理一次
        val resultId = data?.getStringExtra("extra_search_skill_direct_result_id")
        if (!resultId.isNullOrBlank()) {
            if (resultId == lastSkillResultId) return
            lastSkillResultId = resultId
        }
        // Cleared before the result code is checked, so a cancelled picker also ends the pending
        // state; the trigger the user typed stays in the text in that case.
        mentionPending = false
        if (resultCode != Activity.RESULT_OK || data == null) return

        val isByHand = data.getBooleanExtra("isEnterAtByHand", false)
        val isAtMode = mentionMode == MentionMode.AT
        val mentionTrigger = mentionMode.trigger

        // Prefer the structured file-selection result.
        val selectedProducts = ConversationFilesActivity.getResultFiles(data)
        // A non-empty file selection wins outright: the method returns here without looking at
        // text, contacts, groups, orgs or skills.
        if (selectedProducts.isNotEmpty()) {
            val inserted = insertFileCues(selectedProducts, isByHand, mentionTrigger)
            if (inserted) {
                AgentProductActions.trackAddedFiles(
                    files = selectedProducts,
                    addSource = "slash",
                )
            }
            requestSoftInput()
            return
        }

        if (mentionMode == MentionMode.CUE) {
            val insertText = data.getStringExtra("extra_insert_text")
            if (!insertText.isNullOrBlank()) {
                insertPlainText(insertText, isByHand, mentionTrigger)
                requestSoftInput()
                return
            }
        }

        // Contacts come from the intent extra when that list is non-empty, otherwise from the
        // shared IntentExtraData holder.
        val contactList = ((data.getSerializableExtra("reply_contact_result") as? List<PersonDetail>)
            ?.takeIf { it.isNotEmpty() }
            ?: IntentExtraData.getInstance().getData() as? List<PersonDetail>)
        // The shared holder is emptied every time, so a later result cannot pick up this selection
        // again.
        IntentExtraData.getInstance().setData(null)

        if (!contactList.isNullOrEmpty()) {
            // In AT mode people become "at" parts; in any other mode they become "cue" parts with
            // the user subtype.
            if (isAtMode) {
                insertAtMentions(contactList, isByHand, mentionTrigger)
            } else {
                insertUserCues(contactList, isByHand, mentionTrigger)
            }
        }

        // Groups, orgs and skills are read only in CUE mode, and all of them can be inserted from
        // one result. Only the first insert can strip the trigger, because every inserted cue ends
        // with a space.
        if (mentionMode == MentionMode.CUE) {
            val ids = data.getStringArrayListExtra("extra_selected_group_ids")
            val names = data.getStringArrayListExtra("extra_selected_group_names")
            if (!ids.isNullOrEmpty() && !names.isNullOrEmpty()) {
                insertGroupCues(ids, names, isByHand, mentionTrigger)
            }

            // derived from select dept intent
            val orgList = data.getSerializableExtra("intent_select_dept_list") as? List<OrgInfo>
            YZJLog.error("SearchSkillOrgDbg", "Received organizations from intent, count=${orgList?.size ?: 0}")
            orgList?.forEach { org ->
                YZJLog.error("SearchSkillOrgDbg", "RecvOrg -> id='${org.id}', name='${org.name}', codeNamePath='${org.codeNamePath}', codePath='${org.codePath}'")
            }

            if (!orgList.isNullOrEmpty()) {
                insertOrgCues(orgList, isByHand, mentionTrigger)
            }

            val skillIds = data.getStringArrayListExtra("extra_selected_skill_ids")
            val skillNames = data.getStringArrayListExtra("extra_selected_skill_names")
            val skillSources = data.getStringArrayListExtra("extra_selected_skill_sources")
            if (!skillIds.isNullOrEmpty() && !skillNames.isNullOrEmpty()) {
                insertSkillCues(
                    ids = skillIds,
                    names = skillNames,
                    sources = skillSources,
                    isInputByHand = isByHand,
                    isAtMentionInput = mentionTrigger
                )
            }
        }
        // Runs after every branch that did not return early, so the keyboard comes back once the
        // picker result is applied.
        requestSoftInput()
    }

    override fun onDetachedFromWindow() {
        // Drops the listener so the detached view no longer keeps a reference to it.
        onSearchSkillResultRequestStarted = null
        super.onDetachedFromWindow()
    }

    fun requestSoftInput() {
        // Does nothing unless the context is a LifecycleOwner; the coroutine runs in its
        // lifecycleScope and is cancelled with that lifecycle.
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Makes up to 20 attempts 20 ms apart, about 400 ms in all. It stops early once the
            // view is detached or unfocused, or as soon as showSoftInput reports success.
            for (i in 0 until 20) {
                delay(20)
                if (!isAttachedToWindow || !isFocused) break
                if (imm.showSoftInput(this@VoiceAssistantEditText, InputMethodManager.SHOW_IMPLICIT)) break
            }
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // 用户删除触发字符后，取消待处理的提及状态
        if (mentionPending && lengthBefore > 0 && lengthAfter == 0) {
            val cursor = selectionEnd
            val isAtCursor = cursor > 0 && text != null && cursor <= text.length && text[cursor - 1] == mentionMode.trigger
            if (!isAtCursor) mentionPending = false
        }
        detectMentionTrigger(text, start, lengthBefore, lengthAfter)?.let { mode ->
            openMentionPicker(mode)
        }
    }

    fun refreshCueSpans() {
        // The three span helpers run only when blocks exist, while the new-skill cue is refreshed
        // on every call.
        val editableText = text ?: return
        if (markBlocks.isNotEmpty()) {
            MarkBlockHelper.setMarkBlockSpans(false, this, resources, editableText, markBlocks)
            VoiceAssistantCueSpanHelper.applyCuePrefixIconSpans(this, editableText, markBlocks)
            VoiceAssistantCueSpanHelper.refreshCueSpans(this, editableText, markBlocks)
        }
        VoiceAssistantCueSpanHelper.refreshNewSkillCue(this, editableText)
    }

    private fun openMentionPicker(mode: MentionMode) {
        // A non-Activity context leaves everything unchanged, because a result-returning picker
        // needs an Activity to start from.
        val activity = context as? Activity ?: return
        // The mode is recorded before launch because the result is later told apart by mentionMode
        // rather than by request code, since both pickers use 23046.
        mentionMode = mode
        mentionPending = true
        onSearchSkillResultRequestStarted?.invoke()
        // Hiding the keyboard and clearing focus before launch lets requestSoftInput bring them
        // back after the result.
        KeyboardUtil.hideSoftInput(activity)
        clearFocus()
        if (mode == MentionMode.AT) {
            SearchSkillDetailsHostActivity.startForResult(
                activity,
                SearchSkillCategoryType.MEMBER,
                true,
                false,
                requestCode = 23046,
            )
        } else {
            SearchSkillMainActivity.startForResult(
                activity,
                true,
                23046,
            )
        }
    }

    /**
     * Returns true only if at least one file had both a non-blank id and a non-blank name. Note
     * that the trailing trigger is stripped even when the call returns false.
     */
    fun insertFileCues(
        files: List<AgentProductFile>,
        isByHand: Boolean = false,
        mentionTrigger: Char = '/',
    ): Boolean {
        deleteTrailingTrigger(isByHand, mentionTrigger)
        markBlockParts.clear()
        val builder = StringBuilder()
        files.forEach { product ->
            val id = product.fileId.trim()
            val name = product.displayName().trim()
            if (id.isEmpty() || name.isEmpty()) return@forEach
            // The cue always uses a literal slash and excludes the space added afterwards. For a
            // file named report, the part is /report at start 0 with length 7, and the next file
            // starts at 8.
            val fileCueText = "/$name"
            val data = AgentProductActions.buildFileReferenceJson(product)
            markBlockParts.add(
                MarkBlockPart(
                    type = "cue",
                    data = data,
                    start = builder.length,
                    length = fileCueText.length,
                    content = fileCueText,
                    subType = "aiProduct",
                    title = name,
                ),
            )
            builder.append(fileCueText)
            builder.append(' ')
        }
        // Nothing is inserted when every file was skipped.
        if (markBlockParts.isEmpty()) return false
        replaceSelection(builder.toString())
        markBlockParts.clear()
        refreshCueSpans()
        return true
    }

    /**
     * People without a wbUserId are skipped. Each part's start is its offset within the built
     * string: names A and Bo give start 0 length 3, then start 3 length 4.
     */
    private fun insertAtMentions(list: List<PersonDetail>, isByHand: Boolean, mentionTrigger: Char) {
        deleteTrailingTrigger(isByHand, mentionTrigger)
        markBlockParts.clear()
        val builder = StringBuilder()
        list.forEach { pd ->
            val id = pd.wbUserId
            if (TextUtils.isEmpty(id)) return@forEach
            val mention = formatPersonName(pd, mentionTrigger)
            markBlockParts.add(
                MarkBlockPart(
                    type = "at",
                    data = id,
                    start = builder.length,
                    length = mention.length,
                    content = mention,
                    jobNo = pd.jobNo
                )
            )
            builder.append(mention)
        }
        // Runs even if every person was skipped; the empty string only collapses the current
        // selection.
        replaceSelection(builder.toString())
        markBlockParts.clear()
    }

    /**
     * This method matches insertAtMentions except for the cue type, the user subtype and the fixed
     * trigger-plus-name format, so changes usually apply to both.
     */
    private fun insertUserCues(list: List<PersonDetail>, isByHand: Boolean, mentionTrigger: Char) {
        deleteTrailingTrigger(isByHand, mentionTrigger)
        markBlockParts.clear()
        val builder = StringBuilder()
        list.forEach { pd ->
            val id = pd.wbUserId
            if (TextUtils.isEmpty(id)) return@forEach
            val mention = formatPersonName(pd, mentionTrigger)
            markBlockParts.add(
                MarkBlockPart(
                    type = "cue",
                    data = id,
                    start = builder.length,
                    length = mention.length,
                    content = mention,
                    subType = "user",
                    jobNo = pd.jobNo
                )
            )
            builder.append(mention)
        }
        replaceSelection(builder.toString())
        markBlockParts.clear()
    }

    private fun insertOrgCues(list: List<OrgInfo>, isByHand: Boolean, mentionTrigger: Char) {
        deleteTrailingTrigger(isByHand, mentionTrigger)
        markBlockParts.clear()
        val builder = StringBuilder()
        list.forEach { org ->
            val id = org.id ?: ""
            if (TextUtils.isEmpty(id)) return@forEach

            // Determine a safe display name for the org. Prefer org.name when present.
            val nameFromObj = org.name ?: ""
            // The first non-empty source wins: name, then the last codeNamePath segment, then the
            // last codePath segment, then a label built from the id. For codeNamePath A/B/C the
            // name is C. For A/ the segment is empty, codePath is not tried, and the fixed
            // fallback from ifBlank is used.
            val displayName = when {
                nameFromObj.trim().isNotEmpty() -> {
                    nameFromObj.trim()
                }
                // prefer last segment of codeNamePath when name is empty
                (org.codeNamePath ?: "").trim().isNotEmpty() -> {
                    val last = org.codeNamePath.substringAfterLast('/').trim()
                    if (last.isNotBlank()) last else ""
                }
                // fallback to last segment of codePath
                (org.codePath ?: "").trim().isNotEmpty() -> {
                    val last = org.codePath.substringAfterLast('/').trim()
                    if (last.isNotBlank()) last else ""
                }
                // as a last resort use the id
                id.trim().isNotEmpty() -> "组织(${id.trim()})"
                else -> ""
            }.ifBlank { "组织" }

            val mention = wrapWithTrigger(displayName, mentionTrigger)

            markBlockParts.add(
                MarkBlockPart(
                    type = "cue",
                    data = id,
                    start = builder.length,
                    length = mention.length,
                    content = mention,
                    subType = "org",
                    title = displayName
                )
            )
            builder.append(mention)
        }
        replaceSelection(builder.toString())
        markBlockParts.clear()
    }

    private fun insertGroupCues(ids: List<String>, names: List<String>, isByHand: Boolean, mentionTrigger: Char) {
        deleteTrailingTrigger(isByHand, mentionTrigger)
        markBlockParts.clear()
        val builder = StringBuilder()
        // Ids and names are paired by index only up to the shorter list, so extra entries are
        // dropped. A blank group id skips the pair, and a blank name gets a fixed fallback label.
        val size = minOf(ids.size, names.size)
        for (i in 0 until size) {
            val groupId = ids[i]
            if (TextUtils.isEmpty(groupId)) continue
            val groupName = names[i].takeIf { !TextUtils.isEmpty(it) } ?: "群聊"
            val cue = wrapWithTrigger(groupName, mentionTrigger)
            markBlockParts.add(
                MarkBlockPart(
                    type = "cue",
                    data = groupId,
                    start = builder.length,
                    length = cue.length,
                    content = cue,
                    subType = "group"
                )
            )
            builder.append(cue)
        }
        replaceSelection(builder.toString())
        markBlockParts.clear()
    }

    private fun insertSkillCues(
        ids: List<String>,
        names: List<String>,
        sources: List<String>?,
        isInputByHand: Boolean,
        isAtMentionInput: Char,
    ) {
        deleteTrailingTrigger(isInputByHand, isAtMentionInput)
        markBlockParts.clear()
        val builder = StringBuilder()
        // Pairing works as in insertGroupCues. Sources are optional: a missing list or a missing
        // index gives an empty source.
        val size = minOf(ids.size, names.size)
        for (i in 0 until size) {
            val skillId = ids[i]
            if (TextUtils.isEmpty(skillId)) continue
            val skillName = names[i].takeIf { !TextUtils.isEmpty(it) } ?: "技能"
            val cue = wrapWithTrigger(skillName, isAtMentionInput)
            val source = sources?.getOrNull(i).orEmpty()
            markBlockParts.add(
                MarkBlockPart(
                    type = "cue",
                    data = skillId,
                    start = builder.length,
                    length = cue.length,
                    content = cue,
                    subType = "skill",
                    title = skillName,
                    source = source,
                )
            )
            builder.append(cue)
        }
        replaceSelection(builder.toString())
        markBlockParts.clear()
    }

    /**
     * Used for free text returned by the picker; it gets no mark block and only refreshes spans
     * for blocks already present.
     */
    private fun insertPlainText(text: String, isInputByHand: Boolean, isAtMentionInput: Char) {
        deleteTrailingTrigger(isInputByHand, isAtMentionInput)
        replaceSelection(text)
        markBlockParts.clear()
        refreshCueSpans()
    }

    private fun replaceSelection(text: String) {
        val editable = this.text ?: return
        // selectionStart and selectionEnd can be negative or reversed. They are clamped to 0 and
        // ordered first, so a selection from 5 back to 2 replaces 2..5 and leaves the cursor at 2
        // plus the inserted length.
        val start = max(selectionStart, 0)
        val end = max(selectionEnd, 0)
        val realStart = min(start, end)
        val realEnd = max(start, end)
        // The flag brackets the replace so that, when the change is reported to onTextChanged,
        // detectMentionTrigger sees it and skips it.
        suppressTextWatcher = true
        editable.replace(realStart, realEnd, text)
        suppressTextWatcher = false
        setSelection(realStart + text.length)
    }

    private fun formatPersonName(personDetail: PersonDetail, mentionTrigger: Char): String {
        val name = if (TextUtils.isEmpty(personDetail.name)) "null" else personDetail.name
        return wrapWithTrigger(name!!, mentionTrigger)
    }

    private fun wrapWithTrigger(name: String, mentionTrigger: Char): String {
        // Always ends with a space, so right after an inserted cue the character before the cursor
        // is never the trigger.
        return "$mentionTrigger$name "
    }

    private fun deleteTrailingTrigger(isByHand: Boolean, mentionTrigger: Char) {
        // The trigger is removed only when the user typed it by hand, and only if it sits
        // immediately before the cursor.
        if (!isByHand) return
        val editable = text ?: return
        val cursor = selectionEnd
        if (cursor <= 0 || cursor > editable.length) return
        if (editable[cursor - 1] == mentionTrigger) {
            suppressTextWatcher = true
            editable.delete(cursor - 1, cursor)
            suppressTextWatcher = false
        }
    }

    private fun detectMentionTrigger(
        text: CharSequence?,
        start: Int,
        before: Int,
        after: Int,
    ): MentionMode? {
        // A picker opens only for a single character inserted with nothing removed, such as
        // typing, not pasting or replacing. It also needs the character at start to match a
        // trigger and no picker already pending.
        if (suppressTextWatcher) return null
        if (mentionPending) return null
        if (after != 1 || before != 0) return null
        if (text == null || start < 0 || start >= text.length) return null
        val trigger = text[start]
        return when (trigger) {
            MentionMode.AT.trigger -> MentionMode.AT
            MentionMode.CUE.trigger -> MentionMode.CUE
            else -> null
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        when (id) {
            // The marked parts inside the selection are stored with the selected plain text before
            // super runs; for cut, super removes that text and the blocks' offsets would no longer
            // match it.
            android.R.id.cut,
            android.R.id.copy -> {
                val plainText = text?.toString() ?: ""
                val start = max(0, min(selectionStart, selectionEnd))
                // The end is capped at the text length and the start kept at least 0, so an empty
                // or out-of-range selection yields an empty string and nothing is stored.
                val end = max(0, max(selectionStart, selectionEnd)).coerceAtMost(plainText.length)
                val selected = if (start < end) plainText.substring(start, end) else ""
                if (selected.isNotEmpty()) {
                    val parts = MarkBlockHelper.toMarkBlockParts(markBlocks, text, start, end)
                    MarkBlockHelper.setMarkBlockParts(selected, parts)
                }
            }
        }
        return super.onTextContextMenuItem(id)
    }

    fun insertSkillMention(
        skillId: String,
        skillAlias: String,
        content: String,
        source: String
    ): Boolean {
        // Returns false without touching the text when the id is blank.
        val id = skillId.trim()
        val name = skillAlias.trim().ifBlank { "技能" }
        if (id.isEmpty()) return false

        // The whole text is replaced by the mention followed by the trimmed content. For alias "
        // Plan " the mention is trigger + "Plan " with length 6, so content starts at index 6.
        val mention = wrapWithTrigger(
            name = name,
            mentionTrigger = MentionMode.CUE.trigger
        )

        // Ensure edittext contains only: mention + content
        val finalText = buildString {
            append(mention)
            append(content.trim())
        }

        // One block covers the mention from index 0, including its trailing space;
        // setTextWithMarkBlocks then drops all previous blocks.
        val block = MarkBlock().apply {
            this.type = "cue"
            this.subtype = "skill"
            this.data = id
            this.source = source
            this.title = name
            this.start = 0
            this.length = mention.length
        }

        setTextWithMarkBlocks(finalText, listOf(block))
        return true
    }
}

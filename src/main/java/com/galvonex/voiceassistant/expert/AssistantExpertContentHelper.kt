/*
 * Builds, detects and strips the bracketed expert-mode prefix at the start of message text. It
 * keeps a matching `MarkBlock` of type "expert" that covers the prefix. `prependExpertPrefix` adds
 * the prefix and `insertSummonExpertBlock` records a block for it at start 0. `stripExpertPrefix`
 * returns the removed length, which callers can pass to `shiftBlockStarts` to move the other block
 * offsets. `mergeExpertJson` copies the expert's identity fields into a JSON payload.
 */
package com.galvonex.voiceassistant.expert

import com.galvonex.utils.MarkBlock
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import org.json.JSONObject

/**
 * 专家前缀与类型为 expert 的 [MarkBlock] 的插入与剥离规则。
 */
object AssistantExpertContentHelper {

    /**
     * Anchored at the start: one or more characters other than `]` for the name, followed by "] "
     * with the trailing space.
     */
    private val EXPERT_PREFIX_PATTERN =
        Regex("^\\[专家模式：选择专家[^]]+] ")

    /** 识别 [MarkBlock] 是否为专家召唤/专家类内容块 */
    @JvmStatic
    fun isExpertBlock(block: MarkBlock?): Boolean {
        // Null and any type other than "expert" give false.
        return block != null && block.type == "expert"
    }

    /**
     * 将专家召唤块统一写为 subtype summonExpert，长度为 finalContent 开头的前缀 [buildExpertPrefix] 去掉末尾空格后的长度。
     */
    @JvmStatic
    fun insertSummonExpertBlock(
        finalContent: String,
        markBlocks: MutableList<MarkBlock>,
        expert: ExpertChatBridge.SelectedExpert?
    ) {
        // Every guard returns quietly and leaves `markBlocks` unchanged, including when the text
        // lacks the exact prefix.
        if (expert == null || finalContent.isEmpty()) return
        val prefix = buildExpertPrefix(expert)
        if (prefix.isEmpty() || !finalContent.startsWith(prefix)) return
        // A non-empty prefix from `buildExpertPrefix` always ends with a space. So a 20-character
        // prefix gives a length of 19, and the block covers the bracketed part only.
        val length = prefix.length - (if (prefix.endsWith(' ')) 1 else 0)
        if (length <= 0) return
        val title = expert.resolveTitle().trim()
        if (title.isEmpty()) return
        // Only non-blank fields are written, under the keys "id", "expertType" and "expertName".
        val dataJson = JSONObject().apply {
            if (expert.id.isNotBlank()) put("id", expert.id)
            if (expert.type.isNotBlank()) put("expertType", expert.type)
            if (expert.expertName.isNotBlank()) put("expertName", expert.expertName)
        }.toString()

        // Only the first expert block is rewritten, in place and at its current index; any further
        // expert blocks stay as they are.
        val existing = markBlocks.firstOrNull { isExpertBlock(it) }
        if (existing != null) {
            existing.start = 0
            existing.length = length
            existing.subtype = "summonExpert"
            existing.title = title
            existing.data = dataJson
            return
        }

        val summonBlock = MarkBlock().apply {
            type = "expert"
            subtype = "summonExpert"
            this.title = title
            data = dataJson
            start = 0
            this.length = length
        }
        // A new block goes to index 0 so it comes before all the other blocks.
        markBlocks.add(0, summonBlock)
    }

    @JvmStatic
    fun getBlockTitleTrimmed(block: MarkBlock?): String = block?.title?.trim().orEmpty()

    /**
     * Content is returned unchanged when it already starts with the full prefix or with the short
     * "[name] " form. Example: name "Legal" and content "[Legal] hi" add nothing.
     */
    fun prependExpertPrefix(content: String, expert: ExpertChatBridge.SelectedExpert?): String {
        if (expert == null || content.isEmpty()) return content

        val prefix = buildExpertPrefix(expert)
        if (prefix.isEmpty() || content.startsWith(prefix)) return content

        // This follows the same name precedence as `buildPrefixFromNames`: expertName first, then
        // displayName.
        val expertName = expert.expertName.trim().ifEmpty { expert.displayName.trim() }
        if (expertName.isNotEmpty() && content.startsWith("[$expertName] ")) {
            return content
        }
        return prefix + content
    }

    fun buildExpertPrefix(expert: ExpertChatBridge.SelectedExpert?): String {
        expert ?: return ""
        return buildPrefixFromNames(expert.expertName, expert.displayName)
    }

    /**
     * Uses the trimmed expertName if it is non-empty, otherwise the trimmed displayName. If both
     * are blank the result is "", which callers treat as having no prefix.
     */
    fun buildPrefixFromNames(expertName: String?, displayName: String?): String {
        val name = (expertName?.trim()?.takeIf { it.isNotEmpty() }
            ?: displayName?.trim().orEmpty())
        if (name.isEmpty()) return ""
        return "[专家模式：选择专家$name] "
    }

    /**
     * A null expert returns `baseJson` unchanged, even if it is null. Blank input, the literal
     * "null" or unparsable JSON start a fresh object. Existing keys are overwritten.
     */
    fun mergeExpertJson(baseJson: String?, expert: ExpertChatBridge.SelectedExpert?): String? {
        expert ?: return baseJson
        val obj = try {
            if (!baseJson.isNullOrBlank() && baseJson != "null") JSONObject(baseJson) else JSONObject()
        } catch (_: Exception) {
            JSONObject()
        }
        if (expert.id.isNotBlank()) obj.put("expertId", expert.id)
        if (expert.expertName.isNotBlank()) obj.put("expertName", expert.expertName)
        if (expert.type.isNotBlank()) obj.put("expertType", expert.type)
        expert.displayName.trim().takeIf { it.isNotBlank() }?.let { obj.put("displayName", it) }
        expert.displayNameEn.trim().takeIf { it.isNotBlank() }?.let { obj.put("displayNameEn", it) }
        return obj.toString()
    }

    /**
     * Mutates the blocks in place and leaves negative starts alone. Example: start 5 with offset
     * 20 becomes 25.
     */
    fun shiftBlockStarts(blocks: List<MarkBlock>?, offset: Int) {
        if (offset == 0 || blocks.isNullOrEmpty()) return
        blocks.forEach { block ->
            if (block.start >= 0) {
                block.start = block.start + offset
            }
        }
    }

    /**
     * 从文本开头移除专家前缀。
     * 优先剥离 `[专家模式：选择专家...] ` 整段前缀；
     * 否则若传入了 [expertName]/[displayName]，剥离开头的 `[name] `。
     */
    fun stripExpertPrefix(
        text: String?,
        expertName: String? = null,
        displayName: String? = null
    ): Pair<String, Int> {
        // Null text gives ("", 0).
        if (text.isNullOrEmpty()) return (text ?: "") to 0

        // The full expert-mode prefix takes precedence over any name-based form.
        val match = EXPERT_PREFIX_PATTERN.find(text)
        if (match != null) {
            val removedLen = match.value.length
            return text.substring(removedLen) to removedLen
        }

        // Names are trimmed, blanks are dropped and duplicates removed; expertName is tried before
        // displayName.
        val names = listOf(expertName, displayName)
            .mapNotNull { it?.trim()?.takeIf { n -> n.isNotEmpty() } }
            .distinct()
        for (name in names) {
            val prefix = "[$name] "
            if (text.startsWith(prefix)) {
                val cleaned = text.substring(prefix.length)
                return cleaned to prefix.length
            }
        }

        // If no prefix matches, the original text comes back with a removed length of 0.
        return text to 0
    }
}

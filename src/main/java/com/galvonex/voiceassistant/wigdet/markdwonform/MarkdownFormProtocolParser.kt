/*
 * Turns markdown that mixes ordinary text with inline tags (::group[...], ::field[...],
 * ::button[...], ::suggest[...]) and :::card blocks into a FormRenderModel of ordered nodes, plus
 * a copy with all markup removed. buildRenderModel calls parseNodes, which scans left to right and
 * each time takes whichever of the next card block or next tag starts first, emitting the plain
 * text in between as markdown nodes and recursing into card contents. Group tags set a running
 * group id and text that later field, button and suggest tags in the same scan inherit unless they
 * name their own group. Tag payloads are read as semicolon-separated key:value attributes when
 * they contain a colon, and through a positional fallback otherwise.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

class MarkdownFormProtocolParser {

    /**
     * Group state handed into a parse; the empty defaults mean a top-level parse starts with no
     * group.
     */
    private data class GroupContext(
        val protocolGroupId: String = "",
        val groupText: String = ""
    )

    /**
     * range runs from the first character of ":::card" to the last character of the closing ":::";
     * innerContent is the trimmed body joined with any text on the closing line.
     */
    private data class CardBlockMatch(
        val range: IntRange,
        val innerContent: String
    )

    /**
     * Result of reading a group tag payload; only the attribute form can set hidden.
     */
    private data class GroupTag(
        val id: String,
        val text: String,
        val hidden: Boolean
    )

    /**
     * A ":::card" opener counts here even when no closing ":::" follows, although findCardBlock
     * then finds no card and the opener stays in the text.
     */
    fun hasFormMarkup(rawMarkdown: String): Boolean {
        return formTagRegex.containsMatchIn(rawMarkdown) ||
            cardOpenRegex.containsMatchIn(rawMarkdown)
    }

    /**
     * Parsing starts from an empty group context; mdOnly is the same input passed through
     * cleanMarkdown, and messageId and mdVersion are copied through unchanged.
     */
    fun buildRenderModel(
        rawMarkdown: String,
        messageId: String,
        mdVersion: Long
    ): FormRenderModel {
        val nodes = parseNodes(rawMarkdown, GroupContext())
        return FormRenderModel(
            rawMarkdown = rawMarkdown,
            nodes = nodes,
            mdOnly = cleanText(rawMarkdown),
            messageId = messageId,
            mdVersion = mdVersion
        )
    }

    /**
     * Group changes made by a group tag last until the end of this call; a nested card parse gets
     * a snapshot of them, and groups declared inside the card never flow back out to the caller.
     */
    private fun parseNodes(markdown: String, context: GroupContext): List<FormNode> {
        val nodes = mutableListOf<FormNode>()
        var cursor = 0
        var currentProtocolGroupId = context.protocolGroupId
        var currentGroupText = context.groupText

        while (cursor < markdown.length) {
            // Both searches restart from the cursor on every pass, so the loop always consumes the
            // earliest markup first.
            val cardMatch = findCardBlock(markdown, cursor)
            val formMatch = formTagRegex.find(markdown, cursor)

            // Int.MAX_VALUE stands for "not found", so the comparison below picks the one present
            // match or the earlier of two.
            val nextCard = cardMatch?.range?.first ?: Int.MAX_VALUE
            val nextForm = formMatch?.range?.first ?: Int.MAX_VALUE

            // No markup remains, so the tail becomes one text node and scanning stops.
            if (nextCard == Int.MAX_VALUE && nextForm == Int.MAX_VALUE) {
                addTextNode(markdown, cursor, markdown.length, nodes)
                break
            }

            if (nextCard < nextForm) {
                val match = requireNotNull(cardMatch)
                addTextNode(markdown, cursor, nextCard, nodes)
                // The card body is parsed with the group state current at the card, so fields
                // inside it inherit the surrounding group.
                val nested = parseNodes(
                    markdown = match.innerContent,
                    context = GroupContext(
                        protocolGroupId = currentProtocolGroupId,
                        groupText = currentGroupText
                    )
                )
                nodes += FormNode.CardBlockNode(nested)
                // Resumes just past the closing ":::", skipping everything the card consumed.
                cursor = match.range.last + 1
                continue
            }

            val match = requireNotNull(formMatch)
            addTextNode(markdown, cursor, nextForm, nodes)
            // Group 1 is the tag name and group 2 the bracket content; the lazy match ends at the
            // first "]" and cannot cross a newline, so a payload holds no "]" and stays on one
            // line.
            val tagType = match.groupValues[1]
            val tagPayload = match.groupValues[2]
            when (tagType) {
                "group" -> {
                    val tag = parseGroupTag(tagPayload)
                    // Updating both values here makes every later field, button and suggest tag in
                    // this scan default to this group.
                    currentProtocolGroupId = tag.id
                    currentGroupText = tag.text
                    nodes += FormNode.GroupNode(
                        protocolGroupId = currentProtocolGroupId,
                        groupText = currentGroupText,
                        hidden = tag.hidden
                    )
                }

                "field" -> nodes += FormNode.FieldNode(
                    parseFieldNode(tagPayload, currentProtocolGroupId)
                )

                "button" -> nodes += FormNode.SubmitNode(
                    parseSubmitButton(tagPayload, currentProtocolGroupId, currentGroupText)
                )

                "suggest" -> nodes += FormNode.SuggestNode(
                    parseSuggest(tagPayload, currentProtocolGroupId, currentGroupText)
                )
            }

            cursor = match.range.last + 1
        }

        return nodes
    }

    private fun addTextNode(
        markdown: String,
        start: Int,
        end: Int,
        nodes: MutableList<FormNode>
    ) {
        // An empty or reversed range adds nothing.
        if (start >= end) return
        val text = markdown.substring(start, end)
        // Whitespace-only gaps between tags are dropped, while kept text is not trimmed.
        if (text.isNotBlank()) {
            nodes += FormNode.MarkdownNode(text)
        }
    }

    /**
     * Cards do not nest: the first ":::" after the opener ends the block, even when it is part of
     * another ":::card".
     */
    private fun findCardBlock(markdown: String, startIndex: Int): CardBlockMatch? {
        val open = cardOpenRegex.find(markdown, startIndex) ?: return null
        // No closing marker means no card at all, and the caller then treats the opener as
        // ordinary text.
        val close = cardCloseRegex.find(markdown, open.range.last + 1) ?: return null
        val content = markdown.substring(open.range.last + 1, close.range.first)
        // The close match starts at the beginning of its line, so that line's text is cut from
        // content and re-added here; ":::card\nA\nB:::" gives range 0..13 and innerContent "A\nB".
        val merged = joinLines(content, close.groupValues[1])
        return CardBlockMatch(
            range = open.range.first..close.range.last,
            innerContent = merged
        )
    }

    private fun parseFieldNode(payload: String, protocolGroupId: String): FormFieldConfig {
        if (hasColon(payload)) {
            val fields = parseAttributes(payload)
            // An explicit groupId attribute overrides the inherited group; blank or
            // whitespace-only falls back to it.
            val parsedGroupId = fields["groupId"].orEmpty().trim()
            val finalGroupId = if (parsedGroupId.isNotBlank()) parsedGroupId else protocolGroupId
            val parsedFieldType = fields["type"].orEmpty().ifBlank { "" }
            // Fields without a type default to a textarea.
            val finalFieldType = parsedFieldType.ifBlank { "textarea" }
            val parsedFieldId = fields[""].orEmpty().ifBlank {
                fields["fieldId"].orEmpty()
            }
            val finalFieldId = parsedFieldId.ifBlank { "field" }
            // "text" wins over "label" when both are present and non-blank.
            val parsedLabel = fields["text"].orEmpty().ifBlank {
                fields["label"].orEmpty()
            }
            val finalLabel = parsedLabel.ifBlank { "" }
            // "value" wins over "defaultValue"; the result may stay empty.
            val parsedValue = fields["value"].orEmpty().ifBlank {
                fields["defaultValue"].orEmpty()
            }
            val hidden = parseBoolean(fields["hidden"].orEmpty())
            // Either "disabled" or "disable" set to true disables the field.
            val disabled = isDisabled(fields)
            val rules = parseFieldRules(fields["rules"].orEmpty())
            val extra = parseFieldExtra(fields["extra"].orEmpty())
            return FormFieldConfig(
                type = finalFieldType,
                protocolGroupId = finalGroupId,
                fieldId = finalFieldId,
                label = finalLabel,
                defaultValue = parsedValue,
                hidden = hidden,
                disabled = disabled,
                rules = rules,
                extra = extra
            )
        }

        val parts = payload.split(*charArrayOf()).toMutableList()
        val firstLooksLikeType = parts.size >= 7 || isFieldKind(parts.getOrNull(1).orEmpty())
        if (firstLooksLikeType) {
            // Padding to seven entries keeps the fixed indices 0 to 6 in range; disabled and
            // hidden sit past that and are read with getOrNull, defaulting to false.
            while (parts.size < 7) {
                parts += ""
            }
            val groupId = parts[1].trim().ifBlank { protocolGroupId }
            return FormFieldConfig(
                type = parts[0].ifBlank { "textarea" },
                protocolGroupId = groupId,
                fieldId = parts[2].ifBlank { "field" },
                label = parts[3].ifBlank { "" },
                defaultValue = parts[4],
                hidden = parseBoolean(parts.getOrNull(8).orEmpty()),
                disabled = parseBoolean(parts.getOrNull(7).orEmpty()),
                rules = parseFieldRules(parts[5]),
                extra = parseFieldExtra(parts[6])
            )
        }

        // Padding to six entries keeps indices 0 to 5 in range; this layout has no group slot, so
        // the inherited group is always used.
        while (parts.size < 6) {
            parts += ""
        }
        val groupId = protocolGroupId
        return FormFieldConfig(
            type = parts[0].ifBlank { "textarea" },
            protocolGroupId = groupId,
            fieldId = parts[1].ifBlank { "field" },
            label = parts[2].ifBlank { "" },
            defaultValue = parts[3],
            hidden = parseBoolean(parts.getOrNull(7).orEmpty()),
            disabled = parseBoolean(parts.getOrNull(6).orEmpty()),
            rules = parseFieldRules(parts[4]),
            extra = parseFieldExtra(parts[5])
        )
    }

    private fun parseSubmitButton(
        payload: String,
        protocolGroupId: String,
        protocolGroupText: String
    ): FormButtonConfig {
        if (hasColon(payload)) {
            val fields = parseAttributes(payload)
            // Action comes from "type", then "formType", then SUBMIT, uppercased so "reject"
            // becomes REJECT.
            val action = (
                fields["type"].orEmpty().ifBlank {
                    fields["formType"].orEmpty()
                }.ifBlank { "SUBMIT" }
                ).uppercase()
            val buttonId = fields[""].orEmpty().ifBlank { fields["buttonId"].orEmpty() }
            val groupId = fields["groupId"].orEmpty().trim().ifBlank { protocolGroupId }
            val formId = fields["name"].orEmpty().ifBlank { fields["formId"].orEmpty() }.ifBlank { "form" }
            val formText = fields["text"].orEmpty().ifBlank { fields["formText"].orEmpty() }.ifBlank { "" }
            // Priority is "command", then "value", then the default; a FORBID button with neither
            // gets an empty command instead of md_form_submit.
            val command = fields["command"].orEmpty().ifBlank {
                fields["value"].orEmpty().ifBlank {
                    if (action == "FORBID") "" else DEFAULT_SUBMIT_COMMAND
                }
            }
            val hidden = parseBoolean(fields["hidden"].orEmpty())
            val disabled = isDisabled(fields)
            // Comma list with blanks dropped: "g1, ,g2" becomes [g1, g2]; "batchGroupIds" wins
            // over "batch".
            val batchGroupIds = splitCommaList(fields["batchGroupIds"].orEmpty().ifBlank { fields["batch"].orEmpty() })

            return FormButtonConfig(
                buttonId = buttonId,
                protocolGroupId = groupId,
                groupText = protocolGroupText,
                formId = formId,
                formText = formText,
                formType = action,
                command = command,
                hidden = hidden,
                disabled = disabled,
                batchGroupIds = batchGroupIds
            )
        }

        val parts = payload.split(*charArrayOf()).toMutableList()
        val thirdHasFormId = isSubmitAction(parts.getOrNull(3).orEmpty())
        val secondHasFormId = isSubmitAction(parts.getOrNull(2).orEmpty())
        // When slot 2 holds an action word and slot 3 does not, the payload is taken as the layout
        // without a leading group id.
        if (!thirdHasFormId && secondHasFormId) {
            while (parts.size < 5) {
                parts += ""
            }
            val action = parts[2].ifBlank { "SUBMIT" }.uppercase()
            // Tokens after the action are candidates for the command.
            val tailParts = parts.drop(3)
            val command = pickCommand(tailParts, DEFAULT_SUBMIT_COMMAND)
            return FormButtonConfig(
                buttonId = parts[0],
                protocolGroupId = protocolGroupId,
                groupText = protocolGroupText,
                formId = parts[0].ifBlank { "form" },
                formText = parts[1].ifBlank { "" },
                formType = action,
                command = command,
                hidden = parseBoolean(parts.getOrNull(6).orEmpty()),
                disabled = parseBoolean(parts.getOrNull(5).orEmpty()),
                batchGroupIds = emptyList()
            )
        }

        // Otherwise slot 0 is the group id, slot 3 the action, and tokens from slot 4 on are
        // command candidates.
        while (parts.size < 6) {
            parts += ""
        }
        val batchGroupIds = parseBatchIds(parts.drop(6))
        val action = parts[3].ifBlank { "SUBMIT" }.uppercase()
        // FORBID buttons default to an empty command here, as in the attribute form.
        val defaultCommand = if (action == "FORBID") "" else DEFAULT_SUBMIT_COMMAND
        val command = pickCommand(parts.drop(4), defaultCommand)
        return FormButtonConfig(
            buttonId = parts[1],
            protocolGroupId = parts[0].trim().ifBlank { protocolGroupId },
            groupText = protocolGroupText,
            formId = parts[1].ifBlank { "form" },
            formText = parts[2].ifBlank { "" },
            formType = action,
            command = command,
            hidden = parseBoolean(parts.getOrNull(7).orEmpty()),
            disabled = parseBoolean(parts.getOrNull(6).orEmpty()),
            batchGroupIds = batchGroupIds
        )
    }

    private fun parseSuggest(
        payload: String,
        protocolGroupId: String,
        protocolGroupText: String
    ): FormSuggestConfig {
        if (hasColon(payload)) {
            val fields = parseAttributes(payload)
            // Status comes from "type", then "status", normalized so blank or SEND_MESSAGE both
            // read as ACTIVE.
            val status = normalizeStatus(fields["type"].orEmpty().ifBlank { fields["status"].orEmpty() })
            val value = fields["value"].orEmpty().ifBlank { fields["payload"].orEmpty() }
            val groupId = fields["groupId"].orEmpty().trim().ifBlank { protocolGroupId }
            val suggestId = fields[""].orEmpty().ifBlank { fields["suggestId"].orEmpty() }.ifBlank { "suggest" }
            val text = fields["text"].orEmpty().ifBlank { fields["displayText"].orEmpty() }
            // Unlike buttons, a suggest has no "value" fallback for its command; FORBID again
            // defaults to an empty command.
            val command = fields["command"].orEmpty().ifBlank {
                if (status == "FORBID") "" else DEFAULT_SUGGEST_COMMAND
            }
            // With no "value" or "payload", the display text is sent as the payload, so "text:Yes"
            // alone yields payload "Yes".
            val finalValue = value.ifBlank { fields["text"].orEmpty() }
            val hidden = parseBoolean(fields["hidden"].orEmpty())
            val disabled = isDisabled(fields)

            return FormSuggestConfig(
                protocolGroupId = groupId,
                groupText = protocolGroupText,
                suggestId = suggestId,
                displayText = text,
                status = status,
                command = command,
                payload = finalValue,
                hidden = hidden,
                disabled = disabled
            )
        }

        val parts = payload.split(*charArrayOf()).toMutableList()
        // Padding to seven entries keeps indices 0 to 6 in range for the reads below.
        while (parts.size < 7) {
            parts += ""
        }
        val status = normalizeStatus(parts[3])
        val command = pickCommand(
            tailTokens = parts.drop(4),
            defaultCommand = if (status == "FORBID") "" else DEFAULT_SUGGEST_COMMAND
        )
        val value = parts.getOrNull(5).orEmpty().trim()
        val groupId = parts[0].trim().ifBlank { protocolGroupId }
        return FormSuggestConfig(
            protocolGroupId = groupId,
            groupText = protocolGroupText,
            suggestId = parts[1].ifBlank { "suggest" },
            displayText = parts[2].ifBlank { "" },
            status = status,
            command = command,
            payload = value,
            hidden = parseBoolean(parts.getOrNull(7).orEmpty()),
            disabled = parseBoolean(parts.getOrNull(6).orEmpty())
        )
    }

    private fun cleanText(markdown: String): String {
        return cleanMarkdown(markdown)
    }

    /**
     * Blank input returns the FieldExtra defaults.
     */
    private fun parseFieldExtra(payload: String): FormFieldConfig.FieldExtra {
        if (payload.isBlank()) {
            return FormFieldConfig.FieldExtra()
        }

        var placeholder = ""
        var rows = 3
        // Comma-separated options: "placeholder:Name, rows:5" gives placeholder "Name" and rows 5;
        // a placeholder cannot contain a comma, and a later placeholder token replaces an earlier
        // one.
        payload.split(',').forEach { item ->
            val token = item.trim()
            when {
                token.startsWith("placeholder:") -> {
                    placeholder = token.removePrefix("placeholder:")
                }

                token.startsWith("rows:") -> {
                    // A non-numeric rows value such as "rows:x" is ignored and rows stays 3.
                    token.removePrefix("rows:").toIntOrNull()?.let {
                        rows = it
                    }
                }
            }
        }

        return FormFieldConfig.FieldExtra(
            placeholder = placeholder,
            rows = rows
        )
    }

    /**
     * Blank input returns the FieldRules defaults.
     */
    private fun parseFieldRules(payload: String): FormFieldConfig.FieldRules {
        if (payload.isBlank()) {
            return FormFieldConfig.FieldRules()
        }

        var required = false
        var readonly = false
        var max: Int? = null
        var min: Int? = null

        // Unknown tokens are skipped and later tokens overwrite earlier ones:
        // "required,max:10,min:x" gives required true, max 10 and min null.
        payload.split(',').forEach { item ->
            val token = item.trim()
            when {
                token == "required" -> required = true
                token == "readonly" -> readonly = true
                token.startsWith("max:") -> max = token.removePrefix("max:").toIntOrNull()
                token.startsWith("min:") -> min = token.removePrefix("min:").toIntOrNull()
            }
        }

        return FormFieldConfig.FieldRules(
            required = required,
            max = max,
            min = min,
            readonly = readonly
        )
    }

    private fun parseGroupTag(payload: String): GroupTag {
        // Any colon selects attribute parsing, so "g1|Time: now" is read as attributes rather than
        // the pipe form.
        if (hasColon(payload)) {
            val fields = parseAttributes(payload)
            return GroupTag(
                id = fields[""].orEmpty().trim(),
                text = fields["text"].orEmpty().trim(),
                hidden = parseBoolean(fields["hidden"].orEmpty())
            )
        }

        // Pipe form: "g1|Shipping" gives id "g1" and text "Shipping"; only the first pipe
        // separates.
        val separator = payload.indexOf('|')
        if (separator < 0) {
            return GroupTag(
                id = payload.trim(),
                text = "",
                hidden = false
            )
        }

        return GroupTag(
            id = payload.substring(0, separator).trim(),
            text = payload.substring(separator + 1).trim(),
            hidden = false
        )
    }

    /**
     * The map keeps insertion order and a repeated key keeps its last value;
     * `text:"a;b";hidden:true` yields text "a;b" and hidden "true".
     */
    private fun parseAttributes(rawPayload: String): Map<String, String> {
        val result = linkedMapOf<String, String>()
        val statements = splitStatements(rawPayload)
        statements.forEach { statement ->
            val token = statement.trim()
            if (token.isEmpty()) return@forEach
            val separator = token.indexOf(':')
            // Statements with no colon, or a colon as the first character, are skipped; the value
            // is everything after the first colon, so it may contain more colons.
            if (separator <= 0) return@forEach
            val key = token.substring(0, separator).trim().trim('"', '\'')
            // Only quote characters at the ends are stripped, after trimming.
            val value = token.substring(separator + 1).trim().trim('"', '\'')
            if (key.isNotEmpty()) {
                result[key] = value
            }
        }
        return result
    }

    /**
     * Splits on semicolons that are outside single or double quotes; the quote characters stay in
     * the pieces for parseAttributes to strip.
     */
    private fun splitStatements(rawPayload: String): List<String> {
        val result = mutableListOf<String>()
        val current = StringBuilder()
        var quote: Char? = null

        rawPayload.forEach { char ->
            when {
                quote != null -> {
                    // Only the same quote character closes a quote, so an apostrophe inside double
                    // quotes is plain text; an unclosed quote swallows the rest of the payload
                    // into one statement.
                    if (char == quote) quote = null
                    current.append(char)
                }

                char == '"' || char == '\'' -> {
                    quote = char
                    current.append(char)
                }

                char == ';' -> {
                    // Consecutive semicolons produce empty statements, which parseAttributes
                    // ignores.
                    result += current.toString()
                    current.clear()
                }

                else -> current.append(char)
            }
        }

        // A trailing semicolon adds no empty final statement.
        if (current.isNotEmpty()) {
            result += current.toString()
        }
        return result
    }

    private fun isSubmitAction(raw: String): Boolean {
        // Comparison ignores case and surrounding spaces.
        val action = raw.trim().uppercase()
        return action == "SUBMIT" || action == "REJECT" || action == "FORBID"
    }

    private fun isFieldKind(raw: String): Boolean {
        val kind = raw.trim().lowercase()
        return kind.startsWith("") || kind.startsWith("group_") || kind.startsWith("")
    }

    private fun hasColon(payload: String): Boolean {
        // Any colon counts, even one inside quoted text.
        return payload.contains(':')
    }

    // Blank status and SEND_MESSAGE both map to ACTIVE.
    private fun normalizeStatus(raw: String): String {
        // Values other than blank and SEND_MESSAGE are kept, only trimmed and uppercased, so
        // "forbid" becomes FORBID.
        val status = raw.trim().uppercase().ifEmpty { "ACTIVE" }
        return if (status == "SEND_MESSAGE") "ACTIVE" else status
    }

    private fun parseBatchIds(items: List<String>): List<String> {
        // Only the first "batch:" token is used: "batch:g1,g2" gives [g1, g2].
        val batchToken = items.firstOrNull { it.trim().startsWith("batch:") } ?: return emptyList()
        return batchToken.removePrefix("batch:")
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }

    private fun splitCommaList(raw: String): List<String> {
        return raw.split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }

    /**
     * Each prefix is stripped at most once and in this order, then case is ignored: "hidden: TRUE"
     * gives true, while "yes" or an empty string gives false.
     */
    private fun parseBoolean(raw: String): Boolean {
        val normalized = raw.trim()
            .removePrefix("hidden:")
            .removePrefix("disabled:")
            .removePrefix("disable:")
            .trim()
            .lowercase()
        return normalized == "true" || normalized == "1"
    }

    // An explicit "cmd:" token wins; otherwise the first plain token that is not a known option is used.
    private fun pickCommand(tailTokens: List<String>, defaultCommand: String): String {
        var command = ""
        for (item in tailTokens) {
            val token = item.trim()
            if (token.isEmpty()) continue
            // A later "cmd:" replaces an earlier one and any plain token already chosen: ["x",
            // "cmd:y"] gives "y".
            if (token.startsWith("cmd:")) {
                command = token.removePrefix("cmd:").trim()
                continue
            }
            // Option-style tokens are never taken as a plain command.
            if (!token.startsWith("batch:") && !token.startsWith("proxy:") &&
                !token.startsWith("target:") && !token.startsWith("hidden:") &&
                !token.startsWith("disabled:") && !token.startsWith("disable:")
            ) {
                // Only the first plain token is kept; ["a", "b"] gives "a".
                if (command.isEmpty()) {
                    command = token
                }
            }
        }
        return if (command.isNotEmpty()) command else defaultCommand
    }

    /**
     * Either spelling of the key can disable the element.
     */
    private fun isDisabled(fields: Map<String, String>): Boolean {
        return parseBoolean(fields["disabled"].orEmpty()) || parseBoolean(fields["disable"].orEmpty())
    }

    companion object {
        private const val DEFAULT_SUBMIT_COMMAND = "md_form_submit"
        private const val DEFAULT_SUGGEST_COMMAND = "md_suggest_send"

        /**
         * Lazy bracket match: "::field[a] x [b]" captures only "a" as the payload.
         */
        private val formTagRegex = Regex("::(group|field|button|suggest)\\[(.*?)]")
        private val cardOpenRegex = Regex(":::card")
        // Group 1: the text on the closing line before its :::, joined to the card's lines.
        private val cardCloseRegex = Regex("([^\\n]*?):::")

        /**
         * Card markers are removed before tags: ":::card\n::field[x] Hi\n:::" becomes "Hi"; null
         * or empty input gives an empty string.
         */
        @JvmStatic
        fun cleanMarkdown(raw: String?): String {
            if (raw.isNullOrEmpty()) {
                return ""
            }
            val withoutCard = stripCardTags(raw)
            val withoutFormTag = withoutCard.replace(formTagRegex, "")
            return withoutFormTag.trim()
        }

        /**
         * Both parts are trimmed; a blank suffix returns the base alone, and a blank base returns
         * the suffix without a leading newline.
         */
        private fun joinLines(base: String, suffix: String): String {
            val normalizedBase = base.trim()
            val normalizedSuffix = suffix.trim()
            if (normalizedSuffix.isEmpty()) return normalizedBase
            return if (normalizedBase.isNotEmpty()) {
                "$normalizedBase\n$normalizedSuffix"
            } else {
                normalizedSuffix
            }
        }

        private fun stripCardTags(raw: String): String {
            // ":::card" is removed first so the opener leaves no stray "card" behind once bare
            // ":::" markers are removed.
            return raw
                .replace(":::card", "")
                .replace(":::", "")
        }
    }
}

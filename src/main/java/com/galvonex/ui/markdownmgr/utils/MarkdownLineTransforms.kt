/*
 * Rewrites Markdown text line by line for list, quote and rule editing. Most public functions
 * split the text with lines(), change only the lines whose indices fall inside a given range, and
 * join the result with "\n". parseListLine classifies each line: it tries bullet first, then
 * ordered, and otherwise returns NONE with the leading whitespace split off. listIndentLevel turns
 * that indent into a depth, which the formatters and the renumbering pass share. Functions that
 * change list markers finish with renumberOrderedLists, which rewrites every ordered item in the
 * whole text, not only those in the range.
 */
package com.galvonex.ui.markdownmgr.utils

/**
 * 面向 Markdown 块格式转换的纯文本工具类。
 *
 * 封装行级 Markdown 字符串变换。
 *
 * ## 有序列表序号
 *
 * 本工具类的可编辑 Markdown 输出**始终使用字面数字**（`1.` `2.` `3.` …），
 * 由 [renumberOrderedLists] 按层级重新编号。
 *
 * ## 嵌套缩进
 *
 * - **无序列表**：每级 2 个空格
 * - **有序列表**：每级 3 个空格
 * - 缩进中的每个 Tab 字符计为一级
 */
object MarkdownLineTransforms {

    /** 列表项（无序或有序）：缩进 + 标记，标记后可跟空白与内容。 */
    private val listItemRegex = """^\s*(?:[-+*]|\d+\.)(?:\s+.*)?$""".toRegex()

    /** 无序列表标志正则：`-`、`+`、`*`。 */
    private val bulletItemRegex = """^(\s*)[-+*](?:\s+(.*))?$""".toRegex()

    /** 有序列表标志正则：`1.`。 */
    private val orderedItemRegex = """^(\s*)(\d+)\.(?:\s+(.*))?$""".toRegex()

    /** 水平分割线正则：前导最多 3 个空格，3 个以上 `*`、`-` 或 `_`，其间可含空格。 */
    private val horizontalRuleRegex = """^\s{0,3}(?:(?:\*\s*){3,}|(?:-\s*){3,}|(?:_\s*){3,})$""".toRegex()

    /**
     * 检查行是否为 Markdown 水平分割线（`***`、`---` 等）。
     */
    @JvmStatic
    fun matchesHorizontalRule(line: String): Boolean = horizontalRuleRegex.matches(line)

    /**
     * 原始列表项信息。
     */
    private data class ParsedListLine(
        val indent: String,     // 原始缩进字符串
        val number: Int?,       // 有序列表编号（仅 ordered）
        val content: String,    // 标记后的内容
        val kind: ListKind,
    )

    /**
     * 列表类型。
     */
    private enum class ListKind { NONE, BULLET, ORDERED }

    // ------------------------------------------------------------------
    // 公共 API
    // ------------------------------------------------------------------

    /**
     * 移除指定行范围内的所有列表标记，仅保留内容文本。
     */
    fun stripListMarkers(md: String, lineRange: IntRange): String {
        val lines = md.lines().toMutableList()
        if (lines.isEmpty()) return md
        // Indices outside the text are skipped, so a range running past the end is harmless, and a
        // reversed range (first > last) changes nothing.
        for (i in lineRange.first..lineRange.last) {
            if (i in 0 until lines.size) {
                lines[i] = stripListMarker(lines[i])
            }
        }
        // Renumbering can touch lines outside the range: stripping "2. b" from "1. a\n2. b\n3. c"
        // gives "1. a\nb\n1. c", because the plain line starts a new group.
        return renumberOrderedLists(lines)
    }

    /**
     * 添加/更新指定行范围为无序列表。
     */
    fun toBulletList(md: String, lineRange: IntRange): String {
        // Empty input yields a bare marker, so the caller gets a new empty bullet to type into.
        if (md.isEmpty()) {
            return "- "
        }

        val lines = md.lines().toMutableList()
        if (lines.isEmpty()) return "- "

        for (i in lineRange.first..lineRange.last) {
            if (i in 0 until lines.size) {
                // Depth comes from the existing indent, so nesting survives conversion: "   1. x"
                // (ordered, 3 spaces) is depth 1 and becomes "  - x", and a plain line with 4
                // spaces is depth 2 and becomes "    - x".
                val depth = listIndentLevel(lines[i])
                lines[i] = formatBulletLine(lines[i], depth)
            }
        }

        return renumberOrderedLists(lines)
    }

    /**
     * 添加/更新指定行范围为有序列表。
     *
     * 每一行先以 `1.` 编号，再由 [renumberOrderedLists] 按层级重写为字面数字。
     */
    fun toOrderedList(md: String, lineRange: IntRange): String {
        if (md.isEmpty()) {
            return "1. "
        }

        val lines = md.lines().toMutableList()
        if (lines.isEmpty()) return "1. "

        for (i in lineRange.first..lineRange.last) {
            // Blank lines stay blank and are not numbered.
            if (i in 0 until lines.size && lines[i].isNotBlank()) {
                val depth = listIndentLevel(lines[i])
                // Every line gets the placeholder 1, and the pass below fixes it: "a\nb" over 0..1
                // becomes "1. a\n1. b", then "1. a\n2. b".
                lines[i] = formatOrderedLine(lines[i], depth, 1)
            }
        }

        return renumberOrderedLists(lines)
    }

    /**
     * 修剪指定范围内每行的首尾空白。
     */
    fun trimLines(md: String, lineRange: IntRange): String {
        val lines = md.lines().toMutableList()
        if (lines.isEmpty()) return md
        for (i in lineRange.first..lineRange.last) {
            if (i in 0 until lines.size) {
                lines[i] = lines[i].trim()
            }
        }
        // Unlike the list functions, no renumbering pass runs here.
        return lines.joinToString(separator = "\n")
    }

    /**
     * 查找第 [index] 个内容行（非水平分割线）的行号；
     * 不足时返回最后一个内容行的行号。
     */
    fun findContentLineIndex(md: String, index: Int): Int {
        // Blank lines count as content lines, and only horizontal rules are skipped. Example:
        // "a\n---\nb" with index 1 returns 2, and with index 5 returns 2, the last content line.
        // If every line is a rule, the result is 0.
        if (md.isBlank()) return 0

        val targetContentLine = index.coerceAtLeast(0)
        var contentLineIndex = 0
        var result = 0

        // forEachIndexed is inline, so the return inside the lambda leaves findContentLineIndex at
        // once with the line number.
        md.lines().forEachIndexed { i, line ->
            if (!isHorizontalRule(line)) {
                if (contentLineIndex == targetContentLine) {
                    return i
                }
                contentLineIndex++
                result = i
            }
        }

        return result
    }

    /**
     * 检查指定范围是否全部为无序列表项。
     */
    fun isBulletList(md: String, lineRange: IntRange): Boolean = isRangeOfKind(md, lineRange, ListKind.BULLET)

    /**
     * 检查指定范围是否全部为有序列表项。
     */
    fun isOrderedList(md: String, lineRange: IntRange): Boolean = isRangeOfKind(md, lineRange, ListKind.ORDERED)

    /**
     * 检查指定范围是否全部为引用块。
     */
    fun isBlockquote(md: String, lineRange: IntRange): Boolean {
        val lines = md.lines()
        var found = false
        // Blank lines in the range are ignored. If the range holds no non-blank line, found stays
        // false and the result is false. Leading whitespace before ">" is allowed.
        for (i in lineRange.first..lineRange.last) {
            if (i !in lines.indices) continue
            val line = lines[i]
            if (line.isBlank()) continue
            found = true
            if (!line.trim().startsWith(">")) return false
        }
        return found
    }

    /**
     * 在范围内的列表项后确保有空行，以正确分隔块和下方内容。
     */
    fun ensureBlankLineAfterList(md: String, lineRange: IntRange): String {
        val lines = md.lines().toMutableList()
        if (lines.isEmpty()) return md

        // 从后往前遍历以避免插入影响索引
        for (i in (lineRange.last downTo lineRange.first)) {
            // A blank line is inserted only if the next line is non-blank, is not a list item and
            // does not start with whitespace. An indented continuation line therefore stays
            // attached: "- a\ntext" becomes "- a\n\ntext", but "- a\n  more" is unchanged.
            if (i in lines.indices && matchesListItem(lines[i])) {
                val next = i + 1
                if (next in lines.indices &&
                    lines[next].isNotBlank() &&
                    !matchesListItem(lines[next]) &&
                    lines[next].firstOrNull()?.isWhitespace() != true
                ) {
                    // Inserting shifts only the lines after i. The loop moves downward, so indices
                    // it has yet to visit are unaffected.
                    lines.add(next, "")
                }
            }
        }

        return lines.joinToString(separator = "\n")
    }

    /**
     * 若指定行为空白行，按上一行的列表类型为其补上列表标记。
     */
    fun prefixBlankListLine(md: String, index: Int): String {
        val lines = md.lines().toMutableList()
        // Index 0 is rejected because the list type is read from the line above.
        if (index !in lines.indices || index <= 0) return md

        if (!lines[index].isBlank()) return md

        // 查看前一行以确定列表类型
        val prevLine = lines[index - 1]
        val parsed = parseListLine(prevLine)

        when (parsed.kind) {
            ListKind.ORDERED -> {
                // The previous line's indent is copied and the renumber pass sets the real number.
                // For "1. a\n2. b\n" at index 2, the new "1. " continues the group and becomes "3.
                // ". The trailing space is kept because the content is empty.
                lines[index] = "${parsed.indent}1. "
            }
            ListKind.BULLET -> {
                lines[index] = "${parsed.indent}- "
            }
            ListKind.NONE -> return md
        }

        return renumberOrderedLists(lines)
    }

    /**
     * 在指定空白行继续引用块。
     */
    fun continueQuoteAt(md: String, index: Int): String {
        val lines = md.lines().toMutableList()
        if (index !in lines.indices) return md
        if (!lines[index].isBlank()) return md

        // 上一行须为引用行
        val prevLine = lines.getOrNull(index - 1) ?: return md
        if (!prevLine.trim().startsWith(">")) return md

        // 为空行添加引用前缀
        val indent = prevLine.takeWhile { it == ' ' || it == '\t' }
        // Only spaces and tabs of the previous line are copied as the indent. A zero-width space
        // (U+200B) follows the "> " prefix on the new line.
        lines[index] = "${indent}> \u200B"
        return lines.joinToString(separator = "\n")
    }

    /**
     * 计算文本中偏移量之前的行号（0 起始）。
     */
    fun countLinesBefore(text: String, offset: Int): Int {
        if (text.isEmpty()) return 0
        // The offset is clamped to the text. Example: "ab\ncd" with offset 4 takes "ab\nc", which
        // holds one newline, so the result is 1.
        val slice = text.substring(0, offset.coerceIn(0, text.length))
        return slice.count { it == '\n' }
    }

    /**
     * 将行范围限定在 [md] 的行号之内（起止有序，空文本时为 0..0）。
     */
    fun resolveLineRange(md: String, lineRange: IntRange): IntRange {
        val lastIndex = md.lines().lastIndex.coerceAtLeast(0)
        // Endpoints are ordered and then clamped. For three lines, 5..1 becomes 1..2. Empty text
        // still has one (empty) line, so the result is 0..0.
        val start = minOf(lineRange.first, lineRange.last).coerceIn(0, lastIndex)
        val end = maxOf(lineRange.first, lineRange.last).coerceIn(start, lastIndex)
        return start..end
    }

    /**
     * 将行范围扩展为包含所有连续列表项。
     */
    fun expandToListRange(md: String, lineRange: IntRange): IntRange {
        val lines = md.lines()
        if (lines.isEmpty()) return lineRange

        val start = lineRange.first.coerceIn(0, lines.lastIndex)
        val end = lineRange.last.coerceIn(start, lines.lastIndex)

        // 检查范围是否包含列表项
        val hasList = (start .. end).any { matchesListItem(lines[it]) }
        if (!hasList) return lineRange

        var expandedStart = start
        var expandedEnd = end

        // 向上扩展
        while (expandedStart > 0 && matchesListItem(lines[expandedStart - 1])) {
            expandedStart--
        }
        // 向下扩展
        while (expandedEnd < lines.lastIndex && matchesListItem(lines[expandedEnd + 1])) {
            expandedEnd++
        }

        return expandedStart..expandedEnd
    }

    /**
     * 行的标记宽度（不含缩进、标记起始、内容之间的间隔）。
     * 无序列表返回 2（`- `）；有序列表返回 3（`1. `，按一位数字近似）。
     */
    fun listMarkerWidth(line: String): Int {
        val parsed = parseListLine(line)
        return when (parsed.kind) {
            // The width stays at 3 whatever the number of digits, so "10. x" also gives 3. Plain
            // lines give 2, the same as bullets.
            ListKind.ORDERED -> 3
            ListKind.BULLET, ListKind.NONE -> 2
        }
    }

    /**
     * 在偏移量处插入文本。
     */
    fun insertAt(md: String, index: Int, insertion: String): String {
        // An out-of-range offset is clamped, so text past the end is appended and a negative
        // offset prepends.
        val at = index.coerceIn(0, md.length)
        return md.substring(0, at) + insertion + md.substring(at)
    }

    /**
     * 检查行是否以列表标记开头。
     */
    fun isListItem(line: String): Boolean = matchesListItem(line)

    /**
     * 计算给定偏移量范围的行范围。
     */
    fun lineRangeOfOffsets(text: String, start: Int, end: Int): IntRange {
        val startLine = countLinesBefore(text, start)
        // The end is exclusive, so a selection ending just after a newline stays on its own line.
        // In "ab\ncd", offsets 0..3 give 0..0. An empty selection at 3 gives 1..1 because the end
        // is raised to the start.
        val endLine = countLinesBefore(text, (end - 1).coerceAtLeast(0))
        return startLine..endLine.coerceAtLeast(startLine)
    }

    /**
     * 列表行的嵌套深度，用于填充计算。
     */
    fun listNestingDepth(line: String): Int {
        // 以 Tab 开头的行视为一级嵌套
        if (line.startsWith("\t")) return 1
        // The value is a capped count of leading spaces, not a level. "     1. x" (5 spaces) gives
        // 3, "    - x" gives 2, and a single space before a bullet gives 0. Only a tab as the
        // first character gives 1.
        val spaces = line.takeWhile { it == ' ' }.length
        if (spaces == 0) return 0
        val parsed = parseListLine(line)
        val depth = when (parsed.kind) {
            ListKind.ORDERED -> minOf(spaces, 3)
            ListKind.BULLET, ListKind.NONE -> if (spaces >= 2) minOf(spaces, 2) else 0
        }
        return depth
    }

    /**
     * 重新编号有序列表。
     * 仅修改数字编号，支持多级列表的独立编号计算。
     */
    fun renumberAllLists(md: String): String {
        val lines = md.lines().toMutableList()
        if (lines.isEmpty()) return md
        return renumberOrderedLists(lines)
    }

    // ------------------------------------------------------------------
    // 内部辅助方法
    // ------------------------------------------------------------------

    /**
     * 解析行为列表项。
     *
     * 优先检测 `-`、`+`、`*` 标记为 BULLET；
     * 识别 `1.` 标记为 ORDERED。
     */
    private fun parseListLine(s: String): ParsedListLine {
        // Bullets are tried first. A marker with no content ("-" or "3.") still matches, with
        // empty content from the missing group.
        val bulletMatch = bulletItemRegex.matchEntire(s)
        if (bulletMatch != null) {
            return ParsedListLine(
                indent = bulletMatch.groupValues[1],
                number = null,
                content = bulletMatch.groupValues[2],
                kind = ListKind.BULLET,
            )
        }

        val orderedMatch = orderedItemRegex.matchEntire(s)
        if (orderedMatch != null) {
            return ParsedListLine(
                indent = orderedMatch.groupValues[1],
                number = orderedMatch.groupValues[2].toIntOrNull(),
                content = orderedMatch.groupValues[3],
                kind = ListKind.ORDERED,
            )
        }

        // 不是列表项：返回缩进 + 剩余内容
        val indent = s.takeWhile { it == ' ' || it == '\t' }
        // Plain lines keep their leading spaces and tabs as the indent, so listIndentLevel can
        // measure them like list lines.
        return ParsedListLine(
            indent = indent,
            number = null,
            content = s.substring(indent.length),
            kind = ListKind.NONE,
        )
    }

    private fun isHorizontalRule(line: String): Boolean = matchesHorizontalRule(line)

    /**
     * The marker can stand alone or be followed by whitespace. "-x" and "1.x" do not match.
     */
    private fun matchesListItem(line: String): Boolean = listItemRegex.matches(line)

    private fun isRangeOfKind(
        md: String,
        lineRange: IntRange,
        kind: ListKind,
    ): Boolean {
        val lines = md.lines()
        var found = false
        // Blank lines are skipped. A single line of another kind fails the check, and a range with
        // no non-blank line gives false.
        for (i in lineRange.first..lineRange.last) {
            if (i !in lines.indices) continue
            val line = lines[i]
            if (line.isBlank()) continue
            val parsed = parseListLine(line)
            if (parsed.kind != kind) return false
            found = true
        }
        return found
    }

    private fun stripListMarker(s: String): String {
        if (s.isBlank()) return s
        // The marker and the whitespace after it are removed and the indent is kept: "  - a"
        // becomes "  a", and "3. b" becomes "b".
        val parsed = parseListLine(s)
        return when (parsed.kind) {
            ListKind.ORDERED -> "${parsed.indent}${parsed.content}"
            ListKind.BULLET -> "${parsed.indent}${parsed.content}"
            ListKind.NONE -> s
        }
    }

    /**
     * 根据嵌套深度格式化无序列表行。
     *
     * 无序列表：每级 2 个空格作为缩进，标记固定为 `- `。
     */
    internal fun formatBulletLine(s: String, depth: Int): String {
        if (s.isBlank()) return s
        // Any existing marker, ordered or bullet, is replaced. Depth 2 with "1. x" gives "    -
        // x". Content is trimmed, so the spacing after the marker becomes one space.
        val parsed = parseListLine(s)
        val indent = indentSpaces(depth)
        return "$indent- ${parsed.content.trim()}"
    }

    /**
     * 根据嵌套深度格式化有序列表行。
     *
     * 有序列表：每级 3 个空格作为缩进。
     */
    private fun formatOrderedLine(s: String, depth: Int, number: Int): String {
        if (s.isBlank()) return s
        val parsed = parseListLine(s)
        val indent = nestedIndent(depth)
        return "$indent$number. ${parsed.content.trim()}"
    }

    /**
     * 无序列表嵌套缩进：每级 + 2 个空格。
     *
     * 例如 depth=0 → "", depth=1 → "  ", depth=2 → "    "。
     */
    private fun indentSpaces(depth: Int): String {
        // Negative depths give no indent.
        return " ".repeat(depth.coerceAtLeast(0) * 2)
    }

    /**
     * 计算行的列表嵌套深度（合并无序/有序缩进规则）。
     *
     * - 每个 Tab = 1 级
     * - 无序列表（及非列表行）：每 2 个空格 = 1 级
     * - 有序列表：每 3 个空格 = 1 级
     * - 不足一级的空格缩进也算 1 级
     */
    private fun listIndentLevel(line: String): Int {
        // Tabs and spaces are counted separately wherever they appear in the indent. Ordered "
        // " (4 spaces) gives 4/3 = 1, ordered "  " gives 0, raised to 1, bullet with 5 spaces
        // gives 2, and a tab plus 2 spaces gives 1 + 1 = 2.
        val parsed = parseListLine(line)
        val indentStr = parsed.indent
        val tabCount = indentStr.count { it == '\t' }
        val spaceCount = indentStr.count { it == ' ' }

        val level = when (parsed.kind) {
            ListKind.ORDERED -> {
                // 有序列表每级 3 空格：不足 3 位也算 1 级
                tabCount + ((spaceCount / 3).coerceAtLeast(if (spaceCount != 0) 1 else 0))
            }
            ListKind.BULLET, ListKind.NONE -> {
                // 无序列表每级 2 空格
                tabCount + ((spaceCount / 2).coerceAtLeast(if (spaceCount != 0) 1 else 0))
            }
        }
        return level
    }

    /**
     * 有序列表嵌套缩进：每级 + 3 个空格。
     *
     * 例如 depth=0 → "", depth=1 → "   ", depth=2 → "      "。
     */
    private fun nestedIndent(depth: Int): String {
        return " ".repeat(depth.coerceAtLeast(0) * 3)
    }

    /**
     * 重新编号有序列表。
     *
     * 每个有序列表组按**连续的有序列表项**分层级计数（命令式实现）。
     * 例如 depth-0 列表中的 `2. xxx` 会变为 `1. xxx`（因为同组首个有序项即为 1）；
     * 中间被非有序行/空行打断的组会重新从 1 开始编号。其他行保持不变。
     *
     * 输出使用字面数字。
     */
    private fun renumberOrderedLists(lines: MutableList<String>): String {
        // indentCounters holds one running number per depth for the current run of ordered lines.
        // Any other line clears it. Trace: "1. a\n   1. b\n   5. c\n2. d\n- e\n9. f" becomes "1.
        // a\n   1. b\n   2. c\n2. d\n- e\n1. f".
        val indentCounters = mutableListOf<Int>()
        var prevWasOrdered = false
        for (i in 0 until lines.size) {
            val entry = lines[i]
            val parsed = parseListLine(entry)
            if (parsed.kind != ListKind.ORDERED || entry.isBlank()) {
                indentCounters.clear()
                prevWasOrdered = false
                continue
            }
            val level = listIndentLevel(entry)
            val num: Int
            if (!prevWasOrdered) {
                indentCounters.clear()
                // A run that starts deeper than level 0 also opens counters for the parent levels,
                // each at 1.
                repeat(level + 1) { indentCounters.add(1) }
                num = indentCounters[level]
            } else if (level > indentCounters.lastIndex) {
                // 升级：新增缺失层级
                while (indentCounters.size <= level) indentCounters.add(1)
                // Jumping several levels at once adds every missing level at 1.
                num = indentCounters[level]
            } else if (level == indentCounters.lastIndex) {
                indentCounters[level]++
                num = indentCounters[level]
            } else {
                // 降级：截断高层级
                while (indentCounters.size > level + 1) indentCounters.removeAt(indentCounters.lastIndex)
                // Dropped deeper counters mean a later return to those levels restarts at 1.
                indentCounters[level]++
                num = indentCounters[level]
            }
            // The indent is rebuilt at 3 spaces per level and the content is trimmed, so "\t1. x"
            // becomes "   1. x" and any tabs turn into spaces.
            val indent = nestedIndent(level)
            lines[i] = "$indent$num. ${parsed.content.trim()}"
            prevWasOrdered = true
        }
        return lines.joinToString(separator = "\n")
    }
}

/*
 * Builds a vertical form card from a FormRenderModel. bindModel skips a model whose render key
 * matches the last one; otherwise renderModel clears every view and tracking collection, walks the
 * node tree with renderNodes, and resets the UI state to READY. While walking, it records markdown
 * segments, field holders, button rows and suggestion rows, keyed or tagged by protocolGroupId.
 * The public collect, validation and showErrors methods read only those records. Clicks are
 * reported through actionListener and nothing else, and setUiState locks or unlocks only the views
 * recorded by the latest render.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser
import java.util.Locale

/**
 * Markdown 表单卡片视图。
 *
 * 职责：
 * 1) 按 FormNode 渲染 markdown 文本、输入控件、按钮区
 * 2) 维护 UI 状态与可提交数据采集（字段值、protocolGroup、errors）
 * 3) 将用户按钮动作通过 [ActionListener] 回传给上层，不直接做网络提交
 */
class MarkdownFormCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * TAG labels every log line here. SPACING_UNIT is in dp and always goes through dpToPx, so 8
     * becomes 16px at density 2.
     */
    companion object {
        private const val TAG = "MarkdownFormCardView"

        // 8dp 栅格基础单位，所有间距尽量从这个栅格派生
        private const val SPACING_UNIT = 8
    }

    /**
     * Both callbacks fire only after a click passes the lock and disabled checks in addButtonRow
     * or addSuggestRow.
     */
    interface ActionListener {
        // 回传表单按钮点击（submit/reject）
        fun onButtonAction(config: FormButtonConfig)

        // 回传建议按钮点击（suggest）
        fun onSuggestAction(config: FormSuggestConfig)
    }

    /**
     * When null, clicks still run their local effects, such as a submit hiding its group's hidden
     * fields, but nothing is reported.
     */
    var actionListener: ActionListener? = null

    // 默认使用全局 markdown 解析器，可通过 setMarkdownParser 注入
    private var markdownParser: AssistantMarkdownParser =
        AssistantMarkdownParser.createDefault()

    /**
     * Set only by bindModel, so calling renderModel directly leaves it, and getTitle, unchanged.
     */
    private var currentModel: FormRenderModel? = null
    /**
     * Markdown text views in render order, each with the group it was drawn under; read by
     * collectMarkdownText.
     */
    private val segmentHolders = mutableListOf<MarkdownSegmentHolder>()
    /**
     * Keyed by buildFieldKey, e.g. "g1#name", in render order, so collected values keep form
     * order. A later field with the same key replaces the entry, and the earlier view is then no
     * longer collected or locked.
     */
    private val fieldViews = linkedMapOf<String, FieldViewHolder>()
    /**
     * Every rendered button paired with its config, so setUiState can reapply visibility and
     * enabled state after each state change.
     */
    private val buttonViews = mutableListOf<Pair<FormButtonConfig, AppCompatTextView>>()
    private val suggestViews = mutableListOf<Pair<FormSuggestConfig, AppCompatTextView>>()
    /**
     * Group id mapped to trimmed group text, for each GroupNode that has both; filled in
     * renderNodes and emptied on each render.
     */
    private val groupValues = linkedMapOf<String, String>()

    /**
     * Every child, and so every rendered node, is stacked top to bottom.
     */
    init {
        orientation = VERTICAL
    }

    /**
     * Affects only markdown rendered afterwards; segments already drawn keep their spans until the
     * next renderModel.
     */
    fun setMarkdownParser(parser: AssistantMarkdownParser) {
        markdownParser = parser
    }

    // 屏幕密度转换，避免各处手写 density 公式
    private fun dpToPx(dp: Int): Int {
        // The product is truncated, not rounded: 8dp at density 2.75 gives 22px, and 1dp at
        // density 1.5 gives 1px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    // 约定：1 个栅格单位与 14dp 基准字号联动（14 * 1dp）
    private fun unitsToPx(units: Int): Int {
        val base = 14
        // Two units become 28dp; the truncation happens once, on the whole dp value.
        return dpToPx(units * base)
    }

    // 输入框最小高度
    private fun getFieldMinHeight(): Int {
        // Two units plus 4dp. At density 2 that is 56 + 8 = 64px, with each part truncated
        // separately.
        return unitsToPx(2) + dpToPx(4)
    }

    // 输入框最大高度
    private fun getFieldMaxHeight(): Int {
        // Four units plus 4dp, i.e. 112 + 8 = 120px at density 2. Together with maxLines = 4, this
        // caps the box height.
        return unitsToPx(4) + dpToPx(4)
    }

    // 判断按钮是否是提交/拒绝类型，用于决定视觉样式
    private fun isSubmitButton(config: FormButtonConfig): Boolean {
        // Substring match after trimming and lower-casing, so " Submit_Form " counts. A formType
        // holding both words takes the reject path on click but gets the submit styling.
        return config.formType.trim().lowercase(Locale.ROOT).contains("submit")
    }

    private fun isRejectButton(config: FormButtonConfig): Boolean {
        return config.formType.trim().lowercase(Locale.ROOT).contains("reject")
    }

    /**
     * True only when the text has exactly one non-blank line and that trimmed line ends with three
     * backticks, e.g. "  ```  \n\n". A line like "```kotlin" does not end with them, and a full
     * fence block has more than one line, so both are kept.
     */
    private fun isStandaloneFence(text: String): Boolean {
        val lines = text
            .lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()
        if (lines.size != 1) return false
        return lines.first().endsWith("```")
    }

    /**
     * Walks nodes in order, adding views to parent. currentGroupId starts as activeGroupId and is
     * replaced at every GroupNode. currentParent then becomes a new group layout added to the
     * original parent, so groups sit side by side and never nest. Group changes made inside a
     * CardBlockNode's recursive call stay inside that call.
     */
    private fun renderNodes(
        nodes: List<FormNode>,
        activeGroupId: String?,
        parent: LinearLayout
    ) {
        var currentGroupId = activeGroupId
        var currentParent = parent
        var i = 0
        while (i < nodes.size) {
            when (val node = nodes[i]) {
                is FormNode.GroupNode -> {
                    // A blank id becomes null. Later nodes then render directly into parent, and
                    // fields fall back to an empty group id.
                    currentGroupId = node.protocolGroupId.takeIf { it.isNotBlank() }
                    val groupText = node.groupText.trim()
                    // Only a non-blank id with non-empty text is stored. A group that has text but
                    // no id still gets its label below.
                    if (!currentGroupId.isNullOrBlank() && groupText.isNotEmpty()) {
                        groupValues[currentGroupId] = groupText
                    }
                    currentParent = if (currentGroupId != null) {
                        addGroupLayout(currentGroupId, parent)
                    } else {
                        parent
                    }
                    // hidden suppresses only the label; the group layout and group id still apply.
                    if (groupText.isNotEmpty() && !node.hidden) {
                        addLabel(currentParent, groupText)
                    }
                }
                is FormNode.CardBlockNode -> {
                    val cardParent = addCardBlock(currentParent)
                    // The card inherits the current group. Its children may switch groups, but
                    // that does not affect nodes after the card.
                    renderNodes(node.children, currentGroupId, cardParent)
                }
                is FormNode.MarkdownNode -> addMarkdownNode(node, currentGroupId, currentParent)
                is FormNode.FieldNode -> addFieldNode(node, currentGroupId, currentParent)
                is FormNode.SubmitNode -> {
                    // Collects the run of consecutive SubmitNodes that share this node's group id
                    // into one row. The inner loop starts at i, so this node is included, and
                    // stops on the first node not taken; i-- offsets the outer i++. For [Submit
                    // g1, Submit g1, Submit g2], the first row gets two buttons, i ends at 2,
                    // drops to 1, and the outer step returns it to 2 for the g2 row.
                    val buttons = mutableListOf<FormButtonConfig>()
                    while (i < nodes.size) {
                        val next = nodes[i]
                        if (next !is FormNode.SubmitNode) break
                        if (next.config.protocolGroupId != node.config.protocolGroupId) break
                        buttons.add(next.config)
                        i++
                    }
                    addButtonRow(buttons, currentParent)
                    i--
                }
                is FormNode.SuggestNode -> {
                    // Same run grouping as for SubmitNodes, applied to consecutive SuggestNodes of
                    // one group id.
                    val suggests = mutableListOf<FormSuggestConfig>()
                    while (i < nodes.size) {
                        val next = nodes[i]
                        if (next !is FormNode.SuggestNode) break
                        if (next.config.protocolGroupId != node.config.protocolGroupId) break
                        suggests.add(next.config)
                        i++
                    }
                    addSuggestRow(suggests, currentParent)
                    i--
                }
            }
            i++
        }
    }

    /**
     * Bold 16sp heading for a group. A long press is forwarded to this card's own long-click
     * handling.
     */
    private fun addLabel(parent: LinearLayout, text: String) {
        val label = AppCompatTextView(context).apply {
            this.text = text
            setTextColor(SkinManager.getColor(R.color.text_common_base_1))
            textSize = 16f
            typeface = Typeface.create(typeface, Typeface.BOLD)
            isLongClickable = true
            setOnLongClickListener { this@MarkdownFormCardView.performLongClick() }
        }
        parent.addView(
            label,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT)
            }
        )
    }

    /**
     * The segment is recorded with the group in force, even when that is null. A group-filtered
     * collectMarkdownText therefore skips ungrouped text.
     */
    private fun addMarkdownNode(
        markdown: FormNode.MarkdownNode,
        activeGroupId: String?,
        parent: LinearLayout
    ) {
        // 单独的围栏标记行不渲染，直接跳过。
        if (isStandaloneFence(markdown.text)) {
            // A skipped fence is only logged; nothing is added to the layout or to segmentHolders.
            YZJLog.error(
                TAG,
                "skip standalone fence marker, groupId=$activeGroupId"
            )
            return
        }
        val textView = AppCompatTextView(context).apply {
            setTextColor(SkinManager.getColor(R.color.text_common_base_1))
            textSize = 16f
            isLongClickable = true
            setOnLongClickListener { this@MarkdownFormCardView.performLongClick() }
        }
        // renderMarkdown produces the content and setSpannedMarkdown applies it to textView before
        // the view is attached.
        val highlighted = markdownParser.renderMarkdown(markdown.text)
        markdownParser.setSpannedMarkdown(textView, highlighted)
        parent.addView(
            textView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT)
            }
        )
        segmentHolders += MarkdownSegmentHolder(
            protocolGroupId = activeGroupId,
            textView = textView,
        )
    }

    /**
     * A field with a blank group id inherits the active group, or an empty string when none is
     * active. That resolved id is used for its key, its filtering and its hide/show toggling.
     */
    private fun addFieldNode(field: FormNode.FieldNode, activeGroupId: String?, parent: LinearLayout) {
        val config = if (field.config.protocolGroupId.isBlank()) {
            field.config.copy(protocolGroupId = activeGroupId ?: "")
        } else {
            field.config
        }
        val fieldContainer = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        val labelView = AppCompatTextView(context).apply {
            text = config.label
            setTextColor(SkinManager.getColor(R.color.text_common_base_1))
            textSize = 14f
        }
        // rules.max becomes the limit only when it is positive. Null, zero or a negative value
        // means no length filter and no counter.
        var limit = config.rules.max?.takeIf { it > 0 }
        // Input filters run in array order, so newlines are removed before the length limit counts
        // characters.
        val filters = mutableListOf<InputFilter>(
            InputFilter { source, start, end, dest, dstart, dend ->
                filterNewlines(source, start, end, dest, dstart, dend)
            }
        )
        if (limit != null) {
            filters.add(InputFilter.LengthFilter(limit))
        }
        // Filters are assigned only after setText below, so the initial text is not filtered; the
        // default is cut here instead. For example, max 5 with default "abcdefg" gives "abcde".
        // Line breaks in the default are not stripped on this path.
        var initialText = config.defaultValue
        if (limit != null && initialText.length > limit) {
            initialText = initialText.substring(0, limit)
        }
        val editText = FormScrollableEditText(context).apply {
            textSize = 14f
            hint = config.extra.placeholder
            // The multi-line type keeps the text wrapping, while the newline filter keeps typed or
            // pasted line breaks out. IME_FLAG_NO_ENTER_ACTION keeps the enter key from becoming
            // an editor action.
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
            imeOptions = android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION
            minLines = 2
            maxLines = 4
            gravity = Gravity.TOP or Gravity.START
            setText(initialText)
            background = null
            setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2))
            // Initial enabled state only. setUiState, which runs at the end of renderModel,
            // reapplies it through applyFieldEnabled.
            isEnabled = !config.disabled && !config.rules.readonly
            setHorizontallyScrolling(false)
            isVerticalScrollBarEnabled = true
            // Lets the box scroll its own text once it reaches maxHeight; FormScrollableEditText
            // decides when it keeps the touch.
            movementMethod = ScrollingMovementMethod.getInstance()
            minimumHeight = getFieldMinHeight()
            maxHeight = getFieldMaxHeight()
        }
        editText.filters = filters.toTypedArray()

        var charCountView: AppCompatTextView? = null
        if (limit != null) {
            charCountView = AppCompatTextView(context).apply {
                setTextColor(SkinManager.getColor(R.color.text_common_base_3))
                textSize = 11f
                gravity = Gravity.END
                // Shows current length over limit, e.g. "3/10"; the watcher below updates it after
                // each edit.
                text = "${editText.text?.length ?: 0}/$limit"
            }
        }
        if (charCountView != null) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // s has already passed the filters, so typed input keeps the count at or below
                // limit.
                override fun afterTextChanged(s: Editable?) {
                    charCountView.text = "${s?.length ?: 0}/$limit"
                }
            })
        }

        // Stays hidden until showErrors gives this field's key a non-empty message.
        val errorView = AppCompatTextView(context).apply {
            visibility = GONE
            setTextColor(Color.parseColor("#E5484D"))
            textSize = 12f
        }
        fieldContainer.addView(
            labelView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )

        // Rounded, tinted box holding the edit text and, when a limit exists, the counter below
        // it.
        val inputWrapper = LinearLayout(context).apply {
            orientation = VERTICAL
            val wrapperBg = GradientDrawable().apply {
                setColor(SkinManager.getColor(R.color.markdown_card_input_bg_color))
                cornerRadius = dpToPx(SPACING_UNIT).toFloat()
            }
            background = wrapperBg
            val innerPadding = dpToPx(SPACING_UNIT + 2)
            setPadding(innerPadding, dpToPx(SPACING_UNIT), innerPadding, dpToPx(SPACING_UNIT))
        }
        fieldContainer.addView(
            inputWrapper,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(4)
            }
        )
        inputWrapper.addView(
            editText,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        if (charCountView != null) {
            charCountView.gravity = Gravity.END
            inputWrapper.addView(
                charCountView,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(2)
                }
            )
        }
        fieldContainer.addView(
            errorView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(2)
            }
        )
        parent.addView(
            fieldContainer,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT + 2)
            }
        )
        // A field marked hidden starts GONE. setFieldGroupVisible and checkProtocolGroup later
        // toggle only fields with that flag.
        if (config.hidden) {
            fieldContainer.visibility = GONE
        }

        // Registered after the views are attached. The key uses the resolved group id, so an
        // ungrouped field is stored as "#fieldId".
        fieldViews[buildFieldKey(config.protocolGroupId, config.fieldId)] = FieldViewHolder(
            config = config,
            container = fieldContainer,
            labelView = labelView,
            editText = editText,
            errorView = errorView,
        )
    }

    /**
     * Edit text that claims vertical drags only when its text is taller than its visible area. A
     * short field therefore never blocks the scrolling of containers around the card.
     */
    private inner class FormScrollableEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : AppCompatEditText(context, attrs) {
        // 仅在内容溢出时拦截父容器滚动；未溢出时把手势交给外层，避免吞滚动。
        private fun isContentOverflowing(): Boolean {
            // With no layout yet, nothing counts as overflowing. Example: a 300px text layout in a
            // 120px view with 4px padding on each side has 112px visible, so it overflows.
            val textLayout = layout ?: return false
            val visibleHeight = height - paddingTop - paddingBottom
            return textLayout.height > visibleHeight
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            return when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    if (isContentOverflowing()) {
                        // Asks every ancestor to stop intercepting, so the drag scrolls this text
                        // instead of an outer container.
                        this@MarkdownFormCardView.disallowIntercept(this, true)
                    }
                    super.onTouchEvent(event)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Releases the ancestors at the end of every gesture, even when no request was
                    // made during it.
                    this@MarkdownFormCardView.disallowIntercept(this, false)
                    super.onTouchEvent(event)
                }
                else -> super.onTouchEvent(event)
            }
        }
    }

    /**
     * Walks every ancestor up to the root, not just the direct parent, so any container above can
     * be told not to intercept.
     */
    private fun disallowIntercept(view: View, disallow: Boolean) {
        var current: ViewParent? = view.parent
        while (current != null) {
            current.requestDisallowInterceptTouchEvent(disallow)
            current = current.parent
        }
    }

    /**
     * Buttons share the row width equally (width 0, weight 1 each), are 40dp tall, and have an 8dp
     * gap before every button except the first.
     */
    private fun addButtonRow(buttons: List<FormButtonConfig>, parent: LinearLayout) {
        if (buttons.isEmpty()) return
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        buttons.forEachIndexed { index, config ->
            val button = AppCompatTextView(context).apply {
                text = config.formText
                gravity = Gravity.CENTER
                styleButton(this, config)
                setOnClickListener {
                    // Clicks are dropped while the state is LOADING or WAITING, the same states
                    // setUiState treats as locked.
                    if (uiState == FormUiState.LOADING || uiState == FormUiState.WAITING) return@setOnClickListener
                    if (config.disabled) return@setOnClickListener
                    // A reject first calls checkProtocolGroup. If that re-shows hidden fields, the
                    // click ends there, and the next reject click reaches the listener. A submit
                    // hides its group's hidden fields before notifying, so collectFieldRuntimes
                    // called from the listener reports them as hidden.
                    if (isRejectButton(config)) {
                        if (checkProtocolGroup(config.protocolGroupId)) {
                            return@setOnClickListener
                        }
                    } else if (isSubmitButton(config)) {
                        // 提交只关注 submit 按钮，不影响其他按钮。
                        setFieldGroupVisible(config.protocolGroupId, false)
                    }
                    actionListener?.onButtonAction(config)
                }
            }
            val lp = LayoutParams(
                0,
                dpToPx(40),
                1f
            )

            if (index > 0) {
                lp.marginStart = dpToPx(SPACING_UNIT)
            }
            row.addView(button, lp)
            buttonViews += config to button
        }
        parent.addView(
            row,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT)
            }
        )
    }

    /**
     * Suggestions stack vertically at full width, 8dp apart. A chip with status FORBID, or one
     * that is disabled, ignores clicks.
     */
    private fun addSuggestRow(suggests: List<FormSuggestConfig>, parent: LinearLayout) {
        if (suggests.isEmpty()) return
        val row = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        suggests.forEachIndexed { index, config ->
            val chip = AppCompatTextView(context).apply {
                text = config.displayText
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
                textSize = 14f
                styleSuggest(this, config)
                setOnClickListener {
                    if (uiState == FormUiState.LOADING || uiState == FormUiState.WAITING) return@setOnClickListener
                    if (config.disabled || config.status == "FORBID") return@setOnClickListener
                    actionListener?.onSuggestAction(config)
                }
            }
            val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            if (index > 0) {
                lp.topMargin = dpToPx(SPACING_UNIT)
            }
            row.addView(chip, lp)
            suggestViews += config to chip
        }
        parent.addView(
            row,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT)
            }
        )
    }

    /**
     * Any button not classified as submit, rejects included, gets the reject colors. Tint and
     * elevation are cleared so that only the flat rounded drawable shows.
     */
    private fun styleButton(button: AppCompatTextView, config: FormButtonConfig) {
        val submit = isSubmitButton(config)
        val textColor = if (!submit) {
            SkinManager.getColor(R.color.markdown_card_reject_text_color)
        } else {
            SkinManager.getColor(R.color.markdown_card_submit_text_color)
        }
        val bgColor = if (!submit) {
            SkinManager.getColor(R.color.markdown_card_submit_reject_bg_color)
        } else {
            SkinManager.getColor(R.color.markdown_card_submit_bg_color)
        }

        button.setTextColor(textColor)
        button.setTypeface(button.typeface, Typeface.BOLD)
        button.backgroundTintList = null
        ViewCompat.setElevation(button, 0f)

        val drawable = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = dpToPx(SPACING_UNIT).toFloat()
            setStroke(0, 0)
        }
        button.background = drawable
    }

    /**
     * FORBID status or disabled both give the muted text color and the input background color;
     * corners are 16dp.
     */
    private fun styleSuggest(view: AppCompatTextView, config: FormSuggestConfig) {
        val disabled = config.status == "FORBID" || config.disabled
        val textColor = if (disabled) {
            SkinManager.getColor(R.color.text_common_base_3)
        } else {
            SkinManager.getColor(R.color.text_common_base_1)
        }
        val bgColor = if (disabled) {
            SkinManager.getColor(R.color.markdown_card_input_bg_color)
        } else {
            SkinManager.getColor(R.color.markdown_card_submit_reject_bg_color)
        }
        view.setTextColor(textColor)
        val drawable = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = dpToPx(SPACING_UNIT * 2).toFloat()
            setStroke(0, 0)
        }
        view.background = drawable
    }

    /**
     * Joins with '#', e.g. group "g1" and field "name" give "g1#name". runtimeKey uses the same
     * format, so an error map keyed by runtimeKey matches showErrors.
     */
    private fun buildFieldKey(protocolGroupId: String, fieldId: String): String {
        return "$protocolGroupId#$fieldId"
    }

    /**
     * Two models with the same message id, version, markdown hashCode and node count get the same
     * key, e.g. "m1|3|h|7" where h is the hash. bindModel then skips the second one even if the
     * node contents differ.
     */
    private fun computeRenderKey(model: FormRenderModel): String {
        val markdownHash = model.rawMarkdown.hashCode()
        return "${model.messageId}|${model.mdVersion}|${markdownHash}|${model.nodes.size}"
    }

    /**
     * Rounded card container. Nested nodes are added to the returned layout, not to parent.
     */
    private fun addCardBlock(parent: LinearLayout): LinearLayout {
        val card = LinearLayout(context).apply {
            orientation = VERTICAL
            val cardBg = GradientDrawable().apply {
                setColor(SkinManager.getColor(R.color.markdown_card_main_bg_color))
                cornerRadius = dpToPx(SPACING_UNIT + 2).toFloat()
            }
            background = cardBg
            setPadding(dpToPx(SPACING_UNIT + 2), dpToPx(SPACING_UNIT), dpToPx(SPACING_UNIT + 2), dpToPx(SPACING_UNIT))
            tag = "card:block"
        }
        parent.addView(
            card,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT + 2)
            }
        )
        return card
    }

    /**
     * Padded container for one group, tagged "group:" plus the id. Later nodes render into it
     * until the next GroupNode.
     */
    private fun addGroupLayout(groupId: String, parent: LinearLayout): LinearLayout {
        val group = LinearLayout(context).apply {
            orientation = VERTICAL
            setPadding(dpToPx(SPACING_UNIT + 2), dpToPx(SPACING_UNIT), dpToPx(SPACING_UNIT + 2), dpToPx(SPACING_UNIT))
            tag = "group:$groupId"
        }
        parent.addView(
            group,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(SPACING_UNIT + 2)
            }
        )
        return group
    }

    // 按 protocolGroupId 提取字段快照，供校验使用（含隐藏标记）
    fun collectFieldRuntimes(protocolGroupId: String?): List<FormFieldValidator.FieldRuntime> {
        // A null or blank id selects every field. value is the raw, untrimmed text. hidden comes
        // from current visibility, not from config.hidden, so a hidden-flagged field re-shown by
        // checkProtocolGroup counts as visible.
        return fieldViews.values
            .filter { protocolGroupId.isNullOrBlank() || it.config.protocolGroupId == protocolGroupId }
            .map {
                FormFieldValidator.FieldRuntime(
                    runtimeKey = buildFieldKey(it.config.protocolGroupId, it.config.fieldId),
                    protocolGroupId = it.config.protocolGroupId,
                    fieldId = it.config.fieldId,
                    label = it.config.label,
                    value = it.editText.text?.toString().orEmpty(),
                    required = it.config.rules.required,
                    max = it.config.rules.max,
                    min = it.config.rules.min,
                    readonly = it.config.rules.readonly,
                    disabled = it.config.disabled,
                    hidden = it.container.visibility != View.VISIBLE,
                )
            }
    }

    // 按 protocolGroup 采集字段值（去除首尾空白）
    fun collectFieldValues(protocolGroupId: String?): Map<String, String> {
        // Keyed by fieldId only, with trimmed values. With a null or blank id, fields from
        // different groups that share a fieldId collapse into one entry, and the later one in
        // render order wins.
        val data = linkedMapOf<String, String>()
        fieldViews.values.forEach {
            if (!protocolGroupId.isNullOrBlank() && it.config.protocolGroupId != protocolGroupId) {
                return@forEach
            }
            data[it.config.fieldId] = it.editText.text?.toString()?.trim().orEmpty()
        }
        return data
    }

    // 判断 protocolGroup 内是否存在可见且已填写的字段
    fun hasFilledField(protocolGroupId: String?): Boolean {
        // Hidden containers never count, and a value made only of spaces counts as empty.
        return fieldViews.values.any {
            if (!protocolGroupId.isNullOrBlank() && it.config.protocolGroupId != protocolGroupId) {
                return@any false
            }
            it.container.visibility == View.VISIBLE && !it.editText.text?.toString().orEmpty().trim().isNullOrEmpty()
        }
    }

    // 检查 protocol 组中的可隐藏字段：
    // 1) 若无可隐藏字段或均已显示，返回 false。
    // 2) 若有字段处于隐藏态，则重新显示并清空错误，返回 true。
    fun checkProtocolGroup(protocolGroupId: String): Boolean {
        // Returns true only when the group has a hidden-flagged field and at least one of its
        // fields is not visible. In that case the hidden fields are shown, and the errors of every
        // field, in all groups, are cleared.
        val groupFields = fieldViews.values.filter {
            it.config.protocolGroupId == protocolGroupId
        }
        if (groupFields.isEmpty()) return false
        if (!groupFields.any { it.config.hidden }) return false
        if (!groupFields.any { it.container.visibility != View.VISIBLE }) return false

        setFieldGroupVisible(protocolGroupId, true)
        showErrors(emptyMap())
        return true
    }

    // 切换同组可隐藏字段的显示状态（不影响按钮）。
    private fun setFieldGroupVisible(protocolGroupId: String, visible: Boolean) {
        // Changes only fields flagged hidden in this group; buttons and other fields keep their
        // visibility.
        fieldViews.values
            .filter { it.config.protocolGroupId == protocolGroupId && it.config.hidden }
            .forEach { field ->
                field.container.visibility = if (visible) VISIBLE else GONE
            }
    }

    // 渲染校验错误到输入框下方，空错误会自动清理展示
    fun showErrors(errors: Map<String, String>) {
        // Every field is reset. A key missing from errors, or mapped to an empty message, hides
        // that field's error view, so an empty map clears all errors.
        fieldViews.values.forEach {
            val error = errors[buildFieldKey(it.config.protocolGroupId, it.config.fieldId)]
            it.errorView.text = error ?: ""
            it.errorView.visibility = if (error.isNullOrEmpty()) GONE else VISIBLE
        }
    }

    // 采集 markdown 文本 + 字段名值组合文本
    fun collectMarkdownText(protocolGroupId: String?): String {
        // Takes the segments of the chosen group, or all segments when the id is null or blank,
        // trims them, drops blanks and joins them with newlines. Ungrouped segments appear only in
        // the unfiltered case.
        val segmentText = segmentHolders
            .filter { protocolGroupId.isNullOrBlank() || it.protocolGroupId == protocolGroupId }
            .mapNotNull { holder -> holder.textView.text?.toString()?.trim().takeIf { !it.isNullOrEmpty() } }
            .joinToString("\n")

        val fieldLines = fieldViews.values
            .filter { protocolGroupId.isNullOrBlank() || it.config.protocolGroupId == protocolGroupId }
            .mapNotNull {
                val value = it.editText.text?.toString()?.trim().orEmpty()
                // Only filled fields are included, as "label：value" with a full-width colon.
                // Example: segment "Apply" plus field Name = " Ann " gives "Apply\nName：Ann".
                if (value.isEmpty()) null else "${it.config.label}：$value"
            }
            .joinToString("\n")

        // Empty parts are dropped, so the result has no leading or trailing newline.
        return listOf(segmentText, fieldLines).filter { it.isNotEmpty() }.joinToString("\n")
    }

    // 按模型全量重绘并重置 UI 状态。
    fun renderModel(model: FormRenderModel) {
        // Clears the views and every tracking collection first, so no holder still points at a
        // removed view; currentModel and lastModelKey are left as they are.
        YZJLog.error(TAG, "clearAndReRender start: nodes=${model.nodes.size}")
        removeAllViews()
        segmentHolders.clear()
        fieldViews.clear()
        buttonViews.clear()
        suggestViews.clear()
        groupValues.clear()
        // Starts with no active group and this view as the parent.
        renderNodes(model.nodes, null, this)
        // Applying READY gives every new field, button and chip its enabled state and alpha.
        setUiState(FormUiState.READY)
    }

    fun bindModel(model: FormRenderModel) {
        // Skips re-rendering when the key equals the last bound one, which keeps typed field
        // values across repeated binds of the same message.
        val target = computeRenderKey(model)
        if (target == lastModelKey) {
            return
        }
        lastModelKey = target
        currentModel = model
        renderModel(model)
    }

    /**
     * Returns the bound model's messageId, or an empty string before any bindModel.
     */
    fun getTitle(): String = currentModel?.messageId.orEmpty()

    /**
     * Read by the click handlers to drop clicks while LOADING or WAITING; change it only through
     * setUiState so the views follow.
     */
    internal var uiState: FormUiState = FormUiState.READY

    fun setUiState(state: FormUiState) {
        uiState = state
        val locked = state == FormUiState.LOADING || state == FormUiState.WAITING
        // A field stays disabled while the state is locked, while it is marked disabled, or while
        // rules.readonly is true. addFieldNode uses the same test at creation.
        fieldViews.values.forEach { field ->
            applyFieldEnabled(field, locked || field.config.disabled || field.config.rules.readonly)
        }
        // Button visibility follows config.hidden. A button is enabled only when it is neither
        // disabled nor locked, and a disabled button shows at half alpha.
        buttonViews.forEach { (config, button) ->
            button.visibility = if (config.hidden) GONE else VISIBLE
            button.isEnabled = !config.disabled && !locked
            button.alpha = if (button.isEnabled) 1f else 0.5f
        }
        // Chips follow the same rule, with FORBID status also counting as disabled.
        suggestViews.forEach { (config, chip) ->
            val disabled = config.disabled || config.status == "FORBID"
            chip.visibility = if (config.hidden) GONE else VISIBLE
            chip.isEnabled = !disabled && !locked
            chip.alpha = if (chip.isEnabled) 1f else 0.5f
        }
    }

    // 锁定/解锁字段输入，并同步输入框与标签的透明度。
    private fun applyFieldEnabled(field: FieldViewHolder, disabled: Boolean) {
        field.editText.isEnabled = !disabled
        field.editText.alpha = if (disabled) 0.5f else 1f
        field.labelView.alpha = if (disabled) 0.5f else 1f
    }

    private fun filterNewlines(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returns the inserted slice with line breaks removed. A non-null return replaces the
        // insertion, so pasting "a\r\nb" inserts "ab". A null source yields null, which keeps the
        // original insertion.
        return source?.subSequence(start, end)
            ?.toString()
            ?.replace("\n", "")
            ?.replace("\r", "")
    }

    /**
     * Render key of the last model passed to bindModel.
     */
    private var lastModelKey: String = ""

    /**
     * Pairs a markdown view with the group in force when it was drawn, which may be null.
     */
    private data class MarkdownSegmentHolder(
        val protocolGroupId: String?,
        val textView: AppCompatTextView
    )

    /**
     * Per-field views plus the resolved config. The container's visibility is what the collect
     * methods and hasFilledField treat as hidden.
     */
    private data class FieldViewHolder(
        val config: FormFieldConfig,
        val container: LinearLayout,
        val labelView: AppCompatTextView,
        val editText: AppCompatEditText,
        val errorView: AppCompatTextView,
    )
}

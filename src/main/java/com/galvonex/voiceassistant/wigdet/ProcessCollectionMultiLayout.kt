/*
 * Shows a list of ProcessCollectionOption entries as radio buttons, checkboxes or text fields, and
 * reports the current choice to onSelectionChanged. setList and setOptionType rebuild every child
 * from the options. After that, selection changes go through selectView (single choice or adding a
 * checkbox), toggleView (checkbox clicks) or restoreSelection, and all of them keep checkedViews
 * in step with what the children show. dispatchSelection then sends the checked ids, plus the
 * typed text when an input option is involved. In normal mode the children flow left to right and
 * wrap into rows; in wizard mode each child fills the width in a vertical stack. wizardMode and
 * maxInputLength are read only while children are built, so they must be set before setList to
 * shape those children.
 */
package com.galvonex.voiceassistant.wigdet

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.data.ProcessCollectionOption
import kotlin.math.max

class ProcessCollectionMultiLayout(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs) {

    /**
     * Gap between children in a row and between rows or stacked items, converted from dp once when
     * the view is constructed.
     */
    private val horizontalSpacing = dpToPx(12)
    private val verticalSpacing = dpToPx(8)

    /**
     * Ids last reported or requested. rebuildOptions restores them across rebuilds, and
     * dispatchSelection overwrites them with the actual selection.
     */
    private var selectedIds = setOf<String>()

    private var options: List<ProcessCollectionOption>? = null

    /**
     * The single chosen child when not in checkbox mode. selectView compares it by identity to
     * detect a repeated selection of the same child.
     */
    private var selectedView: View? = null

    /**
     * Every child currently counted as chosen. selectView reduces it to one view, while checkbox
     * toggles and restoreSelection may leave several.
     */
    private val checkedViews = mutableSetOf<View>()

    /**
     * Typed text shared by all input children. Text watchers write it, and newly built input
     * children are filled from it.
     */
    private var inputText: String? = null

    /**
     * Receives the checked option ids and the input text. The text is null unless a checked option
     * allows input, or the layout is in input mode with no options.
     */
    var onSelectionChanged: ((List<String>, String?) -> Unit)? = null

    /**
     * Maps each child back to the option it was built from, so ids and allowInput can be read for
     * checked children.
     */
    private val viewOptions = mutableMapOf<View, ProcessCollectionOption>()

    /**
     * Fired only after a radio tap in wizard mode, once that tap's selection has already been
     * dispatched.
     */
    var onWizardRadioSelected: (() -> Unit)? = null

    /**
     * Compared against "checkbox", "input" and "text"; any other value, null included, gives
     * single-choice behaviour.
     */
    internal var optionType: String? = "radio"

    /**
     * Used as a LengthFilter only when input children are created, so a later change takes effect
     * at the next rebuild.
     */
    private var maxInputLength: Int = 150

    private var wizardMode: Boolean = false

    init {
        // Matches the wizard-mode padding; setWizardMode(false) widens only the left padding, to
        // 16dp.
        setPadding(dpToPx(12), 0, dpToPx(12), dpToPx(8))
    }

    /**
     * Replaces the options and rebuilds every child; ids already in selectedIds that match new
     * options win over the options' defaults.
     */
    fun setList(list: List<ProcessCollectionOption>?) {
        options = list
        rebuildOptions()
        requestLayout()
    }

    fun setWizardMode(wizardMode: Boolean) {
        // Stores the flag and adjusts padding only. Already built children keep their wizard or
        // normal form until setList or setOptionType rebuilds them.
        this.wizardMode = wizardMode
        if (wizardMode) {
            setPadding(dpToPx(12), 0, dpToPx(12), dpToPx(8))
        } else {
            setPadding(dpToPx(16), 0, dpToPx(12), dpToPx(8))
        }
    }

    fun setInputMaxLength(length: Int) {
        maxInputLength = length
    }

    /**
     * Asks scrolling ancestors to reveal the field plus 60dp below it, across the full width, but
     * only while the field still has focus.
     */
    private fun ensureVisible(text: EditText) {
        if (text.isFocused) {
            val screenPos = Rect(0, text.top, width, text.bottom + dpToPx(60))
            requestRectangleOnScreen(screenPos, false)
        }
    }

    private fun isCheckboxMode(): Boolean = optionType == "checkbox"

    /**
     * In checkbox mode this only adds the view, never removing others. In single mode a repeat
     * selection re-checks the view and reports again. Otherwise the previous child is unchecked,
     * or loses its selected state, wizard highlight and focus, and the new view becomes the only
     * checked one.
     */
    private fun selectView(view: View) {
        val multiMode = isCheckboxMode()

        if (multiMode) {
            setViewChecked(view, true)
            dispatchSelection()
            return
        }

        if (selectedView === view) {
            if (view is ProcessCollectionRadio) {
                view.setChecked(true)
            }
            dispatchSelection()
            return
        }

        selectedView?.let {
            if (it is ProcessCollectionRadio) {
                it.setChecked(false)
            } else {
                it.isSelected = false
                if (wizardMode) {
                    it.background = createBackground(false)
                }
                it.clearFocus()
            }
        }

        selectedView = view
        checkedViews.clear()
        checkedViews.add(view)

        if (view is ProcessCollectionRadio) {
            view.setChecked(true)
        } else {
            view.isSelected = true
            if (wizardMode) {
                // Only an empty input field keeps the normal background
                view.background = createBackground((view as? EditText)?.text?.isEmpty() != true)
            }
        }
        dispatchSelection()
    }

    /**
     * Keeps checkedViews and the visible state together without dispatching. Radios and checkboxes
     * use their own setChecked and other views use isSelected. In wizard mode an input is
     * highlighted only when checked and non-empty.
     */
    private fun setViewChecked(view: View, checked: Boolean) {
        if (checked) {
            checkedViews.add(view)
        } else {
            checkedViews.remove(view)
        }

        if (view is ProcessCollectionRadio) {
            view.setChecked(checked)
        } else if (view is ProcessCollectionCheckBox) {
            view.setChecked(checked)
        } else {
            view.isSelected = checked
            if (wizardMode) {
                view.background = createBackground(checked && (view as? EditText)?.text?.isEmpty() != true)
            }
            if (!checked) {
                view.clearFocus()
            }
        }
    }

    /**
     * Flips the view's membership in checkedViews, then reports the result; used by checkbox
     * clicks.
     */
    private fun toggleView(view: View) {
        val checked = checkedViews.contains(view)
        setViewChecked(view, !checked)
        dispatchSelection()
    }

    /**
     * With input mode and no options, the text is always returned. Otherwise the text is returned
     * only when some checked child's option allows input; for example, an unchecked input option
     * holding "abc" yields null.
     */
    private fun getCurrentInputText(): String? {
        if (isInputMode() && options.isNullOrEmpty()) {
            return inputText
        }
        val currentOptions = viewOptions.filterKeys { checkedViews.contains(it) }
        return if (currentOptions.any { it.value.allowInput }) inputText else null
    }

    private fun getCurrentSelectedOptionIds(): List<String> {
        // mutableMapOf keeps insertion order, so ids come out in child order; options with a null
        // id are skipped.
        val currentOptions = viewOptions.filterKeys { checkedViews.contains(it) }
        return currentOptions.values.mapNotNull { it.id }
    }

    /**
     * Reapplies selectedIds to the existing children without rebuilding or dispatching. In single
     * mode the first matching child becomes selectedView, yet every matching child is still
     * checked.
     */
    private fun restoreSelection() {
        selectedView = null
        checkedViews.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val optionId = viewOptions[child]?.id
            // A null or empty id never matches, so such children are always unchecked here.
            val checked = !optionId.isNullOrEmpty() && selectedIds.contains(optionId)
            setViewChecked(child, checked)
            if (checked && !isCheckboxMode() && selectedView == null) {
                selectedView = child
            }
        }
    }

    /**
     * Clears all children and selection state, then builds one child per option. Wizard mode goes
     * through createEditView, input options get a ProcessCollectionEditText, and the rest get
     * option buttons. The starting selection is restored ids if any match, otherwise defaults. A
     * default input option counts only when inputText is non-empty.
     */
    private fun rebuildOptions() {
        removeAllViews()
        selectedView = null
        checkedViews.clear()
        viewOptions.clear()
        // A var so it can be swapped for the restored list below.
        var defaultViews = mutableListOf<View>()
        val restoredSelectedViews = mutableListOf<View>()
        options.orEmpty().forEachIndexed { index, option ->
            val child = if (wizardMode) {
                createEditView(index,option)
            } else if (option.allowInput) {
                val editText = ProcessCollectionEditText(context).apply {
                    setCustomText(option.text.orEmpty())
                    // Set before setText so restored text is also cut to maxInputLength.
                    filters = arrayOf(InputFilter.LengthFilter(maxInputLength))
                    setText(inputText ?: "")
                    // Selecting the field goes through selectView like a radio, so in checkbox
                    // mode it is added without unchecking others.
                    onSelected = {
                        selectView(this)
                    }

                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                            // Every edit updates inputText, but reports happen only while this
                            // field is checked, so text typed into an unchecked field is kept
                            // silently.
                            inputText = s?.toString()
                            if (checkedViews.contains(this@apply)) {
                                dispatchSelection()
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {

                        }
                    })
                }
                editText
            } else {
                createOptionButton(option)
            }
            // Wizard rows fill the width at a fixed 43dp height; normal children wrap their
            // content for the flow layout.
            val params = if (wizardMode) {
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(43))
            } else {
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            addView(child, params)
            viewOptions[child] = option
            // A default input option is preselected only when there is already text, so an empty
            // field is never chosen by default.
            if (option.isDefault) {
                if (option.allowInput) {
                    if (!inputText.isNullOrEmpty()) {
                        defaultViews.add(child)
                    }
                } else {
                    defaultViews.add(child)
                }
            }

            val optionId = option.id
            if (!optionId.isNullOrEmpty() && selectedIds.contains(optionId)) {
                restoredSelectedViews.add(child)
            }
        }
        // Previously selected ids take precedence over the options' defaults
        if (restoredSelectedViews.isNotEmpty()) {
            defaultViews = restoredSelectedViews
        }
        if (isCheckboxMode()) {
            // The checkbox path checks the views without dispatching, while the single-choice path
            // below dispatches through selectView.
            defaultViews.forEach { setViewChecked(it, true) }
        } else {
            defaultViews.firstOrNull()?.let { selectView(it) }
        }
        // Drops ids that match no new option; for example, selectedIds {"a","z"} with options a
        // and b becomes {"a"}.
        selectedIds = getCurrentSelectedOptionIds().toSet()
    }

    private fun createOptionButton(option: ProcessCollectionOption): View {
        // Checkbox or radio is fixed when the button is created, which is why setOptionType
        // rebuilds.
        val button = if (isCheckboxMode()) {
            ProcessCollectionCheckBox(context).apply {
                text = option.text
                setWizardMode(this@ProcessCollectionMultiLayout.wizardMode)
                setOnClickListener {
                    toggleView(this)
                }
            }
        } else {
            ProcessCollectionRadio(context).apply {
                text = option.text
                setWizardMode(this@ProcessCollectionMultiLayout.wizardMode)
                setOnClickListener {
                    selectView(this)
                    if (this@ProcessCollectionMultiLayout.wizardMode) {
                        onWizardRadioSelected?.invoke()
                    }
                }
            }
        }
        return button
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel; for example, 43dp at density 2.625 gives 112.875 + 0.5 =
        // 113.375, which becomes 113.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Children are measured with the parent's specs and packed into rows. A child opens a new row
     * when it doesn't fit and the row isn't empty, so an oversized child sits alone. For example,
     * with a max width of 300, spacing 12 and widths 120, 150, 80: 120, then 282, then 374 exceeds
     * 300, so 80 wraps.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (wizardMode) {
            measureVertical(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // With an unspecified width nothing ever wraps, and all children share one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            widthSize
        } - paddingLeft - paddingRight

        var maxLineWidth = paddingLeft + paddingRight
        var measuredHeight = paddingTop + paddingBottom
        var lineWidth = 0
        var lineHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            val nextLineWidth = if (lineWidth == 0) childWidth else lineWidth + horizontalSpacing + childWidth
            if (nextLineWidth > maxWidth && lineWidth > 0) {
                measuredHeight += lineHeight + verticalSpacing
                maxLineWidth = max(maxLineWidth, paddingLeft + paddingRight + lineWidth)
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth = nextLineWidth
                lineHeight = max(lineHeight, childHeight)
            }
        }

        // Adds the last row, which the loop never closes.
        if (lineWidth > 0) {
            measuredHeight += lineHeight
            maxLineWidth = max(maxLineWidth, paddingLeft + paddingRight + lineWidth)
        }

        // resolveSize caps the content size by an AT_MOST limit or replaces it with an EXACTLY
        // size.
        setMeasuredDimension(
            resolveSize(maxLineWidth, widthMeasureSpec),
            resolveSize(measuredHeight, heightMeasureSpec)
        )
    }

    /**
     * Each child gets exactly the inner width and a height from its own layout params. Spacing
     * goes only between children already counted, detected by height exceeding the padding.
     */
    private fun measureVertical(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val maxWidth = widthSize - paddingLeft - paddingRight
        var measuredHeight = paddingTop + paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // max keeps the width non-negative when the padding exceeds the available width.
            val childWidthSpec = MeasureSpec.makeMeasureSpec(max(maxWidth, 0), MeasureSpec.EXACTLY)
            val childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightMeasureSpec,
                paddingTop + paddingBottom,
                child.layoutParams.height
            )
            child.measure(childWidthSpec, childHeightSpec)
            if (measuredHeight > paddingTop + paddingBottom) {
                measuredHeight += verticalSpacing
            }
            measuredHeight += child.measuredHeight
        }
        setMeasuredDimension(
            resolveSize(widthSize, widthMeasureSpec),
            resolveSize(measuredHeight, heightMeasureSpec)
        )
    }

    /**
     * Repeats the measuring wrap rule, but against the final width r - l, placing each child at
     * its measured size.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (wizardMode) {
            layoutVertical(r - l)
            return
        }

        val right = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Requiring x past the left padding means the first child of a row never wraps.
            if (x > paddingLeft && x + childWidth > right) {
                x = paddingLeft
                y += lineHeight + verticalSpacing
                lineHeight = 0
            }

            child.layout(x, y, x + childWidth, y + childHeight)
            x += childWidth + horizontalSpacing
            lineHeight = max(lineHeight, childHeight)
        }
    }

    /**
     * Stacks the visible children top to bottom at the full inner width, ignoring their measured
     * widths.
     */
    private fun layoutVertical(width: Int) {
        var y = paddingTop
        val left = paddingLeft
        val right = width - paddingRight
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.layout(
                left,
                y,
                right,
                y + child.measuredHeight
            )
            y += child.measuredHeight + verticalSpacing
        }
    }

    /**
     * Pushes the text into every EditText child, calling setText only when it differs. A real
     * change fires that field's watcher, which stores the text and dispatches if the field is
     * checked.
     */
    fun setInputText(text: String?) {
        inputText = text
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is EditText) {
                if (child.text.toString() != (text ?: "")) {
                    child.setText(text ?: "")
                }
            }
        }
    }

    /**
     * A rounded 12dp rectangle in the skin's checked colour when highlighted, otherwise in the
     * normal colour.
     */
    private fun createBackground(highlighted: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = dpToPx(12).toFloat()
        val color =
            if (highlighted) {
                SkinManager.getColor(R.color.assistant_process_collection_checked)
            } else {
                SkinManager.getColor(R.color.assistant_process_collection_normal)
            }
        drawable.setColor(color)
        return drawable
    }

    /**
     * In wizard mode an input option becomes a single-line EditText with an edit icon; other
     * options still become buttons.
     */
    private fun createEditView(index: Int, option: ProcessCollectionOption): View {
        return if (option.allowInput) {
            val editText = EditText(context).apply {
                minHeight = dpToPx(43)
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                setTextColor(SkinManager.getColor(R.color.text_common_base_1))
                val text = option.text.orEmpty()
                setHintTextColor(SkinManager.getColor(R.color.text_common_base_1))
                // Falls back to a localized placeholder hint when the option has no text.
                hint = text.ifEmpty {
                    FlutterMultiLangModel.getFormattedText(
                        "ai_interaction_custom_input_placeholder",
                        null,
                    )
                }
                maxLines = 1
                isSingleLine = true
                includeFontPadding = false
                filters = arrayOf(InputFilter.LengthFilter(maxInputLength))
                setPadding(dpToPx(14), 0, dpToPx(14), 0)
                setCompoundDrawablesWithIntrinsicBounds(
                    SkinManager.getDrawable(R.drawable.assistant_process_collection_edit),
                    null,
                    null,
                    null
                )
                compoundDrawablePadding = dpToPx(8)
                background = createBackground(false)
                setText(inputText ?: "")
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        inputText = s?.toString()
                        // The highlight is recalculated only while the field is checked, so it
                        // follows whether the text is empty.
                        if (checkedViews.contains(this@apply)) {
                            background =
                                createBackground(s.isNullOrEmpty() == false)
                            dispatchSelection()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
                // Gaining focus selects the field, then scrolls it into view after 250 ms.
                onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        selectView(this@apply)
                        postDelayed({ ensureVisible(this@apply) }, 250)
                    }
                }
                // A click on a field that already has focus fires no focus change, so selection
                // and scrolling are triggered here too.
                setOnClickListener {
                    selectView(this@apply)
                    ensureVisible(this@apply)
                }
            }
            editText
        } else {
            createOptionButton(option)
        }
    }

    private fun dispatchSelection() {
        // Recomputed before the callback, so the listener and later rebuilds see the same set.
        selectedIds = getCurrentSelectedOptionIds().toSet()
        onSelectionChanged?.invoke(
            selectedIds.toList(),
            getCurrentInputText()
        )
    }

    fun setOptionType(value: String?) {
        // Ignores an unchanged type; otherwise every child is rebuilt, because buttons are chosen
        // by type at creation.
        if (optionType == value) {
            return
        }
        optionType = value
        rebuildOptions()
        requestLayout()
    }

    fun setSelectedOptionIds(selectedOptionIds: List<String>) {
        // Applies the ids to the current children without notifying onSelectionChanged.
        selectedIds = selectedOptionIds.toSet()
        restoreSelection()
    }

    /**
     * Affects only getCurrentInputText; children are still built from the options' allowInput.
     */
    private fun isInputMode() = optionType == "input" || optionType == "text"

    companion object
}

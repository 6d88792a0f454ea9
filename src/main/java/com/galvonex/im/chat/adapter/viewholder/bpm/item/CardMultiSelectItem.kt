/*
 * Renders a multi-select form field for a card: in view mode a read-only text of option labels, in
 * edit mode a tappable row of removable chips that opens a bottom-sheet checklist. The selection
 * lives in selectedValues, parsed once from cardField.value. Every change writes it back to
 * cardField.value as a comma-joined string, clears the field's error on cardView, calls
 * notifyValueChanged and redraws the chips. createContentView must run first, because it builds
 * the flow layout, hint and container that renderChips and the dialog's dismiss listener depend
 * on. The dialog keeps its own checkbox states and copies them into selectedValues only when
 * Confirm is pressed.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.ui.view.FlowLayout1

/**
 * Multi-select card item.
 * Shows selected items as small tag views; click opens bottom-sheet dialog.
 */
class CardMultiSelectItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    /**
     * May be null; every use falls back to an empty list or a zero count. A field without options
     * therefore shows no rows in the dialog and a list of zero height.
     */
    private val options: List<BpmCardField.Option>? = cardField.options

    /**
     * Each comma piece is trimmed and the set drops duplicates, so "a, b,a" becomes {a, b}, and an
     * empty value gives an empty set. mutableSetOf keeps insertion order, which the later comma
     * joins follow.
     */
    private val selectedValues: MutableSet<String> = mutableSetOf<String>().also { set ->
        if (cardField.value.isNotEmpty()) {
            cardField.value.split(",").forEach { set.add(it.trim()) }
        }
    }

    /**
     * Built only in edit mode by createContentView and left null in view mode, so renderChips and
     * the dismiss listener do nothing there.
     */
    private var container: LinearLayout? = null
    private var flowLayout: FlowLayout1? = null
    private var scrollView: ScrollView? = null
    /**
     * The same placeholder view is reused across renders; renderChips adds it back whenever
     * nothing is selected.
     */
    private var hintView: TextView? = null
    /**
     * Each call to showOptionDialog replaces this with a new Dialog, and the Cancel button
     * dismisses whichever one is current.
     */
    private var dialog: Dialog? = null

    /** Map option value to its label for display */
    private fun formatSelectedLabels(value: String): String {
        // Each trimmed piece is looked up in options, and pieces with no matching option are
        // skipped. With options 1→Red and 2→Blue, "2, 9" gives "Blue", while "9" alone matches
        // nothing and the raw "9" is returned unchanged.
        if (value.isNullOrEmpty()) return ""
        val values = value.split(",")
        val labels = StringBuilder()
        for (v in values) {
            val trimmed = v.trim()
            for (option in options.orEmpty()) {
                if (option.value == trimmed) {
                    if (labels.isNotEmpty()) labels.append(", ")
                    // The break stops at the first option with that value, so if two options share
                    // a value only the first label is shown.
                    labels.append(option.label)
                    break
                }
            }
        }
        return if (labels.isNotEmpty()) labels.toString() else value
    }

    /**
     * Re-render the flow layout: clear existing chips, re-add hintView only
     * when empty, then add new chip views for current selected values.
     */
    private fun renderChips() {
        // Both guards return early until createContentView has built these views, for example in
        // view mode.
        val flow = flowLayout ?: return
        val hint = hintView ?: return

        // Clearing first lets this run any number of times, because each call rebuilds every chip
        // from selectedValues. Removing the views also detaches hintView, so it can be added again
        // without already having a parent.
        flow.removeAllViews()

        if (selectedValues.isEmpty()) {
            flow.addView(hint)
        } else {
            // Build chip info list: (optionValue, displayLabel) for ordered display
            val chipPadH = BpmCardUtils.dpToPx(context, 6f)
            val chipPadV = BpmCardUtils.dpToPx(context, 4f)
            val chipMarginH = BpmCardUtils.dpToPx(context, 4f)
            val chipCloseColor = themeColor(R.color.bpm_light_gray)

            // Chips follow the order of options, not the order in which values were picked. With
            // options A, B, C and the selection {C, A}, the chips show A and then C.
            val orderedChips = mutableListOf<Pair<String, String>>()
            options?.forEach { option ->
                if (selectedValues.contains(option.value)) {
                    orderedChips.add(Pair(option.value, option.label))
                }
            }
            // Append any selectedValues not found in current options (e.g. stale references)
            for (v in selectedValues) {
                // Selected values with no matching option still get a chip, labelled with the raw
                // value, so nothing held in selectedValues is hidden from the row.
                if (orderedChips.none { it.first == v }) {
                    orderedChips.add(Pair(v, v))
                }
            }

            for ((chipValue, chipLabel) in orderedChips) {
                // Each chip is a horizontal row with a rounded background, a label and a close
                // mark, and it wraps to its content inside the flow layout.
                val chip = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = BpmCardUtils.dpToPx(context, 4f).toFloat()
                        setColor(chipCloseColor)
                    }
                    setPadding(chipPadH, chipPadV, chipPadH, chipPadV)
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                val label = TextView(context).apply {
                    text = chipLabel
                    textSize = 13f
                    setTextColor(themeColor(R.color.bpm_black))
                    // A long label stays on one line inside its chip instead of making the chip
                    // taller.
                    maxLines = 1
                }
                chip.addView(label)

                val closeBtn = TextView(context).apply {
                    text = "×"
                    textSize = 13f
                    setTextColor(themeColor(R.color.bpm_dark_gray))
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = chipMarginH
                    }
                    // Removing a chip takes effect at once, without the dialog. The value string
                    // is rebuilt from the remaining set, which gives "" when the set is empty, and
                    // renderChips then shows the hint again after the last chip is gone.
                    setOnClickListener {
                        selectedValues.remove(chipValue)
                        cardField.value = selectedValues.joinToString(",")
                        cardView?.clearError(cardField.name)
                        notifyValueChanged()
                        renderChips()
                    }
                }
                chip.addView(closeBtn)

                flow.addView(chip)
            }
        }
    }

    /**
     * Show bottom-sheet dialog with checkbox options.
     * Header: Cancel (left) - Title (center) - Confirm (right).
     * At most 8 options visible; scrollable for more.
     */
    private fun showOptionDialog() {
        // This is lateinit because the Confirm listener needs the Dialog, which is built after the
        // header. The listener is attached later, inside the Dialog's apply block.
        lateinit var confirmBtn: TextView

        // Build a header bar with Cancel (left) - Title (center) - Confirm (right)
        val headerBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BpmCardUtils.dpToPx(context, 56f)
            )

            val hPadding = BpmCardUtils.dpToPx(context, 16f)
            setPadding(hPadding, 0, hPadding, 0)

            // Cancel button (left)
            val cancelBtn = TextView(context).apply {
                text = formatString(R.string.bpm_action_cancel)
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_dark_gray))
                setPadding(0, 0, BpmCardUtils.dpToPx(context, 16f), 0)
                isClickable = true
                setOnClickListener {
                    // Cancel only dismisses. Checkbox changes made in this dialog exist only in
                    // its drawables and are thrown away, so selectedValues is left as it was.
                    dialog?.dismiss()
                }
            }
            addView(cancelBtn)

            // Title (center) - field placeholder
            val titleView = TextView(context).apply {
                text = cardField.placeholder
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_black))
                gravity = Gravity.CENTER
                // Width 0 with weight 1 gives the title all the space between the two buttons,
                // which centres the placeholder text.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            addView(titleView)

            // Confirm button (right)
            confirmBtn = TextView(context).apply {
                text = formatString(R.string.bpm_action_confirm)
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_green))
                setPadding(BpmCardUtils.dpToPx(context, 16f), 0, 0, 0)
                isClickable = true
            }
            addView(confirmBtn)
        }

        // Options list (scrollable)
        val optionsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val scrollView = ScrollView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // The list is sized by rows instead of wrapping its content: its height is 48dp times
            // the option count, capped at MAX_VISIBLE_OPTIONS. Three options give 144dp, twelve
            // give 384dp with the rest scrolling, and no options give a height of 0.
            val rowHeight = BpmCardUtils.dpToPx(context, 48f)
            val optionCount = options?.size ?: 0
            val visibleCount = minOf(optionCount, MAX_VISIBLE_OPTIONS)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight * visibleCount
            )
        }

        val contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Track option info for checkbox
        val optionInfos = mutableListOf<OptionInfo>()

        options?.forEach { option ->
            val optionContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                isClickable = true
                foreground = null
                setPadding(
                    BpmCardUtils.dpToPx(context, 16f),
                    0,
                    BpmCardUtils.dpToPx(context, 16f),
                    0
                )
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    BpmCardUtils.dpToPx(context, 48f)
                )
            }

            // Custom checkbox drawable
            val checkboxImage = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    BpmCardUtils.dpToPx(context, 20f),
                    BpmCardUtils.dpToPx(context, 20f)
                ).apply {
                    setMargins(0, 0, BpmCardUtils.dpToPx(context, 12f), 0)
                }
            }

            val checkboxDrawable = CustomCheckBoxDrawable(context)
            checkboxImage.setImageDrawable(checkboxDrawable)
            // Checkboxes start from the committed selection, so reopening the dialog after a
            // Cancel shows the last confirmed state again.
            if (selectedValues.contains(option.value)) {
                checkboxDrawable.isChecked = true
            }

            // Option label
            val labelText = TextView(context).apply {
                text = option.label
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_black))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            val optionInfo = OptionInfo(
                container = optionContainer,
                checkboxImage = checkboxImage,
                checkboxText = labelText,
                checkboxDrawable = checkboxDrawable,
                optionValue = option.value
            )
            optionInfos.add(optionInfo)

            // Click to toggle checkbox
            optionContainer.setOnClickListener {
                // A tap anywhere on the row flips only the drawable's state. selectedValues
                // changes only when Confirm is pressed.
                val newChecked = !optionInfo.checkboxDrawable.isChecked
                optionInfo.checkboxDrawable.isChecked = newChecked
            }

            optionContainer.addView(checkboxImage)
            optionContainer.addView(labelText)
            contentContainer.addView(optionContainer)
        }

        scrollView.addView(contentContainer)
        optionsContainer.addView(scrollView)

        // Combine toolbar and options
        val dialogLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val bgDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // cornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. Only the top two corners are rounded by 12dp, so the sheet
                // sits square against the bottom of the screen.
                cornerRadii = floatArrayOf(
                    BpmCardUtils.dpToPx(context, 12f).toFloat(), BpmCardUtils.dpToPx(context, 12f).toFloat(),
                    BpmCardUtils.dpToPx(context, 12f).toFloat(), BpmCardUtils.dpToPx(context, 12f).toFloat(),
                    0f, 0f,
                    0f, 0f
                )
                setColor(themeColor(R.color.bpm_dialog_bg))
            }
            background = bgDrawable
        }

        dialogLayout.addView(headerBar)
        dialogLayout.addView(optionsContainer)

        // The translucent full-screen theme, together with the transparent window set below, lets
        // the root layout cover the whole screen behind the sheet.
        dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            // The container's click sets the focused background before the dialog opens. This
            // listener restores the normal field background on every kind of dismissal: Cancel,
            // Confirm, back press or a tap outside.
            setOnDismissListener {
                container?.let { container ->
                    container.background = fieldBackground(context, cardField.clickable)
                }
            }

            val dialogWindow = window
            dialogWindow?.apply {
                // The transparent background, MATCH_PARENT size and zero decor padding let the
                // root reach the screen edges, so the sheet sits flush at the bottom.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                decorView.setPadding(0, 0, 0, 0)
            }

            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // Empty area above the sheet fills remaining space; tapping it dismisses
            val bgParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
            // With weight 1, this view takes all the height the wrap-content sheet below does not
            // use, which pushes the sheet to the bottom. Tapping it dismisses the dialog.
            val bgView = View(context).apply {
                layoutParams = bgParams
                setOnClickListener { dismiss() }
            }
            root.addView(bgView)

            dialogLayout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            root.addView(dialogLayout)

            setContentView(root)

            // Confirm replaces the selection with the checked rows. Values that were selected but
            // have no option row are dropped here, unlike chip removal, which keeps them.
            confirmBtn.setOnClickListener {
                // Collect all selected values from optionInfos
                val currentSelected = mutableSetOf<String>()
                for (info in optionInfos) {
                    if (info.checkboxDrawable.isChecked) {
                        currentSelected.add(info.optionValue)
                    }
                }
                selectedValues.clear()
                selectedValues.addAll(currentSelected)

                // Build comma-separated value string
                val sb = StringBuilder()
                for (v in selectedValues) {
                    if (sb.isNotEmpty()) sb.append(",")
                    sb.append(v)
                }
                cardField.value = sb.toString()
                cardView?.clearError(cardField.name)
                notifyValueChanged()
                renderChips()

                // The dialog is dismissed after the chips are redrawn, and its dismiss listener
                // then restores the field background.
                dismiss()
            }
        }
        dialog!!.show()
    }

    /**
     * In view mode this returns a plain label of the mapped labels and sets none of the edit-mode
     * fields. Otherwise it builds the chip row and stores container, hintView, flowLayout and
     * scrollView for later renders.
     */
    override fun createContentView(): View {
        if (isViewMode()) {
            val tv = TextView(context).apply {
                val displayText = formatSelectedLabels(cardField.value)
                text = displayText
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                background = null
                val hPad = BpmCardUtils.dpToPx(context, 8f)
                setPadding(hPad, 0, hPad, 0)
            }
            // The style is applied after the defaults above, so valueStyle can override the text
            // size and other settings.
            applyTextStyle(tv, cardField.valueStyle)
            return tv
        }

        val hPadding = BpmCardUtils.dpToPx(context, 8f)
        val vPadding = BpmCardUtils.dpToPx(context, 6f)
        val minHeight = minRowHeight(context)
        // This caps the height of the chip area; once the chips need more than this, they scroll
        // inside the row.
        val maxFlowHeight = BpmCardUtils.dpToPx(context, 100f)

        container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // cardField.clickable drives the background, clickability and focusability together,
            // and the click handler checks it again.
            background = fieldBackground(context, cardField.clickable)
            this.minimumHeight = minHeight
            setPadding(hPadding, vPadding, hPadding, vPadding)
            isClickable = cardField.clickable
            isFocusable = cardField.clickable
        }

        // Trailing select icon, resolved by resource name
        val identifier = context.resources.getIdentifier("bpm_ic_select", "drawable", context.packageName)
        val selectIcon = ImageView(context).apply {
            setImageDrawable(context.resources.getDrawable(identifier, context.theme))
            val iconSize = BpmCardUtils.dpToPx(context, 16f)
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = BpmCardUtils.dpToPx(context, 4f)
            }
        }

        // Placeholder text shown when nothing is selected
        val hint = TextView(context).apply {
            textSize = 14f
            text = ""
            // The text stays empty and the placeholder is set as the hint, so it is drawn in the
            // hint colour.
            this.hint = cardField.placeholder
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(themeColor(R.color.bpm_black))
            setHintTextColor(themeColor(R.color.bpm_dark_gray))
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        hintView = hint

        // FlowLayout for chip display
        flowLayout = FlowLayout1(context).apply {
            setChildSpacing(BpmCardUtils.dpToPx(context, 6f))
            setRowSpacing(BpmCardUtils.dpToPx(context, 6f))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Wrap in ScrollView for vertical scrolling, capped at maxFlowHeight
        scrollView = object : ScrollView(context) {
            // Touches are intercepted only when the chips are taller than the visible area.
            // Otherwise false is returned, so the chips and the container still receive taps.
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                val totalHeight = flowLayout?.measuredHeight ?: 0
                val scrollViewHeight = measuredHeight
                if (totalHeight > scrollViewHeight) {
                    // Asks the ancestors, such as an enclosing list, not to take over the gesture
                    // while the chips can scroll.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                return if (totalHeight > scrollViewHeight) super.onInterceptTouchEvent(ev) else false
            }

            override fun onTouchEvent(ev: MotionEvent): Boolean {
                val totalHeight = flowLayout?.measuredHeight ?: 0
                val scrollViewHeight = measuredHeight
                // When the chips fit, returning false declines the gesture, so it falls through to
                // the container, whose click opens the dialog.
                if (totalHeight <= scrollViewHeight) return false
                when (ev.action) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        return super.onTouchEvent(ev)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        // Releases the hold at the end of the gesture so the parent can scroll
                        // again.
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return super.onTouchEvent(ev)
                    }
                }
                return super.onTouchEvent(ev)
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // AT_MOST lets the area wrap its chips but never grow past maxFlowHeight. For
                // example, 120dp of chip rows is shown in 100dp and scrolls.
                val newHeightSpec = MeasureSpec.makeMeasureSpec(maxFlowHeight, MeasureSpec.AT_MOST)
                super.onMeasure(widthMeasureSpec, newHeightSpec)
            }
        }.apply {
            isVerticalScrollBarEnabled = false
            // Width 0 with weight 1 gives the chip area the width left over after the trailing
            // icon.
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            addView(flowLayout)
        }

        container!!.addView(scrollView)
        container!!.addView(selectIcon)

        // Only render chips when flowLayout is laid out
        flowLayout?.post { renderChips() }

        // Click handler to show option dialog
        container!!.setOnClickListener { v ->
            if (cardField.clickable) {
                // Focus, the focused background and cardView's focus callback are all set before
                // the dialog opens; the dialog's dismiss listener undoes the background.
                v.requestFocus()
                v.background = focusedBackground(context)
                cardView?.onFocusChanged(v)
                showOptionDialog()
            }
        }

        return container!!
    }

    // --- Nested data classes ---

    private data class OptionInfo(
        val container: LinearLayout,
        val checkboxImage: ImageView,
        val checkboxText: TextView,
        val checkboxDrawable: CustomCheckBoxDrawable,
        val optionValue: String
    )

    private data class Option(
        var value: String,
        var label: String,
        var isSelected: Boolean
    )

    companion object {
        /**
         * The dialog list shows up to eight rows of 48dp before it scrolls.
         */
        private const val MAX_VISIBLE_OPTIONS = 8
    }

    // --- Custom checkbox drawable (rounded square style) ---

    private class CustomCheckBoxDrawable(private val context: Context) : Drawable() {
        /**
         * Both branches of draw share this one Paint and overwrite its colour, style and width as
         * needed, so any setting a branch does not write carries over from the previous draw.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var checked = false

        /**
         * The box is a fixed 20dp, the same size as its ImageView in the dialog, and draw centres
         * it inside whatever bounds it is given.
         */
        private val boxWidth = BpmCardUtils.dpToPx(context, 20f).toFloat()
        private val boxHeight = BpmCardUtils.dpToPx(context, 20f).toFloat()
        private val strokeWidth = BpmCardUtils.dpToPx(context, 1.5f).toFloat()

        private val borderColor = SkinManager.getColor(R.color.bpm_border)
        private val checkColor = SkinManager.getColor(R.color.bpm_green)

        init {
            paint.style = Paint.Style.STROKE
        }

        /**
         * The setter invalidates only on a real change, so setting the same value again causes no
         * redraw.
         */
        var isChecked: Boolean
            get() = checked
            set(value) {
                if (checked != value) {
                    checked = value
                    invalidateSelf()
                }
            }

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            // These offsets centre the box in its bounds: with 20dp bounds they are 0, and with
            // 24dp bounds they are 2dp.
            val offsetX = (bounds.width() - boxWidth) / 2
            val offsetY = (bounds.height() - boxHeight) / 2
            val right = offsetX + boxWidth
            val bottom = offsetY + boxHeight

            if (checked) {
                // Rounded rectangle filled with green
                paint.style = Paint.Style.FILL
                paint.color = checkColor
                val cornerRadius = BpmCardUtils.dpToPx(context, 6f).toFloat()
                // Insetting the rect by half the stroke width makes the filled box cover the same
                // outline as the unchecked border.
                canvas.drawRoundRect(
                    offsetX + strokeWidth / 2,
                    offsetY + strokeWidth / 2,
                    right - strokeWidth / 2,
                    bottom - strokeWidth / 2,
                    cornerRadius,
                    cornerRadius,
                    paint
                )

                // White check mark
                paint.color = Color.WHITE
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = BpmCardUtils.dpToPx(context, 1.25f).toFloat()
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND

                val path = Path()
                val cx = (offsetX + right) / 2
                val cy = (offsetY + bottom) / 2

                canvas.save()
                // Rotating 45° about the centre turns the L-shaped path below into a tick.
                canvas.rotate(45f, cx, cy)

                val offsetRight = cx + BpmCardUtils.dpToPx(context, 1f)
                val offsetBottom = cy + BpmCardUtils.dpToPx(context, 1f)

                val checkWidth = BpmCardUtils.dpToPx(context, 5f).toFloat()
                val checkLength = BpmCardUtils.dpToPx(context, 10f).toFloat()

                val startX = offsetRight - checkWidth
                val startY = offsetBottom + checkWidth / 2

                // ly subtracts startY from itself and so is always zero, and lx is −checkWidth, so
                // length equals checkWidth. endX then equals offsetRight and endY is startY −
                // checkLength, which gives a 5dp stroke into the corner and a 10dp stroke straight
                // up.
                val lx = startX - offsetRight
                val ly = -(startY - startY)
                val length = Math.sqrt(ly * ly + lx.toDouble() * lx.toDouble()).toFloat()

                // Long stroke runs perpendicular to the short one
                val endX = offsetRight + (ly / length) * checkLength
                val endY = startY + (lx / length) * checkLength

                path.moveTo(startX, startY)
                path.lineTo(offsetRight, startY)
                path.lineTo(endX, endY)

                canvas.drawPath(path, paint)
                // Restoring the canvas undoes the rotation so later drawing on this canvas is not
                // turned.
                canvas.restore()
            } else {
                // This branch never sets the style; it relies on the STROKE set by init or left at
                // the end of the checked branch.
                paint.color = borderColor
                paint.strokeWidth = strokeWidth
                val cornerRadius = BpmCardUtils.dpToPx(context, 6f).toFloat()
                canvas.drawRoundRect(
                    offsetX + strokeWidth / 2,
                    offsetY + strokeWidth / 2,
                    right - strokeWidth / 2,
                    bottom - strokeWidth / 2,
                    cornerRadius,
                    cornerRadius,
                    paint
                )
            }
        }

        /**
         * Reported as translucent because the rounded box does not cover every pixel of its
         * bounds.
         */
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }
    }
}

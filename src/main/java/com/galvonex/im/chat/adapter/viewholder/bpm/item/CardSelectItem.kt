/*
 * Renders a single-choice dropdown field for a card, as a plain label in view mode or as a
 * tappable box that opens a bottom panel of radio rows in edit mode. In edit mode the committed
 * choice lives in selectedValue and selectedLabel, while an open panel tracks a pending index in a
 * one-element array shared by the row listeners and the confirm listener. Confirming copies the
 * picked option into the committed fields, writes cardField.value, caches it under msgId, clears
 * the card error and notifies listeners. Every dismissal restores the box background. Each tap
 * builds a fresh Dialog and stores it in dialog so the cancel, outside-tap and confirm handlers
 * can close it.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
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
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardInputCacheManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils.dpToPx
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardView

/**
 * 下拉单选 Item
 */
internal class CardSelectItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {
    /**
     * Assigned only in the edit-mode branch of createContentView, so refreshSelectedText and
     * onDialogDismissed may only run after an edit-mode build; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectTextView: TextView
    /**
     * Holds the dialog most recently built by showOptionDialog; each call replaces it.
     */
    private var dialog: Dialog? = null
    /**
     * Committed option key; stays null until the stored field value matches an option or the user
     * confirms, and is always set together with selectedLabel.
     */
    private var selectedValue: String? = null
    private var selectedLabel: String? = null
    /**
     * A null options list becomes empty, which gives a zero-height list and makes confirm resolve
     * to no option.
     */
    private val options: List<BpmCardField.Option> = cardField.options ?: emptyList()

    override fun createContentView(): View {
        // 是否只读模式
        val isReadOnly = isViewMode()
        
        return if (isReadOnly) {
            // ========== 只读模式：使用 TextView 展示 ==========
            TextView(context).apply {
                // 从 field.value 解析显示文本（value 存储的是 key，需要查找对应的 label）
                val fieldValue = cardField.value
                // With options (1,"A") and (2,"B"), a value of "2" shows "B"; a value that matches
                // no option is shown as-is, and null or empty shows nothing.
                val displayText = if (fieldValue != null && fieldValue.isNotEmpty()) {
                    // 从 options 中查找对应的 label
                    options.find { it.value == fieldValue }?.label ?: fieldValue
                } else {
                    ""
                }
                text = displayText
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                // 只读模式：无边框、无 hint
                background = null
                // Horizontal padding only; the text is centred vertically by gravity instead.
                val padding = dpToPx(context, 8f)
                setPadding(padding, 0, padding, 0)
                // 应用展示样式
                this@CardSelectItem.applyTextStyle(this, cardField.valueStyle)
            }
        } else {
            // ========== 编辑模式：使用可点击的下拉选择框 ==========
            selectTextView = TextView(context)
            selectTextView.apply {
            textSize = 14f
            hint = cardField.placeholder
            // 根据是否可点击应用不同的背景状态
            background = fieldBackground(context, cardField.clickable)
            // 非只读模式设置最小高度
            if (!isViewMode()) {
                // Gives the edit box the shared minimum row height so it lines up with other
                // editable rows.
                minimumHeight = CardBaseItem.minRowHeight(context)
            }
            
            // 在右侧添加下拉箭头（使用资源中的箭头图标）
            val arrowDrawableId = context.resources.getIdentifier(
                "bpm_ic_select", 
                "drawable", 
                context.packageName
            )
            // The arrow is looked up by resource name at runtime, so a drawable with that name
            // must exist in this package; an id of 0 makes getDrawable throw
            // Resources.NotFoundException.
            val arrowDrawable = context.resources.getDrawable(arrowDrawableId, context.theme)
            val arrowSize = dpToPx(context, 16f)
            arrowDrawable.setBounds(0, 0, arrowSize, arrowSize)
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
            // Keeps an 8dp gap between the selected text and the arrow on its right.
            compoundDrawablePadding = dpToPx(context, 8f)
            
            gravity = Gravity.CENTER_VERTICAL
            // setOnClickListener below turns clickability back on, which is why
            // onSelectTextClicked checks cardField.clickable again before opening the panel.
            isClickable = cardField.clickable
            isFocusable = cardField.clickable
            
            // 从 field.value 初始化 selectedValue 和 selectedLabel（值回显）
            val fieldValue = cardField.value
            // Unlike view mode, a value that matches no option is not echoed: the selection stays
            // null and the placeholder hint shows instead.
            if (fieldValue.isNotEmpty()) {
                // 检查 value 是否在 options 中
                val option = options.find { it.value == fieldValue }
                if (option != null) {
                    // The stored key and its label are adopted as one pair, so the text refresh
                    // below shows the label and not the raw key.
                    selectedValue = fieldValue
                    selectedLabel = option.label
                }
            }
            
            // 更新显示文本
            refreshSelectedText()
            
                // 只读模式下不添加点击事件，编辑模式下添加点击事件
                setOnClickListener { view ->
                    onSelectTextClicked(view)
                }
            // 设置内边距
            val paddingH = dpToPx(context, 8f)
            // Vertical padding keeps the text off the border when the content is taller than the
            // minimum height.
            val paddingV = dpToPx(context, 6f)
            setPadding(paddingH, paddingV, paddingH, paddingV)
            }
        }
    }

    /**
     * 刷新选中文本显示
     */
    private fun refreshSelectedText() {
        // Shows the label only when the key is non-empty and the label is known; otherwise the
        // text is cleared so the placeholder hint becomes visible.
        val currentSelectedValue = selectedValue?: ""
        if (currentSelectedValue.isEmpty()|| selectedLabel == null) {
            selectTextView.text = ""
            selectTextView.hint = cardField.placeholder
        } else {
            selectTextView.text = selectedLabel
            // 有值时使用 bpm_black 颜色
            selectTextView.setTextColor(themeColor(R.color.bpm_black))
        }
    }

    /**
     * 显示选择弹框
     */
    private fun showOptionDialog() {
        val context = this.context

        // 找出当前选中的选项索引（选项点击与确认按钮共用同一数组）
        val selectedIndex = intArrayOf(-1)
        // Seeds the pending index from the committed key. For example, selectedValue "b" with
        // options a, b, c gives 1; no match leaves -1. The one-element array lets every row lambda
        // and the confirm lambda read and write the same pending choice without touching the
        // committed fields.
        for (i in options.indices) {
            if (options[i].value == selectedValue) {
                selectedIndex[0] = i
                break
            }
        }

        // 根据内容动态计算高度,最多显示8条,超出可滚动
        val itemHeight = dpToPx(context, 48f)

        // 弹框容器
        val dialogContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 圆角背景(上方圆角,底部直角)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // cornerRadii takes four x/y pairs clockwise from top-left, so only the two top
                // corners are rounded by 12dp.
                cornerRadii = floatArrayOf(
                    dpToPx(context, 12f).toFloat(), dpToPx(context, 12f).toFloat(),  // 左上
                    dpToPx(context, 12f).toFloat(), dpToPx(context, 12f).toFloat(),  // 右上
                    0f, 0f,  // 右下
                    0f, 0f   // 左下
                )
                setColor(themeColor(R.color.bpm_dialog_bg))
            }
            setPadding(0, 0, 0, 0)
        }

        // 顶部操作栏（取消 - 标题 - 确认）
        val topBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Fixed 56dp bar holding cancel, title and confirm in one row.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(context, 56f)
            )
            setPadding(dpToPx(context, 16f), 0, dpToPx(context, 16f), 0)
        }

        val cancelText = TextView(context).apply {
            text = formatString(R.string.bpm_action_cancel)
            textSize = 16f
            setTextColor(themeColor(R.color.bpm_dark_gray))
            setPadding(0, 0, dpToPx(context, 20f), 0)
            isClickable = true
            // Cancel only dismisses. The pending index is dropped, because the next open
            // recomputes it from selectedValue.
            setOnClickListener { view -> onCancelClicked(view) }
        }
        topBar.addView(cancelText)

        val titleText = TextView(context).apply {
            text = cardField.placeholder
            textSize = 16f
            setTextColor(themeColor(R.color.bpm_black))
            gravity = Gravity.CENTER
        }
        // A zero width with weight 1 lets the title fill the space between cancel and confirm.
        topBar.addView(
            titleText,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        )

        // Its click listener is attached after the dialog is built, and it reads the same
        // selectedIndex array the rows write.
        val confirmText = TextView(context).apply {
            text = formatString(R.string.bpm_action_confirm)
            textSize = 16f
            setTextColor(themeColor(R.color.bpm_green))
            setPadding(dpToPx(context, 20f), 0, 0, 0)
            isClickable = true
        }
        topBar.addView(confirmText)

        // 滚动区域的外层容器
        val listWrapper = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // 创建选项列表容器
        val listContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // The height is 48dp times min(option count, 8). Three options give 144dp with no
        // scrolling; twelve give 384dp, and the rest scroll.
        val scrollView = ScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight * minOf(options.size, MAX_VISIBLE_OPTIONS) // 限制最大可见项数
            )
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // 用于存储所有选项的引用，方便更新选中状态
        val optionRefs = arrayOfNulls<OptionInfo>(options.size)

        // Builds one row per option. Each row keeps its own radio drawable so a selection can
        // repaint every row without searching the view tree.
        for (i in options.indices) {
            val opt = options[i]

            val itemContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                isClickable = true
                foreground = null
                // Blocking descendant focus and keeping the image and text non-clickable routes
                // every tap in the row to the row's own listener.
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                setPadding(dpToPx(context, 16f), 0, dpToPx(context, 16f), 0)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(context, 48f)
                )
            }

            val radioImage = ImageView(context).apply {
                isClickable = false
                val radioSize = dpToPx(context, 20f)
                val layoutParams =
                    LinearLayout.LayoutParams(radioSize, radioSize)
                layoutParams.setMargins(0, 0, dpToPx(context, 12f), 0)
                this.layoutParams = layoutParams
            }

            val radioDrawable = CustomRadioDrawable(context)
            radioImage.setImageDrawable(radioDrawable)

            val textView = TextView(context).apply {
                text = opt.label
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_black))
                isClickable = false
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            // 保存引用
            optionRefs[i] = OptionInfo(itemContainer, radioImage, textView, radioDrawable, opt.value)

            // 设置初始选中状态
            if (selectedValue != null && selectedValue == opt.value) {
                // Marks the row matching the committed key, which keeps the initial radio state
                // consistent with selectedIndex.
                radioDrawable.setChecked(true)
            }

            // 点击事件：更新所有选项的选中状态
            val index = i
            // The row passes its captured index, the shared refs array and the pending-index
            // array, so the handler can uncheck every row and record the new choice.
            itemContainer.setOnClickListener { view ->
                onOptionSelected(optionRefs, index, selectedIndex, view)
            }

            itemContainer.addView(radioImage)
            itemContainer.addView(textView)
            listContainer.addView(itemContainer)
        }

        scrollView.addView(listContainer)
        listWrapper.addView(scrollView)
        dialogContainer.addView(topBar)
        dialogContainer.addView(listWrapper)

        // A translucent full-screen theme plus a MATCH_PARENT window lets the content fill the
        // screen. A weighted spacer then pushes the panel to the bottom.
        dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            // Android requires window features to be requested before content is set, so this runs
            // before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Fires on every close path (cancel, outside tap, back, confirm), so the box
            // background is always restored.
            setOnDismissListener { di -> onDialogDismissed(di) }
        }

        val window = dialog?.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Removes the decor padding so the panel reaches the screen edges and bottom.
            decorView.setPadding(0, 0, 0, 0)
        }

        val rootContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // 点击外部关闭
        rootContainer.addView(View(context).apply {
            // Zero height with weight 1 makes this empty view take all the space above the panel,
            // so taps there act as outside taps.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
            setOnClickListener { view -> onDialogOutsideClicked(view) }
        })

        // 确认按钮事件（写入选中值）
        confirmText.setOnClickListener { view -> onConfirmClicked(selectedIndex, view) }

        dialogContainer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Added after the spacer so the panel sits at the bottom and wraps its content.
        rootContainer.addView(dialogContainer)
        dialog?.setContentView(rootContainer)
        dialog?.show()
    }

    /**
     * 自定义单选按钮 Drawable
     */
    private class CustomRadioDrawable(private val context: Context) : Drawable() {
        /**
         * Stroke-only anti-aliased paint; its colour and width are switched on each draw depending
         * on the checked state.
         */
        private val paint = Paint()
        private var isChecked = false
        /**
         * A 10dp radius fills the 20dp box given to the radio image.
         */
        private val radius = dpToPx(context, 10f).toFloat()
        private val strokeWidth = dpToPx(context, 1.5f).toFloat()
        private val selectedStrokeWidth = dpToPx(context, 4f).toFloat() // 选中时的环宽，4dp
        /**
         * Both colours are resolved once when the drawable is created.
         */
        private val normalColor = SkinManager.getColor(R.color.bpm_border)
        private val selectedColor = SkinManager.getColor(R.color.bpm_green)

        init {
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
        }

        fun getChecked(): Boolean {
            return isChecked
        }

        /**
         * Repaints only when the state actually changes.
         */
        fun setChecked(checked: Boolean) {
            if (isChecked != checked) {
                isChecked = checked
                invalidateSelf()
            }
        }

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            val centerX = bounds.width() / 2f
            val centerY = bounds.height() / 2f

            if (isChecked) {
                // 选中状态：绘制空心圆环
                paint.color = selectedColor
                paint.strokeWidth = selectedStrokeWidth
                // 半径减去半个环宽，使圆环完整显示
                val ringRadius = radius - selectedStrokeWidth / 2
                canvas.drawCircle(centerX, centerY, ringRadius, paint)
            } else {
                // 未选中状态：绘制普通圆形边框
                paint.color = normalColor
                paint.strokeWidth = strokeWidth
                canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, paint)
            }
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.setColorFilter(colorFilter)
        }

        /**
         * Reported as translucent because only a ring is painted and the rest of the bounds stay
         * transparent.
         */
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }

    /**
     * 选项信息类
     */
    private data class OptionInfo(
        val container: LinearLayout,
        val radioImage: ImageView,
        val radioText: TextView,
        val radioDrawable: CustomRadioDrawable,
        val optionValue: String
    )

    /**
     * 选择文本点击事件
     */
    private fun onSelectTextClicked(view: View?) {
        /**
         * Repeated check, because the click listener makes the view clickable even when the field
         * is not.
         */
        if (cardField.clickable) {
            view?.requestFocus()
            // 点击时切换为选中态背景
            view?.background = focusedBackground(context)
            showOptionDialog()
        }
    }

    /**
     * 取消按钮点击事件
     */
    private fun onCancelClicked(view: View?) {
        // Closing triggers onDialogDismissed, which restores the box background.
        dialog?.dismiss()
    }

    /**
     * 选项选择事件
     */
    private fun onOptionSelected(
        optionRefs: Array<OptionInfo?>,
        index: Int,
        selectedIndex: IntArray,
        view: View?
    ) {
        // 取消所有其他选项的选中状态
        for (ref in optionRefs) {
            // Clears every row, then checks only the tapped one. Only the pending index changes;
            // the committed selection waits for confirm.
            ref?.radioDrawable?.setChecked(false)
        }
        // 选中当前选项
        optionRefs[index]?.let { optionInfo ->
            optionInfo.radioDrawable.setChecked(true)
            // Records the pending choice for onConfirmClicked to read.
            selectedIndex[0] = index
        }
    }

    /**
     * 对话框关闭事件
     */
    private fun onDialogDismissed(dialog: DialogInterface) {
        // 恢复背景：根据是否可点击选择不同的背景状态
        selectTextView.background = fieldBackground(context, cardField.clickable)
    }

    /**
     * 对话框外部点击事件
     */
    private fun onDialogOutsideClicked(view: View?) {
        // Same close path as cancel; nothing is committed.
        dialog?.dismiss()
    }

    /**
     * 绑定选中结果并刷新字段上的展示值。
     */
    private fun onConfirmClicked(selectedIndex: IntArray, view: View?) {
        // getOrNull turns a pending index of -1 into null, so confirming with nothing picked
        // clears both the key and the label, and the placeholder returns.
        val selectedOption = options.getOrNull(selectedIndex[0])
        this.selectedValue = selectedOption?.value
        this.selectedLabel = selectedOption?.label

        refreshSelectedText()

        // 更新 field.value（保存选项的 value/key）
        val finalValue = this.selectedValue ?: ""
        // Stores the option key and not its label, matching how view mode resolves labels from
        // keys.
        cardField.value = finalValue

        // 更新缓存
        val formId = msgId
        // The value is cached only when msgId is non-null, keyed by that id and the field name.
        formId?.let {
            BpmCardInputCacheManager.putValue(it, cardField.name, finalValue)
        }

        // 清除错误（用户开始输入/选择后自动清除错误）
        val cardView = cardView
        // Any validation error on this field is cleared once a choice is confirmed.
        cardView?.clearError(cardField.name)

        // 刷新视图
        notifyValueChanged()

        // Dismissed last, so the displayed text and stored value are already updated when the
        // background is restored.
        dialog?.dismiss()
    }

    companion object {
        /**
         * 弹框项目数量最大值
         */
        private const val MAX_VISIBLE_OPTIONS = 8
    }
}

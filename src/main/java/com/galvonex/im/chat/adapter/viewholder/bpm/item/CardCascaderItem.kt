/*
 * Renders a single-level choice field of a BPM card. In view mode it is a read-only label resolved
 * from the stored value; otherwise it is a tappable box that opens a bottom sheet of radio
 * options. The box's first text comes from matching cardField.value against options, and a tap
 * gives it the focused style and opens showOptionDialog. The sheet keeps a pending row index that
 * Confirm copies into selectedValue, selectedLabel, the box text and cardField.value before
 * calling notifyValueChanged. Closing the sheet by any route restores the unfocused background.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import kotlin.math.min

/**
 * 级联选择控件（只实现一级选择）
 */
class CardCascaderItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    /**
     * Option list read once from the field. It is null-checked at each use and indexed directly by
     * the sheet's row positions, so radio row i is always options[i].
     */
    private val options = cardField.options
    /**
     * Value of the last confirmed choice. At creation it is set only when cardField.value matches
     * an option, and the sheet then uses it to pre-check a row.
     */
    private var selectedValue: String? = null
    private var selectedLabel: String? = null
    /**
     * Edit-mode box, kept so the Confirm handler and the dismiss listener can update its text and
     * background; it stays null in view mode.
     */
    private var valueView: TextView? = null
    /**
     * Reassigned each time the sheet opens. The Cancel and Confirm lambdas are built before the
     * assignment but read this field when clicked, so they close the current dialog.
     */
    private var dialog: Dialog? = null  // 保存dialog引用，便于关闭

    override fun createContentView(): View {
        return if (isViewMode()) {
            TextView(context).apply {
                // findLabel gives an empty string for a blank value and the raw value when no
                // option matches.
                text = findLabel(cardField.value)
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                background = null  // 移除背景
                setPadding(BpmCardUtils.dpToPx(context, 8f), 0, BpmCardUtils.dpToPx(context, 8f), 0)
                // 应用样式
                applyTextStyle(this, cardField.valueStyle)
            }
        } else {
            TextView(context).apply {
                valueView = this
                textSize = 14f
                background = fieldBackground(context, cardField.clickable)

                if (!isViewMode()) {
                    minHeight = minRowHeight(context)
                }
                // The hint stays visible while no option matches the stored value, because text is
                // then never set.
                hint = cardField.placeholder

                // 添加选择图标
                val drawable = context.resources.getDrawable(
                    context.resources.getIdentifier("bpm_ic_select", "drawable", context.packageName)
                )
                drawable.setBounds(
                    0,
                    0,
                    BpmCardUtils.dpToPx(context, 16f),
                    BpmCardUtils.dpToPx(context, 16f)
                )
                // Puts the select arrow, looked up by resource name at runtime, after the text,
                // with the 8dp gap set below.
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    drawable,
                    null
                )
                compoundDrawablePadding = BpmCardUtils.dpToPx(context, 8f)
                gravity = Gravity.CENTER_VERTICAL

                setTextColor(themeColor(R.color.bpm_black))

                // 设置可点击状态
                isClickable = cardField.clickable
                isFocusable = cardField.clickable

                setPadding(
                    BpmCardUtils.dpToPx(context, 8f),
                    BpmCardUtils.dpToPx(context, 6f),
                    BpmCardUtils.dpToPx(context, 8f),
                    BpmCardUtils.dpToPx(context, 6f)
                )

                // Parallel lists that start with the placeholder and an empty value, then add each
                // option whose label and value are both non-empty. For options
                // [("A","1"),("","2")] they become [placeholder,"A"] and ["","1"].
                val labels = mutableListOf<String?>()
                val values = mutableListOf<String>()
                labels.add(cardField.placeholder)
                values.add("")

                if (!options.isNullOrEmpty()) {
                    options.forEach {
                        if (it.label.isNotEmpty() && it.value.isNotEmpty()) {
                            labels.add(it.label)
                            values.add(it.value)
                        }
                    }
                }

                // Only an exact value match fills the box; an empty or unknown value leaves
                // selectedValue null and the text unset.
                val fieldValue = cardField.value
                if (fieldValue.length > 0) {
                    if (options != null) {
                        for (option in options) {
                            if (option.value == fieldValue) {
                                selectedValue = fieldValue
                                selectedLabel = option.label
                                text = selectedLabel
                                break
                            }
                        }
                    }
                }

                setOnClickListener {
                    // setOnClickListener makes the view clickable again, so this check is what
                    // keeps a non-clickable field from opening the sheet.
                    if (cardField.clickable) {
                        // 设置聚焦状态并更新背景
                        this.requestFocus()
                        background = focusedBackground(context)
                        // Focus styling is applied before the sheet is shown, so the box looks
                        // active while the sheet is open; the dismiss listener undoes it.
                        cardView?.onFocusChanged(this)
                        showOptionDialog(labels, values)
                    }
                }
            }
        }
    }

    private fun showOptionDialog(labels: List<String?>, values: List<String>) {
        // Index of the row to pre-check and later confirm. It defaults to 0, so with no prior
        // choice the first option is checked and Confirm commits it. Example: values ["x","y","z"]
        // with selectedValue "y" give 1.
        var selectedValueTemp = 0

        if (options != null) {
            for (i in options.indices) {
                if (options[i].value == selectedValue) {
                    selectedValueTemp = i
                    break
                }
            }
        }

        val dialogView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            // 设置圆角背景
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Top corners are rounded by 12dp and bottom corners are square, because the panel
                // sits flush against the bottom of the screen.
                cornerRadii = floatArrayOf(
                    BpmCardUtils.dpToPx(context, 12f).toFloat(), BpmCardUtils.dpToPx(context, 12f).toFloat(),  // 左上
                    BpmCardUtils.dpToPx(context, 12f).toFloat(), BpmCardUtils.dpToPx(context, 12f).toFloat(),  // 右上
                    0f, 0f,  // 右下 - 设为0，确保底部连接
                    0f, 0f   // 左下 - 设为0，确保底部连接
                )
                setColor(themeColor(R.color.bpm_dialog_bg))
            }

            setPadding(0, 0, 0, 0)
        }

        // 标题栏
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BpmCardUtils.dpToPx(context, 56f)
            )
            setPadding(BpmCardUtils.dpToPx(context, 16f), 0, BpmCardUtils.dpToPx(context, 16f), 0)

            // 取消
            addView(TextView(context).apply {
                text = formatString(R.string.bpm_action_cancel)
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_dark_gray))
                setPadding(0, 0, BpmCardUtils.dpToPx(context, 16f), 0)

                isClickable = true
                setOnClickListener {
                    // Closes without touching the selection; the pending index is lost with the
                    // dialog.
                    dialog?.dismiss()
                }
            })

            // 标题
            addView(TextView(context).apply {
                text = cardField.placeholder
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_black))
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            // 确定
            addView(TextView(context).apply {
                text = formatString(R.string.bpm_action_confirm)
                textSize = 16f
                setTextColor(themeColor(R.color.bpm_green))
                setPadding(BpmCardUtils.dpToPx(context, 16f), 0, 0, 0)

                isClickable = true
                setOnClickListener {
                    // With no options this button does nothing and the sheet stays open. Otherwise
                    // it commits options[selectedValueTemp] to the item state, the box (also
                    // resetting its text colour) and cardField.value, then reports the change
                    // before closing.
                    if (!options.isNullOrEmpty()) {
                        val value = options[selectedValueTemp].value
                        val label = options[selectedValueTemp].label
                        this@CardCascaderItem.selectedValue = value
                        this@CardCascaderItem.selectedLabel = label
                        valueView?.text = label
                        valueView?.setTextColor(themeColor(R.color.bpm_black))
                        cardField.value = value

                        // 记录选择变更事件
                        notifyValueChanged()

                        // 关闭对话框
                        dialog?.dismiss()
                    }
                }
            })
        }

        // 列表
        val listContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val scrollView = ScrollView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // The height shows at most MAX_VISIBLE_ITEMS rows of 48dp. For example, 3 options give
            // 144dp, 20 options cap at 384dp and scroll, and no options give 0.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BpmCardUtils.dpToPx(context, 48f) * min(options?.size ?: 0, MAX_VISIBLE_ITEMS)
            )
        }

        val contentView = RadioGroup(context).apply {
            orientation = RadioGroup.VERTICAL
            setPadding(
                BpmCardUtils.dpToPx(context, 20f), 0,
                BpmCardUtils.dpToPx(context, 20f), 0
            )

            if (options != null) {
                for (i in options.indices) {
                    val option = options[i]
                    val radioButton = RadioButton(context).apply {
                        text = option.label
                        textSize = 16f
                        setPadding(BpmCardUtils.dpToPx(context, 10f), 0, BpmCardUtils.dpToPx(context, 10f), 0)
                        setTextColor(themeColor(R.color.bpm_black))
                        gravity = Gravity.CENTER_VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            BpmCardUtils.dpToPx(context, 48f)
                        )
                    }
                    addView(radioButton)
                }
            }

            // The range check skips the pre-check when options is null or empty and childCount is
            // 0.
            if (selectedValueTemp >= 0 && selectedValueTemp < childCount) {
                val radioButton = getChildAt(selectedValueTemp) as RadioButton
                radioButton.isChecked = true
            }

            // Finds the checked row by scanning positions rather than using checkedId, so the
            // index lines up with options.
            setOnCheckedChangeListener { group, checkedId ->
                for (i in 0 until group.childCount) {
                    val radioButton = group.getChildAt(i) as RadioButton
                    if (radioButton.isChecked) {
                        selectedValueTemp = i
                        break
                    }
                }
            }
        }

        scrollView.addView(contentView)
        listContainer.addView(scrollView)

        dialogView.addView(header)
        dialogView.addView(listContainer)

        // 创建全屏透明对话框，实现从底部弹出的效果
        dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            // Must run before setContentView, which is why it comes at this point.
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            // 当对话框关闭时，恢复控件的未聚焦状态
            setOnDismissListener {
                // Runs on every close path: Cancel, Confirm, back press, an outside touch or the
                // background area.
                valueView?.background = fieldBackground(context, cardField.clickable)
            }

            // A transparent, full-size window with no decor padding, so only the panel is drawn
            // and the touch area covers the rest of the screen.
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                decorView.setPadding(0, 0, 0, 0)
            }

            // 创建根容器
            val rootContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // 点击背景关闭的区域
            val backgroundTouchArea = View(context).apply {
                // Zero height with weight 1 makes this view fill all the space above the
                // wrap-content panel, which pushes the panel to the bottom; tapping it closes the
                // dialog.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                )
                setOnClickListener { dismiss() }
            }
            rootContainer.addView(backgroundTouchArea)

            dialogView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rootContainer.addView(dialogView)

            setContentView(rootContainer)
            show()
        }
    }

    /**
     * 查找值对应的标签
     */
    private fun findLabel(value: String?): String? {
        // Returns an empty string for null or empty input. Otherwise it returns the label of the
        // first option whose value matches, or the value itself when none does.
        if (value == null || value.isEmpty()) {
            return ""
        }

        // 查找值对应的标签
        if (options != null) {
            for (option in options) {
                if (option.value == value) {
                    return option.label
                }
            }
        }

        // 未找到，返回原值
        return value
    }

    companion object {
        /**
         * Number of 48dp rows shown before the option list starts to scroll.
         */
        private const val MAX_VISIBLE_ITEMS = 8
    }
}

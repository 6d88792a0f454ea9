/*
 * Shows a BPM card number field, formatted by unit, level and expanded. Read-only mode adds a
 * currency prefix when the unit is "currency" and a "%" suffix when selectable is set. Edit mode
 * builds a numeric EditText whose watcher strips each edit to digits, '.' and '-', stores it in
 * cardField.value, caches it under msgId and validates it. bindFocusListener, which must follow
 * createContentView, shows the raw model value while the field is focused and the formatted value
 * after it loses focus, then checks the min and max limits. The text shown and the model stay
 * linked through the watcher, so every reformat also rewrites cardField.value.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardInputCacheManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 数字输入组件
 *
 * @param cardField 组件数据
 */
class CardNumberItem(context: Context, cardField: BpmCardField) : CardBaseItem(context, cardField) {

    companion object

    /**
     * 格式化数字
     *
     * @param number 数字
     * @param format 格式
     * @param level 保留位数
     * @return 格式化后的字符串
     */
    private fun formatNumber(number: String?, format: String?, level: Int, expanded: Boolean): String {
        // Null or empty gives "", so an unset number shows as blank.
        if (number.isNullOrEmpty()) {
            return ""
        }

        return try {
            val num = number.toDouble()

            // Example with level 2: expanded uses "#,##0.00", so "1234.5" becomes "1,234.50".
            // Collapsed uses "#0.00", so it becomes "1234.50". Level 0 or less allows up to ten
            // decimals, grouped only when expanded.
            val pattern = if (expanded) {
                // 展开状态：强制保留小数位数
                if (level > 0) {
                    "#,##0." + "0".repeat(level)  // 显示完整格式，强制保留小数位
                } else {
                    "#,##0.##########"  // 无限制小数位
                }
            } else {
                // 折叠状态：保留指定小数位
                if (level > 0) {
                    "#0." + "0".repeat(level)  // 保留指定小数位（包括0）
                } else {
                    "#0.##########"  // 无限制小数位
                }
            }

            // US symbols are passed, so the decimal point is always '.' and grouping is ','.
            val formatter = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))
            // When there are more decimals than the pattern allows, DecimalFormat rounds them in
            // its default half-even mode.
            formatter.format(num)
        } catch (e: NumberFormatException) {
            // Non-numeric text is returned unchanged, so a bad value is shown as it is stored.
            number
        }
    }

    /**
     * 构建输入视图
     *
     * @return 输入视图
     */
    override fun createContentView(): View {
        if (isViewMode()) {
            val textView = TextView(context)

            // 显示值并添加货币/百分比符号
            val value = cardField.value
            if (!value.isNullOrEmpty()) {
                val unit = cardField.unit
                val level = cardField.level
                val expanded = cardField.expanded

                // 展开状态强制保留小数位数，常态保留指定小数位
                val formattedValue = formatNumber(value, unit, level, expanded)

                // 添加货币符号（如果是货币类型）
                var displayValue = formattedValue
                val errorText = cardField.errorText
                // The prefix needs both unit "currency" and a non-empty errorText. A code other
                // than USD, EUR or CNY adds nothing.
                if ("currency" == unit && !errorText.isNullOrEmpty()) {
                    val symbol = when (errorText) {
                        "USD" -> "\$"
                        "EUR" -> "\u20ac"
                        "CNY" -> "\u00a5"
                        else -> ""
                    }
                    // Example: value "1234.5", level 2, collapsed, unit "currency", errorText
                    // "USD" gives "$1234.50".
                    displayValue = symbol + displayValue
                }
                // 服务器显式要求显示时添加百分比后缀
                val isMoneyPercent = cardField.selectable
                // The "%" suffix depends only on selectable, not on unit.
                if (isMoneyPercent) {
                    displayValue += "%"
                }

                textView.text = displayValue
            } else {
                textView.text = ""
            }

            textView.textSize = 14f
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.background = null
            val padding = BpmCardUtils.dpToPx(context, 8f)
            textView.setPadding(padding, 0, padding, 0)

            // 应用值样式
            applyTextStyle(textView, cardField.valueStyle)
            return textView
        }

        val editText = EditText(context)
        // 设置输入类型为数字、小数点和负号
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

        // These are read once when the view is built, so later changes to cardField do not restyle
        // it.
        val unit = cardField.unit
        val level = cardField.level
        val expanded = cardField.expanded
        val errorText = cardField.errorText
        val isMoneyPercent = cardField.selectable
        // 设置提示文本
        val placeholder = cardField.placeholder
        editText.hint = placeholder

        // 设置背景样式
        editText.background = fieldBackground(context, cardField.clickable)

        // 设置最小高度
        if (!isViewMode()) {
            editText.minHeight = minRowHeight(context)
        }

        // 设置文本大小
        editText.textSize = 14f

        // 设置是否可用
        editText.isEnabled = cardField.clickable

        // 应用值样式（包括clickable逻辑）
        applyTextStyle(editText, cardField.valueStyle)

        // 添加货币符号（如果是货币类型）
        if ("currency" == unit && !errorText.isNullOrEmpty()) {
            val symbol = when (errorText) {
                "USD" -> "\$"
                "EUR" -> "\u20ac"
                "CNY" -> "\u00a5"
                else -> ""
            }
            // The symbol is drawn as a left drawable so it stays out of the text, the watcher and
            // the model. Its color is taken after applyTextStyle.
            if (symbol.isNotEmpty()) {
                val textColor = editText.currentTextColor
                val textDrawable = TextDrawable(context, symbol, 14, textColor)
                editText.setCompoundDrawablesWithIntrinsicBounds(textDrawable, null, null, null)
                editText.compoundDrawablePadding = 8
            }
        }

        // Unlike read-only mode, edit mode also shows "%" for unit "percent". The sign is drawn as
        // a right-side drawable with its color read after applyTextStyle.
        if (isMoneyPercent || "percent" == unit) {
            // 如果末尾控制%，则显示%
            val textColor = editText.currentTextColor
            val textDrawable = TextDrawable(context, "%", 14, textColor)
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, textDrawable, null)
            editText.compoundDrawablePadding = 8
        }
        val padding = BpmCardUtils.dpToPx(context, 8f)
        val verticalPadding = BpmCardUtils.dpToPx(context, 6f)
        // The padding is set after the drawables, and compoundDrawablePadding is in raw pixels,
        // not dp.
        editText.setPadding(padding, verticalPadding, padding, verticalPadding)

        // 添加文本变化监听器
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This fires for the user's typing and for setText in bindFocusListener alike, so the
            // model always holds the cleaned form of the text shown.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // 移除数字、小数点和负号以外的字符
                val cleanedText = text.replace("[^\\d.-]".toRegex(), "")

                // 更新模型值
                cardField.value = cleanedText

                // 缓存输入值
                msgId?.let { BpmCardInputCacheManager.putValue(it, cardField.name, cleanedText) }

                // 验证输入（考虑最大最小值）
                validate()
            }
        })

        return editText
    }

    override fun styleInputView(inputView: View) {
        // The cast works in both modes, because EditText extends TextView.
        val textView = inputView as TextView
        textView.textSize = 14f
        textView.setTextColor(themeColor(R.color.bpm_black))
    }

    override fun bindFocusListener() {
        if (isViewMode()) return

        // Past the view-mode check, inputView is expected to be the EditText from
        // createContentView.
        val numberEdit = inputView as EditText

        // The focus lambda captures this flag and ignores focus events that arrive while it is
        // still handling one.
        var isFormatting = false

        // 从模型的值和级别初始化状态变量
        val unit = cardField.unit
        val level = cardField.level
        val expanded = cardField.expanded
        val errorText = cardField.errorText
        val isMoneyPercent = cardField.selectable

        val value = cardField.value
        if (!value.isNullOrEmpty()) {
            val formattedValue = formatNumber(value, unit, level, expanded)
            // This setText fires the watcher. With expanded and level 2, a stored "1234.5" shows
            // as "1,234.50" and the model becomes "1234.50".
            numberEdit.setText(formattedValue)
        }

        super.bindFocusListener()

        // Read after super.bindFocusListener(), so any listener it installed still runs before the
        // formatting below.
        val originalOnFocusChangeListener = numberEdit.onFocusChangeListener

        numberEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (isFormatting) return@OnFocusChangeListener
            isFormatting = true

            originalOnFocusChangeListener?.onFocusChange(v, hasFocus)

            // 获取最新的值（确保获取的是JSON中的value，而不是EditText中可能已变更的text）
            val currentText = cardField.value
            if (hasFocus) {
                if (!currentText.isNullOrEmpty()) {
                    // On focus gain the field shows the model's plain digits, without grouping, so
                    // it is easier to edit.
                    numberEdit.setText(currentText)
                }
            } else {
                // 失去焦点时格式化显示
                if (!currentText.isNullOrEmpty()) {
                    // On focus loss the field is reformatted from cardField.value, which the
                    // watcher has kept in step with the typing.
                    val formattedValue = formatNumber(currentText, unit, level, expanded)
                    numberEdit.setText(formattedValue)
                }

                validate()
            }

            isFormatting = false
        }
    }

    /**
     * 验证输入数据
     *
     * @return 验证是否通过
     */
    override fun validate(): Boolean {
        // 先执行基类的必填验证
        if (!super.validate()) {
            return false
        }

        val value = cardField.value
        // 如果值为空，由基类验证处理
        if (value.isNullOrEmpty()) {
            // Clearing here removes an earlier range or parse error once the field is emptied.
            cardView?.clearError(cardField.name)
            return true
        }

        // 验证最大值最小值
        try {
            // Text that does not parse, e.g. "-" while typing, shows an error and fails.
            val numValue = value.toDouble()
            val minValue = cardField.minValue
            val maxValue = cardField.maxValue
            val label = cardField.label

            // The same message, naming both limits, is used for either bound.
            val errorFormat = formatString(R.string.bpm_number_input_tips, minValue.toString(), maxValue.toString())
            // Double.MIN_VALUE and Double.MAX_VALUE act as "no limit" markers. Example: min 10,
            // max 20 and "5" fails the first check, while "25" fails the second.
            if (minValue != Double.MIN_VALUE && numValue < minValue) {
                cardView?.showError(cardField.name, errorFormat)
                return false
            }

            if (maxValue != Double.MAX_VALUE && numValue > maxValue) {
                cardView?.showError(cardField.name, errorFormat)
                return false
            }

            // 所有验证通过
            cardView?.clearError(cardField.name)
        } catch (e: NumberFormatException) {
            // 数字格式错误
            cardView?.showError(cardField.name, formatString(R.string.bpm_field_invalid_error, cardField.label))
            return false
        }

        return true
    }

}

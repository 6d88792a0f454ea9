/*
 * Shows a BPM card amount field: a read-only text with a currency symbol and a fixed number of
 * decimals, or an editable numeric box. In edit mode, a text watcher strips each edit down to
 * digits, '.' and '-', writes the result into cardField.value, caches it under msgId and validates
 * it. bindFocusListener must run after createContentView, because it casts inputView to the
 * EditText built there. On focus gain the field shows cardField.value as stored. On focus loss it
 * shows the value padded to `level` decimals and checks it against the min and max limits.
 * cardField.value is both the model and the source for each reformat.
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
 * 金额/货币输入组件
 *
 * @param cardField 组件数据
 */
class CardMoneyItem(context: Context, cardField: BpmCardField) : CardBaseItem(context, cardField) {

    /**
     * 金额格式化
     *
     * @param value 值
     * @param level 保留位数
     * @return 格式化后的值
     */
    private fun formatAmount(value: String?, level: Int, forceDecimal: Boolean): String {
        // Null or empty input gives "", so an unset amount shows as blank text rather than "0".
        if (value.isNullOrEmpty()) return ""

        return try {
            val numValue = value.toDouble()
            val symbols = DecimalFormatSymbols(Locale.US)
            // Example: level 2 with forceDecimal gives "#0.00", so "12.5" becomes "12.50". Without
            // forceDecimal it gives "#0.##", so "12.5" stays "12.5". Level 0 or less allows up to
            // ten decimals.
            val pattern = if (level > 0) {
                if (forceDecimal) {
                    "#0." + "0".repeat(level) // 强制保留小数位数，如 0.00
                } else {
                    "#0." + "#".repeat(level) // 只保留输入的小数位数
                }
            } else {
                "#0.##########" // 无限制小数位数
            }
            // When the value has more decimals than the pattern allows, DecimalFormat rounds it
            // with its default half-even mode.
            val format = DecimalFormat(pattern, symbols)
            format.format(numValue)
        } catch (e: NumberFormatException) {
            // Text that is not a number, such as "1.2.3", is returned unchanged instead of
            // failing.
            value
        }
    }

    /**
     * 构建输入视图
     *
     * @return 输入视图
     */
    override fun createContentView(): View {
        // 如果是只读模式，使用 TextView 显示纯文本
        if (isViewMode()) {
            val textView = TextView(context)
            val value = cardField.value
            if (!value.isNullOrEmpty()) { // 对于只读模式，强制保留小数位数
                val level = cardField.level
                // The currency code is read from errorText. Any code other than USD, EUR or CNY,
                // or null, gives no symbol.
                val currencySymbol = when (cardField.errorText) {
                    "USD" -> "\$"
                    "EUR" -> "\u20ac"
                    "CNY" -> "\u00a5"
                    else -> ""
                }
                // Example: value "3", level 2, errorText "EUR" gives "€3.00".
                textView.text = currencySymbol + formatAmount(value, level, true)
            } else {
                textView.text = ""
            }
            textView.textSize = 14f
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.background = null // 只读模式不设置背景
            val padding = BpmCardUtils.dpToPx(context, 8f)
            textView.setPadding(padding, 0, padding, 0)
            applyTextStyle(textView, cardField.valueStyle)
            return textView
        }

        // 非只读模式，使用 EditText
        val editText = EditText(context)

        // 设置输入类型为数字、小数点和负号
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

        // level and errorText are read once, so later changes to cardField do not affect this
        // view.
        val level = cardField.level
        val errorText = cardField.errorText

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

        // 设置内边距
        val padding = BpmCardUtils.dpToPx(context, 8f)
        val verticalPadding = BpmCardUtils.dpToPx(context, 6f)
        editText.setPadding(padding, verticalPadding, padding, verticalPadding)

        // 应用值的样式（包括 clickable 逻辑）
        applyTextStyle(editText, cardField.valueStyle)

        // 显示币种符号（使用 TextDrawable 作为左侧图标）
        val currencySymbol = when (errorText) {
            "USD" -> "\$"
            "EUR" -> "\u20ac"
            "CNY" -> "\u00a5"
            else -> ""
        }
        // The symbol is drawn as a left compound drawable rather than as text, so it never reaches
        // the watcher or the model. Its color is read after applyTextStyle, so it matches the
        // value text.
        if (currencySymbol.isNotEmpty()) {
            val textColor = editText.currentTextColor
            val textDrawable = TextDrawable(context, currencySymbol, 14, textColor)
            editText.setCompoundDrawablesWithIntrinsicBounds(textDrawable, null, null, null)
            // This padding is in raw pixels, unlike the dp-based padding above.
            editText.compoundDrawablePadding = 8
        }

        // 设置初始值 - 强制保留小数位数
        val value = cardField.value
        if (!value.isNullOrEmpty()) {
            // Example: a stored "7" with level 2 is shown as "7.00".
            val formattedValue = formatAmount(value, level, true)
            editText.setText(formattedValue)
        }

        // 添加文本变化监听器
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This also runs for programmatic setText calls, such as the focus reformatting, so
            // each display change is written back to the model.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // 移除数字、小数点和负号以外的字符
                val cleanedText = text.replace("[^0-9.-]".toRegex(), "")

                // 更新数据模型
                cardField.value = cleanedText

                // 缓存输入值
                msgId?.let { BpmCardInputCacheManager.putValue(it, cardField.name, cleanedText) }

                // 验证金额范围（最大值最小值）
                validate()
            }
        })

        return editText
    }

    override fun styleInputView(inputView: View) {
        // The cast holds in both modes, since EditText extends TextView.
        val textView = inputView as TextView
        textView.textSize = 14f
        textView.setTextColor(themeColor(R.color.bpm_black))
    }

    override fun bindFocusListener() {
        if (isViewMode()) return // 只读模式不需要绑定

        // Past the view-mode check, inputView is the EditText built by createContentView, so the
        // cast succeeds only if that method has already run.
        val amountEdit = inputView as EditText

        // 使用标志变量防止递归触发
        var isFormatting = false

        // 从模型的值和级别初始化状态变量
        val level = cardField.level
        val text = cardField.value
        if (!text.isNullOrEmpty()) {
            val formattedValue = formatAmount(text, level, true)
            // This setText fires the watcher, so a stored "5" with level 2 becomes "5.00" in the
            // model too.
            amountEdit.setText(formattedValue)
        }

        super.bindFocusListener()

        // Read after super.bindFocusListener(), so any listener it installed still runs before the
        // formatting below.
        val originalOnFocusChangeListener = amountEdit.onFocusChangeListener

        amountEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (isFormatting) return@OnFocusChangeListener
            isFormatting = true

            // 调用原始监听器（如果存在）
            originalOnFocusChangeListener?.onFocusChange(v, hasFocus)

            // 获取最新的值（确保获取的是JSON中的value，而不是EditText中可能已变更的text）
            val currentText = cardField.value
            if (hasFocus) {
                // 获得焦点时显示完整值以便编辑
                if (!currentText.isNullOrEmpty()) {
                    amountEdit.setText(currentText)
                }
            } else {
                // 失去焦点时格式化显示 - 恢复指定小数位数
                if (!currentText.isNullOrEmpty()) {
                    // Reformats from the model, not the visible text. The watcher has already
                    // cleaned each edit into cardField.value.
                    val formattedValue = formatAmount(currentText, level, true)
                    amountEdit.setText(formattedValue)
                }

                // 验证最大值最小值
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
            // Clearing here removes any earlier range or parse error once the field is emptied.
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

            // One message, naming both limits, is used for both the below-minimum and the
            // above-maximum case.
            val errorFormat = formatString(R.string.bpm_number_input_tips, minValue.toString(), maxValue.toString())
            // Double.MIN_VALUE and Double.MAX_VALUE act as "no limit" markers that skip the check.
            // Example: min 0, max 100 and "150" pass the first check and fail the second.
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

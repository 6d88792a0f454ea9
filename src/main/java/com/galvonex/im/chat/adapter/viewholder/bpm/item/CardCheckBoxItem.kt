/*
 * Renders a multi-choice card field in one of two ways: a read-only line of option labels, or a
 * vertical list of tappable rows, each with a custom-drawn square box. The comma-separated
 * cardField.value is parsed once at construction into selectedValues. A row click toggles that
 * row's drawable, adds or removes its option value in the set, and then rewrites cardField.value
 * through syncFieldValue, which also calls notifyValueChanged. How each box looks is fixed from
 * cardField.clickable when the view is built, while the click handler reads clickable again on
 * every tap.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils

import kotlin.math.sqrt

/**
 * 复选框组件 - 多选选项的显示与编辑
 */
class CardCheckBoxItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    /** 已选中的值列表 */
    private val selectedValues: MutableSet<String> = mutableSetOf()

    /**
     * Runs once at construction; selectedValues is private, so after this only row clicks change
     * it. A null or empty value leaves every option unchecked.
     */
    init {
        // 初始化已选中的值
        val initialValue = cardField.value
        if (!initialValue.isNullOrEmpty()) {
            // Entries are trimmed of surrounding spaces after splitting; a repeated value collapses
            // into one entry because this is a set.
            val values = initialValue.split(",")
            values.forEach { selectedValues.add(it.trim()) }
        }
    }

    /**
     * 将选项值转换为选项名称显示（多选模式用逗号分隔）
     * 例如：multi_1 -> 多选1, multi_2,multi_3 -> 多选2, 多选3
     */
    private fun formatOptionLabels(value: String?): String {
        // Null or empty gives an empty text, so the read-only row shows nothing.
        if (value.isNullOrEmpty()) return ""
        
        // Example: with options multi_2→多选2 and multi_3→多选3, the value "multi_2, multi_3" splits
        // into two pieces. Each piece is trimmed before matching, and the result is "多选2, 多选3".
        val values = value.split(",")
        val labels = mutableListOf<String>()
        
        // A value with no matching option is dropped as long as at least one other value matched.
        // When options is null or nothing matches, labels stays empty and the raw value is
        // returned below.
        cardField.options?.let { options ->
            values.forEach { selectedValue ->
                options.find { it.value == selectedValue.trim() }?.let { 
                    labels.add(it.label) 
                }
            }
        }
        
        return if (labels.isNotEmpty()) {
            // Labels follow the order of the values in the string, not the order of options. They
            // are joined with a comma and a space, unlike the bare comma used in the stored value.
            labels.joinToString(", ")
        } else {
            // 如果找不到对应选项，返回原值
            value
        }
    }

    /** 同步字段值 */
    private fun syncFieldValue() {
        // An empty set is written as an empty string rather than null, which init and
        // formatOptionLabels both treat as no selection.
        if (selectedValues.isEmpty()) {
            cardField.value = ""
        } else {
            // Values are joined with a bare comma in the set's iteration order. mutableSetOf keeps
            // insertion order, so starting from "a,b", unchecking a and then checking it again
            // stores "b,a".
            val sb = StringBuilder()
            selectedValues.forEach { value ->
                if (sb.isNotEmpty()) sb.append(",")
                sb.append(value)
            }
            cardField.value = sb.toString()
        }
        // Fires after every write, including the empty case, so each toggle is reported.
        notifyValueChanged()
    }

    /**
     * Both modes build a fresh view from the current selectedValues. In edit mode, each row's
     * click closure keeps its own option value and drawable.
     */
    override fun createContentView(): View {
        // 多选CheckBox编辑态和只读态都需要显示选项名称
        
        // 只读状态：显示选项名称，多个值用逗号+空格分隔
        if (isViewMode()) {
            // Read-only mode ignores clickable and builds no rows. The value style is applied
            // after the defaults set here: 14sp text, row minimum height and 8dp side padding.
            val tvValue = TextView(context).apply {
                text = formatOptionLabels(cardField.value)
                textSize = 14f
                minHeight = CardBaseItem.minRowHeight(context)
                gravity = Gravity.CENTER_VERTICAL
                background = null  // 明确移除任何背景
                val paddingPx = BpmCardUtils.dpToPx(context, 8f)
                setPadding(paddingPx, 0, paddingPx, 0)
                // 应用fd_value_style到值元素
                applyTextStyle(this, cardField.valueStyle)
            }
            return tvValue
        }

        // 编辑状态：纵向排列，连续整体样式
        val itemsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // With options null or empty, an empty vertical layout with no rows is returned.
        cardField.options?.let { options ->
            if (options.isNotEmpty()) {
                options.forEachIndexed { index, option ->
                    // 名称或值为空的选项不显示
                    if (option.label.isEmpty() || option.value.isEmpty()) return@forEachIndexed
                    
                    // 创建一个水平的LinearLayout来容纳CheckBox和文字
                    val itemLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        // The whole row is the tap target; the listener is attached to this
                        // layout, not to the box or the text.
                        isClickable = true  // 整个区域可点击
                        foreground = null  // 移除点击涟漪效果
                        
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // 最后一个元素不需要下边距
                        if (index < options.size - 1) {
                            // Every row whose index is below options.size - 1 gets a 6dp bottom
                            // gap. The index is the position in the full options list, so entries
                            // skipped above are counted too.
                            params.setMargins(
                                0,
                                0,
                                0,
                                BpmCardUtils.dpToPx(context, 6f)
                            )
                        }
                        layoutParams = params
                    }

                    // 自定义多选框（Checkbox样式的方形）
                    val checkBoxView = ImageView(context).apply {
                        // A fixed 16dp square, the same size as the box the drawable paints, with
                        // 8dp of space before the label.
                        val params = LinearLayout.LayoutParams(
                            BpmCardUtils.dpToPx(context, 16f),
                            BpmCardUtils.dpToPx(context, 16f)
                        )
                        params.setMargins(
                            0,
                            0,
                            BpmCardUtils.dpToPx(context, 8f),
                            0
                        )
                        layoutParams = params
                    }

                    // 创建自定义Checkbox样式的Drawable
                    val customDrawable = CustomCheckBoxDrawable(context)
                    // 根据fd_clickable设置启用状态
                    customDrawable.setEnabled(cardField.clickable)
                    // The enabled look is taken from clickable only here. If clickable changes
                    // later, it alters whether taps toggle but not how the box looks, until
                    // createContentView runs again.
                    checkBoxView.setImageDrawable(customDrawable)
                    
                    // 设置初始选中状态
                    val value = option.value
                    // Matching is exact: stored values were trimmed in init, but option.value is
                    // compared as it is.
                    if (selectedValues.contains(value)) {
                        customDrawable.setChecked(true)
                    }

                    // 选项文本视图
                    val textView = TextView(context).apply {
                        text = option.label
                        textSize = 14f
                        // 黑色字体
                        setTextColor(themeColor(R.color.bpm_black))
                        maxLines = Int.MAX_VALUE  // 不限制行数
                        ellipsize = null  // 不使用省略号
                        
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    }

                    // 点击事件 - 整个itemLayout可点击
                    itemLayout.setOnClickListener {
                        // clickable is read at tap time. When it is false the tap does nothing,
                        // although the clickable row still receives it.
                        if (cardField.clickable) {
                            // The drawable's flag is flipped first and then read back. That flag
                            // decides whether value is added to or removed from selectedValues, so
                            // the drawable and the set change together.
                            customDrawable.setChecked(!customDrawable.isChecked())
                            if (customDrawable.isChecked()) {
                                selectedValues.add(value)
                            } else {
                                selectedValues.remove(value)
                            }
                            // The field value is rewritten and notifyValueChanged fires first.
                            // Only then does the card clear this field's error and learn that this
                            // row took focus.
                            syncFieldValue()
                            // 清除错误状态
                            cardView?.clearError(cardField.name)
                            // 通知焦点变化
                            cardView?.onFocusChanged(it)
                        }
                    }

                    // The box is added before the text, so it sits at the start of the row.
                    itemLayout.addView(checkBoxView)
                    itemLayout.addView(textView)
                    itemsLayout.addView(itemLayout)
                }
            }
        }

        return itemsLayout
    }

    /**
     * 自定义Checkbox样式的Drawable
     * - 未选中：边框色空心方框，圆角
     * - 选中：绿色填充方框，圆角，白色对号
     * - 未启用：选中为浅绿色填充加白色对号，未选中为浅灰色填充加边框
     */
    private class CustomCheckBoxDrawable(private val context: Context) : Drawable() {
        
        /**
         * One Paint is reused for every shape, so each branch of draw sets the style, color or
         * width it needs. Any setting a branch leaves alone carries over from the previous shape.
         */
        private val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        
        /**
         * Both setters below invalidate only when the value actually changes, so repeated calls
         * with the same state do not trigger a redraw.
         */
        private var checked = false
        private var enabled = true
        
        /**
         * Sizes are converted from dp once per drawable. This strokeWidth is the 1.5dp outline;
         * the check mark uses a separate 1dp width set on the paint.
         */
        private val boxWidth = BpmCardUtils.dpToPx(context, 16f).toFloat()
        private val boxHeight = BpmCardUtils.dpToPx(context, 16f).toFloat()
        private val strokeWidth = BpmCardUtils.dpToPx(context, 1.5f).toFloat()
        
        /**
         * Colors are read from SkinManager once, when the drawable is created, and stored in these
         * fields.
         */
        private val uncheckedColor = SkinManager.getColor(R.color.bpm_border)
        private val checkedColor = SkinManager.getColor(R.color.bpm_green)
        private val disabledStrokeColor = SkinManager.getColor(R.color.bpm_border)
        private val disabledFillColor = SkinManager.getColor(R.color.bpm_light_gray)
        private val disabledCheckedColor = SkinManager.getColor(R.color.bpm_light_green)
        
        fun isChecked() = checked
        
        fun setChecked(checked: Boolean) {
            if (this.checked != checked) {
                this.checked = checked
                invalidateSelf()
            }
        }
        
        fun setEnabled(enabled: Boolean) {
            if (this.enabled != enabled) {
                this.enabled = enabled
                invalidateSelf()
            }
        }
        
        override fun draw(canvas: Canvas) {
            // The box is centered within the drawable's bounds; despite their names, centerX and
            // centerY are the top-left offsets. Example: with bounds 20 wide and a 16-wide box,
            // left = 2 and right = 18.
            val centerX = (bounds.width() - boxWidth) / 2f
            val centerY = (bounds.height() - boxHeight) / 2f
            val left = centerX
            val top = centerY
            val right = centerX + boxWidth
            val bottom = centerY + boxHeight
            
            if (enabled) {
                // 启用状态的绘制
                if (checked) {
                    // 选中状态：填充绿色方框
                    paint.apply {
                        style = Paint.Style.FILL
                        color = checkedColor
                    }
                    val cornerRadius = BpmCardUtils.dpToPx(context, 4f).toFloat()
                    // The rect is inset by half the 1.5dp outline width so an outline stroked on
                    // it stays inside the box. Every state uses this same rect, so the states line
                    // up.
                    canvas.drawRoundRect(
                        left + strokeWidth / 2,
                        top + strokeWidth / 2,
                        right - strokeWidth / 2,
                        bottom - strokeWidth / 2,
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                    
                    // 绘制白色勾选标记（┐形状，从短边端点开始绘制）
                    paint.apply {
                        color = Color.WHITE
                        style = Paint.Style.STROKE
                        strokeWidth = BpmCardUtils.dpToPx(context, 1f).toFloat()
                        strokeCap = Paint.Cap.ROUND
                        strokeJoin = Paint.Join.ROUND
                    }
                    
                    // 计算方框的中心点
                    val boxCenterX = (left + right) / 2f
                    val boxCenterY = (top + bottom) / 2f
                    
                    // 保存canvas状态
                    canvas.save()
                    // The mark is drawn as an upright ┐-like corner and turned 45° clockwise about
                    // the box center, which makes it a tick. save and restore keep the rotation
                    // from affecting later drawing.
                    canvas.rotate(45f, boxCenterX, boxCenterY)
                    
                    // 绘制┐形状（整体向右下角偏移）
                    val offsetToRight = BpmCardUtils.dpToPx(context, 1f)
                    val offsetDown = BpmCardUtils.dpToPx(context, 1f)
                    val adjustedCenterX = boxCenterX + offsetToRight
                    val adjustedCenterY = boxCenterY + offsetDown

                    // ┐形状的两条边
                    val shortLength = BpmCardUtils.dpToPx(context, 4f).toFloat()  // 短边
                    val longLength = BpmCardUtils.dpToPx(context, 8f).toFloat()   // 长边

                    // 短边：起点 → 拐点
                    val startX = adjustedCenterX - shortLength
                    // Worked in dp at density 1 for a 16dp box at the origin: the box center (8,8)
                    // shifts to (9,9). The start is (5,11) and the corner is (9,11), so the short
                    // leg runs 4dp horizontally.
                    val startY = adjustedCenterY + shortLength / 2
                    val cornerX = adjustedCenterX
                    val cornerY = startY

                    // 长边：从拐点沿短边的垂直方向延伸
                    val dx = startX - cornerX
                    val dy = startY - cornerY
                    val perpX = -dy
                    val perpY = dx
                    // Here dx = -4 and dy = 0, giving the perpendicular (0,-4) with length 4, so
                    // the end lies 8dp straight up at (9,3). After the 45° turn, the short leg
                    // points up-left and the long leg up-right from the corner.
                    val length = sqrt(perpX * perpX + perpY.toDouble() * perpY).toFloat()
                    val endX = perpX / length * longLength + cornerX
                    val endY = perpY / length * longLength + cornerY

                    val checkPath = Path().apply {
                        moveTo(startX, startY)
                        lineTo(cornerX, cornerY)
                        lineTo(endX, endY)
                    }
                    
                    // Drawn with the 1dp round-capped white stroke set above.
                    canvas.drawPath(checkPath, paint)
                    
                    // 恢复canvas状态
                    canvas.restore()
                } else {
                    // 未选中状态：空心方框
                    paint.apply {
                        color = uncheckedColor
                        // This restores the 1.5dp outline width on the shared paint after an
                        // earlier checked draw left it at 1dp.
                        strokeWidth = this@CustomCheckBoxDrawable.strokeWidth
                    }
                    val cornerRadius = BpmCardUtils.dpToPx(context, 4f).toFloat()
                    canvas.drawRoundRect(
                        left + strokeWidth / 2,
                        top + strokeWidth / 2,
                        right - strokeWidth / 2,
                        bottom - strokeWidth / 2,
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                }
            } else {
                // 未启用状态的绘制
                if (checked) {
                    // 禁用且选中：淡绿色填充框 + 白色对号
                    paint.apply {
                        // Same box and tick geometry as the enabled checked branch; only the fill
                        // color differs.
                        style = Paint.Style.FILL
                        color = disabledCheckedColor
                    }
                    val cornerRadius = BpmCardUtils.dpToPx(context, 4f).toFloat()
                    canvas.drawRoundRect(
                        left + strokeWidth / 2,
                        top + strokeWidth / 2,
                        right - strokeWidth / 2,
                        bottom - strokeWidth / 2,
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                    
                    // 绘制白色┐形图标（禁用状态）
                    paint.apply {
                        color = Color.WHITE
                        style = Paint.Style.STROKE
                        strokeWidth = BpmCardUtils.dpToPx(context, 1f).toFloat()
                        strokeCap = Paint.Cap.ROUND
                        strokeJoin = Paint.Join.ROUND
                    }
                    
                    val boxCenterX = (left + right) / 2f
                    val boxCenterY = (top + bottom) / 2f
                    
                    canvas.save()
                    canvas.rotate(45f, boxCenterX, boxCenterY)

                    val offsetToRight = BpmCardUtils.dpToPx(context, 1f)
                    val offsetDown = BpmCardUtils.dpToPx(context, 1f)
                    val adjustedCenterX = boxCenterX + offsetToRight
                    val adjustedCenterY = boxCenterY + offsetDown

                    // ┐形状的两条边
                    val shortLength = BpmCardUtils.dpToPx(context, 4f).toFloat()  // 短边
                    val longLength = BpmCardUtils.dpToPx(context, 8f).toFloat()   // 长边

                    // 短边：起点 → 拐点
                    val startX = adjustedCenterX - shortLength
                    val startY = adjustedCenterY + shortLength / 2
                    val cornerX = adjustedCenterX
                    val cornerY = startY

                    // 长边：从拐点沿短边的垂直方向延伸
                    val dx = startX - cornerX
                    val dy = startY - cornerY
                    val perpX = -dy
                    val perpY = dx
                    val length = sqrt(perpX * perpX + perpY.toDouble() * perpY).toFloat()
                    val endX = perpX / length * longLength + cornerX
                    val endY = perpY / length * longLength + cornerY

                    val checkPath = Path().apply {
                        moveTo(startX, startY)
                        lineTo(cornerX, cornerY)
                        lineTo(endX, endY)
                    }
                    
                    canvas.drawPath(checkPath, paint)
                    
                    canvas.restore()
                } else {
                    // 禁用且未选中：灰色填充框
                    paint.apply {
                        // The fill is drawn first and the outline on top, so the border stays
                        // visible over the gray.
                        style = Paint.Style.FILL
                        color = disabledFillColor
                    }
                    val cornerRadius = BpmCardUtils.dpToPx(context, 4f).toFloat()
                    canvas.drawRoundRect(
                        left + strokeWidth / 2,
                        top + strokeWidth / 2,
                        right - strokeWidth / 2,
                        bottom - strokeWidth / 2,
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                    
                    // 添加边框
                    paint.apply {
                        style = Paint.Style.STROKE
                        color = disabledStrokeColor
                        strokeWidth = this@CustomCheckBoxDrawable.strokeWidth
                    }
                    canvas.drawRoundRect(
                        left + strokeWidth / 2,
                        top + strokeWidth / 2,
                        right - strokeWidth / 2,
                        bottom - strokeWidth / 2,
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                }
            }
        }
        
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }
        
        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }
        
        /**
         * Reported as translucent because the area outside the rounded box is left undrawn.
         */
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    companion object
}

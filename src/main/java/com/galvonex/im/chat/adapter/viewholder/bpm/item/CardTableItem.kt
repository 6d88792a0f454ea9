/*
 * Renders a BPM card field as a bordered table: a header row built from the column list and one
 * row per data map, all sized from one shared array of column widths so header and data cells line
 * up. buildView works out the usable width from the card view or the screen, computes the column
 * widths and nests the table in a HorizontalScrollView inside a stroked box, with a thin custom
 * scroll indicator underneath. The scroll view decides per gesture whether it or its parent takes
 * the touch. An indicator-update lambda is assigned after the scroll view exists and is re-run
 * from scroll and layout callbacks to size and move the thumb. Link cells parse several value
 * formats into a URL and label, and date cells turn numeric values into a formatted date.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import com.melvenix.android.util.SchemeUtil
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.logsdk.YZJLog

import org.json.JSONObject

/**
 * BPM 卡片表格组件
 *
 * 仅处理表格渲染。
 *
 * 功能：
 * - table.col 驱动表头
 * - table.row 数据驱动行渲染
 * - 支持行高配置、边距配置、列宽配置
 * - 所有 px 值按 density 换算
 */
class CardTableItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    companion object {
        private const val TAG = "CardTableItem"
    }

    /**
     * Parsed form of a link cell: url is the click target and text is the shown label; an empty
     * url means the cell gets no click handler.
     */
    private data class LinkInfo(val url: String, val text: String)

    /**
     * Returns null when there are no columns; otherwise it fills containerLayout and returns
     * rootView after finishLayout. initContainer must run before containerLayout is touched, and
     * the indicator lambda must be assigned before any layout pass can call it.
     */
    override fun buildView(): View? {
        val columns = cardField.tableColumns
        val rows = cardField.rows

        /**
         * An empty row list is still rendered, giving a header-only table.
         */
        if (columns.isEmpty()) {
            YZJLog.debug(TAG,"[BPM表格组件] 无列配置，跳过渲染 fdName=${cardField.name}")
            return null
        }

        initContainer()

        // 外层容器：竖向布局
        containerLayout?.orientation = LinearLayout.VERTICAL

        val availableWidth = getAvailableWidth()
        /**
         * The border is kept at least 1px, so strokes and dividers stay visible when the dp
         * conversion rounds down to 0.
         */
        val borderWidth = Math.max(BpmCardUtils.dpToPx(context, 1f), 1)
        val borderColor = getBorderColor()

        // 可用内容宽度：父容器宽度 - table 自身左右边框
        val totalBorderWidth = borderWidth * 2
        /**
         * Example: availableWidth 1000px and borderWidth 3px give 994px for columns and dividers.
         */
        val availableContentWidth = availableWidth - totalBorderWidth

        // 列间距总数 = columns.size - 1
        val dividerCount = if (columns.size > 1) columns.size - 1 else 0
        /**
         * Example: 4 columns with 3px borders give 3 dividers, so 9px.
         */
        val totalDividerWidth = dividerCount * borderWidth

        // 统一计算所有列宽度（表头和数据行都使用相同的列宽，保证对齐）
        val columnWidths = computeColumnWidths(columns, availableContentWidth, totalDividerWidth)

        // 实际内容总宽度 = 所有列宽之和 + 列间距
        val totalContentWidthPx = columnWidths.sum() + totalDividerWidth
        YZJLog.debug(TAG, "[BPM表格组件] availableWidth=${availableContentWidth}px totalContentWidth=${totalContentWidthPx}px columns=${columns.size} rows=${rows.size}")

        // 创建一个整体容器来包含所有表格内容，统一使用 totalWidth 保证宽度一致
        val tableLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The table is given the exact sum of column widths plus dividers, not MATCH_PARENT;
            // this fixed width is what lets it be wider than the viewport and scroll.
            layoutParams = LinearLayout.LayoutParams(
                totalContentWidthPx,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 构建表头行 - 使用统一的 totalContentWidthPx
            addView(buildHeaderRow(columns, columnWidths, borderWidth, borderColor, totalContentWidthPx))

            // 构建数据行
            for (rowIdx in rows.indices) {
                val row = rows[rowIdx]
                // The row index is passed so that the last row can leave out its bottom divider.
                addView(buildTableRow(columns, row, columnWidths, borderWidth, borderColor, rowIdx, totalContentWidthPx))
            }
        }

        // 表格容器：整体带框
        val tableWrapper = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val bgDrawable = GradientDrawable().apply {
                setStroke(borderWidth, borderColor)
                setColor(Color.TRANSPARENT)
                cornerRadius = 0f
            }
            // The stroke is painted by the background, and the padding below insets the content by
            // the same width so cells never draw over it.
            background = bgDrawable

            // 留出边框宽度的内边距
            setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
        }

        // 判断是否需要横向滚动（表格实际内容宽度大于可用内容宽度时才需要）
        val needHorizontalScroll = totalContentWidthPx > availableContentWidth

        // 滚动条高度：3dp，至少 1px
        val scrollBarHeightPx = BpmCardUtils.dpToPx(context, 3f)
        val scrollBarHeight = Math.max(scrollBarHeightPx, 1)
        val scrollBarContainerHeight = scrollBarHeight
        val indicatorTrack = android.widget.FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#E8E8E8"))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                scrollBarContainerHeight
            )
            // This visibility is only a first guess from computed widths; the tableLayout layout
            // listener later corrects it from measured widths.
            visibility = if (needHorizontalScroll) View.VISIBLE else View.GONE
        }
        // 初始 thumb 宽度按比例计算，默认给一个占位比例
        val initialThumbWidth = if (needHorizontalScroll && totalContentWidthPx > 0) {
            // 初始按可用宽度 / 内容宽度 的比例设置（updateIndicatorRef 会再矫正）
            val ratioInit = (availableContentWidth.toLong() * availableContentWidth / totalContentWidthPx).toInt()
            // Example: available 900px and content 1500px give 900*900/1500 = 540px, raised to at
            // least 30dp. The product is taken as a Long so that large widths cannot overflow an
            // Int.
            Math.max(ratioInit, BpmCardUtils.dpToPx(context, 30f))
        } else {
            BpmCardUtils.dpToPx(context, 30f)
        }
        val indicatorThumb = View(context).apply {
            val thumbDrawable = GradientDrawable().apply {
                setColor(Color.parseColor("#AAAAAA"))
                cornerRadius = scrollBarContainerHeight / 2f
            }
            background = thumbDrawable
            layoutParams = android.widget.FrameLayout.LayoutParams(
                initialThumbWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        indicatorTrack.addView(indicatorThumb)

        // 先声明一个 var updateIndicatorRef，确保在赋值前可被内部类引用
        var updateIndicatorRef: () -> Unit = {}
        // 缓存触摸滑动阈值，判断是否在做横向拖动
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        /**
         * The four fields below are per-gesture state shared by onInterceptTouchEvent and
         * onTouchEvent; they are reset on DOWN and on UP or CANCEL.
         */
        val scrollView = object : HorizontalScrollView(context) {
            private var downX = 0f
            private var downY = 0f
            private var shouldHandleHorizontal = false
            // moved makes the direction decision happen only once per gesture, at the first move
            // past the touch slop.
            private var moved = false

            // DOWN is never intercepted, so child cells such as links still receive taps. Calling
            // super still lets HorizontalScrollView record the down position it needs if it
            // intercepts later.
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.x
                        downY = ev.y
                        shouldHandleHorizontal = false
                        moved = false
                        // Clears any disallow request left by an earlier gesture so the parent can
                        // scroll vertically again.
                        parent?.requestDisallowInterceptTouchEvent(false)
                        // 让父类记录按下状态，但不拦截，点击交给子 View
                        super.onInterceptTouchEvent(ev)
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!moved) {
                            val dx = Math.abs(ev.x - downX)
                            val dy = Math.abs(ev.y - downY)
                            // Example with touchSlop 24: dx 30 and dy 10 count as horizontal and
                            // stop the parent from intercepting; dx 10 and dy 30 count as vertical
                            // and return false, so the parent keeps the gesture.
                            if (dx > touchSlop.toFloat() || dy > touchSlop.toFloat()) {
                                moved = true
                                shouldHandleHorizontal = dx > dy
                                if (shouldHandleHorizontal) {
                                    parent?.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        }
                        // Before the slop is crossed, shouldHandleHorizontal is false, so nothing
                        // is intercepted yet.
                        return if (shouldHandleHorizontal) super.onInterceptTouchEvent(ev) else false
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        shouldHandleHorizontal = false
                        moved = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return false
                    }
                }
                // Other actions, such as extra pointers, fall through to the default intercept
                // logic.
                return super.onInterceptTouchEvent(ev)
            }

            // When no child consumes DOWN, later events reach onTouchEvent without passing through
            // the intercept MOVE branch, so the same direction test is repeated here.
            override fun onTouchEvent(ev: MotionEvent): Boolean {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_MOVE -> {
                        if (!moved) {
                            val dx = Math.abs(ev.x - downX)
                            val dy = Math.abs(ev.y - downY)
                            if (dx > touchSlop.toFloat() || dy > touchSlop.toFloat()) {
                                moved = true
                                shouldHandleHorizontal = dx > dy
                                if (shouldHandleHorizontal) {
                                    parent?.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        }
                        // Returning false on a vertical drag leaves the move to the parent instead
                        // of scrolling the table sideways.
                        return if (shouldHandleHorizontal) super.onTouchEvent(ev) else false
                    }
                    // The state is reset and then the event falls through to super, so the base
                    // class still sees the release and ends its drag.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        shouldHandleHorizontal = false
                        moved = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return super.onTouchEvent(ev)
            }

            // 使用实际的水平滚动范围/位置来计算滚动条样式，兼容测量时序
            fun getScrollRangeEx(): Int {
                // These wrappers expose the protected computeHorizontalScroll* values to the
                // indicator lambda, which is defined outside this class body.
                return computeHorizontalScrollRange()
            }

            fun getScrollExtentEx(): Int {
                return computeHorizontalScrollExtent()
            }

            fun getScrollOffsetEx(): Int {
                return computeHorizontalScrollOffset()
            }

            // Every scroll position change re-runs the indicator update; until the lambda is
            // assigned, it is the empty default and does nothing.
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                super.onScrollChanged(l, t, oldl, oldt)
                updateIndicatorRef()
            }
        }.apply {
            // The built-in scrollbar is turned off because indicatorTrack and indicatorThumb draw
            // their own.
            isHorizontalScrollBarEnabled = false
            isFillViewport = true  // 关键：让内容填满视口

            // 让这个 HorizontalScrollView 占满父容器宽度
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 必须在滚动容器创建后，再定义 updateIndicatorRef，才能访问 scrollView 的滚动位置
        updateIndicatorRef = {
            val trackWidth = indicatorTrack.width
            if (trackWidth <= 0) {
                // 尚未布局完成，跳过
            } else {
                // 计算滚动区间/位置，取不到时用内容宽度、视口宽度兜底
                val scrollRange = scrollView.getScrollRangeEx().takeIf { it > 0 } ?: (tableLayout.width.takeIf { it > 0 } ?: totalContentWidthPx)
                // When the scroll metrics are not yet known (0), the range falls back to the
                // laid-out table width and then to the computed content width, and the extent
                // falls back to the scroll view width.
                val scrollExtent = scrollView.getScrollExtentEx().takeIf { it > 0 } ?: scrollView.width
                val scrollX = scrollView.getScrollOffsetEx()

                // When the content fits, the thumb is left as it is; visibility is handled by the
                // layout listener.
                if (scrollExtent <= 0 || scrollRange <= scrollExtent) {
                    // 无需横向滚动
                } else {
                    val maxScroll = scrollRange - scrollExtent
                    // Example: track 900px, extent 900px and range 1500px give a 540px thumb,
                    // raised to at least 30dp and capped at the track width.
                    val thumbWidthCalc = (trackWidth * scrollExtent.toLong() / scrollRange).toInt()
                    val minThumb = BpmCardUtils.dpToPx(context, 30f)
                    val thumbWidth = Math.max(thumbWidthCalc, minThumb).coerceAtMost(trackWidth)

                    val lp = indicatorThumb.layoutParams
                    // New layout params are set only when the width really changes, so plain
                    // scrolling moves the thumb through translationX without asking for a
                    // relayout.
                    if (lp == null || lp.width != thumbWidth) {
                        val newFrameLp = FrameLayout.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                        indicatorThumb.layoutParams = newFrameLp
                    }

                    // 将 scroll 偏移按比例映射到 thumb 平移位置
                    val availableTrack = trackWidth - thumbWidth
                    // Example: track 900px and thumb 540px leave 360px of travel; maxScroll is
                    // 600, so scrollX 300 gives translationX 180.
                    indicatorThumb.translationX = if (maxScroll > 0) availableTrack.toFloat() * scrollX / maxScroll else 0f
                }
            }
        }

        // 初始把表格内容添加到滚动容器
        scrollView.addView(tableLayout)

        tableWrapper.addView(scrollView)
        /**
         * Adding the track after the scroll view places the indicator directly under the table,
         * inside the same bordered box.
         */
        tableWrapper.addView(indicatorTrack)

        // 监听 tableLayout 宽度变化，根据内容宽度动态决定是否显示滚动条
        tableLayout.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val measuredContentWidth = right - left
            val viewportWidth = scrollView.width
            // Measured widths of 0 mean layout has not happened yet, so the earlier visibility is
            // kept until real sizes exist.
            if (measuredContentWidth > 0 && viewportWidth > 0) {
                val actuallyNeedScroll = measuredContentWidth > viewportWidth
                indicatorTrack.visibility = if (actuallyNeedScroll) View.VISIBLE else View.GONE
                if (actuallyNeedScroll) {
                    updateIndicatorRef()
                }
            }
        }

        // 初始化后延迟更新 thumb，避免在未布局完成时使用宽高为0的值
        indicatorTrack.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val w = right - left
            // The thumb math needs the track width, so it re-runs once the track has a non-zero
            // width and again whenever that width changes.
            if (w > 0) {
                updateIndicatorRef()
            }
        }

        // 关键：让 tableWrapper 本身占满内容容器的宽度
        tableWrapper.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 添加到内容容器，同时保留 MATCH_PARENT 让它占满宽度
        containerLayout?.addView(tableWrapper)

        finishLayout(containerLayout!!)

        return rootView!!
    }

    /**
     * Returns an empty View; the table itself is assembled in buildView instead.
     */
    override fun createContentView(): View = View(context)

    // ============================================================
    // 构建表头行
    // ============================================================
    private fun buildHeaderRow(
            columns: List<BpmCardField.TableColumn>,
            columnWidths: IntArray,
            borderWidth: Int,
            borderColor: Int,
            totalWidth: Int
    ): View {
        // 所有px值按density换算
        val headerHeight = BpmCardUtils.dpToPx(context, cardField.rowHeight)
        // The header height is fixed at rowHeight, and titles are kept to one line with an
        // ellipsis. Data rows use rowHeight only as a minimum and can grow.
        val headerPadding = BpmCardUtils.dpToPx(context, 8f)

        // 表头行水平布局
        val headerRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            val rowHParams = LinearLayout.LayoutParams(
                totalWidth,
                headerHeight
            )
            layoutParams = rowHParams
            setBackgroundColor(getHeaderBackgroundColor())
        }

        for (i in columns.indices) {
            // 列间竖向分隔线
            if (i > 0) {
                // A divider goes before every column except the first, so n columns get n-1
                // dividers, which matches totalDividerWidth in buildView.
                headerRow.addView(createVerticalDivider(borderWidth, borderColor))
            }

            val col = columns[i]
            val tv = TextView(context).apply {
                text = col.title
                textSize = 13f
                setTextColor(getHeaderTextColor())
                typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = android.text.TextUtils.TruncateAt.END
                setPadding(headerPadding, 0, headerPadding, 0)

                // The width comes from the shared columnWidths array, the same value used for the
                // data cells in that column.
                layoutParams = LinearLayout.LayoutParams(
                columnWidths[i],
                LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
            headerRow.addView(tv)
        }

        // 表头包装器：表头行 + 底部横线
        val headerWrapper = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val wrapperParams = LinearLayout.LayoutParams(
                totalWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams = wrapperParams
        }

        headerWrapper.addView(headerRow)
        // The header always has a bottom line, even with no data rows, which separates it from the
        // outer stroke.
        headerWrapper.addView(createHorizontalDivider(borderWidth, borderColor))

        return headerWrapper
    }

    // ============================================================
    // 构建数据行
    // ============================================================
    private fun buildTableRow(
            columns: List<BpmCardField.TableColumn>,
            row: Map<String, String>,
            columnWidths: IntArray,
            borderWidth: Int,
            borderColor: Int,
            rowIndex: Int,
            totalWidth: Int
    ): View {
        // 所有px值按density换算
        val rowHeight = BpmCardUtils.dpToPx(context, cardField.rowHeight)
        // cellPadding is horizontal; verticalPadding, below, is used on top and bottom of each
        // cell.
        val cellPadding = BpmCardUtils.dpToPx(context, 8f)
        // 垂直padding：控制每行的高度，较小值使行高更紧凑
        val verticalPadding = BpmCardUtils.dpToPx(context, 6f)

        // 数据行水平布局
        val rowLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            val rowParams = LinearLayout.LayoutParams(
                totalWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams = rowParams
            // This is a minimum height: cells wrap their text with no line limit, so a long value
            // makes the whole row taller, and vertical dividers, which use MATCH_PARENT, stretch
            // with it.
            minimumHeight = rowHeight
            gravity = Gravity.CENTER_VERTICAL
        }

        for (j in columns.indices) {
            val col = columns[j]
            // A column key missing from the row map renders as an empty cell instead of failing.
            val cellValue = row[col.key] ?: ""

            // 列间竖向分隔线
            if (j > 0) {
                rowLayout.addView(createVerticalDivider(borderWidth, borderColor))
            }

            // 根据fieldType渲染单元格
            val cellView = when (col.fieldType) {
                "number" -> createTextView(cellValue, columnWidths[j], cellPadding, verticalPadding, rowHeight)
                "link" -> createLinkView(cellValue, columnWidths[j], cellPadding, verticalPadding, rowHeight)
                "date" -> createDateView(cellValue, columnWidths[j], cellPadding, verticalPadding, rowHeight)
                else -> createTextView(cellValue, columnWidths[j], cellPadding, verticalPadding, rowHeight)
            }
            // From the fieldType switch, "number" and any unknown type render as plain text,
            // "link" may add a click handler, and "date" only reformats the value.
            rowLayout.addView(cellView)
        }

        // 行包装器：行内容 + 底部横线
        val rowWrapper = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val wrapParams = LinearLayout.LayoutParams(
                totalWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams = wrapParams
        }

        rowWrapper.addView(rowLayout)

        // 非最后一行添加底部横线
        if (rowIndex != cardField.rows.size - 1) {
            // The last row has no bottom line because the wrapper's stroke closes the table there.
            rowWrapper.addView(createHorizontalDivider(borderWidth, borderColor))
        }

        return rowWrapper
    }

    /**
     * 计算列宽，表头和数据行都使用该结果
     * 规则：
     * 1. 配置了宽度的列按配置值换算
     * 2. auto 列平分剩余宽度，但不小于最小列宽（手机 88dp，平板 100dp）
     * 3. 平板上 5 列全为 auto 时，每列至少 180dp
     * 4. 超出可用宽度由水平滚动处理
     * @param columns 列定义
     * @param availableWidth 可用宽度
     * @param totalDividerWidth 总分隔线宽度
     */
    private fun computeColumnWidths(
            columns: List<BpmCardField.TableColumn>,
            availableWidth: Int,
            totalDividerWidth: Int
    ): IntArray {
        val count = columns.size
        // A width of 0 marks an auto column until the second pass fills it.
        val widths = IntArray(count)
        val minColumnWidth = BpmCardUtils.dpToPx(context, 88f)  // 最小列宽 88dp

        var fixedTotal = 0
        var autoCount = 0

        // 第一轮：处理固定宽度列，统计 auto 列数
        for (i in columns.indices) {
            val widthStr = columns[i].width
            // "auto" and an empty string both mean auto width.
            if (widthStr == "auto" || widthStr.isEmpty()) {
                autoCount++
            } else {
                // The "px" suffix is dropped, but the number is converted as dp; for example
                // "120px" at density 3 becomes 360px.
                val dp = widthStr.replace("px", "").toFloatOrNull()
                // Values that do not parse, and values of 0 or less, also fall back to auto.
                if (dp != null && dp > 0) {
                    val px = BpmCardUtils.dpToPx(context, dp)
                    widths[i] = px
                    fixedTotal += px
                } else {
                    autoCount++
                }
            }
        }

        // 第二轮：计算 auto 列的宽度
        if (autoCount > 0) {
            // Example: 994px available, 360px fixed and 9px of dividers leave 625px; with 2 auto
            // columns, each gets 312px.
            val remaining = availableWidth - fixedTotal - totalDividerWidth
            var calculatedAutoWidth = if (remaining > 0) remaining / autoCount else 0

            // 判断是否为平板/大屏
            val dm = context.resources.displayMetrics
            // The configuration's screenWidthDp is used first; when it is 0, the width is derived
            // from pixels divided by density.
            val widthDp = if (context.resources.configuration.screenWidthDp > 0) {
                context.resources.configuration.screenWidthDp.toFloat()
            } else {
                dm.widthPixels / dm.density
            }
            val isTablet = widthDp >= 600f

            // 每列的最小宽度（平板 100dp，手机 88dp）
            val idealMaxColumnWidth = if (isTablet) {
                BpmCardUtils.dpToPx(context, 100f)
            } else {
                minColumnWidth
            }
            // 平分结果不足时扩大到最小宽度，总宽度不够则依赖水平滚动
            if (calculatedAutoWidth < idealMaxColumnWidth) {
                // Auto widths are only ever raised, never lowered. On a phone at density 3, 312px
                // (104dp) stays as it is, while 200px is raised to 264px (88dp).
                calculatedAutoWidth = Math.max(idealMaxColumnWidth, minColumnWidth)
            }

            // 5 列都是 auto 且在平板上，每列至少 180dp
            val isFixedFiveColumnLayout = columns.size == 5 && autoCount == columns.size
            // Only a table with exactly 5 columns, all auto, on a tablet-width screen gets the
            // 180dp floor.
            if (isFixedFiveColumnLayout && isTablet) {
                val fiveColMinWidth = BpmCardUtils.dpToPx(context, 180f)
                calculatedAutoWidth = Math.max(calculatedAutoWidth, fiveColMinWidth)
            }

            // 所有 auto 列使用同一宽度
            for (i in columns.indices) {
                // Every auto column gets the same width, so auto columns are equal even when the
                // total overflows.
                if (widths[i] == 0) widths[i] = calculatedAutoWidth
            }
        }

        // There is no cap against availableWidth; any excess makes the table wider than the
        // viewport, and the scroll view handles it.
        return widths
    }

    // ============================================================
    // 辅助方法：创建分隔线
    // ============================================================

    /**
     * 创建横向分隔线（用于行下方、表头下方）
     */
    private fun createHorizontalDivider(width: Int, color: Int): View {
        return View(context).apply {
            setBackgroundColor(color)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    width
            )
            // The width parameter is the line's thickness here; its length follows the parent's
            // width.
            layoutParams = lp
        }
    }

    /**
     * 创建竖向分隔线（用于列之间）
     */
    private fun createVerticalDivider(width: Int, color: Int): View {
        return View(context).apply {
            setBackgroundColor(color)
            val lp = LinearLayout.LayoutParams(
                    width,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
            // MATCH_PARENT height lets the divider stretch to the tallest cell in its row.
            layoutParams = lp
        }
    }

     /**
     * 创建文本cell视图
     */
    private fun createTextView(
            text: String,
            cellWidth: Int,
            cellPadding: Int,
            verticalPadding: Int,
            rowHeight: Int
    ): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 13f
            setTextColor(getCellTextColor())
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setPadding(cellPadding, verticalPadding, cellPadding, verticalPadding)
            // The minimum height and WRAP_CONTENT height let multi-line text grow the cell while
            // keeping short cells at rowHeight.
            minimumHeight = rowHeight

            layoutParams = LinearLayout.LayoutParams(
                    cellWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * 创建超链接视图
     */
    private fun createLinkView(
            rawValue: String,
            cellWidth: Int,
            cellPadding: Int,
            verticalPadding: Int,
            rowHeight: Int
    ): TextView {
        // The parsed label is always shown, but a click handler is only attached when a URL was
        // found.
        val linkInfo = parseLinkInfo(rawValue)

        return TextView(context).apply {
            text = linkInfo.text
            textSize = 13f
            setTextColor(getLinkColor())
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setPadding(cellPadding, verticalPadding, cellPadding, verticalPadding)
            minimumHeight = rowHeight

            layoutParams = LinearLayout.LayoutParams(
                    cellWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // 如果有链接URL，设置点击事件
            if (linkInfo.url.isNotEmpty()) {
                isClickable = true
                setOnClickListener {
                    try {
                        // Failures from the scheme handler are logged and swallowed, so a bad link
                        // cannot crash the tap.
                        SchemeUtil.handleScheme(context, linkInfo.url, null)
                    } catch (e: Exception) {
                        YZJLog.error(TAG,"Error opening link: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * 创建日期视图
     */
    private fun createDateView(
            rawValue: String,
            cellWidth: Int,
            cellPadding: Int,
            verticalPadding: Int,
            rowHeight: Int
    ): TextView {
        // 格式化日期值
        val dateValue = formatDateValue(rawValue)
        // Date cells reuse the plain text cell and differ only in the value shown.
        return createTextView(dateValue, cellWidth, cellPadding, verticalPadding, rowHeight)
    }

    /**
     * 解析超链接值
     */
    private fun parseLinkInfo(rawValue: String): LinkInfo {
        // Surrounding whitespace, including newlines, is removed before any format is checked.
        val trimmed = rawValue.trim()
        if (trimmed.isEmpty()) {
            return LinkInfo("", "")
        }

        // 检查是否包含 newLineLink 格式：表名\nlinkUrl
        if (trimmed.contains("\n")) {
            val parts = trimmed.split("\n", limit = 2)
            val tableName = parts[0]
            val linkUrl = if (parts.size > 1) parts[1] else ""

            if (linkUrl.isNotEmpty()) {
                val displayText = if (tableName.isEmpty()) linkUrl else tableName
                return LinkInfo(linkUrl, displayText)
            }

            if (tableName.startsWith("http://") || tableName.startsWith("https://")) {
                return LinkInfo(tableName, tableName)
            }
        }

        // 尝试 JSON 解析：{"text":"...","link":"..."}
        if (trimmed.startsWith("{") && trimmed.contains("link")) {
            try {
                val json = JSONObject(trimmed)
                val link = json.optString("link", "")
                val text = json.optString("text", "")
                if (link.isNotEmpty()) {
                    return LinkInfo(link, if (text.isEmpty()) link else text)
                }
            } catch (_: Exception) {
            }

            try {
                val linkMatch = Regex("""link\s*:\s*['"]([^'"]*?)['"]""").find(trimmed)
                val link = linkMatch?.groupValues?.get(1) ?: ""
                val textMatch = Regex("""text\s*:\s*['"]([^'"]*?)['"]""").find(trimmed)
                val text = textMatch?.groupValues?.get(1) ?: ""
                if (link.isNotEmpty()) {
                    return LinkInfo(link, if (text.isEmpty()) link else text)
                }
            } catch (e: Exception) {
                YZJLog.error(TAG,"Error parsing link value: ${e.message}")
            }
        }

        // A bare http or https value is both the target and the label.
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return LinkInfo(trimmed, trimmed)
        }

        // Anything else is shown as plain text with no click target.
        return LinkInfo("", trimmed)
    }

    /**
     * 格式化日期值
     */
    private fun formatDateValue(rawValue: String): String {
        if (rawValue.isEmpty()) {
            return ""
        }

        // 不含日期分隔符时按时间戳处理
        if (!rawValue.contains("-") && !rawValue.contains("/")) {
            try {
                // Values without "-" or "/" are tried as a number: "1700000000000" is passed to
                // formatTime, while "abc", values too large for a Long, 0 and negative numbers
                // fall through unchanged.
                val timestamp = rawValue.toLong()
                if (timestamp > 0) {
                    return BpmCardUtils.formatTime(timestamp, "yyyy-MM-dd")
                }
            } catch (_: NumberFormatException) {
            }
        }

        // Values that already contain a separator, such as "2024/01/02", are shown exactly as
        // given.
        return rawValue
    }

    /**
     * 获取可用宽度（减去左右 padding）
     */
    private fun getAvailableWidth(): Int {
        // A width of 0 or less from the card view means its size is not known yet, so the
        // screen-based fallback below is used.
        val specW = cardView?.getAvailableWidth() ?: 0
        if (specW > 0) {
            var avail = specW
            val margins = cardField.margins
            if (margins != null) {
                // 左右外间距只扣除超出 12dp 基础值的部分
                val basePx = BpmCardUtils.dpToPx(context, 12f)
                val actualLeftPx = BpmCardUtils.dpToPx(context, margins.marginLeft)
                val actualRightPx = BpmCardUtils.dpToPx(context, margins.marginRight)

                val extraLeftMargin = (actualLeftPx - basePx).coerceAtLeast(0)
                val extraRightMargin = (actualRightPx - basePx).coerceAtLeast(0)

                avail -= extraLeftMargin
                avail -= extraRightMargin
                avail -= BpmCardUtils.dpToPx(context, margins.paddingLeft) + BpmCardUtils.dpToPx(context, margins.paddingRight)
            }
            return avail
        }

        // specW 为 0（尺寸未定）时，改用屏幕宽度兜底
        val dm = context.resources.displayMetrics
        val wDp = context.resources.configuration.screenWidthDp
        // Example: a 360dp screen at density 3 gives 1080px minus 2*96px, so 888px.
        return (if (wDp > 0) BpmCardUtils.dpToPx(context, wDp.toFloat()) else dm.widthPixels) - BpmCardUtils.dpToPx(context, 32f) * 2
    }

    /**
     * 获取边框颜色
     */
    private fun getBorderColor(): Int {
        return themeColor(R.color.bpm_border)
    }

    /**
     * 获取表头背景色
     */
    private fun getHeaderBackgroundColor(): Int {
        return themeColor(R.color.bpm_light_gray)
    }

    /**
     * 获取表头文字颜色
     */
    private fun getHeaderTextColor(): Int {
        return themeColor(R.color.bpm_black)
    }

    /**
     * 获取cell文字颜色
     */
    private fun getCellTextColor(): Int {
        return themeColor(R.color.bpm_black)
    }

    /**
     * 获取链接颜色
     * 使用 Android 系统蓝色资源
     */
    private fun getLinkColor(): Int {
        // Links use a platform color resource, not one of the card's bpm colors.
        return themeColor(android.R.color.holo_blue_dark)
    }
}

/*
 * Shows a card form field that holds a date-time as epoch milliseconds, and lets the user pick a
 * new one from a bottom sheet of scrolling wheels. The description, with its seconds part removed,
 * becomes the SimpleDateFormat pattern, and parsePattern uses that pattern to decide which of
 * year, month, day, hour, minute and second get a wheel. createContentView, or createValueView in
 * view mode, shows the stored value in that pattern, and tapping a clickable field opens
 * showPicker. Wheel taps and scrolls write into a shared six-slot array, and updateCalendar copies
 * it into the instance calendar. Confirm formats that calendar, stores its millis in the field and
 * cache, and notifies listeners.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ocrm.im.R
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardInputCacheManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间戳输入组件 - 灵活可配置的日期时间选择器
 * 根据description配置决定显示哪些字段(年、月、日、时、分、秒)
 */
class CardTimestampItem(
    context: Context,
    cardField: BpmCardField
) : CardBaseItem(context, cardField) {

    /**
     * Every ":ss" and then any remaining "ss" are removed, so "yyyy-MM-dd HH:mm:ss" becomes
     * "yyyy-MM-dd HH:mm", and a null description falls back to "yyyy-MM-dd HH:mm". A lone "s" is
     * not removed, so a pattern such as "H:m:s" still keeps a seconds wheel.
     */
    private val pattern: String = cardField.description?.replace(":ss", "")?.replace("ss", "") ?: "yyyy-MM-dd HH:mm"
    /**
     * Holds the dialog from the latest showPicker call. The dismiss, Cancel and Confirm handlers
     * reach it through this field, and each new call replaces the reference.
     */
    private var dialog: Dialog? = null
    /**
     * Shared working value: createContentView seeds it from the field, showPicker reseeds it on
     * open, updateCalendar rewrites it from the wheels, and Confirm reads its time. It uses the
     * device's default time zone, so wheel values are local wall-clock times.
     */
    private val calendar: Calendar = Calendar.getInstance()

    // 根据输入形式描述配置显示哪些字段
    private var showYear = true
    private var showMonth = true
    private var showDay = true
    private var showHour = true
    private var showMinute = true
    /**
     * All six start true, but parsePattern replaces every one of them during init, so only the
     * pattern decides which wheels appear.
     */
    private var showSecond = true

    /**
     * Assigned in init after parsePattern. It formats every shown value and the confirmed text,
     * and it parses non-numeric stored values, so a stored text value must match the trimmed
     * pattern to be read back.
     */
    private val dateFormat: SimpleDateFormat

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below pattern and the show flags. Placed above them, parsePattern would read an unset
     * pattern, and the flags' "= true" initializers would then overwrite its results.
     */
    init {
        parsePattern()
        dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    }

    companion object

    /** Returns true when [value] is a numeric string <= 0 (invalid/no-date sentinel). */
    private fun isInvalidTimestamp(value: String?): Boolean {
        // Null and empty return false here; both callers test isNullOrEmpty themselves before this
        // check.
        if (value.isNullOrEmpty()) return false
        return try {
            value.toLong() <= 0L
        } catch (_: NumberFormatException) {
            // Text that is not a whole number, such as an already formatted date, is not treated
            // as the sentinel and is left for the pattern parse.
            false
        }
    }

    /**
     * Sets each show flag from case-sensitive substring tests on the pattern, matching
     * SimpleDateFormat's case-sensitive letters, so "MM" marks months while "mm" marks minutes.
     * With the default "yyyy-MM-dd HH:mm" every flag except showSecond becomes true, and
     * "yyyy-MM-dd" leaves all three time flags false.
     */
    private fun parsePattern() {
        var hasYear = false
        var hasMonth = false
        var hasDay = false
        var hasHour = false
        var hasMinute = false
        var hasSecond = false

        if (pattern.contains("yyyy") || pattern.contains("yy")) hasYear = true
        // Each single-letter test already covers its doubled form, so one occurrence of the letter
        // anywhere in the pattern turns the column on. This includes the 12-hour "h" form for
        // hours.
        if (pattern.contains("MM") || pattern.contains("M")) hasMonth = true
        if (pattern.contains("dd") || pattern.contains("d")) hasDay = true
        if (pattern.contains("HH") || pattern.contains("hh") || pattern.contains("H") || pattern.contains("h")) hasHour = true
        if (pattern.contains("mm") || pattern.contains("m")) hasMinute = true
        if (pattern.contains("ss") || pattern.contains("s")) hasSecond = true

        showYear = hasYear
        showMonth = hasMonth
        showDay = hasDay
        showHour = hasHour
        showMinute = hasMinute
        showSecond = hasSecond
    }

    /**
     * In view mode this returns the read-only text from createValueView. Otherwise it builds a
     * tappable field that shows the formatted value, or the placeholder as a hint when the value
     * is empty or a non-positive number, and that opens the wheel picker on tap.
     */
    override fun createContentView(): View {
        if (isViewMode()) {
            return createValueView()
        }
        val valueText = TextView(context).apply {
            textSize = 14f
            background = CardBaseItem.fieldBackground(context, cardField.clickable)
            if (!isViewMode()) {
                minHeight = CardBaseItem.minRowHeight(context)
            }
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true

            // The calendar icon is looked up by resource name at run time and drawn 16dp square at
            // the end of the text, with an 8dp gap.
            val iconResId = context.resources.getIdentifier("bpm_ic_calendar", "drawable", context.packageName)
            val drawable = context.resources.getDrawable(iconResId, context.theme)
            val iconSize = BpmCardUtils.dpToPx(context, 16f)
            drawable.setBounds(0, 0, iconSize, iconSize)
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            compoundDrawablePadding = BpmCardUtils.dpToPx(context, 8f)

            val padding = BpmCardUtils.dpToPx(context, 8f)
            val padVertical = BpmCardUtils.dpToPx(context, 6f)
            setPadding(padding, padVertical, padding, padVertical)

            // 设置初始值
            val value = cardField.value
            val placeholder = cardField.placeholder

            // Values that are null, empty or a number at or below zero skip parsing and fall to
            // the placeholder branch, so "0" and "-1" show the hint instead of a formatted
            // instant.
            if (!value.isNullOrEmpty() && !isInvalidTimestamp(value)) {
                try {
                    // Numeric text is read as epoch milliseconds. Only a NumberFormatException
                    // sends the value to the pattern parse, so text such as a formatted date
                    // reaches dateFormat.parse.
                    val date: Date = try {
                        val timestamp = value.toLong()
                        Date(timestamp)
                    } catch (e: NumberFormatException) {
                        dateFormat.parse(value)
                    }
                    // Seeding the shared calendar here keeps it matched to the displayed value
                    // until showPicker reseeds it from cardField.value on open.
                    calendar.time = date
                    // Re-formatting through the trimmed pattern means an instant stored with
                    // seconds is shown without them when the description ended in ":ss".
                    text = dateFormat.format(date)
                } catch (e: Exception) {
                    // A parse failure leaves the field blank with no hint, unlike the empty-value
                    // branch below, which shows the placeholder.
                    text = ""
                }
            } else if (!placeholder.isNullOrEmpty()) {
                hint = placeholder
                setHintTextColor(themeColor(R.color.bpm_gray))
            } else {
                text = ""
            }

            // Only clickable fields react. The tap takes focus, switches to the focused
            // background, tells the card view which field is active and opens the picker; the
            // dialog's dismiss listener later restores the normal background and clears focus.
            setOnClickListener {
                if (cardField.clickable) {
                    it.requestFocus()
                    it.background = CardBaseItem.focusedBackground(context)
                    cardView?.onFocusChanged(it)
                    showPicker(this)
                }
            }
        }
        return valueText
    }

    /**
     * Reports false: the field built above is a plain TextView, so its value changes only through
     * the picker dialog.
     */
    fun isInlineEditable(): Boolean = false

    /**
     * Read-only rendering uses the same numeric-or-pattern parse as the editable field. Empty,
     * non-positive and unparseable values all show "--", and the card's valueStyle is applied
     * after the defaults set here.
     */
    override fun createValueView(): TextView {
        val valueText = TextView(context)
        val value = cardField.value
        if (!value.isNullOrEmpty() && !isInvalidTimestamp(value)) {
            try {
                val date: Date = try {
                    val timestamp = value.toLong()
                    Date(timestamp)
                } catch (e: NumberFormatException) {
                    dateFormat.parse(value)
                }
                valueText.text = dateFormat.format(date)
            } catch (e: Exception) {
                // Any parse error, including text that does not match the pattern, shows "--" just
                // like an empty value.
                valueText.text = "--"
            }
        } else {
            valueText.text = "--"
        }
        valueText.textSize = 14f
        valueText.gravity = Gravity.CENTER_VERTICAL
        valueText.background = null
        val padding = BpmCardUtils.dpToPx(context, 8f)
        valueText.setPadding(padding, 0, padding, 0)
        applyTextStyle(valueText, cardField.valueStyle)
        return valueText
    }

    /**
     * Returns the number of days in a 1-based month, e.g. (2024, 2) gives 29 and (2023, 4) gives
     * 30. clear() resets the day to 1 first; without it, today's day of the month would stay, and
     * a 31 set into February would roll over into March and report 31.
     */
    private fun getMaxDayOfMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month - 1)  // Calendar.MONTH is 0-based
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * Produces "01" up to the month's last day, so a 30-day month yields 30 entries. The zero
     * padding matches the "%02d" lookup the day wheel uses to find its starting index.
     */
    private fun buildDayList(year: Int, month: Int): List<String> {
        val dayList = ArrayList<String>()
        val maxDay = getMaxDayOfMonth(year, month)
        for (i in 1..maxDay) {
            dayList.add(String.format("%02d", i))
        }
        return dayList
    }

    /**
     * Gives 24 entries, "00" to "23", matching the HOUR_OF_DAY slot in the picker even when the
     * pattern uses a 12-hour "h".
     */
    private fun buildHourList(): List<String> {
        val hourList = ArrayList<String>()
        for (i in 0..23) {
            hourList.add(String.format("%02d", i))
        }
        return hourList
    }

    /**
     * Gives sixty entries, "00" to "59", padded to match the "%02d" index lookup in showPicker.
     */
    private fun buildMinuteList(): List<String> {
        val minuteList = ArrayList<String>()
        for (i in 0..59) {
            minuteList.add(String.format("%02d", i))
        }
        return minuteList
    }

    /**
     * Entries "01" to "12" are 1-based, like slot 1 of the picker's value array; updateCalendar
     * subtracts one for Calendar.MONTH.
     */
    private fun buildMonthList(): List<String> {
        val monthList = ArrayList<String>()
        for (i in 1..12) {
            monthList.add(String.format("%02d", i))
        }
        return monthList
    }

    /**
     * The same sixty padded entries as the minute list, used by the seconds wheel when the pattern
     * keeps an "s".
     */
    private fun buildSecondList(): List<String> {
        val secondList = ArrayList<String>()
        for (i in 0..59) {
            secondList.add(String.format("%02d", i))
        }
        return secondList
    }

    /**
     * Lists every year from 1950 to 2150 inclusive, 201 entries, without padding, so the year
     * wheel finds its start with toString instead of "%02d".
     */
    private fun buildYearList(currentYear: Int): List<String> {
        val yearList = ArrayList<String>()
        val startYear = 1950
        val endYear = 2150
        for (i in startYear..endYear) {
            yearList.add(i.toString())
        }
        return yearList
    }

    /** Updates the internal calendar from the current wheel selection values. */
    private fun updateCalendar(vals: IntArray) {
        // Month in vals is 1-based and is turned into Calendar's 0-based MONTH here. Calendar is
        // lenient by default, so the day is capped at the month's last day to keep it in the
        // selected month: day 31 in a 30-day month becomes day 30. MILLISECOND is never set, so the
        // milliseconds of the time the dialog opened with carry into the confirmed value. All six
        // slots are written every time, so columns hidden by the pattern keep whatever value the
        // dialog started with.
        calendar.set(vals[0], vals[1] - 1, minOf(vals[2], getMaxDayOfMonth(vals[0], vals[1])),
            vals[3], vals[4], vals[5])
    }

    /**
     * Builds and shows a full-screen translucent dialog. A weighted empty view fills the top and
     * cancels on tap, and a rounded sheet at the bottom holds a Cancel / title / Confirm header
     * above one scrolling wheel per shown field. Every wheel writes into the local currentValues
     * array and calls updateCalendar, which is how Confirm sees the selection. The suppression
     * covers the no-argument Handler constructor used for snapping.
     */
    @Suppress("DEPRECATION")
    private fun showPicker(valueText: TextView) {
        // The translucent no-title theme, the MATCH_PARENT window layout and the zero decor
        // padding let the root layout cover the whole screen, so the top spacer can catch taps
        // anywhere above the sheet.
        dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setCancelable(true)
        }
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Runs on every dismissal, whether by Cancel, Confirm, back or an outside tap. It restores
        // the unfocused field background and drops focus.
        dialog?.setOnDismissListener {
            valueText.background = CardBaseItem.fieldBackground(context, cardField.clickable)
            valueText.clearFocus()
        }
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.setPadding(0, 0, 0, 0)
        }

        // Root container
        val dialogView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Top spacer - clicks dismiss dialog
        val topSpaceLp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1f
        )

        // Height 0 with weight 1 makes this view take all the space the sheet does not use, which
        // pushes the sheet to the bottom of the screen. Tapping it dismisses without saving.
        val space = View(context).apply {
            layoutParams = topSpaceLp
            setOnClickListener {
                // Cancel: dismiss and reset background
                dialog?.dismiss()
                valueText.background = CardBaseItem.fieldBackground(context, cardField.clickable)
            }
        }
        dialogView.addView(space)

        // Picker container at the bottom
        val pickerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val shadow = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                // Corner radii come in x/y pairs clockwise from top-left, so only the two top
                // corners are rounded by 12dp and the bottom edge stays square.
                cornerRadii = floatArrayOf(
                    BpmCardUtils.dpToPx(context, 12f).toFloat(),
                    BpmCardUtils.dpToPx(context, 12f).toFloat(),
                    BpmCardUtils.dpToPx(context, 12f).toFloat(),
                    BpmCardUtils.dpToPx(context, 12f).toFloat(),
                    0f, 0f, 0f, 0f
                )
                setColor(themeColor(R.color.bpm_dialog_bg))
            }
            background = shadow
            setPadding(0, 0, 0, 0)
        }

        // Header row: Cancel | title | Confirm
        val headerView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BpmCardUtils.dpToPx(context, 56f)
            )
            setPadding(BpmCardUtils.dpToPx(context, 16f), 0, BpmCardUtils.dpToPx(context, 16f), 0)
        }

        // Cancel button
        val cancelBtn = TextView(context).apply {
            text = formatString(R.string.bpm_action_cancel)
            textSize = 16f
            setTextColor(themeColor(R.color.bpm_dark_gray))
            setPadding(0, 0, BpmCardUtils.dpToPx(context, 20f), 0)
            isClickable = true
            // Cancel only dismisses; cardField.value and the cache stay as they were, even though
            // the wheels may already have moved the shared calendar.
            setOnClickListener {
                dialog?.dismiss()
                valueText.background = CardBaseItem.fieldBackground(context, cardField.clickable)
            }
        }
        headerView.addView(cancelBtn)

        // Title (centered)
        val titleView = TextView(context).apply {
            text = formatString(R.string.bpm_please_select)
            textSize = 16f
            setTextColor(themeColor(R.color.bpm_black))
            gravity = Gravity.CENTER
        }
        // Zero width with weight 1 gives the title all the space left between Cancel and Confirm,
        // and its CENTER gravity places the text in the middle of that space.
        headerView.addView(titleView, LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        ))

        // Confirm button
        val confirmBtn = TextView(context).apply {
            text = formatString(R.string.bpm_action_confirm)
            textSize = 16f
            setTextColor(themeColor(R.color.bpm_green))
            setPadding(BpmCardUtils.dpToPx(context, 20f), 0, 0, 0)
            // Its click handler is attached near the end of this method, once the wheels and
            // calendar state exist.
            isClickable = true
        }
        headerView.addView(confirmBtn)

        pickerContainer.addView(headerView)

        // Picker content
        val pickerContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Parse value to Calendar
        val value = cardField.value
        // Reseeds the calendar from the stored value each time the dialog opens, so the wheels
        // start at the saved value and not at the last unconfirmed selection. An empty, zero,
        // negative or unparseable value starts them at the current time.
        if (!value.isNullOrEmpty()) {
            try {
                val date: Date = try {
                    val timestamp = value.toLong()
                    if (timestamp <= 0L) Date() else Date(timestamp)
                } catch (e: NumberFormatException) {
                    dateFormat.parse(value)
                }
                calendar.time = date
            } catch (e: Exception) {
                calendar.time = Date()
            }
        } else {
            calendar.time = Date()
        }

        // Current values stored in calendar format
        // Index: 0=year, 1=month, 2=day, 3=hour, 4=minute, 5=second
        val currentValues = intArrayOf(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND)
        )

        // Store selected text views for click and scroll listeners
        var selectedYearTextView: TextView? = null
        // These hold each wheel's highlighted item, so the next tap or scroll can grey it out
        // before turning the new one black. Like currentValues, they are locals captured by the
        // listeners, so each dialog gets its own set.
        var selectedMonthTextView: TextView? = null
        var selectedDayTextView: TextView? = null
        var selectedHourTextView: TextView? = null
        var selectedMinuteTextView: TextView? = null
        var selectedSecondTextView: TextView? = null

        // Two sections: date section and time section
        val pickerRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        pickerRow.setPadding(BpmCardUtils.dpToPx(context, 16f), 0, BpmCardUtils.dpToPx(context, 16f), 0)

        // Date section - 父容器，宽高固定，不随子元素变化
        val dateSection = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 设置固定宽度，避免随子元素变化
            val dateSectionLp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            dateSectionLp.weight = 1f
            layoutParams = dateSectionLp
        }

        // Time section - 父容器，宽高固定，不随子元素变化
        val timeSection = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 设置固定宽度，避免随子元素变化
            val timeSectionLp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            timeSectionLp.weight = 1f
            layoutParams = timeSectionLp
        }

        // 决定是显示一列还是两列（日期与时间模式各自独立判断）
        val hasDate = showYear || showMonth || showDay
        val hasTime = showHour || showMinute || showSecond

        // Date-level fields: year, month, day
        // Time-level fields: hour, minute, second
        // Each section is weighted by the number of its visible fields
        val dateFieldCount = (if (showYear) 1 else 0) + (if (showMonth) 1 else 0) + (if (showDay) 1 else 0)
        val timeFieldCount = (if (showHour) 1 else 0) + (if (showMinute) 1 else 0) + (if (showSecond) 1 else 0)
        // With the default pattern the date section gets weight 3 and the time section weight 2,
        // so the date wheels take three fifths of the row. maxOf keeps an empty section at weight
        // 1, but such a section is never added to the row below.
        val dateFlex = maxOf(1, dateFieldCount)
        val timeFlex = maxOf(1, timeFieldCount)

        // 更新父容器的权重
        dateSection.layoutParams = (dateSection.layoutParams as LinearLayout.LayoutParams).apply {
            // Replaces the placeholder weight of 1 set when the section was created.
            weight = dateFlex.toFloat()
        }
        timeSection.layoutParams = (timeSection.layoutParams as LinearLayout.LayoutParams).apply {
            weight = timeFlex.toFloat()
        }

        // Date section
        if (hasDate) {
            // Each shown date field adds an equal-weight column to this row in year, month, day
            // order, whatever order the pattern uses.
            val dateRowView = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }

            if (showYear) {
                val yearList = buildYearList(currentValues[0])
                // The window is five items tall at 48dp per item, and the two spacer items above
                // and below the list let the first and last entries reach the centre row.
                val wheelHeight = minOf(11, 5) * BpmCardUtils.dpToPx(context, 48f)
                val itemHeight = BpmCardUtils.dpToPx(context, 48f)
                val yearColumn = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
                val foundYearIdx = yearList.indexOf(currentValues[0].toString())
                // A year outside 1950 to 2150 is not in the list, so the wheel starts at index 5
                // (1955). Slot 0 is then overwritten with that year when the item loop reaches it.
                val yearIdx = if (foundYearIdx == -1) 5 else foundYearIdx
                // Top spacers so the first item can sit in the middle
                for (i in 0 until 2) {
                    val topSpacer = View(context)
                    topSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    yearColumn.addView(topSpacer)
                }
                val yearScrollView = ScrollView(context).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    // 设置 yearColumn 的权重，作为 dateRowView 的子列
                    layoutParams = LinearLayout.LayoutParams(0, wheelHeight).apply { weight = 1f }
                }
                // All 201 year items are created up front and kept here, so the scroll listener
                // can recolour an item by index.
                val yearItems = arrayOfNulls<TextView>(yearList.size)
                for (i in yearList.indices) {
                    val yearValue = yearList[i]
                    val yearItem = TextView(context).apply {
                        text = yearValue
                        textSize = 16f
                        setTextColor(themeColor(R.color.bpm_gray))
                        gravity = Gravity.CENTER
                        height = itemHeight
                        setPadding(0, 0, 0, 0)
                    }
                    // A tap selects the year directly: it recolours the old and new items, scrolls
                    // the item into the centre row and pushes the slots into the calendar.
                    yearItem.setOnClickListener {
                        currentValues[0] = yearValue.toInt()
                        selectedYearTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        yearItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedYearTextView = yearItem
                        // With two spacers above, scrollY = i * itemHeight puts item i in the
                        // middle of the five-row window.
                        yearScrollView.smoothScrollTo(0, i * itemHeight)
                        updateCalendar(currentValues)
                    }
                    // Marks the starting item while building, so the highlight and slot 0 are set
                    // before the first scroll event.
                    if (i == yearIdx) {
                        yearItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedYearTextView = yearItem
                        currentValues[0] = yearValue.toInt()
                    }
                    yearColumn.addView(yearItem)
                    yearItems[i] = yearItem
                }
                // Bottom spacers so the last item can sit in the middle
                for (i in 0 until 2) {
                    val bottomSpacer = View(context)
                    bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    yearColumn.addView(bottomSpacer)
                }
                // Select the item nearest to the middle while scrolling
                yearScrollView.viewTreeObserver.addOnScrollChangedListener {
                    // Adding half an item rounds to the nearest item. With itemHeight 144px,
                    // scrollY 300 gives (300 + 72) / 144 = 2, selecting the third year; the range
                    // check ignores positions past the last item.
                    val index = (yearScrollView.scrollY + itemHeight / 2) / itemHeight
                    if (index >= 0 && index < yearItems.size) {
                        currentValues[0] = yearList[index].toInt()
                        selectedYearTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        yearItems[index]?.setTextColor(themeColor(R.color.bpm_black))
                        selectedYearTextView = yearItems[index]
                        updateCalendar(currentValues)
                    }
                }
                // Snap to nearest item after the finger is lifted
                val scrollHandler = Handler()
                val snapRunnable = Runnable {
                    // Rounds to the nearest multiple of itemHeight. scrollY 300 with itemHeight
                    // 144 gives round(2.08) = 2, so the view scrolls to 288 and item 2 lines up
                    // exactly in the centre row.
                    yearScrollView.scrollTo(0, Math.round(yearScrollView.scrollY.toFloat() / itemHeight) * itemHeight)
                }
                // Every touch event cancels a pending snap, and lifting or cancelling schedules a
                // new one 100 ms later. Returning false leaves the event to the ScrollView, so
                // dragging and flinging still work.
                yearScrollView.setOnTouchListener { _, event ->
                    scrollHandler.removeCallbacks(snapRunnable)
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollHandler.postDelayed(snapRunnable, 100L)
                    }
                    false
                }
                yearScrollView.addView(yearColumn)
                dateRowView.addView(yearScrollView)
                if (yearIdx >= 0) {
                    val targetY = maxOf(0, yearIdx * itemHeight)
                    // Posting defers the initial scroll until after the dialog lays out. Before
                    // then the column has no measured height, and ScrollView would clamp the
                    // scroll to 0.
                    yearScrollView.post { yearScrollView.scrollTo(0, targetY) }
                }
            }
            // The month column uses the same mechanics as the year wheel, over the twelve padded
            // entries, writing slot 1.
            if (showMonth) {
                val monthList = buildMonthList()
                val wheelHeight = minOf(12, 5) * BpmCardUtils.dpToPx(context, 48f)
                val itemHeight = BpmCardUtils.dpToPx(context, 48f)
                val monthColumn = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
                // Slot 1 is already 1-based, so month 3 looks up "03" and finds it at index 2.
                var monthIdx = monthList.indexOf(String.format("%02d", currentValues[1]))
                if (monthIdx == -1) monthIdx = 0
                for (i in 0 until 2) {
                    val topSpacer = View(context)
                    topSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    monthColumn.addView(topSpacer)
                }
                val monthScrollView = ScrollView(context).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    // 设置 monthColumn 的权重，作为 dateRowView 的子列
                    layoutParams = LinearLayout.LayoutParams(0, wheelHeight).apply { weight = 1f }
                }
                val monthItems = arrayOfNulls<TextView>(monthList.size)
                for (i in monthList.indices) {
                    val monthValue = monthList[i]
                    val monthItem = TextView(context).apply {
                        text = monthValue
                        textSize = 16f
                        setTextColor(themeColor(R.color.bpm_gray))
                        gravity = Gravity.CENTER
                        height = itemHeight
                        setPadding(0, 0, 0, 0)
                    }
                    monthItem.setOnClickListener {
                        currentValues[1] = monthValue.toInt()
                        selectedMonthTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        monthItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedMonthTextView = monthItem
                        monthScrollView.smoothScrollTo(0, i * itemHeight)
                        updateCalendar(currentValues)
                    }
                    if (i == monthIdx) {
                        monthItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedMonthTextView = monthItem
                        currentValues[1] = monthValue.toInt()
                    }
                    monthColumn.addView(monthItem)
                    monthItems[i] = monthItem
                }
                for (i in 0 until 2) {
                    val bottomSpacer = View(context)
                    bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    monthColumn.addView(bottomSpacer)
                }
                monthScrollView.viewTreeObserver.addOnScrollChangedListener {
                    val index = (monthScrollView.scrollY + itemHeight / 2) / itemHeight
                    if (index >= 0 && index < monthItems.size) {
                        currentValues[1] = monthList[index].toInt()
                        selectedMonthTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        monthItems[index]?.setTextColor(themeColor(R.color.bpm_black))
                        selectedMonthTextView = monthItems[index]
                        updateCalendar(currentValues)
                    }
                }
                // Each column owns its own Handler and snap runnable, so removeCallbacks in one
                // column's touch listener never cancels another column's pending snap.
                val scrollHandler = Handler()
                val snapRunnable = Runnable {
                    monthScrollView.scrollTo(0, Math.round(monthScrollView.scrollY.toFloat() / itemHeight) * itemHeight)
                }
                monthScrollView.setOnTouchListener { _, event ->
                    scrollHandler.removeCallbacks(snapRunnable)
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollHandler.postDelayed(snapRunnable, 100L)
                    }
                    false
                }
                monthScrollView.addView(monthColumn)
                dateRowView.addView(monthScrollView)
                if (monthIdx >= 0) {
                    val targetY = maxOf(0, monthIdx * itemHeight)
                    monthScrollView.post { monthScrollView.scrollTo(0, targetY) }
                }
            }
            // The day list is sized once from the year and month slots as they stand here, e.g. 29
            // entries for a leap-year February. Later year or month changes do not rebuild this
            // column.
            if (showDay) {
                val dayList = buildDayList(currentValues[0], currentValues[1])
                val wheelHeight = minOf(dayList.size, 5) * BpmCardUtils.dpToPx(context, 48f)
                val itemHeight = BpmCardUtils.dpToPx(context, 48f)
                val dayColumn = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
                // The list starts at "01", so day d sits at index d - 1; a day not found falls
                // back to the first entry.
                var dayIdx = dayList.indexOf(String.format("%02d", currentValues[2]))
                if (dayIdx == -1) dayIdx = 0
                for (i in 0 until 2) {
                    val topSpacer = View(context)
                    topSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    dayColumn.addView(topSpacer)
                }
                val dayScrollView = ScrollView(context).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    // 设置 dayColumn 的权重，作为 dateRowView 的子列
                    layoutParams = LinearLayout.LayoutParams(0, wheelHeight).apply { weight = 1f }
                }
                val dayItems = arrayOfNulls<TextView>(dayList.size)
                for (i in dayList.indices) {
                    val dayValue = dayList[i]
                    val dayItem = TextView(context).apply {
                        text = dayValue
                        textSize = 16f
                        setTextColor(themeColor(R.color.bpm_gray))
                        gravity = Gravity.CENTER
                        height = itemHeight
                        setPadding(0, 0, 0, 0)
                    }
                    dayItem.setOnClickListener {
                        currentValues[2] = dayValue.toInt()
                        selectedDayTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        dayItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedDayTextView = dayItem
                        dayScrollView.smoothScrollTo(0, i * itemHeight)
                        updateCalendar(currentValues)
                    }
                    if (i == dayIdx) {
                        dayItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedDayTextView = dayItem
                        currentValues[2] = dayValue.toInt()
                    }
                    dayColumn.addView(dayItem)
                    dayItems[i] = dayItem
                }
                for (i in 0 until 2) {
                    val bottomSpacer = View(context)
                    bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    dayColumn.addView(bottomSpacer)
                }
                dayScrollView.viewTreeObserver.addOnScrollChangedListener {
                    val index = (dayScrollView.scrollY + itemHeight / 2) / itemHeight
                    if (index >= 0 && index < dayItems.size) {
                        currentValues[2] = dayList[index].toInt()
                        selectedDayTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        dayItems[index]?.setTextColor(themeColor(R.color.bpm_black))
                        selectedDayTextView = dayItems[index]
                        updateCalendar(currentValues)
                    }
                }
                val scrollHandler = Handler()
                val snapRunnable = Runnable {
                    dayScrollView.scrollTo(0, Math.round(dayScrollView.scrollY.toFloat() / itemHeight) * itemHeight)
                }
                dayScrollView.setOnTouchListener { _, event ->
                    scrollHandler.removeCallbacks(snapRunnable)
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollHandler.postDelayed(snapRunnable, 100L)
                    }
                    false
                }
                dayScrollView.addView(dayColumn)
                dateRowView.addView(dayScrollView)
                if (dayIdx >= 0) {
                    val targetY = maxOf(0, dayIdx * itemHeight)
                    dayScrollView.post { dayScrollView.scrollTo(0, targetY) }
                }
            }

            // 将 dateRowView 作为子元素加入到 dateSection 父容器
            dateSection.addView(dateRowView)
        }

        // Time section
        if (hasTime) {
            // 创建 timeRowView 容纳时间列，使时间列在 timeSection 父容器内布局
            val timeRowView = LinearLayout(context).apply {
                // The time columns are built the same way as the date wheels, adding hour, minute
                // and second from left to right.
                orientation = LinearLayout.HORIZONTAL
            }

            if (showHour) {
                val hourList = buildHourList()
                // Every list here is longer than five, so minOf caps each window at five visible
                // rows.
                val wheelHeight = minOf(hourList.size, 5) * BpmCardUtils.dpToPx(context, 48f)
                val itemHeight = BpmCardUtils.dpToPx(context, 48f)
                val hourColumn = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
                // Slot 3 holds HOUR_OF_DAY, 0 to 23, and the list starts at "00", so hour 9 is
                // "09" at index 9.
                var hourIdx = hourList.indexOf(String.format("%02d", currentValues[3]))
                if (hourIdx == -1) hourIdx = 0
                for (i in 0 until 2) {
                    val topSpacer = View(context)
                    topSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    hourColumn.addView(topSpacer)
                }
                val hourScrollView = ScrollView(context).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    // 设置 hourColumn 的权重，作为 timeRowView 的子列
                    layoutParams = LinearLayout.LayoutParams(0, wheelHeight).apply { weight = 1f }
                }
                val hourItems = arrayOfNulls<TextView>(hourList.size)
                for (i in hourList.indices) {
                    val hourValue = hourList[i]
                    val hourItem = TextView(context).apply {
                        text = hourValue
                        textSize = 16f
                        setTextColor(themeColor(R.color.bpm_gray))
                        gravity = Gravity.CENTER
                        height = itemHeight
                        setPadding(0, 0, 0, 0)
                    }
                    hourItem.setOnClickListener {
                        currentValues[3] = hourValue.toInt()
                        selectedHourTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        hourItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedHourTextView = hourItem
                        hourScrollView.smoothScrollTo(0, i * itemHeight)
                        updateCalendar(currentValues)
                    }
                    if (i == hourIdx) {
                        hourItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedHourTextView = hourItem
                        currentValues[3] = hourValue.toInt()
                    }
                    hourColumn.addView(hourItem)
                    hourItems[i] = hourItem
                }
                for (i in 0 until 2) {
                    val bottomSpacer = View(context)
                    bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    hourColumn.addView(bottomSpacer)
                }
                hourScrollView.viewTreeObserver.addOnScrollChangedListener {
                    val index = (hourScrollView.scrollY + itemHeight / 2) / itemHeight
                    if (index >= 0 && index < hourItems.size) {
                        currentValues[3] = hourList[index].toInt()
                        selectedHourTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        hourItems[index]?.setTextColor(themeColor(R.color.bpm_black))
                        selectedHourTextView = hourItems[index]
                        updateCalendar(currentValues)
                    }
                }
                val scrollHandler = Handler()
                val snapRunnable = Runnable {
                    hourScrollView.scrollTo(0, Math.round(hourScrollView.scrollY.toFloat() / itemHeight) * itemHeight)
                }
                hourScrollView.setOnTouchListener { _, event ->
                    scrollHandler.removeCallbacks(snapRunnable)
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollHandler.postDelayed(snapRunnable, 100L)
                    }
                    false
                }
                hourScrollView.addView(hourColumn)
                timeRowView.addView(hourScrollView)
                if (hourIdx >= 0) {
                    val targetY = maxOf(0, hourIdx * itemHeight)
                    hourScrollView.post { hourScrollView.scrollTo(0, targetY) }
                }
            }
            if (showMinute) {
                val minuteList = buildMinuteList()
                val wheelHeight = minOf(minuteList.size, 5) * BpmCardUtils.dpToPx(context, 48f)
                val itemHeight = BpmCardUtils.dpToPx(context, 48f)
                val minuteColumn = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
                // Minute m is found at index m, because the list starts at "00".
                var minuteIdx = minuteList.indexOf(String.format("%02d", currentValues[4]))
                if (minuteIdx == -1) minuteIdx = 0
                for (i in 0 until 2) {
                    val topSpacer = View(context)
                    topSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    minuteColumn.addView(topSpacer)
                }
                val minuteScrollView = ScrollView(context).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    // 设置 minuteColumn 的权重，作为 timeRowView 的子列
                    layoutParams = LinearLayout.LayoutParams(0, wheelHeight).apply { weight = 1f }
                }
                val minuteItems = arrayOfNulls<TextView>(minuteList.size)
                for (i in minuteList.indices) {
                    val minuteValue = minuteList[i]
                    val minuteItem = TextView(context).apply {
                        text = minuteValue
                        textSize = 16f
                        setTextColor(themeColor(R.color.bpm_gray))
                        gravity = Gravity.CENTER
                        height = itemHeight
                        setPadding(0, 0, 0, 0)
                    }
                    minuteItem.setOnClickListener {
                        currentValues[4] = minuteValue.toInt()
                        selectedMinuteTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        minuteItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedMinuteTextView = minuteItem
                        minuteScrollView.smoothScrollTo(0, i * itemHeight)
                        updateCalendar(currentValues)
                    }
                    if (i == minuteIdx) {
                        minuteItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedMinuteTextView = minuteItem
                        currentValues[4] = minuteValue.toInt()
                    }
                    minuteColumn.addView(minuteItem)
                    minuteItems[i] = minuteItem
                }
                for (i in 0 until 2) {
                    val bottomSpacer = View(context)
                    bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    minuteColumn.addView(bottomSpacer)
                }
                minuteScrollView.viewTreeObserver.addOnScrollChangedListener {
                    val index = (minuteScrollView.scrollY + itemHeight / 2) / itemHeight
                    if (index >= 0 && index < minuteItems.size) {
                        currentValues[4] = minuteList[index].toInt()
                        selectedMinuteTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        minuteItems[index]?.setTextColor(themeColor(R.color.bpm_black))
                        selectedMinuteTextView = minuteItems[index]
                        updateCalendar(currentValues)
                    }
                }
                val scrollHandler = Handler()
                val snapRunnable = Runnable {
                    minuteScrollView.scrollTo(0, Math.round(minuteScrollView.scrollY.toFloat() / itemHeight) * itemHeight)
                }
                minuteScrollView.setOnTouchListener { _, event ->
                    scrollHandler.removeCallbacks(snapRunnable)
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollHandler.postDelayed(snapRunnable, 100L)
                    }
                    false
                }
                minuteScrollView.addView(minuteColumn)
                timeRowView.addView(minuteScrollView)
                if (minuteIdx >= 0) {
                    val targetY = maxOf(0, minuteIdx * itemHeight)
                    minuteScrollView.post { minuteScrollView.scrollTo(0, targetY) }
                }
            }
            // Only reached when the pattern still contains an "s" after the ":ss" and "ss"
            // removal, such as a single-letter "s".
            if (showSecond) {
                val secondList = buildSecondList()
                val wheelHeight = minOf(secondList.size, 5) * BpmCardUtils.dpToPx(context, 48f)
                val itemHeight = BpmCardUtils.dpToPx(context, 48f)
                val secondColumn = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                }
                var secondIdx = secondList.indexOf(String.format("%02d", currentValues[5]))
                if (secondIdx == -1) secondIdx = 0
                for (i in 0 until 2) {
                    val topSpacer = View(context)
                    topSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    secondColumn.addView(topSpacer)
                }
                val secondScrollView = ScrollView(context).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    isVerticalScrollBarEnabled = false
                    // 设置 secondColumn 的权重，作为 timeRowView 的子列
                    layoutParams = LinearLayout.LayoutParams(0, wheelHeight).apply { weight = 1f }
                }
                val secondItems = arrayOfNulls<TextView>(secondList.size)
                for (i in secondList.indices) {
                    val secondValue = secondList[i]
                    val secondItem = TextView(context).apply {
                        text = secondValue
                        textSize = 16f
                        setTextColor(themeColor(R.color.bpm_gray))
                        gravity = Gravity.CENTER
                        height = itemHeight
                        setPadding(0, 0, 0, 0)
                    }
                    secondItem.setOnClickListener {
                        currentValues[5] = secondValue.toInt()
                        selectedSecondTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        secondItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedSecondTextView = secondItem
                        secondScrollView.smoothScrollTo(0, i * itemHeight)
                        updateCalendar(currentValues)
                    }
                    if (i == secondIdx) {
                        secondItem.setTextColor(themeColor(R.color.bpm_black))
                        selectedSecondTextView = secondItem
                        currentValues[5] = secondValue.toInt()
                    }
                    secondColumn.addView(secondItem)
                    secondItems[i] = secondItem
                }
                for (i in 0 until 2) {
                    val bottomSpacer = View(context)
                    bottomSpacer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    secondColumn.addView(bottomSpacer)
                }
                secondScrollView.viewTreeObserver.addOnScrollChangedListener {
                    val index = (secondScrollView.scrollY + itemHeight / 2) / itemHeight
                    if (index >= 0 && index < secondItems.size) {
                        currentValues[5] = secondList[index].toInt()
                        selectedSecondTextView?.setTextColor(themeColor(R.color.bpm_gray))
                        secondItems[index]?.setTextColor(themeColor(R.color.bpm_black))
                        selectedSecondTextView = secondItems[index]
                        updateCalendar(currentValues)
                    }
                }
                val scrollHandler = Handler()
                val snapRunnable = Runnable {
                    secondScrollView.scrollTo(0, Math.round(secondScrollView.scrollY.toFloat() / itemHeight) * itemHeight)
                }
                secondScrollView.setOnTouchListener { _, event ->
                    scrollHandler.removeCallbacks(snapRunnable)
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scrollHandler.postDelayed(snapRunnable, 100L)
                    }
                    false
                }
                secondScrollView.addView(secondColumn)
                timeRowView.addView(secondScrollView)
                if (secondIdx >= 0) {
                    val targetY = maxOf(0, secondIdx * itemHeight)
                    secondScrollView.post { secondScrollView.scrollTo(0, targetY) }
                }
            }

            // 将 timeRowView 加入到 timeSection 父容器
            timeSection.addView(timeRowView)
        }

        // Single-column mode: only add non-empty section
        // Dual-column mode: add both sections
        if (hasDate && hasTime) {
            // Both sections share the row according to the field-count weights set above.
            pickerRow.addView(dateSection)
            pickerRow.addView(timeSection)
        } else if (hasDate) {
            // 只有一列，让 dateSection 撑满父容器宽度
            dateSection.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            pickerRow.addView(dateSection)
        } else if (hasTime) {
            // 只有一列，让 timeSection 撑满父容器宽度
            timeSection.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            pickerRow.addView(timeSection)
        }

        // If neither section has fields, pickerRow is added empty and the sheet shows only the
        // header.
        pickerContent.addView(pickerRow)
        pickerContainer.addView(pickerContent)

        // Confirm
        confirmBtn.setOnClickListener {
            // The confirmed instant comes from the shared calendar that the wheels updated. The
            // field text uses the pattern, while cardField.value gets the epoch milliseconds as a
            // decimal string, the form that createContentView and createValueView try first.
            valueText.text = dateFormat.format(calendar.time)
            val timestampValue = calendar.time.time.toString()
            cardField.value = timestampValue

            // The value is cached only when msgId is non-null, keyed by it and the field name.
            val boId = msgId
            if (boId != null) {
                BpmCardInputCacheManager.putValue(boId, cardField.name, timestampValue)
            }
            // Clears any validation error for this field before listeners are notified, then
            // dismisses; the dismiss listener also resets the background and focus.
            cardView?.clearError(cardField.name)
            notifyValueChanged()
            dialog?.dismiss()
            valueText.background = CardBaseItem.fieldBackground(context, cardField.clickable)
        }

        // The sheet is added after the spacer, so it sits below it at the bottom of the vertical
        // root.
        dialogView.addView(pickerContainer)

        // The content is set only after all wheels and listeners exist; show() then attaches and
        // lays it out, which lets the posted initial scrolls run.
        dialog?.setContentView(dialogView)
        dialog?.show()
    }
}

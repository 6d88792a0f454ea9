/*
 * Drives the search filter bar: the time chip, the file-type chip and the reset chip. Tapping the
 * time or file-type chip hides the keyboard and opens a shared option sheet. A picked option
 * becomes a new filter, copied from `currentFilter()`, which is passed to `onFilterChanged`; the
 * controller keeps no filter of its own. A custom time range goes out through `onPickCustomTime`.
 * The caller is expected to launch `createCalendarIntent()` and pass the result back to
 * `onCalendarResult`. `updateFilterViews` redraws the chips from whatever filter it is given.
 */
package com.alnedex.assistant.ui.search

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melvenix.client.databinding.FragmentAssistantSearchBinding
import com.melvenix.client.databinding.LayoutAssistantSearchFilterBarBinding
import com.ocrm.im.R
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.func.calendar.RangeCalendarActivity

/**
 * Reads the filter and keyword state through the supplied lambdas on each use, so the values are
 * always current rather than captured at construction.
 */
class AssistantSearchFilterController(
    private val fragment: Fragment,
    private val binding: FragmentAssistantSearchBinding,
    private val currentFilter: () -> AssistantSearchFilter,
    private val hasKeyword: () -> Boolean,
    private val timeFilterEnabled: Boolean,
    private val onFilterChanged: (AssistantSearchFilter) -> Unit,
    private val onPickCustomTime: () -> Unit,
) {
    private val filterBarBinding: LayoutAssistantSearchFilterBarBinding = binding.layoutSearchFilter
    /**
     * One sheet instance is reused for both the time options and the file-type options.
     */
    private val filterSheet = AssistantSearchFilterSheet()

    init {
        filterBarBinding.tvFilterTime.setOnClickListener { showTimeSheet() }
        filterBarBinding.tvFilterFileType.setOnClickListener { showFileTypeSheet() }
        filterBarBinding.tvFilterReset.setOnClickListener {
            val filter = currentFilter()
            // Reset fires `onFilterChanged` only when the filter differs from the default, so
            // tapping reset on a default filter does nothing.
            if (!filter.isDefaultFilter) {
                onFilterChanged(AssistantSearchFilter())
            }
        }
        updateFilterViews(currentFilter())
    }

    private fun dismissSheet() {
        filterSheet.hideSheet()
    }

    private fun showSheet(labels: ArrayList<Int>, onPicked: (Int) -> Unit) {
        // Returns silently when the fragment has no activity or the activity has no window, so a
        // tap during detach opens no sheet.
        val activity = fragment.activity ?: return
        val root = activity.window?.decorView ?: return
        filterSheet.showSheet(root, labels, onPicked)
    }

    private fun showFileTypeSheet() {
        KeyboardUtil.hideSoftInput(filterBarBinding.tvFilterFileType)
        val options = AssistantSearchFilter.fileTypeOptions
        // The sheet works with string resource ids, and the picked id is mapped back to an option
        // by `labelRes`. Two options that share a label would therefore resolve to the first
        // match.
        val labels = arrayListOf<Int>().apply { options.forEach { add(it.labelRes) } }
        showSheet(labels) { pickedId ->
            val typeId = options.find { it.labelRes == pickedId }?.id ?: return@showSheet
            AssistantSearchTracker.onFilterClick(fragment.getString(pickedId))
            onFilterChanged(currentFilter().copy(fileTypeId = typeId))
        }
    }

    private fun showTimeSheet() {
        KeyboardUtil.hideSoftInput(filterBarBinding.tvFilterTime)
        val labels = arrayListOf(
            R.string.search_filter_send_time_week,
            R.string.search_filter_send_time_month,
            R.string.search_filter_send_time_three_month,
            R.string.search_filter_send_time_half_year,
            R.string.search_filter_send_time_year,
            R.string.search_filter_send_time_customize,
        )
        showSheet(labels) { pickedId ->
            AssistantSearchTracker.onFilterClick(fragment.getString(pickedId))
            when (pickedId) {
                // Choosing customize leaves the filter unchanged here; only the tracking call
                // above has already run.
                R.string.search_filter_send_time_customize -> onPickCustomTime()
                else -> {
                    val preset = when (pickedId) {
                        R.string.search_filter_send_time_week -> AssistantSearchTimePreset.WEEK
                        R.string.search_filter_send_time_month -> AssistantSearchTimePreset.MONTH
                        R.string.search_filter_send_time_three_month -> AssistantSearchTimePreset.THREE_MONTH
                        R.string.search_filter_send_time_half_year -> AssistantSearchTimePreset.HALF_YEAR
                        R.string.search_filter_send_time_year -> AssistantSearchTimePreset.YEAR
                        else -> return@showSheet
                    }
                    // Zeroing the custom bounds stops a stale custom range from staying on a
                    // filter that now uses a preset.
                    onFilterChanged(
                        currentFilter().copy(
                            timePreset = preset,
                            customStartMs = 0L,
                            customEndMs = 0L,
                        ),
                    )
                }
            }
        }
    }

    fun onTabSelected(tab: AssistantSearchTab) {
        // The sheet is dismissed first so a sheet opened on the previous tab does not stay on
        // screen.
        dismissSheet()
        // ALL hides the whole bar, TASK shows it without the file-type chip, and FILE shows both
        // chips. Any other tab leaves the visibility as it was.
        when (tab) {
            AssistantSearchTab.ALL -> setFilterBarVisible(false)
            AssistantSearchTab.TASK -> {
                setFilterBarVisible(true)
                filterBarBinding.tvFilterFileType.visibility = View.GONE
            }
            AssistantSearchTab.FILE -> {
                setFilterBarVisible(true)
                filterBarBinding.tvFilterFileType.visibility = View.VISIBLE
            }
            else -> Unit
        }
        updateFilterViews(currentFilter())
    }

    fun createCalendarIntent(): Intent {
        val filter = currentFilter()
        return Intent(fragment.requireContext(), RangeCalendarActivity::class.java).apply {
            // Only when `isPresetSelected` is true is the filter's `timeRange` passed as the
            // calendar's initial start and end; otherwise the calendar opens with no range.
            if (filter.isPresetSelected) {
                val (startMs, endMs) = filter.timeRange
                putExtra(RangeCalendarActivity.START_TIME, startMs)
                putExtra(RangeCalendarActivity.END_TIME, endMs)
            }
            putExtra(
                RangeCalendarActivity.CALENDAR_STYLE,
                RangeCalendarActivity.CALENDAR_STYLE_ASSISTANT,
            )
            putExtra(RangeCalendarActivity.CLOSE_ON_CLICK_MASK, true)
        }
    }

    fun onCalendarResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        // The result is read from `START_DATE` and `END_DATE`, which are different keys from the
        // `START_TIME` and `END_TIME` sent in the intent; a missing key yields 0.
        val start = data.getLongExtra(RangeCalendarActivity.START_DATE, 0L)
        val end = data.getLongExtra(RangeCalendarActivity.END_DATE, 0L)
        // The range `1..end` rejects a missing start (0) and a reversed range, such as start 5
        // with end 3. Equal values, for a single day, are accepted.
        if (start in 1..end) {
            onFilterChanged(
                currentFilter().copy(
                    timePreset = AssistantSearchTimePreset.CUSTOM,
                    customStartMs = start,
                    customEndMs = end,
                ),
            )
        }
    }

    /**
     * Public counterpart of `dismissSheet`, with the same effect.
     */
    fun dismissDecorSheet() {
        filterSheet.hideSheet()
    }

    /**
     * Clears the sheet's remembered selection; it does not hide the sheet.
     */
    fun releaseSheet() {
        filterSheet.resetSelection()
    }

    /**
     * A selected chip gets the selected background and colour and a transparent end drawable. An
     * unselected chip shows the down chevron unless `showSelectedChevron` is false.
     */
    private fun bindChip(
        textView: TextView,
        text: String,
        selected: Boolean,
        showSelectedChevron: Boolean = true,
    ) {
        textView.text = text
        val ctx = textView.context
        if (selected) {
            textView.setBackgroundResource(R.drawable.bg_assistant_search_filter_chip_selected)
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.assistant_search_filter_chip_selected))
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.transparent,
                0,
            )
        } else {
            textView.setBackgroundResource(R.drawable.bg_assistant_search_filter_chip_normal)
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.v10_text_common_base_2))
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (showSelectedChevron) R.drawable.ic_tt_files_chevron_down else R.drawable.transparent,
                0,
            )
        }
    }

    private fun fileTypeLabel(filter: AssistantSearchFilter): String {
        // A null `fileTypeId` and an id not found among `fileTypeOptions` both fall back to the
        // generic product-type label.
        val selectedId = filter.fileTypeId ?: return fragment.getString(
            R.string.ai_assistant_history_search_filter_product_type,
        )
        val option = AssistantSearchFilter.fileTypeOptions.firstOrNull { it.id == selectedId }
        return fragment.getString(
            option?.labelRes ?: R.string.ai_assistant_history_search_filter_product_type,
        )
    }

    fun updateFilterViews(filter: AssistantSearchFilter) {
        // Without an explicit time, a keyword or file type search falls back to the half-year range
        val timeDefaultToHalfYear = timeFilterEnabled &&
            !filter.isPresetSelected &&
            (hasKeyword() || filter.hasFileTypeId)
        // Example: time filter enabled, no preset and keyword "abc" give the half-year label,
        // drawn unselected with no chevron. That way the implied default does not look like a user
        // choice.
        val timeLabel = if (timeDefaultToHalfYear) {
            fragment.getString(R.string.search_filter_send_time_half_year)
        } else {
            describeTime(fragment.requireContext(), filter)
        }
        bindChip(
            filterBarBinding.tvFilterTime,
            timeLabel,
            filter.isPresetSelected,
            showSelectedChevron = !timeDefaultToHalfYear,
        )
        bindChip(
            filterBarBinding.tvFilterFileType,
            fileTypeLabel(filter),
            filter.hasFileTypeId,
        )
        // The reset chip is disabled and dimmed to 0.4 alpha exactly when the filter is already
        // the default.
        filterBarBinding.tvFilterReset.isEnabled = !filter.isDefaultFilter
        filterBarBinding.tvFilterReset.alpha = if (filter.isDefaultFilter) 0.4f else 1f
    }

    fun setFilterBarVisible(visible: Boolean) {
        filterBarBinding.root.visibility = if (visible) View.VISIBLE else View.GONE
        // Hiding the bar also dismisses any open sheet, so no sheet is left over a hidden chip.
        if (!visible) {
            dismissSheet()
        }
    }

    companion object {
        /**
         * Maps each time preset to its label. For DEFAULT, `defaultToHalfYear` picks between the
         * half-year label and the generic time label; `updateFilterViews` does not pass it and
         * decides the half-year case itself.
         */
        fun describeTime(
            context: android.content.Context,
            filter: AssistantSearchFilter,
            defaultToHalfYear: Boolean = false,
        ): String = when (filter.timePreset) {
            AssistantSearchTimePreset.DEFAULT -> context.getString(
                if (defaultToHalfYear) {
                    R.string.search_filter_send_time_half_year
                } else {
                    R.string.search_type_group_time
                },
            )
            AssistantSearchTimePreset.WEEK -> context.getString(R.string.search_filter_send_time_week)
            AssistantSearchTimePreset.MONTH -> context.getString(R.string.search_filter_send_time_month)
            AssistantSearchTimePreset.THREE_MONTH -> {
                context.getString(R.string.search_filter_send_time_three_month)
            }
            AssistantSearchTimePreset.HALF_YEAR -> context.getString(
                R.string.search_filter_send_time_half_year,
            )
            AssistantSearchTimePreset.YEAR -> context.getString(R.string.search_filter_send_time_year)
            AssistantSearchTimePreset.CUSTOM -> {
                val start = AssistantSearchFilter.formatDate(filter.customStartMs)
                val end = AssistantSearchFilter.formatDate(filter.customEndMs)
                // When both bounds format to the same text, as with a single-day range, one date
                // is shown instead of "start-end".
                if (start == end) start else "$start-$end"
            }
        }
    }
}

/*
 * Hosts a search bar, a filter-tab row and a second row, and keeps the tab row and second row
 * hidden. Typed text is trimmed and reported through onSearchQueryChanged only when it differs
 * from the last reported value. The keyboard's search key calls onSearchAction. The three state
 * properties and setFilter all end in refreshVisibility. That method reads only editMode to decide
 * whether the search bar is shown, and it reapplies the bottom padding.
 */
package com.galvonex.zhiji.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.melvenix.client.databinding.ViewZhijiFilterBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.zhiji.model.ZhijiFilterType

@StabilityInferred(parameters = 0)
class ZhijiFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ViewZhijiFilterBinding.inflate(LayoutInflater.from(context), this)
    private var filterType: ZhijiFilterType = ZhijiFilterType.ALL

    /**
     * 12 dp in pixels, truncated by toInt: a density of 2.625 gives 31.5, stored as 31.
     */
    private val rowPadding = (12 * resources.displayMetrics.density).toInt()

    var onFilterChanged: ((ZhijiFilterType) -> Unit)? = null
    var onReplySettingClicked: (() -> Unit)? = null
    var onSearchQueryChanged: ((String) -> Unit)? = null
    var onSearchAction: (() -> Unit)? = null
    /**
     * Last reported trimmed query; because it starts empty, blank or whitespace-only input reports
     * nothing.
     */
    private var searchQuery = ""
    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: Editable?) {
            // Typing a trailing space after "tea" gives "tea ", which trims to "tea", matches the
            // stored query and fires no callback.
            val normalized = editable?.toString()?.trim().orEmpty()
            if (normalized == searchQuery) return
            searchQuery = normalized
            onSearchQueryChanged?.invoke(normalized)
        }
    }

    var smartReplyGlobalEnabled: Boolean? = null
        set(value) {
            // Equal assignments return early, so repeated sets cause no refresh; the next two
            // properties use the same guard.
            if (field == value) return
            field = value
            refreshVisibility()
        }

    var editMode: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            refreshVisibility()
        }

    var suppressSecondRow: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            refreshVisibility()
        }

    init {
        orientation = VERTICAL
        binding.layoutFilterTabs.visibility = View.GONE
        binding.layoutFilterSecondRow.visibility = View.GONE
        binding.etSearch.hint = FlutterMultiLangModel.getTextByKey("zhiji_material_search_placeholder")
        binding.etSearch.addTextChangedListener(searchTextWatcher)
        // Swaps the search bar background between the selected and normal drawables as the field
        // gains or loses focus.
        binding.etSearch.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            binding.layoutSearchBar.background = context.getDrawable(
                if (hasFocus) R.drawable.bg_zhiji_search_bar_selected else R.drawable.bg_zhiji_search_bar
            )
        }
        // Only the search action is consumed; returning false lets other editor actions get their
        // default handling.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchAction?.invoke()
                true
            } else {
                false
            }
        }
        binding.tvAll.setOnClickListener(null)
        binding.tvSmartReply.setOnClickListener(null)
        refreshVisibility()
    }

    fun setFilter(filterType: ZhijiFilterType) {
        this.filterType = filterType
        refreshVisibility()
    }

    private fun refreshVisibility() {
        // The tab row and the second row are hidden on every refresh, whatever the filter or the
        // other properties are.
        binding.layoutFilterTabs.visibility = GONE
        binding.layoutSearchBar.visibility = if (editMode) GONE else VISIBLE
        binding.layoutFilterSecondRow.visibility = GONE
        // Left, top and right padding are reset to zero each time, leaving only the bottom gap.
        binding.zhijiFilterRoot.setPadding(0, 0, 0, rowPadding)
    }
}

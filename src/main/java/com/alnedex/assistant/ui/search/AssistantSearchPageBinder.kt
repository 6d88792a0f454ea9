/*
 * Connects the views of the assistant search screen to caller callbacks and draws each UI state.
 * Each text edit restarts a 300 ms debounce on the caller's handler. The search key and the clear
 * button cancel that debounce and call onImmediate directly. renderState switches between the
 * empty layout and the list, then gives the rows to the adapter, so onRendered and scroll resets
 * run only after the new list is committed. Dragging the list hides the keyboard, and
 * addLoadMoreListener asks for more rows near the list's end.
 */
package com.alnedex.assistant.ui.search

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvenix.client.databinding.FragmentAssistantSearchBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.KeyboardUtil

/**
 * Only the ALL tab's visibility depends on visible; every tab still gets its style from selected,
 * and the hint text follows the selected tab.
 */
fun bindTabs(binding: FragmentAssistantSearchBinding, selected: AssistantSearchTab, visible: Boolean) = with(binding) {
    tabAll.visibility = if (visible) View.VISIBLE else View.GONE
    tabAll.setTabStyle(selected == AssistantSearchTab.ALL)
    tabTask.setTabStyle(selected == AssistantSearchTab.TASK)
    tabFile.setTabStyle(selected == AssistantSearchTab.FILE)
    etSearch.hint = AssistantSearchLang.placeholderText(selected)
}

fun RecyclerView.addLoadMoreListener(onLoadMore: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The check runs only when scrolling settles, not on every frame, so each idle near
            // the end calls onLoadMore again.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            // Any layout manager other than LinearLayoutManager, or a missing adapter, turns the
            // listener into a no-op.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val adapter = recyclerView.adapter ?: return
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // Load more once the list is scrolled to within three items of its end
            if (lastVisible >= adapter.itemCount - 3) {
                // Example: with 20 items the threshold is 17, so last visible positions 17 to 19
                // trigger; with 3 or fewer items any idle triggers.
                onLoadMore()
            }
        }
    })
}

fun bindSearchBar(
    binding: FragmentAssistantSearchBinding,
    debounceHandler: Handler,
    debounce: Runnable,
    onImmediate: (String) -> Unit,
) = with(binding) {
    etSearch.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            ivClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Removing before posting restarts the 300 ms wait, so only the last edit in a burst
            // of typing runs debounce.
            debounceHandler.removeCallbacks(debounce)
            debounceHandler.postDelayed(debounce, 300L)
        }
    })
    etSearch.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Cancelling the pending debounce stops the same query from running a second time
            // after the immediate search.
            debounceHandler.removeCallbacks(debounce)
            onImmediate(etSearch.text?.toString() ?: "")
            KeyboardUtil.hideSoftInput(etSearch)
            // Returning true consumes the search action; other actions fall through to default
            // handling.
            true
        } else {
            false
        }
    }
    etSearch.setOnFocusChangeListener { _, hasFocus ->
        searchBarContainer.background = ContextCompat.getDrawable(
            searchBarContainer.context,
            if (hasFocus) R.drawable.bg_skill_search_bar_selected else R.drawable.bg_skill_search_bar
        )
    }
    ivClear.setOnClickListener {
        etSearch.setText("")
        // setText("") fires afterTextChanged, which posts the debounce again, so it must be
        // removed after clearing to leave only the immediate empty query.
        debounceHandler.removeCallbacks(debounce)
        onImmediate("")
    }
    rvSearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtil.hideSoftInput(etSearch)
            }
        }
    })
}

fun renderState(
    binding: FragmentAssistantSearchBinding,
    adapter: AssistantSearchListAdapter,
    state: AssistantSearchUiState,
    onRendered: (() -> Unit)? = null,
) = with(binding) {
    // Hint and Empty both hide the list and submit an empty list so stale rows are cleared; they
    // differ only in image and text.
    when (state) {
        is AssistantSearchUiState.Hint -> {
            rvSearch.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            ivEmpty.setImageResource(SkinManager.resolveResourceId(R.drawable.icon_assistant_todo_empty_data))
            tvEmpty.setText(R.string.ai_assistant_session_search_empty)
            // onRendered is wrapped as the commit callback, so it runs after the adapter applies
            // the list; null passes no callback.
            adapter.submitList(emptyList(), onRendered?.let { callback -> Runnable { callback() } })
        }

        is AssistantSearchUiState.Empty -> {
            rvSearch.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            ivEmpty.setImageResource(SkinManager.resolveResourceId(R.drawable.icon_assistant_todo_search_no_data))
            tvEmpty.text = AssistantSearchLang.buildEmptyResultText(state.keyword, state.time)
            adapter.submitList(emptyList(), onRendered?.let { callback -> Runnable { callback() } })
        }

        is AssistantSearchUiState.Content -> {
            emptyLayout.visibility = View.GONE
            rvSearch.visibility = View.VISIBLE
            // Scrolling to the top inside the commit callback applies it to the new rows rather
            // than the old list.
            adapter.submitList(state.rows) {
                if (state.resetScroll) {
                    rvSearch.scrollToPosition(0)
                }
                onRendered?.invoke()
            }
        }
    }
}

/**
 * The active tab gets the selected drawable and base_1 text, and inactive tabs get no background
 * and base_2 text.
 */
private fun TextView.setTabStyle(active: Boolean) {
    background = if (active) {
        ContextCompat.getDrawable(context, R.drawable.bg_skill_detail_inner_tab_selected)
    } else {
        null
    }
    setTextColor(
        ContextCompat.getColor(
            context,
            if (active) R.color.v10_text_common_base_1 else R.color.v10_text_common_base_2
        )
    )
}

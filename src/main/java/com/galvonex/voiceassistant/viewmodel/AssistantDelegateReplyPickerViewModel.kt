/*
 * Drives a paged, searchable list of materials whose auto-reply can be toggled, then submits the
 * picked ones with auto-reply enabled. Pages come from the repository through loadPage, which
 * either replaces or appends items in the single ReplyPickerUiState held by uiState. Every change
 * goes through updateState, so each one starts from the latest value. The selection lives in its
 * own object and reaches the state only as a count and a revision number. A query change cancels
 * pending loads and restarts at page 1 after a short delay.
 */
package com.galvonex.voiceassistant.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.utils.SingleLiveData
import com.galvonex.voiceassistant.data.SmartReplyPickerSelection
import com.galvonex.zhiji.model.ZhijiMaterial
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import com.galvonex.zhiji.repository.ZhijiRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AssistantDelegateReplyPickerViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = ZhijiRepository(application)
    private val selection = SmartReplyPickerSelection()
    /**
     * Kept so a later query change can cancel the pending debounced load.
     */
    private var searchJob: Job? = null
    private var loadMoreJob: Job? = null

    val uiState = MutableLiveData<ReplyPickerUiState>(ReplyPickerUiState())
    val errorMessage = SingleLiveData<String>()
    val successEvent = SingleLiveData<Boolean>()

    fun loadFirst() {
        viewModelScope.launch {
            updateState { it.copy(isRefreshing = true) }
            loadPage(1, true)
        }
    }

    fun loadMore() {
        val current = state
        // Skips while a load is in flight or the last page reported no more data, so the same page
        // is not requested twice.
        if (current.isLoadingMore || !current.hasMore || current.isRefreshing) return
        loadMoreJob = viewModelScope.launch {
            updateState { it.copy(isLoadingMore = true) }
            // Uses the page number captured before launch, so after page 2 this requests page 3.
            loadPage(current.pageNum + 1, false)
        }
    }

    fun toggleSelection(id: String) {
        // Only removes the id from the selection, then republishes the count.
        selection.remove(id)
        publishSelection()
    }

    fun selectItem(item: ZhijiMaterial) {
        // Items that cannot toggle auto-reply are ignored, matching the filter loadPage applies to
        // each page.
        if (!item.canToggleAutoReply) return
        selection.toggle(item)
        publishSelection()
    }

    fun changeSearchQuery(query: String) {
        val trimmed = query.trim()
        // Compares the trimmed text, so adding trailing spaces does not trigger a reload.
        if (state.searchQuery == trimmed) return
        searchJob?.cancel()
        loadMoreJob?.cancel()
        // Clears isLoadingMore here because the cancelled load-more job would otherwise leave it
        // set.
        updateState { it.copy(searchQuery = trimmed, isRefreshing = true, isLoadingMore = false) }
        // Debounce typing before reloading the first page
        searchJob = viewModelScope.launch {
            delay(300L)
            loadPage(1, true)
        }
    }

    fun confirm() {
        if (state.isSubmitting) return
        val ids = selection.keys()
        if (ids.isEmpty()) return
        viewModelScope.launch {
            updateState { it.copy(isSubmitting = true) }
            // Sends all selected ids in one request with auto-reply enabled.
            val result = repository.updateAutoReply(ids, true)
            updateState { it.copy(isSubmitting = false) }
            if (result.success) successEvent.setValue(true)
            else errorMessage.setValue(result.message.ifBlank { FlutterMultiLangModel.getTextByKey("personal_assistant_todo_add_failed") })
        }
    }

    fun isSelected(id: String): Boolean = selection.contains(id)

    val selectedItems: List<ZhijiMaterial>
        get() = selection.values()

    private suspend fun loadPage(pageNum: Int, reset: Boolean) {
        // An empty query is sent as null rather than as an empty keyword.
        val keyword = state.searchQuery.takeIf { it.isNotEmpty() }
        when (val result = repository.getMaterialList(pageNum, PAGE_SIZE, false, keyword)) {
            is ZhijiRepositoryResult.Success -> {
                val data = result.data
                // Null data counts as an empty page, and dropped records mean a page can show
                // fewer than PAGE_SIZE items.
                val records = (data?.records ?: emptyList()).filter { it.canToggleAutoReply }
                val items = if (reset) records else state.items + records
                updateState {
                    // The server's page number wins only when positive, so requesting page 3 with
                    // a reply page of 0 stores 3. hasMore stays false unless the data says true.
                    it.copy(
                        items = items,
                        pageNum = data?.pageNum?.takeIf { page -> page > 0 } ?: pageNum,
                        hasMore = data?.hasMore == true,
                        hasLoaded = true,
                        isRefreshing = false,
                        isLoadingMore = false
                    )
                }
            }
            is ZhijiRepositoryResult.Error -> {
                errorMessage.setValue(result.message.ifBlank { FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed") })
                // hasLoaded is set even on failure, and the items already shown are kept.
                updateState { it.copy(isRefreshing = false, isLoadingMore = false, hasLoaded = true) }
            }
        }
    }

    /**
     * Falls back to a default state while the LiveData holds null.
     */
    private val state: ReplyPickerUiState
        get() = uiState.value ?: ReplyPickerUiState()

    private fun updateState(transform: (ReplyPickerUiState) -> ReplyPickerUiState) {
        uiState.value = transform(state)
    }

    private fun publishSelection() {
        // selectedRevision rises on every call, so each publish carries a new state even when the
        // count is unchanged.
        updateState { it.copy(selectedCount = selection.getSize(), selectedRevision = it.selectedRevision + 1) }
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}

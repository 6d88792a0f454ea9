/*
 * Holds the state of a paged list of reply materials and exposes it as LiveData, with one-shot
 * toast messages on the side. reload fetches page 1 and replaces the list, while loadMore appends
 * the next page. Both go through loadPage, which merges the result and clears the loading flags.
 * remove drops an item at once and puts the earlier snapshot back if the repository update fails.
 * Every state change goes through update, which copies the current value.
 */
package com.galvonex.voiceassistant.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.utils.SingleLiveData
import com.galvonex.zhiji.model.ZhijiMaterial
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import com.galvonex.zhiji.repository.ZhijiRepository
import kotlinx.coroutines.launch

class AssistantDelegateReplyContentViewModel(application: Application) :
    AndroidViewModel(application) {
    companion object {
        /**
         * Page size sent with every list request.
         */
        private const val PAGE_SIZE = 10
    }

    private val repository = ZhijiRepository(application)
    private val mutableUiState = MutableLiveData(ReplyContentUiState())
    /**
     * Falls back to a default state when the LiveData value is null, so update never works on
     * null.
     */
    private val currentState: ReplyContentUiState
        get() = mutableUiState.value ?: ReplyContentUiState()

    val uiState: LiveData<ReplyContentUiState> = mutableUiState
    val toastMessage = SingleLiveData<String>()

    private fun update(transform: ReplyContentUiState.() -> ReplyContentUiState) {
        // Assigns value directly, so this must run on the main thread, which viewModelScope uses
        // by default.
        mutableUiState.value = transform(currentState)
    }

    fun loadMore() {
        val state = currentState
        // Blocks overlapping loads; for example, loadMore does nothing while a refresh is running.
        if (state.isLoadingMore || !state.hasMore || state.isRefreshing) return
        viewModelScope.launch {
            update { copy(isLoadingMore = true) }
            // Uses the page number captured before launch; after page 2, this requests page 3.
            loadPage(state.pageNum + 1, reset = false)
        }
    }

    fun onTabSelected(tab: SmartReplyConfigTab) {
        if (currentState.selectedTab == tab) return
        update { copy(selectedTab = tab) }
    }

    fun reload() {
        viewModelScope.launch {
            update { copy(isRefreshing = true) }
            loadPage(1, reset = true)
        }
    }

    fun remove(material: ZhijiMaterial) {
        // Ignores blank ids and any removal while actions are disabled.
        if (material.id.isBlank() || !currentState.actionsEnabled) return
        val previous = currentState
        // Remove locally first; restore the previous state if the request fails
        update {
            copy(
                items = items.filterNot { item -> item.id == material.id },
                total = (total - 1).coerceAtLeast(0)
            )
        }
        viewModelScope.launch {
            val result = repository.updateAutoReply(listOf(material.id), false)
            if (!result.success) {
                mutableUiState.value = previous
                // Shows the server message if it is not blank, otherwise the text looked up by
                // key.
                toastMessage.value = result.message.takeIf(String::isNotBlank)
                    ?: FlutterMultiLangModel.getTextByKey("personal_assistant_todo_del_failed")
            }
        }
    }

    fun setActionsEnabled(enabled: Boolean) {
        if (currentState.actionsEnabled == enabled) return
        update { copy(actionsEnabled = enabled) }
    }

    private suspend fun loadPage(pageNum: Int, reset: Boolean) {
        when (val result = repository.getMaterialList(pageNum, PAGE_SIZE, true, null)) {
            is ZhijiRepositoryResult.Success -> {
                val data = result.data
                val pageItems = data?.records.orEmpty()
                // A reset replaces the list; otherwise the page is appended to the items current
                // when the response arrives.
                val merged = if (reset) pageItems else currentState.items + pageItems
                update {
                    copy(
                        items = merged,
                        pageNum = data?.pageNum?.takeIf { page -> page > 0 } ?: pageNum,
                        hasMore = data?.hasMore == true,
                        hasLoaded = true,
                        total = data?.total ?: merged.size,
                        isRefreshing = false,
                        isLoadingMore = false
                    )
                }
            }

            is ZhijiRepositoryResult.Error -> {
                toastMessage.value = result.message.takeIf(String::isNotBlank)
                    ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                // Items and pageNum stay unchanged, so the next loadMore requests the same page
                // again.
                update {
                    copy(
                        hasLoaded = true,
                        isRefreshing = false,
                        isLoadingMore = false
                    )
                }
            }
        }
    }
}

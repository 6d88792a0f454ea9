/*
 * Holds the state of one expert's detail screen and exposes it through LiveData, along with
 * one-off error messages and a delete result. A caller first calls initialize with the expert's
 * type, id and name. That call either uses a detail from ExpertDetailPrefetchStore or fetches one
 * from ExpertRepository. reload repeats the fetch, and deleteExpert removes a personal expert by
 * name. Every state change goes through updateState, which copies the current ExpertDetailUiState,
 * and each coroutine clears its busy flag in a finally block.
 */
package com.galvonex.voiceassistant.expert.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.network.RepositoryResult
import com.galvonex.utils.SingleLiveData
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.data.toExpertDetailItem
import com.galvonex.voiceassistant.expert.model.ExpertDetailPrefetchStore
import com.galvonex.voiceassistant.expert.model.ExpertDetailUiState
import com.galvonex.voiceassistant.expert.model.ExpertSourceType
import com.galvonex.voiceassistant.expert.repository.ExpertRepository
import kotlinx.coroutines.launch

class ExpertDetailViewModel : ViewModel() {

    private val repository = ExpertRepository()
    private val _uiState = MutableLiveData(ExpertDetailUiState())
    val uiState: MutableLiveData<ExpertDetailUiState> = _uiState
    private val _errorMessage = SingleLiveData<String>()
    val errorMessage: SingleLiveData<String> = _errorMessage
    private val _deleteResult = SingleLiveData<Boolean>()
    val deleteResult: SingleLiveData<Boolean> = _deleteResult

    private var expertType: String = ""
    private var expertId: String = ""
    private var expertName: String = ""
    /**
     * Set on the first initialize call so that later calls do nothing.
     */
    private var initialized = false

    /**
     * Falls back to a default state if the LiveData holds null, so updates never start from null.
     */
    private val currentState: ExpertDetailUiState
        get() = _uiState.value ?: ExpertDetailUiState()

    fun initialize(type: String, id: String, expertName: String) {
        // Later calls return at once, which keeps the state and any load already started; type, id
        // and name are fixed after the first call.
        if (initialized) return
        initialized = true
        this.expertType = type.trim()
        this.expertId = id.trim()
        this.expertName = expertName.trim()

        // A request needs a non-empty type plus an id or a name. For example, type "x" with an
        // empty id and name "y" passes, while an empty type always fails.
        if (!this.expertType.isEmpty() && (this.expertId.isEmpty().not() || this.expertName.isEmpty().not())) {
            val payload = ExpertDetailPrefetchStore.takeDetail(
                type = this.expertType,
                id = this.expertId,
                expertName = this.expertName
            )
            // A prefetched detail is shown straight away and no network load runs.
            if (payload != null) {
                updateState {
                    copy(
                        isLoading = false,
                        hasLoaded = true,
                        loadFailed = false,
                        detail = payload
                    )
                }
                return
            }
            loadDetail()
            return
        }

        // Invalid input is reported as a failed load, so the screen leaves its initial state.
        _errorMessage.value = lookupRequestFailedText()
        updateState { copy(hasLoaded = true, loadFailed = true) }
    }

    fun reload() {
        // Ignored while a load or delete is running, so this call does not start a second request.
        if (currentState.isLoading || currentState.isDeleting) return
        if (this.expertType.isEmpty() || (this.expertId.isEmpty() && this.expertName.isEmpty())) {
            _errorMessage.value = lookupRequestFailedText()
            return
        }
        loadDetail()
    }

    fun deleteExpert() {
        val state = currentState
        if (state.isDeleting || state.isLoading) return
        val detail = state.detail ?: return
        // Only personal experts can be deleted; other source types return without any message.
        if (detail.sourceType != ExpertSourceType.PERSONAL) return
        val targetName = detail.expertName.trim()
        if (targetName.isEmpty()) {
            _errorMessage.value = lookupRequestFailedText()
            return
        }
        viewModelScope.launch {
            try {
                updateState { copy(isDeleting = true) }
                // Success is reported only through deleteResult; the detail in the state is left
                // as it is.
                when (val result = repository.deleteExpert(targetName)) {
                    is RepositoryResult.Success -> _deleteResult.value = true
                    is RepositoryResult.Error -> _errorMessage.value = result.message.ifBlank {
                        // Used when the repository returns a blank message.
                        ExpertLangHelper.getLocalizedString("ai_assistant_expert_delete_failed")
                    }
                }
            } finally {
                // Runs even if the call throws or the coroutine is cancelled, so the deleting flag
                // is cleared either way.
                updateState { copy(isDeleting = false) }
            }
        }
    }

    private fun loadDetail() {
        viewModelScope.launch {
            try {
                // loadFailed is cleared for the new attempt, while hasLoaded and any earlier
                // detail stay.
                updateState { copy(isLoading = true, loadFailed = false) }
                // The expert name is only sent when no id is known.
                when (val result = repository.loadExpertDetail(
                    type = expertType,
                    id = expertId.ifEmpty { null },
                    expertName = expertName.takeIf { expertId.isEmpty() }
                )) {
                    is RepositoryResult.Success -> {
                        // A success with no data, or with data that maps to null, counts as a
                        // failure and clears the detail.
                        val detail = result.data?.toExpertDetailItem()
                        if (detail == null) {
                            _errorMessage.value = lookupRequestFailedText()
                            updateState {
                                copy(
                                    hasLoaded = true,
                                    loadFailed = true,
                                    detail = null
                                )
                            }
                            // Leaving the coroutine here still runs the finally block that clears
                            // isLoading.
                            return@launch
                        }
                        updateState {
                            copy(
                                hasLoaded = true,
                                loadFailed = false,
                                detail = detail
                            )
                        }
                    }

                    is RepositoryResult.Error -> {
                        _errorMessage.value = result.message
                        // Unlike the empty-success case, the previous detail is kept.
                        updateState { copy(hasLoaded = true, loadFailed = true) }
                    }
                }
            } finally {
                updateState { copy(isLoading = false) }
            }
        }
    }

    private fun updateState(transform: ExpertDetailUiState.() -> ExpertDetailUiState) {
        // Sets the value synchronously, so it must run on the main thread, which is where
        // viewModelScope coroutines run by default.
        _uiState.value = currentState.transform()
    }

    companion object {
        private fun lookupRequestFailedText(): String {
            // Falls back to a fixed English text when the lookup returns null.
            return FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed") ?: "request failed"
        }
    }
}

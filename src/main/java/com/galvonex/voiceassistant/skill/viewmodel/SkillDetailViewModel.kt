/*
 * Holds the state of a skill detail screen as one immutable SkillDetailUiState in LiveData, plus
 * one-off error and delete-success events. initialize must run first: it stores the trimmed skill
 * name, source and version, checks them, then shows a prefetched detail or starts loadDetail.
 * retry and deleteSkill reuse that stored key and the shared loading and deleting flags. Every
 * state change goes through updateState, which copies the current value and writes it back
 * synchronously.
 */
package com.galvonex.voiceassistant.skill.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.network.RepositoryResult
import com.galvonex.utils.SingleLiveData
import com.galvonex.voiceassistant.skill.data.isSkillMarketSource
import com.galvonex.voiceassistant.skill.model.SkillDetailPageTab
import com.galvonex.voiceassistant.skill.model.SkillDetailPrefetchStore
import com.galvonex.voiceassistant.skill.model.SkillDetailTab
import com.galvonex.voiceassistant.skill.model.SkillDetailUiState
import com.galvonex.voiceassistant.skill.model.toDetailItem
import com.galvonex.voiceassistant.skill.repository.SkillRepository
import kotlinx.coroutines.launch

class SkillDetailViewModel : ViewModel() {

    companion object {
        /**
         * A getter rather than a stored value, so every read looks up the localized text again,
         * and uses the English fallback when the lookup returns null.
         */
        private val failedText: String
            get() = FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                ?: "request failed"
    }

    val uiState: MutableLiveData<SkillDetailUiState> = MutableLiveData(SkillDetailUiState())

    val errorMessage: SingleLiveData<String?> = SingleLiveData()
    val deleteSuccess: SingleLiveData<Boolean?> = SingleLiveData()

    /**
     * Set on the first call, so later initialize calls are ignored even if their arguments differ.
     */
    private var initialized = false
    private var skillName = ""
    private var source = ""
    private var version = ""

    /**
     * Falls back to a default state if the LiveData was ever set to null, so transforms never get
     * null.
     */
    private val currentUiState: SkillDetailUiState
        get() = uiState.value ?: SkillDetailUiState()


    private val repository = SkillRepository()

    /**
     * The write happens at once, so consecutive updateState calls on the main thread each build on
     * the previous result.
     */
    private fun updateState(transform: (SkillDetailUiState) -> SkillDetailUiState) {
        uiState.value = transform(currentUiState)
    }

    /**
     * Loading is cleared in finally, so it resets on success, error, early return or cancellation.
     */
    private fun loadDetail() {
        viewModelScope.launch {
            try {
                updateState {
                    it.copy(
                        isLoading = true,
                        loadFailed = false,
                    )
                }
                when (val detailResult = repository.fetchSkillDetail(skillName, source, version)) {
                    is RepositoryResult.Success -> {
                        // This is null when the response has no data or when toDetailItem gives
                        // null, and both cases count as a failure.
                        val detail = detailResult.data?.toDetailItem()
                        if (detail == null) {
                            errorMessage.value = failedText
                            updateState {
                                it.copy(
                                    hasLoaded = true,
                                    loadFailed = true,
                                    detail = null,
                                )
                            }
                            // Leaves the coroutine, but the finally block below still clears
                            // isLoading.
                            return@launch
                        }

                        updateState {
                            it.copy(
                                hasLoaded = true,
                                loadFailed = false,
                                detail = detail,
                            )
                        }
                    }

                    is RepositoryResult.Error -> {
                        // Unlike the null-data branch, this leaves any earlier detail in place and
                        // only marks the load as failed.
                        errorMessage.value = detailResult.message
                        updateState {
                            it.copy(
                                hasLoaded = true,
                                loadFailed = true,
                            )
                        }
                    }
                }
            } finally {
                updateState {
                    it.copy(
                        isLoading = false,
                    )
                }
            }

        }
    }

    /**
     * Deletes the skill named by the argument rather than the stored skillName. Only success sends
     * deleteSuccess, and errors reuse errorMessage.
     */
    fun deleteSkill(targetSkillName: String) {
        viewModelScope.launch {
            try {
                updateState {
                    it.copy(
                        isDeleting = true,
                    )
                }

                val response = repository.deleteSkill(targetSkillName)
                when (response) {
                    is RepositoryResult.Success -> {
                        deleteSuccess.value = true
                    }

                    is RepositoryResult.Error -> {
                        errorMessage.value = response.message
                    }
                }
            } finally {
                updateState {
                    it.copy(
                        isDeleting = false,
                    )
                }
            }
        }
    }

    fun changePageTab(tab: SkillDetailPageTab) {
        // Returning early keeps observers from getting an identical state.
        if (currentUiState.pageTab == tab) return
        updateState {
            it.copy(
                pageTab = tab,
            )
        }
    }

    fun changeTab(tab: SkillDetailTab) {
        if (currentUiState.selectedTab == tab) return
        updateState {
            it.copy(
                selectedTab = tab,
            )
        }
    }
    fun initialize(
        skillName: String,
        source: String,
        version: String,
    ) {
        if (initialized) return
        initialized = true

        // Trimming makes a whitespace-only name or source empty, so it fails the check below. For
        // example, "  timer " is stored as "timer".
        this.skillName = skillName.trim()
        this.source = source.trim()
        this.version = version.trim()

        if (this.skillName.isEmpty() || this.source.isEmpty()) {
            errorMessage.value = failedText
            updateState {
                it.copy(
                    hasLoaded = true,
                    loadFailed = true,
                )
            }
            return
        }

        // Market sources also need a version. With a market source and version "", the screen
        // fails without a request.
        if (isSkillMarketSource(this.source) && this.version.isEmpty()) {
            errorMessage.value = failedText
            updateState {
                it.copy(
                    hasLoaded = true,
                    loadFailed = true,
                )
            }
            return
        }
        // 优先使用预取的详情，没有时再请求
        val prefetch = SkillDetailPrefetchStore.takePrefetch(
            this.skillName, this.source, this.version
        )
        // The prefetch is looked up by the trimmed name, source and version. A hit fills the state
        // directly and sends no network request.
        if (prefetch != null) {
            updateState {
                it.copy(
                    isLoading = false,
                    hasLoaded = true,
                    loadFailed = false,
                    detail = prefetch,
                )
            }
            return
        }
        loadDetail()

    }

    /**
     * Ignored while a load or delete is running. It repeats the input checks from initialize but
     * only sends an error, without changing state. Called before initialize, the stored name is
     * empty, so it sends an error.
     */
    fun retry() {
        val state = currentUiState
        if (state.isLoading || state.isDeleting) return
        if (skillName.isEmpty() || source.isEmpty()) {
            errorMessage.value = failedText
            return
        }

        if (isSkillMarketSource(source) && version.isEmpty()) {
            errorMessage.value = failedText
            return
        }

        loadDetail()
    }

}

/*
 * Drives a paged material list with folders, search, edit-mode selection and import tracking, and
 * exposes it all through one uiState LiveData plus one-shot SingleLiveData events for toasts,
 * scroll-to-top, smart-reply confirmation and import overlay animation. Every list load goes
 * through loadFirstPage or loadPage. These fetch folders (only at the root of the ALL filter) and
 * then one page of materials, write the page into the tab's slot, clear the loading flags and
 * re-check the learning follow-up. Import tracking polls the repository every two seconds and
 * hands progress animation to the view through ImportOverlayCommand. A separate follow-up job
 * reloads the list with doubling delays while items are still learning. initialize must be called
 * first; repeat calls are ignored.
 */
package com.galvonex.zhiji.viewmodel

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.utils.SingleLiveData
import com.galvonex.zhiji.model.ImportOverlayCommand
import com.galvonex.zhiji.model.ZhijiDisplayState
import com.galvonex.zhiji.model.ZhijiFilterType
import com.galvonex.zhiji.model.ZhijiFolder
import com.galvonex.zhiji.model.ZhijiFolderListResponse
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListResponse
import com.galvonex.zhiji.model.ZhijiListUiState
import com.galvonex.zhiji.model.ZhijiMaterial
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import com.galvonex.zhiji.repository.ZhijiRepository
import com.galvonex.zhiji.util.ZhijiFolderNameValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ZhijiListViewModel(application: Application) : AndroidViewModel(application) {

    internal val repository = ZhijiRepository(application)

    /**
     * Every change copies currentState() and reassigns value. LiveData's value setter must run on
     * the main thread, and viewModelScope launches on the main dispatcher, so the coroutines below
     * can write it directly.
     */
    val uiState = MutableLiveData(ZhijiListUiState())
    /**
     * The SingleLiveData fields carry one-shot events (toast text, smart-reply enabled,
     * scroll-to-top, overlay commands) rather than persistent state.
     */
    val toastMessage = SingleLiveData<String>()
    val smartReplyToggled = SingleLiveData<Boolean>()
    val refreshSignal = SingleLiveData<Boolean>()
    val importOverlay = SingleLiveData<ImportOverlayCommand>()

    /**
     * Makes initialize run only once per ViewModel, so the screen's setup can call it again
     * without resetting filters or reloading.
     */
    private var initialized = false
    private var importPollingJob: Job? = null
    private var searchJob: Job? = null
    private var learningFollowUpJob: Job? = null
    /**
     * Holds the elapsedRealtime timestamp at which import tracking began. It is used to keep the
     * completion overlay visible for at least 2000 ms.
     */
    private var importStartedAt = 0L
    /**
     * Holds the progress fraction, in 0..1, that the next overlay animation starts from. Polling
     * reads it, and updateImportProgress or a finish resets it.
     */
    private var importProgress = 0f
    /**
     * After a submit, importSubmitted and emptyPollRetries allow up to two polls that report no
     * task before the import is treated as failed.
     */
    private var importSubmitted = false
    private var emptyPollRetries = 0

    /**
     * Holds the keys (see materialKey) of the items shown when captureLoadedSnapshot ran. It is
     * separate from the UI selection stored in uiState.selectedIds. loadedTotal and loadedCount
     * record the page total and item count at that same moment.
     */
    private var selectedIds: Set<String> = emptySet()
    private var loadedTotal = 0
    private var loadedCount = 0
    /**
     * When set, the next successful first-page load emits refreshSignal so the view scrolls to the
     * top. The flag is cleared after any successful page load.
     */
    private var importSyncPending = false
    /**
     * Stays true after an import-list sync until new items show up, so the follow-up keeps
     * reloading even before any item reports LEARNING.
     */
    private var learningPending = false

    val selectedMaterials: List<ZhijiMaterial>
        get() = currentState().selectedMaterials

    fun initialize(filter: String?, from: String?, folderId: Long?, folderTitle: String) {
        if (initialized) {
            return
        }
        initialized = true
        // The smart-reply tab is chosen by either argument. For example, filter "x" with from
        // "TaskSmartReplyConfig" still yields SMART_REPLY.
        val initialFilter = if (filter == ZhijiFilterType.SMART_REPLY.rawValue || from == "TaskSmartReplyConfig") {
            ZhijiFilterType.SMART_REPLY
        } else {
            ZhijiFilterType.ALL
        }
        uiState.value = currentState().copy(
            filterType = initialFilter,
            parentFolderId = folderId,
            parentFolderTitle = folderTitle,
            isEditMode = false,
            isRefreshing = false
        )
        // The global smart-reply switch is only fetched for the smart-reply tab;
        // refreshSmartReplyConfigIfNeeded returns early otherwise.
        if (initialFilter == ZhijiFilterType.SMART_REPLY) {
            refreshSmartReplyConfigIfNeeded()
        }
        // The import status is checked before the first load, so that an import already running
        // shows its progress instead of a list load.
        checkImportProgressThenLoad()
    }

    override fun onCleared() {
        importPollingJob?.cancel()
        searchJob?.cancel()
        // Besides cancelling the job, this clears the learning snapshot fields.
        cancelLearningFollowUp()
        super.onCleared()
    }

    fun refreshCurrentFilter() {
        val state = currentState()
        // A refresh requested while any load or an import is in progress is dropped, not queued.
        if (state.isLoading || state.isRefreshing || state.isImporting) {
            return
        }
        viewModelScope.launch {
            uiState.value = currentState().copy(
                isRefreshing = true,
                isLoadingMore = false
            )
            loadFirstPage(currentState().filterType)
        }
    }

    fun changeFilter(filterType: ZhijiFilterType) {
        val currentState = currentState()
        // A no-op only when the same filter has already loaded. Switching clears the selection and
        // edit mode so selected ids never carry over between tabs.
        if (currentState.filterType == filterType && currentState.currentPage.hasLoaded) {
            return
        }
        uiState.value = currentState.copy(
            filterType = filterType,
            selectedIds = emptySet(),
            isEditMode = false,
            isRefreshing = false
        )
        // The learning snapshot describes the previous tab's items, so it is discarded.
        cancelLearningFollowUp()
        refreshSmartReplyConfigIfNeeded()
        // This can still be skipped by refreshCurrentFilter's guard if a load is running, leaving
        // the new tab unloaded until the next refresh.
        refreshCurrentFilter()
    }

    fun changeSearchQuery(query: String) {
        val state = currentState()
        if (state.searchQuery == query) {
            return
        }
        // Debounce: each keystroke cancels the pending search, so typing "a" then "ab" within 300
        // ms loads only once, for "ab".
        searchJob?.cancel()
        val filterType = state.filterType
        uiState.value = state.copy(searchQuery = query)
        searchJob = viewModelScope.launch {
            delay(300L)
            // The search is dropped if the user switched tabs during the delay, because the query
            // load would target the old filter.
            if (currentState().filterType == filterType) {
                loadFirstPage(filterType)
            }
        }
    }

    fun submitSearchQuery() {
        // Runs the search at once and cancels any debounced run so the same query is not loaded
        // twice.
        searchJob?.cancel()
        val filterType = currentState().filterType
        viewModelScope.launch {
            loadFirstPage(filterType)
        }
    }

    fun loadMore() {
        val state = currentState()
        // Paging is refused while any other load or an import is running, so only one request ever
        // appends to the page.
        if (state.isLoading || state.isRefreshing || state.isLoadingMore || state.isImporting) {
            return
        }
        val page = state.currentPage
        // Nothing is fetched before the first page has loaded or once hasMore is false.
        if (!page.hasLoaded || !page.hasMore) {
            return
        }
        viewModelScope.launch {
            uiState.value = currentState().copy(
                isRefreshing = false,
                isLoadingMore = true
            )
            // The filter and page number come from the state read before launch, and loadPage
            // appends the result because the page number is above 1.
            loadPage(state.filterType, page.pageNum + 1)
        }
    }

    fun onGenerateImportListSync() {
        viewModelScope.launch {
            // The import check runs inside the coroutine, so it sees the state at execution time.
            if (currentState().isImporting) return@launch
            cancelLearningFollowUp()
            // The snapshot must be taken before the reload so that hasNewItems can later compare
            // the reloaded page against what was shown.
            captureLoadedSnapshot()
            learningPending = true
            importSyncPending = true
            loadFirstPage(currentState().filterType)
        }
    }

    fun toggleEditMode() {
        // Edit mode is only available when the state allows management. Leaving edit mode also
        // clears the selection.
        if (!currentState().showManage) {
            return
        }
        val current = currentState()
        uiState.value = if (current.isEditMode) {
            current.copy(isEditMode = false, selectedIds = emptySet())
        } else {
            current.copy(isEditMode = true)
        }
    }

    fun exitEditMode() {
        uiState.value = currentState().copy(isEditMode = false, selectedIds = emptySet())
    }

    fun toggleSelection(material: ZhijiMaterial) {
        // Selection is keyed by material id, so two materials sharing an id toggle together.
        val nextIds = currentState().selectedIds.toMutableSet()
        if (material.id in nextIds) {
            nextIds.remove(material.id)
        } else {
            nextIds.add(material.id)
        }
        uiState.value = currentState().copy(selectedIds = nextIds)
    }

    fun deleteMaterials(materials: List<ZhijiMaterial>, removeShimoDoc: Boolean) {
        // An empty list never reaches the repository; the user gets the select-first toast
        // instead.
        if (materials.isEmpty()) {
            toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_material_toast_select_first")
            return
        }
        viewModelScope.launch {
            val result = repository.deleteMaterials(materials.map { it.id }, removeShimoDoc)
            // The repository message is shown whether the delete succeeded or failed. Only success
            // leaves edit mode and reloads the first page.
            toastMessage.value = result.message
            if (result.success) {
                exitEditMode()
                loadFirstPage(currentState().filterType)
            }
        }
    }

    fun deleteFolder(folder: ZhijiFolder) {
        viewModelScope.launch {
            val result = repository.deleteFolder(folder.id)
            toastMessage.value = result.message
            if (result.success) {
                loadFirstPage(currentState().filterType)
            }
        }
    }

    fun renameFolder(folder: ZhijiFolder, newTitle: String) {
        // Validation runs on the trimmed title, and the trimmed text is what gets sent. For
        // example, "  Notes  " is stored as "Notes", and "   " gets the input-folder-name toast.
        val trimmed = newTitle.trim()
        when {
            trimmed.isEmpty() -> {
                toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_material_input_folder_name")
                return
            }
            !ZhijiFolderNameValidator.isValidName(trimmed) -> {
                toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_material_folder_name_too_long")
                return
            }
        }
        viewModelScope.launch {
            val result = repository.renameFolder(folder.id, trimmed)
            // A successful rename just reloads. Only a failure shows the repository message.
            if (result.success) {
                loadFirstPage(currentState().filterType)
            } else {
                toastMessage.value = result.message
            }
        }
    }

    fun createFolder(title: String) {
        // Applies the same trimming and validation as renameFolder, and passes null as the
        // repository's second argument.
        val trimmed = title.trim()
        when {
            trimmed.isEmpty() -> {
                toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_material_input_folder_name")
                return
            }
            !ZhijiFolderNameValidator.isValidName(trimmed) -> {
                toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_material_folder_name_too_long")
                return
            }
        }
        viewModelScope.launch {
            val result = repository.createFolder(trimmed, null)
            if (result.success) {
                loadFirstPage(currentState().filterType)
            } else {
                toastMessage.value = result.message
            }
        }
    }

    fun moveDocumentsToFolder(msgIds: List<String>, folderId: Long) {
        // Like the folder calls, success reloads the first page silently and failure shows the
        // repository message.
        viewModelScope.launch {
            val result = repository.moveDocuments(msgIds, folderId)
            if (result.success) {
                loadFirstPage(currentState().filterType)
            } else {
                toastMessage.value = result.message
            }
        }
    }

    fun applySmartReplyBatchActionForSelected() {
        val state = currentState()
        // The action toggles away from the current tab. In SMART_REPLY it disables auto reply; in
        // any other tab it enables it.
        val targetEnabled = state.filterType != ZhijiFilterType.SMART_REPLY
        // Keeps only materials that allow toggling and whose flag would actually change. For
        // example, in the ALL tab, selected items already enabled are skipped. If none remain, the
        // select-first toast is shown.
        val materials = selectedMaterials.filter {
            it.canToggleAutoReply && if (targetEnabled) !it.enableAutoReply else it.enableAutoReply
        }
        if (materials.isEmpty()) {
            toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_material_toast_select_first")
            return
        }
        viewModelScope.launch {
            val result = repository.updateAutoReply(materials.map { it.id }, targetEnabled)
            if (result.success) {
                if (targetEnabled) {
                    // Enabling signals smartReplyToggled instead of showing a toast. Disabling
                    // shows the server message, or a default text when that message is null or
                    // blank.
                    smartReplyToggled.value = true
                } else {
                    toastMessage.value = result.message?.takeIf { it.isNotBlank() }
                        ?: FlutterMultiLangModel.getTextByKey("zhiji_material_cancel_use_for_smart_reply_success")
                }
                // Reloads using the filter captured before the request, even if the tab changed
                // while it was in flight.
                loadFirstPage(state.filterType)
            } else {
                toastMessage.value = result.message?.takeIf { it.isNotBlank() }
                    ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
            }
        }
    }

    fun onImportSubmitted(progress: ZhijiImportProgress?) {
        // A new submit restarts the empty-poll retry budget and the minimum-display timer.
        importSubmitted = true
        emptyPollRetries = 0
        importStartedAt = SystemClock.elapsedRealtime()
        // A null progress becomes 0 of 1, so the starting fraction is 0 and never divides by zero.
        val p = progress ?: ZhijiImportProgress(0, 1, "0%")
        importProgress = importProgressOf(p)
        uiState.value = currentState().copy(
            isImporting = p.isImporting,
            importProgress = p
        )
        startImportPolling()
    }

    fun finishImport() {
        // Ends import tracking as a success, which clears the import state and reloads the list
        // without a failure toast.
        finishImportProgressAndLoadList(success = true)
    }

    fun refreshSmartReplyConfigIfNeeded() {
        if (currentState().filterType != ZhijiFilterType.SMART_REPLY) {
            return
        }
        viewModelScope.launch {
            // On success, a null payload counts as enabled. Any error shows the switch as
            // disabled.
            when (val result = repository.getSmartReplyConfig()) {
                is ZhijiRepositoryResult.Success -> {
                    uiState.value = currentState().copy(
                        smartReplyGlobalEnabled = result.data?.isEnabled ?: true
                    )
                }
                is ZhijiRepositoryResult.Error -> {
                    uiState.value = currentState().copy(smartReplyGlobalEnabled = false)
                }
            }
        }
    }

    fun updateImportProgress(value: Float) {
        // Clamps into 0..1, so 1.2 is stored as 1.0 and -0.5 as 0.0.
        importProgress = value.coerceIn(0f, 1f)
    }

    private fun checkImportProgressThenLoad() {
        viewModelScope.launch {
            // isLoading is raised before the status call. The importing branch clears it itself,
            // because it skips the list load that would normally clear it.
            uiState.value = currentState().copy(
                isLoading = true,
                isRefreshing = false,
                isLoadingMore = false
            )
            when (val result = repository.getImportStatus()) {
                is ZhijiRepositoryResult.Success -> {
                    val progress = result.data
                    // While an import is running, polling takes over and the list is not loaded
                    // here. The list loads once the import finishes or fails.
                    if (progress?.isImporting == true) {
                        importStartedAt = SystemClock.elapsedRealtime()
                        importProgress = importProgressOf(progress)
                        uiState.value = currentState().copy(
                            isImporting = true,
                            importProgress = progress,
                            isLoading = false
                        )
                        startImportPolling()
                    } else {
                        uiState.value = currentState().copy(
                            isImporting = false,
                            importProgress = progress
                        )
                        loadFirstPage(currentState().filterType)
                    }
                }
                is ZhijiRepositoryResult.Error -> {
                    // If the status check fails, import tracking is skipped and the list loads as
                    // usual.
                    uiState.value = currentState().copy(
                        isImporting = false
                    )
                    loadFirstPage(currentState().filterType)
                }
            }
        }
    }

    internal suspend fun loadFirstPage(filterType: ZhijiFilterType) {
        // On a cold first load that is not a pull-to-refresh, only the load-more flag is cleared.
        // The refresh and loading flags set by callers stay until loadPage finishes.
        if (!currentState().currentPage.hasLoaded && !currentState().isRefreshing) {
            uiState.value = currentState().copy(isLoadingMore = false)
        }
        loadPage(filterType, requestPageNum = 1)
    }

    private suspend fun loadPage(filterType: ZhijiFilterType, requestPageNum: Int) {
        var shouldScrollToTop = false
        val nameKeyword = searchKeyword(filterType)
        val folderId = currentState().parentFolderId
        coroutineScope {
            // Folders are fetched before the materials and finish first. A folder error toasts but
            // does not stop the material request.
            if (isRootAllFilter(filterType, folderId)) {
                loadFolders(nameKeyword)
            }
            when (val result = repository.getMaterialList(
                pageIndex = requestPageNum,
                pageSize = 20,
                // The smart-reply tab lists only the materials used for auto reply.
                isAutoReply = if (filterType == ZhijiFilterType.SMART_REPLY) true else null,
                keyword = nameKeyword,
                folderId = folderId
            )) {
                is ZhijiRepositoryResult.Success -> {
                    val snapshot = result.data
                    // Pages after the first are appended to the existing items, and page 1
                    // replaces them.
                    applyPageResponse(filterType, snapshot, requestPageNum > 1)
                    shouldScrollToTop = importSyncPending && requestPageNum == 1
                    importSyncPending = false
                }
                is ZhijiRepositoryResult.Error -> {
                    toastMessage.value = result.message
                }
            }
        }
        // The loading flags are cleared on both success and error, so a failed request never
        // leaves the spinner stuck.
        val current = currentState()
        uiState.value = current.copy(isLoading = false, isRefreshing = false, isLoadingMore = false)
        if (shouldScrollToTop) {
            refreshSignal.value = true
        }
        // Runs after every load, including loads made by the follow-up job itself. That job is
        // then still active, so this call returns early instead of starting a second one.
        adjustLearningFollowUpAfterListLoad()
    }

    internal suspend fun loadFolders(nameKeyword: String?) {
        // Only the first 50 folders matching the keyword are requested, and a null payload is
        // treated as an empty list.
        when (val result = repository.getFolderList(1, 50, nameKeyword, null)) {
            is ZhijiRepositoryResult.Success -> {
                val snapshot = result.data ?: ZhijiFolderListResponse()
                uiState.value = currentState().copy(
                    folders = snapshot.records,
                    folderTotal = snapshot.total
                )
            }
            is ZhijiRepositoryResult.Error -> {
                toastMessage.value = result.message
            }
        }
    }

    private fun applyPageResponse(filterType: ZhijiFilterType, response: ZhijiListResponse?, append: Boolean) {
        val current = currentState()
        val currentPage = current.currentPage
        // A null response becomes an empty default, which marks the page loaded with no items.
        val body = response ?: ZhijiListResponse()
        val pageItems = if (append) currentPage.items + body.records else body.records
        val nextPage = currentPage.copy(
            items = pageItems,
            total = body.total,
            pageNum = if (append) currentPage.pageNum + 1 else 1,
            hasMore = pageItems.size < body.total,
            hasLoaded = true
        )
        // The state holds one page per tab: smartReplyPage for SMART_REPLY, allPage for the others.
        uiState.value = if (filterType == ZhijiFilterType.SMART_REPLY) {
            current.copy(smartReplyPage = nextPage)
        } else {
            current.copy(allPage = nextPage)
        }
    }

    private fun searchKeyword(filterType: ZhijiFilterType): String? {
        // A blank query becomes null, so "   " sends no keyword at all rather than an empty one.
        return currentState().searchQuery.trim().takeIf { it.isNotEmpty() }
    }

    // Folders are only listed at the root of the "all" filter.
    private fun isRootAllFilter(filterType: ZhijiFilterType, parentFolderId: Long?): Boolean {
        return parentFolderId == null && filterType == ZhijiFilterType.ALL
    }

    private fun startImportPolling() {
        // Only one poll loop runs at a time. Starting it also stops the learning follow-up, since
        // list reloads are paused during an import.
        importPollingJob?.cancel()
        cancelLearningFollowUp()
        importPollingJob = viewModelScope.launch {
            while (isActive) {
                when (val result = repository.getImportStatus()) {
                    is ZhijiRepositoryResult.Success -> {
                        val progress = result.data ?: ZhijiImportProgress()
                        // A status with zero total and zero completed means there is no task. Polling
                        // stops and the import counts as failed, unless a just-submitted import still has retries.
                        val isMeaningfulImportTask = progress.totalCount != 0 || progress.completedCount != 0

                        // With no task reported, polling ends as a failure unless a just-submitted
                        // import still has one of its two retries left.
                        if (!isMeaningfulImportTask && !(importSubmitted && emptyPollRetries < 2)) {
                            importSubmitted = false
                            emptyPollRetries = 0
                            finishImportProgressAndLoadList(success = false)
                            return@launch
                        }

                        when {
                            !progress.isImporting -> {
                                // Right after submitting, the server may not report the task yet; retry briefly.
                                if (
                                    importSubmitted &&
                                    progress.totalCount == 0 &&
                                    emptyPollRetries < 2
                                ) {
                                    // Each retry waits 2000 ms and skips the normal delay at the
                                    // end of the loop. After two retries, an empty status falls
                                    // through to failure handling.
                                    emptyPollRetries++
                                    delay(2000L)
                                    continue
                                }
                                importSubmitted = false
                                emptyPollRetries = 0

                                when {
                                    progress.isCompleted -> {
                                        // Measures how long the progress has been visible, to
                                        // enforce a 2000 ms minimum display.
                                        val elapsed = SystemClock.elapsedRealtime() - importStartedAt
                                        uiState.value = currentState().copy(
                                            isImporting = false,
                                            importProgress = progress
                                        )
                                        // A fast import still shows a full animation. For example,
                                        // finishing after 500 ms sends MinDisplayFromZero with
                                        // remainingMs 1500 and resets the start fraction to 0. The
                                        // loop then ends without reloading the list.
                                        if (elapsed < 2000L) {
                                            importProgress = 0f
                                            importOverlay.value = ImportOverlayCommand.MinDisplayFromZero(
                                                remainingMs = (2000L - elapsed)
                                            )
                                            return@launch
                                        }
                                        val from = importProgress
                                        // When the bar is already effectively full, the finish
                                        // runs at once instead of animating an invisible fill.
                                        if (from >= 0.9999f) {
                                            finishImportProgressAndLoadList(success = true)
                                            return@launch
                                        }
                                        // The loop ends after asking the view for a 400 ms fill
                                        // from the current fraction. Reloading the list is left to
                                        // finishImport.
                                        importOverlay.value = ImportOverlayCommand.CompletionFill(
                                            from = from,
                                            durationMs = 400L
                                        )
                                        return@launch
                                    }

                                    else -> {
                                        // A status that is neither importing nor completed counts
                                        // as a failed import.
                                        finishImportProgressAndLoadList(success = false)
                                        return@launch
                                    }
                                }
                            }

                            else -> {
                                // Once the server reports the task as running, the empty-poll
                                // retry budget is no longer needed.
                                importSubmitted = false
                                emptyPollRetries = 0

                                val to = importProgressOf(progress)
                                val from = importProgress

                                uiState.value = currentState().copy(
                                    isImporting = true,
                                    importProgress = progress
                                )
                                // Only forward movement beyond a tiny epsilon is animated. For
                                // example, a move from 0.25 to 0.5 sends a 350 ms segment, while
                                // no change or a backward step sends nothing. importProgress
                                // itself is not moved here.
                                if (to > from + 0.0001f) {
                                    importOverlay.value = ImportOverlayCommand.SegmentSmooth(
                                        from = from,
                                        to = to.coerceIn(0f, 1f),
                                        durationMs = 350L
                                    )
                                }
                            }
                        }
                    }

                    is ZhijiRepositoryResult.Error -> {
                        // A failed status request stops polling, clears the import flag, shows the
                        // error and falls back to a normal list load.
                        importSubmitted = false
                        emptyPollRetries = 0
                        uiState.value = currentState().copy(
                            isImporting = false
                        )
                        toastMessage.value = result.message
                        loadFirstPage(currentState().filterType)
                        return@launch
                    }
                }

                // Sets the poll interval between status checks that did not end the loop.
                delay(2000L)
            }
        }
    }

    private fun importProgressOf(progress: ZhijiImportProgress): Float {
        // A total of zero or less yields 0. Otherwise, for example, 3 of 4 completed gives 0.75,
        // and 5 of 4 is clamped to 1.0.
        if (progress.totalCount <= 0) {
            return 0f
        }
        return (progress.completedCount.toFloat() / progress.totalCount.toFloat())
            .coerceIn(0f, 1f)
    }

    private fun finishImportProgressAndLoadList(success: Boolean) {
        // Resets both the timer and the animation start point so the next import begins fresh.
        // importProgress in the state is cleared to null.
        importStartedAt = 0L
        importProgress = 0f
        uiState.value = currentState().copy(
            isImporting = false,
            importProgress = null
        )

        if (!success) {
            toastMessage.value = FlutterMultiLangModel.getTextByKey("zhiji_import_import_failed")
        }
        // This is a plain function, so the reload runs in its own coroutine. It is not tied to
        // importPollingJob and keeps running after the poll loop returns.
        viewModelScope.launch {
            loadFirstPage(currentState().filterType)
        }
    }

    private fun captureLoadedSnapshot() {
        val page = currentState().currentPage
        selectedIds = page.items.mapNotNull { materialKey(it) }.toSet()
        // The total is recorded only for a loaded page, so an unloaded page compares against 0.
        loadedTotal = if (page.hasLoaded) page.total else 0
        loadedCount = page.items.size
    }

    /**
     * Reports whether the reloaded page differs from the snapshot in one of three ways: a key not
     * seen before, a larger total, or more items. For example, with a snapshot of 10 items and
     * total 10, a page whose total is 11 counts as new.
     */
    private fun hasNewItems(state: ZhijiListUiState): Boolean {
        val page = state.currentPage
        // Nothing counts as new before the first page has loaded.
        if (!page.hasLoaded) {
            return false
        }
        val currentIds = page.items.mapNotNull { materialKey(it) }.toSet()
        if (currentIds.any { it !in selectedIds }) {
            return true
        }
        if (page.total > loadedTotal) {
            return true
        }
        if (page.items.size > loadedCount) {
            return true
        }
        return false
    }

    private fun hasLearningItems(state: ZhijiListUiState): Boolean {
        // A visible LEARNING item keeps the follow-up going. Otherwise it continues only while a
        // sync is pending and no new item has appeared yet.
        if (state.currentItems.any { it.displayState == ZhijiDisplayState.LEARNING }) {
            return true
        }
        return learningPending && !hasNewItems(state)
    }

    private fun updateLearningPending(state: ZhijiListUiState) {
        // learningPending is cleared only once new items are present and none of them is still
        // shown as LEARNING.
        if (!learningPending) {
            return
        }
        val displayed = state.currentItems.any { it.displayState == ZhijiDisplayState.LEARNING }
        if (displayed) {
            return
        }
        if (hasNewItems(state)) {
            learningPending = false
        }
    }

    // Reloads the list with growing delays while items are still being learned.
    private fun adjustLearningFollowUpAfterListLoad() {
        // During an import, polling owns the reloads, so the follow-up stops.
        if (currentState().isImporting) {
            cancelLearningFollowUp()
            return
        }
        val state = currentState()
        updateLearningPending(state)
        if (!hasLearningItems(state)) {
            cancelLearningFollowUp()
            return
        }
        // Only one follow-up runs at a time; the active job keeps its own schedule.
        if (learningFollowUpJob?.isActive == true) {
            return
        }
        val job = viewModelScope.launch {
            var totalAttempts = 0
            // nextRunAt is an absolute time, so time spent loading counts toward the wait. The
            // first reload comes 2000 ms after the job starts.
            var nextRunAt = SystemClock.elapsedRealtime() + 2000L
            while (totalAttempts < 5) {
                val current = currentState()
                if (current.isImporting) return@launch
                updateLearningPending(current)
                if (!hasLearningItems(current)) return@launch

                val waitMs = nextRunAt - SystemClock.elapsedRealtime()
                if (waitMs > 0L) {
                    delay(waitMs)
                }
                // After the wait, the job re-checks cancellation and the state, since an import or
                // a new load may have changed things in between.
                if (!isActive) return@launch

                val beforeLoad = currentState()
                if (beforeLoad.isImporting) return@launch
                updateLearningPending(beforeLoad)

                if (!hasLearningItems(beforeLoad)) return@launch

                loadFirstPage(beforeLoad.filterType)
                totalAttempts++
                if (totalAttempts < 5) {
                    // The gap doubles after each reload: attempt 1 schedules 4000 ms, then 8000,
                    // 16000 and 32000. After the fifth reload none is scheduled and the loop ends,
                    // so there are at most five reloads.
                    val delayMs = (1L shl totalAttempts) * 2000L
                    nextRunAt = SystemClock.elapsedRealtime() + delayMs
                }

                val afterLoad = currentState()
                if (afterLoad.isImporting) return@launch
                updateLearningPending(afterLoad)
                if (!hasLearningItems(afterLoad)) return@launch
            }
        }
        learningFollowUpJob = job
        // The completion handler also runs after cancellation, and it clears the snapshot only if
        // this job is still the stored one.
        job.invokeOnCompletion {
            // A newer job and snapshot may already be stored after a cancel and restart. Only
            // this job's own state is cleared.
            if (learningFollowUpJob === job) {
                learningPending = false
                selectedIds = emptySet()
                loadedTotal = 0
                loadedCount = 0
                learningFollowUpJob = null
            }
        }
    }

    private fun cancelLearningFollowUp() {
        // Clears the job reference before its completion handler runs, so that handler's identity
        // check fails and leaves these resets to this function.
        learningFollowUpJob?.cancel()
        learningFollowUpJob = null
        learningPending = false
        selectedIds = emptySet()
        loadedTotal = 0
        loadedCount = 0
    }

    // Identifies a material by its id, or by its document URL when it has no id.
    private fun materialKey(material: ZhijiMaterial): String? {
        // Ids and URLs are trimmed and prefixed so the two kinds never collide. For example, id "
        // 42 " gives "i:42". A material with neither is skipped by the mapNotNull callers.
        val id = material.id.trim()
        if (id.isNotEmpty()) {
            return "i:$id"
        }
        val docUrl = material.shimoDocUrl.trim()
        if (docUrl.isNotEmpty()) {
            return "u:$docUrl"
        }
        return null
    }

    /**
     * A null LiveData value falls back to a default state, so callers never deal with null.
     */
    internal fun currentState(): ZhijiListUiState = uiState.value ?: ZhijiListUiState()

}

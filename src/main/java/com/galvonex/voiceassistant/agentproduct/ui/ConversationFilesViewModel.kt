/*
 * Holds a task's files, fetches them in a coroutine and exposes a list filtered by the search
 * text. Set the task id first, because loadFiles with no id only clears the list. Changing either
 * the raw list or the query reruns the filter, while loading and error reflect the latest fetch.
 */
package com.galvonex.voiceassistant.agentproduct.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnedex.assistant.core.AssistantOutcome
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.agentproduct.repository.AgentProductRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConversationFilesViewModel : ViewModel() {

    private val repository = AgentProductRepository()

    private val _files = MutableLiveData<List<AgentProductFile>>(emptyList())
    val files: LiveData<List<AgentProductFile>> = _files

    private val _searchQuery = MutableLiveData("")
    val searchQuery: LiveData<String> = _searchQuery

    /**
     * Both sources run the same filter, so a fresh fetch result still has the current query
     * applied.
     */
    private val _displayedFiles = MediatorLiveData<List<AgentProductFile>>().apply {
        addSource(_files) { filterFiles() }
        addSource(_searchQuery) { filterFiles() }
    }
    val displayedFiles: LiveData<List<AgentProductFile>> = _displayedFiles

    private fun filterFiles() {
        val raw = _files.value.orEmpty()
        val q = _searchQuery.value.orEmpty().trim()
        // A blank query shows the whole list; otherwise the display name must contain the query
        // ignoring case, so "rep" matches "Report.pdf".
        _displayedFiles.value = if (q.isEmpty()) {
            raw
        } else {
            raw.filter { f ->
                f.displayName().contains(q, ignoreCase = true)
            }
        }
    }

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private var taskId: String = ""

    private var currentJob: Job? = null

    fun setTaskId(id: String) {
        taskId = id.trim()
    }

    fun clearError() {
        _error.value = null
    }

    fun loadFiles(force: Boolean) {
        val id = taskId
        if (id.isEmpty()) {
            _files.value = emptyList()
            return
        }
        // Without force, a fetch already running is kept and this call returns; with force, the
        // running job is cancelled before a new one starts.
        if (!force && currentJob?.isActive == true) {
            return
        }
        currentJob?.cancel()
        currentJob = viewModelScope.launch {
            _loading.value = true
            _error.value = null
            when (val res = repository.fetchListForTask(id)) {
                is AssistantOutcome.Ok -> _files.value = res.data
                is AssistantOutcome.Err -> {
                    // A failed fetch empties the list instead of leaving the previous files shown
                    // next to the error.
                    _files.value = emptyList()
                    _error.value = res.message
                }
            }
            _loading.value = false
        }
    }

    /** 传入的关键词会触发 [displayedFiles] 重新过滤 */
    fun setSearchQuery(raw: String) {
        val v = raw.trim()
        // The trimmed value is compared, so re-entering the same query with extra spaces does not
        // refilter.
        if (_searchQuery.value == v) return
        _searchQuery.value = v
    }
}

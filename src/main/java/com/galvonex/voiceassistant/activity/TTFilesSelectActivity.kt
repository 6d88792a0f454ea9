/*
 * Shows a file picker. With an empty search box it lists the view model's recent-search files;
 * with text it lists the results of a debounced keyword query and pages further as the user
 * scrolls. Text edits go through searchWatcher to scheduleSearch and then searchFiles, and the
 * view model's LiveData observers feed refreshRows with the answers. Selection is kept in two
 * places: each row's selected flag, and the selectedRows map keyed by file id, which outlives row
 * rebuilds so picks survive across searches. Tapping the selected count switches to a list of only
 * the chosen files, and confirm returns them under the extra key that getSelectedFiles reads back.
 */
package com.galvonex.voiceassistant.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.ActivityTtFilesSelectBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.util.ScreenUtils
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity
import com.galvonex.voiceassistant.ttfiles.TTFilesSelectViewModel
import com.galvonex.voiceassistant.ttfiles.TtFileDisabledReason
import com.galvonex.voiceassistant.ttfiles.TtFileListItemBean
import com.galvonex.voiceassistant.ttfiles.TtFileListQueryBean
import com.galvonex.voiceassistant.ttfiles.TtFileSelectRowBean
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TTFilesSelectActivity : KDBaseFragmentActivity() {

    companion object {
        /**
         * Request code that start uses when the caller does not pass one.
         */
        const val REQUEST_CODE = 23045

        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        @JvmStatic
        fun getSelectedFiles(data: Intent?): ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>? {
            // Returns null when there is no intent, when the extra is absent, or when the extra is
            // not an ArrayList; the element type is never checked, which is why the cast is
            // unchecked.
            if (data == null) return null
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra(
                    "tt_files_select_extra_selected",
                    ArrayList::class.java
                ) as? ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>
            } else {
                data.getSerializableExtra("tt_files_select_extra_selected") as? ArrayList<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>
            }
        }

        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, requestCode: Int = REQUEST_CODE) {
            // The picked files come back through the caller's onActivityResult, to be read with
            // getSelectedFiles.
            activity.startActivityForResult(Intent(activity, TTFilesSelectActivity::class.java), requestCode)
        }
    }

    private lateinit var binding: ActivityTtFilesSelectBinding
    private lateinit var browseViewModel: TTFilesSelectViewModel
    private lateinit var adapter: TTFilesSelectAdapter
    private lateinit var selectedAdapter: TTSelectedFilesAdapter
    private val rows = mutableListOf<TtFileSelectRowBean>()
    /**
     * A linked map keeps insertion order, so the selected list and the result follow the order in
     * which files were first picked; re-putting an existing id keeps its place.
     */
    private val selectedRows = linkedMapOf<String, TtFileSelectRowBean>()
    private var searchJob: Job? = null
    /**
     * Raised while the reset button clears the box in code, so the watcher does not treat that as
     * user typing.
     */
    private var ignoreTextChanges = false
    /**
     * True while the selected-files list replaces the main list; back and the title bar then
     * return to the main list instead of closing.
     */
    private var selectionMode = false
    /**
     * No real count equals this sentinel, so the first refreshBottomBar always styles the confirm
     * button.
     */
    private var lastSelectedCount = Int.MIN_VALUE
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            if (ignoreTextChanges) return
            val keyword = getSearchText()
            updateClearButton(keyword)
            // Both branches empty the list at once. An empty keyword makes refreshRows fall back
            // to recent searches, while a non-empty one drops the recent-search data and leaves
            // the list blank until the debounced query answers.
            if (keyword.isEmpty()) {
                refreshRows(emptyList())
            } else {
                browseViewModel.clearRecentSearch()
                refreshRows(emptyList())
            }
            scheduleSearch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tt_files_select)
        binding.setLifecycleOwner(this)
        UIutils.applyStatusBarStyle(this)
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
        ScreenUtils.applyScreenMode(this, true)
        updateTitleBar()
        browseViewModel = ViewModelProvider(this)[TTFilesSelectViewModel::class.java]
        binding.tvLoading.text = FlutterMultiLangModel.getTextByKey("zhiji_material_loading")
        // The adapter gets the rows list that refreshRows rebuilds, and every checkbox change it
        // reports is copied into selectedRows by syncSelectionAndRefresh.
        adapter = TTFilesSelectAdapter(
            rows = rows,
            onSelectionChanged = {
                syncSelectionAndRefresh()
            },
            onDisabledClicked = { row ->
                if (row.disabledReason == TtFileDisabledReason.OVER_SIZE) {
                    ToastUtils.showShortToastText(
                        this,
                        FlutterMultiLangModel.getTextByKey("ai_assistant_attachment_file_over_50mb_tip")
                    )
                }
            },
            onLimitReached = {
                showLimitToast()
            },
            10
        )
        binding.rvFiles.layoutManager = LinearLayoutManager(this)
        binding.rvFiles.adapter = adapter
        binding.rvFiles.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Load the next page when the list nears its end during a search
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
                    if (getSearchText().isNotEmpty()) {
                        browseViewModel.loadMoreBrowseFiles()
                    }
                }
            }
        })

        // Starts empty; enterSelectedMode fills it from selectedRows.
        selectedAdapter = TTSelectedFilesAdapter(
            rows = mutableListOf(),
            onDeleteClicked = { row ->
                removeSelectedRow(row)
            }
        )
        binding.rvSelectedFiles.layoutManager = LinearLayoutManager(this)
        binding.rvSelectedFiles.adapter = selectedAdapter

        binding.etSearch.addTextChangedListener(searchWatcher)
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            binding.layoutSearchBar.background = getDrawable(
                if (hasFocus) R.drawable.bg_skill_search_bar_selected else R.drawable.bg_skill_search_bar
            )
        }
        // The keyboard search action skips the debounce: it cancels any pending job and queries at
        // once.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchJob?.cancel()
                searchJob = null
                hideKeyboard()
                searchFiles()
                true
            } else {
                false
            }
        }
        // Selection is cleared in the adapter and in the map first. The text is then wiped under
        // ignoreTextChanges so the watcher does not queue another search, and the recent searches
        // are fetched again.
        binding.btnReset.setOnClickListener {
            adapter.clearSelection()
            selectedRows.clear()
            ignoreTextChanges = true
            binding.etSearch.setText("")
            ignoreTextChanges = false
            searchJob?.cancel()
            searchJob = null
            browseViewModel.refreshRecentSearchFromServer()
            refreshRows(emptyList())
            updateClearButton(null)
        }
        binding.btnConfirm.setOnClickListener {
            submitSelection()
        }
        binding.layoutSelectedCount.setOnClickListener {
            if (!selectionMode && getSelectedCount() > 0) {
                enterSelectedMode()
            }
        }
        // Results that arrive after the box was cleared are dropped, so a late answer cannot
        // replace the recent-search list.
        browseViewModel.browseFiles.observe(this) {
            if (getSearchText().isNotEmpty()) {
                refreshRows(it.orEmpty())
            }
        }
        browseViewModel.recentSearch.observe(this) {
            // refreshRows reads recentSearch.value itself, so the observed value is not passed in.
            if (getSearchText().isEmpty()) {
                refreshRows(emptyList())
            }
        }
        browseViewModel.loading.observe(this) { isLoading ->
            binding.layoutLoading.visibility = if (isLoading == true) View.VISIBLE else View.GONE
        }
        browseViewModel.refreshRecentSearchFromServer()
        updateClearButton(null)
        refreshBottomBar()
    }

    override fun onResume() {
        super.onResume()
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A first back press leaves selected mode, and a second one closes the activity.
        if (selectionMode) {
            exitSelectedMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        searchJob?.cancel()
        searchJob = null
        // Guards against binding never having been assigned if onCreate did not get that far.
        if (::binding.isInitialized) {
            binding.etSearch.removeTextChangedListener(searchWatcher)
        }
        super.onDestroy()
    }

    // Debounces search input by 500 ms
    private fun scheduleSearch() {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            delay(500)
            // If the activity is below STARTED when the timer fires, the query is dropped, and
            // onResume does not retry it.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@launch
            searchFiles()
        }
    }

    private fun searchFiles() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        if (!::binding.isInitialized) return

        val keyword = getSearchText()
        // The keyword is trimmed, so a box holding only spaces fetches recent searches instead of
        // running a query.
        if (keyword.isEmpty()) {
            browseViewModel.refreshRecentSearchFromServer()
            return
        }
        browseViewModel.loadBrowseFiles(TtFileListQueryBean(keyword))
    }

    // Rebuilds the rows, reusing the previous row state by id
    private fun refreshRows(files: List<TtFileListItemBean>) {
        if (!::adapter.isInitialized) return
        // The old rows are indexed before clearing, so buildSelectRow can carry over each row's
        // previous state.
        val oldRows = rows.associateBy { it.id }
        val keyword = getSearchText()
        rows.clear()
        val usedIds = linkedSetOf<String>()
        if (keyword.isEmpty()) {
            browseViewModel.recentSearch.value.orEmpty().forEach { bean ->
                addFileRow(bean, oldRows, usedIds)
            }
        } else {
            files.forEach { bean ->
                addFileRow(bean, oldRows, usedIds)
            }
        }
        // A full notify is used because the list is replaced as a whole.
        adapter.notifyDataSetChanged()
        refreshBottomBar()
    }

    private fun addFileRow(
        bean: TtFileListItemBean,
        oldRows: Map<String, TtFileSelectRowBean>,
        usedIds: MutableSet<String>
    ) {
        // Blank ids and repeated ids are skipped, and the first occurrence wins: ids [a, b, a]
        // give rows a and b.
        if (bean.fileId.isBlank() || !usedIds.add(bean.fileId)) return
        // The row is built with the old rows and selectedRows, so a file picked during an earlier
        // search can come back already checked.
        val newRow = buildSelectRow(bean, this, oldRows, selectedRows)
        rows.add(newRow)
        // Entries are only added to the map here; removals happen in saveCheckedState,
        // removeSelectedRow and reset.
        if (newRow.selectable && newRow.selected) {
            selectedRows[newRow.id] = newRow
        }
    }

    private fun syncSelectionAndRefresh() {
        // Adapter checkboxes are copied into the map first, so the selected list and the count
        // reflect the latest tap.
        saveCheckedState()
        if (selectionMode) {
            selectedAdapter.setRows(selectedRows.values.toList())
            if (selectedAdapter.itemCount == 0) {
                // exitSelectedMode refreshes the bottom bar itself, hence the early return.
                exitSelectedMode()
                return
            }
        }
        refreshBottomBar()
    }

    private fun saveCheckedState() {
        // Only rows in the current list are examined, so selections made under other searches stay
        // in the map.
        adapter.rows().forEach { row ->
            if (!row.selectable) return@forEach
            if (row.selected) {
                selectedRows[row.id] = row
            } else {
                selectedRows.remove(row.id)
            }
        }
    }

    private fun getSearchText(): String {
        if (!::binding.isInitialized) return ""
        return binding.etSearch.text?.toString()?.trim().orEmpty()
    }

    private fun hideKeyboard() {
        // Returns quietly when the input service or the window token is missing.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val token = binding.etSearch.windowToken ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }

    private fun updateClearButton(keyword: String?) {
        if (!::binding.isInitialized) return
        // A null argument means the current box text is read. The empty view shows only when that
        // text is empty.
        val text = keyword ?: getSearchText()
        binding.keywordEmptyView.visibility = if (text.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getSelectedCount(): Int = selectedRows.size

    private fun submitSelection() {
        val selectedCount = getSelectedCount()
        if (selectedCount <= 0) return
        // Filters again on selectable and selected. If nothing survives, no result is set and the
        // activity stays open.
        val selected = selectedRows.values.filter { it.selectable && it.selected }.map { it.toAiMultiFileItem() }
        if (selected.isEmpty()) return
        setResult(RESULT_OK, buildResultIntent(selected))
        finish()
    }

    private fun buildResultIntent(selected: List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem>): Intent {
        return Intent().apply {
            // Wrapped in an ArrayList so it goes through the Serializable extra that
            // getSelectedFiles reads back.
            putExtra("tt_files_select_extra_selected", ArrayList(selected))
        }
    }

    private fun enterSelectedMode() {
        if (getSelectedCount() == 0) return
        selectionMode = true
        binding.layoutFileList.visibility = View.GONE
        binding.layoutSelectedList.visibility = View.VISIBLE
        selectedAdapter.setRows(selectedRows.values.toList())
        updateTitleBar()
        refreshBottomBar()
    }

    private fun exitSelectedMode() {
        selectionMode = false
        binding.layoutFileList.visibility = View.VISIBLE
        binding.layoutSelectedList.visibility = View.GONE
        // The main list is redrawn because removals made in selected mode changed row flags.
        adapter.notifyDataSetChanged()
        updateTitleBar()
        refreshBottomBar()
    }

    private fun removeSelectedRow(row: TtFileSelectRowBean) {
        selectedRows.remove(row.id)
        // Clears the flag on the matching row only if that file is in the current list; otherwise
        // only the map entry goes.
        adapter.rows().firstOrNull { it.id == row.id }?.selected = false
        adapter.notifyDataSetChanged()
        if (selectedAdapter.itemCount == 0) {
            exitSelectedMode()
        } else {
            refreshBottomBar()
        }
    }

    private fun showLimitToast() {
        ToastUtils.showShortToastText(
            this,
            FlutterMultiLangModel.getTextByKey("pa_upload_select_tt_file_limit")
        )
    }

    private fun refreshBottomBar() {
        val selectedCount = getSelectedCount()
        // Uses the localized text from FlutterMultiLangModel and falls back to the Android string
        // resource when that text is blank.
        val selectedText = FlutterMultiLangModel.getFormattedArgs(
            "tt_files_selected_count",
            null,
            selectedCount
        ).takeIf { it.isNotBlank() }
            ?: getString(R.string.tt_files_selected_count, selectedCount)
        val disabledColor = ContextCompat.getColor(this, R.color.v10_text_common_base_3)
        val enabledColor = ContextCompat.getColor(this, R.color.voice_assistant_light_default_second_color)

        binding.tvSelectedCount.text = selectedText
        // In selected mode the count is greyed and not clickable, since tapping it would reopen
        // the view already shown.
        if (selectionMode) {
            binding.selectedIndicator.visibility = View.GONE
            binding.tvSelectedCount.setTextColor(disabledColor)
            binding.layoutSelectedCount.isClickable = false
            binding.layoutSelectedCount.isFocusable = false
        } else {
            binding.selectedIndicator.visibility = if (selectedCount > 0) View.VISIBLE else View.GONE
            binding.tvSelectedCount.setTextColor(if (selectedCount > 0) enabledColor else disabledColor)
            binding.layoutSelectedCount.isClickable = selectedCount > 0
            binding.layoutSelectedCount.isFocusable = selectedCount > 0
        }

        // The confirm button is restyled only when the count differs from the last call.
        if (lastSelectedCount != selectedCount) {
            lastSelectedCount = selectedCount
            updateConfirmButton(binding.btnConfirm, selectedCount)
        }
    }

    private fun updateConfirmButton(button: TextView, selectedCount: Int) {
        button.isClickable = selectedCount > 0
        button.isFocusable = selectedCount > 0
        // mutate keeps the alpha change from affecting other views that share the same drawable
        // state; 77 of 255 is about 30 percent opacity for the disabled look.
        button.background?.mutate()?.let { background ->
            background.alpha = if (selectedCount > 0) 255 else 77
            button.background = background
        }
    }

    private fun updateTitleBar() {
        val titleText = if (selectionMode) {
            getString(R.string.tt_files_selected_page_title)
        } else {
            getString(R.string.tt_files_add_page_title)
        }
        // The title bar's back action matches onBackPressed: it leaves selected mode if active,
        // and otherwise closes the activity.
        AssistantDelegateTitleBarHelper.setupTitleBar(binding.titlebar, titleText) {
            if (selectionMode) {
                exitSelectedMode()
            } else {
                finish()
            }
        }
    }
}

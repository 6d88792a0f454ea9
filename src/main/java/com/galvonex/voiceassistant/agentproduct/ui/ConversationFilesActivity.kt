/*
 * Shows the files of one task's conversation, with search, and hands chosen files back to the
 * caller as RESULT_OK. Callers launch it through the companion helpers with a task id, a mode and
 * an add source; onCreate reads them, wires the view model to a file list adapter and a
 * selected-files adapter, and the LiveData observers then drive the list, progress bar, empty view
 * and bottom bar. In pick mode the main adapter owns the checked files, and tapping the count bar
 * opens a second view of only those files, left by back or the title bar. Every result leaves
 * through returnResult, from the confirm button or from a file's quote action.
 */
package com.galvonex.voiceassistant.agentproduct.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.ActivityConversationFilesBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.ScreenUtils
import com.galvonex.voiceassistant.agentproduct.AgentProductActions
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

class ConversationFilesActivity : KDBaseFragmentActivity() {

    companion object {
        const val EXTRA_MODE = "extra_mode"
        const val EXTRA_TASK_ID = "extra_task_id"
        const val EXTRA_ADD_SOURCE = "extra_add_source"
        /** 回传已选文件列表 */
        const val EXTRA_RESULT_FILES = "extra_result_files"
        const val MODE_BROWSE = "browse"
        const val MODE_PICK = "pick"
        /**
         * startBrowse uses REQUEST_CODE and startPick uses REQUEST_CODE_PICK, so the caller's
         * onActivityResult can tell which mode returned.
         */
        const val REQUEST_CODE = 44817
        /** 选择文件模式下 startActivityForResult 使用的请求码 */
        const val REQUEST_CODE_PICK = 44818

        fun startBrowse(activity: Activity, taskId: String, addSource: String) {
            activity.startActivityForResult(
                createIntent(activity, taskId, MODE_BROWSE, addSource),
                REQUEST_CODE
            )
        }

        fun startPick(activity: Activity, taskId: String, addSource: String) {
            activity.startActivityForResult(
                createIntent(activity, taskId, MODE_PICK, addSource),
                REQUEST_CODE_PICK
            )
        }

        /**
         * All three extras are always set here; onCreate still falls back to browse when the mode
         * extra is missing.
         */
        fun createIntent(context: Context, taskId: String, mode: String, addSource: String): Intent {
            return Intent(context, ConversationFilesActivity::class.java).apply {
                putExtra(EXTRA_TASK_ID, taskId)
                putExtra(EXTRA_MODE, mode)
                putExtra(EXTRA_ADD_SOURCE, addSource)
            }
        }

        /**
         * A null intent, a missing extra or an extra of another type each give a new empty list;
         * the cast checks only that it is an ArrayList, not the type of its elements.
         */
        fun getResultFiles(intent: Intent?): ArrayList<AgentProductFile> {
            if (intent == null) return arrayListOf()
            @Suppress("UNCHECKED_CAST")
            return intent.getSerializableExtra(EXTRA_RESULT_FILES) as? ArrayList<AgentProductFile> ?: arrayListOf()
        }

        /**
         * Returns an empty string when the intent or the extra is missing.
         */
        fun getAddSourceExtra(intent: Intent?): String =
            intent?.getStringExtra(EXTRA_ADD_SOURCE).orEmpty()
    }

    private lateinit var binding: ActivityConversationFilesBinding
    private lateinit var viewModel: ConversationFilesViewModel
    private lateinit var adapter: ConversationFilesAdapter
    private lateinit var selectedAdapter: ConversationFilesSelectedAdapter

    private var taskId: String = ""
    private var mode: String = MODE_BROWSE
    private var addSource: String = ""
    /**
     * Set once in onCreate from mode; it decides whether the adapter allows selection and whether
     * the bottom bar is shown.
     */
    private var pickMode: Boolean = false
    /** 选文件多选页内的二次进入选文件状态 */
    private var inSelectionMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversation_files)
        binding.lifecycleOwner = this
        applyStatusBarStyle()
        ScreenUtils.applyScreenMode(this, true)

        taskId = intent.getStringExtra(EXTRA_TASK_ID).orEmpty()
        mode = intent.getStringExtra(EXTRA_MODE) ?: MODE_BROWSE
        addSource = intent.getStringExtra(EXTRA_ADD_SOURCE).orEmpty()
        // Any mode value other than "pick" behaves as browse.
        pickMode = mode == MODE_PICK

        viewModel = ViewModelProvider(this)[ConversationFilesViewModel::class.java]
        // The task id must be set before loadFiles, which runs at the end of onCreate.
        viewModel.setTaskId(taskId)

        // Tapping an item previews it; the more button opens a popup whose quote action returns
        // that single file at once, whatever the mode or current selection.
        adapter = ConversationFilesAdapter(
            onItemClick = { file ->
                AgentProductActions.previewFile(this, file, taskId, "singleSessionFileList")
            },
            onMoreClick = { file, anchor ->
                AgentProductActions.showFileActionPopup(
                    anchorView = anchor,
                    onForward = {
                        AgentProductActions.forwardFileWithSource(
                            this,
                            file,
                            taskId,
                            "singleSessionFileList"
                        )
                    },
                    onGetLink = {
                        AgentProductActions.showShareLinkDialog(
                            this,
                            file,
                            "singleSessionFileList"
                        )
                    },
                    onQuote = {
                        returnResult(listOf(file))
                    }
                )
            },
            onSelectionChanged = {
                onSelectionChanged()
            }
        )
        // Selection is enabled on the adapter only in pick mode.
        adapter.setSelectionMode(pickMode)
        binding.fileList.layoutManager = LinearLayoutManager(this)
        binding.fileList.adapter = adapter

        // Removing a file here deselects it by fileId in the main adapter, which owns selection;
        // this list only mirrors what that adapter reports.
        selectedAdapter = ConversationFilesSelectedAdapter { file ->
            adapter.deselectFile(file.fileId)
        }
        binding.selectedFileList.layoutManager = LinearLayoutManager(this)
        binding.selectedFileList.adapter = selectedAdapter

        // Views and observers are set up before the forced load so the first results reach bound
        // views.
        refreshTitleBar()
        bindSearchInput()
        bindClickListeners()
        observeViewModel()
        viewModel.loadFiles(force = true)
    }

    private fun applyStatusBarStyle() {
        // isLightMode is true unless the night flag is YES, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED count as light.
        val isLightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) !=
                Configuration.UI_MODE_NIGHT_YES
        UIutils.setStatusBarColorSkin(
            this,
            ContextCompat.getColor(this, R.color.v10_background_common_1),
            isLightMode
        )
    }

    private fun bindClickListeners() {
        binding.selectionButton.setOnClickListener {
            onSelectionButtonClick()
        }
        binding.confirmButton.setOnClickListener {
            onConfirmClick()
        }
        // Sets the initial bar state before any data arrives: hidden in browse mode, and in pick
        // mode a count of 0 with the button not clickable.
        refreshBottomBar()
    }

    private fun onSelectionButtonClick() {
        // A tap while the selected view is already shown does nothing; refreshBottomBar also makes
        // the button non-clickable then.
        if (inSelectionMode) {
            return
        }
        if (adapter.getSelectedCount() > 0) {
            enterSelectionMode()
        }
    }

    private fun onConfirmClick() {
        // With nothing selected a toast is shown and the page stays open.
        val selectedFiles = adapter.getSelectedFilesList()
        if (selectedFiles.isEmpty()) {
            ToastUtils.showShortToastText(
                this,
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_need_select")
            )
            return
        }
        returnResult(selectedFiles)
    }

    private fun bindSearchInput() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the whole text to the view model, which does the filtering; a
                // null Editable becomes an empty query.
                viewModel.setSearchQuery(s?.toString().orEmpty())
            }
        })
        // The search container background switches between the focused and unfocused drawables.
        binding.searchEditText.setOnFocusChangeListener { _, hasFocus ->
            binding.searchContainer.background = getDrawable(
                if (hasFocus) {
                    R.drawable.bg_skill_search_bar_selected
                } else {
                    R.drawable.bg_skill_search_bar
                }
            )
        }
    }

    private fun refreshTitleBar() {
        updateTitleBarForCurrentMode()
    }

    private fun updateTitleBarForCurrentMode() {
        // Despite its name, titleRes holds the localized title text, not a resource id.
        val titleRes = if (inSelectionMode) {
            FlutterMultiLangModel.getTextByKey("tt_files_selected_page_title")
        } else {
            FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files")
        }
        AssistantDelegateTitleBarHelper.setupTitleBar(
            binding.titleBar,
            titleRes
        ) {
            // As in onBackPressed, back from the selected view returns to the full list instead of
            // closing the page.
            if (inSelectionMode) {
                exitSelectionMode()
            } else {
                finish()
            }
        }
        binding.titleBar.root.setBackgroundColor(
            ContextCompat.getColor(this, R.color.v10_background_common_1)
        )
        applyStatusBarStyle()
    }

    private fun enterSelectionMode() {
        // Guards against showing an empty selected view.
        if (adapter.getSelectedCount() == 0) {
            return
        }
        inSelectionMode = true
        binding.searchContainer.visibility = View.GONE
        binding.listContainer.visibility = View.GONE
        binding.selectedFileList.visibility = View.VISIBLE
        // A snapshot of the current selection; onSelectionChanged keeps it current while this view
        // is shown.
        selectedAdapter.setFiles(adapter.getSelectedFilesList())
        updateTitleBarForCurrentMode()
        refreshBottomBar()
    }

    private fun exitSelectionMode() {
        inSelectionMode = false
        binding.searchContainer.visibility = View.VISIBLE
        binding.listContainer.visibility = View.VISIBLE
        binding.selectedFileList.visibility = View.GONE
        updateTitleBarForCurrentMode()
        refreshBottomBar()
        // The empty view was hidden while in selection mode, so it is recomputed for the list now
        // shown again.
        updateEmptyView()
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { loading ->
            binding.progressBar.visibility = if (loading == true) View.VISIBLE else View.GONE
            updateEmptyView()
        }
        viewModel.files.observe(this) { files ->
            val fileIds = (files.orEmpty()).map { it.fileId }.toSet()
            adapter.retainSelection(fileIds)
            // The selected count may have dropped, so the bar text and button state are refreshed.
            if (pickMode) {
                refreshBottomBar()
            }
        }
        viewModel.displayedFiles.observe(this) { files ->
            adapter.setFiles(files.orEmpty())
            updateEmptyView()
        }
        viewModel.searchQuery.observe(this) {
            updateEmptyView()
        }
        viewModel.error.observe(this) { message ->
            if (message.isNullOrBlank()) return@observe
            val text = message.ifBlank {
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_load_failed")
            }
            ToastUtils.showShortToastText(this, text)
            // Clearing the error stops LiveData from delivering the same message again to a new
            // observer, for example after a configuration change.
            viewModel.clearError()
        }
    }

    private fun onSelectionChanged() {
        // While the selected view is shown, its list is rebuilt; when the last file is deselected
        // the view closes, and exitSelectionMode already refreshes the bottom bar, hence the early
        // return.
        if (inSelectionMode) {
            selectedAdapter.setFiles(adapter.getSelectedFilesList())
            if (adapter.getSelectedCount() == 0) {
                exitSelectionMode()
                return
            }
        }
        refreshBottomBar()
    }

    private fun refreshBottomBar() {
        // In browse mode the bar is always hidden.
        if (!pickMode) {
            binding.bottomBar.visibility = View.GONE
            return
        }
        binding.bottomBar.visibility = View.VISIBLE
        val selectedCount = adapter.getSelectedCount()
        binding.selectionCountText.text =
            FlutterMultiLangModel.getFormattedArgs("tt_files_selected_count", null, selectedCount)
        val colorDisableHint = ContextCompat.getColor(this, R.color.expert_source_text)
        val colorEnableHint = ContextCompat.getColor(
            this,
            R.color.voice_assistant_light_default_second_color
        )
        // In the selected view the count is drawn in the disabled color, the arrow is hidden and
        // the button is inert; on the list view all three depend on having at least one selection.
        if (inSelectionMode) {
            binding.selectionCountText.setTextColor(colorDisableHint)
            binding.selectionArrowIcon.visibility = View.GONE
            binding.selectionButton.isClickable = false
            binding.selectionButton.isFocusable = false
        } else {
            val hasSelection = selectedCount > 0
            binding.selectionCountText.setTextColor(
                if (hasSelection) colorEnableHint else colorDisableHint
            )
            binding.selectionArrowIcon.visibility =
                if (hasSelection) View.VISIBLE else View.GONE
            if (hasSelection) {
                binding.selectionArrowIcon.setColorFilter(colorEnableHint)
            } else {
                binding.selectionArrowIcon.clearColorFilter()
            }
            binding.selectionButton.isClickable = hasSelection
            binding.selectionButton.isFocusable = hasSelection
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first leaves the selected view, and closes the page only from the list view.
        if (inSelectionMode) {
            exitSelectionMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 将所选文件以 RESULT_OK 回传给调用方，并关闭当前页面。
     */
    fun returnResult(files: List<AgentProductFile>) {
        // The add source comes from the launching intent, falling back to the field when blank;
        // the field was read from the same extra in onCreate.
        val resultAddSource = intent.getStringExtra(EXTRA_ADD_SOURCE).orEmpty().ifBlank { addSource }
        val resultData = android.content.Intent().apply {
            putExtra(EXTRA_TASK_ID, taskId)
            putExtra(EXTRA_ADD_SOURCE, resultAddSource)
            // Copied into an ArrayList so it is Serializable and matches the cast in
            // getResultFiles.
            putExtra(EXTRA_RESULT_FILES, ArrayList(files))
        }
        setResult(RESULT_OK, resultData)
        finish()
    }

    private fun formatEmptySearchText(keyword: String): String {
        val template =
            FlutterMultiLangModel.getTextByKey("ai_assistant_todo_search_empty_format")
        // A "%@" placeholder is replaced literally; otherwise String.format is tried, so "No files
        // for %s" with "abc" gives "No files for abc", and a format error returns the template
        // unchanged.
        return if (template.contains("%@")) {
            template.replace("%@", keyword)
        } else {
            runCatching { String.format(template, keyword) }.getOrDefault(template)
        }
    }

    private fun updateEmptyView() {
        if (inSelectionMode) {
            binding.emptyView.visibility = View.GONE
            return
        }
        val loading = viewModel.loading.value == true
        val displayedFiles = viewModel.displayedFiles.value.orEmpty()
        // The empty view appears only when loading has finished and the shown list is empty;
        // during a load it stays hidden even with no files.
        val isEmpty = !loading && displayedFiles.isEmpty()
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (!isEmpty) return

        // The skinned drawable is preferred, and the bundled resource is used when SkinManager
        // returns null.
        val emptyDrawable: Drawable? = SkinManager.getDrawable(R.drawable.icon_assistant_todo_empty_data)
        if (emptyDrawable != null) {
            binding.emptyIcon.setImageDrawable(emptyDrawable)
        } else {
            binding.emptyIcon.setImageResource(R.drawable.icon_assistant_todo_empty_data)
        }
        // The query is trimmed, so a query of only spaces shows the plain empty text rather than
        // the search-empty text.
        val keyword = viewModel.searchQuery.value.orEmpty().trim()
        binding.emptyText.text = if (keyword.isEmpty()) {
            FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files_empty")
        } else {
            formatEmptySearchText(keyword)
        }
    }
}

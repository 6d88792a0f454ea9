/*
 * Shows one page of folders and materials, either at the top level or inside one folder, and turns
 * each user action into a view-model call or a dialog. Every emission of
 * ZhijiListViewModel.uiState goes through renderState, which drives the filter bar, a
 * ConcatAdapter (folder header, folders, document header, materials), the edit-mode bottom bar,
 * the empty state, the add button and the import progress overlay. Action sheets, the add sheet
 * and the move dialog report back through child fragment results keyed by strings. pendingMaterial
 * and pendingFolder hold the item a sheet was opened for until its result arrives. The host
 * service, navigator and chrome host are resolved in onAttach, the view and view model in
 * onCreateView, and onViewCreated then wires views, starts observing and initializes the view
 * model.
 */
package com.galvonex.zhiji.ui.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentZhijiListBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager.VoiceAssistantModule
import com.galvonex.zhiji.adapter.ZhijiFolderAdapter
import com.galvonex.zhiji.adapter.ZhijiMaterialAdapter
import com.galvonex.zhiji.adapter.ZhijiSectionHeaderAdapter
import com.galvonex.zhiji.contract.DefaultZhijiHostService
import com.galvonex.zhiji.contract.ZhijiHostService
import com.galvonex.zhiji.contract.ZhijiHostServiceOwner
import com.galvonex.zhiji.contract.ZhijiListChromeHost
import com.galvonex.zhiji.contract.ZhijiListPageNavigator
import com.galvonex.zhiji.model.ImportOverlayCommand
import com.galvonex.zhiji.model.ZhijiFilterType
import com.galvonex.zhiji.model.ZhijiFolder
import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListUiState
import com.galvonex.zhiji.model.ZhijiMaterial
import com.galvonex.zhiji.ui.dialog.ZhijiAddMaterialBottomSheet
import com.galvonex.zhiji.ui.dialog.ZhijiDeleteConfirmDialog
import com.galvonex.zhiji.ui.dialog.ZhijiFolderNameDialog
import com.galvonex.zhiji.ui.dialog.ZhijiListActionSheet
import com.galvonex.zhiji.ui.dialog.ZhijiMaterialAttachPickCoordinator
import com.galvonex.zhiji.ui.dialog.ZhijiMoveToFolderDialog
import com.galvonex.zhiji.ui.dialog.ZhijiSmartReplyPermissionTipDialog
import com.galvonex.zhiji.ui.importer.ZhijiImportActivity
import com.galvonex.zhiji.viewmodel.ZhijiListViewModel
import java.util.Locale

class ZhijiListFragment : KDBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window, so posted runnables and callbacks rely on the view still existing.
     */
    private var binding: FragmentZhijiListBinding? = null
    private lateinit var viewModel: ZhijiListViewModel
    private lateinit var materialAdapter: ZhijiMaterialAdapter
    private lateinit var folderAdapter: ZhijiFolderAdapter
    /**
     * Always assigned in onAttach, falling back to DefaultZhijiHostService when neither the parent
     * fragment nor the activity provides one.
     */
    private lateinit var hostService: ZhijiHostService
    /**
     * Null when neither the parent fragment nor the activity implements the interface; toolbar
     * updates in renderState are then skipped.
     */
    private var chromeHost: ZhijiListChromeHost? = null
    /**
     * When null, folder clicks do nothing and openImport launches the import activity itself.
     */
    private var pageNavigator: ZhijiListPageNavigator? = null
    /**
     * The single failed-learning tip currently on screen, kept so a new tip, a root touch or view
     * destruction can close it.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Remembers whether the previous render was importing, so the progress value from state is
     * pushed into the overlay only on entry into importing; after that, animations from
     * importOverlay commands own the bar.
     */
    private var importing: Boolean = false
    private lateinit var attachPickCoordinator: ZhijiMaterialAttachPickCoordinator
    /**
     * Material and folder targets of the open action sheet; opening either menu sets one and
     * clears the other, so a result applies to exactly the item the sheet was opened for.
     */
    private var pendingMaterial: ZhijiMaterial? = null
    private var pendingFolder: ZhijiFolder? = null
    /**
     * Set before leaving for a page that may add material; onResume consumes it to reload once.
     */
    private var reloadOnResume: Boolean = false

        /**
         * Falls back to a default state while the LiveData has no value yet, so callers never see
         * null.
         */
        private val uiState: ZhijiListUiState
        get() = viewModel.uiState.value ?: ZhijiListUiState()

    private fun dismissFailedTip() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Truncates toward zero; for example 160 dp at density 2.75 gives 440 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Checks the key first because getLong returns 0 for a missing key, which would be read as
     * folder 0; create only stores the key when a folder id was given.
     */
    private fun readFolderIdArgument(): Long? {
        val args = arguments ?: return null
        if (!args.containsKey(ARG_FOLDER_ID)) {
            return null
        }
        return args.getLong(ARG_FOLDER_ID)
    }

    private fun requireBinding(): FragmentZhijiListBinding {
        return checkNotNull(binding)
    }

    /**
     * Held as fields so renderState can change their visibility and count text; they sit before
     * the folder list and the material list in the ConcatAdapter.
     */
    private val folderSectionHeader: ZhijiSectionHeaderAdapter = ZhijiSectionHeaderAdapter()
    private val documentSectionHeader: ZhijiSectionHeaderAdapter = ZhijiSectionHeaderAdapter()

    /**
     * The target is cleared before acting, so a repeated or late result finds nothing and returns;
     * any action other than move or delete just drops the target.
     */
    private fun handleMaterialAction(action: String) {
        val material = pendingMaterial ?: return
        pendingMaterial = null
        if (action == "move") {
            showMoveToFolderDialog(listOf(material.id))
        } else if (action == "delete") {
            confirmDeleteMaterials(listOf(material))
        }
    }

    /**
     * For rename the target is cleared only inside the confirm callback; every other action clears
     * it right away, and unknown actions clear it without doing anything.
     */
    private fun handleFolderAction(action: String) {
        val folder = pendingFolder ?: return
        when (action) {
            "rename" -> {
                showFolderNameDialog(true, folder.title) { name ->
                    viewModel!!.renameFolder(folder, name)
                    pendingFolder = null
                }
            }

            "new_material" -> {
                pendingFolder = null
                openBlankNote(folder.id)
            }

            "delete" -> {
                pendingFolder = null
                confirmDeleteFolder(folder)
            }

            else -> pendingFolder = null
        }
    }

    /**
     * Registered as a field initializer because AndroidX requires activity-result registration
     * during fragment initialization, before the fragment reaches the created state.
     */
    private val importLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleImportResult(result)
        }

    /**
     * Only an OK result with data whose submitted flag is true counts; a progress extra of any
     * other type becomes null through the safe cast, and onImportFinished is always given success
     * as true here.
     */
    private fun handleImportResult(result: ActivityResult?) {
        if (result == null || result.resultCode != Activity.RESULT_OK || result.data == null) {
            return
        }
        val submitted = result.data!!.getBooleanExtra("extra_import_submitted", false)
        if (submitted) {
            val progress = result.data!!.getSerializableExtra("extra_import_progress")
            onImportFinished(true, progress as? ZhijiImportProgress)
        }
    }

    private val isActiveFragment: Boolean
        /** 仅当前可见未隐藏的智记列表适合更新顶栏等外层 UI。  */
        get() = isVisible && !isHidden

    /**
     * Must run after setupViews, because renderState writes into adapters created there; every
     * observer is bound to the view lifecycle, so it stops when the view is destroyed.
     */
    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
        // Blank messages are dropped, and a message equal to the localized smart-reply success
        // text is also not shown as a toast.
        viewModel!!.toastMessage.observe(viewLifecycleOwner) { msg ->
            val text = msg?.trim() ?: ""
            if (text.isEmpty()) {
                return@observe
            }
            if (text == FlutterMultiLangModel.getTextByKey(KEY_SMART_REPLY_SUCCESS_TOAST)) {
                return@observe
            }
            hostService!!.showToast(text)
        }
        viewModel!!.smartReplyToggled.observe(viewLifecycleOwner) {
            showSmartReplyPermissionTipDialog()
        }
        viewModel!!.refreshSignal.observe(viewLifecycleOwner) {
            // Posted so the scroll runs after the list has taken the new items.
            requireBinding().recyclerView.post { requireBinding().recyclerView.scrollToPosition(0) }
        }
        viewModel!!.importOverlay.observe(viewLifecycleOwner) { cmd ->
            if (cmd == null) {
                return@observe
            }
            // SegmentSmooth animates one stretch and then reports its end value back to the view
            // model; the other two commands end by calling finishImport, and unknown commands are
            // ignored.
            when (cmd) {
                is ImportOverlayCommand.SegmentSmooth -> {
                    requireBinding().importProgressView.animateProgress(
                        cmd.from, cmd.to, cmd.durationMs
                    ) {
                        viewModel!!.updateImportProgress(
                            cmd.to
                        )
                    }
                }

                is ImportOverlayCommand.MinDisplayFromZero -> {
                    // Cancels and resets before replaying the whole 0 to 1 range over the
                    // remaining time, so an earlier animation cannot finish and fire its own
                    // callback in between.
                    requireBinding().importProgressView.cancelAnimation()
                    requireBinding().importProgressView.reset()
                    requireBinding().importProgressView.animateProgress(
                        0f, 1f, cmd.remainingMs
                    ) { viewModel!!.finishImport() }
                }

                is ImportOverlayCommand.CompletionFill -> {
                    requireBinding().importProgressView.animateProgress(
                        cmd.from, 1f, cmd.durationMs
                    ) { viewModel!!.finishImport() }
                }

                else -> {}
            }
        }
    }

    /**
     * The completion callback both refreshes now and marks a reload for the next onResume,
     * covering a return to this page after the note editor.
     */
    private fun openBlankNote(folderId: Long?) {
        hostService.openNewZhijiBlankNote(folderId) {
            reloadOnResume = true
            viewModel!!.refreshCurrentFilter()
        }
    }

    /**
     * With a navigator the import source is the previous page, so this goes back; otherwise the
     * import activity is launched and its result comes through handleImportResult.
     */
    private fun openImport() {
        val navigator = pageNavigator
        if (navigator != null) {
            navigator.navigateBack()
        } else {
            importLauncher.launch(Intent(requireContext(), ZhijiImportActivity::class.java))
        }
    }

    /**
     * The folder title is used only inside a folder and only when not blank; for example, inFolder
     * with an empty title falls back to the localized list title.
     */
    private fun resolveToolbarTitle(state: ZhijiListUiState?): String {
        val folderTitle = state!!.parentFolderTitle
        if (state.inFolder && !folderTitle.isBlank()) {
            return folderTitle
        }
        return FlutterMultiLangModel.getTextByKey(KEY_TITLE)!!
    }

    /**
     * Returns the root width and its x offset in the window, which the dialogs use to match the
     * list area; a root not yet laid out reports width 0, and values below 0 are also turned into
     * 0.
     */
    private fun getRootWindowPosition(): Pair<Int, Int> {
        val rootWidth = requireBinding().root.width
        val location = IntArray(2)
        requireBinding().root.getLocationInWindow(location)
        return Pair(
            (if (rootWidth <= 0) 0 else rootWidth),
            location[0]
        )
    }

    private fun renderState(state: ZhijiListUiState?) {
        requireBinding().filterView.visibility = if (state!!.showFilter) View.VISIBLE else View.GONE
        requireBinding().filterView.setFilter(state.filterType)
        requireBinding().filterView.editMode = state.isEditMode
        requireBinding().filterView.suppressSecondRow = state.suppressFilterSecondRow
        requireBinding().filterView.smartReplyGlobalEnabled = state.smartReplyGlobalEnabled

        // The separate loading bar is always hidden; loading is shown through the pull-refresh
        // indicator instead.
        requireBinding().layoutLoadingBar.visibility = View.GONE
        // Hidden or invisible instances skip the outer toolbar so they cannot overwrite the one on
        // screen; onHiddenChanged re-renders when this one is shown again.
        if (isActiveFragment) {
            if (chromeHost != null) {
                chromeHost!!.updateChromeState(state.showManage, state.isEditMode)
            }
            if (chromeHost != null) {
                chromeHost!!.setTitle(resolveToolbarTitle(state))
            }
        }
        // The spinner shows during an explicit refresh, or during a first load of the current
        // page; for example, isLoading true with hasLoaded false shows it, while a load-more with
        // hasLoaded true does not.
        val showRefresh = state.isRefreshing
                || (state.isLoading && !state.currentPage.hasLoaded)
        requireBinding().pullRefreshLayout.setRefreshing(showRefresh)
        // Pulling to refresh is disabled while an import is in progress.
        requireBinding().pullRefreshLayout.setPullRefreshEnabled(!state.isImporting)
        requireBinding().bottomBar.setVisibility(if (state.isEditMode) View.VISIBLE else View.GONE)
        val inSmartReplyMode = state.filterType === ZhijiFilterType.SMART_REPLY
        requireBinding().btnUseForSmartReply.text = FlutterMultiLangModel.getTextByKey(
            if (inSmartReplyMode)
                KEY_CANCEL_USE_FOR_SMART_REPLY
            else
                KEY_USE_FOR_SMART_REPLY
        )
        // The button is enabled if at least one selected item is toggleable and would actually
        // change: in SMART_REPLY mode an item already enabled (to remove it), otherwise an item
        // not yet enabled (to add it). For example, in ALL mode with every selected item already
        // enabled, it stays disabled at half alpha.
        var canToggleSmartReply = false
        for (m in state.selectedMaterials) {
            if (m.canToggleAutoReply && (if (inSmartReplyMode) m.enableAutoReply else !m.enableAutoReply)) {
                canToggleSmartReply = true
                break
            }
        }
        requireBinding().btnUseForSmartReply.isEnabled = canToggleSmartReply
        requireBinding().btnUseForSmartReply.alpha = if (canToggleSmartReply) 1f else 0.5f
        requireBinding().btnDelete.isEnabled = !state.selectedIds.isEmpty()
        requireBinding().btnDelete.alpha = if (state.selectedIds.isEmpty()) 0.5f else 1f


        // A positive server total wins over the loaded count; for example, total 0 with 3 loaded
        // folders shows 3.
        val folderCount = if ((state.folderTotal > 0)) state.folderTotal else state.folders.size
        folderSectionHeader.updateHeader(
            state.showFolderSection,
            formatCountLabel(KEY_FOLDER_COUNT, folderCount)
        )
        // An empty list is submitted when the folder section is hidden, so no folder rows remain
        // in the ConcatAdapter.
        folderAdapter.submitFolders(
            if ((state.showFolderSection)) state.folders else emptyList(),
            state.isEditMode
        )

        // Same rule as the folder count, using the current page total or the currently loaded
        // items.
        val documentCount = if ((state.currentPage.total > 0)
        ) state.currentPage.total else state.currentItems.size
        documentSectionHeader.updateHeader(
            state.showDocumentSectionHeader,
            formatCountLabel(KEY_DOCUMENT_COUNT, documentCount)
        )
        materialAdapter.submitItems(state.currentItems, state.isEditMode, state.selectedIds)

        requireBinding().emptyStateView.visibility =
            if (state.showEmptyState) View.VISIBLE else View.GONE
        requireBinding().emptyStateView.updateState(
            state.filterType,
            state.showSmartReplyDisabledEmpty,
            state.inFolder && !state.showSearchEmpty,
            state.showSearchEmpty
        )

        // Uses the unfiltered allPage rather than the current page, so a filter or folder that
        // shows nothing still counts as having content.
        val hasListContent = state.folders.isNotEmpty()
                || state.allPage.total > 0
                || !state.allPage.items.isEmpty()
        // The add button is hidden while importing; otherwise it is always shown inside a folder,
        // and at the top level only when a search has not come up empty and there is some content.
        // For example, top level with no folders and allPage total 0 hides it, leaving the
        // empty-state add button.
        val showAddBtn = !state.isImporting
                && (state.inFolder
                || (!state.showSearchEmpty && hasListContent))
        requireBinding().floatingAddButton.visibility = if (showAddBtn) View.VISIBLE else View.GONE

        requireBinding().importProgressView.visibility = if (state.isImporting) View.VISIBLE else View.GONE

        // On entering the importing state the overlay starts at the state's progress; on leaving
        // it any running animation is cancelled so its callback cannot report to the view model
        // later.
        if (state.isImporting) {
            if (!importing) {
                requireBinding().importProgressView.setProgress(state.importProgress)
            }
            importing = true
        } else {
            importing = false
            requireBinding().importProgressView.cancelAnimation()
        }
    }

    /**
     * The count goes in as the value for the "count" placeholder, passed as a list of name and
     * value pairs.
     */
    private fun formatCountLabel(textKey: String, count: Int): String {
        return FlutterMultiLangModel.getFormattedText(
            textKey,
            listOf(listOf("count", count.toString()))
        )
    }

    /**
     * Runs once per view, from onViewCreated, and creates both adapters before observeViewModel
     * renders into them.
     */
    private fun setupViews() {
        // The folder-id provider is evaluated at pick time and prefers the folder in the current
        // state, then the folder id from the arguments.
        attachPickCoordinator!!.setCallbacks(
            { viewModel!!.refreshCurrentFilter() },
            { msg -> hostService!!.showToast(msg) },
            { uiState.parentFolderId ?: readFolderIdArgument() }
        )

        // Result listeners are tied to the view lifecycle owner, so results delivered after
        // onDestroyView are not handled by a stale view.
        getChildFragmentManager().setFragmentResultListener(
            "zhiji_add_material_sheet",
            getViewLifecycleOwner(),
            { key, bundle -> this.handleAddMaterialResult(key, bundle) }
        )
        getChildFragmentManager().setFragmentResultListener(
            "zhiji_list_action_sheet",
            getViewLifecycleOwner(),
            { key, bundle -> this.handleActionSheetResult(key, bundle) }
        )
        getChildFragmentManager().setFragmentResultListener(
            "zhiji_move_to_folder",
            getViewLifecycleOwner(),
            { key, bundle -> this.handleMoveResult(key, bundle) }
        )

        requireBinding().tvLoading.setText(FlutterMultiLangModel.getTextByKey(KEY_LOADING))
        requireBinding().btnDelete.setText(FlutterMultiLangModel.getTextByKey(KEY_DELETE))
        requireBinding().floatingAddButton.setContentDescription(
            FlutterMultiLangModel.getTextByKey(KEY_EMPTY_STATE_ADD_BUTTON)
        )

        // In edit mode a tap toggles selection; otherwise it opens the document URL only if the
        // item allows it. The read tracking call runs on every tap either way.
        materialAdapter = ZhijiMaterialAdapter(
            { item ->
                val inEditMode=uiState.isEditMode
                if (inEditMode) {
                    viewModel.toggleSelection(item)
                } else if (item.canOpenDocument) {
                    hostService!!.openUrl(item.shimoDocUrl)
                }
                VoiceAssistantModule.trackReadSmartNote()
            },
            { item, anchor, itemView, rawEvent ->
                if (item.deleted) {
                    confirmDeleteMaterials(listOf(item))
                } else {
                    showMaterialMenu(item)
                }
            },
            { item, anchor -> showFailedTip(item, anchor) },
            { item -> showMaterialMenu(item) }
        )

        // Folder taps navigate only when a page navigator was found in onAttach.
        folderAdapter = ZhijiFolderAdapter(
            false,
            { folder -> pageNavigator?.navigateToFolder(folder.id, folder.title) },
            { folder -> showFolderMenu(folder) }
        )

        requireBinding().recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        requireBinding().recyclerView.setAdapter(
            ConcatAdapter(
                folderSectionHeader,
                folderAdapter,
                documentSectionHeader,
                materialAdapter,
            )
        )
        // Loads more when scrolling down and the last visible row is within two of the end; for
        // example, with 20 rows in total the call fires once row 18 is visible. The count covers
        // the whole ConcatAdapter, headers and folders included, so loadMore may be called
        // repeatedly while scrolling and must tolerate that.
        requireBinding().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy <= 0) {
                    return
                }
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager?
                        ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val itemCount =
                    (if ((recyclerView.adapter == null)
                    ) 0 else recyclerView.adapter!!.itemCount)
                if (itemCount > 0 && lastVisibleItem >= itemCount - 2) {
                    viewModel!!.loadMore()
                }
            }
        })

        requireBinding().filterView.onFilterChanged = { viewModel!!.changeFilter(it) }
        requireBinding().filterView.onSearchQueryChanged = { viewModel!!.changeSearchQuery(it) }
        requireBinding().filterView.onSearchAction = { viewModel!!.submitSearchQuery() }
        requireBinding().filterView.onReplySettingClicked = {
            hostService.openAssistant()
            VoiceAssistantModule.trackFunctionClick(
                "\u667a\u8bb0",
                "\u53bb\u6253\u5f00\u667a\u80fd\u56de\u590d"
            )
        }
        // Refreshes only the active filter, and records the refresh click.
        requireBinding().pullRefreshLayout.onRefreshListener = {
            viewModel!!.refreshCurrentFilter()
            VoiceAssistantModule.trackFunctionClick(
                "\u667a\u8bb0",
                "\u5237\u65b0"
            )
        }
        requireBinding().floatingAddButton.setOnClickListener { this.onAddButtonClicked(it) }
        requireBinding().emptyStateView.onAddClicked = { this.showAddMaterialBottomSheet() }
        requireBinding().emptyStateView.onImportClicked = { this.openImport() }
        requireBinding().emptyStateView.onActionClicked = {
            viewModel!!.changeFilter(ZhijiFilterType.ALL)
        }
        requireBinding().emptyStateView.onOpenSmartReplyClicked = {
            VoiceAssistantModule.trackFunctionClick(
                "\u667a\u8bb0",
                "\u53bb\u6253\u5f00\u667a\u80fd\u56de\u590d"
            )
            hostService.openAssistant()
        }
        requireBinding().btnUseForSmartReply.setOnClickListener { this.onSmartReplyClicked(it) }
        requireBinding().btnDelete.setOnClickListener { this.onDeleteClicked(it) }
        // Any touch on the root closes the failed tip; returning false leaves the touch unconsumed
        // so children still receive it.
        requireBinding().root.setOnTouchListener { view, event -> this.onRootTouch(view, event) }
    }

    /**
     * The action string comes from the add sheet; a missing action or one not listed here is
     * ignored.
     */
    private fun handleAddMaterialResult(key: String, result: Bundle) {
        val action = result.getString("action") ?: return
        when (action) {
            "new_add_notes" -> {
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-\u65b0\u5efa\u8d44\u6599"
                )
                openBlankNote(uiState.parentFolderId)
            }

            "local_file" -> {
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-\u672c\u5730\u6587\u6863"
                )
                attachPickCoordinator.openFileExplorer()
            }

            "new_folder" -> {
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-\u65b0\u5efa\u6587\u4ef6\u5939"
                )
                showFolderNameDialog(false, "") { name -> viewModel!!.createFolder(name) }
            }

            "shimo" -> {
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-\u77f3\u58a8\u6587\u6863"
                )
                // Marked before leaving so that material added on the external folder page is
                // reloaded on return.
                reloadOnResume = true
                hostService!!.openFolderPage(uiState.parentFolderId)
            }

            "picture"->{
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-\u56fe\u7247"
                )
                attachPickCoordinator.openAlbum()
            }
            "tt_file" -> {
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-TT\u6587\u6863"
                )
                attachPickCoordinator.openTtFiles()
            }

            "camera" -> {
                VoiceAssistantModule.trackFunctionClick(
                    "\u667a\u8bb0",
                    "\u667a\u8bb0\u6dfb\u52a0-\u76f8\u673a"
                )
                attachPickCoordinator.requestCameraPermission()
            }
        }
    }

    /**
     * Routing uses request_id, which matches the first argument given to
     * ZhijiListActionSheet.newInstance; a missing action becomes an empty string, so the handler
     * only clears the pending target.
     */
    private fun handleActionSheetResult(key: String, result: Bundle) {
        val action = result.getString("action") ?: ""
        val requestCode = result.getString("request_id")
        if (requestCode == null) return
        when (requestCode) {
            "folder" -> handleFolderAction(action)
            "document" -> handleMaterialAction(action)
        }
    }

    private fun handleMoveResult(key: String, result: Bundle) {
        // A missing folder_id reads as 0 and missing ids as an empty list; both are passed on as
        // they are.
        val folderId = result.getLong("folder_id")
        val ids = result.getStringArrayList("msg_ids")
            ?: emptyList()
        viewModel!!.moveDocumentsToFolder(ids, folderId)
    }

    private fun onAddButtonClicked(v: View?) {
        showAddMaterialBottomSheet()
    }

    /**
     * The tracking label follows the current filter, matching the button text set in renderState.
     */
    private fun onSmartReplyClicked(v: View?) {
        VoiceAssistantModule.trackFunctionClick(
            "\u667a\u8bb0",
            if (uiState.filterType === ZhijiFilterType.SMART_REPLY)
                "\u53d6\u6d88\u667a\u80fd\u56de\u590d"
            else
                "\u7528\u4e8e\u667a\u80fd\u56de\u590d"
        )
        viewModel!!.applySmartReplyBatchActionForSelected()
    }

    /**
     * Reads the selection from the view model rather than from the last rendered state.
     */
    private fun onDeleteClicked(v: View?) {
        confirmDeleteMaterials(viewModel!!.selectedMaterials)
    }

    private fun onRootTouch(v: View?, event: MotionEvent): Boolean {
        dismissFailedTip()
        return false
    }

    /**
     * Empty selections and a detached fragment are ignored; the dialog is posted so the root size
     * read in getRootWindowPosition comes after the current frame's work.
     */
    private fun confirmDeleteMaterials(selected: List<ZhijiMaterial>) {
        if (selected.isEmpty() || getActivity() == null) {
            return
        }
        requireBinding().root.post({ this.showDeleteDialog(selected) })
    }

    /**
     * showNow adds the dialog at once on the parent manager; confirming forwards the dialog's
     * delete-local-file flag together with the exact list that was shown.
     */
    private fun showDeleteDialog(selected: List<ZhijiMaterial>) {
        val rootInfo = getRootWindowPosition()
        val dialog = ZhijiDeleteConfirmDialog.createMaterialDialog(
            selected,
            rootInfo.first,
            rootInfo.second
        )
        dialog.setOnResultListener { deleteLocalFile ->
            viewModel!!.deleteMaterials(
                selected,
                deleteLocalFile
            )
        }
        dialog.showNow(getParentFragmentManager(), "zhiji_delete_confirm")
    }

    private fun confirmDeleteFolder(folder: ZhijiFolder) {
        if (getActivity() == null) {
            return
        }
        requireBinding().root.post({ this.showDeleteFolderDialog(folder) })
    }

    /**
     * The posted folder is the one captured when the sheet result arrived, not pendingFolder,
     * which was already cleared.
     */
    private fun showDeleteFolderDialog(folder: ZhijiFolder?) {
        val rootInfo = getRootWindowPosition()
        val dialog =
            ZhijiDeleteConfirmDialog.createFolderDialog(folder!!.title, rootInfo.first, rootInfo.second)
        dialog.setOnResultListener { viewModel!!.deleteFolder(folder) }
        dialog.showNow(getParentFragmentManager(), "zhiji_delete_folder_confirm")
    }

    /**
     * No menu in edit mode or when the item disallows it; the tag check, shared with
     * showFolderMenu, keeps at most one action sheet open, and in that case the pending targets
     * are left untouched.
     */
    private fun showMaterialMenu(material: ZhijiMaterial?) {
        if (uiState.isEditMode
            || !material!!.canShowContextMenu
        ) {
            return
        }
        if (getChildFragmentManager().findFragmentByTag("ZhijiListActionSheet") != null) {
            return
        }
        pendingMaterial = material
        pendingFolder = null
        ZhijiListActionSheet.newInstance(
            "document",
            listOf("move", "delete")
        ).show(getChildFragmentManager(), "ZhijiListActionSheet")
    }

    /**
     * The tip text is the generic failure text, or, when the item has a cause, a key built from
     * the prefix plus the lowercased cause; for example, a cause of "Timeout" looks up the prefix
     * followed by "timeout".
     */
    private fun showFailedTip(material: ZhijiMaterial?, anchor: View?) {
        dismissFailedTip()
        val tipView = LayoutInflater.from(
            requireContext()
        ).inflate(R.layout.popup_zhiji_failed_tip, null, false)
        var cause = FlutterMultiLangModel.getTextByKey(KEY_LEARNING_FAILED_TIP)
        if (material!!.cause.isNotEmpty()) {
            val key = material.cause.lowercase(Locale.ROOT)
            cause = FlutterMultiLangModel.getTextByKey(KEY_LEARNING_FAILED_TIP_PREFIX + key)
        }
        val tvTip = tipView.findViewById<TextView?>(R.id.tvFailedTip)
        if (tvTip != null) {
            tvTip.setText(cause)
        }

        // Measured at an exact width with unspecified height so the final height is known before
        // positioning.
        val tipWidth = dpToPx(POPUP_WIDTH_DP)
        tipView.measure(
            View.MeasureSpec.makeMeasureSpec(tipWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // The fourth argument makes the popup focusable; outside touches close it.
        val window = PopupWindow(tipView, tipWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        window.isTouchable = true
        val location = IntArray(2)
        anchor!!.getLocationOnScreen(location)
        // Centers the tip horizontally over the anchor and places it 6 dp above it; for example,
        // an anchor at x 500 with width 40 and a tip 440 px wide gives x 500 + 20 - 220 = 300.
        val xOff = location[0] + anchor.width / 2 - tipView.measuredWidth / 2
        val yOff = location[1] - tipView.measuredHeight - dpToPx(POPUP_Y_OFFSET_DP)
        window.showAtLocation(requireBinding().root, Gravity.NO_GRAVITY, xOff, yOff)
        popupWindow = window
    }


    /**
     * Uses the same single-sheet tag as the material menu; the folder options are new material,
     * rename and delete.
     */
    private fun showFolderMenu(folder: ZhijiFolder?) {
        if (uiState.isEditMode) {
            return
        }
        if (getChildFragmentManager().findFragmentByTag("ZhijiListActionSheet") != null) {
            return
        }
        pendingFolder = folder
        pendingMaterial = null
        ZhijiListActionSheet.newInstance(
            "folder",
            listOf(
                "new_material",
                "rename",
                "delete"
            )
        ).show(getChildFragmentManager(), "ZhijiListActionSheet")
    }

    /**
     * The duplicate check uses the parent fragment manager, the same one showFolderNameDialogNow
     * shows the dialog on.
     */
    private fun showFolderNameDialog(
        isRename: Boolean,
        initialName: String,
        onConfirm: (String) -> Unit
    ) {
        if (getParentFragmentManager().findFragmentByTag(
                "zhiji_folder_name"
            ) != null
        ) {
            return
        }
        requireBinding().root.post(
            Runnable { this.showFolderNameDialogNow(isRename, initialName, onConfirm) })
    }

    private fun showFolderNameDialogNow(
        isRename: Boolean,
        initialName: String,
        onConfirm: (String) -> Unit
    ) {
        val rootInfo = getRootWindowPosition()
        val dialog = ZhijiFolderNameDialog.createRenameDialog(
            isRename,
            initialName,
            rootInfo.first,
            rootInfo.second
        )
        // The dialog's listener is the caller's callback, so rename and create differ only in what
        // onConfirm does.
        dialog.setOnResultListener(onConfirm)
        dialog.showNow(getParentFragmentManager(), "zhiji_folder_name")
    }

    /**
     * The current folder id is passed with the ids; an empty id list or an already open move
     * dialog does nothing.
     */
    private fun showMoveToFolderDialog(ids: List<String>) {
        if (ids.isEmpty() || getChildFragmentManager().findFragmentByTag(
                "ZhijiMoveToFolderDialog"
            ) != null
        ) {
            return
        }
        ZhijiMoveToFolderDialog.newInstance(ids, uiState.parentFolderId).show(
            getChildFragmentManager(),
            "ZhijiMoveToFolderDialog"
        )
    }

    /**
     * Shown in response to the view model's smartReplyToggled event; the dialog itself is posted
     * like the other root-sized dialogs.
     */
    private fun showSmartReplyPermissionTipDialog() {
        if (getChildFragmentManager().findFragmentByTag("zhiji_smart_reply_permission_tip") != null) {
            return
        }
        requireBinding().root.post(Runnable { this.showSmartReplyPermissionTipNow() })
    }

    private fun showSmartReplyPermissionTipNow() {
        val rootInfo = getRootWindowPosition()
        ZhijiSmartReplyPermissionTipDialog.newInstance(rootInfo.first, rootInfo.second)
            .showNow(getParentFragmentManager(), "zhiji_smart_reply_permission_tip")
    }

    private fun showAddMaterialBottomSheet() {
        if (getChildFragmentManager()
                .findFragmentByTag("ZhijiAddMaterialBottomSheet") != null
        ) {
            return
        }
        // The sheet is told whether the list is inside a folder, so it can change the options it
        // offers.
        ZhijiAddMaterialBottomSheet.newInstance(uiState.inFolder).show(
            getChildFragmentManager(),
            "ZhijiAddMaterialBottomSheet"
        )
    }

    /**
     * The host's manage button: switches the list in and out of selecting items.
     */
    fun toggleSelectionMode() {
        viewModel.toggleEditMode()
    }

    /**
     * Entry point for the host to reload the active filter.
     */
    fun refresh() {
        viewModel.refreshCurrentFilter()
    }

    /**
     * Failed imports are ignored; only a successful submission reaches the view model.
     */
    fun onImportFinished(success: Boolean, progress: ZhijiImportProgress?) {
        if (success) {
            viewModel.onImportSubmitted(progress)
        }
    }

    /**
     * Each collaborator is searched in the parent fragment first, then the activity; only the host
     * service has a default, while the other two may stay null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostService = if (parentFragment is ZhijiHostServiceOwner) {
            (parentFragment as ZhijiHostServiceOwner).getHostService()
        } else if (context is ZhijiHostServiceOwner) {
            context.getHostService()
        } else {
            DefaultZhijiHostService(context)
        }
        pageNavigator = if (parentFragment is ZhijiListPageNavigator) {
            parentFragment as ZhijiListPageNavigator
        } else {
            context as? ZhijiListPageNavigator
        }
        chromeHost = if (parentFragment is ZhijiListChromeHost) {
            parentFragment as ZhijiListChromeHost
        } else {
            context as? ZhijiListChromeHost
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists so that it lives for the whole fragment; its callbacks
        // are set later in setupViews and it is released in onDestroyView.
        attachPickCoordinator = ZhijiMaterialAttachPickCoordinator(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentZhijiListBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so each list instance, such as one per folder, has its own view
        // model.
        viewModel = ViewModelProvider(this).get(ZhijiListViewModel::class.java)
        return requireBinding().root
    }

    /**
     * Dismisses the tip and releases the coordinator while the view still exists, then clears
     * binding before super.
     */
    override fun onDestroyView() {
        dismissFailedTip()
        if (::attachPickCoordinator.isInitialized) {
            attachPickCoordinator.release()
        }
        binding = null
        super.onDestroyView()
    }

    /**
     * A render made while hidden skipped the toolbar, so showing the page again re-renders from
     * the last state and then refreshes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && ::viewModel.isInitialized && binding != null) {
            renderState(uiState)
            viewModel.refreshCurrentFilter()
        }
    }

    /**
     * The reload flag is consumed only while this instance is active; a hidden instance keeps it
     * until a later resume finds it active.
     */
    override fun onResume() {
        super.onResume()
        if (::viewModel.isInitialized) {
            viewModel.refreshSmartReplyConfigIfNeeded()
            // Reload once after returning from a page that may have added material
            if (reloadOnResume && isActiveFragment) {
                reloadOnResume = false
                viewModel.refreshCurrentFilter()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and adapters must exist before observing starts, and initialize runs last so its
        // first state is rendered.
        setupViews()
        observeViewModel()
        viewModel.initialize(
            arguments?.getString(ARG_FILTER),
            arguments?.getString(ARG_SOURCE),
            readFolderIdArgument(),
            arguments?.getString(ARG_FOLDER_TITLE) ?: ""
        )
    }

    companion object {
        private const val ARG_FILTER: String = "arg_filter"
        private const val ARG_SOURCE: String = "arg_source"
        private const val ARG_FOLDER_ID: String = "arg_folder_id"
        private const val ARG_FOLDER_TITLE: String = "arg_folder_title"
        private const val KEY_TITLE: String = "zhiji_material_title"
        private const val KEY_LOADING: String = "zhiji_material_loading"
        private const val KEY_FOLDER_COUNT: String = "zhiji_material_folder_count"
        private const val KEY_DOCUMENT_COUNT: String = "zhiji_material_doc_count"
        private const val KEY_DELETE: String = "zhiji_material_delete"
        private const val KEY_USE_FOR_SMART_REPLY: String = "zhiji_material_use_for_smart_reply"
        private const val KEY_CANCEL_USE_FOR_SMART_REPLY: String =
            "zhiji_material_cancel_use_for_smart_reply"
        private const val KEY_LEARNING_FAILED_TIP: String = "zhiji_material_learning_failed_tip"
        private const val KEY_LEARNING_FAILED_TIP_PREFIX: String =
            "zhiji_material_learning_failed_"
        private const val KEY_SMART_REPLY_SUCCESS_TOAST: String =
            "zhiji_material_use_for_smart_reply_success"
        private const val KEY_EMPTY_STATE_ADD_BUTTON: String =
            "zhiji_material_empty_state_add_button"
        /**
         * Gap in dp between the failed tip and its anchor.
         */
        private const val POPUP_Y_OFFSET_DP = 6
        /**
         * Fixed width in dp of the failed tip popup.
         */
        private const val POPUP_WIDTH_DP = 160

        /**
         * A null folder id leaves ARG_FOLDER_ID out, so readFolderIdArgument returns null; the
         * string arguments may be stored as null and a null title is read back as an empty string.
         */
        fun create(
            filterType: String? = null,
            source: String? = null,
            parentFolderId: Long? = null,
            parentFolderTitle: String? = null
        ): ZhijiListFragment {
            val fragment = ZhijiListFragment()
            val args = Bundle()
            args.putString(ARG_FILTER, filterType)
            args.putString(ARG_SOURCE, source)
            if (parentFolderId != null) {
                args.putLong(ARG_FOLDER_ID, parentFolderId)
            }
            args.putString(ARG_FOLDER_TITLE, parentFolderTitle)
            fragment.setArguments(args)
            return fragment
        }
    }
}

/*
 * Shows a searchable list of experts that switches between an official and a personal filter, and
 * routes row clicks to creating an expert, summoning one into chat or opening its detail. The view
 * model owns the state: the fragment observes its uiState, errorMessage, refreshCompleted and
 * openDetailEvent streams and turns each state into adapter rows through buildRows. Detail opens
 * inside the SkillExpertHostFragment host when one is found, or else in an activity launched for a
 * result; both paths report a deletion back, which refreshes the list and shows a toast. Binding
 * and view model are created in onCreateView, then listeners and observers are attached before
 * initialize runs with the filter argument.
 */
package com.galvonex.voiceassistant.expert.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.DeviceTool
import com.melvenix.android.util.toast.OppoToastUtils
import com.melvenix.client.databinding.FragmentExpertListBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.list.attachLoadMoreListener
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.adapter.ExpertListAdapter
import com.galvonex.voiceassistant.expert.adapter.ExpertListRow
import com.galvonex.voiceassistant.expert.entry.ExpertChatBridge
import com.galvonex.voiceassistant.expert.model.ExpertDetailPrefetchStore
import com.galvonex.voiceassistant.expert.model.ExpertFilterType
import com.galvonex.voiceassistant.expert.model.ExpertItem
import com.galvonex.voiceassistant.expert.model.ExpertListUiState
import com.galvonex.voiceassistant.expert.viewmodel.ExpertListViewModel
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment

@StabilityInferred(parameters = 0)
class ExpertListFragment : KDBaseFragment() {

    /**
     * The back press is consumed only while the personal filter is showing, by switching to the
     * official filter. With no state yet, or with the official filter, it returns false so the
     * caller handles back.
     */
    override fun onBackPressed(): Boolean {
        val currentState = viewModel.uiState.value ?: return false
        if (currentState.filterType == ExpertFilterType.PERSONAL) {
            showOfficialFilter()
            return true
        }
        return false
    }

    private var binding: FragmentExpertListBinding? = null
    private lateinit var viewModel: ExpertListViewModel
    private lateinit var adapter: ExpertListAdapter
    private var textWatcher: TextWatcher? = null
    /**
     * Last filter value pushed to the host. It starts as null, so the first rendered state is
     * always passed on.
     */
    private var personalFilterActive: Boolean? = null

    /**
     * Registered as a field initializer because the Activity Result API needs launchers registered
     * before the fragment starts. Only an OK result whose data carries extra_expert_deleted set to
     * true counts as a deletion.
     */
    private val detailLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        if (data.getBooleanExtra("extra_expert_deleted", false)) {
            onExpertDeleted()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentExpertListBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the state survives re-creation of the view but is not shared
        // with other fragments.
        viewModel = ViewModelProvider(this)[ExpertListViewModel::class.java]
        return requireNotNull(binding).root
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the localized labels on each resume, in addition to the call made in
        // onViewCreated.
        binding?.let { applyStrings(it) }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        setupRecyclerView()
        setupListeners(b)
        observeViewModel()
        // The host's detail page reports back on the parent fragment manager under this key. Tying
        // the listener to viewLifecycleOwner removes it with the view, and a true "deleted" flag
        // takes the same path as the activity result.
        parentFragmentManager.setFragmentResultListener(
            "skill_expert_host_expert_detail",
            viewLifecycleOwner,
        ) { _, bundle ->
            if (bundle.getBoolean("deleted", false)) {
                onExpertDeleted()
            }
        }
        applyStrings(b)

        // Runs last, after the observers exist, so the first state is rendered. The argument is
        // null when buildArguments was given a blank filter.
        viewModel.initialize(arguments?.getString(ARG_FILTER))
    }

    /**
     * Removes the watcher before dropping the binding, so edits to the old EditText no longer
     * reach the view model. Once binding is null, late callbacks such as the posted scroll find
     * nothing and return.
     */
    override fun onDestroyView() {
        val watcher = textWatcher
        binding?.let { b ->
            if (watcher != null) {
                b.etSearch.removeTextChangedListener(watcher)
            }
        }
        textWatcher = null
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        val b = binding ?: return
        adapter = ExpertListAdapter(
            onItemClick = { item ->
                viewModel.openExpertDetail(item)
            },
            onCreateClick = {
                SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "创建专家")
                openCreateExpert()
            },
            onSummonClick = { item ->
                SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "召唤专家")
                callExpert(item)
            },
        )
        b.rvExperts.layoutManager = LinearLayoutManager(context)
        b.rvExperts.addItemDecoration(ExpertListItemDecoration())
        b.rvExperts.adapter = adapter
        // Starting a drag clears search focus and hides the keyboard.
        b.rvExperts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    clearSearchFocus()
                }
            }
        })
        // Asks the view model for the next page whenever the shared load-more listener fires.
        b.rvExperts.attachLoadMoreListener {
            viewModel.loadMore()
        }
    }

    /**
     * Inner class so it can read the fragment's adapter and resources. Only expert rows past
     * position 0 get top spacing. Rows [CreateHeader, SectionTitle, Expert, Expert] give spacing
     * at positions 2 and 3. During a search the rows are only experts, so position 0 gets none and
     * position 1 gets spacing.
     */
    private inner class ExpertListItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Lazy, so resources are first read during layout, while the fragment is attached.
         */
        private val itemSpacingPx by lazy {
            resources.getDimensionPixelSize(R.dimen.dp10)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views that are being removed or are not bound yet report NO_POSITION and keep a zero
            // offset.
            if (position == RecyclerView.NO_POSITION) return
            val items = adapter.currentList
            // getOrNull returns null for a position outside the current list, which then gets no
            // offset.
            val cur = items.getOrNull(position)
            if (cur is ExpertListRow.Expert && position > 0) {
                outRect.top = itemSpacingPx
            }
        }
    }

    private fun setupListeners(b: FragmentExpertListBinding) {
        b.btnMine.setOnClickListener {
            SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "我的专家")
            viewModel.changeFilter(ExpertFilterType.PERSONAL)
        }

        b.etSearch.setOnClickListener {
            SensorsManager.VoiceAssistantModule.trackFunctionClick("专家", "搜索")
        }
        // Kept in a field so onDestroyView can remove it. Each edit sends the whole text to the
        // view model, and a null Editable is sent as an empty string.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                viewModel.changeKeyword(s?.toString().orEmpty())
            }
        }
        b.etSearch.addTextChangedListener(textWatcher)

        // Swaps the search bar background between its selected and normal drawables as focus
        // changes.
        b.etSearch.setOnFocusChangeListener { _, hasFocus ->
            b.layoutSearchBar.background = context?.getDrawable(
                if (hasFocus) R.drawable.bg_skill_search_bar_selected
                else R.drawable.bg_skill_search_bar,
            )
        }
    }

    private fun clearSearchFocus() {
        val b = binding ?: return
        if (!b.etSearch.hasFocus()) return
        b.etSearch.clearFocus()
        // When the fragment is detached, focus is still cleared but the keyboard is not hidden.
        DeviceTool.hideKeyboard(context ?: return, b.etSearch)
    }

    /**
     * Queues the localized create-prompt template, then starts the chat with the current activity.
     */
    private fun openCreateExpert() {
        ExpertChatBridge.enqueueCreate(
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_create_prompt_template"),
        )
        ExpertChatBridge.startChat(activity)
    }

    private fun callExpert(item: ExpertItem) {
        ExpertChatBridge.enqueueFromItem(item)
        ExpertChatBridge.startChat(activity)
    }

    private fun applyStrings(b: FragmentExpertListBinding) {
        b.tvMine.text =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_mine_entry")
        b.etSearch.hint =
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_search_placeholder")
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            val text = message?.trim().orEmpty()
            // Null or blank messages are ignored. Otherwise the trimmed text is shown as a short
            // toast.
            if (text.isEmpty()) return@observe
            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
        }

        viewModel.refreshCompleted.observe(viewLifecycleOwner) {
            // Posted so the scroll runs after the RecyclerView processes the list just submitted.
            // The binding is read again inside the post because the view may be destroyed in
            // between.
            binding?.rvExperts?.post { binding?.rvExperts?.scrollToPosition(0) }
        }

        viewModel.openDetailEvent.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            // Stores the event's detail under its type and id before navigating, using the same
            // values passed to openExpertDetail.
            ExpertDetailPrefetchStore.rememberDetail(
                detail = event.detail,
                type = event.type,
                id = event.id,
                expertName = event.expertName,
            )
            openExpertDetail(event.type, event.id, event.expertName)
        }
    }

    private fun renderState(state: ExpertListUiState) {
        val b = binding ?: return
        val personal = state.filterType == ExpertFilterType.PERSONAL
        b.btnMine.visibility = if (personal) View.GONE else View.VISIBLE
        syncPersonalFilter(personal)
        adapter.submitList(buildRows(state))
        val hasKeyword = state.keyword.isNotBlank()
        // The full-screen empty layout appears only for a search with no results. Without a
        // keyword, emptiness shows as an inline Empty row instead. With keyword "" the list gets
        // an Empty row and this layout stays GONE; with keyword " abc " it is shown with text
        // built from "abc".
        b.layoutEmpty.visibility = if (state.showEmptyState && hasKeyword) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (b.layoutEmpty.visibility == View.VISIBLE) {
            b.ivEmpty.setImageDrawable(
                SkinManager.getDrawable(R.drawable.icon_assistant_todo_search_no_data),
            )
            b.tvEmpty.text =
                ExpertLangHelper.buildNoSearchResultsText(state.keyword.trim())
        }
    }

    private fun syncPersonalFilter(personal: Boolean) {
        // Notifies the host only when the filter actually changes, not on every state emission.
        if (personalFilterActive == personal) return
        personalFilterActive = personal
        SkillExpertHostFragment.findHost(this)?.setExpertMine(personal)
    }

    private fun onExpertDeleted() {
        // The refresh runs even when the fragment is detached; only the success toast needs the
        // activity.
        viewModel.refresh()
        val hostActivity = activity ?: return
        OppoToastUtils.showTextWithStyle(
            ExpertLangHelper.getLocalizedString("ai_assistant_expert_delete_success"),
            hostActivity,
            true,
        )
    }

    private fun openExpertDetail(type: String, id: String, expertName: String) {
        // Inside the host, detail opens as its page and its result arrives through the fragment
        // result listener. Without a host, it opens in ExpertDetailActivity, whose result goes to
        // detailLauncher.
        val host = SkillExpertHostFragment.findHost(this)
        if (host != null) {
            host.openExpertDetail(type, id, expertName)
            return
        }
        detailLauncher.launch(
            ExpertDetailActivity.createIntent(
                requireContext(),
                type,
                id,
                expertName,
            ),
        )
    }

    /**
     * Row order is CreateHeader, SectionTitle, the experts, then Empty. Header and title appear
     * only when no keyword is set, and the Empty row only when there is no keyword and
     * showEmptyState is true. The personal filter picks the "mine" title and empty text.
     */
    private fun buildRows(state: ExpertListUiState): List<ExpertListRow> {
        val personal = state.filterType == ExpertFilterType.PERSONAL
        val rows = mutableListOf<ExpertListRow>()
        if (state.keyword.isBlank()) {
            rows.add(ExpertListRow.CreateHeader())
            val sectionTitle = if (personal) {
                ExpertLangHelper.getLocalizedString("ai_assistant_expert_tab_mine")
            } else {
                ExpertLangHelper.getLocalizedString("ai_assistant_expert_official_section")
            }
            rows.add(
                ExpertListRow.SectionTitle(sectionTitle),
            )
        }
        state.displayItems.forEach { item ->
            rows.add(ExpertListRow.Expert(item))
        }
        if (state.keyword.isBlank() && state.showEmptyState) {
            val emptyTipKey = if (personal) {
                "ai_assistant_expert_empty_mine"
            } else {
                "ai_assistant_expert_list_empty"
            }
            rows.add(
                ExpertListRow.Empty(
                    ExpertLangHelper.getLocalizedString(emptyTipKey),
                ),
            )
        }
        return rows
    }

    companion object {
        private const val ARG_FILTER = "arg_filter"

        fun newInstance(filterType: String?): ExpertListFragment {
            return ExpertListFragment().apply {
                arguments = buildArguments(filterType)
            }
        }

        /**
         * A null or blank filter gives an empty Bundle, so initialize receives null. Any other
         * value is stored trimmed, so " x " becomes "x".
         */
        fun buildArguments(filterType: String?): Bundle {
            return Bundle().apply {
                if (!filterType.isNullOrBlank()) {
                    putString(ARG_FILTER, filterType.trim())
                }
            }
        }
    }

    /**
     * Public so callers such as onBackPressed can return the list to the official filter.
     */
    fun showOfficialFilter() {
        viewModel.changeFilter(ExpertFilterType.OFFICIAL)
    }
}

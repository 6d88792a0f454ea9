/*
 * Shows a searchable, paged list of reply items that the user can tick, plus a second panel
 * listing only the ticked items, and commits the choice through the view model. Each uiState
 * emission goes through renderState, which refreshes both adapters, the count text and both
 * confirm buttons. The selectionMode flag records which panel is showing, and the back key, the
 * title-bar back action and an emptied selection all return to the browse panel. When the view
 * model's successEvent fires, a fragment result is posted and the fragment asks its container to
 * pop it.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantDelegateReplyPickerBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.list.attachLoadMoreListener
import com.galvonex.voiceassistant.adapter.AssistantDelegateReplyPickerAdapter
import com.galvonex.voiceassistant.adapter.AssistantDelegateReplySelectedAdapter
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import com.galvonex.voiceassistant.viewmodel.AssistantDelegateReplyPickerViewModel
import com.galvonex.voiceassistant.viewmodel.ReplyPickerUiState

class AssistantDelegateReplyContentPickerFragment : KDBaseFragment() {

    companion object

    /**
     * Nullable so that every helper can leave early through binding ?: return when no view is
     * bound.
     */
    private var binding: FragmentAssistantDelegateReplyPickerBinding? = null
    private lateinit var viewModel: AssistantDelegateReplyPickerViewModel
    private lateinit var browseAdapter: AssistantDelegateReplyPickerAdapter
    private lateinit var selectedAdapter: AssistantDelegateReplySelectedAdapter

    // 当前是否处于"已选"视图，用于返回时的导航处理
    private var selectionMode = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssistantDelegateReplyPickerBinding.inflate(inflater, container, false)
        // Passing this scopes the view model to this fragment, so each picker instance gets its
        // own view model.
        viewModel = ViewModelProvider(this)[AssistantDelegateReplyPickerViewModel::class.java]
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: return

        updateTitleBar(true)

        browseAdapter = AssistantDelegateReplyPickerAdapter(
            isSelected = { item -> viewModel.isSelected(item) },
            onToggle = { item -> viewModel.selectItem(item) }
        )
        selectedAdapter = AssistantDelegateReplySelectedAdapter(
            onRemove = { item -> viewModel.toggleSelection(item) }
        )

        viewBinding.recyclerFiles.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerFiles.adapter = browseAdapter
        // Scrolling the file list triggers the attached listener, which asks the view model for
        // more items through loadMore.
        viewBinding.recyclerFiles.attachLoadMoreListener {
            viewModel.loadMore()
        }

        viewBinding.selectedRecycler.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.selectedRecycler.adapter = selectedAdapter

        viewBinding.searchEdit.hint = FlutterMultiLangModel.getTextByKey("zhiji_material_search_placeholder")
        viewBinding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // The whole current text is sent on every edit, and a null Editable is sent as an
            // empty query.
            override fun afterTextChanged(s: Editable?) {
                viewModel.changeSearchQuery(s?.toString().orEmpty())
            }
        })

        // Taps with nothing selected are ignored, so the selected panel is never opened empty.
        viewBinding.selectedCountLayout.setOnClickListener {
            if (viewModel.selectedItems.isEmpty()) {
                return@setOnClickListener
            }
            showSelectedList()
        }
        // Both confirm buttons share confirmSelection, which repeats the empty check because
        // updateButtonEnabled only dims the button and changes its click flags.
        viewBinding.btnConfirm.setOnClickListener { confirmSelection() }
        viewBinding.btnConfirmSelected.setOnClickListener { confirmSelection() }
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
        // A null, empty or whitespace-only message shows no toast.
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            val errorText = message?.trim().orEmpty()
            if (errorText.isNotEmpty()) {
                Toast.makeText(requireContext(), errorText, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.successEvent.observe(viewLifecycleOwner) {
            val result = Bundle().apply {
                putBoolean("extra_added", true)
            }
            // The result goes through the parent fragment manager under this key, and only the
            // flag extra_added = true is set.
            parentFragmentManager.setFragmentResult(
                "assistant_delegate_reply_content_changed",
                result
            )
            (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
        }

        // This is called after all observers are registered, so the first state that loads is
        // rendered.
        viewModel.loadFirst()
    }

    /**
     * The browse list comes from the state, but the selected list and the count source are read
     * from the view model. If the last item is removed while the selected panel is showing, the
     * count reaches 0 and the view falls back to browse mode.
     */
    private fun renderState(state: ReplyPickerUiState) {
        binding ?: return
        browseAdapter.setItems(state.items)
        selectedAdapter.setItems(viewModel.selectedItems)

        updateSelectedCount(state.selectedCount)

        if (selectionMode && state.selectedCount == 0) {
            showBrowseList()
        }
    }

    private fun showBrowseList() {
        val viewBinding = binding ?: return
        selectionMode = false
        viewBinding.selectedPanel.visibility = View.GONE
        viewBinding.browseLayout.visibility = View.VISIBLE
        updateTitleBar(true)
        // Rebinding the browse list with the latest items lets rows redraw their tick state
        // through isSelected after removals made in the selected panel.
        browseAdapter.setItems(viewModel.uiState.value?.items.orEmpty())
    }

    private fun showSelectedList() {
        val viewBinding = binding ?: return
        selectionMode = true
        viewBinding.browseLayout.visibility = View.GONE
        viewBinding.selectedPanel.visibility = View.VISIBLE
        updateTitleBar(false)
        selectedAdapter.setItems(viewModel.selectedItems)
    }

    private fun updateSelectedCount(count: Int) {
        val viewBinding = binding ?: return
        // The formatted text gets a literal {count} replacement as well, so for count 3 a leftover
        // {count} still becomes 3. A null result becomes an empty string.
        val countText = FlutterMultiLangModel.getFormattedText(
            "personal_assistant_todo_add_reply_selected",
            arrayListOf<List<String>>(listOf("count", count.toString()))
        ).orEmpty().replace("{count}", count.toString())
        viewBinding.selectedCountText.text = countText
        viewBinding.selectedCountPanelText.text = countText

        // Only the bottom-bar text changes colour with the count. The panel text always uses the
        // dimmer colour.
        val enabledColor = if (count > 0) {
            SkinManager.getColor(R.color.text_common_base_1)
        } else {
            SkinManager.getColor(R.color.text_common_base_3)
        }
        viewBinding.selectedCountText.setTextColor(enabledColor)
        viewBinding.selectedCountPanelText.setTextColor(
            SkinManager.getColor(R.color.text_common_base_3)
        )
        viewBinding.selectedArrow.visibility = if (count > 0) View.VISIBLE else View.GONE

        updateButtonEnabled(viewBinding.btnConfirm, count)
        updateButtonEnabled(viewBinding.btnConfirmSelected, count)
    }

    /**
     * With count 0, the button is made non-clickable and non-focusable, and its background alpha
     * is set to 77 of 255, which is about 30 percent opacity.
     */
    private fun updateButtonEnabled(button: TextView, count: Int) {
        button.isClickable = count > 0
        button.isFocusable = count > 0
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other views that share the same background resource.
        val background = button.background?.mutate()
        if (background != null) {
            background.alpha = if (count > 0) 255 else 77
            button.background = background
        }
    }

    private fun confirmSelection() {
        if (viewModel.selectedItems.isEmpty()) {
            return
        }
        // The tracking event is sent only for a non-empty confirmation, before the view model is
        // asked to confirm.
        SensorsManager.VoiceAssistantModule.trackFunctionClick("托办", "添加回复内容")
        viewModel.confirm()
    }

    /**
     * True selects the browse-mode title and false selects the selected-files title. The back
     * action reads selectionMode when it runs, not when the title bar is set up.
     */
    private fun updateTitleBar(isBrowseMode: Boolean) {
        val viewBinding = binding ?: return
        val title = if (isBrowseMode) {
            FlutterMultiLangModel.getTextByKey("personal_assistant_todo_add_reply_dialog_title")
        } else {
            FlutterMultiLangModel.getTextByKey("personal_assistant_todo_reply_selected_file")
        }
        AssistantDelegateTitleBarHelper.setupTitleBar(
            titlebar = viewBinding.titlebar,
            title = title!!
        ) {
            if (selectionMode) {
                showBrowseList()
            } else {
                (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
            }
        }
    }

    /**
     * Returning true consumes the back press so that it only leaves the selected panel. Returning
     * false in browse mode leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (selectionMode) {
            showBrowseList()
            return true
        }
        return false
    }
}

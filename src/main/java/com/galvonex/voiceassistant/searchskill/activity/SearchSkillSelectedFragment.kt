/*
 * Shows the already selected search-skill items of one category, lets the user remove entries, and
 * returns the result either as an updated selection or as a final submission. loadArguments reads
 * the item list and category from the fragment arguments, or failing those from the host
 * activity's intent extras, and initView wires an adapter whose remove callback edits
 * selectedItems and refreshes the header. The back paths return the trimmed list to the caller,
 * while the confirm button dispatches the final result. In fold-screen hosts, the result goes out
 * as a fragment result and the host's fragment stack is updated instead of the activity finishing.
 */
package com.galvonex.voiceassistant.searchskill.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.SearchSkillSelectedBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.voiceassistant.searchskill.adapter.SearchSkillSelectedAdapter
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillDirectResultDispatcher
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillHelper
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultIntentHelper

/**
 * 已选页。
 */
class SearchSkillSelectedFragment :KDBaseFragment() {
    companion object

    private lateinit var binding: SearchSkillSelectedBinding
    private lateinit var adapter: SearchSkillSelectedAdapter
    /**
     * Stays MEMBER when "extra_detail_type" is missing or matches no enum name.
     */
    private var categoryType = SearchSkillCategoryType.MEMBER
    /**
     * One working list, edited in place by the remove callback, handed to the adapter on every
     * refresh and sent back by both exit paths.
     */
    private val selectedItems = arrayListOf<SearchSkillItemBean>()
    private fun loadArguments() {
        // If the value is absent or not an ArrayList, the safe cast yields null and the selection
        // starts empty.
        val items = getArgumentsOrExtras().getSerializable("extra_selected_items") as? ArrayList<SearchSkillItemBean>
        // Matches by enum constant name, so the string "GROUP" selects GROUP.
        categoryType = SearchSkillCategoryType.values().firstOrNull {
            it.name == getArgumentsOrExtras().getString("extra_detail_type")
        } ?: SearchSkillCategoryType.MEMBER
        // Clearing before adding keeps a repeated call from duplicating items.
        selectedItems.clear()
        selectedItems.addAll(items ?: emptyList())
    }

    private fun getCategoryLabel(type: SearchSkillCategoryType): String {
        // Used as an expression, this when must cover every constant, so adding a category fails
        // to compile until a label is given here.
        return when (type) {
            SearchSkillCategoryType.MEMBER -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_member")
            SearchSkillCategoryType.GROUP -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_groups")
            SearchSkillCategoryType.ORGANIZATION -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_org")
            SearchSkillCategoryType.SKILL -> FlutterMultiLangModel.getTextByKey("ai_skill_enter_skill")
            SearchSkillCategoryType.CONVERSATION_FILES -> FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files")
        }
    }

    private fun updateSelectedUi() {
        binding.titleText.text = FlutterMultiLangModel.getFormattedArgs("ai_skill_enter_selected_count", null, selectedItems.size)
        // Joins tip, category label and count, e.g. tip + group label + "(3)" for three selected
        // groups.
        binding.selectedCountText.text = "${FlutterMultiLangModel.getTextByKey("ai_skill_enter_selected_tip")}${getCategoryLabel(categoryType)}(${selectedItems.size})"
        adapter.setItems(selectedItems)
    }

    private fun initView() {
        // Back returns the current selection to the caller without submitting it.
        binding.backButton.setOnClickListener { confirmSelection() }
        binding.confirmButton.setOnClickListener { submitResult() }
        binding.selectedArrow.visibility = View.GONE
        // Consume clicks without any action
        binding.selectedCountLayout.setOnClickListener {  }
        binding.selectedCountLayout.isFocusable = false
        adapter = SearchSkillSelectedAdapter { item ->
            selectedItems.removeAll { current -> current.id == item.id && current.type == item.type }
            updateSelectedUi()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        updateSelectedUi()
    }

    private fun applyWindowStyle() {
        // Runs from both onViewCreated and onResume, so padding is applied only while it is still
        // zero to avoid stacking it twice.
        if (binding.headerLayout.paddingTop == 0) {
            UIutils.applyStatusBarPadding(requireActivity(), binding.headerLayout)
        }
        UIutils.applyStatusBarStyle(requireActivity())
        if (!FoldJumpUtils.isAFoldActivity(requireActivity())) {
            UIutils.setStatusBarColorSkinNonFold(requireActivity(), R.color.v10_background_common_1, true)
        }
    }

    /**
     * Arguments win over intent extras; with neither, an empty Bundle makes every read return its
     * default.
     */
    private fun getArgumentsOrExtras(): Bundle = arguments ?: requireActivity().intent.extras ?: Bundle()

    private fun closeSelf() {
        val activity = requireActivity()
        if (activity is BaseFoldActivity && FoldJumpUtils.isAFoldActivity(activity)) {
            activity.popAllFragmentTask()
        } else {
            activity.finish()
        }
    }

    private fun closeWithEmptyPage() {
        val activity = requireActivity()
        if (activity is BaseFoldActivity && FoldJumpUtils.isAFoldActivity(activity)) {
            activity.resetRightFragment(null, true, getString(R.string.nodata_temporary))
        } else {
            activity.finish()
        }
    }

    private fun submitResult() {
        val intent = requireActivity().intent
        // Copy string and boolean arguments onto the activity intent
        getArgumentsOrExtras().keySet().forEach { key ->
            when (val value = getArgumentsOrExtras().get(key)) {
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
            }
        }
        // When the helper returns null, nothing is dispatched, no result is set and the page stays
        // open.
        val dispatchIntent = SearchSkillResultIntentHelper.withSelectedItems(intent, selectedItems, getArgumentsOrExtras().getBoolean("isEnterAtByHand", false)) ?: return
        SearchSkillDirectResultDispatcher.dispatchFinalResult(dispatchIntent)
        // The same intent that was dispatched is also set as the activity result before closing.
        requireActivity().setResult(Activity.RESULT_OK, dispatchIntent)
        closeSelf()
    }

    private fun confirmSelection() {
        // The list goes under the same key loadArguments reads, so the caller can reopen this page
        // with it.
        val intent = Intent().putExtra("extra_selected_items", selectedItems)
        if (isFoldActivity()) {
            // The extras of the throwaway intent become the fragment result bundle under
            // "search_skill_selected_result".
            parentFragmentManager.setFragmentResult("search_skill_selected_result", intent.extras ?: Bundle())
            // In a fold host the right pane is reset to an empty placeholder instead of finishing
            // the activity.
            closeWithEmptyPage()
        } else {
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    private fun isFoldActivity(): Boolean {
        return requireActivity() is BaseFoldActivity && FoldJumpUtils.isAFoldActivity(requireActivity())
    }

    override fun onBackPressed(): Boolean {
        confirmSelection()
        // Returning true consumes the back press so only confirmSelection handles it.
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_skill_selected, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // binding is lateinit and set in onCreateView, so this guard avoids touching it before the
        // view exists.
        if (::binding.isInitialized) {
            applyWindowStyle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setLifecycleOwner(viewLifecycleOwner)
        applyWindowStyle()
        SearchSkillHelper.attachWindowInsetsPadding(binding.root)
        // Must run before initView, whose first updateSelectedUi reads selectedItems and
        // categoryType.
        loadArguments()
        initView()
    }

}

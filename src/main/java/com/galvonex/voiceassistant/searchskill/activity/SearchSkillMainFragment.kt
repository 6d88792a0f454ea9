/*
 * Hosts the skill search screen: it binds the search box and list to SearchSkillMainViewModel,
 * renders the rows it emits and turns its one-shot events into navigation or a returned result.
 * Keyword edits go to the ViewModel, rows come back into the adapter, and events either open the
 * details or file-picker screens or build a result Intent. Every result, whether built here or
 * forwarded from a child screen, passes through deliverResult, which dispatches it, sets the
 * activity result and closes the host. The host also closes when the direct-result coordinator
 * reports the id held in "extra_search_skill_direct_result_id". Arguments are read from the
 * fragment first and then from the activity Intent.
 */
package com.galvonex.voiceassistant.searchskill.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.databinding.SearchSkillMainBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.voiceassistant.agentproduct.ui.ConversationFilesActivity
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.searchskill.adapter.SearchSkillMainAdapter
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillDirectResultDispatcher
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillHelper
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultCoordinator
import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultIntentHelper
import com.galvonex.voiceassistant.searchskill.viewmodel.SearchSkillMainEventBean
import com.galvonex.voiceassistant.searchskill.viewmodel.SearchSkillMainViewModel
import kotlinx.coroutines.launch

/**
 * 技能搜索主 Fragment：负责视图绑定以及与 ViewModel 的衔接。
 */
class SearchSkillMainFragment : KDBaseFragment() {
    /**
     * Assigned in onCreateView; onResume checks it before touching the view.
     */
    private lateinit var binding: SearchSkillMainBinding
    private lateinit var viewModel: SearchSkillMainViewModel
    private lateinit var adapter: SearchSkillMainAdapter
    /**
     * Read once in onViewCreated and passed on to the details screen and to every result Intent.
     */
    private var enterAtByHand = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_skill_main, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        enterAtByHand = getBooleanArgument("isEnterAtByHand")
        applyWindowStyle()
        SearchSkillHelper.attachWindowInsetsPadding(binding.root)
        observeDirectResultClose()
        // Must be assigned before initView, because the adapter takes bound references to this
        // ViewModel, and those fail on an unset lateinit.
        viewModel = ViewModelProvider(this)[SearchSkillMainViewModel::class.java]
        initView()
        collectViewModel()
        viewModel.loadDefaultCategories()
    }

    override fun onResume() {
        super.onResume()
        // Guards the case where onResume runs before the view was ever created.
        if (!::binding.isInitialized) {
            return
        }
        applyWindowStyle()
        // The coordinator collector runs only while the view is at least STARTED, so this re-check
        // on resume covers the time in which that collector was cancelled.
        checkDirectResultClosed()
    }

    /**
     * Does the same as the back button and always reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        closeOrResetRightFragment()
        return true
    }

    /**
     * 初始化静态 UI、事件绑定和 RecyclerView。
     */
    private fun initView() {
        binding.backButton.setOnClickListener {
            closeOrResetRightFragment()
        }

        adapter = SearchSkillMainAdapter(
            onCategoryClick = viewModel::onCategoryClicked,
            onResultClick = viewModel::onSearchResultClicked
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.searchEdit.setOnFocusChangeListener { _, hasFocus ->
            binding.searchBarLayout.setBackgroundResource(
                if (hasFocus) R.drawable.bg_skill_search_bar_selected else R.drawable.bg_skill_search_bar
            )
        }

        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                // Sends the full text on every edit, with a null Editable sent as an empty string;
                // nothing is trimmed here.
                viewModel.onKeywordChanged(editable?.toString().orEmpty())
            }
        })
    }

    /**
     * 持续渲染行数据和一次性的界面事件。
     */
    private fun collectViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.rows.collect { rows ->
                        adapter.submitList(rows)
                        // The empty view shows only for a non-blank keyword with zero rows; for
                        // example "  " with no rows keeps the list visible and the empty view
                        // hidden.
                        val hasKeyword = binding.searchEdit.text?.toString().orEmpty().trim().isNotEmpty()
                        val isEmpty = hasKeyword && rows.isEmpty()
                        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                        binding.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
                        // Posted, not called directly, so the scroll to the top runs on a later
                        // main-thread pass after this update is handled.
                        binding.recyclerView.post {
                            (binding.recyclerView.layoutManager as? LinearLayoutManager)
                                ?.scrollToPositionWithOffset(0, 0)
                        }
                    }
                }
                launch {
                    viewModel.events.collect { event ->
                        when (event) {
                            is SearchSkillMainEventBean.OpenSkillDetails -> {
                                // The command section is shown only for the SKILL category; code
                                // 23056 is also one of the codes forwarded in onActivityResult.
                                SearchSkillDetailsHostActivity.startForResult(
                                    requireActivity(),
                                    event.categoryType,
                                    enterAtByHand,
                                    showCommand = event.categoryType == SearchSkillCategoryType.SKILL,
                                    directResultId = getStringArgument(
                                        "extra_search_skill_direct_result_id"
                                    ),
                                    requestCode = 23056,
                                    isFoldAdd = true
                                )
                            }

                            is SearchSkillMainEventBean.OpenConversationFiles -> {
                                openConversationFilePicker()
                            }

                            is SearchSkillMainEventBean.ReturnSelectedItem -> {
                                returnSelectedItems(listOf(event.item))
                            }

                            is SearchSkillMainEventBean.ReturnInsertText -> {
                                returnInsertText(event.insertText)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 按整页宿主或独立 Activity 模式返回已选数据。
     */
    private fun returnSelectedItems(selectedItems: List<SearchSkillItemBean>) {
        // Only the first item is checked; if it is a COMMAND, nothing is returned and the host
        // stays open.
        if (selectedItems.firstOrNull()?.type == SearchSkillItemType.COMMAND) {
            return
        }
        // A null Intent from the helper means no result is delivered and the screen stays open.
        val resultIntent = SearchSkillResultIntentHelper.withSelectedItems(
            intentWithArguments,
            selectedItems,
            enterAtByHand
        ) ?: return
        deliverResult(resultIntent)
    }

    /**
     * 返回插入文本结果。
     */
    private fun returnInsertText(insertText: String) {
        val resultIntent = SearchSkillResultIntentHelper.withInsertText(
            intentWithArguments,
            insertText,
            enterAtByHand
        ) ?: return
        deliverResult(resultIntent)
    }

    /**
     * The order matters: the result is dispatched, then set on the activity before finishHost, so
     * it is in place before the activity can finish.
     */
    private fun deliverResult(resultIntent: Intent) {
        SearchSkillDirectResultDispatcher.dispatchFinalResult(resultIntent)
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        finishHost()
    }

    /**
     * 监听直接结果协调器，并在匹配时关闭当前宿主。
     */
    private fun observeDirectResultClose() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The host closes only when the emitted id equals this screen's direct-result
                // argument and the fragment is visible.
                SearchSkillResultCoordinator.readyResultFlow.collect { resultId ->
                    if (getStringArgument("extra_search_skill_direct_result_id") == resultId &&
                        isVisible
                    ) {
                        finishHost()
                    }
                }
            }
        }
    }

    /**
     * 恢复时重新检查直接结果 id，匹配时关闭当前宿主。
     */
    private fun checkDirectResultClosed() {
        val resultId = getStringArgument("extra_search_skill_direct_result_id")
        // Uses the same match-and-visible rule as the flow collector, but checks the coordinator's
        // current id directly.
        if (isVisible &&
            SearchSkillResultCoordinator.isCurrentResultId(resultId)
        ) {
            finishHost()
        }
    }

    /**
     * 折叠屏宿主下重置右侧页面，否则关闭 Activity。
     */
    private fun closeOrResetRightFragment() {
        // On a fold host the right pane is reset to an empty placeholder instead of closing the
        // whole activity.
        if (requireActivity() is BaseFoldActivity && FoldJumpUtils.isAFoldActivity(requireActivity() as BaseFoldActivity)) {
            (requireActivity() as BaseFoldActivity).resetRightFragment(
                null,
                true,
                getString(R.string.nodata_temporary)
            )
        } else {
            requireActivity().finish()
        }
    }

    /**
     * 折叠屏宿主下弹出所有 Fragment，否则关闭 Activity。
     */
    private fun finishHost() {
        // Unlike closeOrResetRightFragment, this pops all fragment tasks on a fold host instead of
        // resetting the right pane.
        if (requireActivity() is BaseFoldActivity && FoldJumpUtils.isAFoldActivity(requireActivity() as BaseFoldActivity)) {
            (requireActivity() as BaseFoldActivity).popAllFragmentTask()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * 应用沉浸式状态栏外观和工具栏内边距。
     */
    private fun applyWindowStyle() {
        // Top padding is added only while it is still 0, so calls from onViewCreated and each
        // onResume do not stack it.
        if (binding.headerLayout.paddingTop == 0) {
            UIutils.applyStatusBarPadding(requireActivity(), binding.headerLayout)
        }
        UIutils.applyStatusBarStyle(requireActivity())
        // The status bar color is set only outside a fold host; the style above is applied every
        // time.
        if (!FoldJumpUtils.isAFoldActivity(requireActivity())) {
            UIutils.setStatusBarColorSkin(
                requireActivity(),
                requireActivity().getColor(R.color.v10_background_common_1),
                true
            )
        }
    }

    /**
     * 将子页面返回的结果转交给宿主。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK or that have no data are ignored, and so are codes other
        // than the three listed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                23056, 44817, 44818 -> {
                    // Only the 44817 and 44818 results get the hand-entry flag added; 23056
                    // results are forwarded unchanged.
                    if (requestCode == 44817 || requestCode == 44818) {
                        data.putExtra("isEnterAtByHand", enterAtByHand)
                    }
                    deliverResult(data)
                }
            }
        }
    }

    private fun openConversationFilePicker() {
        val taskId = AssistantTaskSessionStore.getCurrentTaskId()
        // A blank or draft task id shows a toast and opens no picker.
        if (taskId.isBlank() || AssistantTaskSessionStore.isDraftTaskId(taskId)) {
            ToastUtils.showShortToastText(
                requireContext(),
                FlutterMultiLangModel.getTextByKey("ai_assistant_conversation_files_task_missing")
            )
            return
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with code 44818.
        startActivityForResult(
            ConversationFilesActivity.createIntent(
                requireContext(),
                taskId,
                "pick",
                "slash"
            ),
            44818
        )
    }

    /**
     * Writes the String and Boolean fragment arguments into the activity's own Intent and returns
     * that Intent; other value types are skipped, and a matching extra is overwritten by the
     * argument.
     */
    private val intentWithArguments: Intent
        get() {
            val intent = requireActivity().intent
            arguments?.keySet()?.forEach { key ->
                when (val value = arguments?.get(key)) {
                    is String -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                }
            }
            return intent
        }

    /**
     * The fragment argument wins; otherwise the activity Intent extra is used, and null is
     * returned when neither has the key.
     */
    private fun getStringArgument(key: String): String? =
        arguments?.getString(key) ?: requireActivity().intent.getStringExtra(key)

    /**
     * The containsKey check lets an explicit false argument win over the Intent; if neither source
     * has the key the result is false.
     */
    private fun getBooleanArgument(key: String): Boolean =
        arguments?.takeIf { it.containsKey(key) }?.getBoolean(key)
            ?: requireActivity().intent.getBooleanExtra(key, false)

    companion object
}

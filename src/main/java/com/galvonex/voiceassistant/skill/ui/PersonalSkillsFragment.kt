/*
 * Shows the user's personal skills list, either embedded in an expert-panel host fragment or
 * standalone in an activity, and sends navigation through whichever host is found at call time.
 * onCreateView inflates the binding and obtains the view model. onViewCreated then wires the list,
 * search box, observers and result listener, and only after that asks the view model to initialize
 * and switch to the personal filter. uiState drives the list and empty view, and detailOpenEvent
 * stores prefetched detail before opening the detail page. A deletion is reported back through an
 * activity result in standalone mode or a fragment result in hosted mode; both paths refresh the
 * list and show a success toast.
 */
package com.galvonex.voiceassistant.skill.ui

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.toast.OppoToastUtils
import com.melvenix.client.databinding.ActivityPersonalSkillsBinding
import com.melvenix.client.databinding.PopupSkillItemOperationBinding
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.utils.dialog.NewDialogFactory
import com.galvonex.voiceassistant.constants.VoiceAssistantConstants
import com.galvonex.voiceassistant.skill.SkillLangHelper
import com.galvonex.voiceassistant.skill.adapter.SkillListAdapter
import com.galvonex.voiceassistant.skill.entry.SkillChatBridge
import com.galvonex.voiceassistant.skill.model.SkillDetailPrefetchStore
import com.galvonex.voiceassistant.skill.model.SkillFilterType
import com.galvonex.voiceassistant.skill.model.SkillItem
import com.galvonex.voiceassistant.skill.model.SkillListUiState
import com.galvonex.voiceassistant.skill.model.SkillSourceType
import com.galvonex.voiceassistant.skill.viewmodel.SkillListViewModel
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment

/**
 * 个人技能列表 Fragment。
 *
 * 支持两种打开方式：
 * 1. 独立 Activity 内
 * 2. SkillExpertHostFragment 内的子 Fragment
 *
 * 使用 ViewModel + ViewBinding。
 */
class PersonalSkillsFragment : KDBaseFragment() {

    /**
     * Nullable so onDestroyView can drop it; callbacks that may run after the view is gone read it
     * through a null check and return early.
     */
    private var binding: ActivityPersonalSkillsBinding? = null
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to the fragment rather than the view
     * and survives view recreation.
     */
    private lateinit var viewModel: SkillListViewModel
    private lateinit var adapter: SkillListAdapter
    /**
     * Kept so onDestroyView can remove exactly this watcher instance from the search box.
     */
    private var searchWatcher: TextWatcher? = null
    /**
     * Holds the menu currently on screen, so opening a new menu or tearing down the view can
     * dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Registered in a property initializer because the activity-result API must be registered
     * before the fragment is created. It is launched only in standalone mode by openSkillDetail.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            // Missing result data and a missing extra are both treated as not deleted.
            val isDeleted = result.data?.getBooleanExtra("extra_skill_deleted", false) ?: false
            if (isDeleted) {
                viewModel.refresh()
                // The refresh still runs when the fragment is detached; only the toast needs an
                // activity.
                val act = activity ?: return@registerForActivityResult
                OppoToastUtils.showTextWithStyle(
                    getString(R.string.ai_assistant_skill_delete_success), act, true
                )
            }
        }

    /**
     * 在 Fragment 层级手动处理顶部 inset。
     */
    private fun adjustTopInset(b: ActivityPersonalSkillsBinding) {
        // When a host is found, its own header replaces this fragment's header.
        val hostedInExpertPanel = isHostedInExpertPanel()
        b.headerLayout.visibility = if (hostedInExpertPanel) View.GONE else View.VISIBLE
        // The zero-padding check stops status-bar padding from being added again, since this
        // method also runs on every onResume.
        if (!hostedInExpertPanel && b.headerLayout.paddingTop == 0) {
            UIutils.applyStatusBarPadding(requireActivity(), b.headerLayout)
        }
    }

    /**
     * Only a visible header gets the background colour, so in hosted mode the hidden header is
     * left unchanged.
     */
    private fun applyEmptyBackground(b: ActivityPersonalSkillsBinding) {
        if (b.headerLayout.visibility == View.VISIBLE) {
            b.headerLayout.setBackgroundColor(requireContext().getColor(R.color.v10_background_common_1))
        }
    }

    /**
     * The result is truncated; for example, 140 dp at density 2.75 gives 385 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * 判断当前 Fragment 是否内嵌于 SkillExpertHostFragment。
     * 内嵌时隐藏自己的 Header。
     */
    private fun isHostedInExpertPanel(): Boolean {
        return SkillExpertHostFragment.findHost(this) != null
    }

    /**
     * Clearing focus also fires the focus listener, which switches the search bar back to its
     * unselected background.
     */
    private fun hideKeyboard() {
        binding?.searchEditText?.let {
            KeyboardUtil.hideSoftInput(it)
            it.clearFocus()
        }
    }

    /**
     * 统一退出逻辑。
     * 内嵌模式：通过 SkillExpertHostFragment 隐藏自身；
     * 独立模式：直接 finish Activity。
     */
    private fun exitPage() {
        // Uses the same host lookup as isHostedInExpertPanel, evaluated at the moment of exit.
        val host = SkillExpertHostFragment.findHost(this)
        if (host != null) {
            host.hidePersonalSkills()
        } else {
            activity?.finish()
        }
    }

    /**
     * 注册 FragmentResult 监听，接收技能详情页的删除结果。
     */
    private fun registerResultListener() {
        // Hosted-mode counterpart of resultLauncher: a detail page opened through the host reports
        // deletion on the parent fragment manager under this key. Binding to viewLifecycleOwner
        // removes the listener when the view is destroyed, and onViewCreated registers it again
        // when the view is recreated.
        parentFragmentManager.setFragmentResultListener(
            "skill_expert_host_skill_detail", viewLifecycleOwner
        ) { _, bundle ->
            val isDeleted = bundle.getBoolean("deleted", false)
            if (isDeleted) {
                viewModel.refresh()
                val act = activity ?: return@setFragmentResultListener
                OppoToastUtils.showTextWithStyle(
                    getString(R.string.ai_assistant_skill_delete_success), act, true
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = ActivityPersonalSkillsBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(SkillListViewModel::class.java)
        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView always sets the binding, so this early return only guards against an
        // unexpected null.
        val b = binding ?: return
        adjustTopInset(b)
        // In hosted mode the host handles window insets, so no listener is installed here.
        if (!isHostedInExpertPanel()) setupWindowInsets(b.root)
        // setupList must run before observeViewModel, because renderUiState calls the lateinit
        // adapter that setupList creates.
        setupList(b)
        setupListeners(b)
        observeViewModel()
        registerResultListener()
        applyEmptyBackground(b)
        // Loading starts only after every listener and observer is attached, so the first state
        // reaches a ready page.
        viewModel.initialize("personalSkill")
        viewModel.changeFilter(SkillFilterType.PERSONAL)
    }

    /**
     * Always consumes the back press; exitPage chooses between hiding inside the host and
     * finishing the activity.
     */
    override fun onBackPressed(): Boolean {
        exitPage()
        return true
    }

    /**
     * 应用窗口 inset，处理底部导航栏高度预留。
     */
    private fun setupWindowInsets(view: View) {
        // Only the bottom padding follows the navigation-bar inset; the other sides keep their
        // current padding. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                systemBars.bottom
            )
            insets
        }
        // Requests a new dispatch so the listener runs even if insets were already applied before
        // it was set.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * 初始化 RecyclerView，设置滚动加载更多和列表触摸隐藏键盘。
     */
    private fun setupList(b: ActivityPersonalSkillsBinding) {
        // Each item callback first records an analytics event, except the more-menu callback,
        // which only shows the popup.
        adapter = SkillListAdapter(
            onMoreClick = { item, anchor -> showItemMenu(anchor, item) },
            onTryClick = { item ->
                trackSkillEvent("试一试")
                startSkillChat(item.id, item.skillAlias, item.apiSource, item.recommendedQueries)
            },
            onItemClick = { item ->
                trackSkillUsage(item)
                viewModel.openSkillDetail(item)
            }
        )
        b.skillsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.skillsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val verticalGap = resources.getDimensionPixelSize(R.dimen.dp10)

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // Adds the gap above every item except the first. NO_POSITION (-1), returned for
                // views without an adapter position, also gets no gap.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = verticalGap
                }
            }
        })
        b.skillsRecyclerView.adapter = adapter
        b.skillsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The keyboard is hidden as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only scrolls toward later items can trigger paging.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                val adapterInstance = recyclerView.adapter ?: return
                val total = adapterInstance.itemCount
                // Paging starts within two items of the end; for example, with 20 items, a last
                // visible index of 18 calls loadMore. The call repeats on every qualifying scroll
                // frame.
                if (lastVisible >= total - 2) viewModel.loadMore()
            }
        })
        b.skillsRecyclerView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN ||
                event.actionMasked == MotionEvent.ACTION_MOVE
            ) {
                hideKeyboard()
            }
            // Returning false leaves the touch to RecyclerView, so scrolling and item clicks still
            // work.
            false
        }
    }

    /**
     * 初始化搜索与返回等顶部交互事件。
     */
    private fun setupListeners(b: ActivityPersonalSkillsBinding) {
        b.backIcon.setOnClickListener { exitPage() }
        b.searchEditText.hint = getString(R.string.ai_assistant_skill_search_placeholder)
        b.titleText.text = getString(R.string.ai_assistant_skill_mine_title)
        searchWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the full text, so clearing the box sends an empty keyword; a
                // null Editable also becomes empty.
                viewModel.changeKeyword(s?.toString().orEmpty())
            }
        }
        b.searchEditText.addTextChangedListener(searchWatcher)
        b.searchEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) trackSkillEvent("搜索")
            // The search event is tracked each time the box gains focus, not only the first time.
            b.searchBarLayout.background = context?.getDrawable(
                if (hasFocus) R.drawable.bg_skill_search_bar_selected
                else R.drawable.bg_skill_search_bar
            )
        }
    }

    /**
     * 观察 ViewModel 状态并回写页面。
     */
    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderUiState(state)
        }
        viewModel.messageEvent.observe(viewLifecycleOwner) { message ->
            val text = message?.trim().orEmpty()
            if (text.isNotEmpty()) {
                Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.detailOpenEvent.observe(viewLifecycleOwner) { payload ->
            payload ?: return@observe
            // The prefetched detail is saved before navigation so the detail page can read it when
            // it opens.
            SkillDetailPrefetchStore.savePrefetch(payload.detail, payload.source, payload.version)
            openSkillDetail(payload.skillName, payload.source, payload.version)
        }
    }

    /**
     * 打开技能详情页；内嵌时委派给 SkillExpertHostFragment，独立打开时使用 Activity。
     */
    private fun openSkillDetail(skillName: String, source: String, version: String) {
        val host = SkillExpertHostFragment.findHost(this)
        if (host != null) {
            // The hosted path skips resultLauncher, so a deletion there comes back through
            // registerResultListener instead.
            host.openSkillDetail(skillName, source, version)
            return
        }
        val context = requireContext()
        resultLauncher.launch(SkillDetailActivity.createIntent(context, skillName, source, version))
    }

    /**
     * 启动“试一试”聊天入口。
     */
    private fun startSkillChat(id: String, alias: String, apiSource: String, recommendedQueries: List<String>) {
        // When enqueueTry returns false, the chat is not opened.
        if (!SkillChatBridge.enqueueTry(id, alias, apiSource, recommendedQueries)) return
        SkillChatBridge.openSkillChat(activity)
    }

    /**
     * 根据 ViewModel 状态渲染列表和空态。
     */
    private fun renderUiState(state: SkillListUiState) {
        val b = binding ?: return
        // The list is submitted even when the empty view is shown.
        adapter.submitList(state.displayItems)
        val showEmpty = state.showEmptyState
        b.emptyLayout.visibility = if (showEmpty) View.VISIBLE else View.GONE
        if (showEmpty) {
            // A whitespace-only keyword counts as no search; for example, two spaces show the
            // generic empty text.
            val isSearch = state.keyword.isNotBlank()
            b.emptyIcon.setImageDrawable(
                SkinManager.getDrawable(
                    if (isSearch) R.drawable.icon_assistant_todo_search_no_data
                    else R.drawable.icon_assistant_todo_empty_data
                )
            )
            b.emptyText.text = if (isSearch) {
                SkillLangHelper.formatEmptySearchText(requireContext(), state.keyword.trim())
            } else {
                getString(R.string.ai_assistant_skill_list_empty)
            }
        }
    }

    private fun trackSkillUsage(item: SkillItem) {
        // A blank id records no event.
        val key = item.id.trim()
        if (key.isNotEmpty()) {
            trackSkillEvent(VoiceAssistantConstants.formatSkillCard(key))
        }
    }

    private fun trackSkillEvent(vcLabel: String) {
        SensorsManager.VoiceAssistantModule.trackFunctionClick("技能", vcLabel)
    }

    /**
     * 显示技能操作气泡菜单。
     */
    private fun showItemMenu(anchor: View, item: SkillItem) {
        popupWindow?.dismiss()
        val inflater = PopupSkillItemOperationBinding.inflate(layoutInflater)
        val root = inflater.root
        val isPersonal = item.sourceType == SkillSourceType.PERSONAL
        // Delete is offered only for personal skills that are not default skills.
        val hasDeleteAction = isPersonal && !item.isDefault

        // 更新按钮文字：根据当前状态显示“启用/停用”，默认技能不展示启停按钮。
        inflater.tvEnableToggle.text = if (item.enabled)
            getString(R.string.ai_assistant_skill_disable)
        else
            getString(R.string.ai_assistant_skill_enable)
        inflater.tvEnableToggle.visibility = if (item.isDefault) View.GONE else View.VISIBLE
        // 个人非默认技能展示删除，其他场景隐藏删除按钮。
        inflater.tvDelete.visibility = if (hasDeleteAction) View.VISIBLE else View.GONE

        val menuWidth = dpToPx(140)
        // The popup is created focusable, so it takes touch and key events until it is dismissed.
        val popup = PopupWindow(root, menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true

        inflater.tvEnableToggle.setOnClickListener {
            // The popup closes before the action runs. The isDefault check repeats the rule that
            // also hides this button.
            popup.dismiss()
            // 默认技能不允许停用/启用。
            if (!item.isDefault) {
                trackSkillEvent(if (item.enabled) "停用技能" else "启用技能")
                viewModel.toggleSkill(item.id, !item.enabled)
            }
        }
        inflater.tvDelete.setOnClickListener {
            popup.dismiss()
            if (hasDeleteAction) {
                showDeleteConfirmDialog(item)
            }
        }

        // The root is measured off screen, at the fixed width and unlimited height, so its height
        // is known before the popup is placed.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Clamped to at least 1 so a zero measurement still gives a positive height.
        val menuHeight = root.measuredHeight.coerceAtLeast(1)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = resources.displayMetrics.heightPixels
        val gap = dpToPx(4)
        val screenMargin = dpToPx(8)
        // Example with a gap of 11 and a margin of 22: anchor top 1800, height 60, menu 400,
        // screen 2400 gives 2271 ≤ 2378, so the menu goes below at y 1871. With an anchor top of
        // 2000 it would not fit, so it goes above at 2000−400−11 = 1589, and never above y 22.
        val below = location[1] + anchor.height + gap + menuHeight <= screenHeight - screenMargin
        val yPos = if (below) {
            location[1] + anchor.height + gap
        } else {
            (location[1] - menuHeight - gap).coerceAtLeast(screenMargin)
        }
        // The x position right-aligns the menu with the anchor: left = anchorX + anchorWidth −
        // menuWidth.
        popup.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, location[0] - menuWidth + anchor.width, yPos)
        popupWindow = popup
    }

    /**
     * 弹出删除确认弹窗。
     */
    private fun showDeleteConfirmDialog(item: SkillItem) {
        // Called from a popup click, which can arrive after the fragment is detached.
        if (!isAdded) return
        // A blank title falls back to the skill id in the confirmation text.
        val displayTitle = item.displayTitle.trim().ifEmpty { item.id }
        val context = requireContext()
        val content = SkillLangHelper.formatDeleteConfirmText(requireContext(), displayTitle)
        NewDialogFactory.showConfirmDialog(
            context,
            getString(R.string.cancel),
            getString(R.string.ai_assistant_skill_delete),
            {
                trackSkillEvent("删除")
                viewModel.deletePersonalSkill(item.id)
            },
            message = content
        ) { dialogView: View ->
            SkillSkinHelper.applyDialogSkin(dialogView)
        }
    }

    override fun onResume() {
        super.onResume()
        val b = binding ?: return
        // Header visibility and padding are recomputed on each resume. The status-bar colour is
        // set only in standalone mode, and not when the activity is a fold activity.
        adjustTopInset(b)
        if (!isHostedInExpertPanel()) {
            val activity = requireActivity()
            if (!FoldJumpUtils.isAFoldActivity(activity)) {
                val statusBarColor = activity.getColor(R.color.v10_background_common_1)
                UIutils.setStatusBarColorSkin(activity, statusBarColor, true)
            }
        }
        applyEmptyBackground(b)
    }

    override fun onDestroyView() {
        // The popup is dismissed so its window does not outlive the view it is anchored to.
        popupWindow?.dismiss()
        popupWindow = null
        // 主动移除搜索框上的 TextWatcher。
        searchWatcher?.let {
            // The watcher is removed while the binding still exists; the binding is cleared only
            // afterwards.
            binding?.searchEditText?.removeTextChangedListener(it)
        }
        searchWatcher = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * No arguments are passed; the fragment works out its mode at runtime from the host
         * lookup.
         */
        fun newInstance(): PersonalSkillsFragment = PersonalSkillsFragment()
    }
}

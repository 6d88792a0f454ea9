/*
 * Shows the detail page for one skill. It reads a skill name, source and version from its
 * arguments, passes them to a view model, and redraws the whole screen from each UI state the view
 * model publishes. One page tab shows a usage guide: the description plus sample queries that
 * start a chat when tapped. The other page tab holds an inner toggle between a rendered markdown
 * preview and a security report built from inflated stage and check rows. The binding and markdown
 * parser exist only between view creation and onDestroyView, and skin colours are reapplied after
 * each render and on every resume.
 */
package com.galvonex.voiceassistant.skill.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.FragmentSkillDetailBinding
import com.melvenix.client.databinding.ItemSkillDetailSampleQueryBinding
import com.melvenix.client.databinding.ItemSkillReportCheckBinding
import com.melvenix.client.databinding.ItemSkillReportStageBinding
import com.ocrm.im.R
import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.voiceassistant.skill.SkillLangHelper
import com.galvonex.voiceassistant.skill.entry.SkillChatBridge
import com.galvonex.voiceassistant.skill.model.SkillDetailItem
import com.galvonex.voiceassistant.skill.model.SkillDetailPageTab
import com.galvonex.voiceassistant.skill.model.SkillDetailTab
import com.galvonex.voiceassistant.skill.model.SkillDetailUiState
import com.galvonex.voiceassistant.skill.model.SkillSecurityReportCheckItem
import com.galvonex.voiceassistant.skill.model.SkillSecurityReportStageItem
import com.galvonex.voiceassistant.skill.viewmodel.SkillDetailViewModel
import com.galvonex.voiceassistant.skillexpert.SkillExpertHostFragment
import com.galvonex.voiceassistant.utils.AssistantMarkdownParser
import io.noties.markwon.scroll.NewLinkMovementMethod

class SkillDetailFragment : KDBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every method that touches views reads it
     * first and returns when it is null, and this also covers a posted markdown render that runs
     * after the view is gone.
     */
    private var binding: FragmentSkillDetailBinding? = null
    /**
     * Created with the fragment itself as owner rather than viewLifecycleOwner, so the same
     * instance and its state outlive a destroyed and recreated view while the fragment lives.
     */
    private lateinit var viewModel: SkillDetailViewModel
    /**
     * Built in onViewCreated and dropped with the view; renderMarkdown does nothing while it is
     * null.
     */
    private var markdownParser: AssistantMarkdownParser? = null

    companion object {
        /**
         * Stores the three values under the keys that onViewCreated and tryInChat read back; a key
         * that is absent there becomes an empty string.
         */
        fun newInstance(skillName: String, source: String, version: String): SkillDetailFragment {
            val fragment = SkillDetailFragment()
            val args = Bundle()
            args.putString("skill_name", skillName)
            args.putString("source", source)
            args.putString("version", version)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = FragmentSkillDetailBinding.inflate(inflater, container, false)
        binding = b
        viewModel = ViewModelProvider(this)[SkillDetailViewModel::class.java]
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        markdownParser = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Strings and skin colours are read from resources again on each resume, so any change to
        // them while paused shows up without waiting for a new state.
        binding?.let { applyStaticTexts(it) }
        applySkin()
        applyStatusBarColor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val b = binding ?: return

        UIutils.applyStatusBarPadding(requireActivity(), b.headerLayout)
        markdownParser = AssistantMarkdownParser.createDefault()
        bindClickListeners(b)
        // Observers are registered before initialize is called below, so the states that
        // initialize produces reach renderState.
        observeViewModel()
        applyStaticTexts(b)
        applySkin()

        // Missing arguments fall back to empty strings, so initialize always receives three
        // non-null values.
        val skillName = arguments?.getString("skill_name") ?: ""
        val source = arguments?.getString("source") ?: ""
        val version = arguments?.getString("version") ?: ""
        viewModel.initialize(skillName, source, version)
    }

    /**
     * Tab clicks only ask the view model for a new page or inner tab; the tab visuals change
     * later, when the resulting state reaches renderState.
     */
    private fun bindClickListeners(b: FragmentSkillDetailBinding) {
        b.backIcon.setOnClickListener {
            closeWithResult(false)
        }
        b.tabUsageText.setOnClickListener {
            trackClick("使用说明")
            viewModel.changePageTab(SkillDetailPageTab.USAGE_GUIDE)
        }
        b.tabAdvancedText.setOnClickListener {
            trackClick("高级设置")
            viewModel.changePageTab(SkillDetailPageTab.ADVANCED_SETTINGS)
        }
        b.tabMdPreviewText.setOnClickListener {
            trackClick("Skill.md预览")
            viewModel.changeTab(SkillDetailTab.MD_PREVIEW)
        }
        b.tabReportText.setOnClickListener {
            trackClick("检测报告")
            viewModel.changeTab(SkillDetailTab.SECURITY_REPORT)
        }
        // The delete label is hidden here, in renderState and in applyStaticTexts, so no path
        // shows it.
        b.tvDelete.visibility = View.GONE
        b.retryText.setOnClickListener { viewModel.retry() }
        b.tryInChatText.setOnClickListener {
            trackClick("去对话中试试")
            // A null query tells tryInChat to fall back to the skill's recommended queries.
            tryInChat(null)
        }
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
        // A null or whitespace-only message trims to empty and shows no toast.
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            val text = message?.trim().orEmpty()
            if (text.isNotEmpty()) Toast.makeText(
                requireContext(), text, Toast.LENGTH_SHORT
            ).show()
        }
        // The value is compared with true, so null and false are ignored; only a confirmed delete
        // closes the page with a deleted result.
        viewModel.deleteSuccess.observe(viewLifecycleOwner) { success ->
            if (success == true) closeWithResult(true)
        }
    }

    /**
     * Reads the current state at click time. It does nothing until a detail is loaded or when the
     * skill is disabled. A non-blank query is trimmed and sent alone: " hello " becomes
     * listOf("hello"), while "   " falls back to recommendedQueries. The chat opens only when
     * enqueueTry reports success.
     */
    private fun tryInChat(queryText: String?) {
        val state = viewModel.uiState.value
        val detail = state?.detail ?: return
        if (!detail.enabled) return
        val source = arguments?.getString("source").orEmpty()
        val queries = queryText?.trim()?.takeIf { it.isNotEmpty() }?.let { listOf(it) }
            ?: detail.recommendedQueries
        val enqueued = SkillChatBridge.enqueueTry(
            skillId = detail.skillName,
            skillName = detail.title,
            source = source,
            raw = queries,
            entrySource = "技能详情页",
        )
        if (!enqueued) return
        SkillChatBridge.openSkillChat(activity)
    }

    /**
     * Sets every view from the state alone on each emission, so repeated states give the same
     * screen. The loading bar shows while either loading or deleting.
     */
    private fun renderState(state: SkillDetailUiState) {
        val b = binding ?: return
        b.progressLoading.visibility =
            if (state.isLoading || state.isDeleting) View.VISIBLE else View.GONE
        b.tvDelete.visibility = View.GONE
        b.layoutBottomAction.visibility = View.VISIBLE
        updatePageTabs(state.pageTab)
        updateInnerTabs(state.selectedTab)

        val detail = state.detail
        // With no detail there are three cases. While loading, the content panes are hidden and
        // the page tabs are left as they were. After a load, the page tabs and bottom bar are
        // hidden and either the retry layout (failure) or the empty text (no failure) is shown.
        // Otherwise nothing below is touched, and the early return also skips the skin pass at the
        // end.
        if (detail == null) {
            if (state.isLoading) {
                b.layoutLoadFailed.visibility = View.GONE
                b.scrollUsageGuide.visibility = View.GONE
                b.layoutAdvancedSettings.visibility = View.GONE
                b.tvReportEmpty.visibility = View.GONE
            } else if (state.hasLoaded) {
                b.layoutPageTabs.visibility = View.GONE
                b.scrollUsageGuide.visibility = View.GONE
                b.layoutAdvancedSettings.visibility = View.GONE
                b.layoutLoadFailed.visibility =
                    if (state.loadFailed) View.VISIBLE else View.GONE
                b.tvReportEmpty.visibility = if (state.loadFailed) View.GONE else View.VISIBLE
                if (!state.loadFailed) {
                    b.tvReportEmpty.text = getString(R.string.ai_assistant_skill_empty_report)
                }
                b.layoutBottomAction.visibility = View.GONE
            }
            return
        }

        b.layoutLoadFailed.visibility = View.GONE
        b.layoutPageTabs.visibility = View.VISIBLE
        b.titleText.text = detail.title
        b.tvSourceTag.text =
            SkillLangHelper.getSourceTypeLabel(requireContext(), detail.sourceType)
        SkillSkinHelper.applyTagSkin(b.tvSourceTag, detail.sourceType)
        // The bottom action only appears for enabled skills, the same condition tryInChat checks
        // before acting.
        b.layoutBottomAction.visibility = if (detail.enabled) View.VISIBLE else View.GONE

        val showUsage = (state.pageTab == SkillDetailPageTab.USAGE_GUIDE)
        b.scrollUsageGuide.visibility = if (showUsage) View.VISIBLE else View.GONE
        b.layoutAdvancedSettings.visibility = if (showUsage) View.GONE else View.VISIBLE
        if (showUsage) {
            renderUsageGuide(detail)
        } else {
            // Markdown is rendered whenever the advanced page shows, whichever inner tab is
            // active; updateReportVisibility then decides which pane is visible.
            renderMarkdown(detail)
            updateReportVisibility(detail, state.selectedTab)
        }
        // The skin pass reads the view model's current state again and reapplies both tab styles,
        // the tag skin, and the report skin when report rows exist.
        applySkin()
    }

    /**
     * Exactly one inner tab carries the selected background drawable. The colours swap with it:
     * the markdown tab takes v10_text_common_base_1 when active and base_2 otherwise, and the
     * report tab takes the opposite.
     */
    private fun updateInnerTabs(selectedTab: SkillDetailTab) {
        val b = binding ?: return
        val textUnselected = b.root.context.getColor(R.color.v10_text_common_base_1)
        val textSelected = b.root.context.getColor(R.color.v10_text_common_base_2)
        // A single drawable instance is fetched, and only one of the two tabs holds it at a time.
        val selectedBg = b.tabMdPreviewText.context.getDrawable(
            R.drawable.bg_skill_detail_inner_tab_selected
        )

        val isMd = selectedTab == SkillDetailTab.MD_PREVIEW
        b.tabMdPreviewText.setTextColor(if (isMd) textUnselected else textSelected)
        b.tabReportText.setTextColor(if (isMd) textSelected else textUnselected)
        b.tabMdPreviewText.background = if (isMd) selectedBg else null
        b.tabReportText.background = if (isMd) null else selectedBg
    }

    /**
     * The two page tabs mirror each other in text colour, font weight (medium or regular), and
     * indicator visibility and colour.
     */
    private fun updatePageTabs(pageTab: SkillDetailPageTab) {
        val b = binding ?: return
        val selected = b.root.context.getColor(R.color.v10_skill_tab_text_selected)
        val unselected = b.root.context.getColor(R.color.v10_skill_tab_text_unselected)
        val isUsage = pageTab == SkillDetailPageTab.USAGE_GUIDE

        b.tabUsageText.setTextColor(if (isUsage) selected else unselected)
        b.tabUsageText.typeface = android.graphics.Typeface.create(
            if (isUsage) "sans-serif-medium" else "sans-serif",
            android.graphics.Typeface.NORMAL
        )
        b.tabAdvancedText.setTextColor(if (isUsage) unselected else selected)
        b.tabAdvancedText.typeface = android.graphics.Typeface.create(
            if (isUsage) "sans-serif" else "sans-serif-medium",
            android.graphics.Typeface.NORMAL
        )

        b.viewTabUsageIndicator.visibility = if (isUsage) View.VISIBLE else View.GONE
        b.viewTabAdvancedIndicator.visibility = if (isUsage) View.GONE else View.VISIBLE
        // The hidden indicator is also set to transparent, so it shows no colour if it is made
        // visible elsewhere.
        b.viewTabUsageIndicator.setBackgroundColor(
            if (isUsage) b.root.context.getColor(R.color.v10_skill_tab_text_selected) else Color.TRANSPARENT
        )
        b.viewTabAdvancedIndicator.setBackgroundColor(
            if (isUsage) Color.TRANSPARENT else b.root.context.getColor(R.color.v10_skill_tab_text_selected)
        )
    }

    /**
     * Only one pane shows at a time: the markdown scroll on the preview tab, the report scroll on
     * the report tab when a report exists, and the empty text on the report tab when none exists.
     */
    private fun updateReportVisibility(item: SkillDetailItem, selectedTab: SkillDetailTab) {
        val b = binding ?: return
        val report = item.securityReport
        val isReportTabSelected = (selectedTab == SkillDetailTab.SECURITY_REPORT)
        b.scrollMdPreview.visibility =
            if (selectedTab == SkillDetailTab.MD_PREVIEW) View.VISIBLE else View.GONE
        b.scrollReport.visibility =
            if (isReportTabSelected && report != null) View.VISIBLE else View.GONE
        b.tvReportEmpty.visibility =
            if (isReportTabSelected && report == null) View.VISIBLE else View.GONE
        if (isReportTabSelected && report != null) {
            // Old rows are removed first, so rebuilding on every render does not stack duplicate
            // stages.
            b.layoutReportContent.removeAllViews()
            // The first stage gets no top margin and each later stage gets dp12.
            val spacing = resources.getDimensionPixelSize(R.dimen.dp12)
            report.stages.forEachIndexed { index, stage ->
                addStageItem(b.layoutReportContent, stage, if (index == 0) 0 else spacing)
            }
        }
    }

    /**
     * Inflating with the LinearLayout parent (without attaching) gives the root
     * LinearLayout.LayoutParams, which makes the cast valid. A margin of 0 leaves the inflated
     * params unchanged.
     */
    private fun addStageItem(parent: LinearLayout, stage: SkillSecurityReportStageItem, topMargin: Int) {
        val stageBinding = ItemSkillReportStageBinding.inflate(layoutInflater, parent, false)
        if (topMargin > 0) {
            val params = stageBinding.root.layoutParams as LinearLayout.LayoutParams
            params.topMargin = topMargin
            stageBinding.root.layoutParams = params
        }
        stageBinding.stageName.text = stage.stageName

        val spacingBetweenItems = resources.getDimensionPixelSize(R.dimen.dp8)
        // Check rows inside a stage follow the same rule: the first has no margin and later rows
        // get dp8.
        stage.items.forEachIndexed { itemIndex, item ->
            addCheckItem(stageBinding.layoutCheckItems, item, if (itemIndex == 0) 0 else spacingBetweenItems)
        }

        // The stage is attached only after all its check rows are filled.
        parent.addView(stageBinding.root)
    }

    private fun addCheckItem(parent: LinearLayout, item: SkillSecurityReportCheckItem, topMargin: Int) {
        val itemBinding = ItemSkillReportCheckBinding.inflate(layoutInflater, parent, false)
        if (topMargin > 0) {
            val params = itemBinding.root.layoutParams as LinearLayout.LayoutParams
            params.topMargin = topMargin
            itemBinding.root.layoutParams = params
        }
        itemBinding.message.text = item.message
        fillCheckDetails(itemBinding, item.details)
        // The check level is kept on the row view itself, next to the skin applied for that level.
        itemBinding.root.tag = item.level
        SkillSkinHelper.applyReportCheckSkin(itemBinding, item.level)
        parent.addView(itemBinding.root)
    }

    /**
     * Clears any earlier detail lines and hides the container when the list is empty. getDimension
     * already returns pixels, so the size is set in px and is not scaled a second time. The first
     * line keeps the default params from addView, and later lines get a dp2 top margin.
     */
    private fun fillCheckDetails(itemBinding: ItemSkillReportCheckBinding, details: List<String>) {
        val container = itemBinding.layoutDetails
        container.removeAllViews()
        if (details.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val detailSize = resources.getDimension(R.dimen.common_font_fs6)
        val spacing = resources.getDimensionPixelSize(R.dimen.dp2)

        details.forEachIndexed { index, text ->
            val tv = TextView(requireContext())
            tv.text = text
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize)
            if (index > 0) {
                tv.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = spacing }
            }
            container.addView(tv)
        }
    }

    private fun renderUsageGuide(detail: SkillDetailItem) {
        val b = binding ?: return

        // 介绍板块
        val description = detail.description.trim()
        // The title always shows, while the content hides when the trimmed description is empty.
        b.tvWhatCanDoTitle.visibility = View.VISIBLE
        b.tvWhatCanDoContent.text = description
        b.tvWhatCanDoContent.visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE

        // 试一试板块
        val queries = detail.recommendedQueries
        // An empty query list hides the whole try-it section.
        b.layoutQueriesContainer.visibility = if (queries.isNotEmpty()) View.VISIBLE else View.GONE

        // 渲染示例问题
        b.sampleQueries.removeAllViews()
        // Unlike the report rows, every query row gets the dp8 top margin, including the first.
        val spacing = resources.getDimensionPixelSize(R.dimen.dp8)
        val enabled = detail.enabled

        queries.forEach { queryText ->
            val queryBinding = ItemSkillDetailSampleQueryBinding.inflate(layoutInflater, b.sampleQueries, false)
            queryBinding.sampleQuery.text = queryText

            //  根据 enabled 状态设置样式
            queryBinding.root.alpha = if (enabled) 1.0f else 0.45f
            queryBinding.root.isClickable = enabled
            queryBinding.root.isEnabled = enabled
            // INVISIBLE rather than GONE keeps the arrow's space, so disabled rows keep the same
            // layout.
            queryBinding.arrowRight.visibility = if (enabled) View.VISIBLE else View.INVISIBLE

            val params = queryBinding.root.layoutParams as LinearLayout.LayoutParams
            params.topMargin = spacing
            queryBinding.root.layoutParams = params
            b.sampleQueries.addView(queryBinding.root)

            //  只有启用时才设置点击事件
            if (enabled) {
                queryBinding.root.setOnClickListener {
                    trackClick("去对话中试试")
                    // The tapped row's own text is sent, so only that query is enqueued instead of
                    // the recommended list.
                    tryInChat(queryText)
                }
            } else {
                queryBinding.root.setOnClickListener(null)
            }
        }
    }

    /**
     * Blank markdown shows a placeholder string and never reaches the parser. When the TextView
     * has no measured width yet, the render is posted to run after layout. The posted runnable
     * checks binding again because the view may be destroyed before it runs.
     */
    private fun renderMarkdown(detail: SkillDetailItem) {
        val b = binding ?: return
        val parser = markdownParser ?: return
        val markdownContent = detail.markdownContent
        val content = b.tvMarkdownContent
        if (markdownContent.isBlank()) {
            content.text = getString(R.string.ai_assistant_skill_empty_skillmd)
            return
        }
        val render = Runnable {
            if (binding == null) return@Runnable
            parser.setMarkdownText(content, markdownContent)
            // The movement method is set only after a parse, so table scrolling and link taps
            // apply to rendered content.
            content.movementMethod = TableScrollingMovementMethod(
                content.context,
                NewLinkMovementMethod.getInstance()
            )
        }
        if (content.width > 0) {
            render.run()
        } else {
            content.post(render)
        }
    }

    private fun applySkin() {
        val b = binding ?: return
        // Does nothing until the view model has published a state, so the calls from onViewCreated
        // and onResume may be no-ops early on.
        val state = viewModel.uiState.value ?: return
        updatePageTabs(state.pageTab)
        updateInnerTabs(state.selectedTab)
        val detail = state.detail
        if (detail != null) {
            SkillSkinHelper.applyTagSkin(b.tvSourceTag, detail.sourceType)
        }
        // 检测报告是手动添加的 View，需要手动刷新皮肤
        if (state.pageTab == SkillDetailPageTab.ADVANCED_SETTINGS
            && state.selectedTab == SkillDetailTab.SECURITY_REPORT
            && state.detail?.securityReport != null
        ) {
            // These conditions match exactly when updateReportVisibility has built report rows
            // into layoutReportContent.
            SkillSkinHelper.applyReportContentSkin(b.layoutReportContent)
        }
    }

    /**
     * Inside a host fragment, a delete posts the deleted flag as a fragment result under the
     * host's key before the page is popped, and a plain close only pops. Without a host, a delete
     * finishes through finishAsDeleted when the activity is a SkillDetailActivity, and a plain
     * close finishes the activity.
     */
    private fun closeWithResult(deleted: Boolean) {
        val host = SkillExpertHostFragment.findHost(this)
        if (host != null) {
            if (deleted) {
                parentFragmentManager.setFragmentResult(
                    "skill_expert_host_skill_detail",
                    Bundle().apply { putBoolean("deleted", true) }
                )
            }
            host.popDetailIfPresent()
            return
        }
        if (deleted) {
            (requireActivity() as? SkillDetailActivity)?.finishAsDeleted()
        } else {
            requireActivity().finish()
        }
    }

    private fun applyStatusBarColor() {
        val activity = activity ?: return
        // Fold activities are skipped, leaving their status bar colour unchanged.
        if (FoldJumpUtils.isAFoldActivity(activity)) return
        val bgColor = activity.getColor(R.color.v10_background_common_1)
        UIutils.setStatusBarColorSkin(activity, bgColor, true)
    }

    /**
     * Called from onViewCreated and again on every resume, so all fixed labels are re-read from
     * the current resources.
     */
    private fun applyStaticTexts(b: FragmentSkillDetailBinding) {
        b.backIcon.contentDescription = getString(R.string.nav_back)
        b.tvDelete.visibility = View.GONE
        b.tabUsageText.text = getString(R.string.ai_assistant_skill_tab_guide)
        b.tabAdvancedText.text = getString(R.string.ai_assistant_skill_tab_advanced)

        b.tvWhatCanDoTitle.text = getString(R.string.ai_assistant_skill_usage_what)
        b.youCanSayTitleText.text = getString(R.string.ai_assistant_skill_usage_say)
        b.tabMdPreviewText.text = getString(R.string.ai_assistant_skill_tab_skillmd)
        b.tabReportText.text = getString(R.string.ai_assistant_skill_tab_report)
        b.loadFailedText.text = getString(R.string.ai_assistant_skill_fetch_detail_failed)
        b.retryText.text = getString(R.string.retry)
        b.tvReportEmpty.text = getString(R.string.ai_assistant_skill_empty_report)
        b.tryInChatText.text = getString(R.string.ai_assistant_skill_detail_try_in_chat)
    }

    /**
     * Every tracked click uses the same category, with the tapped element's label as the second
     * value.
     */
    private fun trackClick(element: String) {
        SensorsManager.VoiceAssistantModule.trackFunctionClick("技能", element)
    }
}

/*
 * Hosts a skill list, an expert list and an optional personal skills page in one content
 * container, and stacks detail pages in a separate detail container on the child back stack. Three
 * fields, currentTab, skillMine and expertMine, decide which child is visible and whether the tab
 * row or a single mine title is shown. The list children are added once, hidden, and later
 * switched with immediate show and hide transactions. Back handling unwinds in order: detail
 * pages, then the personal skills page, then the expert mine filter, and finally the host itself.
 * Callers reach the host through findHost or fromActivity and drive it with openSkillDetail,
 * openExpertDetail, setExpertMine and returnToSkills.
 */
package com.galvonex.voiceassistant.skillexpert

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.FragmentSkillExpertHostBinding
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.voiceassistant.expert.ExpertLangHelper
import com.galvonex.voiceassistant.expert.ui.ExpertDetailFragment
import com.galvonex.voiceassistant.expert.ui.ExpertListFragment
import com.galvonex.voiceassistant.skill.ui.PersonalSkillsFragment
import com.galvonex.voiceassistant.skill.ui.SkillDetailFragment
import com.galvonex.voiceassistant.skill.ui.SkillListFragment

class SkillExpertHostFragment : KDBaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView, so every later use checks for null first.
     */
    private var binding: FragmentSkillExpertHostBinding? = null
    /**
     * Cached child references, refilled by tag in restoreChildFragments because the fragment
     * manager recreates children on its own.
     */
    private var skillListFragment: SkillListFragment? = null
    private var expertListFragment: ExpertListFragment? = null
    private var personalSkillsFragment: PersonalSkillsFragment? = null
    /**
     * Changed only through setExpertMine and restored from saved state; it counts only while the
     * expert tab is current.
     */
    private var expertMine = false
    /**
     * True while the personal skills page replaces the skill list.
     */
    private var skillMine = false
    private var currentTab = SkillExpertTab.EXPERT
    /**
     * Keeps the detail container visible exactly while the child back stack has entries.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener { updateDetailContainerVisibility() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSkillExpertHostBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        // Removed before the binding is cleared, so a recreated view does not register a second
        // listener.
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Texts are read again on every resume, so strings from ExpertLangHelper are refreshed
        // whenever the page comes back.
        binding?.let {
            updateTexts(it)
            refreshTabs(it)
        }
        setStatusBarColor()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written as the same "skill" and "expert" strings that onViewCreated compares against
        // when restoring.
        outState.putString(state_tab, if (currentTab == SkillExpertTab.SKILL) "skill" else "expert")
        outState.putBoolean(state_expert_mine, expertMine)
        outState.putBoolean(state_skill_mine, skillMine)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        UIutils.applyStatusBarPadding(requireActivity(), binding.headerLayout)
        setupInsets(binding.root)
        // Initial tab comes from arguments unless the child lists already exist; on recreation it
        // is overwritten from saved state below.
        val childrenExist = childFragmentManager.findFragmentByTag(tag_skill) != null
        if (!childrenExist) {
            currentTab = parseTab(arguments?.getString(arg_tab))
        }
        bindClickListeners(binding)
        updateTexts(binding)
        refreshTabs(binding)
        childFragmentManager.addOnBackStackChangedListener(backStackListener)

        // First creation adds the lists. Existing children without a bundle mean the view was
        // rebuilt while the fields survived. A bundle means the state must be read back from it.
        if (savedInstanceState == null && !childrenExist) {
            addChildFragments()
            selectTab(currentTab, force = true)
        } else if (savedInstanceState == null) {
            restoreChildFragments()
            updateDetailContainerVisibility()
        } else {
            restoreChildFragments()
            currentTab = if (savedInstanceState.getString(state_tab) == "skill") SkillExpertTab.SKILL else SkillExpertTab.EXPERT
            expertMine = savedInstanceState.getBoolean(state_expert_mine, false)
            val savedSkillMine = savedInstanceState.getBoolean(state_skill_mine, false)
            // Cleared so that showPersonalSkills() re-applies the personal skills page below
            skillMine = false
            // force is needed because currentTab already equals the tab being selected, and the
            // show and hide transaction must still run.
            selectTab(currentTab, force = true)
            if (savedSkillMine) {
                showPersonalSkills()
            }
            updateDetailContainerVisibility()
        }
    }

    /**
     * Always returns true, so the caller never handles back itself. For example, an open detail
     * page is popped first, even while personal skills is showing underneath.
     */
    override fun onBackPressed(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        if (currentTab == SkillExpertTab.SKILL && skillMine) {
            hidePersonalSkills()
            return true
        }
        if (currentTab == SkillExpertTab.EXPERT && expertMine) {
            expertListFragment?.showOfficialFilter()
            return true
        }
        exitHost()
        return true
    }

    fun exit() {
        exitHost()
    }

    fun openSkillDetail(skillName: String, source: String, version: String) {
        showDetailFragment(detail_tag_skill) { SkillDetailFragment.newInstance(skillName, source, version) }
    }

    fun openExpertDetail(type: String, id: String, expertName: String) {
        showDetailFragment(detail_tag_expert) {
            ExpertDetailFragment.newInstance(type, id, expertName)
        }
    }

    /**
     * Same first step as onBackPressed, but it stops there and reports false when there is no
     * detail page to pop.
     */
    fun popDetailIfPresent(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    private fun bindClickListeners(binding: FragmentSkillExpertHostBinding) {
        binding.backIcon.setOnClickListener { onBackPressed() }
        binding.tabSkillText.setOnClickListener { selectTab(SkillExpertTab.SKILL) }
        binding.tabExpertText.setOnClickListener { selectTab(SkillExpertTab.EXPERT) }
    }

    /**
     * Both lists are committed with commitNow and start hidden, so selectTab can show one of them
     * right away. The filters come straight from the arguments.
     */
    private fun addChildFragments() {
        val skillFilter = arguments?.getString(arg_skill_filter)
        val expertFilter = arguments?.getString(arg_expert_filter)
        val skillFragment = SkillListFragment.newInstance(skillFilter)
        val expertFragment = ExpertListFragment.newInstance(expertFilter)
        skillListFragment = skillFragment
        expertListFragment = expertFragment
        childFragmentManager.beginTransaction()
            .add(R.id.contentContainer, skillFragment, tag_skill)
            .add(R.id.contentContainer, expertFragment, tag_expert)
            .hide(skillFragment)
            .hide(expertFragment)
            .commitNow()
    }

    /**
     * Tapping the current tab only leaves mine mode. Switching tabs drops personal skills and,
     * when going to skills, resets the expert filter. force skips the same-tab check.
     */
    private fun selectTab(tab: SkillExpertTab, force: Boolean = false) {
        if (!force && currentTab == tab) {
            if (tab == SkillExpertTab.SKILL && skillMine) {
                hidePersonalSkills()
                return
            }
            if (tab == SkillExpertTab.EXPERT && expertMine) {
                expertListFragment?.showOfficialFilter()
            }
            return
        }
        // The personal page itself is hidden in the transaction below.
        if (skillMine) {
            skillMine = false
        }
        if (tab == SkillExpertTab.SKILL && expertMine) {
            expertListFragment?.showOfficialFilter()
        }
        currentTab = tab

        // currentTab is already updated at this point, so if the lists are missing the UI is left
        // out of sync until the next selectTab call.
        val skillFragment = skillListFragment ?: return
        val expertFragment = expertListFragment ?: return
        val personalFragment = personalSkillsFragment
        // Zero animations make the switch instant. commitNowAllowingStateLoss also lets it run
        // after onSaveInstanceState without throwing.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(0, 0, 0, 0)
            .run {
                if (tab == SkillExpertTab.SKILL) {
                    show(skillFragment).hide(expertFragment)
                } else {
                    show(expertFragment).hide(skillFragment)
                }
                // The run block must yield the transaction, which is why the else branch returns
                // this.
                if (personalFragment != null) {
                    hide(personalFragment)
                } else {
                    this
                }
            }
            .commitNowAllowingStateLoss()
        updateTabUi()
    }

    /**
     * Any fragment already holding the tag is removed, then the new one replaces the container
     * content and is pushed under the same tag. The container is shown at once, and
     * backStackListener hides it again when the stack empties.
     */
    private fun showDetailFragment(tag: String, factory: () -> Fragment) {
        val binding = binding ?: return
        binding.detailContainer.visibility = View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.findFragmentByTag(tag)?.let(transaction::remove)
        transaction.replace(R.id.detailContainer, factory(), tag)
        transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    private fun updateDetailContainerVisibility() {
        val binding = binding ?: return
        binding.detailContainer.visibility =
            if (childFragmentManager.backStackEntryCount > 0) View.VISIBLE else View.GONE
    }

    private fun updateTexts(binding: FragmentSkillExpertHostBinding) {
        binding.tabSkillText.text = getString(R.string.ai_assistant_skill_title)
        binding.tabExpertText.text = ExpertLangHelper
            .getLocalizedString("ai_assistant_expert_title")
        // In mine mode this title is owned by updateTabUi, so it is only preset while the tab row
        // is visible.
        if (currentTab != SkillExpertTab.SKILL || !skillMine) {
            if (currentTab != SkillExpertTab.EXPERT || !expertMine) {
                binding.tvMineTitle.text = ExpertLangHelper
                    .getLocalizedString("ai_assistant_expert_tab_mine")
            }
        }
        binding.backIcon.contentDescription = ExpertLangHelper.getLocalizedString("nav_back")
    }

    private fun refreshTabs(binding: FragmentSkillExpertHostBinding) {
        updateTabUi()
    }

    private fun updateTabUi() {
        val binding = binding ?: return
        // expertMine counts only on the expert tab. For example, SKILL with expertMine true still
        // shows the tab row, while SKILL with skillMine true hides it and shows the skill mine
        // title.
        val inMine = (currentTab == SkillExpertTab.SKILL && skillMine) ||
            (currentTab == SkillExpertTab.EXPERT && expertMine)
        binding.layoutMainTabs.visibility = if (inMine) View.GONE else View.VISIBLE
        binding.tvMineTitle.visibility = if (inMine) View.VISIBLE else View.GONE
        if (inMine) {
            binding.tvMineTitle.text = if (currentTab == SkillExpertTab.SKILL && skillMine) {
                getString(R.string.ai_assistant_skill_mine_title)
            } else {
                ExpertLangHelper.getLocalizedString("ai_assistant_expert_tab_mine")
            }
        }
        if (!inMine) {
            val skillSelected = currentTab == SkillExpertTab.SKILL
            binding.tabSkillText.setTextColor(
                if (skillSelected) getSelectedTabColor() else getUnselectedTabColor()
            )
            binding.tabExpertText.setTextColor(
                if (skillSelected) getUnselectedTabColor() else getSelectedTabColor()
            )
            // setTypeface(null, style) derives bold from the default face. Fake bold is cleared so
            // that only the typeface marks the selection, and invalidate forces a redraw.
            binding.tabSkillText.setTypeface(null, if (skillSelected) Typeface.BOLD else Typeface.NORMAL)
            binding.tabExpertText.setTypeface(null, if (skillSelected) Typeface.NORMAL else Typeface.BOLD)
            binding.tabSkillText.paint.isFakeBoldText = false
            binding.tabExpertText.paint.isFakeBoldText = false
            binding.tabSkillText.invalidate()
            binding.tabExpertText.invalidate()
        }
    }

    private fun getSelectedTabColor(): Int =
        ContextCompat.getColor(requireContext(), R.color.expert_tab_selected)

    private fun getUnselectedTabColor(): Int =
        ContextCompat.getColor(requireContext(), R.color.expert_tab_unselected)

    /**
     * Fold activities are skipped, so the status bar color is set only for ordinary activities.
     */
    private fun setStatusBarColor() {
        val activity = activity ?: return
        if (FoldJumpUtils.isAFoldActivity(activity)) {
            return
        }
        UIutils.setStatusBarColorSkin(activity, activity.getColor(R.color.v10_background_common_1), true)
    }

    /**
     * In a fold activity, a page opened with add pops the parent back stack when it has entries.
     * Otherwise the right pane is reset with a placeholder string. Any other activity is finished.
     */
    private fun exitHost() {
        val activity = activity ?: return
        val foldActivity = activity as? BaseFoldActivity
        if (FoldJumpUtils.isAFoldActivity(activity) && foldActivity != null) {
            if (arguments?.getBoolean(arg_fold_add) == true && parentFragmentManager.backStackEntryCount > 0) {
                parentFragmentManager.popBackStack()
            } else {
                foldActivity.resetRightFragment(null, true, getString(R.string.nodata_temporary))
            }
            return
        }
        activity.finish()
    }

    /**
     * A missing tag or a wrong type leaves the field null.
     */
    private fun restoreChildFragments() {
        skillListFragment = childFragmentManager.findFragmentByTag(SkillExpertHostFragment.tag_skill) as? SkillListFragment
        expertListFragment = childFragmentManager.findFragmentByTag(SkillExpertHostFragment.tag_expert) as? ExpertListFragment
        personalSkillsFragment = childFragmentManager.findFragmentByTag(tag_personal_skills) as? PersonalSkillsFragment
    }

    /**
     * Looks in the field first, then by tag, and only then adds a new hidden instance
     * synchronously, so the caller can show it in its own transaction.
     */
    private fun getOrCreatePersonalSkillsFragment(): PersonalSkillsFragment {
        personalSkillsFragment?.let { return it }
        (childFragmentManager.findFragmentByTag(tag_personal_skills) as? PersonalSkillsFragment)?.let { existing ->
            personalSkillsFragment = existing
            return existing
        }
        val fragment = PersonalSkillsFragment.newInstance()
        personalSkillsFragment = fragment
        childFragmentManager.beginTransaction()
            .add(R.id.contentContainer, fragment, tag_personal_skills)
            .hide(fragment)
            .commitNowAllowingStateLoss()
        return fragment
    }

    /**
     * skillMine is set before updateTabUi runs, so the tab row gives way to the skill mine title.
     */
    private fun showPersonalSkills() {
        val target = getOrCreatePersonalSkillsFragment()
        val skillFragment = skillListFragment
        val expertFragment = expertListFragment
        skillMine = true
        childFragmentManager.beginTransaction()
            .setCustomAnimations(0, 0, 0, 0)
            .show(target)
            .apply {
                skillFragment?.let(::hide)
                expertFragment?.let(::hide)
            }
            .commitNowAllowingStateLoss()
        updateTabUi()
    }

    /**
     * Does nothing unless personal skills is showing. If the skill list is missing, the flag is
     * cleared but no transaction or UI update happens.
     */
    fun hidePersonalSkills() {
        if (!skillMine) return
        skillMine = false
        val skillFragment = skillListFragment ?: return
        val expertFragment = expertListFragment
        val personalFragment = personalSkillsFragment
        childFragmentManager.beginTransaction()
            .setCustomAnimations(0, 0, 0, 0)
            .show(skillFragment)
            .apply {
                expertFragment?.let(::hide)
                personalFragment?.let(::hide)
            }
            .commitNowAllowingStateLoss()
        updateTabUi()
    }

    /**
     * Repeated calls with an unchanged value skip the UI refresh.
     */
    fun setExpertMine(mine: Boolean) {
        if (expertMine == mine) return
        expertMine = mine
        updateTabUi()
    }

    /**
     * Ignored while personal skills is already showing. Otherwise it clears every detail page,
     * resets the expert filter and switches to skills. currentTab is set directly because
     * showPersonalSkills hides both lists anyway.
     */
    fun returnToSkills() {
        if (skillMine) {
            return
        }
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            updateDetailContainerVisibility()
        }
        if (expertMine) {
            expertListFragment?.showOfficialFilter()
        }
        if (currentTab != SkillExpertTab.SKILL) {
            currentTab = SkillExpertTab.SKILL
        }
        showPersonalSkills()
    }

    companion object {
        private const val arg_tab = "arg_tab"
        private const val arg_skill_filter = "arg_skill_filter"
        private const val arg_expert_filter = "arg_expert_filter"
        private const val arg_fold_add = "arg_fold_add"
        private const val state_tab = "state_tab"
        private const val state_expert_mine = "state_expert_mine"
        private const val state_skill_mine = "state_skill_mine"
        private const val tag_skill = "skill_expert_host_skill"
        private const val tag_expert = "skill_expert_host_expert"
        private const val tag_personal_skills = "skill_expert_host_personal_skills"
        private const val detail_tag_skill = "skill_expert_host_skill_detail"
        private const val detail_tag_expert = "skill_expert_host_expert_detail"

        /**
         * Blank filters are left out and the rest are trimmed. For example, " foo " is stored as
         * "foo", while "  " is omitted, so that list receives a null filter.
         */
        fun buildArguments(
            tab: String = "expert",
            skillFilter: String? = null,
            expertFilter: String? = null
        ): Bundle {
            return Bundle().apply {
                putString(arg_tab, tab)
                if (!skillFilter.isNullOrBlank()) {
                    putString(arg_skill_filter, skillFilter.trim())
                }
                if (!expertFilter.isNullOrBlank()) {
                    putString(arg_expert_filter, expertFilter.trim())
                }
            }
        }

        /**
         * Enclosing parents are checked first. Only if none is a host does the search fall back to
         * the activity's whole fragment tree.
         */
        fun findHost(fragment: Fragment): SkillExpertHostFragment? {
            var parent = fragment.parentFragment
            while (parent != null) {
                if (parent is SkillExpertHostFragment) {
                    return parent
                }
                parent = parent.parentFragment
            }
            return fragment.activity?.let(::fromActivity)
        }

        fun fromActivity(activity: androidx.fragment.app.FragmentActivity): SkillExpertHostFragment? {
            return findHostFragment(activity.supportFragmentManager)
        }

        // Depth-first search through the fragment tree
        private fun findHostFragment(fragmentManager: FragmentManager): SkillExpertHostFragment? {
            // Returns the first match in fragment order, checking each fragment before descending
            // into its children.
            fragmentManager.fragments.forEach { child ->
                if (child is SkillExpertHostFragment) {
                    return child
                }
                findHostFragment(child.childFragmentManager)?.let { return it }
            }
            return null
        }

        fun newInstance(
            tab: String,
            skillFilter: String?,
            expertFilter: String?
        ): SkillExpertHostFragment {
            return SkillExpertHostFragment().apply {
                arguments = buildArguments(tab, skillFilter, expertFilter)
            }
        }

        /**
         * Returns false when the activity has no fold tag. It writes arg_fold_add into the
         * caller's bundle, which exitHost later reads to decide between popping and resetting the
         * pane.
         */
        fun openAsFoldPage(activity: Activity, args: Bundle, add: Boolean = false): Boolean {
            val foldTag = FoldJumpUtils.getActivityFoldTag(activity) ?: return false
            args.putBoolean(arg_fold_add, add)
            return FoldJumpUtils.startAFoldActivity(
                activity,
                args,
                FoldJumpBean(
                    SkillExpertHostFragment::class.java,
                    SkillExpertHostFragment::class.java.simpleName
                ).setLeft(false).setAdd(add).setFoldTag(foldTag)
            )
        }

        /**
         * The match is case-sensitive after trimming. For example, " skill " gives SKILL, but
         * "Skill", null or anything else gives EXPERT.
         */
        fun parseTab(tab: String?): SkillExpertTab {
            return if (tab?.trim() == "skill") SkillExpertTab.SKILL else SkillExpertTab.EXPERT
        }

        /**
         * Only the bottom padding follows the navigation bar, and the insets are returned
         * unconsumed so child views still receive them.
         */
        private fun applyNavigationBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navBar.bottom)
            return insets
        }

    }

    private fun setupInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyNavigationBarInsets(v, insets)
        }
        // Requesting insets makes the listener run even if they were dispatched before it was set.
        ViewCompat.requestApplyInsets(view)
    }
}

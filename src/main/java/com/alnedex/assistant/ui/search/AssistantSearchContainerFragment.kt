/*
 * Hosts the search screens as child fragments and routes back presses. On the first view creation
 * it adds either the in-task search or the search home, chosen by the "arg_search_mode" argument.
 * showTaskHits then hides whatever is visible and pushes a hits fragment onto the child back
 * stack. Back presses from both the dispatcher callback and onBackPressed go through handleBack.
 * It dismisses an open unread sheet first, then lets the visible child handle the press, then pops
 * the child stack, and finally closes the container. Opening a task's unread messages and closing
 * both branch on whether the host is a fold activity.
 */
package com.alnedex.assistant.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantSearchNavBinding
import com.ocrm.im.R
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.voiceassistant.unread.AssistantUnreadListFragment
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * 搜索容器（任务首页 + 任务命中）。
 */
class AssistantSearchContainerFragment : KDBaseFragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists and the destroyed view hierarchy is not held.
     */
    private var binding: FragmentAssistantSearchNavBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentAssistantSearchNavBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        AssistantDelegateTitleBarHelper.applyStatusBarColor(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no binding was inflated, no back callback is registered and no child is added.
        if (binding == null) return
        // The callback is tied to viewLifecycleOwner, so it is removed with the view. It is
        // enabled from the start, so it catches every back press while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack()
                }
            },
        )
        // After recreation the child fragment manager restores its own children, so the first
        // child is added only on a fresh start.
        if (savedInstanceState != null) return
        // A missing argument bundle or mode falls back to "global". Any value other than "in_task"
        // shows the home fragment. A missing task id or title becomes an empty string.
        val mode = arguments?.getString("arg_search_mode") ?: "global"
        val frag: KDBaseFragment = if (mode == "in_task") {
            AssistantInTaskSearchFragment.newInstance(
                arguments?.getString("arg_task_id").orEmpty(),
                arguments?.getString("arg_task_title").orEmpty(),
            )
        } else {
            AssistantSearchHomeFragment()
        }
        val fragTag = if (mode == "in_task") TAG_IN_TASK else TAG_HOME
        // commitNow adds the child synchronously, so later lookups in childFragmentManager see it
        // at once.
        childFragmentManager.beginTransaction()
            .add(R.id.assistant_search_container, frag, fragTag)
            .commitNowAllowingStateLoss()
    }

    fun showTaskHits(
        taskId: String,
        taskTitle: String,
        keyword: String,
        startDate: String,
        endDate: String,
    ) {
        // The hits screen enters from the right and leaves to the right when popped, while the
        // screen behind holds still.
        val transaction = childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.activity_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_out_to_right,
            )
        // The current children are hidden rather than removed, so their state survives and popping
        // the back stack shows them again.
        hideChildFragments(transaction)
        // Any earlier hits fragment is removed in the same transaction, so at most one fragment
        // carries TAG_HITS.
        childFragmentManager.findFragmentByTag(TAG_HITS)?.let { transaction.remove(it) }
        val hits = AssistantSearchTaskHitsFragment.newInstance(
            taskId, taskTitle, keyword, startDate, endDate,
        )
        transaction.add(R.id.assistant_search_container, hits, TAG_HITS)
        // The back stack entry lets handleBack pop this transaction, which undoes both the hide
        // and the add.
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    fun showTaskUnread(taskId: String, taskTitle: String, focusMsgId: String?) {
        // A blank task id does nothing, not even hiding the keyboard.
        if (taskId.isBlank()) return
        KeyboardUtil.hideKeyboard(activity)
        val activity = activity ?: return
        // The task opens in place only on a fold activity that is not folded and has an assistant
        // container. In every other case (no fold activity, folded, or no container) a task-only
        // bottom sheet is shown on the activity's fragment manager.
        if (FoldJumpUtils.isAFoldActivity(activity) && FoldUIConfigUtils.isNotFolded(activity)) {
            val container = AssistantUnreadListFragment.findAssistantContainer(activity)
            if (container != null) {
                container.openTaskFromSearch(taskId, taskTitle, focusMsgId)
                return
            }
        }
        AssistantUnreadSheetDialogFragment.showTaskOnlySheet(
            activity.supportFragmentManager,
            taskId,
            taskTitle,
            focusMsgId,
        )
    }

    fun close() {
        finishContainer()
    }

    /**
     * Always reports the press as handled; the actual decision is made in handleBack.
     */
    override fun onBackPressed(): Boolean {
        handleBack()
        return true
    }

    private fun handleBack() {
        val activity = activity
        val hostFm = activity?.supportFragmentManager
        // An open unread sheet takes priority: the back press only dismisses it.
        if (hostFm != null && AssistantUnreadSheetDialogFragment.isShowing(hostFm)) {
            AssistantUnreadSheetDialogFragment.findSheet(hostFm)?.dismissAllowingStateLoss()
            return
        }
        val visible = findVisibleFragment()
        // The visible child gets the next chance; if its onBackPressed returns true, nothing else
        // happens.
        if ((visible as? KDBaseFragment)?.onBackPressed() == true) return
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            // With nothing left to pop, the whole search closes.
            finishContainer()
        }
    }

    private fun finishContainer() {
        val activity = activity ?: return
        // A BaseFoldActivity resets its right pane to a "no data" placeholder instead of
        // finishing.
        if (FoldJumpUtils.isAFoldActivity(activity) && activity is BaseFoldActivity) {
            activity.resetRightFragment(null, true, getString(R.string.nodata_temporary))
        } else {
            activity.finish()
        }
    }

    private fun hideChildFragments(transaction: FragmentTransaction) {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment.isAdded && !fragment.isHidden) {
                transaction.hide(fragment)
            }
        }
    }

    /**
     * Returns the first child that is added and not hidden. After showTaskHits this is the hits
     * fragment, because the earlier children were hidden.
     */
    private fun findVisibleFragment(): Fragment? =
        childFragmentManager.fragments.firstOrNull { it.isAdded && !it.isHidden }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG_HOME = "assistant_search_tag_home"
        private const val TAG_IN_TASK = "assistant_search_tag_in_task"
        private const val TAG_HITS = "assistant_search_tag_hits"
    }
}

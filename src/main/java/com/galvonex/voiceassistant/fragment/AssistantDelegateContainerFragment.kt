/*
 * Hosts the delegate-mode pages as child fragments in one container and handles navigation between
 * them, with the home page always at the bottom. Each open* method runs one back-stacked
 * transaction on childFragmentManager: it hides whichever child is visible, then shows or adds the
 * target. Popping reverses that transaction, so the previous page becomes visible again. Both back
 * paths, onBackPressed and the dispatcher callback, first let the visible child consume the press,
 * then pop, and close the container once only home is left. Two argument flags open config or
 * message intention directly over home, and backing out of either one closes the container.
 */
package com.galvonex.voiceassistant.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.client.databinding.FragmentAssistantDelegateNavBinding
import com.ocrm.im.R
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordItem
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * AI助理代理模式页面容器。
 * 通过子 Fragment back stack 管理级联页面导航。
 *
 * 导航结构：
 * Container > [级联子页面 (hide/show, addToBackStack)]
 */
class AssistantDelegateContainerFragment : KDBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever there is no view;
     * the root is both the inset target and the child container host.
     */
    private var binding: FragmentAssistantDelegateNavBinding? = null
    private fun setupWindowInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyNavigationBarPadding(v, insets)
        }
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Only the bottom padding is replaced. For example, a 48px navigation bar gives a bottom
     * padding of 48, and the other sides keep their current values. The insets are returned
     * unconsumed, so child views still receive them.
     */
    private fun applyNavigationBarPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navigationBarInsets.bottom)
        return insets
    }

    /**
     * The factory runs only when no child has this tag yet; otherwise the existing instance is
     * shown unchanged and its old arguments stay in place. Hiding happens in the same transaction,
     * so the page swap is atomic.
     */
    private fun showFragment(tag: String, factory: () -> Fragment) {
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            transaction.add(R.id.assistant_delegate_container, factory(), tag)
        } else {
            transaction.show(fragment)
        }
        // A null-named entry lets popBackStack undo this transaction as a whole. The target is
        // hidden or removed, and every fragment hidden here is shown again.
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Returns the first added, non-hidden child in fm.fragments order, or null if none is visible.
     * Because each navigation hides all the others, normally at most one child qualifies.
     */
    private fun getTopFragment(): Fragment? {
        val fm = childFragmentManager
        for (fragment in fm.fragments) {
            if (fragment.isAdded && !fragment.isHidden) {
                return fragment
            }
        }
        return null
    }

    /**
     * Does nothing if the fragment is detached. Inside a fold activity, the right pane is reset to
     * a placeholder text instead of finishing the whole activity.
     */
    private fun closeContainer() {
        val activity = activity ?: return
        if (FoldJumpUtils.isAFoldActivity(activity) && activity is BaseFoldActivity){
            activity.resetRightFragment(null, true, getString(R.string.nodata_temporary))
        } else {
            activity.finish()
        }

    }

    private fun hideAllFragments(transaction: FragmentTransaction) {
        val fm = childFragmentManager
        for (fragment in fm.fragments) {
            if (fragment.isAdded && !fragment.isHidden) {
                transaction.hide(fragment)
            }
        }
    }

    /**
     * Does nothing with an empty back stack, because home is not on the stack and cannot be
     * popped.
     */
    fun popFragment() {
        val fm = childFragmentManager
        if (fm.backStackEntryCount <= 0) {
            return
        }
        val topFragment = getTopFragment()
        // When the container was launched straight into config, config sits exactly one entry
        // above home. Backing out of it closes the container rather than revealing home.
        val openConfigOnly = arguments?.getBoolean(ARG_OPEN_CONFIG) == true
        if (openConfigOnly && topFragment is AssistantDelegateConfigFragment) {
            closeContainer()
            return
        }
        val openMsgIntentionOnly = arguments?.getBoolean(ARG_OPEN_MSG_INTENTION) == true
        if (openMsgIntentionOnly && topFragment is AssistantDelegateMsgIntentionFragment) {
            closeContainer()
            return
        }
        // Before the pop hides or removes the leaving page, that page is asked to hand on its
        // current result.
        if (topFragment is AssistantDelegateConfigFragment) {
            topFragment.publishHomeCardState()
        } else if (topFragment is AssistantDelegateDailySubscriptionFragment) {
            topFragment.publishHomeCardResult()
        } else if (topFragment is AssistantDelegateWeeklySubscriptionFragment) {
            topFragment.publishHomeCardResult()
        } else if (topFragment is AssistantDelegateMsgIntentionFragment) {
            topFragment.sendResultToParent()
        }
        fm.popBackStack()
    }

    /**
     * Only affects a whitelist child that already exists under TAG_WHITELIST. If it is absent or
     * has another type, the safe cast makes this a no-op.
     */
    fun refreshWhitelist(chatType: Int) {
        (childFragmentManager.findFragmentByTag(TAG_WHITELIST) as? AssistantDelegateWhitelistFragment)
            ?.setChatType(chatType)
    }

    /**
     * Always returns true, so this container consumes every back press. The visible child is asked
     * first, then the stack is popped, and an empty stack closes the container.
     */
    override fun onBackPressed(): Boolean {
        val topFragment = getTopFragment()
        if (topFragment is KDBaseFragment && topFragment.onBackPressed()) {
            return true
        }
        if (childFragmentManager.backStackEntryCount > 0) {
            popFragment()
        } else {
            closeContainer()
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAssistantDelegateNavBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The binding is dropped before super so that no view references outlive the view lifecycle.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // 重新应用代理模式容器的状态栏配色
        AssistantDelegateTitleBarHelper.applyStatusBarColor(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = binding?.root ?: return
        setupWindowInsets(container)
        // Registered against viewLifecycleOwner, so the callback is removed with the view and
        // added again on recreation. Its logic mirrors onBackPressed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val topFragment = getTopFragment()
                    if (topFragment is KDBaseFragment && topFragment.onBackPressed()) {
                        return
                    }
                    if (childFragmentManager.backStackEntryCount > 0) {
                        popFragment()
                    } else {
                        closeContainer()
                    }
                }
            }
        )
        // Runs only on first creation. After restoration, the child manager restores home and the
        // back stack itself, and adding them again here would duplicate home.
        if (savedInstanceState == null) {
            // Home is committed immediately rather than queued, so the hideAllFragments call
            // inside openConfig or openMessageForward already finds home and hides it.
            childFragmentManager.beginTransaction()
                .add(
                    R.id.assistant_delegate_container,
                    NewAssistantDelegateHomeFragment(),
                    TAG_HOME
                )
                .commitNowAllowingStateLoss()
            // 根据传入的 Bundle 参数决定直接跳转到哪个配置页
            if (arguments?.getBoolean(ARG_OPEN_CONFIG) == true) {
                openConfig()
            } else if (arguments?.getBoolean(ARG_OPEN_MSG_INTENTION) == true) {
                openMessageForward()
            }
        }
    }

    fun close() {
        closeContainer()
    }

    /**
     * Reuses the whitelist fragment class with argument 0, under a separate tag so that it never
     * collides with the instance created by openWhitelist.
     */
    fun openBlacklist() {
        showFragment(TAG_BLACKLIST) {
            AssistantDelegateWhitelistFragment.newInstance(0)
        }
    }

    fun openConfig() {
        showFragment(TAG_CONFIG) { AssistantDelegateConfigFragment() }
    }

    fun openGroupSettings() {
        showFragment(TAG_GROUP_SETTINGS) { AssistantDelegateGroupSettingsFragment() }
    }

    fun openMessageForward() {
        showFragment(TAG_MSG_INTENTION) { AssistantDelegateMsgIntentionFragment() }
    }

    /**
     * Any earlier picker is removed and a fresh one added in the same transaction, so every open
     * starts from a new instance. Popping undoes both the removal and the add.
     */
    fun openReplyPicker() {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        hideAllFragments(ft)
        fm.findFragmentByTag(TAG_REPLY_PICKER)?.let { ft.remove(it) }
        ft.add(R.id.assistant_delegate_container, AssistantDelegateReplyContentPickerFragment(), TAG_REPLY_PICKER)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    /**
     * Uses the same remove-then-add pattern as the reply picker, so the detail page always shows
     * the taskName and item passed in this call.
     */
    fun openRunRecordDetail(taskName: String, item: ScheduledJobRunRecordItem) {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        hideAllFragments(ft)
        fm.findFragmentByTag(TAG_RUN_RECORD_DETAIL)?.let { ft.remove(it) }
        ft.add(
            R.id.assistant_delegate_container,
            AssistantDelegateRecordDetailFragment.newInstance(taskName, item),
            TAG_RUN_RECORD_DETAIL
        )
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    fun openRunRecords(taskId: String, taskName: String) {
        showFragment(TAG_RUN_RECORD) {
            AssistantDelegateRunRecordFragment.newInstance(taskId, taskName)
        }
    }

    /**
     * Recreated on every call, so initialInstruction always reaches a new instance instead of
     * being ignored by a reused one.
     */
    fun openSummary(initialInstruction: String) {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        hideAllFragments(ft)
        fm.findFragmentByTag(TAG_SUMMARY)?.let { ft.remove(it) }
        ft.add(
            R.id.assistant_delegate_container,
            AssistantDelegateSummaryInstructionFragment.newInstance(initialInstruction),
            TAG_SUMMARY
        )
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }

    fun openWhitelist(chatType: Int) {
        // This must run before showFragment. When a whitelist instance already exists, the factory
        // is skipped, and only this call gives that instance the new chatType.
        refreshWhitelist(chatType)
        showFragment(TAG_WHITELIST) { AssistantDelegateWhitelistFragment.newInstance(1, chatType) }
    }

    /**
     * The ARG keys are read from arguments to pick a page to open directly. The tags identify each
     * page uniquely inside childFragmentManager for reuse and removal.
     */
    companion object {
        private const val ARG_OPEN_CONFIG = "assistant_delegate_open_config"
        private const val ARG_OPEN_MSG_INTENTION = "assistant_delegate_open_msg_intention"
        private const val TAG_HOME = "assistant_delegate_tag_home"
        private const val TAG_BLACKLIST = "assistant_delegate_tag_blacklist"
        private const val TAG_CONFIG = "assistant_delegate_tag_config"
        private const val TAG_GROUP_SETTINGS = "assistant_delegate_tag_group_settings"
        private const val TAG_MSG_INTENTION = "assistant_delegate_tag_msg_intention"
        private const val TAG_REPLY_PICKER = "assistant_delegate_tag_reply_picker"
        private const val TAG_RUN_RECORD_DETAIL = "assistant_delegate_tag_run_record_detail"
        private const val TAG_RUN_RECORD = "assistant_delegate_tag_run_record"
        private const val TAG_SUMMARY = "assistant_delegate_tag_summary"
        private const val TAG_WHITELIST = "assistant_delegate_tag_whitelist"
    }
}

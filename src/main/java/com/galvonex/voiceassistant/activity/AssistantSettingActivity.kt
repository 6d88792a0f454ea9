/*
 * Hosts the assistant settings pages and picks which fragment to show from an int page code in the
 * launching intent. The companion's open helpers first hand a FoldJumpBean to
 * FoldJumpUtils.startAFoldActivity. Only when that returns false do they fall back:
 * openHiddenTasks and openMemory launch this activity with the matching page code. openMemoryHub
 * instead pushes its fragment into the caller's own fragment manager. Each open helper does
 * nothing when the caller is null or finishing.
 */
package com.galvonex.voiceassistant.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.ActivityAssistantSettingBinding
import com.ocrm.im.R
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.galvonex.common.util.ScreenUtils
import com.galvonex.voiceassistant.fragment.AssistantHiddenTaskFragment
import com.galvonex.voiceassistant.fragment.AssistantMemoryFragment
import com.galvonex.voiceassistant.fragment.AssistantMemoryHubFragment
import com.galvonex.voiceassistant.fragment.AssistantSettingFragment
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * AI 助手设置独立页入口。
 */
class AssistantSettingActivity : KDBaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityAssistantSettingBinding>(
            this,
            R.layout.activity_assistant_setting
        )
        binding.lifecycleOwner = this

        UIutils.applyStatusBarStyle(this)
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
        ScreenUtils.applyScreenMode(this, true)

        if (savedInstanceState == null) {
            // A missing extra falls back to PAGE_SETTING.
            val page = intent.getIntExtra(EXTRA_PAGE, PAGE_SETTING)
            // Any code other than the two named ones, including PAGE_SETTING itself or an unknown
            // value such as 5, shows AssistantSettingFragment.
            val fragment: KDBaseFragment = when (page) {
                PAGE_HIDDEN_TASKS -> AssistantHiddenTaskFragment()
                PAGE_MEMORY -> AssistantMemoryFragment()
                else -> AssistantSettingFragment()
            }
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.assistant_setting_activity_root,
                    fragment
                )
                .commitAllowingStateLoss()
        }
    }

    companion object {
        /**
         * The open helpers write this key and onCreate reads it, so both sides depend on these
         * constants staying in step.
         */
        const val EXTRA_PAGE = "extra_assistant_setting_page"
        const val PAGE_SETTING = 0
        const val PAGE_HIDDEN_TASKS = 1
        const val PAGE_MEMORY = 2

        @JvmStatic
        fun openHiddenTasks(activity: Activity?) {
            // A null or finishing caller cannot start anything, so the call is silently dropped.
            if (activity == null || activity.isFinishing) return
            // The bean carries the fragment class and uses its simple name as the second argument;
            // the fold settings are passed through unchanged.
            val bean = FoldJumpBean(
                AssistantHiddenTaskFragment::class.java,
                AssistantHiddenTaskFragment::class.java.simpleName
            )
                .setFoldTag("homeMain")
                .setLeft(false)
                .setAdd(true)
            // A true result means the fold path has already shown the page, so no intent is sent.
            if (FoldJumpUtils.startAFoldActivity(activity, Bundle(), bean)) return

            val intent = Intent(activity, AssistantSettingActivity::class.java).apply {
                putExtra(EXTRA_PAGE, PAGE_HIDDEN_TASKS)
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun openMemory(activity: Activity?) {
            if (activity == null || activity.isFinishing) return
            val bean = FoldJumpBean(
                AssistantMemoryFragment::class.java,
                AssistantMemoryFragment::class.java.simpleName
            )
                .setFoldTag("homeMain")
                .setLeft(false)
                .setAdd(true)
            if (FoldJumpUtils.startAFoldActivity(activity, Bundle(), bean)) return

            val intent = Intent(activity, AssistantSettingActivity::class.java).apply {
                putExtra(EXTRA_PAGE, PAGE_MEMORY)
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun openMemoryHub(activity: Activity?) {
            if (activity == null || activity.isFinishing) return
            val bean = FoldJumpBean(
                AssistantMemoryHubFragment::class.java,
                AssistantMemoryHubFragment::class.java.simpleName
            )
                .setFoldTag("homeMain")
                .setLeft(false)
                .setAdd(true)
            // Unlike the other two helpers, this one passes arg_fold_add set to true in the
            // bundle.
            val bundle = Bundle().apply {
                putBoolean("arg_fold_add", true)
            }
            if (FoldJumpUtils.startAFoldActivity(activity, bundle, bean)) return
            // This fallback does not start an activity. It replaces the content of
            // assistant_setting_activity_root in the caller, so the caller must be showing a
            // layout with that container id, such as this activity. A caller that is not a
            // FragmentActivity gets nothing. The back-stack entry lets Back return to the previous
            // fragment.
            if (activity is FragmentActivity) {
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.assistant_setting_activity_root, AssistantMemoryHubFragment())
                    .addToBackStack(AssistantMemoryHubFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
            }
        }

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AssistantSettingActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the color is restored when returning to this page.
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
    }
}

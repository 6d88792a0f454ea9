/*
 * Hosts the AI delegate settings screen: onCreate sets up the data-bound layout, status bar and
 * screen mode, then, on a fresh start only, copies two boolean flags from the launching intent
 * into the arguments of an AssistantDelegateContainerFragment placed in the root container. The
 * companion starters build that intent; startOpenConfig and startOpenMsgIntention each set one
 * flag to true, while both start overloads set neither, so both flags read as false.
 */
package com.galvonex.voiceassistant.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.ui.KDBaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.ActivityAssistantDelegateBinding
import com.ocrm.im.R
import com.galvonex.common.util.ScreenUtils
import com.galvonex.voiceassistant.fragment.AssistantDelegateContainerFragment
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper

/**
 * AI 代理设置独立页入口。
 */
class AssistantDelegateActivity : KDBaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityAssistantDelegateBinding>(
            this,
            R.layout.activity_assistant_delegate
        )
        // Binding expressions in the layout that observe LiveData follow this activity's lifecycle
        // only once this owner is set.
        binding.lifecycleOwner = this

        UIutils.applyStatusBarStyle(this)
        // The delegate status bar color is applied after the general style, so it wins over any
        // color that style sets.
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
        ScreenUtils.applyScreenMode(this, true)

        // After recreation the fragment manager restores the existing fragment with its arguments,
        // so a second replace would throw away that restored fragment's state.
        if (savedInstanceState == null) {
            // A missing extra reads as false, which is what the plain start overloads produce.
            val openConfig = intent.getBooleanExtra(
                "assistant_delegate_open_config",
                false
            )
            val openMsgIntention = intent.getBooleanExtra(
                "assistant_delegate_open_msg_intention",
                false
            )
            // commitAllowingStateLoss does not throw if state was already saved, but the
            // transaction can then be lost.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.assistant_delegate_activity_root,
                    AssistantDelegateContainerFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("assistant_delegate_open_config", openConfig)
                            putBoolean(
                                "assistant_delegate_open_msg_intention",
                                openMsgIntention
                            )
                        }
                    }
                )
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, not only at creation, so the delegate color is set again when
        // returning to this screen.
        AssistantDelegateTitleBarHelper.applyStatusBarColor(this)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write AssistantDelegateActivity.start(...) without going
         * through Companion.
         */
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AssistantDelegateActivity::class.java))
        }

        @JvmStatic
        fun start(fragmentActivity: FragmentActivity) {
            // Same intent as the Activity overload, with no extras.
            fragmentActivity.startActivity(Intent(fragmentActivity, AssistantDelegateActivity::class.java))
        }

        @JvmStatic
        fun startOpenMsgIntention(activity: Activity) {
            activity.startActivity(
                Intent(activity, AssistantDelegateActivity::class.java).apply {
                    putExtra("assistant_delegate_open_msg_intention", true)
                }
            )
        }

        @JvmStatic
        fun startOpenConfig(activity: Activity) {
            activity.startActivity(
                Intent(activity, AssistantDelegateActivity::class.java).apply {
                    putExtra("assistant_delegate_open_config", true)
                }
            )
        }
    }
}
